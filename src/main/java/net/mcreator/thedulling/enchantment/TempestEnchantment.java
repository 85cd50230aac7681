/*
 * Defines a very rare enchantment for every equipment slot that follows Enchantments.f_44958_ in
 * both its category predicate and its m_6081_ override, so the two item checks agree.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class TempestEnchantment extends Enchantment {
    private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_tempest", item -> Enchantments.f_44958_.m_6081_(new ItemStack(item)));

    public TempestEnchantment() {
        super(Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
    }

    public int m_6183_(int level) {
        // Fixed regardless of level, as is 95 from m_6175_.
        return 45;
    }

    public int m_6175_(int level) {
        return 95;
    }

    public int m_6586_() {
        return 1;
    }

    protected boolean m_5975_(Enchantment other) {
        // No superclass call here: the answer depends only on f_44958_'s m_44695_ check against
        // other and on other not being f_44958_ itself.
        return other != Enchantments.f_44958_ && Enchantments.f_44958_.m_44695_(other);
    }

    public boolean m_6081_(ItemStack stack) {
        return Enchantments.f_44958_.m_6081_(stack);
    }

    public boolean m_6592_() {
        return false;
    }

    public boolean m_6594_() {
        return false;
    }
}
