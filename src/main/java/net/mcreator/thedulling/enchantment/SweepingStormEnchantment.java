/*
 * Defines a very rare enchantment for every equipment slot whose category accepts the items
 * Enchantments.f_44983_ accepts, tested on a new ItemStack of each item.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class SweepingStormEnchantment extends Enchantment {

    private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_sweeping_storm", item -> Enchantments.f_44983_.m_6081_(new ItemStack(item)));

    public SweepingStormEnchantment() {
        super(Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        // Level 1 gives 11, and m_6175_ returns 16 for it.
        return 1 + level * 10;
    }

    @Override
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // All three must hold: the superclass check, f_44983_'s own m_44695_ check against other,
        // and other not being f_44983_, so whatever f_44983_ refuses is refused here too.
        return super.m_5975_(other) && Enchantments.f_44983_.m_44695_(other) && other != Enchantments.f_44983_;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }

    @Override
    public boolean m_6594_() {
        return false;
    }
}
