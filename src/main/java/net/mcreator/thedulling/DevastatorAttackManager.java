/*
 * Runs a boss's special-attack cycle on the server each time tick is called. All progress lives in
 * the boss's persistent NBT, so the class keeps no mutable state of its own. That NBT holds
 * whether an attack is active, which of seven numbered attacks it is, its age in calls, the last
 * attack used and the game tick when the next may start. tick checks an intro flag, a living
 * target, a 16-block range and a melee lock, then startRandomAttack picks and sets up an attack
 * and tickActiveAttack advances it on later calls until a handler calls endAttack, which schedules
 * the next one 20 to 30 ticks ahead. Helpers plan leaps with ray and landing checks, find standing
 * spots, spawn mobs and projectiles, and play particles and sounds.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.mcreator.thedulling.entity.ArcaneEnergyEntity;
import net.mcreator.thedulling.entity.DevastatorEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.procedures.DevastatorJumpProcedure;
import net.mcreator.thedulling.procedures.DevastatorSpitProcedure;
import net.mcreator.thedulling.world.VanityWaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class DevastatorAttackManager {

    private DevastatorAttackManager() {}

    /**
     * Registry id of the particle used by every eye effect; getEyeParticle resolves it on each
     * use, and effects are skipped when it resolves to nothing.
     */
    private static final ResourceLocation EYE_PARTICLE_ID = new ResourceLocation("thedulling:eye");

    /**
     * Inclusive bounds of the random gap between special attacks, in game ticks; scheduleNext
     * draws 20 + nextInt(11), giving 20 to 30.
     */
    private static final int COOLDOWN_MIN = 20;
    private static final int COOLDOWN_MAX = 30;

    /**
     * Persistent boolean that must be true before any special attack is scheduled; this class only
     * reads it.
     */
    private static final String INTRO_DONE_TAG = "thedulling_devastator_intro_done";
    private static final double MAX_SPECIAL_ATTACK_DISTANCE = 16.0D;
    /**
     * Squared form of the 16-block range (16 × 16 = 256), compared with squared distances so no
     * square root is needed each tick.
     */
    private static final double MAX_SPECIAL_ATTACK_DISTANCE_SQR = 256.0D;

    /**
     * The shockwave may only start, and at its impact tick only lands, when the target is within 8
     * blocks, a squared distance of at most 64.
     */
    private static final double SHOCKWAVE_START_RANGE = 8.0D;
    private static final double SHOCKWAVE_START_RANGE_SQR = SHOCKWAVE_START_RANGE * SHOCKWAVE_START_RANGE;

    /**
     * Shared attack state: the active flag, the attack number 1 to 7, the calls since the attack
     * started, and the last attack chosen so it is not picked again straight away.
     */
    private static final String ATK_ACTIVE = "thedulling_dev_attack_active";
    private static final String ATK_TYPE   = "thedulling_dev_attack_type";
    private static final String ATK_AGE    = "thedulling_dev_attack_age";
    private static final String LAST_ATK   = "thedulling_dev_last_attack";

    /**
     * Leap-smash state: the target's x and z captured when the attack starts, so the leap aims
     * where the target stood then; stage 0 is the wind-up and 1 the flight; was-air records that
     * the boss has left the ground.
     */
    private static final String A1_TX        = "thedulling_dev_a1_tx";
    private static final String A1_TZ        = "thedulling_dev_a1_tz";
    private static final String A1_STAGE     = "thedulling_dev_a1_stage";
    private static final String A1_WAS_AIR   = "thedulling_dev_a1_was_air";

    /**
     * Reposition state: the chosen horizontal leap direction and whether the boss has been
     * airborne; A7_SPAWNED counts rollers placed by attack 7.
     */
    private static final String A6_DX        = "thedulling_dev_a6_dx";
    private static final String A6_DZ        = "thedulling_dev_a6_dz";
    private static final String A6_WAS_AIR   = "thedulling_dev_a6_was_air";
    private static final String A7_SPAWNED   = "thedulling_dev_a7_spawned";

    /**
     * Entity-type tag; living entities whose type carries it are spared by the shockwave.
     */
    private static final TagKey<EntityType<?>> DULL_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    /**
     * Does nothing on a client level. Returns early and resets the schedule to -1 when the intro
     * is not done, when the target is missing or dead (also halting any active attack), or when no
     * attack is active and the target is beyond 16 blocks. A value of -1 makes the next eligible
     * call draw a fresh cooldown. An active attack is advanced before the melee checks, so melee
     * never pauses an attack already under way.
     */
    public static void tick(DevastatorEntity boss) {
        if (boss == null) return;
        if (!(boss.m_9236_() instanceof ServerLevel level)) return;

        CompoundTag nbt = boss.getPersistentData();
        // Game time drives the cooldown schedule, while attack ages count calls to
        // tickActiveAttack.
        long now = level.m_46467_();

        if (!nbt.m_128471_(INTRO_DONE_TAG)) {
            nbt.m_128356_("thedulling_next_attack_tick", -1L);
            return;
        }

        LivingEntity target = boss.m_5448_();
        if (target == null || !target.m_6084_()) {
            stopAttack(boss);
            nbt.m_128356_("thedulling_next_attack_tick", -1L);
            return;
        }

        double distSqr = boss.m_20280_(target);

        if (!nbt.m_128471_(ATK_ACTIVE) && distSqr > MAX_SPECIAL_ATTACK_DISTANCE_SQR) {
            nbt.m_128356_("thedulling_next_attack_tick", -1L);
            return;
        }

        if (nbt.m_128471_(ATK_ACTIVE)) {
            tickActiveAttack(level, boss, target, now);
            return;
        }

        // The melee keys are read but never written in this class; while melee is active or its
        // lock tick is still ahead, no attack starts and the schedule is left unchanged.
        long meleeLockUntil = nbt.m_128454_("thedulling_melee_lock_until");
        boolean meleeActive = nbt.m_128471_("thedulling_melee_active");
        if (meleeActive || now < meleeLockUntil) return;

        long next = nbt.m_128454_("thedulling_next_attack_tick");

        // Example: next is -1, now is 1000, the roll is 24 and the lock is 990, so next becomes
        // 1024. An existing schedule earlier than the lock is pushed to the lock tick and saved.
        if (next < 0L) {
            next = scheduleNext(boss, now, meleeLockUntil);
        } else if (next < meleeLockUntil) {
            next = meleeLockUntil;
            nbt.m_128356_("thedulling_next_attack_tick", next);
        }

        // The attack starts on the first call at or after the scheduled tick.
        if (now < next) return;

        if (!meleeActive && now >= meleeLockUntil) {
            startRandomAttack(level, boss, target, now);
            return;
        }

        long pushed = Math.max(meleeLockUntil, now + 5L);
        nbt.m_128356_("thedulling_next_attack_tick", pushed);
    }

    /**
     * Picks an attack number, records it as both last and active type, clears the schedule and
     * resets age to 0, then runs attack-specific setup. Attacks 2 and 7 can abort at once through
     * endAttack; they still count as last used, so they are not retried back to back.
     */
    private static void startRandomAttack(ServerLevel level, DevastatorEntity boss, LivingEntity target, long now) {
        CompoundTag nbt = boss.getPersistentData();

        int last = nbt.m_128451_(LAST_ATK);
        double distSqr = boss.m_20280_(target);
        int chosen = pickAttackWithConstraints(boss, last, distSqr);
        nbt.m_128405_(LAST_ATK, chosen);

        nbt.m_128379_(ATK_ACTIVE, true);
        nbt.m_128405_(ATK_TYPE, chosen);
        nbt.m_128405_(ATK_AGE, 0);
        nbt.m_128356_("thedulling_next_attack_tick", -1L);
        nbt.m_128379_("thedulling_attack_active", true);

        // Per-attack keys are reset before the switch so the tick handlers never read values left
        // over from an earlier run of the same attack.
        if (chosen == 1) {
            nbt.m_128405_(A1_STAGE, 0);
            nbt.m_128379_(A1_WAS_AIR, false);
            nbt.m_128347_(A1_TX, target.m_20185_());
            nbt.m_128347_(A1_TZ, target.m_20189_());
        } else if (chosen == 6) {
            nbt.m_128379_(A6_WAS_AIR, false);
            nbt.m_128347_(A6_DX, 0.0D);
            nbt.m_128347_(A6_DZ, 0.0D);
        }

        switch (chosen) {
            case 1 -> {}
            // The shockwave needs the target within 8 blocks and the boss on the ground; otherwise
            // it ends immediately and a new cooldown is drawn.
            case 2 -> {
                if (boss.m_20280_(target) > SHOCKWAVE_START_RANGE_SQR) {
                    endAttack(boss, now);
                    return;
                }
                if (!boss.m_20096_()) {
                    endAttack(boss, now);
                    return;
                }

                freezeHorizontal(boss);
                DevastatorJumpProcedure.execute(boss);
            }
            case 3 -> {
                freezeHorizontal(boss);
                DevastatorSpitProcedure.execute(boss);
            }
            // Pillars and the first arcane orb are created here; their tick handlers mostly wait,
            // though attack 5 fires a second orb at age 20.
            case 4 -> spawnExplodingPillars(level, boss, target);
            case 5 -> spawnArcaneEnergy(level, boss, target);
            case 6 -> {}
            // Skipped when any living roller is within 16 blocks of the boss's box; otherwise the
            // spawn count is reset for the tick handler.
            case 7 -> {
                if (hasNearbyRoller(level, boss, 16.0D)) {
                    endAttack(boss, now);
                    return;
                }
                nbt.m_128405_(A7_SPAWNED, 0);
            }
        }
    }

    /**
     * Dispatches on the stored type using the age from before this call. The age is written back
     * as age + 1 only if the handler left the attack active, so the 0 written by endAttack is
     * kept. An unknown type ends the attack.
     */
    private static void tickActiveAttack(ServerLevel level, DevastatorEntity boss, LivingEntity target, long now) {
        CompoundTag nbt = boss.getPersistentData();

        int type = nbt.m_128451_(ATK_TYPE);
        int age = nbt.m_128451_(ATK_AGE);

        // Re-asserts the mirrored active flag each call so it shares the attack's lifetime.
        nbt.m_128379_("thedulling_attack_active", true);

        switch (type) {
            case 1 -> tickAttack1_LeapSmash(level, boss, target, now, age);
            case 2 -> tickAttack2_Shockwave(level, boss, target, now, age);
            case 3 -> tickAttack3_DoubleSpit(level, boss, target, now, age);
            case 4 -> {
                if (age >= 40) endAttack(boss, now);
            }
            case 5 -> {
                if (age == 20) spawnArcaneEnergy(level, boss, target);
                if (age >= 21) endAttack(boss, now);
            }
            case 6 -> tickAttack6_RepositionAndShoot(level, boss, target, now, age);
            case 7 -> tickAttack7_SpawnRollersSpaced(level, boss, now, age);
            default -> endAttack(boss, now);
        }

        if (nbt.m_128471_(ATK_ACTIVE)) nbt.m_128405_(ATK_AGE, age + 1);
    }

    /**
     * Clears the attack state as stopAttack does, then draws and stores a new cooldown, so the
     * next attack is at least 20 ticks away and never before the melee lock ends.
     */
    private static void endAttack(DevastatorEntity boss, long now) {
        CompoundTag nbt = boss.getPersistentData();
        nbt.m_128379_(ATK_ACTIVE, false);
        nbt.m_128405_(ATK_TYPE, 0);
        nbt.m_128405_(ATK_AGE, 0);
        nbt.m_128379_("thedulling_attack_active", false);

        long meleeLockUntil = nbt.m_128454_("thedulling_melee_lock_until");
        long next = scheduleNext(boss, now, meleeLockUntil);
        nbt.m_128356_("thedulling_next_attack_tick", next);
    }

    /**
     * Clears the attack state without scheduling; tick sets the schedule to -1 itself after
     * calling this.
     */
    private static void stopAttack(DevastatorEntity boss) {
        CompoundTag nbt = boss.getPersistentData();
        nbt.m_128379_(ATK_ACTIVE, false);
        nbt.m_128405_(ATK_TYPE, 0);
        nbt.m_128405_(ATK_AGE, 0);
        nbt.m_128379_("thedulling_attack_active", false);
    }

    /**
     * cd is 20 + nextInt(11), so 20 to 30. Example: now 500, cd 27, lock 540, so 540 is stored.
     * The result is both written to NBT and returned.
     */
    private static long scheduleNext(DevastatorEntity boss, long now, long meleeLockUntil) {
        int cd = COOLDOWN_MIN + boss.m_217043_().m_188503_((COOLDOWN_MAX - COOLDOWN_MIN) + 1);
        long desired = now + cd;
        if (desired < meleeLockUntil) desired = meleeLockUntil;
        boss.getPersistentData().m_128356_("thedulling_next_attack_tick", desired);
        return desired;
    }

    private static int pickAttack(DevastatorEntity boss, int last) {
        int t;
        int guard = 0;
        do {
            t = 1 + boss.m_217043_().m_188503_(7);
            guard++;
        } while (t == last && guard < 10);
        return t;
    }

    /**
     * Draws 1 to 7 up to 25 times while the draw repeats last or is the shockwave with the target
     * beyond 8 blocks. If the draws still end on an out-of-range 2, up to 10 more draws accept
     * anything other than last and 2; the final fallback is 1, or 3 when 1 was last. Example: last
     * is 3 and the target is 10 blocks away (distSqr 100), so draws of 3 and 2 are rejected. A
     * repeat of last can still come out if all 25 draws hit it.
     */
    private static int pickAttackWithConstraints(DevastatorEntity boss, int last, double distSqr) {
        int t;
        int guard = 0;
        do {
            t = 1 + boss.m_217043_().m_188503_(7);
            guard++;
        } while (((t == last) || (t == 2 && distSqr > SHOCKWAVE_START_RANGE_SQR)) && guard < 25);

        if (t == 2 && distSqr > SHOCKWAVE_START_RANGE_SQR) {
            for (int i = 0; i < 10; i++) {
                int r = 1 + boss.m_217043_().m_188503_(7);
                if (r != last && r != 2) return r;
            }
            return (last != 1) ? 1 : 3;
        }

        return t;
    }

    /**
     * Stage 0 faces the target and winds up for 10 calls, then launches. In stage 1 the first call
     * off the ground sets was-air; airborne calls trail particles and may break blocks. The first
     * grounded call after that plays the impact, makes a power-4 explosion at the boss and ends
     * the attack. If the boss never leaves the ground, the attack ends at age 40; if no leap plan
     * is found, it ends at launch.
     */
    private static void tickAttack1_LeapSmash(ServerLevel level, DevastatorEntity boss, LivingEntity target, long now, int age) {
        CompoundTag nbt = boss.getPersistentData();

        boss.m_21563_().m_24960_(target, 30.0F, 30.0F);

        int stage = nbt.m_128451_(A1_STAGE);

        if (stage == 0) {
            Vec3 look = boss.m_20154_();
            boss.m_20184_();

            if (age >= 10) {
                nbt.m_128405_(A1_STAGE, 1);
                nbt.m_128379_(A1_WAS_AIR, false);

                playGrunt(level, boss);

                double tx = nbt.m_128459_(A1_TX);
                double tz = nbt.m_128459_(A1_TZ);

                Vec3 base = new Vec3(tx - boss.m_20185_(), 0.0D, tz - boss.m_20189_());
                double rawDist = Math.sqrt(base.f_82479_ * base.f_82479_ + base.f_82481_ * base.f_82481_);
                // When the stored target point is within 0.01 blocks of the boss horizontally
                // (squared length below 1e-4), the boss's look direction is used with a nominal
                // distance of 6.
                if (base.m_82556_() < 1.0E-4D) {
                    base = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
                    rawDist = 6.0D;
                }
                base = flattenNorm(base);

                // baseHoriz is the top horizontal speed and up the fixed vertical speed; 8.5 caps
                // the planned distance.
                final double baseHoriz = 1.25D;
                final double up = 0.65D;

                LeapPlan plan = planSafeLeap(level, boss, base, rawDist, baseHoriz, up, 8.5D);
                if (plan == null) {
                    endAttack(boss, now);
                    return;
                }

                boss.m_20334_(plan.dir.f_82479_ * plan.horiz, plan.up, plan.dir.f_82481_ * plan.horiz);
                boss.f_19812_ = true;
            }
            return;
        }

        boolean wasAir = nbt.m_128471_(A1_WAS_AIR);

        if (!boss.m_20096_()) {
            if (!wasAir) nbt.m_128379_(A1_WAS_AIR, true);
            spawnEyeTrail(level, boss);

            // Blocks along the flight are broken only while the checked game rule is on.
            if (level.m_46469_().m_46207_(GameRules.f_46132_)) {
                breakBlocksInHitboxAboveFeet(level, boss);
            }
            return;
        }

        // The impact only counts after the boss has actually been airborne; a boss still grounded
        // just after launch waits here until age 40.
        if (wasAir) {
            playModSound(level, boss.m_20183_(), "thedulling:impact", 1.0F, 1.2F);
            level.m_254849_(boss, boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), 4.0F, Level.ExplosionInteraction.MOB);
            endAttack(boss, now);
            return;
        }

        if (age >= 40) endAttack(boss, now);
    }

    /**
     * Breaks each loaded block cell overlapped by the hitbox, starting one layer above its lowest
     * cell so the floor row is left intact. Air, cells holding any fluid, blocks with a block
     * entity and unbreakable blocks (negative destroy speed) are skipped, and broken blocks drop
     * nothing.
     */
    private static void breakBlocksInHitboxAboveFeet(ServerLevel level, DevastatorEntity boss) {
        AABB bb = boss.m_20191_();

        int minX = Mth.m_14107_(bb.f_82288_);
        int maxX = Mth.m_14107_(bb.f_82291_);
        int minY = Mth.m_14107_(bb.f_82289_);
        int maxY = Mth.m_14107_(bb.f_82292_);
        int minZ = Mth.m_14107_(bb.f_82290_);
        int maxZ = Mth.m_14107_(bb.f_82293_);

        int breakYMin = minY + 1;

        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int y = breakYMin; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mp.m_122178_(x, y, z);
                    if (!level.m_46805_(mp)) continue;

                    BlockState st = level.m_8055_(mp);
                    if (st.m_60795_()) continue;
                    if (!st.m_60819_().m_76178_()) continue;
                    if (st.m_155947_()) continue;
                    if (st.m_60800_(level, mp) < 0.0F) continue;

                    level.m_46953_(mp, false, boss);
                }
            }
        }
    }

    /**
     * Grunts at age 1, lands the blow at age 19 and ends at age 30. At impact, if the target has
     * moved beyond 8 blocks, it is shot with three dullshots instead and the attack ends early.
     */
    private static void tickAttack2_Shockwave(ServerLevel level, DevastatorEntity boss, LivingEntity target, long now, int age) {
        if (age == 1) playGrunt(level, boss);

        if (age == 19) {
            if (boss.m_20280_(target) > SHOCKWAVE_START_RANGE_SQR) {
                fireDullshotTrio(level, boss, target);
                endAttack(boss, now);
                return;
            }

            playModSound(level, boss.m_20183_(), "thedulling:impact", 1.0F, 1.2F);

            // The settings start from the defaults and override ring count (6), step interval (1
            // tick), solid search range, upward velocity, pop height and animation;
            // VanityWaveManager.start receives them together with the boss's block position.
            VanityWaveManager.Settings s = VanityWaveManager.Settings.defaults()
                    .maxRing(6)
                    .stepTicks(1)
                    .findSolidRange(2, 2)
                    .baseUpVel(0.85D)
                    .upVelClamp(0.30D, 1.00D)
                    .popHeight(1.20F)
                    .anim(1, 3, 1, 6);

            VanityWaveManager.start(level, boss.m_20183_(), s);

            // Hits reach 6 blocks horizontally and 1 block vertically beyond the hitbox, but only
            // entities whose y is within 1 block of the boss's. Each hit takes 12 damage credited
            // to the boss, and its velocity is replaced by a straight upward 1.10 with no
            // horizontal part.
            double y0 = boss.m_20186_();
            AABB box = boss.m_20191_().m_82377_(6.0, 1.0, 6.0);

            List<LivingEntity> hits = level.m_6443_(LivingEntity.class, box, e ->
                    e != boss
                            && e.m_6084_()
                            && Math.abs(e.m_20186_() - y0) <= 1.0D
                            && !e.m_6095_().m_204039_(DULL_TAG)
            );

            for (LivingEntity e : hits) {
                e.m_6469_(level.m_269111_().m_269333_(boss), 12.0F);
                e.m_20334_(0.0, 1.10D, 0.0);
                e.f_19812_ = true;
            }
        }

        if (age >= 30) endAttack(boss, now);
    }

    /**
     * Keeps the boss still and facing the target throughout: the spit fan fires at age 19, the
     * spit procedure runs at 28, the inverted fan fires at 47 and the attack ends at 56.
     */
    private static void tickAttack3_DoubleSpit(ServerLevel level, DevastatorEntity boss, LivingEntity target, long now, int age) {
        freezeHorizontal(boss);
        boss.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (age == 19) fireSpitFan(level, boss, target, false);

        if (age == 28) {
            DevastatorSpitProcedure.execute(boss);
        }

        if (age == 47) fireSpitFan(level, boss, target, true);

        if (age >= 56) endAttack(boss, now);
    }

    /**
     * Fires five shots at -45 to 45 degrees around the line from just below the boss's eyes to the
     * target's eyes, rotated about the vertical axis. The normal fan sends tortured souls at -45,
     * 0 and 45 (speed 0.35) and slagshots at ±22.5 (speed 0.55). The inverted fan swaps the roles,
     * giving two souls and three slagshots. If the target's eyes coincide with the spawn point,
     * the boss's look direction is used.
     */
    private static void fireSpitFan(ServerLevel level, DevastatorEntity boss, LivingEntity target, boolean inverted) {
        playDevaSpit(level, boss);

        Vec3 spawn = new Vec3(boss.m_20185_(), boss.m_20188_() - 0.2D, boss.m_20189_());
        Vec3 baseDir = target.m_146892_().m_82546_(spawn);
        if (baseDir.m_82556_() < 1.0E-6D) baseDir = boss.m_20154_();
        baseDir = baseDir.m_82541_();

        float[] deg = new float[] { -45.0F, -22.5F, 0.0F, 22.5F, 45.0F };

        for (int i = 0; i < 5; i++) {
            boolean torturedSoul = !inverted ? (i == 0 || i == 2 || i == 4) : (i == 1 || i == 3);

            Vec3 dir = baseDir.m_82524_((float) Math.toRadians(deg[i])).m_82541_();

            if (torturedSoul) {
                spawnAndShoot(level, ThedullingModEntities.TORTURED_SOUL.get(), boss, spawn, dir, 0.35F, 0.0F);
            } else {
                spawnAndShoot(level, ThedullingModEntities.SLAGSHOT.get(), boss, spawn, dir, 0.55F, 0.0F);
            }
        }
    }

    /**
     * Spawns up to four exploding pillars as summoned mobs at standable spots within 3 blocks
     * horizontally and 2 vertically of the target's block.
     */
    private static void spawnExplodingPillars(ServerLevel level, DevastatorEntity boss, LivingEntity target) {
        BlockPos center = target.m_20183_();
        List<BlockPos> spots = findStandablePositionsNearY(level, center, 3, 4);
        for (BlockPos p : spots) spawnMobWithFinalize(level, ThedullingModEntities.EXPLODING_PILLAR.get(), p, boss);
    }

    /**
     * Spawns the orb 3 blocks above the boss's feet and gives it the boss, the target and a
     * starting velocity of 0.2 per tick toward the target's eyes. It then plays a 28-particle eye
     * burst and the curse sound at that point.
     */
    private static void spawnArcaneEnergy(ServerLevel level, DevastatorEntity boss, LivingEntity target) {
        double x = boss.m_20185_();
        double y = boss.m_20186_() + 3.0D;
        double z = boss.m_20189_();

        Vec3 to = target.m_146892_().m_82546_(new Vec3(x, y, z)).m_82541_().m_82490_(0.20D);

        ArcaneEnergyEntity ae = new ArcaneEnergyEntity(ThedullingModEntities.ARCANE_ENERGY.get(), level);
        ae.m_7678_(x, y, z, boss.m_146908_(), boss.m_146909_());
        ae.initFromShooter(boss, target, to);
        level.m_7967_(ae);

        burstEye(level, x, y, z, 28, 0.60, 0.40, 0.60);
        playCurse(level, boss, BlockPos.m_274561_(x, y, z));
    }

    /**
     * At age 0 the boss stops pathing, picks a leap direction that does not bring it nearer the
     * target and jumps (0.95 horizontal, 0.55 up); if no direction qualifies, it fires at once and
     * ends. Later calls trail particles while the boss is airborne. On the first grounded call
     * after being airborne, or on any grounded call from age 14, it fires a slagshot trio or an
     * arcane orb with even odds and ends.
     */
    private static void tickAttack6_RepositionAndShoot(ServerLevel level, DevastatorEntity boss, LivingEntity target, long now, int age) {
        CompoundTag nbt = boss.getPersistentData();

        if (age == 0) {
            boss.m_21573_().m_26573_();

            Vec3 toTarget = target.m_20182_().m_82546_(boss.m_20182_());
            Vec3 away = boss.m_20182_().m_82546_(target.m_20182_());

            // left and right are the horizontal perpendiculars of the boss-to-target line; for
            // example, toTarget (1, 0, 0) gives left (0, 0, 1) and right (0, 0, -1).
            Vec3 left = new Vec3(-toTarget.f_82481_, 0.0, toTarget.f_82479_);
            Vec3 right = new Vec3(toTarget.f_82481_, 0.0, -toTarget.f_82479_);

            Vec3 chosen = chooseNonCloserStrafe(level, boss, target, away, left, right);

            nbt.m_128347_(A6_DX, chosen.f_82479_);
            nbt.m_128347_(A6_DZ, chosen.f_82481_);
            nbt.m_128379_(A6_WAS_AIR, false);

            if (chosen.m_82556_() < 1.0E-6D) {
                if (boss.m_217043_().m_188499_()) fireSlagshotTrio(level, boss, target);
                else spawnArcaneEnergy(level, boss, target);
                endAttack(boss, now);
                return;
            }

            playGrunt(level, boss);

            double horiz = 0.95D;
            double up = 0.55D;
            boss.m_20184_();
            boss.m_20334_(chosen.f_82479_ * horiz, up, chosen.f_82481_ * horiz);
            boss.f_19812_ = true;
            return;
        }

        boolean wasAir = nbt.m_128471_(A6_WAS_AIR);

        if (!boss.m_20096_()) {
            if (!wasAir) nbt.m_128379_(A6_WAS_AIR, true);
            spawnEyeTrail(level, boss);
            return;
        }

        if (wasAir || age >= 14) {
            if (boss.m_217043_().m_188499_()) fireSlagshotTrio(level, boss, target);
            else spawnArcaneEnergy(level, boss, target);
            endAttack(boss, now);
        }
    }

    /**
     * The candidates are tried in the order away, left, right, each flattened. The first pass
     * requires all three checks, the second drops the path and landing checks, and the third drops
     * the distance check. Returns the zero vector when none pass, which the caller treats as no
     * reposition.
     */
    private static Vec3 chooseNonCloserStrafe(ServerLevel level, DevastatorEntity boss, LivingEntity target, Vec3 away, Vec3 left, Vec3 right) {
        target.m_20182_().m_82546_(boss.m_20182_());
        double curDistSqr = boss.m_20280_(target);

        Vec3[] candidates = new Vec3[] {
                flattenNorm(away),
                flattenNorm(left),
                flattenNorm(right)
        };

        for (Vec3 c : candidates) {
            if (c.m_82556_() < 1.0E-6D) continue;
            if (!doesNotMoveCloser(boss, target, c, curDistSqr)) continue;
            if (!isClearLeapPath(level, boss, c, 5.5D)) continue;
            if (!hasSafeLandingInDirection(level, boss, c, 5.5D)) continue;
            return c;
        }

        for (Vec3 c : candidates) {
            if (c.m_82556_() < 1.0E-6D) continue;
            if (!doesNotMoveCloser(boss, target, c, curDistSqr)) continue;
            return c;
        }

        for (Vec3 c : candidates) {
            if (c.m_82556_() < 1.0E-6D) continue;
            if (!isClearLeapPath(level, boss, c, 5.5D)) continue;
            if (!hasSafeLandingInDirection(level, boss, c, 5.5D)) continue;
            return c;
        }

        return new Vec3(0.0, 0.0, 0.0);
    }

    /**
     * Tries one roller at ages 0 and 5, allowing at most two and counting only successful spawns,
     * and ends at age 20.
     */
    private static void tickAttack7_SpawnRollersSpaced(ServerLevel level, DevastatorEntity boss, long now, int age) {
        CompoundTag nbt = boss.getPersistentData();

        if (age == 0 || age == 5) {
            int spawned = nbt.m_128451_(A7_SPAWNED);
            if (spawned < 2) {
                boolean ok = spawnOneRollerWithFX(level, boss);
                if (ok) nbt.m_128405_(A7_SPAWNED, spawned + 1);
            }
        }

        if (age >= 20) endAttack(boss, now);
    }

    /**
     * For each column 1.5 to 3 blocks from the boss's block, collects the lowest standable cell
     * from 2 below to 2 above. For example, offset (2, 2) at 2.83 qualifies, but (1, 1) at 1.41
     * and (3, 1) at 3.16 do not. Candidates are tried in random order until spawnMobWithFinalize
     * reports success, which is followed by a particle burst, an eye burst and a low-pitched
     * sound. Returns false if no candidate exists.
     */
    private static boolean spawnOneRollerWithFX(ServerLevel level, DevastatorEntity boss) {
        BlockPos center = boss.m_20183_();

        List<BlockPos> candidates = new ArrayList<>();
        int r = 3;

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double dist = Math.sqrt((double) (dx * dx + dz * dz));
                if (dist < 1.5D) continue;
                if (dist > 3.0D) continue;

                BlockPos p = center.m_7918_(dx, 0, dz);
                for (int dy = -2; dy <= 2; dy++) {
                    BlockPos pp = p.m_7918_(0, dy, 0);
                    if (isStandable(level, pp)) {
                        candidates.add(pp.m_7949_());
                        break;
                    }
                }
            }
        }

        candidates.sort(Comparator.comparingInt(pp -> boss.m_217043_().m_188502_()));

        for (BlockPos p : candidates) {
            if (spawnMobWithFinalize(level, ThedullingModEntities.ROLLER.get(), p, boss)) {
                double x = p.m_123341_() + 0.5;
                double y = p.m_123342_() + 0.10;
                double z = p.m_123343_() + 0.5;

                level.m_8767_(ParticleTypes.f_123765_, x, y, z, 18, 0.35, 0.20, 0.35, 0.02);
                burstEye(level, x, y, z, 22, 0.35, 0.20, 0.35);

                level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.6F, 0.5F);
                return true;
            }
        }

        return false;
    }

    /**
     * Drops y and normalizes; anything shorter than 0.001 horizontally (squared length below 1e-6)
     * becomes the zero vector, which callers test for with the same threshold.
     */
    private static Vec3 flattenNorm(Vec3 v) {
        Vec3 f = new Vec3(v.f_82479_, 0.0D, v.f_82481_);
        if (f.m_82556_() < 1.0E-6D) return new Vec3(0.0, 0.0, 0.0);
        return f.m_82541_();
    }

    /**
     * Tests the point 4 blocks along dir; it passes if the squared distance to the target drops by
     * at most 0.25. Example: a current value of 25 needs a new value of at least 24.75.
     */
    private static boolean doesNotMoveCloser(DevastatorEntity boss, LivingEntity target, Vec3 dir, double curDistSqr) {
        Vec3 newPos = boss.m_20182_().m_82549_(dir.m_82490_(4.0));
        double newDistSqr = newPos.m_82557_(target.m_20182_());
        return newDistSqr >= (curDistSqr - 0.25D);
    }

    /**
     * Casts a ray from the boss's mid-height, length blocks along dir, against block collision
     * shapes with fluids ignored; the path is clear only if the ray hits nothing.
     */
    private static boolean isClearLeapPath(ServerLevel level, DevastatorEntity boss, Vec3 dir, double length) {
        Vec3 start = boss.m_20182_().m_82520_(0.0D, boss.m_20206_() * 0.5D, 0.0D);
        Vec3 end = start.m_82549_(dir.m_82490_(length));
        HitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, boss));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Fires three slagshots at -30, 0 and 30 degrees from the eye line at speed 0.6;
     * fireDullshotTrio below does the same with dullshots.
     */
    private static void fireSlagshotTrio(ServerLevel level, DevastatorEntity boss, LivingEntity target) {
        playDevaSpit(level, boss);

        Vec3 spawn = new Vec3(boss.m_20185_(), boss.m_20188_() - 0.2D, boss.m_20189_());
        Vec3 baseDir = target.m_146892_().m_82546_(spawn);
        if (baseDir.m_82556_() < 1.0E-6D) baseDir = boss.m_20154_();
        baseDir = baseDir.m_82541_();

        float[] deg = new float[] { -30.0F, 0.0F, 30.0F };
        for (float d : deg) {
            Vec3 dir = baseDir.m_82524_((float) Math.toRadians(d)).m_82541_();
            spawnAndShoot(level, ThedullingModEntities.SLAGSHOT.get(), boss, spawn, dir, 0.60F, 0.0F);
        }
    }

    private static void fireDullshotTrio(ServerLevel level, DevastatorEntity boss, LivingEntity target) {
        playDevaSpit(level, boss);

        Vec3 spawn = new Vec3(boss.m_20185_(), boss.m_20188_() - 0.2D, boss.m_20189_());
        Vec3 baseDir = target.m_146892_().m_82546_(spawn);
        if (baseDir.m_82556_() < 1.0E-6D) baseDir = boss.m_20154_();
        baseDir = baseDir.m_82541_();

        float[] deg = new float[] { -30.0F, 0.0F, 30.0F };
        for (float d : deg) {
            Vec3 dir = baseDir.m_82524_((float) Math.toRadians(d)).m_82541_();
            spawnAndShoot(level, ThedullingModEntities.DULLSHOT.get(), boss, spawn, dir, 0.60F, 0.0F);
        }
    }

    /**
     * Matches any living entity of the roller type, other than the boss, inside the boss's box
     * grown by range on every axis.
     */
    private static boolean hasNearbyRoller(ServerLevel level, DevastatorEntity boss, double range) {
        AABB box = boss.m_20191_().m_82377_(range, range, range);
        List<Entity> found = level.m_6443_(Entity.class, box, e ->
                e != boss &&
                        e.m_6084_() &&
                        e.m_6095_() == ThedullingModEntities.ROLLER.get()
        );
        return !found.isEmpty();
    }

    /**
     * Immutable leap result: a flattened unit direction, a horizontal speed and a vertical speed.
     */
    private static final class LeapPlan {
        final Vec3 dir;
        final double horiz;
        final double up;

        LeapPlan(Vec3 dir, double horiz, double up) {
            this.dir = dir;
            this.horiz = horiz;
            this.up = up;
        }
    }

    /**
     * Returns the number of headroom cells needed: the ceiling of the entity's height, at least 2.
     * For example, a height of 3.2 gives 4 and 1.5 gives 2.
     */
    private static int clearanceBlocksFor(Entity e) {
        return Math.max(2, (int) Math.ceil(e.m_20206_()));
    }

    /**
     * A feet cell qualifies when it and the floor below are loaded, and the floor is not air,
     * holds no fluid and has a sturdy top face. Each headroom cell must also be loaded, fluid-free
     * and without a collision shape, so non-colliding blocks count as headroom, whereas
     * isStandable requires air.
     */
    private static boolean isStandableForEntity(ServerLevel level, BlockPos feetPos, int clearanceBlocks) {
        if (!level.m_46805_(feetPos) || !level.m_46805_(feetPos.m_7495_())) return false;

        BlockPos below = feetPos.m_7495_();
        BlockState floor = level.m_8055_(below);

        if (floor.m_60795_()) return false;
        if (!floor.m_60819_().m_76178_()) return false;

        if (!floor.m_60783_(level, below, Direction.UP)) return false;

        for (int i = 0; i < clearanceBlocks; i++) {
            BlockPos p = feetPos.m_6630_(i);
            if (!level.m_46805_(p)) return false;

            BlockState st = level.m_8055_(p);
            if (!st.m_60819_().m_76178_()) return false;
            if (!st.m_60812_(level, p).m_83281_()) return false;
        }

        return true;
    }

    /**
     * Scans a (2r+1)² square of columns and, in each, heights from maxRise above approx down to
     * maxDrop below. The score is the horizontal squared offset plus a quarter of the vertical
     * offset; for example, one block sideways and two down scores 1.5 and loses to four straight
     * down at 1.0. Ties keep the earlier cell in scan order, and the method returns null when
     * nothing qualifies.
     */
    private static BlockPos findSafeLandingNear(ServerLevel level, Entity e, BlockPos approx, int radiusXZ, int maxRise, int maxDrop) {
        int clearance = clearanceBlocksFor(e);
        int baseY = approx.m_123342_();

        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;

        for (int dx = -radiusXZ; dx <= radiusXZ; dx++) {
            for (int dz = -radiusXZ; dz <= radiusXZ; dz++) {
                int x = approx.m_123341_() + dx;
                int z = approx.m_123343_() + dz;

                for (int dy = maxRise; dy >= -maxDrop; dy--) {
                    BlockPos feet = new BlockPos(x, baseY + dy, z);
                    if (!isStandableForEntity(level, feet, clearance)) continue;

                    double score = (dx * dx + dz * dz) + (Math.abs(dy) * 0.25);
                    if (score < bestScore) {
                        bestScore = score;
                        best = feet;
                    }
                }
            }
        }

        return best;
    }

    /**
     * Checks for a landing near the point horizDist ahead at the boss's current height; a zero
     * direction always fails.
     */
    private static boolean hasSafeLandingInDirection(ServerLevel level, DevastatorEntity boss, Vec3 dir, double horizDist) {
        if (dir.m_82556_() < 1.0E-6D) return false;

        BlockPos approx = BlockPos.m_274561_(
                boss.m_20185_() + dir.f_82479_ * horizDist,
                boss.m_20186_(),
                boss.m_20189_() + dir.f_82481_ * horizDist
        );
        return findSafeLandingNear(level, boss, approx, 2, 4, 16) != null;
    }

    /**
     * Clamps the wanted distance to 2.5..maxDist, then tries yaw offsets of 0, ±20, ±35 and ±50
     * degrees, each at 100%, 85%, 70% and 55% of the distance. A try needs a clear ray one block
     * longer than the distance and a landing near its end. Horizontal speed scales with the
     * fraction kept, clamped to 0.65..baseHoriz. Example: rawDist 12 becomes 8.5; if only 70%
     * passes, dist is 5.95 and horiz is 0.875. Returns null after all 28 tries fail.
     */
    private static LeapPlan planSafeLeap(
            ServerLevel level,
            DevastatorEntity boss,
            Vec3 baseDirNorm,
            double rawDist,
            double baseHoriz,
            double up,
            double maxDist
    ) {
        double desiredDist = Mth.m_14008_(rawDist, 2.5D, maxDist);

        float[] yawDeg = new float[] { 0.0F, 20.0F, -20.0F, 35.0F, -35.0F, 50.0F, -50.0F };
        double[] mult = new double[] { 1.0D, 0.85D, 0.70D, 0.55D };

        for (float yd : yawDeg) {
            Vec3 dir = baseDirNorm.m_82524_((float) Math.toRadians(yd));
            if (dir.m_82556_() < 1.0E-6D) continue;
            dir = flattenNorm(dir);

            for (double m : mult) {
                double dist = desiredDist * m;
                if (!isClearLeapPath(level, boss, dir, dist + 1.0D)) continue;
                if (!hasSafeLandingInDirection(level, boss, dir, dist)) continue;

                double horiz = baseHoriz * (dist / desiredDist);
                horiz = Mth.m_14008_(horiz, 0.65D, baseHoriz);
                return new LeapPlan(dir, horiz, up);
            }
        }

        return null;
    }

    /**
     * Stops pathing, zeroes three movement fields and keeps only vertical velocity, so the boss
     * holds position but still falls normally.
     */
    private static void freezeHorizontal(DevastatorEntity boss) {
        boss.m_21573_().m_26573_();

        boss.f_20902_ = 0.0F;
        boss.f_20900_ = 0.0F;
        boss.f_20901_ = 0.0F;

        Vec3 dm = boss.m_20184_();
        boss.m_20334_(0.0D, dm.f_82480_, 0.0D);
    }

    /**
     * Gathers every standable cell within radius horizontally and 2 vertically of center, sorted
     * by vertical offset and then by squared horizontal offset. Takes up to max of them, rejecting
     * any within squared distance 1 of one already taken. Example: after (0,0,0) is taken, (1,0,0)
     * is rejected but the diagonal (1,0,1) at 2 is kept.
     */
    private static List<BlockPos> findStandablePositionsNearY(ServerLevel level, BlockPos center, int radius, int max) {
        int cy = center.m_123342_();
        List<BlockPos> out = new ArrayList<>();
        List<BlockPos> candidates = new ArrayList<>();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -2; dy <= 2; dy++) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    if (isStandable(level, p)) candidates.add(p.m_7949_());
                }
            }
        }

        candidates.sort(Comparator
                .comparingInt((BlockPos p) -> Math.abs(p.m_123342_() - cy))
                .thenComparingInt(p -> (p.m_123341_() - center.m_123341_()) * (p.m_123341_() - center.m_123341_())
                        + (p.m_123343_() - center.m_123343_()) * (p.m_123343_() - center.m_123343_())));

        for (BlockPos p : candidates) {
            if (out.size() >= max) break;

            boolean tooClose = false;
            for (BlockPos q : out) {
                if (q.m_123331_(p) <= 1.0D) {
                    tooClose = true;
                    break;
                }
            }
            if (!tooClose) out.add(p);
        }

        return out;
    }

    /**
     * Requires the cell and the one above to be air, and the loaded cell below to be non-air with
     * a sturdy top face.
     */
    private static boolean isStandable(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos)) return false;

        BlockPos below = pos.m_7495_();
        if (!level.m_46805_(below)) return false;

        BlockState st = level.m_8055_(pos);
        BlockState stAbove = level.m_8055_(pos.m_7494_());
        BlockState stBelow = level.m_8055_(below);

        if (!st.m_60795_()) return false;
        if (!stAbove.m_60795_()) return false;
        if (stBelow.m_60795_()) return false;

        if (!stBelow.m_60783_(level, below, Direction.UP)) return false;

        return true;
    }

    /**
     * Creates the entity, centres it on the block's x and z at the block's y with a random yaw,
     * runs mob spawn finalization as a summon using the local difficulty, and adds it to the
     * level. Returns false only when the type creates nothing.
     */
    private static boolean spawnMobWithFinalize(ServerLevel level, EntityType<?> type, BlockPos pos, Entity ownerForTeam) {
        Entity e = type.m_20615_(level);
        if (e == null) return false;
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.m_213780_().m_188501_() * 360.0F, 0.0F);
        if (e instanceof Mob m) {
            m.m_6518_(level, level.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        }
        level.m_7967_(e);
        return true;
    }

    /**
     * Places the entity at spawn with the owner's rotation. Projectiles get the owner and are shot
     * along dir with the given speed and spread; any other entity simply gets dir × speed as its
     * velocity. Does nothing if creation fails.
     */
    private static void spawnAndShoot(ServerLevel level, EntityType<?> projType, LivingEntity owner, Vec3 spawn, Vec3 dir, float speed, float inaccuracy) {
        Entity e = projType.m_20615_(level);
        if (e == null) return;

        e.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, owner.m_146908_(), owner.m_146909_());

        if (e instanceof Projectile p) {
            p.m_5602_(owner);
            p.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, inaccuracy);
        } else if (e instanceof AbstractArrow a) {
            a.m_5602_(owner);
            a.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, inaccuracy);
        } else {
            e.m_20256_(dir.m_82490_(speed));
        }

        level.m_7967_(e);
    }

    /**
     * Looks up the eye particle in the registry on each call; returns null when it is missing or
     * not a simple type, and callers then skip the effect.
     */
    private static SimpleParticleType getEyeParticle() {
        ParticleType<?> particleType = ForgeRegistries.PARTICLE_TYPES.getValue(EYE_PARTICLE_ID);
        return particleType instanceof SimpleParticleType simple ? simple : null;
    }

    /**
     * Spread scales with the entity: r is half its width but at least 0.25, and count is 12 + r ×
     * 10. For example, a width of 3 gives r 1.5 and 27 particles, centred at mid-height with a
     * vertical spread of 0.35 × height.
     */
    private static void spawnEyeTrail(ServerLevel level, Entity e) {
        SimpleParticleType eye = getEyeParticle();
        if (eye == null) return;

        double r = Math.max(0.25D, e.m_20205_() * 0.5D);
        double y = e.m_20186_() + e.m_20206_() * 0.5D;

        int count = 12 + (int)(r * 10.0D);
        level.m_8767_(eye, e.m_20185_(), y, e.m_20189_(), count, r, e.m_20206_() * 0.35D, r, 0.01D);
    }

    private static void burstEye(ServerLevel level, double x, double y, double z, int count, double dx, double dy, double dz) {
        SimpleParticleType eye = getEyeParticle();
        if (eye == null) return;

        level.m_8767_(eye, x, y, z, count, dx, dy, dz, 0.02D);
    }

    /**
     * Resolves the sound id in the registry and skips playback when it is not registered;
     * otherwise plays it in the hostile category with no excluded player.
     */
    private static void playModSound(ServerLevel level, BlockPos pos, String id, float volume, float pitch) {
        SoundEvent s = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(id));
        if (s == null) return;
        level.m_5594_(null, pos, s, SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * The pitch varies by ±0.08 around 1.0 (a random float in [0,1) minus 0.5, times 0.16), at
     * volume 2.
     */
    private static void playDevaSpit(ServerLevel level, DevastatorEntity boss) {
        float pitch = 1.0f + (boss.m_217043_().m_188501_() - 0.5f) * 0.16f;
        playModSound(level, boss.m_20183_(), "thedulling:devaspit", 2.0f, pitch);
    }

    /**
     * Uses the same ±0.08 jitter around a low pitch of 0.20, at half volume.
     */
    private static void playCurse(ServerLevel level, DevastatorEntity boss, BlockPos pos) {
        float pitch = 0.20f + (boss.m_217043_().m_188501_() - 0.5f) * 0.16f;
        playModSound(level, pos, "thedulling:dullshot", 0.5f, pitch);
    }

    private static void playGrunt(ServerLevel level, DevastatorEntity boss) {
        float pitch = 1.00f + (boss.m_217043_().m_188501_() - 0.5f) * 0.16f;
        playModSound(level, boss.m_20183_(), "thedulling:grunt", 1.0f, pitch);
    }
}
