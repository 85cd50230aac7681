/*
 * Defines an enchantment for the ARM_CANNON item in either hand that refuses to combine with
 * CURSED_BARREL.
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

public class BlastingEnchantment extends Enchantment {
	
	/**
	 * The ingredient is built from one ARM_CANNON stack and tested against a fresh stack of the
	 * candidate item, so the category matches only ARM_CANNON.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_blasting", item -> {
		return Ingredient.m_43927_(new ItemStack(ThedullingModItems.ARM_CANNON.get())).test(new ItemStack(item));
	});

	public BlastingEnchantment() {
		super(Enchantment.Rarity.UNCOMMON, ENCHANTMENT_CATEGORY, new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND });
	}

	/**
	 * Level 1 gives 11 here and 16 from m_6175_; each level adds 10.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 1 + pEnchantmentLevel * 10;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 6 + pEnchantmentLevel * 10;
	}

	protected boolean m_5975_(Enchantment pOther) {
		// Both conditions must hold, the superclass check and not being CURSED_BARREL, and the
		// registry value is fetched on every call.
		return super.m_5975_(pOther) && !List.of(ThedullingModEnchantments.CURSED_BARREL.get()).contains(pOther);
	}

	public boolean m_6594_() {
		return false;
	}
}
