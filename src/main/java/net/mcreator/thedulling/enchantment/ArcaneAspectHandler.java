/*
 * Removes the enchanted mark from a living target when a living attacker hits it in melee while
 * holding an Arcane Aspect weapon in either hand. It runs on the server only, reads and clears the
 * mark through EnchantedLivingHandler, and plays a sound at the target's position. The damage
 * amount itself is left unchanged.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.EnchantedLivingHandler;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArcaneAspectHandler {

    private ArcaneAspectHandler() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target == null) return;
        if (target.m_9236_().f_46443_) return; // server only
        if (!EnchantedLivingHandler.isEnchanted(target)) return;

        Entity srcEntity = event.getSource().m_7639_();
        Entity directEntity = event.getSource().m_7640_();
        if (!(srcEntity instanceof LivingEntity attacker)) return;
        // For a projectile, the direct entity is the projectile rather than its shooter, so ranged
        // hits never remove the mark.
        if (directEntity != attacker) return; // melee only

        // The main hand is checked first; the off hand counts only when the main hand has no
        // level.
        ItemStack weapon = attacker.m_21205_();
        int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.ARCANE_ASPECT.get(), weapon);
        if (lvl <= 0) {
            weapon = attacker.m_21206_();
            lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.ARCANE_ASPECT.get(), weapon);
        }
        if (lvl <= 0) return;

        EnchantedLivingHandler.setEnchanted(target, false);

        // Purely cosmetic feedback
        target.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11880_, SoundSource.HOSTILE, 1.0f, 1.5f);
    }
}
