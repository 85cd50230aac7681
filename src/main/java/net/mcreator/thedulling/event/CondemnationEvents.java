/*
 * Keeps a running total of positive damage taken by an entity while it has the condemnation
 * effect, stored in its persistent NBT. Only the server side counts, and hits are skipped while
 * the payout guard flag is set.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CondemnationEvents {

    // Track damage while target has the effect
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        if (!victim.m_21023_(ThedullingModMobEffects.CONDEMNATION.get())) return;

        float amount = event.getAmount();
        if (amount <= 0.0F) return;

        // Don't count damage while the payout guard is set
        CompoundTag data = victim.getPersistentData();
        if (data.m_128471_("thedulling_condemn_payout_guard")) return;

        // Accumulate the damage taken
        float stored = data.m_128457_("thedulling_condemn_stored_damage");
        data.m_128350_("thedulling_condemn_stored_damage", stored + amount);
    }

}
