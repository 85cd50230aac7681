/*
 * Supplies a sword on an inline Tier with the lowest values among the tools shown: 750, 6f, 2f, 2
 * and 14.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Meat cleaver; animals killed by its holder drop four times their loot (MeatCleaverEvents).
 */
public class MeatCleaverItem extends SwordItem {
	/**
	 * The 4 and -2.8f are SwordItem's attack damage and speed modifiers, a slower speed than the
	 * -2.4f the other swords here use.
	 */
	public MeatCleaverItem() {
		super(new Tier() {
			public int m_6609_() {
				return 750;
			}

			public float m_6624_() {
				return 6f;
			}

			public float m_6631_() {
				return 2f;
			}

			public int m_6604_() {
				return 2;
			}

			public int m_6601_() {
				return 14;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_151265_();
			}
		}, 4, -2.8f, new Item.Properties());
	}
}
