/*
 * Defines an enchantment whose item eligibility and pairing follow Enchantments.f_44976_. The
 * category predicate and m_6081_ forward the stack to f_44976_.m_6081_, and m_5975_ forwards to
 * f_44976_.m_44695_. Each numeric override returns a constant that does not depend on the level.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class WraithSpeedEnchantment extends Enchantment {
	/**
	 * Each item becomes a new ItemStack, so that category membership can use the stack-based
	 * f_44976_.m_6081_.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create(
			"thedulling_wraith_speed", item -> Enchantments.f_44976_.m_6081_(new ItemStack(item)));

	public WraithSpeedEnchantment() {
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
		// This refuses f_44976_ itself unconditionally. All other enchantments are judged solely
		// by f_44976_.m_44695_.
		return enchantment != Enchantments.f_44976_ && Enchantments.f_44976_.m_44695_(enchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44976_.m_6081_(stack);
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
