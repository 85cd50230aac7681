/*
 * Defines an enchantment for items the vanilla enchantment f_44962_ accepts, valid in every
 * equipment slot. It refuses to combine with f_44962_ and f_44952_.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class ConvalescenceEnchantment extends Enchantment {

	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_convalescence", item -> {
		return Enchantments.f_44962_.m_6081_(new ItemStack(item));
	});

	public ConvalescenceEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	/**
	 * Level 1 gives 11 here and 16 from m_6175_; each level adds 10 to both.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 1 + pEnchantmentLevel * 10;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 6 + pEnchantmentLevel * 10;
	}

	protected boolean m_5975_(Enchantment pOther) {
		// The two vanilla enchantments are rejected before the superclass is consulted; any other
		// enchantment gets the superclass answer.
		return pOther != Enchantments.f_44962_ && pOther != Enchantments.f_44952_ && super.m_5975_(pOther);
	}

	public boolean m_6592_() {
		return false;
	}

	public boolean m_6594_() {
		return false;
	}
}
