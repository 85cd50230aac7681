/*
 * Defines an enchantment for the four armour slots that goes on any item the vanilla enchantment
 * f_44969_ accepts. It refuses to combine with four vanilla enchantments and three of this mod's
 * protection enchantments.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class ArcaneProtectionEnchantment extends Enchantment {
	/**
	 * The category builds a fresh one-item stack and asks f_44969_'s m_6081_ about it, so
	 * applicability follows that vanilla enchantment.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_arcane_protection", item -> {
		return Enchantments.f_44969_.m_6081_(new ItemStack(item));
	});

	public ArcaneProtectionEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET});
	}

	/**
	 * Each level adds 10: level 1 gives 11 here and 16 from m_6175_, and level 3 gives 31 and 36,
	 * a fixed gap of 5.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 1 + pEnchantmentLevel * 10;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 6 + pEnchantmentLevel * 10;
	}

	/**
	 * The nested conditional returns false for f_44969_, f_44965_, f_44966_ and f_44968_, and for
	 * DRACONIC_PROTECTION, BLAST_ABSORPTION and ADAPTIVE_PROTECTION. Only other enchantments reach
	 * the superclass check.
	 */
	protected boolean m_5975_(Enchantment pOther) {
		return pOther == Enchantments.f_44969_ || pOther == Enchantments.f_44965_
				|| pOther == Enchantments.f_44966_ || pOther == Enchantments.f_44968_ ? false
				: pOther == ThedullingModEnchantments.DRACONIC_PROTECTION.get() || pOther == ThedullingModEnchantments.BLAST_ABSORPTION.get()
						|| pOther == ThedullingModEnchantments.ADAPTIVE_PROTECTION.get() ? false
								: super.m_5975_(pOther);
	}

	public boolean m_6592_() {
		return false;
	}

	public boolean m_6594_() {
		return false;
	}
}
