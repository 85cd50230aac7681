/*
 * Defines an enchantment for the four armour slots that goes on items the vanilla enchantment
 * f_44968_ accepts. It refuses four vanilla enchantments and two of this mod's protection
 * enchantments.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class BlastAbsorptionEnchantment extends Enchantment {

	/**
	 * A fresh one-item stack is tested with f_44968_'s m_6081_, so applicability follows that
	 * vanilla enchantment.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_blast_absorption", item -> {
		return Enchantments.f_44968_.m_6081_(new ItemStack(item));
	});

	public BlastAbsorptionEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY,
				new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET });
	}

	/**
	 * Level 2 gives 21 here and 26 from m_6175_; each level adds 10 to both.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 1 + pEnchantmentLevel * 10;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 6 + pEnchantmentLevel * 10;
	}

	/**
	 * Returns false for f_44968_, f_44965_, f_44966_ and f_44969_, and for ADAPTIVE_PROTECTION and
	 * DRACONIC_PROTECTION. Any other enchantment is left to the superclass check.
	 */
	protected boolean m_5975_(Enchantment pOther) {
		return pOther == Enchantments.f_44968_ || pOther == Enchantments.f_44965_ || pOther == Enchantments.f_44966_
				|| pOther == Enchantments.f_44969_ ? false
						: pOther == ThedullingModEnchantments.ADAPTIVE_PROTECTION.get()
								|| pOther == ThedullingModEnchantments.DRACONIC_PROTECTION.get() ? false
										: super.m_5975_(pOther);
	}

	public boolean m_6592_() {
		return false;
	}

	public boolean m_6594_() {
		return false;
	}
}
