/*
 * Drives the Firstborn boss's later-phase combat on the server. Each call to tickPhaseTwo or
 * tickPhaseThree finds that Firstborn's state by UUID and does one of three things: advances the
 * running attack until its tick returns false, counts down a fixed cooldown, or builds the next
 * attack in strict rotation. Each attack object captures the Firstborn's hover settings in start,
 * reapplies its own each tick and puts the captured ones back in stop, so start, tick and stop
 * must run in that order on one instance. State lives in two static maps keyed by entity UUID. The
 * clear methods drop it whenever the phase gate or a valid player target is lost. Phase three also
 * makes a one-shot summon of two Keres leaders at half health, recorded in the Firstborn's
 * persistent data, and cleanupPhaseThreeHalfHealthSummons discards those leaders again.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.entity.EnergyVortexEntity;
import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.mcreator.thedulling.entity.HypernovaCoreEntity;
import net.mcreator.thedulling.entity.LightningOrbEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.world.DarkEnergyAttackManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side loop for Firstborn phase 2 and phase 3.
 *
 * Phase 2 cycles through four attacks:
 * Nullifier Collapse rain, Spiral Lightning Orb stream, Energy Vortex summon, and Hypernova Core barrage.
 *
 * Phase 3 cycles through five attacks:
 * Universe Beam while hidden, Dark Lance volley, Fast Hypernova Cores, Lightning Orb rings,
 * and Dark Energy air strikes. Once below half health it also summons two Keres leaders.
 */
public final class FirstbornLaterPhaseAttackCycleManager {

	/**
	 * Ticks spent idle between one attack ending and the next starting. The same value seeds a
	 * fresh state's cooldown, so the first attack also waits: 35 decrements, then the start on the
	 * 36th call.
	 */
	private static final int PHASE_2_BETWEEN_ATTACK_COOLDOWN = 35;
	/**
	 * Phase 3 gap between attacks, counted the same way: 25 decrements, then the start on the 26th
	 * call.
	 */
	private static final int PHASE_3_BETWEEN_ATTACK_COOLDOWN = 25;

	/**
	 * Modulus for the phase 2 rotation. It must equal the number of cases in
	 * createNextPhaseTwoAttack, since any index at or above 3 falls through to the Hypernova
	 * default.
	 */
	private static final int PHASE_2_ATTACK_COUNT = 4;
	/**
	 * Modulus for the phase 3 rotation. It must match the five cases in
	 * createNextPhaseThreeAttack, where index 4 and above reach the air-strike default.
	 */
	private static final int PHASE_3_ATTACK_COUNT = 5;


	/**
	 * Persistent-data flag that locks the half-health summon once set.
	 * cleanupPhaseThreeHalfHealthSummons never clears it, so the summon fires at most once while
	 * the flag survives on the Firstborn.
	 */
	private static final String TAG_PHASE_3_HALF_MINIONS_SUMMONED = "FirstbornPhase3HalfMinionsSummoned";
	/**
	 * UUID tags on the Firstborn for the two spawned leaders, read back by
	 * cleanupPhaseThreeHalfHealthSummons.
	 */
	private static final String TAG_PHASE_3_LEFT_LEADER_UUID = "FirstbornPhase3LeftKeresLeaderUUID";
	private static final String TAG_PHASE_3_RIGHT_LEADER_UUID = "FirstbornPhase3RightKeresLeaderUUID";
	/**
	 * Written into each leader's own persistent data and pointing back at its Firstborn, so the
	 * cleanup scan can find leaders whose UUID was not tracked.
	 */
	private static final String TAG_PHASE_3_LEADER_OWNER_UUID = "FirstbornPhase3LeaderOwnerUUID";

	/**
	 * Per-Firstborn cycle state keyed by entity UUID, in a static map shared by every Firstborn.
	 * It is held only in memory, and an entry lasts until clearPhaseTwo or clearFirstborn removes
	 * it.
	 */
	private static final Map<UUID, LaterPhaseAttackState> PHASE_2_STATES = new HashMap<>();
	/**
	 * Kept apart from the phase 2 map so the two rotations and cooldowns never share an index;
	 * clearFirstborn empties both.
	 */
	private static final Map<UUID, LaterPhaseAttackState> PHASE_3_STATES = new HashMap<>();

	/**
	 * Static-only holder; never instantiated.
	 */
	private FirstbornLaterPhaseAttackCycleManager() {
	}

	/**
	 * Advances phase 2 by one step. It first bails out on the client or for dead or removed
	 * entities, and tears down if the phase gate or the target fails. Otherwise it does exactly
	 * one of three things: ticks the running attack, counts down the cooldown, or starts the next
	 * attack.
	 */
	public static void tickPhaseTwo(FirstbornAvatarEntity firstborn) {
		if (firstborn == null || firstborn.level().isClientSide || !firstborn.isAlive() || firstborn.isRemoved())
			return;

		if (!FirstbornPhaseManager.isReadyForPhaseTwoAttacks(firstborn)) {
			clearPhaseTwo(firstborn);
			return;
		}

		LivingEntity target = firstborn.getTarget();
		if (!isValidPlayerTarget(target)) {
			clearPhaseTwo(firstborn);
			return;
		}

		// State is created lazily on the first eligible call, so the starting cooldown runs before
		// the first attack.
		LaterPhaseAttackState state = PHASE_2_STATES.computeIfAbsent(firstborn.getUUID(),
				uuid -> new LaterPhaseAttackState(PHASE_2_BETWEEN_ATTACK_COOLDOWN));

		if (state.activeAttack != null) {
			// tick returns false both when the attack's time runs out and when it aborts early
			// because there is no ServerLevel or no valid target; both paths get the same
			// teardown.
			boolean stillRunning = state.activeAttack.tick(firstborn);
			if (!stillRunning) {
				// stop restores the hover values captured in start before the phase-wide default
				// hover and idle animation are applied.
				state.activeAttack.stop(firstborn);
				FirstbornPhaseManager.resetLeashActiveIfPresent(firstborn);
				state.activeAttack = null;
				// Cooldown is reset only here, when an attack finishes. The return below means the
				// countdown begins on the next call.
				state.cooldown = PHASE_2_BETWEEN_ATTACK_COOLDOWN;
				firstborn.endManagedFirstbornAttack();
				firstborn.applyDefaultHoverForCurrentPhase();
				firstborn.useDefaultIdleAnim();
			}
			return;
		}

		if (state.cooldown > 0) {
			state.cooldown--;
			return;
		}

		// Reached only when no attack runs and the cooldown is 0. The new attack's first tick
		// happens on the next call, not this one.
		state.activeAttack = createNextPhaseTwoAttack(state);
		state.activeAttack.start(firstborn);
	}

