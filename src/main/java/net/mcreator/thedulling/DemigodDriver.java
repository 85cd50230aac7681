package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.DemigodEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Demigod-specific lightweight obstacle-aware driver.
 *
 * IMPORTANT:
 * - We NEVER force Y from "future cliffs".
 * - We rely on vanilla Mob gravity (AI should NOT call setNoGravity).
 * - We only nudge horizontal velocity; we do not teleport positions.
 */
public class DemigodDriver {
	private final DemigodEntity mob;

	private final BlockPos.MutableBlockPos probePos = new BlockPos.MutableBlockPos();

	// --- Tunables (kept near the top for easy adjustment) ---
	private static final float TURN_DEG_PER_TICK = 4.0F;               // how fast yaw can turn per tick
	private static final float STEER_BIAS_DEG = 40.0F;                 // how far we "bias" left/right while unstuck
	private static final int STEER_BIAS_TICKS = 12;                    // how long to hold a bias

	// Forward drive shaping (degrees of yaw error)
	private static final float FULL_DRIVE_MAX_YAW_ERR = 25.0F;         // within this, go full drive
	private static final float MIN_DRIVE_MAX_YAW_ERR = 75.0F;          // beyond this, minimal drive

	private static final float BLOCKED_DRIVE_MULT = 0.75F;             // if something is directly ahead, slow down a bit

	// Stuck detection / steering
	private static final int PROGRESS_SAMPLE_INTERVAL = 4;             // how often we evaluate "are we moving?"
	private static final double MIN_PROGRESS_PER_SAMPLE = 0.18;        // if we moved less than this per sample, treat as stuck
	private static final int STUCK_SCORE_TO_STEER = 3;                 // accumulate this many bad samples before biasing

	private static final double PROBE_FORWARD_PAD = 1.25;              // how far ahead (from body radius) to probe
	private static final double PROBE_LATERAL_FRACTION = 0.35;         // probes several points across the body width

	// --- State ---
	private double lastSampleX, lastSampleZ;
	private int progressSampleCooldown = 0;
	private int stuckScore = 0;

	private int steerBias = 0;   // -1 = prefer left, +1 = prefer right, 0 = none
	private int steerBiasTicks = 0;

	/**
	 * Captures the starting position so the first progress sample measures movement from spawn
	 * rather than from the origin.
	 */
	public DemigodDriver(DemigodEntity mob) {
		this.mob = mob;
		this.lastSampleX = mob.m_20185_();
		this.lastSampleZ = mob.m_20189_();
	}

	/** Call this when (re)starting the chase goal. */
	public void reset() {
		stop();
		// Re-baselines the sample point so distance covered before a restart is not counted as
		// progress or as being stuck.
		this.lastSampleX = mob.m_20185_();
		this.lastSampleZ = mob.m_20189_();
		this.progressSampleCooldown = 0;
		this.stuckScore = 0;
		this.steerBias = 0;
		this.steerBiasTicks = 0;
	}

	/** Full stop: nav + our own nudges. */
	public void stop() {
		mob.m_21573_().m_26573_();
		mob.m_7910_(0.0F);
		mob.m_21564_(0.0F);
		mob.m_21570_(0.0F);

		// Keep vanilla gravity; just remove horizontal motion.
		Vec3 dm = mob.m_20184_();
		// Only X and Z are zeroed; vertical velocity is kept so a falling mob keeps falling.
		mob.m_20334_(0.0, dm.f_82480_, 0.0);
	}

