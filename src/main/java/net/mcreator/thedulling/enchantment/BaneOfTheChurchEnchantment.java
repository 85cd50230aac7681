/*
 * Defines a main-hand enchantment, with m_6586_ returning 5, that goes on any item the vanilla
 * enchantment f_44977_ accepts; its m_6591_ returns true.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class BaneOfTheChurchEnchantment extends Enchantment {
	
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_bane_of_the_church", item -> {
		return Enchantments.f_44977_.m_6081_(new ItemStack(item));
	});

	public BaneOfTheChurchEnchantment() {
		super(Enchantment.Rarity.UNCOMMON, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
	}

	/**
	 * Rises by 10 per level: level 1 gives 11 here and 16 from m_6175_, and level 5 gives 51 and
	 * 56.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 1 + pEnchantmentLevel * 10;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 6 + pEnchantmentLevel * 10;
	}

	public int m_6586_() {
		return 5;
	}

	public boolean m_6591_() {
		return true;
	}
}
