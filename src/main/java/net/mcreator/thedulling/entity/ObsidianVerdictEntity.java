/*
 * Defines a flying hostile GeckoLib mob that strolls in three dimensions, picks targets through a
 * filtered nearest-target goal, and attacks with a ranged goal that launches ObsidianBlastEntity
 * projectiles, most of them aimed to land beside the target. A synced texture name is saved to and
 * restored from NBT under "Texture". Animation runs through two controllers that share the
 * animationprocedure string: the movement controller loops idle only while it is "empty", and the
 * procedure controller plays a named animation once, then resets it to "empty". The mob is kept
 * gravity-free on every living tick, and incoming fall, in-wall and certain typed damage is
 * rejected.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ObsidianVerdictEntity extends Monster implements GeoEntity {
	/**
	 * Synced boolean registered with a default of false in m_8097_.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ObsidianVerdictEntity.class,
			EntityDataSerializers.f_135035_);
	/**
	 * Synced animation name, defaulting to "undefined"; it is a separate value from the local
	 * animationprocedure field that the controllers read.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ObsidianVerdictEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ObsidianVerdictEntity.class,
			EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none, and
	 * procedurePredicate sets it back to "empty" once that animation stops.
	 */
	public String animationprocedure = "empty";

	public ObsidianVerdictEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.OBSIDIAN_VERDICT.get(), world);
	}

	public ObsidianVerdictEntity(EntityType<ObsidianVerdictEntity> type, Level world) {
		super(type, world);
		f_21364_ = 50;
		m_21557_(false);
		m_274367_(0.6f);
		// Paired with the FlyingPathNavigation returned by m_6037_, so paths and movement are both
		// three-dimensional.
		this.f_21342_ = new FlyingMoveControl(this, 10, true);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Every synced key must get its default here, before any get or set on it.
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "obsidianverdict1");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return (String) this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected PathNavigation m_6037_(Level world) {
		return new FlyingPathNavigation(this, world);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(1, new ObsidianBlastAttackGoal(this));
		// The wander target is drawn independently on each axis within plus or minus 16 blocks,
		// vertical included; for example, a draw of 0.75 gives (1.5 - 1) * 16 = +8 blocks.
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0D, 20) {
			@Override
			protected Vec3 m_7037_() {
				RandomSource random = ObsidianVerdictEntity.this.m_217043_();
				double dir_x = ObsidianVerdictEntity.this.m_20185_() + ((random.m_188501_() * 2 - 1) * 16);
				double dir_y = ObsidianVerdictEntity.this.m_20186_() + ((random.m_188501_() * 2 - 1) * 16);
				double dir_z = ObsidianVerdictEntity.this.m_20189_() + ((random.m_188501_() * 2 - 1) * 16);
				return new Vec3(dir_x, dir_y, dir_z);
			}
		});
		// Entities of this same type, entities blocked by NoTargetNamespaceData, veiled mobs and
		// entities whose DULL value is above zero are skipped; entities without the DULL attribute
		// are accepted, so a DULL of 0 is targetable and 0.5 is not.
		this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
				entity -> {
					if (entity == null)
						return false;
					if (entity.m_6095_() == this.m_6095_())
						return false;
					if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
						return false;
					if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
						return false;
					if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
						return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
					return true;
				}));
		// Priority 3 runs ahead of the nearest-target goal at 4, so whoever hurt the mob is chosen
		// first.
		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this, new Class[0]));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(6, new FloatGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:prosecutormoan"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_142535_(float l, float d, DamageSource source) {
		return false;
	}

	@Override
	public boolean m_6469_(DamageSource damagesource, float amount) {
		// The three listed damage types and any source whose message id is "inWall" are refused
		// with false; all other damage goes to the normal handling.
		if (damagesource.m_276093_(DamageTypes.f_268671_))
			return false;
		if (damagesource.m_276093_(DamageTypes.f_268722_))
			return false;
		if (damagesource.m_276093_(DamageTypes.f_268565_))
			return false;
		if ("inWall".equals(damagesource.m_19385_()))
			return false;
		return super.m_6469_(damagesource, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Older saves without the key keep the default "obsidianverdict1" set in m_8097_.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// A factor of 1 leaves the base dimensions as they are; changing it rescales the size for
		// every pose.
		return super.m_6972_(pose).m_20388_(1f);
	}

	/**
	 * The empty body ignores the ground-contact data passed in here, which together with m_142535_
	 * returning false leaves falls without effect.
	 */
	@Override
	protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
	}

	@Override
	public void m_20242_(boolean ignored) {
		// The argument is ignored, so any call through this method leaves the mob gravity-free.
		super.m_20242_(true);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// Reapplied on every living tick, so no-gravity holds even if other code clears it.
		this.m_20242_(true);
	}

	public static void init() {
		// Spawning is refused on Peaceful, and both the Monster and the Mob spawn checks must also
		// pass.
		SpawnPlacements.m_21754_(ThedullingModEntities.OBSIDIAN_VERDICT.get(), SpawnPlacements.Type.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL
						&& Monster.m_219009_(world, pos, random)
						&& Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.4);
		builder = builder.m_22268_(Attributes.f_22276_, 30);
		builder = builder.m_22268_(Attributes.f_22284_, 4);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		builder = builder.m_22268_(Attributes.f_22278_, 0.5);
		builder = builder.m_22268_(Attributes.f_22280_, 0.4);
		return builder;
	}

	// Fires obsidian blasts at the target, mostly as near misses
	private static class ObsidianBlastAttackGoal extends Goal {

		private final ObsidianVerdictEntity mob;

		/**
		 * Ticks left before the next shot; counts down once per tick while the goal runs.
		 */
		private int cooldownTicks = 0;

		private static final int MIN_COOLDOWN = 50;
		private static final int MAX_COOLDOWN = 70;

		/**
		 * Roughly one shot in five aims at the target's center, and the rest aim beside it.
		 */
		private static final float DIRECT_HIT_CHANCE = 0.20f;
		/**
		 * Sideways miss distance in blocks, drawn between these two bounds.
		 */
		private static final float MIN_MISS = 0.8f;
		private static final float MAX_MISS = 2.0f;

		private static final float SHOT_SPEED = 1.8f;
		private static final float SHOT_INACCURACY = 0.5f;

		private static final double MAX_RANGE = 32.0;
		/**
		 * Squared so it can be compared with the squared distance without a square root.
		 */
		private static final double MAX_RANGE_SQ = MAX_RANGE * MAX_RANGE;

		public ObsidianBlastAttackGoal(ObsidianVerdictEntity mob) {
			this.mob = mob;
			// Only the LOOK flag is claimed, so movement goals such as the stroll can run while
			// this goal is active.
			this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = mob.m_5448_();
			return isValidAttackTarget(target);
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = mob.m_5448_();
			return isValidAttackTarget(target);
		}

		@Override
		public void m_8056_() {
			// Starting with a full cooldown delays the first shot by 50 to 70 ticks after a target
			// becomes valid.
			this.cooldownTicks = nextCooldown(mob.m_217043_());
		}

		@Override
		public void m_8041_() {
			// A reset of 0 is overwritten by m_8056_ on the next start, so stopping never enables
			// an immediate shot.
			this.cooldownTicks = 0;
		}

		@Override
		public void m_8037_() {
			LivingEntity target = mob.m_5448_();
			if (!isValidAttackTarget(target)) {
				return;
			}

			// Face the target smoothly (but aiming itself is intentionally inaccurate)
			mob.m_21563_().m_24960_(target, 30f, 30f);

			// Cooldown gate
			if (cooldownTicks > 0) {
				cooldownTicks--;
				return;
			}

			// Fire on server only
			if (!mob.m_9236_().f_46443_) {
				shootObsidianBlastAtNearMiss(target);
			}

			// Next shot
			cooldownTicks = nextCooldown(mob.m_217043_());
		}

		private boolean isValidAttackTarget(LivingEntity target) {
			if (target == null)
				return false;
			if (!target.m_6084_())
				return false;
			if (target.m_213877_())
				return false;
			if (target.m_6095_() == mob.m_6095_())
				return false;
			// Matches the targeting filter: a DULL value above zero makes the entity ignored.
			if (isDull(target))
				return false;
			if (mob.m_20280_(target) > MAX_RANGE_SQ)
				return false;

			// Only fire with line of sight
			return mob.m_21574_().m_148306_(target);
		}

		private int nextCooldown(RandomSource r) {
			// The bound of 21 gives 0 to 20, so cooldowns range from 50 to 70 ticks inclusive.
			return MIN_COOLDOWN + r.m_188503_(MAX_COOLDOWN - MIN_COOLDOWN + 1);
		}

		private void shootObsidianBlastAtNearMiss(LivingEntity target) {
			RandomSource r = mob.m_217043_();

			// Spawn from eye-ish
			Vec3 from = new Vec3(mob.m_20185_(), mob.m_20188_(), mob.m_20189_());

			// The aim point is 55% of the target's height above its feet; for a height of 1.8 that
			// is 0.99 blocks up.
			Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);

			// Direction helpers
			Vec3 toTarget = targetCenter.m_82546_(from);
			// Guards the normalization below when the shooter and the aim point coincide.
			if (toTarget.m_82556_() < 1.0e-4)
				return;

			Vec3 dir = toTarget.m_82541_();

			// Crossing with the up vector gives (-dz, 0, dx), a horizontal vector perpendicular to
			// the shot; a straight-up or straight-down shot makes it near zero, so the x axis is
			// used instead.
			Vec3 sideways = dir.m_82537_(new Vec3(0, 1, 0));
			if (sideways.m_82556_() < 1.0e-4) {
				sideways = new Vec3(1, 0, 0);
			} else {
				sideways = sideways.m_82541_();
			}

			// Decide hit vs miss
			boolean direct = r.m_188501_() < DIRECT_HIT_CHANCE;

			// Aim point
			Vec3 aimPoint = targetCenter;
			if (!direct) {
				// Interpolates between 0.8 and 2.0 by a random fraction; a draw of 0.5 gives 0.8 +
				// 0.5 * 1.2 = 1.4 blocks.
				float missDist = Mth.m_14179_(r.m_188501_(), MIN_MISS, MAX_MISS);

				// Always force a miss *somewhat close*
				float sign = r.m_188499_() ? 1f : -1f;

				// Add a bit of vertical jitter too
				float vert = (r.m_188501_() * 0.6f) - 0.3f;

				// The sideways vector has no y part, so the miss is horizontal to the left or
				// right, plus up to plus or minus 0.3 blocks of vertical jitter.
				aimPoint = aimPoint.m_82520_(sideways.f_82479_ * missDist * sign, vert, sideways.f_82481_ * missDist * sign);
			} else {
				// If “direct”, still add tiny jitter so it’s not robotic
				aimPoint = aimPoint.m_82520_((r.m_188501_() - 0.5f) * 0.3f, (r.m_188501_() - 0.5f) * 0.2f,
						(r.m_188501_() - 0.5f) * 0.3f);
			}

			Vec3 delta = aimPoint.m_82546_(from);

			ObsidianBlastEntity proj = new ObsidianBlastEntity(ThedullingModEntities.OBSIDIAN_BLAST.get(), mob,
					mob.m_9236_());
			// Spawned 0.1 below the eye height taken in from.
			proj.m_6034_(from.f_82479_, from.f_82480_ - 0.10, from.f_82481_);

			// Launch toward the aim point
			proj.m_6686_(delta.f_82479_, delta.f_82480_, delta.f_82481_, SHOT_SPEED, SHOT_INACCURACY);

			proj.m_20225_(true);
			mob.m_9236_().m_7967_(proj);
		}

		private static boolean isDull(LivingEntity e) {
			// Safe if the attribute isn't registered or present
			if (ThedullingModAttributes.DULL == null || ThedullingModAttributes.DULL.get() == null)
				return false;
			// Each guard returns false, so entities lacking the attribute count as not dull.
			if (e.m_21204_() == null)
				return false;
			if (!e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
				return false;
			return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0;
		}
	}

	private PlayState movementPredicate(AnimationState event) {
		// Idle loops only while no procedure animation is set; otherwise this controller stops.
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}
	/**
	 * The procedure animation seen on the previous call, used to detect that animationprocedure
	 * has changed.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Runs when a procedure animation is set and the controller has stopped, or when the name
		// has changed since the previous call.
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			// A new name forces a reset so it starts from its first frame instead of blending from
			// the old one.
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// A stopped controller after setting the animation means it has finished, so the field
			// is cleared for the movement controller to resume idle.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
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
		++this.f_20919_;
		// Removal happens on the twentieth call only; the counter keeps rising after that without
		// another removal.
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
		// Both controllers use a 4-tick transition and run side by side, each gated by its own
		// predicate.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
