/*
 * Spawns an EnergyVortexEntity at a ground position, giving it a lifetime, growth limits and an
 * optional owner.
 */
package net.mcreator.thedulling;

import javax.annotation.Nullable;

import net.mcreator.thedulling.entity.EnergyVortexEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class EnergyVortexAttack {
    private EnergyVortexAttack() {}

    public static void spawn(ServerLevel level, Vec3 groundPos, @Nullable LivingEntity owner, int totalLifeTicks, float maxHeight, float maxRadius) {
        EnergyVortexEntity vortex = ThedullingModEntities.ENERGY_VORTEX.get().m_20615_(level);
        // If the entity type's factory yields null, nothing spawns and no error is reported.
        if (vortex == null) return;

        vortex.m_7678_(groundPos.f_82479_, groundPos.f_82480_, groundPos.f_82481_, 0, 0);
        // setup runs before m_7967_, so the vortex is configured before it joins the level. A null
        // owner passes a null owner key.
        vortex.setup(totalLifeTicks, maxHeight, maxRadius, owner == null ? null : owner.m_20148_());
        level.m_7967_(vortex);
    }
}
