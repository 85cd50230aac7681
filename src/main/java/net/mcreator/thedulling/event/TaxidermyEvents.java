/*
 * When a non-player entity dies on the server from a direct hit, the killer may get an Ilk item.
 * The killer must be a living attacker whose main-hand item has Taxidermy. On a 50% roll, an Ilk
 * item is made that records the victim through IlkItem.setStoredEntity, and m_19983_ is called on
 * the victim with it.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.item.IlkItem;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TaxidermyEvents {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim == null)
            return;

        // Server-side only
        if (victim.m_9236_().m_5776_())
            return;

        // Players are excluded
        if (victim instanceof Player)
            return;

        DamageSource source = event.getSource();
        // The kill counts only when both source entities are the same living entity. A projectile,
        // whose direct entity differs from its owner, fails this check.
        Entity attackerEntity = source.m_7639_();
        Entity directEntity = source.m_7640_();

        if (!(attackerEntity instanceof LivingEntity attacker))
            return;

        // Require a direct hit (no projectiles)
        if (directEntity != attacker)
            return;

        // The weapon is whatever the attacker holds in the main hand at the moment of death.
        ItemStack weapon = attacker.m_21205_();
        if (weapon.m_41619_())
            return;

        int level = EnchantmentHelper.m_44843_(
                ThedullingModEnchantments.TAXIDERMY.get(), weapon);
        // Any level of 1 or more gives the same chance; the level does not scale it.
        if (level <= 0)
            return;

        // 50% chance
        if (attacker.m_217043_().m_188501_() >= 0.5f)
            return;

        // Create ilk item
        ItemStack ilk = new ItemStack(ThedullingModItems.ILK.get());
        // The victim is recorded into the stack before m_19983_ is called, so the item carries the
        // victim's data.
        IlkItem.setStoredEntity(ilk, victim);

        victim.m_19983_(ilk);
    }
}
