/*
 * Defines an ARM_CANNON enchantment listed for every equipment slot that refuses OVERCLOCK on top
 * of the superclass rules.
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

public class CursedBarrelEnchantment extends Enchantment {
	
	/**
	 * Matches only ARM_CANNON, testing a fresh stack of the candidate item against an ingredient
	 * built from that item.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_cursed_barrel", item -> {
		return Ingredient.m_43927_(new ItemStack(ThedullingModItems.ARM_CANNON.get())).test(new ItemStack(item));
	});

	public CursedBarrelEnchantment() {
		super(Enchantment.Rarity.UNCOMMON, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	/**
	 * Level 1 gives 11 here and 16 from m_6175_, and level 2 gives 21 and 26.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 1 + pEnchantmentLevel * 10;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 6 + pEnchantmentLevel * 10;
	}

	protected boolean m_5975_(Enchantment pOther) {
		// Compatible only when the superclass agrees and the other enchantment is not OVERCLOCK,
		// fetched from the registry on each call.
		return super.m_5975_(pOther) && !List.of(ThedullingModEnchantments.OVERCLOCK.get()).contains(pOther);
	}

	public boolean m_6594_() {
		return false;
	}
}
