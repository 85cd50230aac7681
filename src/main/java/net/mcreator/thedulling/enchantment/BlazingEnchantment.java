/*
 * Defines an ARM_CANNON enchantment for either hand, with m_6586_ returning 4, that refuses to
 * combine with COOLING.
 */
package net.mcreator.thedulling.enchantment;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class BlazingEnchantment extends Enchantment {
	/**
	 * Matches only ARM_CANNON, testing a fresh stack of the candidate item against an ingredient
	 * built from that item.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_blazing", item -> {
		return Ingredient.m_43927_(new ItemStack(ThedullingModItems.ARM_CANNON.get())).test(new ItemStack(item));
	});

	public BlazingEnchantment() {
		super(Enchantment.Rarity.UNCOMMON, ENCHANTMENT_CATEGORY, new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND });
	}

	/**
	 * Level 4 gives 41 here and 46 from m_6175_, the highest pair the m_6586_ value of 4 allows.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 1 + pEnchantmentLevel * 10;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 6 + pEnchantmentLevel * 10;
	}

	public int m_6586_() {
		return 4;
	}

	protected boolean m_5975_(Enchantment pOther) {
		// COOLING is rejected here as well as anything the superclass rejects.
		return super.m_5975_(pOther) && !List.of(ThedullingModEnchantments.COOLING.get()).contains(pOther);
	}

	public boolean m_6594_() {
		return false;
	}
}
