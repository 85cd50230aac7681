/*
 * Steers a HearthwalkerEntity straight toward a target point each tick by turning its yaw a
 * bounded step and setting horizontal velocity along the new heading. The velocity is scaled down
 * the further the heading is off target. Block probes ahead of the hitbox mark a heading as
 * blocked. A blocked heading, or repeated progress samples showing little movement, makes
 * chooseSteerBias offset the desired heading 35 degrees to the more open side for 14 ticks.
 * Callers invoke tickTowards or tickLookYaw once per tick. reset also clears the sampling and
 * steering state that stop leaves alone.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.HearthwalkerEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class HearthwalkerDriver {

    private final HearthwalkerEntity mob;
    /**
     * Reused by scoreHeading for every probed cell, so its value is only meaningful inside that
     * loop.
     */
    private final BlockPos.MutableBlockPos probePos = new BlockPos.MutableBlockPos();

    /**
     * A full 180-degree reversal therefore takes 90 ticks.
     */
    private static final float TURN_DEG_PER_TICK = 2.0F;

    // Steering bias: when stuck or blocked, offset the desired heading to one side for a few ticks.
    private static final float STEER_BIAS_DEG = 35.0F;
    private static final int STEER_BIAS_TICKS = 14;

    private static final float FULL_DRIVE_MAX_YAW_ERR = 22.0F; // degrees
    private static final float MIN_DRIVE_MAX_YAW_ERR = 80.0F;  // degrees
    /**
     * Applied on top of the yaw-based drive whenever the final heading of the tick is still
     * blocked.
     */
    private static final float BLOCKED_DRIVE_MULT = 0.65F;

    private static final int PROGRESS_SAMPLE_INTERVAL = 5; // ticks
    /**
     * Sampling runs on every sixth tickTowards call: after an evaluation the cooldown is 5, and
     * the next five calls only count it down.
     */
    private static final double MIN_PROGRESS_PER_SAMPLE = 0.12; // blocks moved across the sample window
    /**
     * Bad samples add one and good or skipped samples subtract one, so the count need not come
     * from consecutive bad samples.
     */
    private static final int STUCK_SCORE_TO_STEER = 3; // bad samples before we bias turn

    // Forward probing for collision in current heading, spread across the hitbox width.
    private static final double PROBE_FORWARD_PAD = 1.5; // blocks ahead from entity edge
    /**
     * Example: collider width 3 gives halfWidth 1.5, probes 3.0 blocks ahead and 0.63 blocks to
     * each side. Widths under 2 are clamped to halfWidth 1.
     */
    private static final double PROBE_LATERAL_FRACTION = 0.42; // scaled from collider half-width
    private static final int PROBE_HEIGHT_BLOCKS = 5;

    private double lastSampleX;
    private double lastSampleZ;
    private int progressSampleCooldown = 0;
    private int stuckScore = 0;
    private int steerBias = 0;       // -1 left, 0 none, +1 right
    private int steerBiasTicks = 0;

    /**
     * Seeds the sample origin so the first progress sample measures from the construction
     * position.
     */
    public HearthwalkerDriver(HearthwalkerEntity mob) {
        this.mob = mob;
        this.lastSampleX = mob.m_20185_();
        this.lastSampleZ = mob.m_20189_();
    }

    public void reset() {
        stop();
        this.lastSampleX = mob.m_20185_();
        this.lastSampleZ = mob.m_20189_();
        this.progressSampleCooldown = 0;
        this.stuckScore = 0;
        this.steerBias = 0;
        this.steerBiasTicks = 0;
    }

    /**
     * Keeps the vertical velocity component, so only horizontal motion is cancelled.
     */
    public void stop() {
        mob.m_21573_().m_26573_();
        mob.m_7910_(0.0F);
        mob.m_21564_(0.0F);
        mob.m_21570_(0.0F);
        Vec3 dm = mob.m_20184_();
        mob.m_20334_(0.0, dm.f_82480_, 0.0);
    }

    /** Turns toward the given yaw in place without moving horizontally. */
    public void tickLookYaw(float desiredYaw) {
        mob.m_21573_().m_26573_();

        float newYaw = Mth.m_14148_(mob.m_146908_(), desiredYaw, TURN_DEG_PER_TICK);
        applyYaw(newYaw);

        mob.m_21564_(0.0F);
        mob.m_21570_(0.0F);
        Vec3 dm = mob.m_20184_();
        mob.m_20334_(0.0, dm.f_82480_, 0.0);
    }

    /**
     * A null target stops the mob. The steer-bias countdown and the yaw turn run before the
     * stop-distance check, so the mob keeps turning toward a target it has already reached.
     */
    public void tickTowards(Vec3 targetPos, double speedMult, double stopDistance) {
        if (targetPos == null) {
            stop();
            return;
        }

        mob.m_21573_().m_26573_();

        double dx = targetPos.f_82479_ - mob.m_20185_();
        double dz = targetPos.f_82481_ - mob.m_20189_();
        double distSqr = dx * dx + dz * dz;

        float desiredYaw = getDesiredYawTo(targetPos);
        // The bias is only consumed here, so it lasts 14 tickTowards calls and then both fields
        // return to zero together.
        if (steerBiasTicks > 0 && steerBias != 0) {
            desiredYaw = Mth.m_14177_(desiredYaw + steerBias * STEER_BIAS_DEG);
            steerBiasTicks--;
            if (steerBiasTicks <= 0) {
                steerBiasTicks = 0;
                steerBias = 0;
            }
        }

        float newYaw = Mth.m_14148_(mob.m_146908_(), desiredYaw, TURN_DEG_PER_TICK);
        applyYaw(newYaw);

        // Squared horizontal comparison that ignores height; for example stopDistance 2 stops once
        // dx²+dz² is at most 4.
        if (distSqr <= stopDistance * stopDistance) {
            stop();
            return;
        }

        // Measured against the possibly biased heading, so a fresh bias raises the error and
        // lowers drive while the mob swings round.
        float yawErr = Math.abs(Mth.m_14177_(desiredYaw - newYaw));
        boolean blockedAhead = headingBlocked(newYaw);

        // When the heading is blocked and no bias is active, pick a side to swing toward.
        if (blockedAhead && steerBiasTicks <= 0) {
            chooseSteerBias(targetPos);
            if (steerBias != 0) {
                desiredYaw = Mth.m_14177_(getDesiredYawTo(targetPos) + steerBias * STEER_BIAS_DEG);
                newYaw = Mth.m_14148_(mob.m_146908_(), desiredYaw, TURN_DEG_PER_TICK);
                applyYaw(newYaw);
                yawErr = Math.abs(Mth.m_14177_(desiredYaw - newYaw));
                blockedAhead = headingBlocked(newYaw);
            }
        }

        float drive = computeDrive(yawErr);
        if (blockedAhead) drive *= BLOCKED_DRIVE_MULT;

        // Example: an attribute value of 0.25 with speedMult 1.2 gives 0.3; at drive 0.56 the
        // target speed is about 0.168 per tick.
        float baseSpeed = (float) mob.m_21133_(Attributes.f_22279_) * (float) speedMult;
        mob.m_7910_(baseSpeed);

        // Drive by setting a horizontal velocity in the yaw forward direction.
        double yawRad = Math.toRadians(newYaw);
        // Yaw 0 gives forward (0, 1) along +Z; yaw 90 gives (-1, 0).
        double fx = -Math.sin(yawRad);
        double fz = Math.cos(yawRad);

        double targetVx = fx * baseSpeed * drive;
        double targetVz = fz * baseSpeed * drive;

        // Blend toward the target velocity, faster on the ground than in the air.
        Vec3 dm = mob.m_20184_();
        // Example: on the ground, a current vx of 0 and a target of 0.2 become 0.06 this tick.
        double blend = mob.m_20096_() ? 0.3 : 0.12;
        double newVx = Mth.m_14139_(blend, dm.f_82479_, targetVx);
        double newVz = Mth.m_14139_(blend, dm.f_82481_, targetVz);
        mob.m_20334_(newVx, dm.f_82480_, newVz);
        mob.f_19812_ = true; // mark motion as changed

        // Strafe stays neutral; forward input mirrors the drive factor.
        mob.m_21570_(0.0F);
        mob.m_21564_(drive);

        // Runs after this tick's velocity is set, using the final drive and yaw error.
        tickProgress(targetPos, drive, yawErr);
    }

    /**
     * Only judges progress while the mob is trying hard: drive above 0.6, yaw error under 45
     * degrees and farther than 5 blocks. Otherwise the score decays, and the sample origin is
     * refreshed either way so each window starts anew.
     */
    private void tickProgress(Vec3 targetPos, float drive, float yawErr) {
        if (progressSampleCooldown > 0) {
            progressSampleCooldown--;
            return;
        }

        double dx = mob.m_20185_() - lastSampleX;
        double dz = mob.m_20189_() - lastSampleZ;
        double moved = Math.sqrt(dx * dx + dz * dz);

        double targetDx = targetPos.f_82479_ - mob.m_20185_();
        double targetDz = targetPos.f_82481_ - mob.m_20189_();
        double distSqr = targetDx * targetDx + targetDz * targetDz;

        boolean shouldEvaluate = drive > 0.60F && yawErr < 45.0F && distSqr > 25.0;

        if (shouldEvaluate) {
            // A sample is bad if the mob moved under 0.12 blocks across the window or its current
            // heading probes as blocked.
            if (moved < MIN_PROGRESS_PER_SAMPLE || headingBlocked(mob.m_146908_())) {
                stuckScore++;
                // An active bias is never overridden here; the score is reset only when a new bias
                // is actually chosen.
                if (stuckScore >= STUCK_SCORE_TO_STEER && steerBiasTicks <= 0) {
                    chooseSteerBias(targetPos);
                    stuckScore = 0;
                }
            } else {
                stuckScore = Math.max(0, stuckScore - 1);
            }
        } else {
            stuckScore = Math.max(0, stuckScore - 1);
        }

        lastSampleX = mob.m_20185_();
        lastSampleZ = mob.m_20189_();
        progressSampleCooldown = PROGRESS_SAMPLE_INTERVAL;
    }

    /**
     * Scores the two sides relative to the direct heading to the target, not the current biased
     * heading. A higher score means more open cells.
     */
    private void chooseSteerBias(Vec3 targetPos) {
        float baseYaw = getDesiredYawTo(targetPos);
        int leftScore = scoreHeading(Mth.m_14177_(baseYaw - STEER_BIAS_DEG));
        int rightScore = scoreHeading(Mth.m_14177_(baseYaw + STEER_BIAS_DEG));

        if (leftScore > rightScore) {
            steerBias = -1;
        } else if (rightScore > leftScore) {
            steerBias = 1;
        } else {
            // Tie-breaker based on tick parity.
            steerBias = ((mob.f_19797_ & 1) == 0) ? -1 : 1;
        }

        steerBiasTicks = STEER_BIAS_TICKS;
    }

    /**
     * Checks 3 columns × 6 heights = 18 cells; a free cell adds 1 and a blocking cell subtracts 3,
     * so the result ranges from -54 to 18.
     */
    private int scoreHeading(float yawDeg) {
        Level level = mob.m_9236_();
        double yawRad = Math.toRadians(yawDeg);

        double fx = -Math.sin(yawRad);
        double fz = Math.cos(yawRad);
        // Right vector perpendicular to forward: yaw 0 gives forward (0, 1) and right (1, 0).
        double rx = fz;
        double rz = -fx;

        // Probe ahead of the hitbox edge at the center and both sides.
        double halfWidth = Math.max(1.0, mob.m_20205_() * 0.5);
        double probeForward = halfWidth + PROBE_FORWARD_PAD;
        double lateral = halfWidth * PROBE_LATERAL_FRACTION;
        double[] offsets = new double[] { -lateral, 0.0, lateral };

        // Floor of the value read plus 0.1, so a bottom of 63.95 probes from row 64 rather than
        // 63.
        int y0 = Mth.m_14107_(mob.m_20191_().f_82289_ + 0.1);
        int score = 0;

        for (double off : offsets) {
            double px = mob.m_20185_() + fx * probeForward + rx * off;
            double pz = mob.m_20189_() + fz * probeForward + rz * off;

            for (int dy = 0; dy <= PROBE_HEIGHT_BLOCKS; dy++) {
                probePos.m_122178_(Mth.m_14107_(px), y0 + dy, Mth.m_14107_(pz));
                BlockState bs = level.m_8055_(probePos);

                if (blocksMovement(level, probePos, bs)) {
                    score -= 3;
                } else {
                    score += 1;
                }
            }
        }

        return score;
    }

    /**
     * Score is 18 - 4·blocked, so a heading counts as blocked once 5 or more of the 18 cells
     * block.
     */
    private boolean headingBlocked(float yawDeg) {
        return scoreHeading(yawDeg) < 0;
    }

    /**
     * Cells that fail either of the first two checks are passable whatever their shape; only the
     * last query decides the rest.
     */
    private boolean blocksMovement(Level level, BlockPos pos, BlockState bs) {
        if (bs.m_60795_()) return false;
        if (!bs.m_60819_().m_76178_()) return false;
        return !bs.m_60812_(level, pos).m_83281_();
    }

    private float computeDrive(float yawErr) {
        if (yawErr <= FULL_DRIVE_MAX_YAW_ERR) return 1.0F;
        if (yawErr >= MIN_DRIVE_MAX_YAW_ERR) return 0.12F;
        // Example: a yaw error of 51 gives t = 29/58 = 0.5 and a drive of 1 - 0.44 = 0.56.
        float t = (yawErr - FULL_DRIVE_MAX_YAW_ERR) / (MIN_DRIVE_MAX_YAW_ERR - FULL_DRIVE_MAX_YAW_ERR);
        return 1.0F - (0.88F * t);
    }

    private float getDesiredYawTo(Vec3 targetPos) {
        double dx = targetPos.f_82479_ - mob.m_20185_();
        double dz = targetPos.f_82481_ - mob.m_20189_();
        // Within 0.001 blocks horizontally there is no usable direction, so the current yaw is
        // kept.
        if (dx * dx + dz * dz < 1.0E-6) return mob.m_146908_();

        // Minecraft yaw convention: 0 degrees faces +Z.
        return (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
    }

    /**
     * Writes the same yaw to three places so they never diverge after a turn.
     */
    private void applyYaw(float yaw) {
        mob.m_146922_(yaw);
        mob.m_5616_(yaw);
        mob.f_20883_ = yaw;
    }
}