	/**
	 * Same flow as tickPhaseTwo, using the phase 3 map and rotation plus the half-health summon
	 * check. Unlike phase 2, ending an attack does not call applyDefaultHoverForCurrentPhase.
	 */
	public static void tickPhaseThree(FirstbornAvatarEntity firstborn) {
		if (firstborn == null || firstborn.level().isClientSide || !firstborn.isAlive() || firstborn.isRemoved())
			return;

		if (!FirstbornPhaseManager.isReadyForPhaseThreeAttacks(firstborn)) {
			clearPhaseThree(firstborn);
			return;
		}

		LivingEntity target = firstborn.getTarget();
		if (!isValidPlayerTarget(target)) {
			clearPhaseThree(firstborn);
			return;
		}

		// Checked on every eligible tick before the attack state is touched, so the summon can
		// fire in the middle of an attack or a cooldown.
		tryTriggerPhaseThreeHalfHealthSummon(firstborn, target);

		LaterPhaseAttackState state = PHASE_3_STATES.computeIfAbsent(firstborn.getUUID(),
				uuid -> new LaterPhaseAttackState(PHASE_3_BETWEEN_ATTACK_COOLDOWN));

		if (state.activeAttack != null) {
			boolean stillRunning = state.activeAttack.tick(firstborn);
			if (!stillRunning) {
				state.activeAttack.stop(firstborn);
				FirstbornPhaseManager.resetLeashActiveIfPresent(firstborn);
				state.activeAttack = null;
				state.cooldown = PHASE_3_BETWEEN_ATTACK_COOLDOWN;
				firstborn.endManagedFirstbornAttack();
				firstborn.useDefaultIdleAnim();
			}
			return;
		}

		if (state.cooldown > 0) {
			state.cooldown--;
			return;
		}

		state.activeAttack = createNextPhaseThreeAttack(state);
		state.activeAttack.start(firstborn);
	}

	/**
	 * Drops both phases' state for one Firstborn and stops whichever attack was running.
	 */
	public static void clearFirstborn(FirstbornAvatarEntity firstborn) {
		clearPhaseTwo(firstborn);
		clearPhaseThree(firstborn);
	}

	/**
	 * Removes the entry first, then stops the attack only if one was running. A Firstborn that was
	 * only cooling down gets no teardown calls, and a missing entry is a no-op. With the entry
	 * gone, the next eligible tick rebuilds state with a fresh cooldown and index -1, so the
	 * rotation restarts at the first attack.
	 */
	private static void clearPhaseTwo(FirstbornAvatarEntity firstborn) {
		if (firstborn == null)
			return;

		LaterPhaseAttackState removed = PHASE_2_STATES.remove(firstborn.getUUID());
		if (removed != null && removed.activeAttack != null) {
			removed.activeAttack.stop(firstborn);
			FirstbornPhaseManager.resetLeashActiveIfPresent(firstborn);
			firstborn.endManagedFirstbornAttack();
			firstborn.applyDefaultHoverForCurrentPhase();
			firstborn.useDefaultIdleAnim();
		}
	}

	/**
	 * Phase 3 counterpart with the same rules, minus the default-hover call.
	 */
	private static void clearPhaseThree(FirstbornAvatarEntity firstborn) {
		if (firstborn == null)
			return;

		LaterPhaseAttackState removed = PHASE_3_STATES.remove(firstborn.getUUID());
		if (removed != null && removed.activeAttack != null) {
			removed.activeAttack.stop(firstborn);
			FirstbornPhaseManager.resetLeashActiveIfPresent(firstborn);
			firstborn.endManagedFirstbornAttack();
			firstborn.useDefaultIdleAnim();
		}
	}

	/**
	 * Steps the index before choosing, so the initial -1 makes the first attack index 0. Rotation:
	 * 0 Nullifier rain, 1 spiral stream, 2 vortex summon, 3 Hypernova, then (3 + 1) % 4 = 0 again.
	 */
	private static LaterPhaseAttack createNextPhaseTwoAttack(LaterPhaseAttackState state) {
		state.nextAttackIndex = (state.nextAttackIndex + 1) % PHASE_2_ATTACK_COUNT;

		return switch (state.nextAttackIndex) {
			case 0 -> new PhaseTwoNullifierRainAttack();
			case 1 -> new PhaseTwoSpiralOrbStreamAttack();
			case 2 -> new PhaseTwoVortexSummonAttack();
			default -> new PhaseTwoHypernovaCoreAttack();
		};
	}

	/**
	 * Same stepping over five: -1 becomes 0 Universe Beam, then 1 Dark Lance, 2 fast Hypernova, 3
	 * orb rings, 4 air strikes, then back to 0.
	 */
	private static LaterPhaseAttack createNextPhaseThreeAttack(LaterPhaseAttackState state) {
		state.nextAttackIndex = (state.nextAttackIndex + 1) % PHASE_3_ATTACK_COUNT;

		return switch (state.nextAttackIndex) {
			case 0 -> new PhaseThreeUniverseBeamHideAttack();
			case 1 -> new PhaseThreeDarkLanceVolleyAttack();
			case 2 -> new PhaseThreeFastHypernovaCoreAttack();
			case 3 -> new PhaseThreeLightningOrbRingAttack();
			default -> new PhaseThreeDarkEnergyAirStrikeAttack();
		};
	}

	/**
	 * A null or non-player target fails the instanceof test. Players in creative or spectator mode
	 * also fail, which makes the phase tick drop the whole state.
	 */
	private static boolean isValidPlayerTarget(LivingEntity target) {
		return target instanceof Player player && player.isAlive() && !player.isSpectator()
				&& !player.isCreative();
	}

	/**
	 * Contract for one attack run: start once, then tick once per call until it returns false,
	 * then stop. The rotation creates a fresh instance for every run, so per-run fields are never
	 * carried over.
	 */
	private interface LaterPhaseAttack {
		void start(FirstbornAvatarEntity firstborn);

		boolean tick(FirstbornAvatarEntity firstborn);

		void stop(FirstbornAvatarEntity firstborn);
	}

	/**
	 * Mutable per-Firstborn cycle state: the running attack or null, the remaining cooldown ticks,
	 * and the last rotation index used (-1 before any attack).
	 */
	private static final class LaterPhaseAttackState {
		LaterPhaseAttack activeAttack = null;
		int cooldown;
		int nextAttackIndex = -1;

		LaterPhaseAttackState(int startingCooldown) {
			this.cooldown = startingCooldown;
		}
	}

	/**
	 * Phase 2 attack. Rains Nullifier Collapses around the target at short random intervals.
	 */
	private static final class PhaseTwoNullifierRainAttack implements LaterPhaseAttack {
		/**
		 * 80 ticks in total: 20 ticks of repositioning with the default idle animation, then 60 of
		 * casting.
		 */
		private static final int ADJUST_TICKS = 20;
		private static final int CAST_TICKS = 60;
		private static final int TOTAL_TICKS = ADJUST_TICKS + CAST_TICKS;

		/**
		 * Added to the Firstborn's preferred hover radius and height for the attack; for example,
		 * 30 and 6 become 40 and 11.
		 */
		private static final double EXTRA_XZ_RADIUS = 10.0;
		private static final double EXTRA_Y_OFFSET = 5.0;
		/**
		 * Collapse positions fall within a 12-block disc around the target and up to 3 blocks
		 * above or below its mid-height.
		 */
		private static final double TARGET_HORIZONTAL_RADIUS = 12.0;
		private static final double TARGET_VERTICAL_HALF_RANGE = 3.0;

