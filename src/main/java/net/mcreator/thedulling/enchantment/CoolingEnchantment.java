/*
 * Defines an ARM_CANNON enchantment for either hand, with m_6586_ returning 3. It has no
 * compatibility override, so its pairing rules come from the superclass.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CoolingEnchantment extends Enchantment {
	
	/**
	 * Matches only ARM_CANNON, testing a fresh stack of the candidate item against an ingredient
	 * built from that item.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_cooling", item -> {
		return Ingredient.m_43927_(new ItemStack(ThedullingModItems.ARM_CANNON.get())).test(new ItemStack(item));
	});

	public CoolingEnchantment() {
		super(Enchantment.Rarity.UNCOMMON, ENCHANTMENT_CATEGORY, new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND });
	}

	/**
	 * Level 3, the highest m_6586_ allows, gives 31 here and 36 from m_6175_.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 1 + pEnchantmentLevel * 10;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 6 + pEnchantmentLevel * 10;
	}

	public int m_6586_() {
		return 3;
	}

	public boolean m_6594_() {
		return false;
	}
}
