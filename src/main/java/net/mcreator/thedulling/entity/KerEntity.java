/*
 * Defines a flying boss monster whose combat state lives in synced entity data and is driven by
 * two goals that run together whenever it has a target. KerCombatFlightGoal lifts it off the
 * ground, orbits the target with momentum-blended steering, sometimes teleports around it and
 * clears blocks in its path. KerManagedAttackGoal hands each tick to KerAttackCycleManager, which
 * reports progress through begin/tick/endManagedKerAttack. Those methods only write the attack
 * flag, attack id, attack tick and flight animation name, which the flight goal and the GeckoLib
 * animation predicates read back. The per-tick override keeps the flying flag in step with the
 * target, and loading resets all combat state.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.KerAttackCycleManager;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.VfxWaveManager;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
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

public class KerEntity extends Monster implements GeoEntity {

	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(KerEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * Read by getSyncedAnimation and written by setAnimation; the GeckoLib predicates below use
	 * the animationprocedure field instead of this key.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(KerEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Starts as "kernewfinal" and is the only synced value saved besides the flight animation,
	 * under the "Texture" key.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(KerEntity.class, EntityDataSerializers.f_135030_);

	/** True while the Ker is airborne in combat mode. */
	private static final EntityDataAccessor<Boolean> FLYING_COMBAT =
			SynchedEntityData.m_135353_(KerEntity.class, EntityDataSerializers.f_135035_);

	/** True while a Ker-managed attack is active. */
	private static final EntityDataAccessor<Boolean> PERFORMING_ATTACK =
			SynchedEntityData.m_135353_(KerEntity.class, EntityDataSerializers.f_135035_);

	/** Current GeckoLib flight animation. Defaults to Ker's normal airborne animation. */
	private static final EntityDataAccessor<String> FLIGHT_ANIM =
			SynchedEntityData.m_135353_(KerEntity.class, EntityDataSerializers.f_135030_);

	/** Current Ker-managed combat move, synced to clients. */
	private static final EntityDataAccessor<Integer> CURRENT_ATTACK =
			SynchedEntityData.m_135353_(KerEntity.class, EntityDataSerializers.f_135028_);

	/** Server-side tick inside the current Ker-managed combat move. */
	private static final EntityDataAccessor<Integer> ATTACK_TICK =
			SynchedEntityData.m_135353_(KerEntity.class, EntityDataSerializers.f_135028_);

	/** Ker-managed attack ids. */
	public static final int KER_ATTACK_NONE = 0;
	/**
	 * CURRENT_ATTACK holds one of these ids; in this class only KER_ATTACK_ABSORB_BEAM changes how
	 * the Ker moves.
	 */
	public static final int KER_ATTACK_LANCE_VOLLEY = 1;
	public static final int KER_ATTACK_OVERHEAD_LANCES = 2;
	public static final int KER_ATTACK_BEAM_SWEEP = 3;
	public static final int KER_ATTACK_ABSORB_BEAM = 4;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * "empty" means no one-shot animation is playing; procedurePredicate plays any other name once
	 * and sets it back to "empty" when the controller stops, and movementPredicate yields while it
	 * is non-empty.
	 */
	public String animationprocedure = "empty";

	/**
	 * Name seen on the previous procedurePredicate call, so a newly set name can be detected and
	 * the controller reset.
	 */
	String prevAnim = "empty";
	/**
	 * Entity id of the last live target, or -1 for none; compared each server tick to spot a new
	 * target and trigger the ground leap.
	 */
	private int lastCombatTargetId = -1;

	/**
	 * Spawn-packet constructor; it ignores the packet and builds the entity from the registered
	 * KER type.
	 */
	public KerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.KER.get(), world);
	}

	public KerEntity(EntityType<? extends KerEntity> type, Level world) {
		super(type, world);
		f_21364_ = 900;
		m_21557_(false);
		this.m_274367_(2.6F);
		this.m_21530_();
	}

	/**
	 * Gives every synced key its starting value; FLIGHT_ANIM starts as "flight", the same name
	 * useDefaultFlightAnim writes back later.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "kernewfinal");
		this.f_19804_.m_135372_(FLYING_COMBAT, false);
		this.f_19804_.m_135372_(PERFORMING_ATTACK, false);
		this.f_19804_.m_135372_(FLIGHT_ANIM, "flight");
		this.f_19804_.m_135372_(CURRENT_ATTACK, KER_ATTACK_NONE);
		this.f_19804_.m_135372_(ATTACK_TICK, 0);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return (String) this.f_19804_.m_135370_(TEXTURE);
	}

	public boolean isFlyingCombat() {
		return this.f_19804_.m_135370_(FLYING_COMBAT);
	}

	private void setFlyingCombat(boolean value) {
		this.f_19804_.m_135381_(FLYING_COMBAT, value);
	}

	public boolean isPerformingAttack() {
		return this.f_19804_.m_135370_(PERFORMING_ATTACK);
	}

	public void setPerformingAttack(boolean value) {
		this.f_19804_.m_135381_(PERFORMING_ATTACK, value);
	}

	public String getFlightAnimName() {
		return this.f_19804_.m_135370_(FLIGHT_ANIM);
	}

	/**
	 * A null or blank name falls back to "flight", so beginManagedKerAttack(id, null) still leaves
	 * the movement controller a loopable animation name.
	 */
	public void setFlightAnimName(String name) {
		if (name == null || name.isBlank()) {
			this.f_19804_.m_135381_(FLIGHT_ANIM, "flight");
		} else {
			this.f_19804_.m_135381_(FLIGHT_ANIM, name);
		}
	}

	public void useDefaultFlightAnim() {
		this.setFlightAnimName("flight");
	}

	public void useSmugFlightAnim() {
		this.setFlightAnimName("flightsmug");
	}

	public void useCastingFlightAnim() {
		this.setFlightAnimName("flightcasting");
	}

	public int getCurrentKerAttack() {
		return this.f_19804_.m_135370_(CURRENT_ATTACK);
	}

	private void setCurrentKerAttack(int attack) {
		this.f_19804_.m_135381_(CURRENT_ATTACK, attack);
	}

	public int getKerAttackTick() {
		return this.f_19804_.m_135370_(ATTACK_TICK);
	}

	/**
	 * Negative ticks are stored as 0, so a caller passing -5 reads back 0.
	 */
	private void setKerAttackTick(int tick) {
		this.f_19804_.m_135381_(ATTACK_TICK, Math.max(0, tick));
	}

	/**
	 * Marks the start of a Ker-managed combat move.
	 *
	 * The move itself is driven by KerAttackCycleManager.
	 * This Entity method only owns synced state, so animations and client-side effects can read it.
	 */
	public void beginManagedKerAttack(int attackId, String flightAnim) {
		// Resetting the tick to 0 here makes holdPositionForAbsorbBeam's 60-tick steady window
		// count from the start of each new move.
		this.setPerformingAttack(true);
		this.setCurrentKerAttack(attackId);
		this.setKerAttackTick(0);
		this.setFlightAnimName(flightAnim);
	}

	/**
	 * The entity does not advance this counter itself; it only stores whatever tick
	 * KerAttackCycleManager passes in, clamped at zero.
	 */
	public void tickManagedKerAttack(int tick) {
		this.setKerAttackTick(tick);
	}

	/**
	 * Puts all four attack values back to their defaults; the flight goal calls this when it
	 * stops, so a move in progress is dropped once the target is gone.
	 */
	public void endManagedKerAttack() {
		this.setPerformingAttack(false);
		this.setCurrentKerAttack(KER_ATTACK_NONE);
		this.setKerAttackTick(0);
		this.useDefaultFlightAnim();
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();

		// Priority 0 plus the MOVE and LOOK flags means this goal takes those controls from the
		// stroll (3) and look-around (4) goals while a target exists.
		this.f_21345_.m_25352_(0, new KerCombatFlightGoal(this));
		// Claims no flags, so it runs alongside the flight goal instead of competing with it.
		this.f_21345_.m_25352_(1, new KerManagedAttackGoal(this));

		/*
		 * Wandering and idle looking only run while the Ker has no target and
		 * is not in combat flight; combat locomotion is the orbiting flight goal.
		 */
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1.0D) {
			@Override
			public boolean m_8036_() {
				return KerEntity.this.m_5448_() == null
						&& !KerEntity.this.isFlyingCombat()
						&& super.m_8036_();
			}

			@Override
			public boolean m_8045_() {
				return KerEntity.this.m_5448_() == null
						&& !KerEntity.this.isFlyingCombat()
						&& super.m_8045_();
			}
		});

		// Only the start check is gated here; once running, the base goal alone decides when it
		// ends.
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this) {
			@Override
			public boolean m_8036_() {
				return KerEntity.this.m_5448_() == null
						&& !KerEntity.this.isFlyingCombat()
						&& super.m_8036_();
			}
		});

		this.f_21345_.m_25352_(5, new FloatGoal(this));

		// Scans for any LivingEntity that passes the filter below; each check rejects a candidate
		// and only survivors reach the final true.
		this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, e -> {
			if (e == null)
				return false;

			// Never target allies like the Ker or a veiled/mind-controlled mob.
			if (isDullAlly(e))
				return false;

			// Entities listed by NoTargetNamespaceData for this level are skipped even if they are
			// not allies.
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), e))
				return false;

			if (e instanceof Mob mob && VeilMindControl.isVeiled(mob))
				return false;

			// A candidate carrying the DULL attribute is targetable only when its value is zero or
			// below; entities without the attribute fall through and are accepted.
			if (e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
				return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			}

			return true;
		}));

		/*
		 * Important: only get angry from normal attackers.
		 * If a dull ally hits the Ker, do not aggro that ally.
		 */
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
			// Instead of just refusing, this also clears both the recorded attacker and the
			// current target by passing null, so an ally's hit leaves no lingering aggro.
			@Override
			public boolean m_8036_() {
				if (!super.m_8036_())
					return false;

				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}

				return true;
			}

			@Override
			public void m_8056_() {
				// Repeats the ally check in start, so an ally attacker is cleared here too and the
				// base start never runs for it.
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return;
				}

				super.m_8056_();
				this.m_26047_();
			}
		});
	}

	/**
	 * Has no movement logic of its own: while a live target exists it forwards each goal tick to
	 * KerAttackCycleManager.tickKer, where attack choice and timing are handled.
	 */
	private static class KerManagedAttackGoal extends Goal {
		private final KerEntity mob;

		private KerManagedAttackGoal(KerEntity mob) {
			this.mob = mob;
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
			return true;
		}

		@Override
		public void m_8037_() {
			KerAttackCycleManager.tickKer(this.mob);
		}
	}

	/**
	 * Moves the Ker through the air around its target: it takes off from the ground, then each
	 * tick either finishes the takeoff, holds still for the absorb beam, teleports, or steers
	 * along an orbit and clears blocks in its way.
	 */
	private static class KerCombatFlightGoal extends Goal {
		private final KerEntity mob;
		/**
		 * Unit direction kept between ticks; driveOrbit turns it at most 5.5 degrees per tick
		 * toward the wanted direction, which produces the wide, heavy turns.
		 */
		private Vec3 orbitHeading = Vec3.f_82478_;
		/**
		 * +1 or -1, the sign of the orbit tangent; it is re-rolled on start and after each
		 * teleport, so the circling direction can change.
		 */
		private int orbitDirection = 1;
		/**
		 * Counts down one per tick; no teleport is attempted while it is above zero.
		 */
		private int teleportCooldown = 0;
		/**
		 * When this reaches zero a 16% teleport roll is made and the timer is re-armed for 55 to
		 * 144 ticks.
		 */
		private int randomTeleportCheckCooldown = 0;
		/**
		 * Limits block-break particles to at most one every few ticks while blocks are being
		 * cleared.
		 */
		private int blockBreakParticleCooldown = 0;
		/**
		 * Ticks left in the takeoff arc; while above zero the tick method runs only
		 * tickTakeoffBoost and skips orbiting and teleports.
		 */
		private int takeoffBoostTicks = 0;

		/**
		 * Horizontal distance kept from the target; ORBIT_HEIGHT is added above 55% of the
		 * target's height to form the orbit centre.
		 */
		private static final double ORBIT_RADIUS = 8.5D;
		private static final double ORBIT_HEIGHT = 3.6D;

		/**
		 * With MAX_SPEED 0.42 the blended velocity is capped at 0.42 blocks per tick; the travel
		 * override applies its own 0.54 cap afterwards.
		 */
		private static final double MIN_SPEED = 0.12D;
		private static final double MAX_SPEED = 0.42D;

		/*
		 * Soft steering: Ker carries momentum between ticks.
		 * Lower = heavier, more boss-like. Higher = more responsive.
		 */
		private static final double VELOCITY_BLEND = 0.135D;

		/**
		 * Squared so they compare directly with distSqr: 34 blocks is 1156 and 18 blocks is 324,
		 * which avoids a square root every tick.
		 */
		private static final double TOO_FAR_TELEPORT_SQR = 34.0D * 34.0D;
		private static final double SOFT_CATCHUP_SQR = 18.0D * 18.0D;

		private KerCombatFlightGoal(KerEntity mob) {
			this.mob = mob;
			// MOVE and LOOK are claimed so lower-priority goals using those controls cannot run
			// during combat flight.
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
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
			return true;
		}

		/**
		 * Stops navigation, sets the flying flags, picks a random orbit direction, and starts the
		 * teleport cooldown at 35–79 ticks and the random check at 30–69 ticks, so it does not
		 * teleport right after spotting the target.
		 */
		@Override
		public void m_8056_() {
			this.mob.m_21573_().m_26573_();
			this.mob.setFlyingCombat(true);
			this.mob.m_20242_(true);
			this.mob.useDefaultFlightAnim();
			this.orbitDirection = this.mob.m_217043_().m_188499_() ? 1 : -1;
			this.teleportCooldown = 35 + this.mob.m_217043_().m_188503_(45);
			this.randomTeleportCheckCooldown = 30 + this.mob.m_217043_().m_188503_(40);
			this.blockBreakParticleCooldown = 0;

			Vec3 motion = this.mob.m_20184_();
			// A nearly still Ker has no usable motion direction, so the heading is seeded from its
			// yaw instead.
			if (motion.m_82556_() > 0.00001D) {
				this.orbitHeading = motion.m_82541_();
			} else {
				this.orbitHeading = Vec3.m_82498_(0.0F, this.mob.m_146908_()).m_82541_();
			}

			/*
			 * Ker does not instantly transform into a floaty flyer from the ground.
			 * If it starts close to the terrain, give it a strong upward burst so it
			 * visibly leaps into the air, then let the orbit controller take over.
			 */
			if (this.isOnOrVeryNearGround()) {
				this.takeoffBoostTicks = 12;
				this.mob.m_20334_(motion.f_82479_ * 0.20D, Math.max(motion.f_82480_, 0.78D), motion.f_82481_ * 0.20D);
				this.mob.f_19812_ = true;
			}
		}

		@Override
		public void m_8041_() {
			// Clears every flight and attack value, including the attack id and tick through
			// endManagedKerAttack, so the Ker returns to ground behaviour cleanly.
			this.mob.setFlyingCombat(false);
			this.mob.m_20242_(false);
			this.mob.setPerformingAttack(false);
			this.mob.endManagedKerAttack();
			this.mob.useDefaultFlightAnim();
			this.mob.m_21573_().m_26573_();
		}

		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			if (target == null || !target.m_6084_())
				return;

			this.mob.setFlyingCombat(true);
			this.mob.m_20242_(true);
			this.mob.m_21573_().m_26573_();

			this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

			// Both cooldowns tick down before the early returns below, so they keep counting
			// during takeoff and the absorb beam.
			if (this.teleportCooldown > 0)
				this.teleportCooldown--;

			if (this.randomTeleportCheckCooldown > 0)
				this.randomTeleportCheckCooldown--;

			if (this.takeoffBoostTicks > 0) {
				this.tickTakeoffBoost(target);
				return;
			}

			if (this.mob.isPerformingAttack()) {
				if (this.mob.getCurrentKerAttack() == KER_ATTACK_ABSORB_BEAM) {
					/*
					 * Absorb Beam needs stable positioning.
					 * Ker hovers in air, keeps some drift so it is not a glued statue,
					 * but does not chase or teleport while gathering energy.
					 */
					this.holdPositionForAbsorbBeam(target);
					return;
				}

				/*
				 * Other moves keep orbiting, but stay out of
				 * teleports during the attack windows.
				 */
			}

			// Teleports are considered only when no attack is active: a forced one at 34 blocks or
			// more, else the random 16% relocation.
			double distSqr = this.mob.m_20280_(target);

			if (!this.mob.isPerformingAttack()) {
				if (distSqr >= TOO_FAR_TELEPORT_SQR && this.teleportCooldown <= 0) {
					this.tryTeleportNearTarget(target, true);
					return;
				}

				/*
				 * Random repositioning: Ker does not pick a random non-target and chase it.
				 * It randomly relocates around the actual target position instead.
				 */
				if (this.randomTeleportCheckCooldown <= 0) {
					// Re-armed whether or not the roll succeeds, so a failed roll waits another
					// 55–144 ticks.
					this.randomTeleportCheckCooldown = 55 + this.mob.m_217043_().m_188503_(90);
					if (this.teleportCooldown <= 0 && this.mob.m_217043_().m_188501_() < 0.16F) {
						this.tryTeleportNearTarget(target, false);
						return;
					}
				}
			}

			this.driveOrbit(target, distSqr);
			this.clearBlocksWhileFlying();
		}

		/**
		 * Example: 10 blocks east of the orbit centre with direction +1, the radial unit is
		 * (1,0,0) and the tangent (0,0,1); the 1.5 radius error gives −0.176 × 0.72 ≈ −0.13
		 * inward, height error adds up to ±1.2 × 0.58, and beyond 18 blocks 0.65 toward the centre
		 * is added before normalising.
		 */
		private void driveOrbit(LivingEntity target, double distSqr) {
			Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D + ORBIT_HEIGHT, 0.0D);
			Vec3 fromTarget = this.mob.m_20182_().m_82546_(targetCenter);
			Vec3 flatFromTarget = new Vec3(fromTarget.f_82479_, 0.0D, fromTarget.f_82481_);
			// Straight above or below the centre there is no horizontal direction, so +X is used
			// to keep the tangent defined.
			if (flatFromTarget.m_82556_() < 0.000001D) {
				flatFromTarget = new Vec3(1.0D, 0.0D, 0.0D);
			} else {
				flatFromTarget = flatFromTarget.m_82541_();
			}

			// The radial unit turned 90 degrees in the horizontal plane; orbitDirection picks
			// clockwise or anticlockwise.
			Vec3 tangent = new Vec3(-flatFromTarget.f_82481_ * this.orbitDirection, 0.0D, flatFromTarget.f_82479_ * this.orbitDirection);
			double currentRadius = Math.sqrt(fromTarget.f_82479_ * fromTarget.f_82479_ + fromTarget.f_82481_ * fromTarget.f_82481_);
			double radiusError = currentRadius - ORBIT_RADIUS;
			// Clamped to [-1, 1]: at 17 blocks the error equals the radius and the inward pull is
			// already at its full strength of 1.
			Vec3 radiusCorrection = flatFromTarget.m_82490_(-Mth.m_14008_(radiusError / ORBIT_RADIUS, -1.0D, 1.0D));
			Vec3 verticalCorrection = new Vec3(0.0D, Mth.m_14008_(targetCenter.f_82480_ - this.mob.m_20186_(), -1.2D, 1.2D), 0.0D);

			Vec3 desired = tangent.m_82490_(1.0D)
					.m_82549_(radiusCorrection.m_82490_(0.72D))
					.m_82549_(verticalCorrection.m_82490_(0.58D));

			if (distSqr > SOFT_CATCHUP_SQR) {
				Vec3 catchup = targetCenter.m_82546_(this.mob.m_20182_());
				if (catchup.m_82556_() > 0.000001D)
					desired = desired.m_82549_(catchup.m_82541_().m_82490_(0.65D));
			}

			// If the terms cancel out, pure tangent motion is used so normalising never divides by
			// zero.
			if (desired.m_82556_() < 0.000001D)
				desired = tangent;

			desired = desired.m_82541_();

			// The heading starts as the zero vector, so on first use it is seeded with the wanted
			// direction.
			if (this.orbitHeading.m_82556_() < 0.000001D)
				this.orbitHeading = desired;

			/*
			 * Rotate the Ker's heading like a very heavy creature instead of snapping
			 * toward the new direction. If it needs to flip around, it visibly swings
			 * around the target over time.
			 */
			this.orbitHeading = rotateToward(this.orbitHeading, desired, Math.toRadians(5.5D)).m_82541_();

			/*
			 * Speed is deliberately low. Far targets still make it commit to flight,
			 * but Ker should not rocket across the arena like a small flying predator.
			 */
			double desiredSpeed = distSqr > SOFT_CATCHUP_SQR ? MAX_SPEED : 0.30D;
			// Both candidate speeds already lie in [0.12, 0.42]; the clamp keeps any later change
			// inside those bounds.
			desiredSpeed = Mth.m_14008_(desiredSpeed, MIN_SPEED, MAX_SPEED);

			Vec3 desiredVelocity = this.orbitHeading.m_82490_(desiredSpeed);
			Vec3 current = this.mob.m_20184_();

			/*
			 * Blend old velocity with new desired velocity. This creates the soft glide:
			 * Ker keeps turning momentum and drifts around the target instead of tracking
			 * perfectly with instant steering.
			 */
			Vec3 blended = current.m_82490_(1.0D - VELOCITY_BLEND).m_82549_(desiredVelocity.m_82490_(VELOCITY_BLEND));
			// Blending can keep speed from earlier ticks, so the result is rescaled to 0.42 if it
			// goes over.
			if (blended.m_82556_() > MAX_SPEED * MAX_SPEED) {
				blended = blended.m_82541_().m_82490_(MAX_SPEED);
			}

			this.mob.m_20256_(blended);
			this.mob.f_19812_ = true;
			this.faceMovement(blended);
		}

		/**
		 * Sets yaw, head and body rotation to the direction of travel and pitch to its slope
		 * clamped to ±55 degrees; faceTarget uses the same formulas for the line to the target.
		 */
		private void faceMovement(Vec3 velocity) {
			if (velocity.m_82556_() < 0.00001D)
				return;

			double horizontal = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
			float yaw = (float) (Mth.m_14136_(velocity.f_82481_, velocity.f_82479_) * (180D / Math.PI)) - 90.0F;
			float pitch = (float) -(Mth.m_14136_(velocity.f_82480_, horizontal) * (180D / Math.PI));
			pitch = Mth.m_14036_(pitch, -55.0F, 55.0F);

			this.mob.m_146922_(yaw);
			this.mob.m_5616_(yaw);
			this.mob.f_20883_ = yaw;
			this.mob.m_146926_(pitch);
		}

		private void holdPositionForAbsorbBeam(LivingEntity target) {
			this.faceTarget(target);

			/*
			 * For the first 60 ticks of the attack, hold it mostly still
			 * so players can read the beam line before it fires.
			 */
			if (this.mob.getKerAttackTick() < 60) {
				// Keeping 18% of velocity per tick stops drift fast: 0.30 falls to 0.054 after one
				// tick and about 0.01 after two.
				this.mob.m_20256_(this.mob.m_20184_().m_82490_(0.18D));
			} else {
				// Afterwards, let the remaining momentum decay more slowly.
				this.mob.m_20256_(this.mob.m_20184_().m_82490_(0.86D));
			}
			this.mob.f_19812_ = true;
		}

		/**
		 * The counter is lowered before it is read: a 12-tick takeoff sees 11 down to 6 (six ticks
		 * of 0.72 lift) and then 5 down to 0 (six ticks of 0.46).
		 */
		private void tickTakeoffBoost(LivingEntity target) {
			this.faceTarget(target);
			this.takeoffBoostTicks--;

			Vec3 motion = this.mob.m_20184_();
			Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D + ORBIT_HEIGHT, 0.0D);
			Vec3 flatToTarget = new Vec3(targetCenter.f_82479_ - this.mob.m_20185_(), 0.0D, targetCenter.f_82481_ - this.mob.m_20189_());
			Vec3 slightForward = Vec3.f_82478_;
			if (flatToTarget.m_82556_() > 0.000001D)
				slightForward = flatToTarget.m_82541_().m_82490_(0.055D);

			/*
			 * Not a linear rocket launch. This gives Ker a short visible jump arc:
			 * strong upward pop, mild forward drift, then normal lazy glide takes over
			 * after the takeoff ticks run out.
			 */
			double upward = this.takeoffBoostTicks > 5 ? 0.72D : 0.46D;
			// Horizontal speed keeps 35% of its old value plus a 0.055 nudge toward the target,
			// while vertical speed is only ever raised to the lift value.
			this.mob.m_20334_(motion.f_82479_ * 0.35D + slightForward.f_82479_, Math.max(motion.f_82480_, upward), motion.f_82481_ * 0.35D + slightForward.f_82481_);
			this.mob.f_19812_ = true;
		}

		/**
		 * Counts as grounded if either flag is set or the collision box moved 0.18 down fails the
		 * same free-space check canTeleportTo uses.
		 */
		private boolean isOnOrVeryNearGround() {
			if (this.mob.m_20096_() || this.mob.f_19863_)
				return true;

			return !this.mob.m_9236_().m_45756_(
					this.mob,
					this.mob.m_20191_().m_82386_(0.0D, -0.18D, 0.0D)
			);
		}

		private void faceTarget(LivingEntity target) {
			// Aims from 62% of the Ker's height to 50% of the target's height, so the pitch
			// follows the line between those two points.
			Vec3 eye = this.mob.m_20182_().m_82520_(0.0D, this.mob.m_20206_() * 0.62D, 0.0D);
			Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.50D, 0.0D);
			Vec3 dir = targetCenter.m_82546_(eye);
			if (dir.m_82556_() < 0.000001D)
				return;

			double horizontal = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
			float yaw = (float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * (180D / Math.PI)) - 90.0F;
			float pitch = (float) -(Mth.m_14136_(dir.f_82480_, horizontal) * (180D / Math.PI));
			pitch = Mth.m_14036_(pitch, -55.0F, 55.0F);

			this.mob.m_146922_(yaw);
			this.mob.m_5616_(yaw);
			this.mob.f_20883_ = yaw;
			this.mob.m_146926_(pitch);
		}

		/**
		 * Server only, and does nothing while an attack is active; up to 24 random points on a
		 * ring 7.5–10.5 blocks from the orbit centre, 0.8 below to 1.0 above it, are tried and the
		 * first free one is used.
		 */
		private void tryTeleportNearTarget(LivingEntity target, boolean forced) {
			if (!(this.mob.m_9236_() instanceof ServerLevel serverLevel))
				return;

			if (this.mob.isPerformingAttack())
				return;

			Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D + ORBIT_HEIGHT, 0.0D);
			for (int i = 0; i < 24; i++) {
				double angle = this.mob.m_217043_().m_188500_() * Math.PI * 2.0D;
				double radius = 7.5D + this.mob.m_217043_().m_188500_() * 3.0D;
				double yOff = -0.8D + this.mob.m_217043_().m_188500_() * 1.8D;
				double x = targetCenter.f_82479_ + Math.cos(angle) * radius;
				double y = targetCenter.f_82480_ + yOff;
				double z = targetCenter.f_82481_ + Math.sin(angle) * radius;

				if (this.canTeleportTo(x, y, z)) {
					this.performTeleport(serverLevel, x, y, z);
					return;
				}
			}

			// A forced teleport with no free sample places the Ker 8.5 blocks from the orbit
			// centre on the side it is already on, without a collision check.
			if (forced) {
				Vec3 away = this.mob.m_20182_().m_82546_(target.m_20182_());
				if (away.m_82556_() < 0.000001D)
					away = new Vec3(1.0D, 0.0D, 0.0D);
				// The offset is flattened and, if zero, set to +X both before and after, so
				// normalising always has a non-zero vector.
				away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
				if (away.m_82556_() < 0.000001D)
					away = new Vec3(1.0D, 0.0D, 0.0D);
				away = away.m_82541_();
				double x = targetCenter.f_82479_ + away.f_82479_ * ORBIT_RADIUS;
				double y = targetCenter.f_82480_;
				double z = targetCenter.f_82481_ + away.f_82481_ * ORBIT_RADIUS;
				this.performTeleport(serverLevel, x, y, z);
			}
		}

		private boolean canTeleportTo(double x, double y, double z) {
			// Moves the current collision box by the offset to the candidate point and asks the
			// level whether that box is free.
			AABB movedBox = this.mob.m_20191_().m_82386_(x - this.mob.m_20185_(), y - this.mob.m_20186_(), z - this.mob.m_20189_());
			return this.mob.m_9236_().m_45756_(this.mob, movedBox);
		}

		private void performTeleport(ServerLevel serverLevel, double x, double y, double z) {
			Vec3 oldCenter = this.mob.m_20182_().m_82520_(0.0D, this.mob.m_20206_() * 0.5D, 0.0D);
			// Effects are spawned at the old centre before moving and at the new centre after, so
			// both ends of the jump show a wave.
			VfxWaveManager.startAirWave(serverLevel, oldCenter, 4.0D, 12);

			this.mob.m_6021_(x, y, z);

			Vec3 newCenter = new Vec3(x, y + this.mob.m_20206_() * 0.5D, z);
			VfxWaveManager.startAirWave(serverLevel, newCenter, 4.0D, 12);
			serverLevel.m_6263_(null, x, y, z, SoundEvents.f_11852_, this.mob.m_5720_(), 1.0F,
					0.5F + this.mob.m_217043_().m_188501_() * 0.1F);

			// Next teleport waits 75–149 ticks and the random check 45–114 ticks; the orbit
			// direction is also re-rolled.
			this.teleportCooldown = 75 + this.mob.m_217043_().m_188503_(75);
			this.randomTeleportCheckCooldown = 45 + this.mob.m_217043_().m_188503_(70);
			this.orbitDirection = this.mob.m_217043_().m_188499_() ? 1 : -1;

			/*
			 * Keep a little inherited momentum, but not enough to make the new orbit explode.
			 */
			this.mob.m_20256_(this.mob.m_20184_().m_82490_(0.25D));
		}

		/**
		 * Clears up to 18 blocks per call inside the Ker's box grown by 0.25 on every side, with
		 * block corners rounded down so partly touched blocks count.
		 */
		private void clearBlocksWhileFlying() {
			if (!(this.mob.m_9236_() instanceof ServerLevel serverLevel))
				return;

			AABB box = this.mob.m_20191_().m_82400_(0.25D);
			int minX = Mth.m_14107_(box.f_82288_);
			int minY = Mth.m_14107_(box.f_82289_);
			int minZ = Mth.m_14107_(box.f_82290_);
			int maxX = Mth.m_14107_(box.f_82291_);
			int maxY = Mth.m_14107_(box.f_82292_);
			int maxZ = Mth.m_14107_(box.f_82293_);

			int broken = 0;
			for (int x = minX; x <= maxX; x++) {
				for (int y = minY; y <= maxY; y++) {
					for (int z = minZ; z <= maxZ; z++) {
						// Even when the 18-block limit ends the scan early, the particle cooldown
						// still drops by one, as it does at the normal exit below.
						if (broken >= 18) {
							if (this.blockBreakParticleCooldown > 0)
								this.blockBreakParticleCooldown--;
							return;
						}

						BlockPos pos = new BlockPos(x, y, z);
						BlockState state = serverLevel.m_8055_(pos);
						// Skips air and any block carrying fluid, so water and lava blocks are
						// left in place.
						if (state.m_60795_() || state.m_60819_().m_76170_() || !state.m_60819_().m_76178_())
							continue;

						if (serverLevel.m_7702_(pos) != null)
							continue;

						// A negative hardness marks a block that cannot be broken, so those blocks
						// are skipped.
						if (state.m_60800_(serverLevel, pos) < 0.0F)
							continue;

						serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
						broken++;

						// A particle appears only when the cooldown is zero and a 25% roll passes,
						// then the next one is held back for four calls.
						if (this.blockBreakParticleCooldown <= 0 && this.mob.m_217043_().m_188501_() < 0.25F) {
							serverLevel.m_8767_(ParticleTypes.f_123813_,
									pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D,
									1, 0.05D, 0.05D, 0.05D, 0.0D);
							this.blockBreakParticleCooldown = 4;
						}
					}
				}
			}
			if (this.blockBreakParticleCooldown > 0)
				this.blockBreakParticleCooldown--;
		}
	}

	/**
	 * Turns a toward b by at most maxRadians in the plane they share and returns a unit vector.
	 * Example: from (1,0,0) toward (0,0,1) with 5.5 degrees gives about (0.995, 0, 0.096). When b
	 * is exactly opposite a, the side vector is zero and b is returned at once.
	 */
	private static Vec3 rotateToward(Vec3 from, Vec3 to, double maxRadians) {
		Vec3 a = from.m_82556_() > 0.000001D ? from.m_82541_() : to.m_82541_();
		Vec3 b = to.m_82556_() > 0.000001D ? to.m_82541_() : a;
		double dot = Mth.m_14008_(a.m_82526_(b), -1.0D, 1.0D);
		double angle = Math.acos(dot);
		if (angle <= maxRadians || angle < 0.00001D)
			return b;

		Vec3 relative = b.m_82546_(a.m_82490_(dot));
		if (relative.m_82556_() < 0.000001D)
			return b;
		Vec3 orth = relative.m_82541_();
		double c = Math.cos(maxRadians);
		double s = Math.sin(maxRadians);
		return a.m_82490_(c).m_82549_(orth.m_82490_(s)).m_82541_();
	}

	/**
	 * Allies are other Ker, veiled mobs, and entities whose DULL attribute is above zero; a null
	 * entity or a missing attribute counts as not an ally.
	 */
	private static boolean isDullAlly(LivingEntity entity) {
		if (entity == null)
			return false;

		if (entity instanceof KerEntity)
			return true;

		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
			return true;

		if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null
				&& ThedullingModAttributes.DULL.get() != null
				&& entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0;
		}

		return false;
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	/**
	 * Returns false whatever the distance to the nearest player.
	 */
	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	/**
	 * Each sound is looked up from the Forge registry by id on every call instead of being cached.
	 */
	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:conformist"));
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
		/*
		 * Ker ignores these damage types, including suffocation inside walls.
		 */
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
		// Also checks the damage message id "inWall", so a source matched only by that name is
		// rejected too.
		if ("inWall".equals(source.m_19385_()))
			return false;

		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only texture and flight animation are saved; attack and flying state are rebuilt from
		// the target at runtime.
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128359_("FlightAnim", this.getFlightAnimName());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// Missing data falls back to "flight"; all combat flags are cleared afterwards, so a
		// reloaded Ker waits for its next target before flying again.
		if (compound.m_128441_("FlightAnim"))
			this.setFlightAnimName(compound.m_128461_("FlightAnim"));
		else
			this.useDefaultFlightAnim();

		this.setFlyingCombat(false);
		this.setPerformingAttack(false);
		this.setCurrentKerAttack(KER_ATTACK_NONE);
		this.setKerAttackTick(0);
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();

		// Server-side only: a change to a new live target while standing on the ground starts a
		// leap of at least 0.72 upward with 35% of horizontal speed kept.
		if (!this.m_9236_().f_46443_) {
			LivingEntity target = this.m_5448_();
			int targetId = target != null && target.m_6084_() ? target.m_19879_() : -1;
			if (targetId != -1 && this.lastCombatTargetId != targetId && this.m_20096_()) {
				Vec3 motion = this.m_20184_();
				this.m_20334_(motion.f_82479_ * 0.35D, Math.max(motion.f_82480_, 0.72D), motion.f_82481_ * 0.35D);
				this.f_19812_ = true;
			}
			this.lastCombatTargetId = targetId;

			// The flag stays on once set, even without a target; it is cleared only after the
			// flight goal's stop has turned it off, so the goal owns landing.
			boolean flying = targetId != -1 || this.isFlyingCombat();
			this.setFlyingCombat(flying);
			this.m_20242_(flying);

			// While grounded, attack state and flight animation are forced to defaults every tick,
			// so nothing set outside flight outlasts it.
			if (!flying) {
				this.useDefaultFlightAnim();
				this.setPerformingAttack(false);
				this.setCurrentKerAttack(KER_ATTACK_NONE);
				this.setKerAttackTick(0);
			}
		}
	}

	@Override
	public void m_7023_(Vec3 travelVector) {
		// In combat flight the Ker moves by its own velocity, then damps it by 0.91 and caps it at
		// 0.54; example: 0.42 becomes about 0.38 for the next tick.
		if (this.m_21515_() && this.isFlyingCombat()) {
			this.m_6478_(MoverType.SELF, this.m_20184_());
			Vec3 motion = this.m_20184_().m_82490_(0.91D);
			double max = 0.54D;
			if (motion.m_82556_() > max * max)
				motion = motion.m_82541_().m_82490_(max);
			this.m_20256_(motion);
		} else {
			super.m_7023_(travelVector);
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1.0F);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 100);
		builder = builder.m_22268_(Attributes.f_22284_, 30);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 48);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	/**
	 * Only acts when no one-shot animation is set: airborne or combat-flying loops the synced
	 * flight animation, a near-still grounded Ker (limb swing within ±0.15) idles, otherwise it
	 * walks.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (this.isFlyingCombat() || !this.m_20096_()) {
				event.getController().setAnimation(RawAnimation.begin().thenLoop(this.getFlightAnimName()));
				return PlayState.CONTINUE;
			}

			if (!event.isMoving() && (event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f)
					|| !this.m_20096_()) {
				event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));

				return PlayState.CONTINUE;
			}

			event.getController().setAnimation(RawAnimation.begin().thenLoop("walk"));
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	/**
	 * A new non-empty name resets the controller and plays it once; later calls leave it running
	 * until the controller reports stopped, then the name is set back to "empty" and the next call
	 * returns STOP.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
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
		// Counts death ticks and removes the entity with reason KILLED once 20 have passed.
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
		// Both controllers blend over 10 ticks; the movement one loops and the procedure one plays
		// one-shots, and only one of them returns CONTINUE at a time.
		data.add(new AnimationController<>(this, "movement", 10, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 10, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

}
