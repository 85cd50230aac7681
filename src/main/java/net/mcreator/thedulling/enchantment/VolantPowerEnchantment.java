/*
 * Defines an enchantment that mirrors Enchantments.f_44988_ for eligibility and pairing. Its
 * category predicate and m_6081_ both ask f_44988_ about the stack, and m_5975_ defers to
 * f_44988_.m_44695_. The overridden numeric methods return the same constants for every level.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class VolantPowerEnchantment extends Enchantment {
	/**
	 * Each item is turned into a new ItemStack so that the stack-based f_44988_.m_6081_ check can
	 * decide category membership.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create(
			"thedulling_volant_power", item -> Enchantments.f_44988_.m_6081_(new ItemStack(item)));

	public VolantPowerEnchantment() {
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
		// f_44988_ itself is always refused, whatever its own m_44695_ says. Every other
		// enchantment is accepted exactly when f_44988_.m_44695_ accepts it.
		return enchantment != Enchantments.f_44988_ && Enchantments.f_44988_.m_44695_(enchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44988_.m_6081_(stack);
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
