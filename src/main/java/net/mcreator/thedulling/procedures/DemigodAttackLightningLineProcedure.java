/*
 * Fixes a horizontal direction toward the stored target at counter 0. From counter 10 to 24 it
 * strikes one lightning bolt per call on the ground surface, stepping one block further along that
 * line each time. Distances are measured from the demigod's current position, so the line shifts
 * if it moves. The attack ends with 6 recorded as the last attack.
 */
package net.mcreator.thedulling.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class DemigodAttackLightningLineProcedure {
	// Attack #6 ONLY
    private static final String K_DX = "dg_a6_dx";
    private static final String K_DZ = "dg_a6_dz";

    public static void execute(Entity entity) {
        if (entity == null) return;
        if (!(entity.m_9236_() instanceof ServerLevel)) return;
        ServerLevel level = (ServerLevel) entity.m_9236_();

        CompoundTag pd = entity.getPersistentData();
        int t = pd.m_128451_("dg_attack_t");

        // targets from shared beacon
        double tx = pd.m_128459_("dg_ltx");
        double tz = pd.m_128459_("dg_ltz");

        // set direction once
        if (t == 0) {
            Vec3 dir = new Vec3(tx - entity.m_20185_(), 0, tz - entity.m_20189_());
            if (dir.m_82556_() < 0.0001) dir = new Vec3(entity.m_20154_().f_82479_, 0, entity.m_20154_().f_82481_);
            dir = dir.m_82541_();
            pd.m_128347_(K_DX, dir.f_82479_);
            pd.m_128347_(K_DZ, dir.f_82481_);
        }

        int startTick = 10;
        // i runs from 1 at t = 10 to 15 at t = 24; it is both the bolt number and its distance in
        // blocks.
        int i = t - startTick + 1;
        if (i >= 1 && i <= 15) {
            double dx = pd.m_128459_(K_DX);
            double dz = pd.m_128459_(K_DZ);
            double x = entity.m_20185_() + dx * i;
            double z = entity.m_20189_() + dz * i;

            // Uses the top of the column while ignoring leaves, so bolts land on the ground
            // beneath trees.
            BlockPos ground = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.m_274561_(x, 0, z)
            );

            LightningBolt bolt = (LightningBolt) EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                // The bolt sits at the surface height, offset a full block on x and z from the
                // column's corner.
                bolt.m_6027_(ground.m_123341_() + 1.0, ground.m_123342_(), ground.m_123343_() + 1.0);
                level.m_7967_(bolt);
            }
        }

        // Ends at t = 24, the same call that strikes the fifteenth bolt.
        if (t >= startTick + 14) {
            pd.m_128405_("dg_attack", 0);
            pd.m_128405_("dg_last_attack", 6);
        }
    }
}
