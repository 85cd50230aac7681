/*
 * Defines a very rare enchantment limited to the FEET slot, whose category accepts the items
 * Enchantments.f_44973_ accepts, tested on a new ItemStack of each item.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class SharkStriderEnchantment extends Enchantment {

    private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_shark_strider", item -> Enchantments.f_44973_.m_6081_(new ItemStack(item)));

    public SharkStriderEnchantment() {
        super(Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[] { EquipmentSlot.FEET });
    }

    @Override
    public int m_6183_(int level) {
        // Level 1 gives 11 and m_6175_ then returns 16; every extra level adds 10 to both.
        return 1 + level * 10;
    }

    @Override
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // These two entries are refused before the superclass check runs; every other enchantment
        // gets the superclass answer.
        if (other == Enchantments.f_44973_ || other == Enchantments.f_44974_) {
            return false;
        }

        return super.m_5975_(other);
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
