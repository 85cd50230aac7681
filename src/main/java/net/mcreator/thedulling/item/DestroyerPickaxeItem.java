/*
 * Supplies a pickaxe with an inline Tier set above the other two pickaxes: 2500, 10f and 5f where
 * they return 2031, 8f or 9f, and 4f.
 */
package net.mcreator.thedulling.item;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Pickaxe whose area break lives in DestroyerPickaxeHandler.
 */
public class DestroyerPickaxeItem extends PickaxeItem {
	public DestroyerPickaxeItem() {
		super(new Tier() {
			public int m_6609_() {
				return 2500;
			}

			public float m_6624_() {
				return 10f;
			}

			public float m_6631_() {
				return 5f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 15;
			}

			public Ingredient m_6282_() {
				// Each call wraps a new DESTROYER_CORE stack, so the item registry must be filled
				// before anything asks for it.
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.DESTROYER_CORE.get()));
			}
		}, 1, -2.8f, new Item.Properties());
	}
}
