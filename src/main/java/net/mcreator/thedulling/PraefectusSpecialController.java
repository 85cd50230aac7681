/*
 * Runs Praefectus special attacks through tickServer: while the mob's target is alive, it
 * alternates between an 80-tick cooldown and one special picked at random from the pool, avoiding
 * an immediate repeat. The entity holds the active flag, type and remaining-tick counter, read and
 * set via beginSpecial, getSpecialRemain and endSpecial. This controller keeps only local progress
 * (elapsed ticks, whether the start action ran, the teleport tick) and rebases it when the entity
 * reports another type. Each special runs onSpecialStart once, then onSpecialTick every tick until
 * it asks to end or the counter runs out, and losing the target clears everything.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.entity.ArcaneEnergyEntity;
import net.mcreator.thedulling.entity.PraefectusEntity;
import net.mcreator.thedulling.entity.ShadowTentacleEntity;
import net.mcreator.thedulling.entity.TorturedSoulEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side controller that makes Praefectus cast specials periodically while it has a living target.
 * Selection is randomized among the special pool.
 */
public class PraefectusSpecialController {

    /**
     * SA_NONE is also the starting value of lastAttack, so the first pick is never rerolled.
     */
    public static final int SA_NONE = 0;

    public static final int SA_TENTACLES_SELF = 1;
    public static final int SA_TENTACLES_TARGET = 2;
    public static final int SA_ARCANE_BARRAGE = 3;
    public static final int SA_BEHIND_TELEPORT = 4;
    public static final int SA_TORTURED_SOUL_FAN = 5;

    /**
     * Rest between the end of one special and the choice of the next; losing the target resets it
     * to 0.
     */
    private static final int BETWEEN_ATTACKS_TICKS = 80;

    private final PraefectusEntity mob;

    private int cooldown = 0;
    private int lastAttack = 0;

    /**
     * Each id here needs a case in getDurationTicks, onSpecialStart and onSpecialTick; an id that
     * reaches the default case of onSpecialTick ends on its first tick.
     */
    private final int[] pool = new int[] {
            SA_TENTACLES_SELF,
            SA_TENTACLES_TARGET,
            SA_ARCANE_BARRAGE,
            SA_BEHIND_TELEPORT,
            SA_TORTURED_SOUL_FAN
    };

    // --- runtime state for the currently running special ---
    private int activeType = SA_NONE;
    /**
     * Counts ticks since this controller first saw the special active, so the first onSpecialTick
     * call gets t = 1.
     */
    private int activeElapsed = 0;
    /**
     * Makes onSpecialStart run once per special, on the first active tick.
     */
    private boolean didStart = false;

    // Used by teleport special
    private int teleportTick = -1;

    public PraefectusSpecialController(PraefectusEntity mob) {
        this.mob = mob;
    }

