/*
 * Defines a single-level enchantment whose eligibility mirrors Enchantments.f_44953_. The category
 * predicate and m_6081_ delegate to f_44953_, and m_5975_ rejects f_44953_ and otherwise returns
 * f_44953_.m_44695_. Its level-based methods return fixed values, 45 and 95.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class LuckOfTheSevenSeasEnchantment extends Enchantment {
	/**
	 * Each Item is wrapped in a new stack so that f_44953_'s stack check decides category
	 * membership for every item.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_luck_of_the_seven_seas", item -> Enchantments.f_44953_.m_6081_(new ItemStack(item)));

	public LuckOfTheSevenSeasEnchantment() {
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
		return enchantment != Enchantments.f_44953_ && Enchantments.f_44953_.m_44695_(enchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44953_.m_6081_(stack);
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
