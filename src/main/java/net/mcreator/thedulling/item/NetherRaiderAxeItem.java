/*
 * Defines a pickaxe-type item whose tier is an anonymous Tier returning fixed constants, then
 * passes two further numbers and item properties to the PickaxeItem constructor.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public class NetherRaiderAxeItem extends PickaxeItem {
	public NetherRaiderAxeItem() {
		// The anonymous Tier keeps no state, so every instance of this item shares the same tier
		// values.
		super(new Tier() {
			public int m_6609_() {
				return 100;
			}

			public float m_6624_() {
				return 9f;
			}

			public float m_6631_() {
				return 10.5f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 18;
			}

			// This call creates a new ItemStack and Ingredient each time it runs.
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(Items.f_42418_));
			}
		}, 1, -3.2f, new Item.Properties().m_41486_());
	}
}
