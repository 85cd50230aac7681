/*
 * Defines a very rare enchantment for every equipment slot that follows Enchantments.f_220304_:
 * the category predicate and the m_6081_ override both delegate to it, so both item checks give
 * the same answer.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class ShadowSneakEnchantment extends Enchantment {
    private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_shadow_sneak", item -> Enchantments.f_220304_.m_6081_(new ItemStack(item)));

    public ShadowSneakEnchantment() {
        super(Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
    }

    public int m_6183_(int level) {
        // Fixed regardless of level, as is 95 from m_6175_, so the range never widens as the level
        // rises.
        return 45;
    }

    public int m_6175_(int level) {
        return 95;
    }

    public int m_6586_() {
        return 1;
    }

    protected boolean m_5975_(Enchantment other) {
        // Adds only f_220304_ itself to what the superclass check already rejects.
        return super.m_5975_(other) && other != Enchantments.f_220304_;
    }

    public boolean m_6081_(ItemStack stack) {
        return Enchantments.f_220304_.m_6081_(stack);
    }

    public boolean m_6592_() {
        return false;
    }

    public boolean m_6594_() {
        return false;
    }
}
