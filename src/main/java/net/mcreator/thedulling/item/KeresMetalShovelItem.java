/*
 * Supplies a shovel on the Keres metal Tier, the same block the axe, hoe, pickaxe and sword
 * classes each declare, so a change must be repeated in all five.
 */
package net.mcreator.thedulling.item;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Keres metal shovel; its sky mining speed, high-altitude reach and speed damage live in
 * KeresMetalToolEvents.
 */
public class KeresMetalShovelItem extends ShovelItem {
	/**
	 * The 1.5f and -3f are ShovelItem's attack damage and speed modifiers; only the shovel passes
	 * a fractional damage value.
	 */
	public KeresMetalShovelItem() {
		super(new Tier() {
			public int m_6609_() {
				return 1200;
			}

			public float m_6624_() {
				return 8f;
			}

			public float m_6631_() {
				return 3f;
			}

			public int m_6604_() {
				return 3;
			}

			public int m_6601_() {
				return 15;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.KER_METAL_NUGGET.get()));
			}
		}, 1.5f, -3f, new Item.Properties());
	}
}
