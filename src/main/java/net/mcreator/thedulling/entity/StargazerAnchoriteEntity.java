/*
 * Defines a hostile boss creature that chooses targets, moves, takes damage, animates and runs
 * attacks through its own rules. Its goal set drives the fight. StargazerAnchoriteBossGoal chases
 * the current target, turns toward it, waits out a cooldown and then runs one randomly chosen
 * StargazerAnchoriteAttack for that attack's duration before cooling down again. Four synced data
 * slots carry a shoot flag, an animation name, a texture name and an idle animation name. Three
 * GeckoLib controllers read those slots and the public animationprocedure field to pick looping,
 * attack and one-shot animations.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.StargazerAnchoriteAttack;
import net.mcreator.thedulling.StargazerDeathBeamAttack;
import net.mcreator.thedulling.StargazerDefenseWaveAttack;
import net.mcreator.thedulling.StargazerSoulCollapseRingAttack;
import net.mcreator.thedulling.StargazerSummonDeaconsAttack;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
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
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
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

public class StargazerAnchoriteEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(StargazerAnchoriteEntity.class,
		EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(StargazerAnchoriteEntity.class,
		EntityDataSerializers.f_135030_);

	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(StargazerAnchoriteEntity.class,
		EntityDataSerializers.f_135030_);

	public static final EntityDataAccessor<String> IDLE_ANIMATION =
		SynchedEntityData.m_135353_(StargazerAnchoriteEntity.class, EntityDataSerializers.f_135030_);

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean playedAttackAnimation;
	private boolean lastloop;
	private long lastSwing;
	public String animationprocedure = "empty";

	/**
	 * Spawn-packet constructor; it ignores the packet contents and delegates with the registered
	 * entity type.
	 */
	public StargazerAnchoriteEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.STARGAZER_ANCHORITE.get(), world);
	}

	public StargazerAnchoriteEntity(EntityType<StargazerAnchoriteEntity> type, Level world) {
		super(type, world);
		f_21364_ = 1000;
		m_21557_(false);
		this.m_274367_(3.6F);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");

		this.f_19804_.m_135372_(TEXTURE, "sepulcherstargazer");
		this.f_19804_.m_135372_(IDLE_ANIMATION, "idle");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public void setStargazerIdleAnimation(String animation) {
		// A null or empty name falls back to "idle", so the movement controller always has a
		// non-empty loop name to play.
		this.f_19804_.m_135381_(IDLE_ANIMATION, animation == null || animation.isEmpty() ? "idle" : animation);
	}

	public void resetStargazerIdleAnimation() {
		this.f_19804_.m_135381_(IDLE_ANIMATION, "idle");
	}

	public String getStargazerIdleAnimation() {
		return this.f_19804_.m_135370_(IDLE_ANIMATION);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(1, new StargazerAnchoriteBossGoal(this));
		this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(8, new FloatGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
			@Override
			public boolean m_8036_() {
				// Besides the parent's own test, an attacker that fails the target rules is
				// cleared through m_6703_ and m_6710_. This keeps the mob from retaliating against
				// entities it is not allowed to target.
				if (!super.m_8036_()) return false;

				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && !StargazerAnchoriteEntity.this.isValidStargazerTarget(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}

				return true;
			}
		});
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
			entity -> entity != null && StargazerAnchoriteEntity.this.isValidStargazerTarget(entity)));
	}

	/**
	 * Checks are ordered from cheapest to most specific; the first failing check decides. An
	 * entity passes only if it is non-null, not this mob, passes m_6084_, has a different entity
	 * type, is not a player with m_7500_ or m_5833_ set, is not blocked by NoTargetNamespaceData
	 * and is not a veiled Mob.
	 */
	private boolean isValidStargazerTarget(LivingEntity entity) {
		if (entity == null || entity == this) return false;
		if (!entity.m_6084_()) return false;
		if (entity.m_6095_() == this.m_6095_()) return false;
		if (entity instanceof Player player && (player.m_7500_()
			|| player.m_5833_())) return false;
		if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) return false;
		if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) return false;
		// If the entity has the DULL attribute, that attribute alone decides the result: a value
		// of 0.0 or below is allowed, any positive value is rejected. Entities without the
		// attribute fall through to true.
		if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
			&& entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) return entity
			.m_21051_(ThedullingModAttributes.DULL.get())
			.m_22135_() <= 0.0;
		return true;
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:anchorite"));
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
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268631_))
			return false;
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if (source.m_276093_(DamageTypes.f_268450_))
			return false;
		if (source.m_276093_(DamageTypes.f_268565_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public boolean m_142535_(float distance, float multiplier, DamageSource source) {
		return false;
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		applyFloatyPhysics();
	}

	private void applyFloatyPhysics() {
		// The adjustment is skipped under either of these conditions and also when m_20096_ holds,
		// so it applies only while airborne.
		if (m_20072_() || m_20077_())
			return;

		Vec3 motion = m_20184_();
		if (m_20096_())
			return;

		double y = motion.f_82480_;
		// Falling speed is scaled to 55% each tick, which slows the descent; upward motion is left
		// as is.
		if (y < 0)
			y *= 0.55;

		// Horizontal speed is boosted by 2.5% and then capped at a magnitude of 0.55. For example,
		// x=0.6, z=0 becomes 0.615; 0.615² ≈ 0.378 exceeds 0.3025, so x is scaled by 0.55/0.615 to
		// exactly 0.55.
		double x = motion.f_82479_ * 1.025;
		double z = motion.f_82481_ * 1.025;

		double maxHorizontal = 0.55;
		double hSqr = x * x + z * z;
		if (hSqr > maxHorizontal * maxHorizontal) {
			double scale = maxHorizontal / Math.sqrt(hSqr);
			x *= scale;
			z *= scale;
		}

		m_20334_(x, y, z);
		// Resetting this accumulator every airborne tick works together with m_142535_ returning
		// false, so a long glide never builds up a drop total.
		this.f_19789_ = 0.0F;
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only the texture name is persisted. The idle animation is not saved, and loading resets
		// it to "idle".
		compound.m_128359_("Texture", getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			setTexture(compound.m_128461_("Texture"));
		resetStargazerIdleAnimation();
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1.0F);
	}

	public static void init() {
		// Spawning is allowed on the ground at the motion-blocking, no-leaves heightmap, only
		// outside Peaceful difficulty and only when both the Monster and Mob spawn checks pass.
		SpawnPlacements.m_21754_(ThedullingModEntities.STARGAZER_ANCHORITE.get(), SpawnPlacements.Type.ON_GROUND,
			Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
			(entityType, world, reason, pos, random) -> world.m_46791_() != Difficulty.PEACEFUL
				&& Monster.m_219009_(world, pos, random)
				&& Mob.m_217057_(entityType, world, reason, pos, random));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 180);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Movement animations play only while no one-shot animation is set in animationprocedure.
		// Otherwise the controller stops so the procedure controller owns the model.
		if (this.animationprocedure.equals("empty")) {
			// The idle loop needs both the event to report no movement and a motion value from
			// m_165925_ of at most 1e-6; anything above that plays "walk".
			if (!event.isMoving() && !(this.m_20184_().m_165925_() > 1.0E-6)) {
				return event.setAndContinue(RawAnimation.begin().thenLoop(this.getStargazerIdleAnimation()));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		// Detects the rising edge of the swing value and records the world time from m_46467_, so
		// one swing triggers one "attack" play.
		boolean swingActive = this.m_21324_(event.getPartialTick()) > 0F;
		if (swingActive && !this.swinging) {
			this.swinging = true;
			this.playedAttackAnimation = false;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		// The attack clip starts only once the controller has gone idle, so a swing that begins
		// mid-clip waits for the clip to finish instead of cutting it off.
		if (this.swinging && !this.playedAttackAnimation && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			this.playedAttackAnimation = true;
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		// After 25 time units from the swing start, the state is cleared so the next swing can
		// trigger again.
		if (this.swinging && this.lastSwing + 25L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
			this.playedAttackAnimation = false;
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Holds the animationprocedure value seen on the previous frame; a mismatch means a new
	 * one-shot was requested and the clip must restart.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Plays animationprocedure once when a name is set and either the controller has stopped
		// or the name just changed. When the clip has finished, the field is set back to "empty",
		// which lets the movement controller resume.
		if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
			|| (!this.animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// The counter runs once per call; removal with KILLED happens only on the call where it
		// reaches exactly 20.
		++this.f_20919_;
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
		// Movement and procedure controllers blend over 4 ticks; attacks use 0 so the swing clip
		// snaps in immediately.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Boss state machine. With no attack running, it pursues, turns toward the target and counts
	 * attackCooldown down; at zero it starts an attack. While an attack runs, every tick goes to
	 * that attack until getDurationTicks is reached. The first attack comes after 20 ticks, and
	 * later gaps last 15 to 25 ticks.
	 */
	private static class StargazerAnchoriteBossGoal extends Goal {
		private final StargazerAnchoriteEntity mob;
		private int attackCooldown = 20;
		private StargazerAnchoriteAttack currentAttack = null;
		private int currentAttackId = 0;
		/**
		 * Remembers the id of the previous attack so it can be excluded from the next pick; it
		 * survives m_8041_, unlike currentAttackId.
		 */
		private int lastAttackId = 0;
		private int attackTick = 0;

		StargazerAnchoriteBossGoal(StargazerAnchoriteEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = this.mob.m_5448_();
			return target != null && target.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = this.mob.m_5448_();
			return target != null && target.m_6084_();
		}

		@Override
		public boolean m_183429_() {
			// Returning true asks for m_8037_ on every tick, which the tick-based attack timers
			// and cooldown counting rely on.
			return true;
		}

		@Override
		public void m_8041_() {
			// Cleanup when the goal ends: the current attack's stop is called so its own effects
			// can be undone, and attack progress is cleared. The cooldown is kept, so a new target
			// does not get an immediate attack.
			this.mob.m_21573_().m_26573_();
			this.mob.resetStargazerIdleAnimation();
			if (this.currentAttack != null) {
				this.currentAttack.stop(this.mob);
			}
			this.currentAttack = null;
			this.currentAttackId = 0;
			this.attackTick = 0;
		}

		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			if (target == null || !target.m_6084_())
				return;
			// A running attack takes over the whole tick, so pursuit, turning and cooldown
			// counting pause until it ends.
			if (this.currentAttack != null) {
				this.tickCurrentAttack(target);
				return;
			}
			this.updatePursuitMovement(target);
			this.faceTargetSmoothly(target, 8.0F);
			if (this.attackCooldown > 0) {
				--this.attackCooldown;
				return;
			}
			this.startRandomAvailableAttack(target);
		}

		// Chase the target until within 4 blocks, then stop horizontal movement.
		private void updatePursuitMovement(LivingEntity target) {
			double dx = target.m_20185_() - this.mob.m_20185_();
			double dz = target.m_20189_() - this.mob.m_20189_();
			double horizontalDistSqr = dx * dx + dz * dz;
			// 16.0 is 4 blocks squared. Inside that range, navigation is stopped and horizontal
			// motion zeroed by multiplying by (0, 1, 0), which keeps the vertical speed.
			if (horizontalDistSqr > 16.0) {
				this.mob.m_21573_().m_5624_(target, 1.0D);
			} else {
				this.mob.m_21573_().m_26573_();
				this.mob.m_20256_(this.mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));
			}
		}

		private void startRandomAvailableAttack(LivingEntity target) {
			List<StargazerAnchoriteAttack> choices = new ArrayList<>();
			// New attack instances are created for each pick, so attacks keep no state between
			// uses. The summon attack is offered only when its own canStart accepts this mob and
			// target.
			choices.add(new StargazerDeathBeamAttack());
			choices.add(new StargazerDefenseWaveAttack());
			choices.add(new StargazerSoulCollapseRingAttack());
			StargazerSummonDeaconsAttack summon = new StargazerSummonDeaconsAttack();
			if (summon.canStart(this.mob, target)) {
				choices.add(summon);
			}
			if (choices.isEmpty()) {
				this.attackCooldown = 15 + this.mob.m_217043_().m_188503_(11);
				return;
			}
			// Avoid repeating the previous attack whenever another option exists.
			if (choices.size() > 1 && this.lastAttackId != 0) {
				// Removing by id rather than by instance is required because the instances are
				// fresh each time. If the removal empties the list, the three basic attacks are
				// put back.
				choices.removeIf(a -> a.getAttackId() == this.lastAttackId);
				if (choices.isEmpty()) {
					choices.add(new StargazerDeathBeamAttack());
					choices.add(new StargazerDefenseWaveAttack());
					choices.add(new StargazerSoulCollapseRingAttack());
				}
			}
			// Picks uniformly among what remains. For example, with four choices minus the last
			// one used, each of the other three has a one-in-three chance.
			this.currentAttack = choices.get(this.mob.m_217043_().m_188503_(choices.size()));
			this.currentAttackId = this.currentAttack.getAttackId();
			this.lastAttackId = this.currentAttackId;
			this.attackTick = 0;
			this.currentAttack.start(this.mob, target);
		}

		private void tickCurrentAttack(LivingEntity target) {
			++this.attackTick;
			// Navigation is stopped every tick during an attack so the attack fully controls
			// positioning.
			this.mob.m_21573_().m_26573_();
			this.currentAttack.tick(this.mob, target, this.attackTick);
			// attackTick is 1 on the first tick, so an attack with duration N ticks N times and is
			// stopped on the Nth. The cooldown then becomes 15 plus a random 0 to 10.
			if (this.attackTick >= this.currentAttack.getDurationTicks()) {
				this.currentAttack.stop(this.mob);
				this.currentAttack = null;
				this.currentAttackId = 0;
				this.attackTick = 0;
				this.attackCooldown = 15 + this.mob.m_217043_().m_188503_(11);
			}
		}

		// Turn toward the target by at most maxTurnDegrees per tick.
		private void faceTargetSmoothly(LivingEntity target, float maxTurnDegrees) {
			double dx = target.m_20185_() - this.mob.m_20185_();
			double dz = target.m_20189_() - this.mob.m_20189_();
			// Skips turning when the target is almost directly above or below, where the angle
			// would be meaningless.
			if (dx * dx + dz * dz < 1.0E-6)
				return;
			// Converts the atan2 angle to degrees and subtracts 90. For example, a target at dx=0,
			// dz=5 gives atan2 = 90° and wantedYaw = 0.
			float wantedYaw = (float) (Mth.m_14136_(dz, dx) * (180D / Math.PI)) - 90.0F;
			float newYaw = Mth.m_14148_(this.mob.m_146908_(), wantedYaw, maxTurnDegrees);
			this.mob.m_146922_(newYaw);
			// Both extra rotation fields get the same yaw so the body, head and facing stay
			// aligned.
			this.mob.f_20883_ = newYaw;
			this.mob.f_20885_ = newYaw;
		}
	}
}