    /**
     * Shuffles in place, swapping each position i with a random position at or below it; lists of
     * size 0 or 1 are left as they are because the loop never runs.
     */
    private static <T> void shuffleWithRandomSource(List<T> list, RandomSource rand) {
        // Fisher–Yates
        for (int i = list.size() - 1; i > 0; i--) {
            int j = rand.m_188503_(i + 1);
            T tmp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, tmp);
        }
    }

    public void tickServer() {
        if (mob.m_9236_().f_46443_) return;

        LivingEntity target = mob.m_5448_();
        boolean hostile = target != null && target.m_6084_();

        // If no target: ensure no lingering special state.
        if (!hostile) {
            // Clears the entity's special and all local progress; with cooldown at 0, the next
            // tick that has a live target begins a special at once.
            if (mob.isSpecialActive()) {
                mob.endSpecial(mob.getSpecialType());
            }
            cooldown = 0;
            activeType = SA_NONE;
            activeElapsed = 0;
            didStart = false;
            teleportTick = -1;
            return;
        }

        // If a special is active, continue it.
        if (mob.isSpecialActive()) {
            int type = mob.getSpecialType();

            // If the entity reports a different type (e.g., sync), rebase the state.
            if (type != activeType) {
                // Rebasing restarts elapsed time and lets onSpecialStart run again for the new
                // type; the entity's remaining counter is left as it is.
                activeType = type;
                activeElapsed = 0;
                didStart = false;
                teleportTick = -1;
            }

            activeElapsed++;

            // Count down remaining.
            int remain = mob.getSpecialRemain();
            // remain holds the value from before the decrement, and the end check uses it: with a
            // counter starting at 40, the tick that reads 1 is the 40th, and the special ends
            // then.
            if (remain > 0) mob.setSpecialRemain(remain - 1);

            if (!didStart) {
                didStart = true;
                onSpecialStart(type);
            }

            boolean shouldEnd = onSpecialTick(type, activeElapsed);
            // Either the special's own early-end signal or the counter can finish it, and a
            // counter already at 0 also ends it on this tick; either way the 80-tick cooldown
            // starts.
            if (shouldEnd || remain <= 1) {
                int ended = mob.getSpecialType();
                mob.endSpecial(ended);
                cooldown = BETWEEN_ATTACKS_TICKS;
                activeType = SA_NONE;
                activeElapsed = 0;
                didStart = false;
                teleportTick = -1;
            }
            // Returning here keeps the cooldown from counting down while a special runs.
            return;
        }

        // Cooldown between attacks.
        if (cooldown > 0) {
            cooldown--;
            return;
        }

        // Start next special.
        if (pool.length <= 0) return;

        // Nothing runs yet; onSpecialStart and the first onSpecialTick come on the next call,
        // through the active branch.
        int next = pickNextAttackNoRepeat();
        lastAttack = next;

        int duration = getDurationTicks(next);
        mob.beginSpecial(next, duration);
    }

    /**
     * Rerolls while the pick equals lastAttack, for at most 32 draws, so a repeat gets through
     * only if all 32 draws land on the previous id.
     */
    private int pickNextAttackNoRepeat() {
        if (pool.length == 1) return pool[0];
        int safety = 0;
        int pick;
        do {
            pick = pool[mob.m_217043_().m_188503_(pool.length)];
            safety++;
        } while (pick == lastAttack && safety < 32);
        return pick;
    }

    /**
     * Each duration must cover the special's own timeline: the barrage fires at t 20 and 50 and
     * ends at 70, and a teleport that lands on tick 39 locks out until tick 79, just inside 80.
     */
    private int getDurationTicks(int type) {
        return switch (type) {
            case SA_TENTACLES_SELF -> 40;
            case SA_TENTACLES_TARGET -> 40;
            case SA_ARCANE_BARRAGE -> 70;
            case SA_BEHIND_TELEPORT -> 80;
            case SA_TORTURED_SOUL_FAN -> 40;
            default -> 40;
        };
    }

    /**
     * The barrage has no start action, and the teleport only clears teleportTick; both do their
     * work in onSpecialTick instead.
     */
    private void onSpecialStart(int type) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;

        switch (type) {
            case SA_TENTACLES_SELF -> spawnTentaclesAroundSelf(level);
            case SA_TENTACLES_TARGET -> spawnTentaclesAroundTarget(level);
            case SA_BEHIND_TELEPORT -> teleportTick = -1;
            case SA_TORTURED_SOUL_FAN -> fireTorturedSoulFan(level);
            default -> { }
        }
    }

    /**
     * @return true if the special should end early.
     */
    private boolean onSpecialTick(int type, int t) {
        // Outside a ServerLevel, the special ends at once.
        if (!(mob.m_9236_() instanceof ServerLevel level)) return true;

        switch (type) {
            case SA_TENTACLES_SELF -> {
                // Spawn is immediate; keep running until timeout.
                return false;
            }
            case SA_TENTACLES_TARGET -> {
                // Spawn is immediate; keep running until timeout.
                return false;
            }
            // Eye particles run on ticks 1–20 and 30–49, before the two shots at ticks 20 and 50.
            case SA_ARCANE_BARRAGE -> {
                // Eye cloud above Praefectus
                Vec3 cloudPos = getEyeCloudPos();
                if (t <= 20) spawnEyeCloud(level, cloudPos);

                // Two arcane energies at different times
                if (t == 20) spawnArcaneEnergy(level, cloudPos);
                if (t >= 30 && t < 50) spawnEyeCloud(level, cloudPos);
                if (t == 50) spawnArcaneEnergy(level, cloudPos);

                return t >= 70;
            }
            case SA_BEHIND_TELEPORT -> {
                LivingEntity target = mob.m_5448_();
                if (target == null || !target.m_6084_()) return true;

                // Phase 1: try to teleport behind the target.
                if (teleportTick < 0) {
                    // Retried every tick until a spot fits, and a lost target ends the special
                    // early. A jump records its tick and starts a 40-tick lockout, so a jump on
                    // tick 1 ends on tick 41; with no spot found, the special gives up at tick 40.
                    boolean success = tryTeleportBehindTarget(level, target);
                    if (success) {
                        teleportTick = t;
                        return false;
                    }
                    return t >= 40; // couldn't find a good spot; just cast-lock then end
                }

                // Phase 2: small post-teleport lockout
                return t >= (teleportTick + 40);
            }
            case SA_TORTURED_SOUL_FAN -> {
                // Immediate. Keep running until timeout.
                return false;
            }
            default -> {
                return true;
            }
        }
    }

    // -------------------------
    // Specials
    // -------------------------

    /** 6 tentacles on free (standable) blocks near self. */
    private void spawnTentaclesAroundSelf(ServerLevel level) {
        // Radius 3 covers 29 columns, each scanned 2 blocks up and down; after the shuffle, the
        // first six entries are a random sample.
        BlockPos center = mob.m_20183_();
        List<BlockPos> spots = findStandableSpots(level, center, 3, 2);
        // Pick 6 random spots (or fewer if not enough are found)
        shuffleWithRandomSource(spots, mob.m_217043_());
        int count = Math.min(6, spots.size());
        for (int i = 0; i < count; i++) {
            spawnShadowTentacle(level, spots.get(i));
        }
    }

    /** 3 tentacles around target (not under the target). */
    private void spawnTentaclesAroundTarget(ServerLevel level) {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return;

        BlockPos center = target.m_20183_();
        List<BlockPos> spots = findStandableSpots(level, center, 2, 2);

        // Avoid exactly under the target so the tentacle doesn't instantly hit.
        spots.removeIf(p -> {
            double px = p.m_123341_() + 0.5;
            double pz = p.m_123343_() + 0.5;
            double dx = px - target.m_20185_();
            double dz = pz - target.m_20189_();
            // Removes columns whose block centre lies less than 1 block from the target
            // horizontally. For a target at a block centre, only its own column goes, since
            // orthogonal neighbours are exactly 1.0 away; a target near a block edge removes
            // columns on both sides.
            return dx * dx + dz * dz < 1.0;
        });

        shuffleWithRandomSource(spots, mob.m_217043_());
        int count = Math.min(3, spots.size());
        for (int i = 0; i < count; i++) {
            spawnShadowTentacle(level, spots.get(i));
        }
    }

    /**
     * Smoke and sound play at the block centre even if creating the entity fails. The pitch is 0.4
     * plus a random value scaled by 0.2.
     */
    private void spawnShadowTentacle(ServerLevel level, BlockPos pos) {
        level.m_8767_(
                ParticleTypes.f_123765_,
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.2,
                pos.m_123343_() + 0.5,
                12,
                0.25,
                0.15,
                0.25,
                0.02
        );
        level.m_6263_(
                null,
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5,
                SoundEvents.f_11862_,
                SoundSource.HOSTILE,
                0.55f,
                0.4f + mob.m_217043_().m_188501_() * 0.2f
        );

        EntityType<ShadowTentacleEntity> type = ThedullingModEntities.SHADOW_TENTACLE.get();
        ShadowTentacleEntity e = type.m_20615_(level);
        // When creation returns null, nothing is added to the level, but the effects above have
        // already played.
        if (e == null) return;
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, mob.m_146908_(), 0.0f);
        level.m_7967_(e);
    }

    private Vec3 getEyeCloudPos() {
        // Sits 0.35 above the mob's y plus its m_20206_ value, directly over its x and z; the
        // barrage uses it both as the particle spot and as the launch point.
        return new Vec3(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.35, mob.m_20189_());
    }

    private void spawnEyeCloud(ServerLevel level, Vec3 p) {
        level.m_8767_(
                (SimpleParticleType) ThedullingModParticleTypes.EYE.get(),
                p.f_82479_,
                p.f_82480_,
                p.f_82481_,
                5,
                0.35,
                0.18,
                0.35,
                0.0
        );
    }

    private void spawnArcaneEnergy(ServerLevel level, Vec3 spawnPos) {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return;

        // Aims at the target's position raised by half its m_20206_. A direction with squared
        // length below 1e-6 falls back to +Z, so normalizing never works on a zero vector, and the
        // result is scaled to 0.55.
        Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 dir = to.m_82546_(spawnPos);
        if (dir.m_82556_() < 1.0e-6) {
            dir = new Vec3(0, 0, 1);
        } else {
            dir = dir.m_82541_();
        }
        Vec3 initialVel = dir.m_82490_(0.55);

        ArcaneEnergyEntity ae = new ArcaneEnergyEntity(ThedullingModEntities.ARCANE_ENERGY.get(), level);
        ae.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, mob.m_146908_(), mob.m_146909_());
        ae.initFromShooter(mob, target, initialVel);
        level.m_7967_(ae);
    }

    /**
     * The base point is behind the target along its horizontal look, at half of each entity's
     * m_20205_ plus 0.05; two values of 0.6 give 0.65. The column at that point is then tried from
     * 2 above to 2 below the target's y, and the first spot that fits is used.
     */
    private boolean tryTeleportBehindTarget(ServerLevel level, LivingEntity target) {
        // Use target look vector projected onto XZ as "facing".
        Vec3 look = target.m_20154_();
        Vec3 horiz = new Vec3(look.f_82479_, 0, look.f_82481_);
        if (horiz.m_82556_() < 1.0e-6) {
            float yRot = target.m_146908_();
            // Used when the look vector is almost vertical: -sin and cos of the yaw, converted to
            // radians with pi/180, give the horizontal facing.
            horiz = new Vec3(-Mth.m_14031_(yRot * 0.017453292f), 0, Mth.m_14089_(yRot * 0.017453292f));
        } else {
            horiz = horiz.m_82541_();
        }

        // Behind direction
        Vec3 behindDir = horiz.m_82490_(-1.0);

        // Keep a safe distance so we don't clip into them
        double dist = (target.m_20205_() * 0.5) + (mob.m_20205_() * 0.5) + 0.05;
        Vec3 base = target.m_20182_().m_82549_(behindDir.m_82490_(dist));

        // Find a standable position near that base.
        BlockPos basePos = BlockPos.m_274561_(base.f_82479_, target.m_20186_(), base.f_82481_);
        for (int yOff = 2; yOff >= -2; yOff--) {
            BlockPos p = basePos.m_7918_(0, yOff, 0);
            Vec3 tp = standableTeleportPos(level, p);
            if (tp != null) {
                doSmokeTeleport(level, tp, target.m_146908_());
                return true;
            }
        }
        return false;
    }

    /**
     * A spot qualifies only if the block is standable, the level's check on the mob's box moved to
     * the block centre passes, and the final check on pos passes.
     */
    private Vec3 standableTeleportPos(ServerLevel level, BlockPos pos) {
        if (!isStandableBlock(level, pos)) return null;
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_();
        double z = pos.m_123343_() + 0.5;
        // Ensure the entity's bounding box can fit.
        AABB moved = mob.m_20191_().m_82386_(x - mob.m_20185_(), y - mob.m_20186_(), z - mob.m_20189_());
        if (!level.m_45756_(mob, moved)) return null;
        if (!level.m_6857_().m_61937_(pos)) return null;
        return new Vec3(x, y, z);
    }

    /**
     * Departure smoke is emitted before the move so it appears at the old position, and arrival
     * smoke after it; the mob then takes the target's yaw, so it faces the same way as the target.
     */
    private void doSmokeTeleport(ServerLevel level, Vec3 tp, float faceYaw) {
        // Departure smoke
        level.m_8767_(ParticleTypes.f_123765_,
                mob.m_20185_(), mob.m_20186_() + 0.2, mob.m_20189_(),
                18, 0.35, 0.25, 0.35, 0.02);

        // Teleport
        mob.m_6021_(tp.f_82479_, tp.f_82480_, tp.f_82481_);
        // Navigation is stopped, and the motion vector is rebuilt from 0, its current y component
        // and 0, so any horizontal movement is dropped.
        mob.m_21573_().m_26573_();
        mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
        mob.m_146922_(faceYaw);
        mob.f_20883_ = faceYaw;
        mob.f_20885_ = faceYaw;

        // Arrival smoke
        level.m_8767_(ParticleTypes.f_123765_,
                tp.f_82479_, tp.f_82480_ + 0.2, tp.f_82481_,
                18, 0.35, 0.25, 0.35, 0.02);
    }

    /**
     * Spawns three bolts at three quarters of the mob's m_20206_, aimed at the target's middle and
     * turned -10, 0 and +10 degrees about the vertical axis, each with speed 0.35 and no
     * inaccuracy. A near-zero aim falls back to +Z.
     */
    private void fireTorturedSoulFan(ServerLevel level) {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return;

        Vec3 spawn = new Vec3(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.75, mob.m_20189_());
        Vec3 aim = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        Vec3 baseDir = aim.m_82546_(spawn);
        if (baseDir.m_82556_() < 1.0e-6) {
            baseDir = new Vec3(0, 0, 1);
        }
        baseDir = baseDir.m_82541_();

        float speed = 0.35f;
        float inaccuracy = 0.0f; // keeps the fan directions exact

        // Fire three directions: left, center, right
        double[] angles = new double[] { -10.0, 0.0, 10.0 };
        for (double deg : angles) {
            Vec3 dir = rotateY(baseDir, deg);

            TorturedSoulEntity bolt = new TorturedSoulEntity(ThedullingModEntities.TORTURED_SOUL.get(), mob, level);
            bolt.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, mob.m_146908_(), mob.m_146909_());
            bolt.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, inaccuracy);
            bolt.m_20225_(true);
            level.m_7967_(bolt);
        }
    }

    /**
     * Rotates about the vertical axis and leaves y unchanged; for (0, 0, 1) and 10 degrees it
     * gives about (-0.174, 0, 0.985).
     */
    private static Vec3 rotateY(Vec3 v, double degrees) {
        double rad = degrees * 0.017453292f;
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double x = v.f_82479_ * cos - v.f_82481_ * sin;
        double z = v.f_82479_ * sin + v.f_82481_ * cos;
        return new Vec3(x, v.f_82480_, z);
    }

    // -------------------------
    // Helpers
    // -------------------------

    private List<BlockPos> findStandableSpots(ServerLevel level, BlockPos center, int radius, int yScan) {
        // Keeps at most one spot per column inside the disc dx²+dz² ≤ radius² (13 columns for
        // radius 2, 29 for radius 3): the highest standable block from yScan above the centre down
        // to yScan below.
        List<BlockPos> out = new ArrayList<>();
        int rSq = radius * radius;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > rSq) continue;

                // Take the highest block in the column that is free (with the block above) and has a floor below.
                for (int dy = yScan; dy >= -yScan; dy--) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    if (isStandableBlock(level, p)) {
                        out.add(p);
                        break;
                    }
                }
            }
        }

        return out;
    }

    /**
     * Needs y at least 2 above the level minimum and more than 2 below its maximum, a floor whose
     * top face passes m_60783_, empty collision shapes at pos and the block above, and no fluid in
     * either. This two-block clearance is separate from the mob's box, which standableTeleportPos
     * checks on its own.
     */
    private boolean isStandableBlock(ServerLevel level, BlockPos pos) {
        // Avoid near world bottom/top
        if (pos.m_123342_() <= level.m_141937_() + 1) return false;
        if (pos.m_123342_() >= level.m_151558_() - 2) return false;

        BlockPos below = pos.m_7495_();
        BlockState floor = level.m_8055_(below);
        if (!floor.m_60783_(level, below, Direction.UP)) return false;

        // Free-space check: pos and pos+1
        if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) return false;
        if (!level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) return false;

        // Avoid fluid blocks
        if (!level.m_6425_(pos).m_76178_()) return false;
        if (!level.m_6425_(pos.m_7494_()).m_76178_()) return false;

        return true;
    }
}
