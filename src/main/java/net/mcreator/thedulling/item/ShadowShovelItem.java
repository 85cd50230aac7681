/*
 * Creates a shovel whose tier is an anonymous Tier built in the constructor and whose ingredient
 * comes from the registered shadow steel item.
 */
package net.mcreator.thedulling.item;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Shovel sharing the shadow tier numbers of the pickaxe; its darkness speed bonus lives in
 * ShadowToolBreakSpeedEvents.
 */
public class ShadowShovelItem extends ShovelItem {
	public ShadowShovelItem() {
		super(new Tier() {
			public int m_6609_() {
				return 2731;
			}

			public float m_6624_() {
				return 11f;
			}

			public float m_6631_() {
				return 4.5f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 32;
			}

			public Ingredient m_6282_() {
				// Looked up each time this method runs, so the registry entry is read lazily
				// rather than at construction.
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.SHADOW_STEEL.get()));
			}
		}, 1.5f, -3f, new Item.Properties());
	}
}
