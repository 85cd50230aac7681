/*
 * Runs a DemigodEntity's melee slam. When not slamming, it chases the target through
 * DemigodDriver. Once the target is within SLAM_RADIUS and the cooldown is zero, it turns toward
 * the target at a capped rate and starts a slam when facing within START_FACE_DEG. During a slam,
 * yaw and pitch are locked, and at hitTick it plays sounds, sends screen shake, starts a
 * shockwave, hits living entities in a wide forward cone (skipping Dull allies) and builds a
 * sorted list of block-break operations. That list is used up in fixed-size slices on later ticks,
 * nearest first, with a hardness cap that drops with distance. Coordination with other moves goes
 * through the mob's persistent data: dg_intro_done and dg_attack block starting, and
 * dg_melee_active is true while a slam runs.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.entity.DemigodEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class DemigodDelayedMeleeGoal extends Goal {

    private final DemigodEntity mob;
    private final double speed;
    private final boolean longMemory;
    private final DemigodDriver driver;

    /**
     * Clamped in the constructor: animTicks is at least 1, hitTick lies within 0..animTicks, and
     * cooldownTicks is at least 0. For example, animTicks 0 and hitTick 5 become 1 and 1.
     */
    private final int animTicks;
    private final int hitTick;
    private final int cooldownTicks;

    /**
     * animTick counts ticks since beginSlam. cooldown counts down once per tick and must reach 0
     * before another slam. didHit makes doConeSlam run once per slam.
     */
    private int animTick = 0;
    private int cooldown = 0;
    private boolean inAttack = false;
    private boolean didHit = false;

    // Ground slam constants (forward cone)
    private static final double SLAM_RADIUS = 16.0;
    /**
     * 256, compared with squared distances for the trigger range, the entity hit check and the
     * smash column radius.
     */
    private static final double SLAM_RADIUS_SQR = SLAM_RADIUS * SLAM_RADIUS;

    // Client screen shake constants
    private static final double SHAKE_RADIUS = 64.0;
    /**
     * 4096, compared with each player's squared distance to the mob when sending shake packets.
     */
    private static final double SHAKE_RADIUS_SQR = SHAKE_RADIUS * SHAKE_RADIUS;
    private static final int SHAKE_TICKS = 40;
    private static final float SHAKE_INTENSITY = 0.95f;

    private static final float START_FACE_DEG = 25.0f;
    private static final float AIM_TURN_DEG_PER_TICK = 6.0f;
    /**
     * About -0.707, so a direction passes when it is at most 135 degrees from forward. Only a
     * 90-degree wedge behind the mob is excluded.
     */
    private static final double CONE_COS = Math.cos(Math.toRadians(135.0));
    /**
     * Captured in beginSlam and reapplied on every slam tick, so the slam and its cone keep the
     * starting direction even if the target moves.
     */
    private float lockedYaw = 0.0f;
    private float lockedPitch = 0.0f;

    // --- Terrain Smash (proximal -> distal; hardness falloff) ---
    private static final int SMASH_MIN_DURATION_TICKS = 30;
    /**
     * Upper bound on smashOpsPerTick, so very large op lists take longer than
     * SMASH_MIN_DURATION_TICKS instead of breaking more blocks per tick.
     */
    private static final int SMASH_MAX_BLOCKS_PER_TICK = 240;

    /**
     * True from a beginTerrainSmash call that produced at least one op until processTerrainSmash
     * reads past the end of smashOps.
     */
    private boolean terrainSmashActive = false;

    // Smash geometry captured at slam impact (stable for the duration)
    private int smashR;
    private int smashFootY, smashHeadY;
    private int smashCenterX, smashCenterZ;
    private double smashRSqr;
    private double smashMobX, smashMobZ, smashForwardX, smashForwardZ;

    /**
     * One block position to test. distSqr is the squared horizontal offset from the smash center
     * and is the primary sort key. hardnessLimit is the cap for that distance.
     */
    private static final class SmashOp {
        final int x, y, z;
        final double distSqr;
        final double hardnessLimit;
        SmashOp(int x, int y, int z, double distSqr, double hardnessLimit) {
            this.x = x; this.y = y; this.z = z;
            this.distSqr = distSqr;
            this.hardnessLimit = hardnessLimit;
        }
    }

    /**
     * Sorted op list with a read cursor. processTerrainSmash consumes smashOpsPerTick entries per
     * call.
     */
    private final java.util.ArrayList<SmashOp> smashOps = new java.util.ArrayList<>();
    private int smashOpIndex = 0;
    private int smashOpsPerTick = 1;

    // Reused to reduce allocations during smash
    private final BlockPos.MutableBlockPos smashPos = new BlockPos.MutableBlockPos();

    // Chase repath throttle
    private static final int REPATH_INTERVAL_TICKS = 20;
    private int repathCooldown = 0;

    // Melee intro handshake keys
    private static final String K_ATTACK = "dg_attack";       // any active move => director busy
    private static final String K_INTRO_DONE = "dg_intro_done";  // set true by intro goal

    /**
     * Busy when the flag under dg_intro_done is false or the value under dg_attack is nonzero. It
     * is checked when starting, when continuing, each tick and in beginSlam, so a slam never
     * begins while another move holds the mob.
     */
    private boolean isDirectorBusy() {
        // Busy if intro not finished OR any move is active
        return !mob.getPersistentData().m_128471_(K_INTRO_DONE)
                || mob.getPersistentData().m_128451_(K_ATTACK) != 0;
    }

    private static final String K_MELEE_ACTIVE = "dg_melee_active";

    /**
     * Set true only by beginSlam. It is cleared at slam end, when yielding to another move, and in
     * the start and stop hooks.
     */
    private void setMeleeActive(boolean active) {
        mob.getPersistentData().m_128379_(K_MELEE_ACTIVE, active);
    }


    /**
     * Only the clamped timing values are stored. The driver is created once and reset by the start
     * and stop hooks. MOVE and LOOK flags are declared so this goal claims movement and looking.
     */
    public DemigodDelayedMeleeGoal(DemigodEntity mob, double speed, boolean longMemory,
                                   int animTicks, int hitTick, int cooldownTicks) {
        this.mob = mob;
        this.speed = speed;
        this.longMemory = longMemory;

        this.animTicks = Math.max(1, animTicks);
        this.hitTick = Math.max(0, Math.min(hitTick, this.animTicks));
        this.cooldownTicks = Math.max(0, cooldownTicks);

        this.driver = new DemigodDriver(mob);

        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public boolean m_8036_() {
        // Can start only with a valid target and no intro or other move pending.
        LivingEntity target = mob.m_5448_();
        return isValidTarget(target) && !isDirectorBusy();
    }

    /**
     * A running slam keeps the goal alive even when the director turns busy, so the animation and
     * impact always finish. Without longMemory, continuing depends on the negated m_26571_ result
     * from m_21573_().
     */
    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (!isValidTarget(target)) return false;

        // While attacking, never let the melee goal "give up" until its own animation finishes.
        if (inAttack) return true;

        // If a move is active, pause melee until it releases
        if (isDirectorBusy()) return false;

        if (!longMemory) {
            return !mob.m_21573_().m_26571_();
        }

        return true;
    }

    /**
     * Resets slam and smash state but leaves cooldown alone, so a cooldown still counting when the
     * goal stopped carries over.
     */
    @Override
    public void m_8056_() {
        animTick = 0;
        inAttack = false;
        didHit = false;

        mob.m_21561_(true);
        mob.setSlamLocked(false);
        repathCooldown = 0;

        terrainSmashActive = false;
        smashOps.clear();
        smashOpIndex = 0;
        smashOpsPerTick = 1;

        setMeleeActive(false);

        driver.reset();
    }

    /**
     * Same reset as the start hook. m_21561_(false) is applied only when the target is no longer
     * valid.
     */
    @Override
    public void m_8041_() {
        animTick = 0;
        inAttack = false;
        didHit = false;

        if (!isValidTarget(mob.m_5448_())) {
            mob.m_21561_(false);
        }

        mob.setSlamLocked(false);
        mob.m_21573_().m_26573_();

        terrainSmashActive = false;
        smashOps.clear();
        smashOpIndex = 0;
        smashOpsPerTick = 1;

        repathCooldown = 0;

        setMeleeActive(false);

        driver.reset();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (!isValidTarget(target)) {
            driver.stop();
            return;
        }

        mob.m_21561_(true);

        // If not already slamming, yield to any active move
        if (!inAttack && isDirectorBusy()) {
            setMeleeActive(false);
            mob.setSlamLocked(false);
            mob.m_21573_().m_26573_();
            mob.m_20256_(Vec3.f_82478_);
            driver.stop();
            return;
        }

        /*
         At most one "management" action per tick:
            exactly one of: the slam tick (and/or terrain smash), or "slam trigger/pathing"
            never both.
         */
        if (cooldown > 0) cooldown--;

        // 1) Slam tick owns the tick while active
        if (inAttack) {
            // Counts from 1 on the first slam tick, so hitTick 10 fires the hit on the tenth tick
            // after beginSlam.
            animTick++;
            mob.setSlamLocked(true);

            mob.m_21573_().m_26573_();
            mob.m_20256_(Vec3.f_82478_);
            driver.stop();

            // Reapplying the locked angles each tick keeps anything else from turning the mob
            // mid-slam.
            mob.m_146922_(lockedYaw);
            mob.m_146926_(lockedPitch);

            if (!didHit && animTick >= hitTick) {
                doConeSlam();     // will initialize terrain smash lists once
                didHit = true;
            }

            // The slam ends on the tick animTick reaches animTicks. When hitTick equals animTicks,
            // the hit and the end happen on the same tick.
            if (animTick >= animTicks) {
                inAttack = false;
                animTick = 0;
                didHit = false;
                cooldown = cooldownTicks;
                mob.setSlamLocked(false);
                setMeleeActive(false);
            }

            // Terrain smash also ticks ONLY on the same slam-owned tick
            if (mob.m_9236_() instanceof ServerLevel serverLevel && terrainSmashActive) {
                processTerrainSmash(serverLevel);
            }

            return;
        }

        // 2) Not slamming: decide whether to trigger slam or path.
        double dist2 = mob.m_20280_(target);
        // True when the target is within 16 blocks (squared distance at most 256).
        boolean inRange = dist2 <= (SLAM_RADIUS_SQR);

        // This branch returns before processTerrainSmash, so a pending smash pauses while the mob
        // is lining up a new slam.
        if (cooldown == 0 && inRange) {
            // Trigger path (mutually exclusive with "chase movement" this tick)
            mob.m_21573_().m_26573_();
            mob.m_20256_(Vec3.f_82478_);
            driver.stop();

            turnTowardTarget(target, AIM_TURN_DEG_PER_TICK);
            // At 6 degrees per tick, a target 100 degrees off takes 13 ticks to come within 25
            // degrees. beginSlam is then called on that same tick.
            if (isFacingTarget(target, START_FACE_DEG)) {
                beginSlam();
            }

            return;
        }

        // 3) Chase path (if not using slam), and still allow terrain smash to advance if active
        driver.tickChase(target, speed);

        if (mob.m_9236_() instanceof ServerLevel serverLevel && terrainSmashActive) {
            processTerrainSmash(serverLevel);
        }


    }

    /**
     * Returns before any sound or packet when level.f_46443_ is set. The second sound's pitch is
     * 0.95 plus a tenth of a random float from the mob's random source.
     */
    private void doImpactFX() {
        Level level = mob.m_9236_();
        if (level.f_46443_) return;

        level.m_6263_(
                null,
                mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_11913_,
                SoundSource.HOSTILE,
                2.0f, 0.5f
        );

        // Custom slam sound
        level.m_6263_(
                null,
                mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "demigodslam")),
                SoundSource.HOSTILE,
                2.0f,
                0.95f + mob.m_217043_().m_188501_() * 0.1f
        );

        // Screen shake (players only, within radius)
        if (level instanceof ServerLevel serverLevel) {
            // Uses the same spectator and m_7500_ filter as isValidTarget. Each remaining player
            // within 64 blocks gets one ScreenShakeS2CPacket(40, 0.95).
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player == null) continue;
                if (player.m_5833_() || player.m_7500_()) continue;

                double distSqr = player.m_20275_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
                if (distSqr <= SHAKE_RADIUS_SQR) {
                    ThedullingMod.PACKET_HANDLER.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new ScreenShakeS2CPacket(SHAKE_TICKS, SHAKE_INTENSITY)
                    );
                }
            }
        }
    }

    /**
     * True for a Mob that VeilMindControl reports as veiled, or for any entity whose attribute map
     * has DULL with a value above 0. Each null check makes the method return false instead of
     * throwing.
     */
    private boolean isDullAlly(LivingEntity entity) {
        if (entity == null) return false;

        // Veil Dull-enforced => immune
        if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) return true;

        // Demigod-summoned dull uses Dull attribute flag + base > 0
        if (entity.m_21204_() != null
                && ThedullingModAttributes.DULL != null
                && ThedullingModAttributes.DULL.get() != null
                && entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) {

            AttributeInstance inst = entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get());
            return inst != null && inst.m_22135_() > 0.0D;
        }

        return false;
    }

    /**
     * Order is effects, then smash setup plus its first slice, then the shockwave, then entity
     * hits. The smash and shockwave run only on a ServerLevel.
     */
    private void doConeSlam() {
        // VFX / SFX / screenshake
        doImpactFX();

        // Forward direction from locked yaw (same yaw->forward mapping Minecraft uses)
        float yawRad = (float) Math.toRadians(lockedYaw);
        Vec3 forward = new Vec3(-Mth.m_14031_(yawRad), 0.0, Mth.m_14089_(yawRad));

        // Terrain smash core (proximal -> distal order is set by the op sort)
        if (mob.m_9236_() instanceof ServerLevel serverLevel) {
            beginTerrainSmash(serverLevel, lockedYaw);

            // Also break the first slice immediately so it "hits now"
            processTerrainSmash(serverLevel);
            ShockwaveManager.start(
                    serverLevel,
                    new Vec3(mob.m_20185_(), mob.m_20186_(), mob.m_20189_()),
                    new ShockwaveManager.Settings()
                            .torusMaxRadius(64.0f)
                            .ringThickness(6.0f)
                            .torusExpandTicks(100)
                            .damage(40.0f)
                            .angleDeg(0.0f)
                            .outerColor(0xD00000)

                            .rotationDeg(0.0f)
            );
        }


        // --- Dull-exempt cone hit ---

        AABB box = mob.m_20191_().m_82377_(16.0D, 6.0D, 16.0D);
        List<LivingEntity> hits = mob.m_9236_().m_6443_(LivingEntity.class, box, e -> {
            if (e == null || !e.m_6084_()) return false;
            if (e == mob) return false;

            if (isDullAlly(e)) return false;

            if (e instanceof net.minecraft.world.entity.player.Player p) {
                if (p.m_5833_() || p.m_7500_()) return false;
            }

            // Exact sphere check on top of the box, so box corners beyond 16 blocks are dropped.
            if (mob.m_20280_(e) > SLAM_RADIUS_SQR) return false;

            Vec3 to = e.m_20182_().m_82546_(mob.m_20182_());
            Vec3 toXZ = new Vec3(to.f_82479_, 0.0, to.f_82481_);

            // If exactly on top, let it count as hit
            if (toXZ.m_82556_() < 1.0E-6) return true;

            // Horizontal-only test. An entity directly behind gives dot -1 and is skipped, while
            // one directly to the side gives 0 and is hit.
            Vec3 toDir = toXZ.m_82541_();
            double dot = forward.m_82526_(toDir);
            return dot >= CONE_COS;
        });

        // Each entity that passes the filter gets one m_7327_ call from the mob.
        for (LivingEntity e : hits) {
            mob.m_7327_(e);
        }
    }

    // Hardness gates by normalized distance (0..1 of radius)
    private double getHardnessLimitForDistSqr(double distSqr) {
        // Uses horizontal block-offset distance. distSqr 16 gives frac 0.25 and no limit, 64 gives
        // 0.5 and 30, 100 gives 0.625 and 9, and anything past 12 blocks gives 3.5. canSmashBlock
        // compares with a strict less-than.
        double dist = Math.sqrt(distSqr);
        double frac = dist / SLAM_RADIUS;

        if (frac <= 0.25) return Double.POSITIVE_INFINITY;
        if (frac <= 0.50) return 30.0;
        if (frac <= 0.75) return 9.0;
        return 3.5;
    }

    /**
     * Captures all geometry once, so later slices use the impact position even if the mob moves.
     * For example, a box from y 64.0 to 67.5 gives layers 63 to 68, six ops per column.
     */
    private void beginTerrainSmash(ServerLevel level, float yawDeg) {
        // Stable smash bounds for entire slam (avoids "expanding" target list)
        AABB bb = mob.m_20191_();
        smashFootY = Mth.m_14107_(bb.f_82289_) - 1;
        smashHeadY = Mth.m_14107_(bb.f_82292_) + 1;

        BlockPos center = mob.m_20183_();
        smashCenterX = center.m_123341_();
        smashCenterZ = center.m_123343_();

        smashR = (int) Math.ceil(SLAM_RADIUS);
        smashRSqr = SLAM_RADIUS_SQR;

        // World-space origin for cone math (block centers)
        smashMobX = mob.m_20185_();
        smashMobZ = mob.m_20189_();

        // Forward from yaw
        float yawRad = (float) Math.toRadians(yawDeg);
        smashForwardX = -Mth.m_14031_(yawRad);
        smashForwardZ =  Mth.m_14089_(yawRad);

        smashOps.clear();
        smashOpIndex = 0;

        // Build op list: one column per (x,z) inside cone+radius, one op per Y from foot to head
        for (int dx = -smashR; dx <= smashR; dx++) {
            for (int dz = -smashR; dz <= smashR; dz++) {
                double distSqr = dx * dx + (double) dz * dz;
                if (distSqr > smashRSqr) continue;

                // Cone filter
                double bx = smashCenterX + dx + 0.5;
                double bz = smashCenterZ + dz + 0.5;
                double vx = bx - smashMobX;
                double vz = bz - smashMobZ;
                double len2 = vx * vx + vz * vz;
                // A block center within 1e-6 of the mob's horizontal position has no direction, so
                // it skips the cone test and is kept.
                if (len2 > 1e-6) {
                    double invLen = 1.0 / Math.sqrt(len2);
                    double dot = (vx * invLen) * smashForwardX + (vz * invLen) * smashForwardZ;
                    if (dot < CONE_COS) continue;
                }

                double hardnessLimit = getHardnessLimitForDistSqr(distSqr);
                int x = smashCenterX + dx;
                int z = smashCenterZ + dz;

                // Every layer at the same (x,z): foot -> head
                for (int y = smashFootY; y <= smashHeadY; y++) {
                    smashOps.add(new SmashOp(x, y, z, distSqr, hardnessLimit));
                }
            }
        }

        // Proximal -> distal, and within same distance: bottom -> top, then stable x/z
        smashOps.sort(Comparator
                .comparingDouble((SmashOp op) -> op.distSqr)
                .thenComparingInt(op -> op.y)
                .thenComparingInt(op -> op.x)
                .thenComparingInt(op -> op.z)
        );

        // Duration is forced long (>=30 ticks) so smash processes gradually.
        int totalOps = smashOps.size();
        if (totalOps <= 0) {
            terrainSmashActive = false;
            smashOpsPerTick = 1;
            return;
        }

        // Spreads the list over about 30 ticks. 2000 ops gives 67 per tick and 30 ticks. 10000 ops
        // is capped at 240 per tick and takes 42 ticks. Fewer than 30 ops run one per tick and
        // finish sooner.
        smashOpsPerTick = Math.max(1, (int) Math.ceil(totalOps / (double) SMASH_MIN_DURATION_TICKS));
        smashOpsPerTick = Math.min(smashOpsPerTick, SMASH_MAX_BLOCKS_PER_TICK);

        terrainSmashActive = true;
    }

    /**
     * Skipped ops still use up budget, so each call reads exactly smashOpsPerTick entries. When
     * the last slice ends exactly at the list end, deactivation happens on the next call.
     */
    private void processTerrainSmash(ServerLevel level) {
        if (!terrainSmashActive) return;

        // Process a strict contiguous slice of the sorted op list
        int budget = smashOpsPerTick;
        while (budget-- > 0) {
            if (smashOpIndex >= smashOps.size()) {
                terrainSmashActive = false;
                smashOps.clear();
                smashOpIndex = 0;
                return;
            }

            SmashOp op = smashOps.get(smashOpIndex++);
            smashPos.m_122178_(op.x, op.y, op.z);
            BlockState bs = level.m_8055_(smashPos);

            if (!canSmashBlock(level, smashPos, bs, op.hardnessLimit)) continue;

            // Break the block to air
            level.m_7731_(smashPos, Blocks.f_50016_.m_49966_(), 2);
        }
    }

    /**
     * Rejects any state carrying a fluid, any block entity, the crystal core, three specific
     * vanilla blocks and any state with negative hardness. Everything else breaks only when its
     * hardness is strictly below the distance-based limit.
     */
    private boolean canSmashBlock(ServerLevel level, BlockPos p, BlockState bs, double hardnessLimit) {
        if (bs.m_60795_()) return false;                 // air
        if (!bs.m_60819_().m_76178_()) return false;     // fluids
        if (bs.m_155947_()) return false;                // block entities

        // Never touch crystal core
        if (bs.m_60713_((Block) ThedullingModBlocks.DIVINE_CRYSTAL_CORE.get())) return false;

        // Excluded blocks
        if (bs.m_60713_(Blocks.f_50752_)) return false;
        if (bs.m_60713_(Blocks.f_50375_)) return false;
        if (bs.m_60713_(Blocks.f_50258_)) return false;

        float hardness = bs.m_60800_(level, p);
        if (hardness < 0.0f) return false; // unbreakable

        return hardness < hardnessLimit;
    }

    /**
     * Spectators and players for which m_7500_ is true are never valid targets.
     */
    private boolean isValidTarget(LivingEntity target) {
        if (target == null) return false;
        if (!target.m_6084_()) return false;
        if (target instanceof Player p) {
            if (p.m_5833_() || p.m_7500_()) return false;
        }
        return true;
    }

    /**
     * Converts the m_14136_(dz, dx) angle to degrees and subtracts 90. When the target is
     * horizontally on top of the mob, it returns the current yaw, so isFacingTarget passes at
     * once.
     */
    private float getDesiredYawTo(LivingEntity target) {
        Vec3 to = target.m_20182_().m_82546_(mob.m_20182_()); // target - mob
        double dx = to.f_82479_;
        double dz = to.f_82481_;

        if (dx * dx + dz * dz < 1.0e-6) {
            return mob.m_146908_();
        }

        return (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;
    }

    private boolean isFacingTarget(LivingEntity target, float maxDeg) {
        float desired = getDesiredYawTo(target);
        // delta is the m_14177_-adjusted difference, and the absolute value makes the facing
        // window symmetric.
        float delta = Mth.m_14177_(desired - mob.m_146908_());
        return Math.abs(delta) <= maxDeg;
    }

    /**
     * Copies newYaw into m_5616_, f_20883_ and f_20884_ as well as the main yaw, so all of these
     * match after each step.
     */
    private void turnTowardTarget(LivingEntity target, float maxDegPerTick) {
        float desired = getDesiredYawTo(target);
        float newYaw = Mth.m_14148_(mob.m_146908_(), desired, maxDegPerTick);

        mob.m_146922_(newYaw);
        mob.m_5616_(newYaw);
        mob.f_20883_ = newYaw;
        mob.f_20884_ = newYaw;
    }

    /**
     * Captures yaw and pitch here, so the slam keeps this direction. The slam animation is
     * triggered only in this method.
     */
    private void beginSlam() {
        // Final race-proofing: never start the slam if a move is active
        if (isDirectorBusy()) return;

        inAttack = true;
        animTick = 0;
        didHit = false;

        lockedYaw = mob.m_146908_();
        lockedPitch = mob.m_146909_();

        mob.setSlamLocked(true);

        mob.m_21573_().m_26573_();
        mob.m_20256_(Vec3.f_82478_);

        setMeleeActive(true);

        // Trigger the slam animation only once at slam start
        mob.triggerSlamAnim();
    }
}
