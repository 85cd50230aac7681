/*
 * A hostile water mob with GeckoLib animations whose swimming is steered by two custom goals
 * rather than by path-following: one circles a target while a bite charges and then lunges, the
 * other wanders between random water points when there is no target. Both goals keep their own
 * heading and a 0–1 momentum value, turn at a limited rate, blend the mob's velocity toward the
 * result and veer off when a point three ticks ahead is not open water. The bite phase and tick
 * count are kept in synced entity data through private setters, and a heavy hit sets a flag that
 * the bite goal reads and clears on its next tick. Shared static helpers at the bottom do the
 * vector math for both goals.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationController.State;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GulperEntity extends Monster implements GeoEntity {

	/**
	 * BITE_STATE and BITE_TICKS are changed only through the private setters below, so the charge
	 * phase read by getBiteState, getBiteTicks and getBiteChargeProgress always comes from the
	 * goal, the damage handler or loading.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(GulperEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(GulperEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(GulperEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<Integer> BITE_STATE = SynchedEntityData.m_135353_(GulperEntity.class,
			EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Integer> BITE_TICKS = SynchedEntityData.m_135353_(GulperEntity.class,
			EntityDataSerializers.f_135028_);

	/**
	 * The bite goal moves through these in order: NONE during cooldown, CHARGING while chargeTick
	 * climbs, READY while lunging, SNAP for five ticks after a bite, then NONE again.
	 */
	public static final int BITE_STATE_NONE = 0;
	public static final int BITE_STATE_CHARGING = 1;
	public static final int BITE_STATE_READY = 2;
	public static final int BITE_STATE_SNAP = 3;

	/**
	 * Ticks the bite charges before the lunge; it is also the upper clamp for BITE_TICKS.
	 */
	private static final int BITE_CHARGE_TICKS = 80;

	/**
	 * Momentum 0 maps to MIN_SWIM_SPEED and momentum 1 to MAX_SWIM_SPEED, and the turn limit
	 * shrinks from 17 to 4 degrees per tick as momentum rises. Acceleration, drag and per-degree
	 * turn costs are all subtracted from or added to momentum each tick, not to speed directly.
	 */
	private static final double MIN_SWIM_SPEED = 0.115;
	private static final double MAX_SWIM_SPEED = 0.165;
	private static final double ACCEL_PER_TICK = 0.022;
	private static final double BASE_DRAG = 0.0035;
	private static final double TURN_SCRUB_PER_DEG = 0.004;
	private static final double EXCESS_TURN_SCRUB_PER_DEG = 0.0055;
	private static final float MAX_TURN_DEG_SLOW = 17.0f;
	private static final float MAX_TURN_DEG_FAST = 4.0f;
	private static final double VELOCITY_BLEND = 0.18;
	private static final double WATER_DRAG = 0.88;

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set by the damage handler and cleared by consumeBiteChargeInterrupted, so one heavy hit
	 * resets the charge exactly once in the goal's next tick.
	 */
	private boolean biteChargeInterrupted = false;
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none is playing and
	 * lets the idle loop run.
	 */
	public String animationprocedure = "empty";
	String prevAnim = "empty";

	public GulperEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.GULPER.get(), world);
	}

	public GulperEntity(EntityType<GulperEntity> type, Level world) {
		super(type, world);
		f_21364_ = 16;
		m_21557_(false);
		m_274367_(0.6f);
		// Water and water-border cells get a pathing cost of zero, and the move control is
		// replaced so the goals alone drive the mob while it is in water.
		m_21441_(BlockPathTypes.WATER, 0.0f);
		m_21441_(BlockPathTypes.WATER_BORDER, 0.0f);
		this.f_21342_ = new GulperNoOpMoveControl(this);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "gulper1");
		this.f_19804_.m_135372_(BITE_STATE, 0);
		this.f_19804_.m_135372_(BITE_TICKS, 0);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return (String) this.f_19804_.m_135370_(TEXTURE);
	}

	public int getBiteState() {
		return (Integer) this.f_19804_.m_135370_(BITE_STATE);
	}

	public int getBiteTicks() {
		return (Integer) this.f_19804_.m_135370_(BITE_TICKS);
	}

	private void setBiteState(int state) {
		this.f_19804_.m_135381_(BITE_STATE, state);
	}

	private void setBiteTicks(int ticks) {
		// Values are clamped to 0..BITE_CHARGE_TICKS, so for example 95 is stored as 80 and -3 as
		// 0.
		this.f_19804_.m_135381_(BITE_TICKS, Mth.m_14045_(ticks, 0, BITE_CHARGE_TICKS));
	}

	/**
	 * Only CHARGING gives a partial value: with 40 stored ticks it returns 40 / 80 = 0.5. READY
	 * always returns 1 and every other state returns 0.
	 */
	public float getBiteChargeProgress(float partialTick) {
		int state = getBiteState();
		if (state == BITE_STATE_READY) {
			return 1F;
		}
		if (state == BITE_STATE_SNAP) {
			return 0F;
		}
		if (state != BITE_STATE_CHARGING) {
			return 0F;
		}
		return Mth.m_14036_(getBiteTicks() / (float) BITE_CHARGE_TICKS, 0F, 1F);
	}

	private void resetBiteVisuals() {
		setBiteState(BITE_STATE_NONE);
		setBiteTicks(0);
	}

	/**
	 * Resets the synced visuals right away and leaves the flag for the goal, which also has to
	 * reset its private chargeTick and start a short cooldown.
	 */
	private void interruptBiteCharge() {
		biteChargeInterrupted = true;
		resetBiteVisuals();
	}

	/**
	 * Reads and clears in one step, so the caller sees true only once per interrupt.
	 */
	private boolean consumeBiteChargeInterrupted() {
		boolean interrupted = biteChargeInterrupted;
		biteChargeInterrupted = false;
		return interrupted;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected PathNavigation m_6037_(Level world) {
		WaterBoundPathNavigation navigation = new WaterBoundPathNavigation(this, world);
		navigation.m_7008_(true);
		return navigation;
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();

		// The bite goal outranks wandering; both claim MOVE and LOOK, so the wander goal yields
		// while a target is set.
		this.f_21345_.m_25352_(1, new GulperChargedBiteGoal(this));
		this.f_21345_.m_25352_(2, new GulperMomentumWanderGoal(this));

		// Candidates are rejected when they share this mob's entity type, are blocked by
		// NoTargetNamespaceData, are out of water or are veiled mobs. A candidate with the DULL
		// attribute is accepted only when that attribute's value is zero or less.
		this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
			if (entity == null) {
				return false;
			}
			if (entity.m_6095_() == this.m_6095_()) {
				return false;
			}
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) {
				return false;
			}
			if (!entity.m_20072_()) {
				return false;
			}
			if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
				return false;
			}
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			}
			return true;
		}));

		// Retaliation is skipped for attackers that count as allies: veiled mobs, or any entity
		// whose DULL attribute value is above zero. In that case the stored attacker and the
		// current target are both cleared, so the goal does not fire again for the same hit.
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
			private boolean isDullAlly(LivingEntity entity) {
				if (entity == null) {
					return false;
				}
				if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
					return true;
				}
				if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
					return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0;
				}
				return false;
			}

			@Override
			public boolean m_8036_() {
				if (!super.m_8036_()) {
					return false;
				}
				LivingEntity attacker = f_26135_.m_21188_();
				if (isDullAlly(attacker)) {
					f_26135_.m_6703_(null);
					f_26135_.m_6710_(null);
					return false;
				}
				return true;
			}

			@Override
			public void m_8056_() {
				LivingEntity attacker = f_26135_.m_21188_();
				if (isDullAlly(attacker)) {
					f_26135_.m_6703_(null);
					f_26135_.m_6710_(null);
					return;
				}
				super.m_8056_();
				this.m_26047_();
			}
		});
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:seagrowl"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_()
	{
	 return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Three damage kinds, the last one matched by its message id "inWall", are refused before
		// the base handler runs and return false as if no hit landed.
		if (source.m_276093_(DamageTypes.f_268631_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		boolean result = super.m_6469_(source, amount);
		// A heavy hit while charging cancels the bite
		if (result && !m_9236_().f_46443_ && amount >= 4.0F && getBiteState() == BITE_STATE_CHARGING) {
			interruptBiteCharge();
		}
		return result;
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only the texture is saved; bite progress is not written.
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));

		// Since bite progress is not saved, loading forces the visuals back to NONE with zero
		// ticks so a mob saved mid-charge does not come back showing a charge.
		resetBiteVisuals();
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
		if (!m_9236_().f_46443_) {
			// Runs on the server only, and sets the flag from the in-water check again each tick.
			this.m_20242_(this.m_20072_());
		}
	}

	@Override
	public void m_7023_(Vec3 travelVector) {
		// In water the goals set the velocity; here it is only moved, dragged and capped
		if (this.m_21515_() && this.m_20072_()) {
			this.m_6478_(MoverType.SELF, this.m_20184_());
			Vec3 motion = this.m_20184_().m_82490_(WATER_DRAG);

			// Cap is 0.165 * 1.35 = 0.22275 blocks per tick. It matches the upper clamp on desired
			// speed in the bite goal, so drag brings the speed down each tick and the cap only
			// trims spikes.
			double cap = MAX_SWIM_SPEED * 1.35;
			if (motion.m_82556_() > cap * cap) {
				motion = motion.m_82541_().m_82490_(cap);
			}

			this.m_20256_(motion);
		} else {
			super.m_7023_(travelVector);
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1.0F);
	}

	@Override
	public boolean m_6040_() {
		return true;
	}

	@Override
	public boolean m_6914_(LevelReader world) {
		return world.m_45784_(this);
	}

	@Override
	public boolean m_6063_() {
		return false;
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.40D);
		builder = builder.m_22268_(Attributes.f_22276_, 32);
		builder = builder.m_22268_(Attributes.f_22284_, 4);
		builder = builder.m_22268_(Attributes.f_22281_, 20);
		builder = builder.m_22268_(Attributes.f_22277_, 24);
		builder = builder.m_22268_(Attributes.f_22278_, 0.5);
		builder = builder.m_22268_(Attributes.f_22282_, 1.0);
		builder = builder.m_22268_(ForgeMod.SWIM_SPEED.get(), 0.40D);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// The idle loop plays only while no procedure animation is set, so the two controllers
		// never drive the model at once.
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * Starts the named animation when the controller has stopped or the name changed since the
	 * last call, and resets the controller first on a change so it restarts from the beginning.
	 * Once the controller reports STOPPED after being given the animation, the name goes back to
	 * "empty" and the idle loop takes over again.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == State.STOPPED)
				|| (!animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// The death counter is advanced here and the mob is removed on the 20th tick.
		this.f_20919_++;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<GeoAnimatable>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<GeoAnimatable>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	// Leaves swimming to the goals while in water
	private static class GulperNoOpMoveControl extends MoveControl {
		private final GulperEntity mob;

		private GulperNoOpMoveControl(GulperEntity mob) {
			super(mob);
			this.mob = mob;
		}

		@Override
		public void m_8126_() {
			// In water the speed and the forward and vertical inputs are zeroed each tick, so only
			// the velocity the goals set moves the mob; out of water the stock behaviour runs.
			if (this.mob.m_20072_()) {
				this.mob.m_7910_(0.0f);
				this.mob.m_21567_(0.0f);
				this.mob.m_21564_(0.0f);
			} else {
				super.m_8126_();
			}
		}
	}

	// Circles the target while charging, then lunges and bites once fully charged
	private static class GulperChargedBiteGoal extends Goal {
		private final GulperEntity mob;
		/**
		 * Heading and momentum01 are kept apart from the mob's actual velocity so turn-rate limits
		 * apply even when outside forces push the mob around.
		 */
		private Vec3 heading = Vec3.f_82478_;
		private double momentum01 = 0.0D;
		private int chargeTick = 0;
		private int snapTicks = 0;
		private int cooldown = 0;
		private int orbitSign = 1;
		private float orbitYOffset = 0F;

		private GulperChargedBiteGoal(GulperEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = mob.m_5448_();
			// Both the mob and its target must be alive and in water; the goal stops the moment
			// either leaves the water.
			return target != null && target.m_6084_() && mob.m_20072_() && target.m_20072_();
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = mob.m_5448_();
			return target != null && target.m_6084_() && mob.m_20072_() && target.m_20072_();
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8056_() {
			// Heading and momentum come from the current velocity when the mob is moving, so
			// taking over from the wander goal keeps its speed. A mob at rest starts from its
			// facing with zero momentum.
			mob.m_21573_().m_26573_();

			Vec3 motion = mob.m_20184_();
			if (motion.m_82556_() > 1.0E-5D) {
				heading = motion.m_82541_();
				momentum01 = speedToMomentum(motion.m_82553_());
			} else {
				heading = forwardFromRot(mob.m_146909_(), mob.m_146908_());
				momentum01 = 0.0D;
			}

			chargeTick = 0;
			snapTicks = 0;
			// A fresh engagement orbits for a short random cooldown before charging begins;
			// clearing the interrupt flag drops any hit taken before the goal started.
			cooldown = 15 + mob.m_217043_().m_188503_(16);

			orbitSign = mob.m_217043_().m_188499_() ? 1 : -1;
			orbitYOffset = randomBetween(-1.15F, 1.15F);

			mob.resetBiteVisuals();
			mob.consumeBiteChargeInterrupted();
		}

		@Override
		public void m_8041_() {
			mob.m_21573_().m_26573_();
			mob.resetBiteVisuals();
			mob.consumeBiteChargeInterrupted();
			chargeTick = 0;
			snapTicks = 0;
			cooldown = 0;
			momentum01 *= 0.35D;
		}

		@Override
		public void m_8037_() {
			LivingEntity target = mob.m_5448_();
			if (target == null || !target.m_6084_()) {
				return;
			}

			mob.m_21573_().m_26573_();
			mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

			// A pending interrupt wipes the goal's own charge count and orbits for ten ticks
			// before charging restarts from zero.
			if (mob.consumeBiteChargeInterrupted()) {
				chargeTick = 0;
				cooldown = 10;
				mob.setBiteState(BITE_STATE_NONE);
				mob.setBiteTicks(0);
			}

			// During the five snap ticks the mob keeps orbiting slowly. When the last tick runs
			// out it picks a longer cooldown, a new orbit direction and a new height offset, so
			// the next approach differs.
			if (snapTicks > 0) {
				snapTicks--;
				mob.setBiteState(BITE_STATE_SNAP);
				mob.setBiteTicks(0);
				if (snapTicks <= 0) {
					mob.resetBiteVisuals();
					cooldown = 35 + mob.m_217043_().m_188503_(21);
					chargeTick = 0;
					orbitSign = mob.m_217043_().m_188499_() ? 1 : -1;
					orbitYOffset = randomBetween(-1.15F, 1.15F);
				}
				driveOrbit(target, 0.65D);
				return;
			}

			// Cooldown orbits at 0.72 speed with the visuals held at NONE.
			if (cooldown > 0) {
				cooldown--;
				mob.resetBiteVisuals();
				driveOrbit(target, 0.72D);
				return;
			}

			// Each charging tick raises chargeTick and mirrors it into BITE_TICKS. At chargeTick
			// 80 this branch is skipped and the lunge starts on the same tick.
			if (chargeTick < BITE_CHARGE_TICKS) {
				chargeTick++;
				mob.setBiteState(BITE_STATE_CHARGING);
				mob.setBiteTicks(chargeTick);
				driveOrbit(target, 0.82D);
				return;
			}

			// READY holds until the mob gets within bite range; there is no time limit, so it
			// keeps lunging until a bite lands or the goal stops.
			mob.setBiteState(BITE_STATE_READY);
			mob.setBiteTicks(BITE_CHARGE_TICKS);
			driveDirectlyAt(target);
			if (isBiteRange(target)) {
				performChargedBite(target);
			}
		}

		private void driveOrbit(LivingEntity target, double speedScale) {
			// The orbit centre sits at 55% of the target's height. If the mob is exactly on that
			// point, its view vector stands in for the offset.
			Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
			Vec3 fromTarget = mob.m_20182_().m_82546_(targetCenter);
			if (fromTarget.m_82556_() < 1.0E-6D) {
				fromTarget = mob.m_20252_(1.0F);
			}

			Vec3 radial = fromTarget.m_82541_();
			Vec3 horizontalRadial = new Vec3(radial.f_82479_, 0.0D, radial.f_82481_);
			if (horizontalRadial.m_82556_() < 1.0E-6D) {
				horizontalRadial = new Vec3(1.0D, 0.0D, 0.0D);
			} else {
				horizontalRadial = horizontalRadial.m_82541_();
			}

			// The tangent is the horizontal radial turned 90 degrees about the vertical axis, and
			// orbitSign picks clockwise or counter-clockwise.
			Vec3 tangent = new Vec3(-horizontalRadial.f_82481_ * orbitSign, 0.0D, horizontalRadial.f_82479_ * orbitSign);
			double desiredRadius = 5.25D;
			double currentRadius = Math.sqrt(Math.max(1.0E-4D,
					fromTarget.f_82479_ * fromTarget.f_82479_ + fromTarget.f_82481_ * fromTarget.f_82481_));
			double radiusError = currentRadius - desiredRadius;
			// At a horizontal radius of 8 the error is 2.75, and 2.75 / 5.25 ≈ 0.52 gives a pull
			// of 0.52 toward the target. The pull is clamped to ±0.75 and then weighted by 0.72,
			// so the tangent still dominates and the mob spirals in instead of diving straight.
			Vec3 radiusCorrection = horizontalRadial.m_82490_(-Mth.m_14008_(radiusError / desiredRadius, -0.75D, 0.75D));

			double desiredY = targetCenter.f_82480_ + orbitYOffset;
			// Vertical correction is clamped to one block's worth so a large height gap does not
			// turn the orbit into a vertical climb.
			Vec3 verticalCorrection = new Vec3(0.0D, Mth.m_14008_(desiredY - mob.m_20186_(), -1.0D, 1.0D), 0.0D);

			Vec3 desiredDir = tangent.m_82490_(1.0D)
					.m_82549_(radiusCorrection.m_82490_(0.72D))
					.m_82549_(verticalCorrection.m_82490_(0.55D));
			if (desiredDir.m_82556_() < 1.0E-6D) {
				desiredDir = tangent;
			}

			driveToward(desiredDir.m_82541_(), speedScale);
		}

		private void driveDirectlyAt(LivingEntity target) {
			Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
			Vec3 desired = targetCenter.m_82546_(mob.m_20182_());
			if (desired.m_82556_() < 1.0E-6D) {
				desired = mob.m_20252_(1.0F);
			}
			// Lunges use speedScale 1.25 toward the target's mid-height.
			driveToward(desired.m_82541_(), 1.25D);
		}

		// Turns the heading with limited rate; sharp turns cost momentum and so speed
		private void driveToward(Vec3 desiredDir, double speedScale) {
			// The turn limit comes from momentum: at 0.5 it is 17 + (4 - 17) * 0.5 = 10.5 degrees.
			// Turning costs momentum, both for the degrees actually turned and, more steeply, for
			// the degrees the limit refused, so a fast mob asked to reverse loses speed before it
			// can come round.
			if (desiredDir.m_82556_() < 1.0E-6D) {
				return;
			}

			if (heading.m_82556_() < 1.0E-6D) {
				heading = desiredDir.m_82541_();
			}

			double requestedTurnDeg = angleDegrees(heading, desiredDir);
			float maxTurnThisTick = lerpF((float) momentum01, MAX_TURN_DEG_SLOW, MAX_TURN_DEG_FAST);
			Vec3 newHeading = rotateToward(heading, desiredDir, Math.toRadians(maxTurnThisTick));
			double appliedTurnDeg = angleDegrees(heading, newHeading);
			double excessTurn = Math.max(0.0D, requestedTurnDeg - appliedTurnDeg);

			heading = newHeading.m_82556_() > 1.0E-6D ? newHeading.m_82541_() : desiredDir.m_82541_();

			// Example at speedScale 0.82 with a 10.5 degree turn: +0.018, -0.0035 and -0.042 give
			// a net loss of about 0.027 per tick, so tight orbiting wears momentum down.
			momentum01 += ACCEL_PER_TICK * speedScale;
			momentum01 -= BASE_DRAG;
			momentum01 -= appliedTurnDeg * TURN_SCRUB_PER_DEG;
			momentum01 -= excessTurn * EXCESS_TURN_SCRUB_PER_DEG;
			momentum01 = Mth.m_14008_(momentum01, 0.0D, 1.0D);

			// At momentum 0.5 and speedScale 1.25 this is (0.115 + 0.05 * 0.5) * 1.25 = 0.175. The
			// result is then clamped to 0.09775..0.22275.
			double desiredSpeed = (MIN_SWIM_SPEED + (MAX_SWIM_SPEED - MIN_SWIM_SPEED) * momentum01) * speedScale;
			desiredSpeed = Mth.m_14008_(desiredSpeed, MIN_SWIM_SPEED * 0.85D, MAX_SWIM_SPEED * 1.35D);

			Vec3 desiredVelocity = heading.m_82490_(desiredSpeed);
			Vec3 currentVelocity = mob.m_20184_();
			// Only 18% of the desired velocity enters each tick, which smooths changes over
			// several ticks. The blend is capped at the desired speed so it never overshoots.
			Vec3 blended = currentVelocity.m_82490_(1.0D - VELOCITY_BLEND).m_82549_(desiredVelocity.m_82490_(VELOCITY_BLEND));

			if (blended.m_82556_() > desiredSpeed * desiredSpeed) {
				blended = blended.m_82541_().m_82490_(desiredSpeed);
			}

			// Look a few ticks ahead and veer off before leaving the water
			Vec3 next = mob.m_20182_().m_82549_(blended.m_82490_(3.0D));
			// When the look-ahead point fails, the mob keeps its old velocity scaled to 0.55,
			// loses most of its momentum and swings its heading 45 degrees either way. The blended
			// velocity is thrown away for that tick.
			if (!isGoodWaterBody(mob.m_9236_(), BlockPos.m_274446_(next))) {
				momentum01 *= 0.45D;
				heading = randomNudge(heading, mob.m_217043_().m_188499_() ? 45.0F : -45.0F);
				mob.m_20256_(mob.m_20184_().m_82490_(0.55D));
				return;
			}

			mob.m_20256_(blended);
			mob.f_19812_ = true;
			faceMovement(blended);
		}

		private boolean isBiteRange(LivingEntity target) {
			// Reach is two blocks plus half of each body's width: with widths 1.0 and 0.6 this is
			// 2.8, compared as 7.84 against the squared distance.
			double reach = 2.0D + mob.m_20205_() * 0.5D + target.m_20205_() * 0.5D;
			return mob.m_20280_(target) <= reach * reach;
		}

		private void performChargedBite(LivingEntity target) {
			if (target == null || !target.m_6084_()) {
				return;
			}

			if (target instanceof Player player && player.m_21254_()) {
				player.m_36384_(true);
			}

			// The attack goes through the mob's normal attack, then armor-crush and bleeding
			// effects are added for 100 and 200 ticks at level 0.
			mob.m_7327_(target);
			target.m_7292_(new MobEffectInstance(ThedullingModMobEffects.ARMOR_CRUSH.get(), 100, 0));
			target.m_7292_(new MobEffectInstance(ThedullingModMobEffects.BLEEDING.get(), 200, 0));

			SoundEvent crunch = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:crunch"));
			if (crunch != null) {
				mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), crunch,
						mob.m_5720_(), 1.25F, 0.9F + mob.m_217043_().m_188501_() * 0.2F);
			}

			if (mob.m_20072_() && mob.m_9236_() instanceof ServerLevel serverLevel) {
				serverLevel.m_8767_(ParticleTypes.f_123795_,
						mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.45D, mob.m_20189_(),
						28, 0.45D, 0.35D, 0.45D, 0.08D);
			}

			// Entering SNAP with snapTicks 5 hands the next five ticks to the snap branch of tick.
			// Zeroing chargeTick means the next charge starts over after the following cooldown.
			mob.setBiteState(BITE_STATE_SNAP);
			mob.setBiteTicks(0);
			snapTicks = 5;
			chargeTick = 0;
			momentum01 *= 0.45D;
		}

		private void faceMovement(Vec3 velocity) {
			if (velocity.m_82556_() < 1.0E-5D) {
				return;
			}
			double horizontal = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
			// Yaw is atan2(z, x) in degrees minus 90, so a velocity along +z gives yaw 0. Pitch is
			// clamped to ±55 degrees so steep dives do not tip the model upright.
			float yaw = (float) (Mth.m_14136_(velocity.f_82481_, velocity.f_82479_) * (180D / Math.PI)) - 90.0F;
			float pitch = -(float) (Mth.m_14136_(velocity.f_82480_, horizontal) * (180D / Math.PI));
			pitch = Mth.m_14036_(pitch, -55.0F, 55.0F);

			mob.m_146922_(yaw);
			mob.m_5616_(yaw);
			mob.f_20883_ = yaw;
			mob.m_146926_(pitch);
		}

		private float randomBetween(float min, float max) {
			return min + mob.m_217043_().m_188501_() * (max - min);
		}
	}

	// Swims toward random nearby water points when there is no target
	private static class GulperMomentumWanderGoal extends Goal {
		private final GulperEntity mob;
		private Vec3 heading = Vec3.f_82478_;
		private Vec3 targetPoint = Vec3.f_82478_;
		private double momentum01 = 0.0D;
		private int chooseCooldown = 0;
		private int targetAge = 0;
		private int stuckTicks = 0;
		private Vec3 lastPos = Vec3.f_82478_;

		private GulperMomentumWanderGoal(GulperEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			// Runs only in water and only while no target is set, so it and the bite goal never
			// share a tick.
			return mob.m_20072_() && mob.m_5448_() == null;
		}

		@Override
		public boolean m_8045_() {
			return mob.m_20072_() && mob.m_5448_() == null;
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8056_() {
			mob.m_21573_().m_26573_();
			chooseCooldown = 0;
			targetAge = 0;
			stuckTicks = 0;
			lastPos = mob.m_20182_();

			Vec3 motion = mob.m_20184_();
			if (motion.m_82556_() > 1.0E-5D) {
				heading = motion.m_82541_();
				momentum01 = speedToMomentum(motion.m_82553_());
			} else {
				heading = forwardFromRot(mob.m_146909_(), mob.m_146908_());
				momentum01 = 0.0D;
			}

			pickNewTarget();
		}

		@Override
		public void m_8041_() {
			momentum01 *= 0.35D;
			mob.m_21573_().m_26573_();
		}

		@Override
		public void m_8037_() {
			if (!mob.m_20072_()) {
				return;
			}

			mob.m_21573_().m_26573_();

			if (chooseCooldown > 0) {
				chooseCooldown--;
			}
			targetAge++;

			double distSqr = mob.m_20275_(targetPoint.f_82479_, targetPoint.f_82480_, targetPoint.f_82481_);
			// A new point is picked when the choice timer runs out, the point is older than 95
			// ticks, the mob is within about 1.41 blocks of it, or either collision flag is set.
			if (chooseCooldown <= 0 || targetAge > 95 || distSqr < 2.0D || mob.f_19862_ || mob.f_19863_) {
				pickNewTarget();
			}

			Vec3 toTarget = targetPoint.m_82546_(mob.m_20182_());
			if (toTarget.m_82556_() < 1.0E-6D) {
				pickNewTarget();
				toTarget = targetPoint.m_82546_(mob.m_20182_());
			}

			Vec3 desiredDir = toTarget.m_82556_() > 1.0E-6D ? toTarget.m_82541_() : heading;
			if (heading.m_82556_() < 1.0E-6D) {
				heading = desiredDir;
			}

			double requestedTurnDeg = angleDegrees(heading, desiredDir);
			float maxTurnThisTick = lerpF((float) momentum01, MAX_TURN_DEG_SLOW, MAX_TURN_DEG_FAST);
			Vec3 newHeading = rotateToward(heading, desiredDir, Math.toRadians(maxTurnThisTick));
			double appliedTurnDeg = angleDegrees(heading, newHeading);
			double excessTurn = Math.max(0.0D, requestedTurnDeg - appliedTurnDeg);
			heading = newHeading.m_82556_() > 1.0E-6D ? newHeading.m_82541_() : desiredDir;

			momentum01 += ACCEL_PER_TICK;
			momentum01 -= BASE_DRAG;
			momentum01 -= appliedTurnDeg * TURN_SCRUB_PER_DEG;
			momentum01 -= excessTurn * EXCESS_TURN_SCRUB_PER_DEG;

			// Extra braking of 0.035 applies when the point is within about 2.24 blocks and needs
			// a turn of over 40 degrees, so the mob slows instead of circling a point it keeps
			// overshooting.
			if (distSqr < 5.0D && requestedTurnDeg > 40.0D) {
				momentum01 -= 0.035D;
			}
			momentum01 = Mth.m_14008_(momentum01, 0.0D, 1.0D);

			// Unlike the bite goal there is no speed scale, so wandering stays within
			// 0.115..0.165.
			double desiredSpeed = MIN_SWIM_SPEED + (MAX_SWIM_SPEED - MIN_SWIM_SPEED) * momentum01;
			Vec3 desiredVelocity = heading.m_82490_(desiredSpeed);
			Vec3 currentVelocity = mob.m_20184_();
			Vec3 blended = currentVelocity.m_82490_(1.0D - VELOCITY_BLEND).m_82549_(desiredVelocity.m_82490_(VELOCITY_BLEND));

			if (blended.m_82556_() > desiredSpeed * desiredSpeed) {
				blended = blended.m_82541_().m_82490_(desiredSpeed);
			}

			Vec3 next = mob.m_20182_().m_82549_(blended.m_82490_(3.0D));
			// A failed look-ahead also replaces the point, so the next tick steers toward water.
			if (!isGoodWaterBody(mob.m_9236_(), BlockPos.m_274446_(next))) {
				pickNewTarget();
				momentum01 *= 0.45D;
				mob.m_20256_(mob.m_20184_().m_82490_(0.55D));
				return;
			}

			mob.m_20256_(blended);
			mob.f_19812_ = true;
			faceMovement(blended);
			checkStuck(desiredDir);
		}

		private void pickNewTarget() {
			// Tries 24 points 4 to 10 blocks away within ±115 degrees of the current yaw and ±42
			// degrees of pitch, keeping the first one that passes isGoodWaterBody. This biases
			// wandering forward.
			chooseCooldown = 42 + mob.m_217043_().m_188503_(55);
			targetAge = 0;

			for (int i = 0; i < 24; i++) {
				float yaw = mob.m_146908_() + randomBetween(-115.0F, 115.0F);
				float pitch = randomBetween(-42.0F, 42.0F);
				double distance = 4.0D + mob.m_217043_().m_188500_() * 6.0D;
				Vec3 offset = vectorFromYawPitch(yaw, pitch).m_82490_(distance);

				double x = mob.m_20185_() + offset.f_82479_;
				double y = mob.m_20186_() + offset.f_82480_;
				double z = mob.m_20189_() + offset.f_82481_;
				BlockPos pos = BlockPos.m_274561_(x, y, z);

				if (isGoodWaterBody(mob.m_9236_(), pos)) {
					targetPoint = new Vec3(x, y, z);
					return;
				}
			}

			// If no forward point passes, 16 points are tried in a box reaching ±4 blocks
			// horizontally and ±2.5 vertically.
			for (int i = 0; i < 16; i++) {
				double x = mob.m_20185_() + randomBetween(-4.0F, 4.0F);
				double y = mob.m_20186_() + randomBetween(-2.5F, 2.5F);
				double z = mob.m_20189_() + randomBetween(-4.0F, 4.0F);
				BlockPos pos = BlockPos.m_274561_(x, y, z);

				if (isGoodWaterBody(mob.m_9236_(), pos)) {
					targetPoint = new Vec3(x, y, z);
					return;
				}
			}

			// When every sample fails, the point becomes three blocks along the heading, or the
			// current position if there is no heading; that last case makes the next tick's guard
			// pick again.
			targetPoint = mob.m_20182_().m_82549_(heading.m_82556_() > 1.0E-6D ? heading.m_82490_(3.0D) : Vec3.f_82478_);
		}

		private void faceMovement(Vec3 velocity) {
			if (velocity.m_82556_() < 1.0E-5D) {
				return;
			}
			double horizontal = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
			float yaw = (float) (Mth.m_14136_(velocity.f_82481_, velocity.f_82479_) * (180D / Math.PI)) - 90.0F;
			float pitch = -(float) (Mth.m_14136_(velocity.f_82480_, horizontal) * (180D / Math.PI));
			pitch = Mth.m_14036_(pitch, -55.0F, 55.0F);

			mob.m_146922_(yaw);
			mob.m_5616_(yaw);
			mob.f_20883_ = yaw;
			mob.m_146926_(pitch);
		}

		// Checked every 10 ticks; after 20 ticks of barely moving, turns aside and picks a new point
		private void checkStuck(Vec3 desiredDir) {
			// Compares positions 10 ticks apart: 0.000625 is 0.025 squared, so moving less than
			// 0.025 blocks adds 10 to stuckTicks. Two such checks in a row reach 20 and trigger
			// the escape, and any larger move resets the count.
			if (mob.f_19797_ % 10 != 0) {
				return;
			}
			double movedSqr = mob.m_20182_().m_82546_(lastPos).m_82556_();
			lastPos = mob.m_20182_();
			if (movedSqr < 0.0006250000000000001D) {
				stuckTicks += 10;
			} else {
				stuckTicks = 0;
			}

			if (stuckTicks >= 20) {
				momentum01 *= 0.35D;
				heading = randomNudge(desiredDir, mob.m_217043_().m_188499_() ? 45.0F : -45.0F);
				pickNewTarget();
				stuckTicks = 0;
			}
		}

		private float randomBetween(float min, float max) {
			return min + mob.m_217043_().m_188501_() * (max - min);
		}
	}

	// Water at the position and one block above, with no motion-blocking block in either
	private static boolean isGoodWaterBody(Level level, BlockPos pos) {
		// Both the position and the block above it must hold water, so a point in the top layer of
		// water with air above is rejected, which keeps wandering and lunges away from the
		// surface.
		return level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
				&& level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_)
				&& !level.m_8055_(pos).m_280555_()
				&& !level.m_8055_(pos.m_7494_()).m_280555_();
	}

	/**
	 * Yaw 0 and pitch 0 give (0, 0, 1); yaw 90 gives (-1, 0, 0). Positive pitch gives negative y,
	 * so pitch 90 points straight down.
	 */
	private static Vec3 vectorFromYawPitch(float yawDeg, float pitchDeg) {
		float yaw = yawDeg * ((float) Math.PI / 180F);
		float pitch = pitchDeg * ((float) Math.PI / 180F);
		float horizontal = Mth.m_14089_(pitch);
		double x = -Mth.m_14031_(yaw) * horizontal;
		double y = -Mth.m_14031_(pitch);
		double z = Mth.m_14089_(yaw) * horizontal;
		return new Vec3(x, y, z);
	}

	/**
	 * Falls back to +z if the facing vector comes out with near-zero length.
	 */
	private static Vec3 forwardFromRot(float pitchDeg, float yawDeg) {
		Vec3 vec = Vec3.m_82498_(pitchDeg, yawDeg);
		if (vec.m_82556_() < 1.0E-6D) {
			return new Vec3(0.0D, 0.0D, 1.0D);
		}
		return vec.m_82541_();
	}

	// Rotates the direction "from" toward "to" by at most maxRadians
	private static Vec3 rotateToward(Vec3 from, Vec3 to, double maxRadians) {
		// Both inputs are normalised, with each falling back to the other when it has near-zero
		// length. If the angle between them fits within maxRadians the target is returned
		// unchanged. Otherwise the part of b orthogonal to a is found and a is rotated toward it:
		// from (1,0,0) to (0,0,1) with a 10 degree limit this gives (cos 10°, 0, sin 10°).
		Vec3 a = from.m_82556_() > 1.0E-6D ? from.m_82541_() : to.m_82541_();
		Vec3 b = to.m_82556_() > 1.0E-6D ? to.m_82541_() : a;

		double dot = Mth.m_14008_(a.m_82526_(b), -1.0D, 1.0D);
		double angle = Math.acos(dot);

		if (angle <= maxRadians || angle < 1.0E-5D) {
			return b;
		}

		Vec3 relative = b.m_82546_(a.m_82490_(dot));
		if (relative.m_82556_() < 1.0E-6D) {
			// Directly opposite vectors leave no orthogonal part, so the target is returned and
			// the full half-turn happens in one step.
			return b;
		}
		Vec3 orth = relative.m_82541_();
		double c = Math.cos(maxRadians);
		double s = Math.sin(maxRadians);
		return a.m_82490_(c).m_82549_(orth.m_82490_(s)).m_82541_();
	}

	/**
	 * Returns 0 when either vector has near-zero length, so a missing heading adds no turn cost.
	 */
	private static double angleDegrees(Vec3 from, Vec3 to) {
		if (from.m_82556_() < 1.0E-6D || to.m_82556_() < 1.0E-6D) {
			return 0.0D;
		}
		double dot = Mth.m_14008_(from.m_82541_().m_82526_(to.m_82541_()), -1.0D, 1.0D);
		return Math.toDegrees(Math.acos(dot));
	}

	// Rotates around the vertical axis by the given degrees and halves the vertical part
	private static Vec3 randomNudge(Vec3 base, float degrees) {
		// Rotating (0, 0, 1) by 45 degrees gives about (-0.707, 0, 0.707). The vertical part is
		// halved before normalising, so repeated nudges flatten the heading.
		Vec3 b = base.m_82556_() > 1.0E-6D ? base.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
		double rad = Math.toRadians(degrees);
		double c = Math.cos(rad);
		double s = Math.sin(rad);
		double x = b.f_82479_ * c - b.f_82481_ * s;
		double z = b.f_82479_ * s + b.f_82481_ * c;
		Vec3 result = new Vec3(x, b.f_82480_ * 0.5D, z);
		return result.m_82556_() > 1.0E-6D ? result.m_82541_() : b;
	}

	/**
	 * At t = 0 this returns a and at t = 1 it returns b; t is not clamped here, but both callers
	 * pass momentum already kept in 0..1.
	 */
	private static float lerpF(float t, float a, float b) {
		return a + (b - a) * t;
	}

	/**
	 * Inverts the speed formula used by the goals: 0.14 gives (0.14 - 0.115) / 0.05 = 0.5, and
	 * speeds outside the band clamp to 0 or 1.
	 */
	private static double speedToMomentum(double speed) {
		if (speed <= MIN_SWIM_SPEED) {
			return 0.0D;
		}
		if (speed >= MAX_SWIM_SPEED) {
			return 1.0D;
		}
		return (speed - MIN_SWIM_SPEED) / (MAX_SWIM_SPEED - MIN_SWIM_SPEED);
	}
}