	/**
	 * Chase driver (called from goal tick).
	 * @param target the live target
	 * @param speedMult multiplier for base speed
	 */
	public void tickChase(LivingEntity target, double speedMult) {
		if (target == null || !target.m_6084_()) {
			stop();
			return;
		}

		// Stop vanilla pathfinding; we steer directly by heading + terrain hints.
		mob.m_21573_().m_26573_();

		// --- 1) Heading (with obstacle-aware bias) ---
		float desired = getDesiredYawTo(target);
		if (steerBiasTicks > 0 && steerBias != 0) {
			// Bias is a fixed 40 degree offset from the direct line to the target; the result is
			// rewrapped to -180..180.
			desired = Mth.m_14177_(desired + (steerBias * STEER_BIAS_DEG));
			// The bias lasts 12 chase ticks, counted down here, and both fields are cleared
			// together so a zero count never leaves a stale direction.
			if (--steerBiasTicks <= 0) {
				steerBiasTicks = 0;
				steerBias = 0;
			}
		}

		// Turns at most 4 degrees per tick toward the goal, so reversing direction takes about 45
		// ticks.
		float newYaw = Mth.m_14148_(mob.m_146908_(), desired, TURN_DEG_PER_TICK);
		applyYaw(newYaw);

		// Determine yaw error for throttle shaping
		float yawErr = Math.abs(Mth.m_14177_(desired - newYaw));

		// --- 3) Forward "blocked" check (wall/steep terrain ahead) ---
		// We only look ahead for possible blocking. We do NOT simulate future cliffs.
		boolean blockedAhead = headingBlocked(newYaw);

		// If our current heading is blocked (and we are not already steering), pick a biased heading quickly.
		if (blockedAhead && steerBiasTicks <= 0) {
			// The bias is picked only when no bias is running, so an active bias is never flipped
			// mid-turn.
			chooseSteerBias(target);
			if (steerBias != 0) {
				// Recomputed from the raw target yaw, not from the earlier desired value, so the
				// offset is applied once and never stacked.
				desired = Mth.m_14177_(getDesiredYawTo(target) + (steerBias * STEER_BIAS_DEG));
				newYaw = Mth.m_14148_(mob.m_146908_(), desired, TURN_DEG_PER_TICK);
				applyYaw(newYaw);
				yawErr = Math.abs(Mth.m_14177_(desired - newYaw));
				blockedAhead = headingBlocked(newYaw);
			}
		}

		// --- 4) Throttle shaping ---
		float drive = computeDrive(yawErr);
		if (blockedAhead) {
			drive *= BLOCKED_DRIVE_MULT;
		}

		// --- 5) Horizontal nudge only (preserve vanilla Y handling) ---
		float baseSpeed = (float) mob.m_21133_(Attributes.f_22279_) * (float) speedMult;
		mob.m_7910_(baseSpeed);

		double rad = Math.toRadians(newYaw);
		// Minecraft yaw 0 faces +Z and grows clockwise, hence the negated sine for X and cosine
		// for Z.
		double fx = -Math.sin(rad);
		double fz = Math.cos(rad);

		double targetVx = fx * baseSpeed * drive;
		double targetVz = fz * baseSpeed * drive;

		Vec3 dm = mob.m_20184_();

		// Blend weight: stronger when grounded to make turning feel snappier without "teleporting"
		double blend = mob.m_20096_() ? 0.35 : 0.15;

		// Moves only part of the way toward the target velocity: from 0 to 0.45 on the ground the
		// first tick reaches about 0.16.
		double newVx = Mth.m_14139_(blend, dm.f_82479_, targetVx);
		double newVz = Mth.m_14139_(blend, dm.f_82481_, targetVz);

		mob.m_20334_(newVx, dm.f_82480_, newVz);

		// Flag the velocity change so it gets applied and synced
		mob.f_19812_ = true;

		// Also set forward movement input to match the throttle
		mob.m_21564_(drive);

		// --- 6) Progress sampling (stuck detector) ---
		tickProgress(target, drive, yawErr);
	}

	/**
	 * Runs every tick but only measures once every 5 ticks, since the cooldown of 4 is counted
	 * down before each sample.
	 */
	private void tickProgress(LivingEntity target, float drive, float yawErr) {
		if (progressSampleCooldown > 0) {
			progressSampleCooldown--;
			return;
		}

		double dx = mob.m_20185_() - lastSampleX;
		double dz = mob.m_20189_() - lastSampleZ;
		double moved = Math.sqrt(dx * dx + dz * dz);

		// Samples count only when pushing hard, roughly facing the goal and more than 4 blocks
		// away, so turning or closing in is never read as stuck.
		boolean shouldEvaluate = (drive > 0.65F) && (yawErr < STEER_BIAS_DEG) && (mob.m_20280_(target) > (4.0 * 4.0));
		if (shouldEvaluate) {
			if (moved < MIN_PROGRESS_PER_SAMPLE || headingBlocked(mob.m_146908_())) {
				stuckScore++;
				// Needs three bad samples, about 15 ticks, and no active bias before steering; the
				// score then restarts at zero.
				if (stuckScore >= STUCK_SCORE_TO_STEER && steerBiasTicks <= 0) {
					chooseSteerBias(target);
					stuckScore = 0;
				}
			} else {
				// Good samples pay down one point at a time, so brief stalls between good samples
				// do not build up.
				stuckScore = Math.max(0, stuckScore - 1);
			}
		} else {
			// Decay while not pushing or when point blank
			stuckScore = Math.max(0, stuckScore - 1);
		}

		lastSampleX = mob.m_20185_();
		lastSampleZ = mob.m_20189_();
		progressSampleCooldown = PROGRESS_SAMPLE_INTERVAL;
	}

