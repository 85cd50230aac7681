/*
 * At counter 10, spawns a HypernovaCoreEntity just below the demigod's eyes, owned by the demigod.
 * It is launched at 0.35 speed toward a point 0.8 above the stored target. The attack then ends
 * with 3 recorded as the last attack. Calls at any other counter value do nothing.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.entity.HypernovaCoreEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class DemigodAttackGelbombProcedure {
    public static void execute(Entity entity) {
        if (entity == null) return;
        if (!(entity.m_9236_() instanceof ServerLevel)) return;
        ServerLevel level = (ServerLevel) entity.m_9236_();

        CompoundTag pd = entity.getPersistentData();
        int t = pd.m_128451_("dg_attack_t");
        double tx = pd.m_128459_("dg_ltx");
        double ty = pd.m_128459_("dg_lty");
        double tz = pd.m_128459_("dg_ltz");

        if (t == 10) {
            HypernovaCoreEntity core = (HypernovaCoreEntity) ((EntityType) ThedullingModEntities.HYPERNOVA_CORE.get()).m_20615_(level);
            if (core != null) {
                core.m_7678_(entity.m_20185_(), entity.m_20188_() - 0.5, entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
                core.m_5602_(entity);

                Vec3 dir = new Vec3(tx - core.m_20185_(), (ty + 0.8) - core.m_20186_(), tz - core.m_20189_());
                // A target almost at the core's position (squared distance under 0.0001) falls
                // back to the demigod's look direction.
                if (dir.m_82556_() < 0.0001) dir = entity.m_20154_();
                dir = dir.m_82541_();

                // Slow-ish launch speed
                core.setLaunchVelocity(dir.m_82490_(0.35));

                level.m_7967_(core);
            }

            // The attack ends even when the entity type creates no core.
            pd.m_128405_("dg_attack", 0);
            pd.m_128405_("dg_last_attack", 3);
        }
    }
}
