/*
 * Defines an enchantment that takes its item eligibility and its pairing rules from
 * Enchantments.f_44985_. Both the custom category and m_6081_ ask that enchantment about the
 * stack, and m_5975_ defers to its m_44695_. The numeric overrides return constants that ignore
 * the level argument.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class VoidTouchEnchantment extends Enchantment {
	/**
	 * The predicate wraps each candidate item in a new ItemStack, so it can reuse
	 * f_44985_.m_6081_, which takes a stack rather than an item.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create(
			"thedulling_void_touch", item -> Enchantments.f_44985_.m_6081_(new ItemStack(item)));

	public VoidTouchEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	@Override
	public int m_6183_(int level) {
		return 45;
	}

	@Override
	public int m_6175_(int level) {
		return 95;
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	@Override
	protected boolean m_5975_(Enchantment enchantment) {
		// This rejects f_44985_ itself even if its own m_44695_ would accept it. Any other
		// enchantment passes only when f_44985_.m_44695_ returns true.
		return enchantment != Enchantments.f_44985_ && Enchantments.f_44985_.m_44695_(enchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44985_.m_6081_(stack);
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
