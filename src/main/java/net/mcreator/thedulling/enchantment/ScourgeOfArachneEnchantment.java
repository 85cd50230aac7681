/*
 * Defines a very rare enchantment for every equipment slot whose category accepts exactly the
 * items that Enchantments.f_44979_ accepts, tested on a new ItemStack of each item.
 */
package net.mcreator.thedulling.enchantment;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class ScourgeOfArachneEnchantment extends Enchantment {

    private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_scourge_of_arachne", item -> Enchantments.f_44979_.m_6081_(new ItemStack(item)));

    public ScourgeOfArachneEnchantment() {
        super(Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        // Level 1 gives 1 + 10 = 11, and m_6175_ adds 5 for 16; each further level adds 10 to
        // both.
        return 1 + level * 10;
    }

    @Override
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // Passes only if the superclass check passes and other is none of the four listed entries,
        // RADIANT_SMITE included.
        return super.m_5975_(other) && !List.of(Enchantments.f_44979_, Enchantments.f_44977_, Enchantments.f_44978_, ThedullingModEnchantments.RADIANT_SMITE.get()).contains(other);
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
