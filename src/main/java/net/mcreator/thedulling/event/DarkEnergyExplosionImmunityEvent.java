/*
 * Takes every DarkEnergyProjectileEntity out of an explosion's list of affected entities when it
 * detonates, so the explosion does not act on those projectiles.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.entity.DarkEnergyProjectileEntity;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DarkEnergyExplosionImmunityEvent {

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        event.getAffectedEntities().removeIf(entity -> entity instanceof DarkEnergyProjectileEntity);
    }
}
