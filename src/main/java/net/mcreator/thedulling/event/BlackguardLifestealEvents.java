/*
 * Heals a Blackguard mob by one heart each time it deals positive damage to the entity it is
 * currently targeting; hits on anything else, or by a Blackguard that is no longer alive, do
 * nothing.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.entity.BlackguardEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BlackguardLifestealEvents {

    // One heart
    private static final float HEAL_AMOUNT = 2.0F;

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Only count actual damage dealt
        if (event.getAmount() <= 0) return;

        Entity attacker = event.getSource().getEntity();
        if (!(attacker instanceof BlackguardEntity blackguard)) return;
        if (!blackguard.isAlive()) return;

        LivingEntity damaged = event.getEntity();
        LivingEntity target = blackguard.getTarget();

        // Only heal when damaging the current target
        if (target == null || damaged != target) return;

        // This goes through the normal heal path, so a Blackguard that has the bleeding effect
        // gets no healing from it.
        blackguard.heal(HEAL_AMOUNT);
    }
}
