/*
 * Passes its arguments straight to AdapticonDeathAttackManager.start, so the attack's buildup
 * begins immediately and adds no delay or queue of its own.
 */
package net.mcreator.thedulling;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class AdapticonDeathAttackScheduler
{
    private AdapticonDeathAttackScheduler()
    {
    }

    public static void schedule(ServerLevel world, Vec3 origin, Entity owner)
    {
        AdapticonDeathAttackManager.start(world, origin, owner);
    }
}
