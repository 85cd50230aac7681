/*
 * Defines a single-level enchantment that copies Enchantments.f_44984_'s eligibility. Item
 * category and m_6081_ both defer to f_44984_, and m_5975_ blocks f_44984_ itself, then returns
 * f_44984_.m_44695_. Both level-based methods return constants, 45 and 95.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class IndustrialEfficiencyEnchantment extends Enchantment {
	/**
	 * Category membership is tested by building a new stack of the item and asking f_44984_ about
	 * it, so membership tracks f_44984_ for every item.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_industrial_efficiency", item -> Enchantments.f_44984_.m_6081_(new ItemStack(item)));

	public IndustrialEfficiencyEnchantment() {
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
		return enchantment != Enchantments.f_44984_ && Enchantments.f_44984_.m_44695_(enchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44984_.m_6081_(stack);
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
