/*
 * Defines a single-level enchantment that takes its whole item rule from Enchantments.f_44989_.
 * The category predicate and m_6081_ both ask f_44989_ about the stack, and m_5975_ rejects
 * f_44989_ itself, then defers to f_44989_.m_44695_. Its two level-based methods ignore the level
 * and return fixed values, 45 and 95.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class DivinePunchEnchantment extends Enchantment {
	/**
	 * Each Item is wrapped in a fresh one-item stack so that the stack-based check on f_44989_ can
	 * judge it.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_divine_punch", item -> Enchantments.f_44989_.m_6081_(new ItemStack(item)));

	public DivinePunchEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	public int m_6183_(int level) {
		return 45;
	}

	public int m_6175_(int level) {
		return 95;
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	@Override
	protected boolean m_5975_(Enchantment enchantment) {
		return enchantment != Enchantments.f_44989_ && Enchantments.f_44989_.m_44695_(enchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44989_.m_6081_(stack);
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
