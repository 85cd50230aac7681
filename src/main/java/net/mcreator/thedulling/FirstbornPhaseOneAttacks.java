/*
 * Runs the boss's phase-one attacks as small per-instance state machines: start resets the
 * instance's fields and changes the firstborn's hover or radius, tick is called once per game tick
 * and returns whether the attack should keep running, and stop undoes what start changed. Each
 * attack counts its own ticks and fires tendrils, explosions, projectiles or damage at fixed tick
 * offsets through the firstborn's managed-attack hooks. Shared static helpers pick anchor points
 * by ray casts and block sampling, find ground for hover points, spawn aimed projectiles and play
 * sounds looked up by name. World effects happen only when the firstborn's level is a ServerLevel.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.mcreator.thedulling.entity.LightningOrbEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class FirstbornPhaseOneAttacks {
	/**
	 * Key of the mod's heretic damage type, turned into a DamageSource by hereticDamage each time
	 * a stab lands.
	 */
	private static final ResourceKey<DamageType> HERETIC_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "heretic_damage"));

	private FirstbornPhaseOneAttacks() {
	}

	/**
	 * start must run before the first tick, because it resets the counters and flags that let one
	 * instance be reused; tick does one step and returns false once the attack is over.
	 */
	public interface PhaseOneAttack {
		void start(FirstbornAvatarEntity firstborn);

		boolean tick(FirstbornAvatarEntity firstborn);

		void stop(FirstbornAvatarEntity firstborn);
	}

	/**
	 * Picks up to six nearby living non-player, non-ally targets when it starts, then sends one
	 * vortex tendril grab at them every 14 ticks, in order of the sort done in start.
	 */
	public static final class DevourTendrilsAttack implements PhaseOneAttack {
		private static final double SEARCH_RADIUS = 40.0D;
		private static final int MAX_TARGETS = 6;
		private static final int GRAB_INTERVAL_TICKS = 14;
		private static final int EXTEND_TICKS = 16;
		private static final int HOLD_TICKS = 2;
		private static final int RETRACT_TICKS = 38;

		private final List<LivingEntity> targets = new ArrayList<>();
		private int tick = 0;
		private int nextIndex = 0;
		/**
		 * Only a default; start always replaces it with a value computed from the number of
		 * targets found.
		 */
		private int duration = 30;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			this.tick = 0;
			this.nextIndex = 0;
			this.targets.clear();
			// The numeric id passed here differs per attack class, 1 through 6, alongside the same
			// idleconcealed animation name.
			firstborn.beginManagedFirstbornAttack(1, "idleconcealed");
			// On a non-server level the target list stays empty, and tick then returns false on
			// its first call anyway.
			if (!(firstborn.m_9236_() instanceof ServerLevel level)) {
				return;
			} else {
				// Nearest valid targets first, capped at six
				List<LivingEntity> found = level.m_6443_(LivingEntity.class, firstborn.m_20191_().m_82400_(40.0D),
						candidate -> isValidDevourTarget(firstborn, candidate));
				// Ascending sort on the m_20280_ value of each candidate measured from the
				// firstborn.
				found.sort(Comparator.comparingDouble(firstborn::m_20280_));
				Iterator<LivingEntity> entityIter = found.iterator();

				while (entityIter.hasNext()) {
					LivingEntity entity = entityIter.next();
					// Stopping at six keeps only the first six entries of the sorted list.
					if (targets.size() >= 6) {
						break;
					}

					targets.add(entity);
				}

				// 35 idle ticks, 14 per grab slot, plus extend, hold and retract of 16 + 2 + 38.
				// Three targets give 35 + 42 + 56 = 133; zero targets still give 91 ticks with no
				// grabs.
				this.duration = 35 + this.targets.size() * 14 + 16 + 2 + 38;
				// The hungry sound plays only when something will be devoured.
				if (!this.targets.isEmpty()) {
					FirstbornPhaseOneAttacks.playSound(level, FirstbornPhaseOneAttacks.entityCenter(firstborn), "hungryfirstborn", 2.0F, 0.9F + firstborn.m_217043_().m_188501_() * 0.2F);
				}

			}
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.m_9236_() instanceof ServerLevel)) {
				return false;
			} else {
				firstborn.tickManagedFirstbornAttack(this.tick);
				// Target i is grabbed once tick reaches i * 14, so three targets are grabbed at
				// ticks 0, 14 and 28; at most one grab starts per tick.
				if (this.nextIndex < this.targets.size() && this.tick >= this.nextIndex * 14) {
					LivingEntity target = this.targets.get(this.nextIndex);
					// Targets are checked again because they may have died or become invalid since
					// start; a skipped target still uses up its 14-tick slot, since nextIndex
					// advances either way.
					if (isValidDevourTarget(firstborn, target)) {
						// Extend 16, hold 2 and retract 38 ticks match the grab phases counted
						// into duration; 0.85 and 10.0 are passed through unchanged.
						FirstbornVortexTendrilManager.grabAndConsume(firstborn, target, 16, 2, 38, 0.85D, 10.0F);
					}

					++this.nextIndex;
				}

				++this.tick;
				// The comparison happens after the increment, so tick values 0 through duration
				// are all processed and the call that handles tick == duration returns false.
				return this.tick <= this.duration;
			}
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			this.targets.clear();
		}

		/**
		 * Rejects null, the firstborn itself, entities failing m_6084_ or passing m_213877_, every
		 * player, every other firstborn and every entity isDullAlly accepts.
		 */
		private static boolean isValidDevourTarget(FirstbornAvatarEntity firstborn, LivingEntity entity) {
			if (entity != null && entity != firstborn && entity.m_6084_() && !entity.m_213877_()) {
				if (entity instanceof Player) {
					return false;
				} else if (entity instanceof FirstbornAvatarEntity) {
					return false;
				} else {
					return !FirstbornPhaseOneAttacks.isDullAlly(entity);
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Pins the firstborn at a hover point, anchors four tendrils to the ground at tick 30, and
	 * fires a lightning orb every 10 ticks while those anchors are held.
	 */
	public static final class AnchorOrbBarrageAttack implements PhaseOneAttack {
		private static final int LOWER_TICKS = 30;
		private static final int EXTEND_TICKS = 18;
		private static final int HOLD_TICKS = 100;
		private static final int RETRACT_TICKS = 24;
		private static final int TOTAL_TICKS = 180;

		private int tick = 0;
		private boolean anchorsStarted = false;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			this.tick = 0;
			this.anchorsStarted = false;
			// At start the hover point sits 8 blocks above the ground found below the firstborn.
			this.hoverPoint = FirstbornPhaseOneAttacks.resolveHoverPoint(firstborn, 8.0D);
			firstborn.beginManagedFirstbornAttack(2, "idleconcealed");
			if (this.hoverPoint != null) {
				firstborn.setForcedWorldHoverPosition(this.hoverPoint);
			}

		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.m_9236_() instanceof ServerLevel level)) {
				return false;
			} else {
				firstborn.tickManagedFirstbornAttack(this.tick);
				if (this.hoverPoint == null) {
					this.hoverPoint = FirstbornPhaseOneAttacks.resolveHoverPoint(firstborn, 5.0D);
				}

				if (this.hoverPoint != null) {
					// Set again every tick so the firstborn stays at the same point for the whole
					// attack.
					firstborn.setForcedWorldHoverPosition(this.hoverPoint);
				}

				if (!this.anchorsStarted && this.tick >= 30) {
					this.anchorsStarted = true;
					// Each of the four rays is maxRadius + 6 = 19 blocks long; the tendrils take
					// 18 ticks to extend, hold for 100 and retract over 24.
					FirstbornPhaseOneAttacks.startRaycastAnchorTendrils(firstborn, level, 4, 6.0D, 13.0D, 18, 100, 24);
				}

				// Fire an orb every 10 ticks while the anchors are held
				int anchorStart = 48;
				int anchorEnd = anchorStart + 100;
				// anchorStart is 30 lowering ticks plus 18 extend ticks. Orbs fire at ticks 48,
				// 58, ... 138, which makes ten orbs, and stop before 148 when the hold ends.
				if (this.tick >= anchorStart && this.tick < anchorEnd && (this.tick - anchorStart) % 10 == 0) {
					FirstbornPhaseOneAttacks.shootLightningOrb(firstborn, level);
				}

				++this.tick;
				return this.tick <= 180;
			}
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			// Releases the forced hover so the firstborn moves freely again.
			firstborn.clearForcedWorldHoverPosition();
		}

		/**
		 * Kept between ticks and set in start; the same forced position is applied on every tick.
		 */
		private Vec3 hoverPoint = null;
	}

	/**
	 * Pulls the firstborn's orbit 5 blocks closer, plants up to three tendrils on block faces near
	 * the target on the first tick, and explodes every planted anchor once the tendrils have been
	 * held.
	 */
	public static final class TargetFaceAnchorExplosionAttack implements PhaseOneAttack {
		private static final int EXTEND_TICKS = 16;
		private static final int HOLD_TICKS = 30;
		private static final int RETRACT_TICKS = 9;
		private static final int TOTAL_TICKS = 63;

		private final List<Vec3> anchors = new ArrayList<>();
		private int tick = 0;
		private boolean anchorsStarted = false;
		private boolean exploded = false;
		/**
		 * Only a default; start overwrites it with the current preferred radius and stop restores
		 * it.
		 */
		private double oldRadius = 20.0D;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			this.tick = 0;
			this.anchorsStarted = false;
			this.exploded = false;
			this.anchors.clear();
			this.oldRadius = firstborn.preferredTargetXZRadius;
			// A radius of 20 becomes 15; a radius of 6 becomes 3 because of the lower clamp.
			firstborn.setTargetXZRadius(Math.max(3.0D, this.oldRadius - 5.0D));
			firstborn.randomizeHoverOffsetNow();
			firstborn.beginManagedFirstbornAttack(3, "idleconcealed");
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.m_9236_() instanceof ServerLevel level)) {
				return false;
			} else {
				firstborn.tickManagedFirstbornAttack(this.tick);
				if (!this.anchorsStarted) {
					this.anchorsStarted = true;
					// Without a target the search is centred on the firstborn's own m_20182_
					// point, without the half-height lift given to a target.
					LivingEntity target = firstborn.m_5448_();
					Vec3 targetPos = target == null ? firstborn.m_20182_()
							: target.m_20182_().m_82520_(0.0D, (double) target.m_20206_() * 0.5D, 0.0D);

					// Three attempts; a failed pick just leaves fewer anchors, and with none at
					// all no explosion happens at tick 46.
					for (int i = 0; i < 3; ++i) {
						Vec3 anchor = FirstbornPhaseOneAttacks.pickBlockFaceNearTarget(level, targetPos, firstborn);
						if (anchor != null) {
							this.anchors.add(anchor);
							FirstbornVortexTendrilManager.extendToPosition(firstborn, anchor, 16, 30, 9);
						}
					}
				}

				// Tick 46 is 16 extend ticks plus 30 hold ticks, when the tendril tips have been
				// held in place longest; the flag keeps this to a single volley.
				if (!this.exploded && this.tick >= 46) {
					this.exploded = true;
					Iterator<Vec3> anchorIter = this.anchors.iterator();

					while (anchorIter.hasNext()) {
						Vec3 anchor = anchorIter.next();
						// Power is 3 plus a random float from the firstborn's random source, once
						// per anchor.
						float power = 3.0F + firstborn.m_217043_().m_188501_();
						level.m_254849_(firstborn, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, power, Level.ExplosionInteraction.MOB);
					}
				}

				++this.tick;
				return this.tick <= 63;
			}
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			// Puts back the radius saved in start and picks a new hover offset.
			firstborn.setTargetXZRadius(this.oldRadius);
			firstborn.randomizeHoverOffsetNow();
			this.anchors.clear();
		}
	}

	/**
	 * Pins the firstborn 5 blocks above the ground, sends up to six tendrils to random ground
	 * points at tick 24, and detonates weaker explosions at every anchor when the hold ends.
	 */
	public static final class GroundBurstAnchorExplosionAttack implements PhaseOneAttack {
		private static final int LOWER_TICKS = 24;
		private static final int EXTEND_TICKS = 14;
		private static final int HOLD_TICKS = 20;
		private static final int RETRACT_TICKS = 9;
		private static final int TOTAL_TICKS = 75;

		private final List<Vec3> anchors = new ArrayList<>();
		private int tick = 0;
		private boolean anchorsStarted = false;
		private boolean exploded = false;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			this.tick = 0;
			this.anchorsStarted = false;
			this.exploded = false;
			this.anchors.clear();
			this.hoverPoint = FirstbornPhaseOneAttacks.resolveHoverPoint(firstborn, 5.0D);
			firstborn.beginManagedFirstbornAttack(4, "idleconcealed");
			if (this.hoverPoint != null) {
				firstborn.setForcedWorldHoverPosition(this.hoverPoint);
			}

		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.m_9236_() instanceof ServerLevel level)) {
				return false;
			} else {
				firstborn.tickManagedFirstbornAttack(this.tick);
				if (this.hoverPoint == null) {
					this.hoverPoint = FirstbornPhaseOneAttacks.resolveHoverPoint(firstborn, 5.0D);
				}

				if (this.hoverPoint != null) {
					firstborn.setForcedWorldHoverPosition(this.hoverPoint);
				}

				// The 24 lowering ticks pass before any tendril is sent.
				if (!this.anchorsStarted && this.tick >= 24) {
					this.anchorsStarted = true;

					for (int i = 0; i < 6; ++i) {
						// Each ray is 18 blocks long; misses are dropped, so anywhere from zero to
						// six anchors can result.
						Vec3 anchor = FirstbornPhaseOneAttacks.raycastRandomNearbyGroundAnchor(firstborn, level, 18.0D);
						if (anchor != null) {
							this.anchors.add(anchor);
							FirstbornVortexTendrilManager.extendToPosition(firstborn, anchor, 14, 20, 9);
						}
					}
				}

				// Tick 58 is 24 lowering ticks plus 14 extend ticks plus 20 hold ticks; the 9
				// retract ticks finish at 67, inside the 75-tick total.
				if (!this.exploded && this.tick >= 58) {
					this.exploded = true;
					Iterator<Vec3> anchorIter = this.anchors.iterator();

					while (anchorIter.hasNext()) {
						Vec3 anchor = anchorIter.next();
						// Power is 1 plus a random float, lower than the 3-based power of the
						// face-anchor attack.
						float power = 1.0F + firstborn.m_217043_().m_188501_();
						level.m_254849_(firstborn, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, power, Level.ExplosionInteraction.MOB);
					}
				}

				++this.tick;
				return this.tick <= 75;
			}
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			// Releases the hover and drops the anchors so a later start begins empty.
			firstborn.clearForcedWorldHoverPosition();
			this.anchors.clear();
		}

		/**
		 * Kept between ticks and set in start; the same forced position is applied on every tick.
		 */
		private Vec3 hoverPoint = null;
	}

	/**
	 * Records the target's mid-body point every 10 ticks and launches a tendril stab at that
	 * stored point 5 ticks later, so a target that keeps moving can dodge; each stab can deal 40
	 * damage once.
	 */
	public static final class DelayedTendrilStabAttack implements PhaseOneAttack {
		private static final int TOTAL_TICKS = 96;
		private static final int AIM_DELAY_TICKS = 5;
		private static final int STRIKE_INTERVAL_TICKS = 10;
		private static final int EXTEND_TICKS = 5;
		private static final int HOLD_TICKS = 1;
		private static final int RETRACT_TICKS = 12;
		private static final float DAMAGE = 40.0F;

		private final List<PendingStrike> strikes = new ArrayList<>();
		private int tick = 0;
		/**
		 * Only a default; start saves the firstborn's current preferred radius here and stop
		 * restores it.
		 */
		private double oldRadius = 20.0D;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			this.tick = 0;
			this.strikes.clear();
			this.oldRadius = firstborn.preferredTargetXZRadius;
			firstborn.setTargetXZRadius(Math.max(3.0D, this.oldRadius - 5.0D));
			firstborn.randomizeHoverOffsetNow();
			firstborn.beginManagedFirstbornAttack(5, "idleconcealed");
			if (firstborn.m_9236_() instanceof ServerLevel level) {
				FirstbornPhaseOneAttacks.playSound(level, FirstbornPhaseOneAttacks.entityCenter(firstborn), "hungryfirstborn", 2.0F, 0.9F + firstborn.m_217043_().m_188501_() * 0.2F);
			}

		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.m_9236_() instanceof ServerLevel level)) {
				return false;
			} else {
				firstborn.tickManagedFirstbornAttack(this.tick);
				LivingEntity target = firstborn.m_5448_();
				// Aim at where the target is now; the stab launches a few ticks later
				if (target != null && target.m_6084_() && this.tick % 10 == 0 && this.tick < 76) {
					Vec3 delayedAimPoint = target.m_20182_().m_82520_(0.0D, (double) target.m_20206_() * 0.5D, 0.0D);
					// An aim point taken at tick 20 launches at tick 25.
					this.strikes.add(new PendingStrike(delayedAimPoint, this.tick + 5));
				}

				Iterator<PendingStrike> strikeIter = this.strikes.iterator();

				// For each strike: launch it if due, test hits while unhit and aged 0 to 5, then
				// age it. The do-while skips the age step for strikes not yet launched, and the
				// method returns from inside the loop once the iterator is spent.
				while (true) {
					PendingStrike strike;
					do {
						if (!strikeIter.hasNext()) {
							// Pruning runs after the iteration, not during it. A strike is kept
							// until its age passes 20, beyond the 5 + 1 + 12 = 18 ticks its
							// tendril lasts.
							this.strikes.removeIf(finished -> finished.launched && finished.localAge > 20);
							++this.tick;
							return this.tick <= 96;
						}

						strike = strikeIter.next();
						if (!strike.launched && this.tick >= strike.launchTick) {
							strike.launched = true;
							// Age restarts at 0 so the hit test on this same tick sees the tip at
							// the firstborn's centre.
							strike.localAge = 0;
							FirstbornVortexTendrilManager.extendToPosition(firstborn, strike.aimPoint, 5, 1, 12);
						}

						// The 0 to 5 age window matches the 5 extend ticks, so only the moving tip
						// can hit and the hit flag stops repeat damage.
						if (strike.launched && !strike.hit && strike.localAge <= 5) {
							testStrikeHit(level, firstborn, strike);
						}
					} while (!strike.launched);

					++strike.localAge;
				}
			}
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			firstborn.setTargetXZRadius(this.oldRadius);
			firstborn.randomizeHoverOffsetNow();
			this.strikes.clear();
		}

		/**
		 * Tests against the firstborn's current target, not whatever was aimed at, and only when
		 * that target is a player that passes m_6084_ and fails both m_5833_ and m_7500_.
		 */
		private static void testStrikeHit(ServerLevel level, FirstbornAvatarEntity firstborn, PendingStrike strike) {
			LivingEntity target = firstborn.m_5448_();
			if (target instanceof Player player) {
				if (player.m_6084_() && !player.m_5833_() && !player.m_7500_()) {
					// Tendril tip position along the extend phase
					Vec3 root = FirstbornPhaseOneAttacks.entityCenter(firstborn);
					// At age 2, t = 0.4 and smoothstep gives 0.16 × 2.2 = 0.352, so the tip is
					// about 35% of the way from root to aim point.
					double progress = FirstbornPhaseOneAttacks.smooth((double) strike.localAge / 5.0D);
					Vec3 tip = FirstbornPhaseOneAttacks.lerpVec(root, strike.aimPoint, progress);
					// The target's box is grown by 0.55 on each side, so the tip only needs to
					// come close.
					if (target.m_20191_().m_82400_(0.55D).m_82390_(tip)) {
						strike.hit = true;
						target.m_6469_(FirstbornPhaseOneAttacks.hereticDamage(level, firstborn), 40.0F);
					}

				}
			}
		}

		/**
		 * Mutable per-strike state; aimPoint and launchTick are fixed at creation, while launched,
		 * hit and localAge change as ticks pass.
		 */
		private static final class PendingStrike {
			final Vec3 aimPoint;
			final int launchTick;
			boolean launched = false;
			boolean hit = false;
			int localAge = 0;

			PendingStrike(Vec3 aimPoint, int launchTick) {
				this.aimPoint = aimPoint;
				this.launchTick = launchTick;
			}
		}
	}

	/**
	 * Fires one burst of tortured soul projectiles at a player target on the first tick, then just
	 * runs out the remaining ticks of the animation.
	 */
	public static final class SoulSpreadAttack implements PhaseOneAttack {
		private static final int TOTAL_TICKS = 32;
		private static final double CONE_DEGREES = 60.0D;
		private static final double PROJECTILE_SPEED = 1.05D;

		private int tick = 0;
		private boolean fired = false;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			this.tick = 0;
			this.fired = false;
			firstborn.beginManagedFirstbornAttack(6, "idleconcealed");
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.m_9236_() instanceof ServerLevel level)) {
				return false;
			} else {
				firstborn.tickManagedFirstbornAttack(this.tick);
				// The fired flag limits the burst to one, even though tick runs 33 times.
				if (!this.fired) {
					this.fired = true;
					fireSoulSpread(firstborn, level);
				}

				++this.tick;
				return this.tick <= 32;
			}
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
		}

		private static void fireSoulSpread(FirstbornAvatarEntity firstborn, ServerLevel level) {
			LivingEntity target = firstborn.m_5448_();
			if (target instanceof Player player) {
				if (player.m_6084_() && !player.m_5833_() && !player.m_7500_()) {
					Vec3 origin = FirstbornPhaseOneAttacks.entityCenter(firstborn);
					Vec3 baseDirection = target.m_146892_().m_82546_(origin);
					// A near-zero vector would have no direction to normalize, so the burst is
					// dropped.
					if (baseDirection.m_82556_() < 1.0E-7D) {
						return;
					}

					baseDirection = baseDirection.m_82541_();
					level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12229_, SoundSource.HOSTILE, 2.0F, 0.2F + firstborn.m_217043_().m_188501_() * 0.1F);
					FirstbornPhaseOneAttacks.playSound(level, origin, "shadowexplosion", 2.0F, 0.9F + firstborn.m_217043_().m_188501_() * 0.2F);
					// If the entity type is not registered the burst stops here, after both sounds
					// have already played.
					EntityType<?> type = (EntityType) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("thedulling", "tortured_soul"));
					if (type == null) {
						return;
					}

					// 11 plus m_188503_(9) decides how many souls fly in this burst.
					int count = 11 + firstborn.m_217043_().m_188503_(9);

					for (int i = 0; i < count; ++i) {
						// A half-angle of 30 degrees gives the 60-degree cone; each soul draws its
						// own direction.
						Vec3 direction = FirstbornPhaseOneAttacks.randomDirectionInCone(firstborn, baseDirection, Math.toRadians(30.0D));
						FirstbornPhaseOneAttacks.spawnProjectileEntity(level, type, firstborn, origin, direction, 1.05D);
					}

				}
			}
		}
	}

	/**
	 * Fires one lightning orb toward a player target's m_146892_ point, spawning it 1.25 blocks
	 * ahead of the firstborn's centre along the aim.
	 */
	private static void shootLightningOrb(FirstbornAvatarEntity firstborn, ServerLevel level) {
		LivingEntity target = firstborn.m_5448_();
		if (target instanceof Player player) {
			if (player.m_6084_() && !player.m_5833_() && !player.m_7500_()) {
				Vec3 origin = entityCenter(firstborn);
				Vec3 aim = target.m_146892_().m_82546_(origin);
				if (aim.m_82556_() < 1.0E-7D) {
					return;
				}

				aim = aim.m_82541_();
				playSound(level, origin, "electricity", 2.0F, 0.88F + firstborn.m_217043_().m_188501_() * 0.24F);
				LightningOrbEntity.shoot(level, firstborn, origin.m_82549_(aim.m_82490_(1.25D)), aim);
			}
		}
	}

	/**
	 * Each tendril gets its own random downward ray of length maxRadius + 6; rays that hit nothing
	 * simply give no tendril.
	 */
	private static void startRaycastAnchorTendrils(FirstbornAvatarEntity firstborn, ServerLevel level, int count, double minRadius, double maxRadius, int extendTicks,
			int holdTicks, int retractTicks) {
		for (int i = 0; i < count; ++i) {
			Vec3 anchor = raycastRandomNearbyGroundAnchor(firstborn, level, maxRadius + 6.0D);
			if (anchor != null) {
				FirstbornVortexTendrilManager.extendToPosition(firstborn, anchor, extendTicks, holdTicks, retractTicks);
			}
		}

	}

	/**
	 * Returns a point just off a solid surface within a few blocks of targetPos, or null if both
	 * searches fail.
	 */
	private static Vec3 pickBlockFaceNearTarget(ServerLevel level, Vec3 targetPos, FirstbornAvatarEntity firstborn) {
		// First try short rays outward from the target, then fall back to sampling nearby solid blocks
		for (int attempt = 0; attempt < 20; ++attempt) {
			Vec3 direction = randomUnitVector(firstborn);
			Vec3 from = targetPos;
			Vec3 to = targetPos.m_82549_(direction.m_82490_(3.5D));
			BlockHitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, firstborn));
			if (hit.m_6662_() != HitResult.Type.MISS) {
				// The hit point is pushed 0.08 along the hit face's normal so the anchor sits just
				// off the surface.
				return hit.m_82450_().m_82549_(Vec3.m_82528_(hit.m_82434_().m_122436_()).m_82490_(0.08D));
			}
		}

		// The fallback samples blocks in a 6-block cube around targetPos, using the same three
		// state checks as findGroundAt.
		for (int attempt = 0; attempt < 30; ++attempt) {
			double x = targetPos.f_82479_ + randomRange(firstborn, -3.0D, 3.0D);
			double y = targetPos.f_82480_ + randomRange(firstborn, -3.0D, 3.0D);
			double z = targetPos.f_82481_ + randomRange(firstborn, -3.0D, 3.0D);
			BlockPos pos = BlockPos.m_274561_(x, y, z);
			BlockState state = level.m_8055_(pos);
			if (!state.m_60795_() && state.m_60819_().m_76178_() && !state.m_60812_(level, pos).m_83281_()) {
				return Vec3.m_82512_(pos).m_82520_(0.0D, 0.5D, 0.0D);
			}
		}

		return null;
	}

	/**
	 * Returns a point just off the first block hit by up to 24 random downward rays from the
	 * firstborn's centre, or null if every ray misses.
	 */
	private static Vec3 raycastRandomNearbyGroundAnchor(FirstbornAvatarEntity firstborn, ServerLevel level, double rayLength) {
		Vec3 origin = entityCenter(firstborn);

		for (int attempt = 0; attempt < 24; ++attempt) {
			double angle = firstborn.m_217043_().m_188500_() * 3.141592653589793D * 2.0D;
			// A draw of 0.5 gives outward 0.725 and down 0.775, which means a ray tilted about 47
			// degrees below horizontal.
			double outward = 0.35D + firstborn.m_217043_().m_188500_() * 0.75D;
			double down = 0.35D + firstborn.m_217043_().m_188500_() * 0.85D;
			// Y is always negative here, so every ray slopes downward before it is scaled to
			// rayLength.
			Vec3 direction = (new Vec3(Math.cos(angle) * outward, -down, Math.sin(angle) * outward)).m_82541_();
			BlockHitResult hit = level.m_45547_(new ClipContext(origin, origin.m_82549_(direction.m_82490_(rayLength)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, firstborn));
			if (hit.m_6662_() != HitResult.Type.MISS) {
				return hit.m_82450_().m_82549_(Vec3.m_82528_(hit.m_82434_().m_122436_()).m_82490_(0.08D));
			}
		}

		return null;
	}

	/**
	 * As written this never returns null. With ground found at Y 64 and a height of 8 it keeps the
	 * firstborn's X and Z and returns Y 72; without ground it returns the current position lowered
	 * by the height.
	 */
	private static Vec3 resolveHoverPoint(FirstbornAvatarEntity firstborn, double heightAboveGround) {
		if (firstborn.m_9236_() instanceof ServerLevel level) {
			// The ground search covers 96 blocks below the firstborn and about 33 above it.
			Vec3 below = findGroundBelow(level, firstborn.m_20182_(), 96);
			return below == null ? firstborn.m_20182_().m_82492_(0.0D, heightAboveGround, 0.0D)
					: new Vec3(firstborn.m_20185_(), below.f_82480_ + heightAboveGround, firstborn.m_20189_());
		} else {
			return firstborn.m_20182_();
		}
	}

	private static Vec3 findGroundBelow(ServerLevel level, Vec3 pos, int range) {
		return findGroundAt(level, pos.f_82479_, pos.f_82481_, pos.f_82480_, range);
	}

	/**
	 * Scans one block column from startY + 0.35 × range down to startY − range, clamped to the
	 * level's height limits, and returns the top face of the first block that passes the checks.
	 * With startY 100 and range 96 it scans from 133 to 4, so a solid block above startY is found
	 * before one below.
	 */
	private static Vec3 findGroundAt(ServerLevel level, double x, double z, double startY, int range) {
		int blockX = Mth.m_14107_(x);
		int blockZ = Mth.m_14107_(z);
		int top = Mth.m_14045_(Mth.m_14107_(startY + (double) range * 0.35D), level.m_141937_(), level.m_151558_() - 1);
		int bottom = Mth.m_14045_(Mth.m_14107_(startY - (double) range), level.m_141937_(), level.m_151558_() - 1);
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

		for (int y = top; y >= bottom; --y) {
			pos.m_122178_(blockX, y, blockZ);
			BlockState state = level.m_8055_(pos);
			if (!state.m_60795_() && state.m_60819_().m_76178_() && !state.m_60812_(level, pos).m_83281_()) {
				// Y + 1 puts the point on top of the found block, keeping the exact x and z passed
				// in.
				return new Vec3(x, (double) y + 1.0D, z);
			}
		}

		// No solid column found; fall back to a vertical ray cast
		Vec3 from = new Vec3(x, startY + 8.0D, z);
		Vec3 to = new Vec3(x, Math.max(level.m_141937_(), startY - (double) range), z);
		// No entity is passed to the clip context, unlike the other ray casts here.
		BlockHitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
		return hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : null;
	}

	/**
	 * Every firstborn counts as an ally; any other entity counts only if it has the DULL attribute
	 * with a value above zero.
	 */
	private static boolean isDullAlly(LivingEntity entity) {
		if (entity == null) {
			return false;
		} else if (entity instanceof FirstbornAvatarEntity) {
			return true;
		} else if (!entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) {
			return false;
		} else {
			return entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
		}
	}

	/**
	 * Lifts m_20182_ by half of m_20206_; the attacks use this point as the origin for tendrils,
	 * projectiles and sounds.
	 */
	private static Vec3 entityCenter(Entity entity) {
		return entity.m_20182_().m_82520_(0.0D, (double) entity.m_20206_() * 0.5D, 0.0D);
	}

	/**
	 * The damage type holder is looked up from the level's registry access on every call, and the
	 * same entity is passed as both sources.
	 */
	private static DamageSource hereticDamage(ServerLevel level, Entity source) {
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(HERETIC_DAMAGE), source, source);
	}

	/**
	 * Spawns one entity of the given type at origin, moving along direction at speed; zero-length
	 * directions and types that fail to create an entity are skipped without effect.
	 */
	private static void spawnProjectileEntity(ServerLevel level, EntityType<?> type, Entity owner, Vec3 origin, Vec3 direction, double speed) {
		if (direction.m_82556_() < 1.0E-7D) {
			return;
		}

		direction = direction.m_82541_();
		Entity entity = type.m_20615_(level);
		if (entity == null) {
			return;
		}

		entity.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
		// Projectiles get their owner and are launched through m_6686_ with zero spread; any other
		// entity just gets the velocity set.
		if (entity instanceof Projectile projectile) {
			if (owner != null) {
				projectile.m_5602_(owner);
			}

			projectile.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, (float) speed, 0.0F);
		} else {
			entity.m_20256_(direction.m_82490_(speed));
		}

		// Face the entity along its flight direction
		entity.m_146922_((float) (Mth.m_14136_(direction.f_82481_, direction.f_82479_) * 57.29577951308232D) - 90.0F);
		entity.m_146926_((float) (-(Mth.m_14136_(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)) * 57.29577951308232D)));
		entity.f_19812_ = true;
		// Added to the level only after position, motion and facing are all set.
		level.m_7967_(entity);
	}

	/**
	 * Builds a basis around forward and picks cosTheta uniformly between cos(max angle) and 1,
	 * which spreads directions evenly over the cone's cap. For 30 degrees cosTheta falls between
	 * about 0.866 and 1.
	 */
	private static Vec3 randomDirectionInCone(FirstbornAvatarEntity firstborn, Vec3 forward, double maxAngleRadians) {
		forward = forward.m_82541_();
		// Near-vertical forward vectors switch the helper to the X axis, because a cross product
		// of almost parallel vectors gives a near-zero right vector.
		Vec3 helper = Math.abs(forward.f_82480_) > 0.94D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
		Vec3 right = forward.m_82537_(helper).m_82541_();
		Vec3 up = right.m_82537_(forward).m_82541_();
		double cosMax = Math.cos(maxAngleRadians);
		double cosTheta = cosMax + firstborn.m_217043_().m_188500_() * (1.0D - cosMax);
		double sinTheta = Math.sqrt(Math.max(0.0D, 1.0D - cosTheta * cosTheta));
		double phi = firstborn.m_217043_().m_188500_() * 3.141592653589793D * 2.0D;
		return forward.m_82490_(cosTheta).m_82549_(right.m_82490_(Math.cos(phi) * sinTheta)).m_82549_(up.m_82490_(Math.sin(phi) * sinTheta)).m_82541_();
	}

	/**
	 * A uniform height in −1..1 and a uniform angle around the Y axis give points spread evenly
	 * over the unit sphere.
	 */
	private static Vec3 randomUnitVector(FirstbornAvatarEntity firstborn) {
		double y = randomRange(firstborn, -1.0D, 1.0D);
		double theta = firstborn.m_217043_().m_188500_() * 3.141592653589793D * 2.0D;
		double flat = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
		return (new Vec3(Math.cos(theta) * flat, y, Math.sin(theta) * flat)).m_82541_();
	}

	/**
	 * t is clamped first, so t = 0 returns a, t = 1 returns b, and values past either end never
	 * overshoot.
	 */
	private static Vec3 lerpVec(Vec3 a, Vec3 b, double t) {
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		return new Vec3(a.f_82479_ + (b.f_82479_ - a.f_82479_) * t, a.f_82480_ + (b.f_82480_ - a.f_82480_) * t, a.f_82481_ + (b.f_82481_ - a.f_82481_) * t);
	}

	// Smoothstep easing on a clamped 0..1 value
	private static double smooth(double t) {
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		return t * t * (3.0D - 2.0D * t);
	}

	/**
	 * Scales the random source's m_188500_ value into min..max; a value of 0.5 with −3 and 3 gives
	 * 0.
	 */
	private static double randomRange(FirstbornAvatarEntity firstborn, double min, double max) {
		return min + firstborn.m_217043_().m_188500_() * (max - min);
	}

	/**
	 * Looks up the sound by name in the mod's namespace; an unregistered name plays nothing and
	 * throws no error.
	 */
	private static void playSound(ServerLevel level, Vec3 pos, String soundName, float volume, float pitch) {
		SoundEvent sound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", soundName));
		if (sound == null) {
			return;
		}

		level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.HOSTILE, volume, pitch);
	}
}
