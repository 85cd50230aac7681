/*
 * Defines a single-level enchantment whose category accepts items in the minecraft:pickaxes tag.
 * The mining effect is in RecyclingEnchantmentHandler, which also requires a PickaxeItem in the
 * main hand.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class RecyclingEnchantment extends Enchantment {

	/**
	 * The tag key is built on each predicate call, and the Ingredient tests a fresh stack of the
	 * candidate, so tag membership is read at test time.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_recycling", item -> Ingredient.m_204132_(ItemTags.create(new ResourceLocation("minecraft:pickaxes"))).test(new ItemStack(item)));	public RecyclingEnchantment() {
		// All six slots are taken from EquipmentSlot.values() by index.
		super(Enchantment.Rarity.UNCOMMON, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.values()[0], EquipmentSlot.values()[1], EquipmentSlot.values()[2], EquipmentSlot.values()[3], EquipmentSlot.values()[4], EquipmentSlot.values()[5]});

	}

	@Override
	public int m_6183_(int level) {
		return 1 + level * 10;
	}

	@Override
	public int m_6175_(int level) {
		return 6 + level * 10;
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	@Override
	public boolean m_6591_() {
		// Returns true, unlike the matching overrides in the sibling enchantments.
		return true;
	}

}
