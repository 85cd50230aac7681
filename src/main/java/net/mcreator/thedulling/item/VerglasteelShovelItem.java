/*
 * Defines a Verglasteel shovel from an anonymous Tier that returns fixed values (2441, 10f, 5f, 4,
 * 16) and a VERGLASTEEL_INGOT ingredient, passing 1 and -3f to the ShovelItem constructor.
 */
package net.mcreator.thedulling.item;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class VerglasteelShovelItem extends ShovelItem {
	public VerglasteelShovelItem() {
		super(new Tier() {
			public int m_6609_() {
				return 2441;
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
				return 16;
			}

			// The ingredient is built anew on each call from
			// ThedullingModItems.VERGLASTEEL_INGOT.get().
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack((ItemLike) ThedullingModItems.VERGLASTEEL_INGOT.get()));
			}
		}, 1, -3f, new Item.Properties().m_41486_());
	}
}