		private int tick = 0;
		private int nextNullifierTick = ADJUST_TICKS;
		/**
		 * Placeholder defaults. start always overwrites both with the Firstborn's current
		 * preferred values, which stop then restores.
		 */
		private double oldXZRadius = 30.0;
		private double oldYOffset = 6.0;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			tick = 0;
			nextNullifierTick = ADJUST_TICKS;
			oldXZRadius = firstborn.preferredTargetXZRadius;
			oldYOffset = firstborn.preferredTargetYOffset;

			firstborn.beginManagedFirstbornAttack(20, "idle");
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, oldYOffset + EXTRA_Y_OFFSET);
			firstborn.randomizeHoverOffsetNow();
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.level() instanceof ServerLevel level))
				return false;

			LivingEntity target = firstborn.getTarget();
			if (!isValidPlayerTarget(target))
				return false;

			firstborn.tickManagedFirstbornAttack(tick);
			// Reapplied every tick from the values captured in start rather than compounded, so
			// the radius stays at old + 10 however many ticks run.
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, oldYOffset + EXTRA_Y_OFFSET);

			if (tick >= ADJUST_TICKS) {
				firstborn.useCastingIdleAnim();

				// The first collapse lands on tick 20, and each next one 5 to 8 ticks later (5 +
				// nextInt(4)). The 60-tick cast therefore gives 8 collapses at the slowest (20,
				// 28, ..., 76) and 12 at the fastest (20, 25, ..., 75).
				if (tick >= nextNullifierTick) {
					Vec3 pos = randomPositionAroundTarget(firstborn, target, TARGET_HORIZONTAL_RADIUS,
							TARGET_VERTICAL_HALF_RANGE);
					NullifierCollapseAttackHelper.start(level, firstborn, pos);
					nextNullifierTick = tick + 5 + firstborn.getRandom().nextInt(4);
				}
			} else {
				firstborn.useDefaultIdleAnim();
			}

			tick++;
			// Incrementing before the check makes ticks 0 through 79 run, 80 calls in total.
			return tick < TOTAL_TICKS;
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			// Restores the pre-attack hover values. This runs both on a normal finish and when the
			// attack is cleared early.
			firstborn.setHoverParameters(oldXZRadius, oldYOffset);
			firstborn.randomizeHoverOffsetNow();
		}
	}

	/**
	 * Phase 2 attack. Rapid spiral curve projectile stream.
	 */
	private static final class PhaseTwoSpiralOrbStreamAttack implements LaterPhaseAttack {
		/**
		 * 100 ticks in total: 20 of repositioning, then 80 of firing.
		 */
		private static final int ADJUST_TICKS = 20;
		private static final int CAST_TICKS = 80;
		private static final int TOTAL_TICKS = ADJUST_TICKS + CAST_TICKS;

		/**
		 * The Firstborn backs off 15 blocks beyond its usual radius and uses a height offset of 0
		 * for the whole attack.
		 */
		private static final double EXTRA_XZ_RADIUS = 15.0;
		private static final double TARGET_LEVEL_Y_OFFSET = 0.0;
		/**
		 * Each shot's direction is the unit aim vector plus a sideways offset of length 0.24,
		 * turned 0.82 radians further per shot. Shots therefore trace a cone about atan(0.24),
		 * roughly 13.5 degrees, off the aim line.
		 */
		private static final double SPIRAL_TILT = 0.24;
		private static final double SPIRAL_ANGLE_STEP = 0.82;

		private int tick = 0;
		private int nextShotTick = ADJUST_TICKS;
		/**
		 * Counts shots across the whole run and drives the spiral angle.
		 */
		private int shotIndex = 0;
		private double oldXZRadius = 30.0;
		private double oldYOffset = 6.0;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			tick = 0;
			nextShotTick = ADJUST_TICKS;
			shotIndex = 0;
			oldXZRadius = firstborn.preferredTargetXZRadius;
			oldYOffset = firstborn.preferredTargetYOffset;

			firstborn.beginManagedFirstbornAttack(21, "idle");
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, TARGET_LEVEL_Y_OFFSET);
			firstborn.randomizeHoverOffsetNow();
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.level() instanceof ServerLevel level))
				return false;

			LivingEntity target = firstborn.getTarget();
			if (!isValidPlayerTarget(target))
				return false;

			firstborn.tickManagedFirstbornAttack(tick);
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, TARGET_LEVEL_Y_OFFSET);

			if (tick >= ADJUST_TICKS) {
				firstborn.useCastingIdleAnim();

				if (tick >= nextShotTick) {
					shootSpiralLightningOrb(level, firstborn, target, shotIndex);
					shotIndex++;

					// The interval depends on time into the cast. Traced: shots at cast ticks 0,
					// 4, ..., 28 (8 shots), then 32, 35, ..., 59 (10), then 62, 64, ..., 78 (9),
					// for 27 shots in the 80-tick cast.
					int castElapsed = tick - ADJUST_TICKS;
					nextShotTick = tick + getShotInterval(castElapsed);
				}
			} else {
				firstborn.useDefaultIdleAnim();
			}

			tick++;
			return tick < TOTAL_TICKS;
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			firstborn.setHoverParameters(oldXZRadius, oldYOffset);
			firstborn.randomizeHoverOffsetNow();
		}

		/**
		 * Fires faster as the cast goes on: every 4 ticks for the first 30 cast ticks, every 3
		 * until cast tick 60, then every 2.
		 */
		private static int getShotInterval(int castElapsed) {
			if (castElapsed >= 60)
				return 2;
			if (castElapsed >= 30)
				return 3;
			return 4;
		}

		/**
		 * Builds an orthonormal frame around the aim line and tilts the shot around it.
		 */
		private static void shootSpiralLightningOrb(ServerLevel level, FirstbornAvatarEntity firstborn,
				LivingEntity target, int shotIndex) {
			Vec3 origin = firstbornCenter(firstborn);
			Vec3 targetPos = targetCenter(target);
			Vec3 forward = targetPos.subtract(origin);

			// Fallbacks for a target sitting at the Firstborn's center: first the look vector,
			// then +Z, so normalize never sees a zero vector.
			if (forward.lengthSqr() < 1.0E-7)
				forward = firstborn.getLookAngle();
			if (forward.lengthSqr() < 1.0E-7)
				forward = new Vec3(0.0, 0.0, 1.0);

			forward = forward.normalize();

			// Horizontal perpendicular to forward. It is zero when forward points straight up or
			// down, hence the +X fallback.
			Vec3 right = new Vec3(-forward.z, 0.0, forward.x);
			if (right.lengthSqr() < 1.0E-7)
				right = new Vec3(1.0, 0.0, 0.0);
			else
				right = right.normalize();

			// right and forward are unit and perpendicular, so their cross product is unit too;
			// the normalize only guards rounding.
			Vec3 up = right.cross(forward);
			if (up.lengthSqr() < 1.0E-7)
				up = new Vec3(0.0, 1.0, 0.0);
			else
				up = up.normalize();

			// Example: shot 2 has angle 1.64 rad, giving an offset of about right × -0.017 + up ×
			// 0.239, so it leans almost entirely along up.
			double angle = shotIndex * SPIRAL_ANGLE_STEP;
			Vec3 spiralOffset = right.scale(Math.cos(angle) * SPIRAL_TILT)
					.add(up.scale(Math.sin(angle) * SPIRAL_TILT));

			Vec3 shotDirection = forward.add(spiralOffset);
			// The offset is at most 0.24 long against a unit forward, so the sum cannot be zero;
			// the check only guards the normalize.
			if (shotDirection.lengthSqr() < 1.0E-7)
				shotDirection = forward;
			else
				shotDirection = shotDirection.normalize();

			// Orbs spawn near the vortex edge at 90% of the vortex radius, never under 2.5 blocks;
			// a radius of 5 gives 4.5.
			double muzzleDistance = Math.max(2.5, firstborn.getVortexRadius() * 0.90);
			Vec3 muzzle = origin.add(shotDirection.scale(muzzleDistance));

			LightningOrbEntity.shoot(level, firstborn, muzzle, shotDirection);
		}
	}

	/**
	 * Phase 2 ability. Summons the real Energy Vortex entity at the Firstborn's position.
	 */
	private static final class PhaseTwoVortexSummonAttack implements LaterPhaseAttack {
		/**
		 * The attack lasts 40 ticks, and the vortex appears on the last one.
		 */
		private static final int SUMMON_TICKS = 40;
		private static final double SUMMON_XZ_RADIUS = 10.0;
		private static final double TARGET_LEVEL_Y_OFFSET = 0.0;
		/**
		 * Passed to the vortex's setup as life ticks, height and radius, together with the
		 * Firstborn's UUID.
		 */
		private static final int VORTEX_LIFE_TICKS = 220;
		private static final float VORTEX_HEIGHT = 28.0F;
		private static final float VORTEX_RADIUS = 5.5F;

		private int tick = 0;
		private boolean spawned = false;
		private double oldXZRadius = 30.0;
		private double oldYOffset = 6.0;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			tick = 0;
			spawned = false;
			oldXZRadius = firstborn.preferredTargetXZRadius;
			oldYOffset = firstborn.preferredTargetYOffset;

			firstborn.beginManagedFirstbornAttack(22, "idleconcealed");
			firstborn.setHoverParameters(SUMMON_XZ_RADIUS, TARGET_LEVEL_Y_OFFSET);
			firstborn.randomizeHoverOffsetNow();

			if (firstborn.level() instanceof ServerLevel level) {
				// Pitch varies randomly between 0.9 and 1.1.
				FirstbornLaterPhaseAttackCycleManager.playSound(level, firstbornCenter(firstborn), "hungryfirstborn", 2.0F,
						0.9F + firstborn.getRandom().nextFloat() * 0.2F);
			}
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.level() instanceof ServerLevel level))
				return false;

			LivingEntity target = firstborn.getTarget();
			if (!isValidPlayerTarget(target))
				return false;

			firstborn.tickManagedFirstbornAttack(tick);
			firstborn.useConcealedIdleAnim();
			firstborn.setHoverParameters(SUMMON_XZ_RADIUS, TARGET_LEVEL_Y_OFFSET);

			// True only on tick 39, the same call that then returns false. If the target becomes
			// invalid earlier, the attack ends with no vortex.
			if (!spawned && tick >= SUMMON_TICKS - 1) {
				spawned = true;
				spawnEnergyVortex(level, firstborn);
			}

			tick++;
			return tick < SUMMON_TICKS;
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			firstborn.setHoverParameters(oldXZRadius, oldYOffset);
			firstborn.randomizeHoverOffsetNow();
		}

		/**
		 * Placed at the Firstborn's feet position with its yaw and zero pitch.
		 */
		private static void spawnEnergyVortex(ServerLevel level, FirstbornAvatarEntity firstborn) {
			EnergyVortexEntity vortex = new EnergyVortexEntity(ThedullingModEntities.ENERGY_VORTEX.get(), level);
			Vec3 pos = firstborn.position();
			vortex.moveTo(pos.x, pos.y, pos.z, firstborn.getYRot(), 0.0F);
			vortex.setup(VORTEX_LIFE_TICKS, VORTEX_HEIGHT, VORTEX_RADIUS, firstborn.getUUID());
			level.addFreshEntity(vortex);
		}
	}

	/**
	 * Phase 2 attack. Hypernova Core barrage at phase-2 difficulty.
	 */
	private static final class PhaseTwoHypernovaCoreAttack implements LaterPhaseAttack {
		/**
		 * 80 ticks: 20 of repositioning, then 60 of casting.
		 */
		private static final int ADJUST_TICKS = 20;
		private static final int CAST_TICKS = 60;
		private static final int TOTAL_TICKS = ADJUST_TICKS + CAST_TICKS;

		private static final double EXTRA_XZ_RADIUS = 20.0;
		/**
		 * Scale applied to the unit aim direction to form the core's launch velocity; the phase 3
		 * version uses the same value.
		 */
		private static final double HYPERNOVA_SPEED = 0.72;

		private int tick = 0;
		private int coresFired = 0;
		private double oldXZRadius = 30.0;
		private double oldYOffset = 6.0;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			tick = 0;
			coresFired = 0;
			oldXZRadius = firstborn.preferredTargetXZRadius;
			oldYOffset = firstborn.preferredTargetYOffset;

			firstborn.beginManagedFirstbornAttack(23, "idle");
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, oldYOffset);
			firstborn.randomizeHoverOffsetNow();

			if (firstborn.level() instanceof ServerLevel level) {
				FirstbornLaterPhaseAttackCycleManager.playSound(level, firstbornCenter(firstborn), "firstbornhyper", 2.0F,
						0.9F + firstborn.getRandom().nextFloat() * 0.2F);
			}
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.level() instanceof ServerLevel level))
				return false;

			LivingEntity target = firstborn.getTarget();
			if (!isValidPlayerTarget(target))
				return false;

			firstborn.tickManagedFirstbornAttack(tick);
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, oldYOffset);

			if (tick >= ADJUST_TICKS) {
				firstborn.useCastingIdleAnim();

				int castElapsed = tick - ADJUST_TICKS;

				// Cores fire at cast ticks 0, 20 and 40 (attack ticks 20, 40 and 60). coresFired
				// both counts the shots and sets the next threshold.
				if (coresFired < 3 && castElapsed >= coresFired * 20) {
					fireHypernovaCore(level, firstborn, target);
					coresFired++;
				}
			} else {
				firstborn.useDefaultIdleAnim();
			}

			tick++;
			return tick < TOTAL_TICKS;
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			firstborn.setHoverParameters(oldXZRadius, oldYOffset);
			firstborn.randomizeHoverOffsetNow();
		}

		/**
		 * Aims from the Firstborn's center at the target's center and spawns the core just outside
		 * the vortex.
		 */
		private static void fireHypernovaCore(ServerLevel level, FirstbornAvatarEntity firstborn, LivingEntity target) {
			Vec3 origin = firstbornCenter(firstborn);
			Vec3 targetPos = targetCenter(target);
			Vec3 direction = targetPos.subtract(origin);

			if (direction.lengthSqr() < 1.0E-7)
				direction = firstborn.getLookAngle();
			if (direction.lengthSqr() < 1.0E-7)
				direction = new Vec3(0.0, 0.0, 1.0);

			direction = direction.normalize();

			// 105% of the vortex radius with a 3-block minimum; for example, a radius of 4 gives
			// 4.2.
			double muzzleDistance = Math.max(3.0, firstborn.getVortexRadius() * 1.05);
			Vec3 spawnPos = origin.add(direction.scale(muzzleDistance));

			HypernovaCoreEntity core = new HypernovaCoreEntity(level, firstborn);
			// Yaw in degrees from atan2(x, z); for example, direction (1, 0, 0) gives 90.
			core.moveTo(spawnPos.x, spawnPos.y, spawnPos.z,
					(float) (Mth.atan2(direction.x, direction.z) * (180.0 / Math.PI)), 0.0F);
			core.setLaunchVelocity(direction.scale(HYPERNOVA_SPEED));
			level.addFreshEntity(core);
		}
	}

	/**
	 * Phase 3 attack. Firstborn conceals itself and shrinks its vortex while repositioning,
	 * then starts the Universe Beam and waits 500 ticks.
	 */
	private static final class PhaseThreeUniverseBeamHideAttack implements LaterPhaseAttack {
		/**
		 * 550 ticks: 50 to hide and reposition, then the beam starts and the attack holds for 500
		 * more.
		 */
		private static final int REPOSITION_TICKS = 50;
		private static final int WAIT_AFTER_BEAM_START_TICKS = 500;
		private static final int TOTAL_TICKS = REPOSITION_TICKS + WAIT_AFTER_BEAM_START_TICKS;

		private static final double EXTRA_XZ_RADIUS = 40.0;
		private static final double TARGET_LEVEL_Y_OFFSET = 0.0;
		/**
		 * The vortex shrinks to 0.1 over the 50 repositioning ticks and grows back over 30 ticks
		 * in stop.
		 */
		private static final float HIDDEN_VORTEX_RADIUS = 0.1F;
		private static final int VORTEX_SHRINK_TICKS = REPOSITION_TICKS;
		private static final int VORTEX_RESTORE_TICKS = 30;

		private int tick = 0;
		private boolean beamStarted = false;
		private double oldXZRadius = 32.0;
		private double oldYOffset = 7.0;
		private float oldVortexRadius = 5.0F;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			tick = 0;
			beamStarted = false;
			oldXZRadius = firstborn.preferredTargetXZRadius;
			oldYOffset = firstborn.preferredTargetYOffset;
			// The 0.1 floor keeps the radius restored in stop from falling below the hidden size,
			// even if the vortex was already smaller.
			oldVortexRadius = Math.max(HIDDEN_VORTEX_RADIUS, firstborn.getVortexRadius());

			firstborn.beginManagedFirstbornAttack(30, "idleconcealed");
			firstborn.useConcealedIdleAnim();
			firstborn.setVortexRadiusOverTime(HIDDEN_VORTEX_RADIUS, VORTEX_SHRINK_TICKS);
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, TARGET_LEVEL_Y_OFFSET);
			firstborn.randomizeHoverOffsetNow();
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.level() instanceof ServerLevel level))
				return false;

			LivingEntity target = firstborn.getTarget();
			if (!isValidPlayerTarget(target))
				return false;

			firstborn.tickManagedFirstbornAttack(tick);
			firstborn.useConcealedIdleAnim();
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, TARGET_LEVEL_Y_OFFSET);

			// The beam starts once, on tick 50, from the Firstborn's center. Ending before then
			// skips the beam, but stop still restores hover and vortex.
			if (!beamStarted && tick >= REPOSITION_TICKS) {
				beamStarted = true;
				UniverseBeamAttack.start(level, firstbornCenter(firstborn), target);
			}

			tick++;
			return tick < TOTAL_TICKS;
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			firstborn.setHoverParameters(oldXZRadius, oldYOffset);
			firstborn.randomizeHoverOffsetNow();
			firstborn.setVortexRadiusOverTime(Math.max(HIDDEN_VORTEX_RADIUS, oldVortexRadius), VORTEX_RESTORE_TICKS);
		}
	}

	/**
	 * Phase 3 attack. Five Dark Energy attacks started at random ticks from points in the air around the target.
	 */
	private static final class PhaseThreeDarkEnergyAirStrikeAttack implements LaterPhaseAttack {
		/**
		 * A 100-tick attack with five strikes at random ticks.
		 */
		private static final int TOTAL_TICKS = 100;
		private static final int ATTACKS = 5;
		/**
		 * Each strike's origin lies 8 to 16 blocks from the target horizontally and 5 to 13 blocks
		 * above its feet.
		 */
		private static final double MIN_XZ_DISTANCE = 8.0;
		private static final double MAX_XZ_DISTANCE = 16.0;
		private static final double MIN_Y_ABOVE_TARGET = 5.0;
		private static final double EXTRA_Y_RANDOM = 8.0;

		/**
		 * Sorted start ticks and per-strike fired flags; each index fires at most once.
		 */
		private final int[] scheduleTicks = new int[ATTACKS];
		private final boolean[] scheduled = new boolean[ATTACKS];
		private int tick = 0;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			tick = 0;
			for (int i = 0; i < ATTACKS; i++)
				scheduled[i] = false;
			fillRandomSchedule(firstborn);

			firstborn.beginManagedFirstbornAttack(34, "idlecasting");
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.level() instanceof ServerLevel level))
				return false;

			LivingEntity target = firstborn.getTarget();
			if (!isValidPlayerTarget(target))
				return false;

			firstborn.tickManagedFirstbornAttack(tick);
			firstborn.useCastingIdleAnim();

			for (int i = 0; i < ATTACKS; i++) {
				// Each strike starts on the first call whose tick reaches its scheduled value; a
				// strike scheduled for tick 0 starts on the first call.
				if (!scheduled[i] && tick >= scheduleTicks[i]) {
					scheduled[i] = true;
					startDarkEnergyAttack(level, firstborn, target);
				}
			}

			tick++;
			return tick < TOTAL_TICKS;
		}

		/**
		 * Nothing to restore: this attack never changes hover or vortex.
		 */
		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
		}

		/**
		 * Draws 5 ticks in 0 to 99 and rerolls a tick already taken, up to 200 times, so strikes
		 * land on different ticks in practice. The ticks are then sorted ascending.
		 */
		private void fillRandomSchedule(FirstbornAvatarEntity firstborn) {
			boolean[] used = new boolean[TOTAL_TICKS];
			for (int i = 0; i < ATTACKS; i++) {
				int chosen = firstborn.getRandom().nextInt(TOTAL_TICKS);
				int guard = 0;
				while (used[chosen] && guard++ < 200)
					chosen = firstborn.getRandom().nextInt(TOTAL_TICKS);
				used[chosen] = true;
				scheduleTicks[i] = chosen;
			}
			Arrays.sort(scheduleTicks);
		}

		private static void startDarkEnergyAttack(ServerLevel level, FirstbornAvatarEntity firstborn,
				LivingEntity target) {
			Vec3 origin = randomAirPositionAroundTarget(firstborn, target, MIN_XZ_DISTANCE, MAX_XZ_DISTANCE,
					MIN_Y_ABOVE_TARGET, EXTRA_Y_RANDOM);

			// Each strike runs on its own in DarkEnergyAttackManager with a fixed origin while
			// tracking the target. This attack only launches strikes and does not wait for them to
			// finish.
			DarkEnergyAttackManager.start(level, origin, new DarkEnergyAttackManager.Settings()
					.owner(firstborn)
					.introTicks(5)
					.firingTicks(50)
					.outroTicks(10)
					.projectileCount(5)
					.projectileIntervalTicks(10)
					.sphereRadius(1.75)
					.projectileSpeed(1.15)
					.originController(DarkEnergyAttackManager.fixedOrigin(origin))
					.targetController(DarkEnergyAttackManager.trackEntity(target)));
		}
	}

	/**
	 * Phase 3 attack. Lightning Orb rings fired from random points at the target's level, 16 to 24 blocks away.
	 * Five rings total, one ring every one second, eight orbs per ring.
	 */
	private static final class PhaseThreeLightningOrbRingAttack implements LaterPhaseAttack {
		/**
		 * Rings start at ticks 0, 20, 40, 60 and 80. Each ring fires its 8 orbs 2 ticks apart, at
		 * ring ticks 0 to 14, so a ring finishes before the next begins and the last orb leaves at
		 * tick 94, inside the 100-tick run.
		 */
		private static final int TOTAL_TICKS = 100;
		private static final int RING_INTERVAL_TICKS = 20;
		private static final int RINGS = 5;
		private static final int ORBS_PER_RING = 8;
		private static final int SHOT_STAGGER_TICKS = 2;

		private static final double MIN_XZ_DISTANCE = 16.0;
		private static final double MAX_XZ_DISTANCE = 24.0;
		private static final double TARGET_Y_OFFSET = 1.0;

		private int tick = 0;
		private int ringsStarted = 0;
		/**
		 * -9999 and a null origin mean no ring is active; activeRingOrigin is cleared after the
		 * eighth orb.
		 */
		private int activeRingStartTick = -9999;
		private int activeRingShotIndex = 0;
		private Vec3 activeRingOrigin = null;
		private double activeRingAngleOffset = 0.0;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			tick = 0;
			ringsStarted = 0;
			activeRingStartTick = -9999;
			activeRingShotIndex = 0;
			activeRingOrigin = null;
			activeRingAngleOffset = 0.0;
			firstborn.beginManagedFirstbornAttack(33, "idlecasting");
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.level() instanceof ServerLevel level))
				return false;

			LivingEntity target = firstborn.getTarget();
			if (!isValidPlayerTarget(target))
				return false;

			firstborn.tickManagedFirstbornAttack(tick);
			firstborn.useCastingIdleAnim();

			// Starts a new ring with a fresh random origin and starting angle. The firing block
			// below then shoots its first orb in the same call.
			if (ringsStarted < RINGS && tick % RING_INTERVAL_TICKS == 0) {
				activeRingOrigin = randomTargetLevelRingOrigin(firstborn, target, MIN_XZ_DISTANCE, MAX_XZ_DISTANCE,
						TARGET_Y_OFFSET);
				activeRingStartTick = tick;
				activeRingShotIndex = 0;
				activeRingAngleOffset = firstborn.getRandom().nextDouble() * Math.PI * 2.0;
				ringsStarted++;

				playSound(level, activeRingOrigin, "electricity", 1.5F, 0.82F + firstborn.getRandom().nextFloat() * 0.36F);
			}

			if (activeRingOrigin != null && activeRingShotIndex < ORBS_PER_RING) {
				int ringElapsed = tick - activeRingStartTick;
				// Orb i fires at ringElapsed = 2i; for example, orb 3 of the ring started at tick
				// 40 fires at tick 46.
				if (ringElapsed >= activeRingShotIndex * SHOT_STAGGER_TICKS) {
					shootRingOrb(level, firstborn, activeRingOrigin, activeRingShotIndex, activeRingAngleOffset);
					activeRingShotIndex++;

					if (activeRingShotIndex >= ORBS_PER_RING)
						activeRingOrigin = null;
				}
			}

			tick++;
			return tick < TOTAL_TICKS;
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
		}

		private static void shootRingOrb(ServerLevel level, FirstbornAvatarEntity firstborn, Vec3 origin,
				int shotIndex, double angleOffset) {
			// Orbs are spread 45 degrees apart (2π/8) in the horizontal plane, rotated by the
			// ring's random offset. cos and sin already give a unit vector, so the checks only
			// guard rounding.
			double angle = angleOffset + Math.PI * 2.0 * shotIndex / ORBS_PER_RING;
			Vec3 direction = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
			if (direction.lengthSqr() < 1.0E-7)
				direction = new Vec3(1.0, 0.0, 0.0);
			else
				direction = direction.normalize();

			// Orbs are fired from the ring origin, not from the Firstborn.
			LightningOrbEntity.shoot(level, firstborn, origin, direction);
		}
	}

	/**
	 * Phase 3 attack. Fires Hypernova cores faster than phase 2.
	 */
	private static final class PhaseThreeFastHypernovaCoreAttack implements LaterPhaseAttack {
		private static final int ADJUST_TICKS = 20;
		private static final int CAST_TICKS = 60;
		private static final int TOTAL_TICKS = ADJUST_TICKS + CAST_TICKS;

		/**
		 * Six cores, 10 ticks apart, at cast ticks 0, 10, ..., 50, which is attack ticks 20 to 70:
		 * twice phase 2's count in the same 60-tick cast.
		 */
		private static final int CORE_INTERVAL_TICKS = 10;
		private static final int MAX_CORES = 6;

		private static final double EXTRA_XZ_RADIUS = 20.0;
		private static final double HYPERNOVA_SPEED = 0.72;

		private int tick = 0;
		private int coresFired = 0;
		private double oldXZRadius = 32.0;
		private double oldYOffset = 7.0;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			tick = 0;
			coresFired = 0;
			oldXZRadius = firstborn.preferredTargetXZRadius;
			oldYOffset = firstborn.preferredTargetYOffset;

			firstborn.beginManagedFirstbornAttack(32, "idle");
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, oldYOffset);
			firstborn.randomizeHoverOffsetNow();

			if (firstborn.level() instanceof ServerLevel level) {
				FirstbornLaterPhaseAttackCycleManager.playSound(level, firstbornCenter(firstborn), "firstbornhyper", 2.0F,
						0.6F);
			}
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.level() instanceof ServerLevel level))
				return false;

			LivingEntity target = firstborn.getTarget();
			if (!isValidPlayerTarget(target))
				return false;

			firstborn.tickManagedFirstbornAttack(tick);
			firstborn.setHoverParameters(oldXZRadius + EXTRA_XZ_RADIUS, oldYOffset);

			if (tick >= ADJUST_TICKS) {
				firstborn.useCastingIdleAnim();

				int castElapsed = tick - ADJUST_TICKS;
				if (coresFired < MAX_CORES && castElapsed >= coresFired * CORE_INTERVAL_TICKS) {
					fireHypernovaCore(level, firstborn, target);
					coresFired++;
				}
			} else {
				firstborn.useDefaultIdleAnim();
			}

			tick++;
			return tick < TOTAL_TICKS;
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
			firstborn.setHoverParameters(oldXZRadius, oldYOffset);
			firstborn.randomizeHoverOffsetNow();
		}

		/**
		 * Same aiming and spawn distance rules as the phase 2 core.
		 */
		private static void fireHypernovaCore(ServerLevel level, FirstbornAvatarEntity firstborn, LivingEntity target) {
			Vec3 origin = firstbornCenter(firstborn);
			Vec3 targetPos = targetCenter(target);
			Vec3 direction = targetPos.subtract(origin);

			if (direction.lengthSqr() < 1.0E-7)
				direction = firstborn.getLookAngle();
			if (direction.lengthSqr() < 1.0E-7)
				direction = new Vec3(0.0, 0.0, 1.0);

			direction = direction.normalize();

			double muzzleDistance = Math.max(3.0, firstborn.getVortexRadius() * 1.05);
			Vec3 spawnPos = origin.add(direction.scale(muzzleDistance));

			HypernovaCoreEntity core = new HypernovaCoreEntity(level, firstborn);
			core.moveTo(spawnPos.x, spawnPos.y, spawnPos.z,
					(float) (Mth.atan2(direction.x, direction.z) * (180.0 / Math.PI)), 0.0F);
			core.setLaunchVelocity(direction.scale(HYPERNOVA_SPEED));
			level.addFreshEntity(core);
		}
	}

	/**
	 * Phase 3 attack. Starts a Dark Lance volley and holds the cast for 40 ticks.
	 */
	private static final class PhaseThreeDarkLanceVolleyAttack implements LaterPhaseAttack {
		/**
		 * Only 40 ticks. The volley starts on the first tick and is handed to
		 * DarkLanceVolleyAttackManager; the remaining ticks just hold the casting animation.
		 */
		private static final int TOTAL_TICKS = 40;

		private int tick = 0;
		private boolean startedVolley = false;

		@Override
		public void start(FirstbornAvatarEntity firstborn) {
			tick = 0;
			startedVolley = false;

			firstborn.beginManagedFirstbornAttack(31, "idlecasting");

			if (firstborn.level() instanceof ServerLevel level) {
				FirstbornLaterPhaseAttackCycleManager.playSound(level, firstbornCenter(firstborn), "hungryfirstborn", 2.0F,
						1.00F);
			}
		}

		@Override
		public boolean tick(FirstbornAvatarEntity firstborn) {
			if (!(firstborn.level() instanceof ServerLevel))
				return false;

			LivingEntity target = firstborn.getTarget();
			if (!isValidPlayerTarget(target))
				return false;

			firstborn.tickManagedFirstbornAttack(tick);
			firstborn.useCastingIdleAnim();

			// The flag limits the volley to one start per run.
			if (!startedVolley) {
				startedVolley = true;
				DarkLanceVolleyAttackManager.start(firstborn, target);
			}

			tick++;
			return tick < TOTAL_TICKS;
		}

		@Override
		public void stop(FirstbornAvatarEntity firstborn) {
		}
	}
	/**
	 * One-shot half-health trigger. It runs on every eligible phase 3 tick but returns early
	 * unless the Firstborn is in phase 3 or later and not yet flagged, and the check below also
	 * requires it to be at or below half health.
	 */
	private static void tryTriggerPhaseThreeHalfHealthSummon(FirstbornAvatarEntity firstborn, LivingEntity target) {
		if (firstborn == null || target == null)
			return;

		if (!(firstborn.level() instanceof ServerLevel level))
			return;

		if (firstborn.getFirstbornPhase() < 3)
			return;

		CompoundTag data = firstborn.getPersistentData();
		if (data.getBoolean(TAG_PHASE_3_HALF_MINIONS_SUMMONED))
			return;

		// Once it crosses below half, summon both leaders and permanently lock this trigger.
		if (firstborn.getHealth() > firstborn.getMaxHealth() * 0.5F)
			return;

		// The flag is written before anything spawns, so a failed spawn is never retried. Example:
		// a maximum health of 1000 triggers at 500 or less.
		data.putBoolean(TAG_PHASE_3_HALF_MINIONS_SUMMONED, true);
		// The Firstborn itself also gains a charge and starts enragement, alongside the leaders.
		DullingChargeSystem.addCharge(firstborn);
		EnragementManager.start(firstborn);

		Vec3 center = firstbornCenter(firstborn);
		Vec3 targetPos = targetCenter(target);
		// Direction to the target flattened to the horizontal plane, with fallbacks to the
		// flattened look vector and then to +Z.
		Vec3 forward = targetPos.subtract(center);
		forward = new Vec3(forward.x, 0.0, forward.z);

		if (forward.lengthSqr() < 1.0E-7) {
			Vec3 look = firstborn.getLookAngle();
			forward = new Vec3(look.x, 0.0, look.z);
		}

		if (forward.lengthSqr() < 1.0E-7)
			forward = new Vec3(0.0, 0.0, 1.0);

		forward = forward.normalize();

		// Perpendicular in the horizontal plane. For forward (0, 0, 1), right is (-1, 0, 0), so
		// the left leader spawns at center x - 10 and the right leader at x + 10.
		Vec3 right = new Vec3(-forward.z, 0.0, forward.x);
		if (right.lengthSqr() < 1.0E-7)
			right = new Vec3(1.0, 0.0, 0.0);
		else
			right = right.normalize();

		Entity leftLeader = spawnChargedEnragedLeader(
				level,
				firstborn,
				center.add(right.scale(10.0)),
				target
		);

		Entity rightLeader = spawnChargedEnragedLeader(
				level,
				firstborn,
				center.add(right.scale(-10.0)),
				target
		);

		// Only leaders that were actually created are recorded; a null spawn leaves its tag unset.
		if (leftLeader != null)
			data.putUUID(TAG_PHASE_3_LEFT_LEADER_UUID, leftLeader.getUUID());

		if (rightLeader != null)
			data.putUUID(TAG_PHASE_3_RIGHT_LEADER_UUID, rightLeader.getUUID());
	}

	/**
	 * Creates a Keres leader at pos with a random yaw, tags it with its owner's UUID and adds it
	 * to the level. It then charges and enrages the leader, and sets its target when it is a Mob.
	 * Returns null when creation fails.
	 */
	private static Entity spawnChargedEnragedLeader(ServerLevel level,
			FirstbornAvatarEntity firstborn,
			Vec3 pos,
			LivingEntity target) {
		if (level == null || firstborn == null || pos == null)
			return null;

		Entity entity = ThedullingModEntities.KERES_LEADER.get().create(level);
		if (entity == null)
			return null;

		// The owner tag is written before the entity is added, so it is already present once the
		// leader is in the level.
		entity.getPersistentData().putUUID(TAG_PHASE_3_LEADER_OWNER_UUID, firstborn.getUUID());
		entity.moveTo(pos.x, pos.y, pos.z, level.random.nextFloat() * 360.0F, 0.0F);

		level.addFreshEntity(entity);

		if (entity instanceof LivingEntity living) {
			DullingChargeSystem.addCharge(living);
			EnragementManager.start(living);
		}

		if (entity instanceof Mob mob && target != null) {
			mob.setTarget(target);
		}

		return entity;
	}

	/**
	 * Discards this Firstborn's leaders, first by tracked UUID and then by a full scan for the
	 * owner tag, and drops the UUID tags. The half-health flag stays set.
	 */
	public static void cleanupPhaseThreeHalfHealthSummons(FirstbornAvatarEntity firstborn) {
		if (firstborn == null || firstborn.level().isClientSide)
			return;

		if (!(firstborn.level() instanceof ServerLevel level))
			return;

		CompoundTag data = firstborn.getPersistentData();

		discardTrackedKeresLeader(level, data, TAG_PHASE_3_LEFT_LEADER_UUID);
		discardTrackedKeresLeader(level, data, TAG_PHASE_3_RIGHT_LEADER_UUID);

		// This scan catches any leader tagged with this Firstborn's UUID that the two tracked
		// UUIDs missed.
		// Leaders are collected first and discarded after the scan, so the level's entity list is
		// not changed while it is walked.
		List<Entity> leaders = new ArrayList<>();
		for (Entity entity : level.getAllEntities()) {
			if (entity == null || entity.isRemoved())
				continue;

			if (entity.getType() != ThedullingModEntities.KERES_LEADER.get())
				continue;

			CompoundTag entityData = entity.getPersistentData();
			if (!entityData.hasUUID(TAG_PHASE_3_LEADER_OWNER_UUID))
				continue;

			if (!entityData.getUUID(TAG_PHASE_3_LEADER_OWNER_UUID).equals(firstborn.getUUID()))
				continue;

			leaders.add(entity);
		}
		for (Entity entity : leaders)
			entity.discard();

		data.remove(TAG_PHASE_3_LEFT_LEADER_UUID);
		data.remove(TAG_PHASE_3_RIGHT_LEADER_UUID);
	}

	private static void discardTrackedKeresLeader(ServerLevel level,
			CompoundTag data,
			String uuidTag) {
		if (level == null || data == null || uuidTag == null)
			return;

		if (!data.hasUUID(uuidTag))
			return;

		// Looks the entity up by UUID in this level. A leader not found here is left to the
		// caller's scan, and the tag is dropped either way.
		Entity entity = level.getEntity(data.getUUID(uuidTag));
		if (entity != null && !entity.isRemoved())
			entity.discard();

		data.remove(uuidTag);
	}

	/**
	 * Picks a point at a uniform angle and a distance uniform in [min, max], at the target's y
	 * plus yOffset. If max is below min, the range collapses to min. Example: min 16, max 24 and a
	 * draw of 0.5 give 20 blocks.
	 */
	private static Vec3 randomTargetLevelRingOrigin(FirstbornAvatarEntity firstborn, LivingEntity target,
			double minDistance, double maxDistance, double yOffset) {
		double angle = firstborn.getRandom().nextDouble() * Math.PI * 2.0;
		double dist = minDistance + firstborn.getRandom().nextDouble() * Math.max(0.0, maxDistance - minDistance);

		double x = target.getX() + Math.cos(angle) * dist;
		double z = target.getZ() + Math.sin(angle) * dist;
		double y = target.getY() + yOffset;

		return new Vec3(x, y, z);
	}

	/**
	 * Same horizontal pick as the ring origin, at a height of the target's feet plus
	 * minYAboveTarget and up to extraYRandom more; with 5 and 8 that is 5 to 13 blocks up.
	 */
	private static Vec3 randomAirPositionAroundTarget(FirstbornAvatarEntity firstborn, LivingEntity target,
			double minDistance, double maxDistance, double minYAboveTarget, double extraYRandom) {
		double angle = firstborn.getRandom().nextDouble() * Math.PI * 2.0;
		double dist = minDistance + firstborn.getRandom().nextDouble() * Math.max(0.0, maxDistance - minDistance);

		double x = target.getX() + Math.cos(angle) * dist;
		double z = target.getZ() + Math.sin(angle) * dist;
		double y = target.getY() + minYAboveTarget + firstborn.getRandom().nextDouble() * Math.max(0.0, extraYRandom);

		return new Vec3(x, y, z);
	}

	/**
	 * Taking the square root of the random draw spreads points evenly over the disc instead of
	 * bunching them at the center. Height is the target's mid-body plus or minus
	 * verticalHalfRange.
	 */
	private static Vec3 randomPositionAroundTarget(FirstbornAvatarEntity firstborn, LivingEntity target,
			double horizontalRadius, double verticalHalfRange) {
		double angle = firstborn.getRandom().nextDouble() * Math.PI * 2.0;
		double dist = Math.sqrt(firstborn.getRandom().nextDouble()) * horizontalRadius;

		double x = target.getX() + Math.cos(angle) * dist;
		double z = target.getZ() + Math.sin(angle) * dist;
		double y = target.getY() + target.getBbHeight() * 0.5
				+ (firstborn.getRandom().nextDouble() * 2.0 - 1.0) * verticalHalfRange;

		return new Vec3(x, y, z);
	}

	/**
	 * Entity position is at the feet, so half the bounding-box height is added to reach the body
	 * center.
	 */
	private static Vec3 firstbornCenter(FirstbornAvatarEntity firstborn) {
		return firstborn.position().add(0.0, firstborn.getBbHeight() * 0.5, 0.0);
	}

	private static Vec3 targetCenter(LivingEntity target) {
		return target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
	}

	/**
	 * Looks the sound up under the thedulling namespace and silently skips names that are not
	 * registered. Pitch is clamped to 0.1 to 2.0, and no player is excluded from hearing it.
	 */
	private static void playSound(ServerLevel level, Vec3 pos, String soundName, float volume, float pitch) {
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", soundName));
		if (sound == null)
			return;
		level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.HOSTILE, volume,
				Mth.clamp(pitch, 0.1F, 2.0F));
	}
}
