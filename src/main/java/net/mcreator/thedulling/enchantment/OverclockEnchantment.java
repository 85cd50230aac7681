/*
 * Defines an enchantment for the arm cannon item only, usable from either hand. It has up to five
 * levels, and its level-dependent numbers rise by ten per level.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class OverclockEnchantment extends Enchantment {
	/**
	 * A one-item Ingredient tests a fresh stack of each candidate, so no other item matches.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_overclock",
			item -> Ingredient.m_43927_(new ItemStack(ThedullingModItems.ARM_CANNON.get())).test(new ItemStack(item)));

	public OverclockEnchantment() {
		super(Enchantment.Rarity.COMMON, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
	}

	@Override
	public int m_6183_(int level) {
		// Level 1 gives 11 and level 5 gives 51; m_6175_ is always 5 higher.
		return 1 + level * 10;
	}

	@Override
	public int m_6175_(int level) {
		return 6 + level * 10;
	}

	@Override
	public int m_6586_() {
		return 5;
	}

	
	@Override
	public boolean m_6594_() {
		return false;
	}
}