	private void chooseSteerBias(LivingEntity target) {
		// Compute a suggested left/right bias based on which side appears "less blocked".
		float baseYaw = getDesiredYawTo(target);

		int leftScore = scoreHeading(Mth.m_14177_(baseYaw - STEER_BIAS_DEG));
		int rightScore = scoreHeading(Mth.m_14177_(baseYaw + STEER_BIAS_DEG));

		if (leftScore > rightScore) {
			steerBias = -1;
		} else if (rightScore > leftScore) {
			steerBias = 1;
		} else {
			// If tied, alternate based on a cheap tick parity
			steerBias = ((mob.f_19797_ & 1) == 0) ? -1 : 1;
		}

		steerBiasTicks = STEER_BIAS_TICKS;
	}

	/**
	 * Higher score = more likely heading is "open".
	 * We sample a few points across the body width in front of the mob, at ground and slight headroom.
	 */
	private int scoreHeading(float yawDeg) {
		Level level = mob.m_9236_();

		double rad = Math.toRadians(yawDeg);
		double fx = -Math.sin(rad);
		double fz = Math.cos(rad);

		// Lateral direction (perpendicular)
		double rx = fz;
		// Right-hand vector, the forward vector turned 90 degrees.
		double rz = -fx;

		// Radius is at least 0.75, so small hitboxes still probe about 2 blocks ahead.
		double radius = Math.max(0.75, mob.m_20205_() * 0.5);
		double forward = radius + PROBE_FORWARD_PAD;
		double lateral = radius * PROBE_LATERAL_FRACTION;

		// We test a few probe points across the width.
		double[] laterals = new double[] { -lateral, 0.0, lateral };

		int score = 0;

		// The 0.1 lift keeps the floor block under the feet out of the probe when standing exactly
		// on a block top.
		int baseY = Mth.m_14107_(mob.m_20191_().f_82289_ + 0.1); // inside bottom of hitbox

		for (double l : laterals) {
			double px = (mob.m_20185_() + fx * forward) + (rx * l);
			double pz = (mob.m_20189_() + fz * forward) + (rz * l);

			// Check three layers from the feet upward to catch "solid wall" quickly.
			for (int dy = 0; dy <= 2; dy++) {
				probePos.m_122178_(Mth.m_14107_(px), baseY + dy, Mth.m_14107_(pz));
				BlockState bs = level.m_8055_(probePos);
				if (blocksMovement(level, probePos, bs)) {
					// With 3 lateral points by 3 layers the range is -27..9; a single blocked cell
					// gives 8 - 3 = 5, still open, and it takes three blocked cells to reach zero.
					score -= 3; // strong penalty for solid blocking
				} else {
					score += 1;
				}
			}
		}

		return score;
	}

	private boolean headingBlocked(float yawDeg) {
		// Quick binary check: if total score is negative, treat it as blocked
		return scoreHeading(yawDeg) < 0;
	}

	private boolean blocksMovement(Level level, BlockPos pos, BlockState bs) {
		if (bs.m_60795_())
			return false;

		// Treat fluids as "not blocking" but still let vanilla take care of actual movement.
		if (!bs.m_60819_().m_76178_())
			return false;

		VoxelShape shape = bs.m_60812_(level, pos);
		// Uses the collision shape, so blocks without collision, such as plants, do not count as
		// blocking.
		return !shape.m_83281_(); // empty shape = non-solid
	}

	private float computeDrive(float yawErr) {
		if (yawErr <= FULL_DRIVE_MAX_YAW_ERR) {
			return 1.0F;
		}
		if (yawErr >= MIN_DRIVE_MAX_YAW_ERR) {
			return 0.18F;
		}
		// Linear between 25 and 75 degrees: a 50 degree error gives t = 0.5 and drive 0.59.
		float t = (yawErr - FULL_DRIVE_MAX_YAW_ERR) / (MIN_DRIVE_MAX_YAW_ERR - FULL_DRIVE_MAX_YAW_ERR); // 0..1
		return 1.0F - (0.82F * t); // 1.0 -> 0.18
	}

	private float getDesiredYawTo(LivingEntity target) {
		double dx = target.m_20185_() - mob.m_20185_();
		double dz = target.m_20189_() - mob.m_20189_();

		// With the target almost directly above or below, atan2 gives no useful direction, so the
		// current yaw is kept.
		if ((dx * dx + dz * dz) < 1.0e-6) {
			return mob.m_146908_();
		}

		// atan2 measures from +X; subtracting 90 converts to Minecraft yaw, where 0 faces +Z.
		return (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
	}

	private void applyYaw(float yaw) {
		mob.m_146922_(yaw);
		mob.m_5616_(yaw);
		// Body yaw and its previous value are both set so the body snaps to the heading with no
		// render interpolation.
		mob.f_20883_ = yaw;
		mob.f_20884_ = yaw; // body yaw interpolation cleanliness
	}
}
