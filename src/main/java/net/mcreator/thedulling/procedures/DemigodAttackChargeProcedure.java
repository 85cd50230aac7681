/*
 * Runs the demigod's charge attack one call at a time from state in the entity's persistent data.
 * At counter 0 it fixes a horizontal direction toward the stored target and draws a particle line
 * to it. At 40 it starts charging. While charging, each call clears blocks in the path, moves up
 * to 5 blocks and strikes living entities it touches. When the 32-block distance is spent or 20
 * charge steps pass, finishChargeWithDeathBeam fires a spinning Death Beam and clears the attack
 * keys. The class reads the tick counter and the target keys but never writes them.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.entity.DemigodEntity;
import net.mcreator.thedulling.world.DeathBeamManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Clearable;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DemigodAttackChargeProcedure {
    /**
     * Entity types under this tag are never damaged by the charge.
     */
    private static final TagKey<EntityType<?>> DULL_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft:dull"));

    // Attack #2 charge keys
    private static final String K_DX = "dg_a2_dx";
    private static final String K_DZ = "dg_a2_dz";
    /**
     * Distance still to travel, in blocks; set to 32 at counter 0 and reduced by each step.
     */
    private static final String K_REM = "dg_a2_rem";
    /**
     * True from counter 40 until the beam fires; only while it is true does any movement happen.
     */
    private static final String K_CHARGING = "dg_a2_charging";
    /**
     * Number of completed charge steps; reaching 20 ends the charge even if distance remains.
     */
    private static final String K_CT = "dg_a2_charge_t";

    // Death Beam tuning for this charge attack
    private static final int BEAM_DURATION_TICKS = 170;
    private static final double BEAM_RANGE = 48.0;        // blocks
    private static final float BEAM_DAMAGE = 4.0f;
    /**
     * Passed to DeathBeamManager as the branch count, with the vertical spin axis as the branch
     * axis.
     */
    private static final int BEAM_BRANCHES = 4;

    // One full rotation over the beam's duration
    private static final double BEAM_SPIN_DEG_PER_TICK = (360.0 / BEAM_DURATION_TICKS);

    // Beam origin height as a fraction of the entity's height
    private static final double BEAM_ORIGIN_Y_OFFSET_FACTOR = 0.55;

    /**
     * Leaves air, any block holding fluid (so waterlogged blocks survive), the three listed Blocks
     * constants, and blocks with negative hardness untouched. Negative hardness is how unbreakable
     * blocks report it.
     */
    private static boolean canSmash(ServerLevel level, BlockPos p, BlockState bs) {
        if (bs.m_60795_()) return false;
        if (!bs.m_60819_().m_76178_()) return false;

        if (bs.m_60713_(Blocks.f_50752_) || bs.m_60713_(Blocks.f_50375_) || bs.m_60713_(Blocks.f_50258_)) return false;

        float hb = bs.m_60800_(level, p);
        if (hb < 0.0f) return false;

        return true;
    }

    private static void breakBlocksIn(ServerLevel level, AABB box) {
        // Both the min and the max are floored, and the loops below are inclusive, so every block
        // cell the box touches is visited. For example, x from 2.3 to 5.8 visits cells 2 through
        // 5.
        int minX = Mth.m_14107_(box.f_82288_);
        int maxX = Mth.m_14107_(box.f_82291_);
        int minY = Mth.m_14107_(box.f_82289_);
        int maxY = Mth.m_14107_(box.f_82292_);
        int minZ = Mth.m_14107_(box.f_82290_);
        int maxZ = Mth.m_14107_(box.f_82293_);

        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mp.m_122178_(x, y, z);
                    BlockState bs = level.m_8055_(mp);

                    if (canSmash(level, mp, bs)) {
                        BlockEntity be = level.m_7702_(mp);
                        // Container contents are dropped and then cleared, so the items leave only
                        // through this drop. Other Clearable block entities are emptied without
                        // dropping anything.
                        if (be instanceof Container c) {
                            Containers.m_19002_(level, mp, c);
                            c.m_6211_();
                        } else if (be instanceof Clearable cl) {
                            cl.m_6211_();
                        }

                        // The block entity is removed before the block is set to air. Flag 2 sends
                        // the change to clients without neighbour updates.
                        level.m_46747_(mp);
                        level.m_7731_(mp, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
    }

    /**
     * A charger that is not living hits nothing. Targets are the living entities in its bounding
     * box grown by 0.75 on every side.
     */
    private static void damageEntitiesDuringCharge(ServerLevel level, Entity charger) {
        if (!(charger instanceof LivingEntity le)) return;

        long now = level.m_46467_();
        AABB hitBox = charger.m_20191_().m_82400_(0.75);

        for (LivingEntity e : level.m_45976_(LivingEntity.class, hitBox)) {
            if (!e.m_6084_()) continue;
            if (e == charger) continue;

            // Don’t hit Dull
            if (e.m_6095_().m_204039_(DULL_TAG)) continue;

            // prevent multi-hit spam every tick
            if (e.getPersistentData().m_128454_("dg_charge_hit_until") > now) continue;
            // Marks the target as hit until 100 game ticks from now, before damage is dealt. Since
            // a charge runs at most 20 steps, each entity takes at most one hit per charge.
            e.getPersistentData().m_128356_("dg_charge_hit_until", now + 100);

            // Damage equals the victim's own max health, so a 20-health target takes 20. It is
            // dealt as a mob attack from the charger.
            float dmg = e.m_21233_();
            e.m_6469_(le.m_269291_().m_269333_(le), dmg);
        }
    }

    /**
     * Both paths write the same four keys, so the charge always ends with charging off, no
     * distance left, no active attack, and 2 recorded as the last attack. A dead or null demigod
     * skips the beam.
     */
    private static void finishChargeWithDeathBeam(ServerLevel level, Entity entity, CompoundTag pd) {
        // If the demigod died, stop (but still clean state)
        if (entity == null || !entity.m_6084_()) {
            pd.m_128379_(K_CHARGING, false);
            pd.m_128347_(K_REM, 0.0);
            pd.m_128405_("dg_attack", 0);
            pd.m_128405_("dg_last_attack", 2);
            return;
        }

        // Spin about world-up
        Vec3 spinAxis = new Vec3(0, 1, 0);

        // Baseline beam direction based on charge direction (yaw only, no pitch)
        Vec3 baseDir = DeathBeamManager.normalizeOr(
                new Vec3(pd.m_128459_(K_DX), 0, pd.m_128459_(K_DZ)),
                new Vec3(1, 0, 0)
        );

        // Beam origin follows the entity at a fixed height offset
        Vec3 originOffset = new Vec3(0, entity.m_20206_() * BEAM_ORIGIN_Y_OFFSET_FACTOR, 0);
        // The offset is 0.55 of the entity's height; a 4-block-tall demigod fires from 2.2 blocks
        // above its feet.
        Vec3 initialOrigin = entity.m_20182_().m_82549_(originOffset);

        // Spins at 360/170, about 2.12 degrees per tick, so the beam turns once over its 170
        // ticks. It starts along the charge direction, follows the entity at the same height
        // offset, and deals 4 damage per pulse out to 48 blocks.
        DeathBeamManager.start(level, initialOrigin, new DeathBeamManager.Settings()
                .owner(entity)
                .durationTicks(BEAM_DURATION_TICKS)
                .introTicks(5)
                .fadeTicks(10)
                .beamThickness(6.0)
                .damagePerPulse(BEAM_DAMAGE)
                .maxRange(BEAM_RANGE)
                .trackingSpeedDegPerTick(BEAM_SPIN_DEG_PER_TICK)
                .branches(BEAM_BRANCHES)
                .branchAxis(spinAxis)
                .initialDirection(baseDir)
                .directionController(DeathBeamManager.spin(baseDir, spinAxis, BEAM_SPIN_DEG_PER_TICK))
                .originController(DeathBeamManager.followEntity(entity, originOffset))
        );

        // Reset charge state
        pd.m_128379_(K_CHARGING, false);
        pd.m_128347_(K_REM, 0.0);

        // End the attack
        pd.m_128405_("dg_attack", 0);
        // 2 matches this attack's dg_a2_ key prefix.
        pd.m_128405_("dg_last_attack", 2);
    }

    /**
     * Call once per tick while this attack is active. The dg_attack_t counter is read but never
     * advanced here. Missing keys read as 0, so an unset counter behaves as the first tick.
     */
    public static void execute(Entity entity) {
        if (entity == null) return;
        if (!(entity.m_9236_() instanceof ServerLevel)) return;
        ServerLevel level = (ServerLevel) entity.m_9236_();

        CompoundTag pd = entity.getPersistentData();
        int t = pd.m_128451_("dg_attack_t");

        // targets from shared beacon keys
        double tx = pd.m_128459_("dg_ltx");
        double ty = pd.m_128459_("dg_lty");
        double tz = pd.m_128459_("dg_ltz");

        // t=0: init direction (yaw-only), reset charge-local state
        if (t == 0) {
            // Direction is flattened to the horizontal plane toward the stored target. If the
            // target is within about 0.01 blocks, the entity's look vector is used, also
            // flattened.
            Vec3 dir = new Vec3(tx - entity.m_20185_(), 0, tz - entity.m_20189_());
            if (dir.m_82556_() < 0.0001) {
                Vec3 look = entity.m_20154_();
                dir = new Vec3(look.f_82479_, 0, look.f_82481_);
            }
            dir = dir.m_82541_();

            pd.m_128347_(K_DX, dir.f_82479_);
            pd.m_128347_(K_DZ, dir.f_82481_);
            // Resetting distance, charging flag and step count here keeps leftovers from an
            // earlier charge from carrying into this one.
            pd.m_128347_(K_REM, 32.0);
            pd.m_128379_(K_CHARGING, false);
            pd.m_128405_(K_CT, 0);
        }

        // beacon telegraph line
        tx = pd.m_128459_("dg_ltx");
        ty = pd.m_128459_("dg_lty");
        tz = pd.m_128459_("dg_ltz");
        // Draws 49 evenly spaced particle points from eye height to one block above the target,
        // with f running from 0 to 1 in 48 steps. A 24-block gap puts points 0.5 blocks apart.
        if (t == 0) {
            Vec3 start = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
            Vec3 end = new Vec3(tx, ty + 1.0, tz);
            Vec3 delta = end.m_82546_(start);
            int steps = 48;
            for (int i = 0; i <= steps; i++) {
                double f = (double) i / steps;
                double px = start.f_82479_ + delta.f_82479_ * f;
                double py = start.f_82480_ + delta.f_82480_ * f;
                double pz = start.f_82481_ + delta.f_82481_ * f;
                level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 2, 0.0, 0.0, 0.0, 0.0);
            }
        }

        // start charging after windup
        if (t == 40) {
            pd.m_128379_(K_CHARGING, true);
            pd.m_128405_(K_CT, 0);
        }

        // charging stage
        if (pd.m_128471_(K_CHARGING)) {
            // While slam-locked, the whole step is skipped, including the step count, so paused
            // ticks do not count toward the 20-step limit.
            if (entity instanceof DemigodEntity dg && dg.isSlamLocked()) return;

            double dx = pd.m_128459_(K_DX);
            double dz = pd.m_128459_(K_DZ);
            double rem = pd.m_128459_(K_REM);

            if (rem <= 0) {
                // Finish attack with Death Beam
                finishChargeWithDeathBeam(level, entity, pd);
                return;
            }

            double stepLen = 5.0;
            // A full 32-block charge takes six 5-block steps and a final 2-block step. That last
            // step brings the remaining distance to 0 and fires the beam in the same call.
            double step = Math.min(stepLen, rem);

            Vec3 move = new Vec3(dx * step, 0, dz * step);

            // SWEEP BREAK
            AABB sweep = entity.m_20191_()
                    .m_82369_(move)
                    .m_82400_(0.25);
            breakBlocksIn(level, sweep);

            // move, force the step through if blocked
            Vec3 old = entity.m_20182_();
            entity.m_6478_(MoverType.SELF, move);

            // If the entity covered less than half the step (squared distance under a quarter of
            // step squared), it is placed at the full horizontal target and keeps its old height.
            // For a 5-block step, this happens below 2.5 blocks.
            if (entity.m_20182_().m_82557_(old) < (step * step) * 0.25) {
                entity.m_6034_(old.f_82479_ + move.f_82479_, old.f_82480_, old.f_82481_ + move.f_82481_);
            }

            // One-hit-kill living in path
            damageEntitiesDuringCharge(level, entity);

            pd.m_128347_(K_REM, rem - step);
            pd.m_128405_(K_CT, pd.m_128451_(K_CT) + 1);

            // distance used up or charge timed out -> fire beam
            if (pd.m_128459_(K_REM) <= 0 || pd.m_128451_(K_CT) >= 20) {
                finishChargeWithDeathBeam(level, entity, pd);
            }
        }
    }
}
