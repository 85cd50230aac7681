/*
 * Strengthens the Radiant Smite enchantment against the mob type checked here. A hit from a
 * main-hand weapon carrying the enchantment has its damage multiplied, and a kill gives the killer
 * two timed effects. Both handlers run only on the server and only test that the level is
 * positive, so every level behaves the same.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RadiantSmiteEvents {

    // 4x total damage against undead (+300%)
    private static final float UNDEAD_DAMAGE_MULT = 4.0F;

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (event.getEntity().m_6336_() != MobType.f_21641_) return;
        // The hurt handler checks the direct entity, so a projectile gets no bonus. The death
        // handler below uses the logical attacker, so a bow kill still grants the effects if the
        // shooter's main hand holds the enchanted item.
        if (!(event.getSource().m_7640_() instanceof LivingEntity)) return;
        LivingEntity attacker = (LivingEntity) event.getSource().m_7640_();

        ItemStack weapon = attacker.m_21205_();
        int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.RADIANT_SMITE.get(), weapon);
        if (lvl <= 0) return;

        // Example: a hit of 5 becomes 20. The multiplier applies to whatever amount the event
        // carries when this listener runs.
        event.setAmount(event.getAmount() * UNDEAD_DAMAGE_MULT);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (event.getEntity().m_6336_() != MobType.f_21641_) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity)) return;
        LivingEntity attacker = (LivingEntity) event.getSource().m_7639_();

        ItemStack weapon = attacker.m_21205_();
        int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.RADIANT_SMITE.get(), weapon);
        if (lvl <= 0) return;

        // 30s (600 ticks, level index 2)
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 2, false, true, true));
        // 15s Regen II (300 ticks, level index 1)
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 300, 1, false, true, true));
    }
}
