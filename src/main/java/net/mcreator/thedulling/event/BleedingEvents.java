/*
 * Cancels each heal that fires the heal event on an entity with the bleeding effect, which also
 * blocks the heals given by other handlers such as Blackguard lifesteal and Blast Absorption.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BleedingEvents {

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity().hasEffect((MobEffect) ThedullingModMobEffects.BLEEDING.get())) {
            event.setCanceled(true);
        }
    }
}
