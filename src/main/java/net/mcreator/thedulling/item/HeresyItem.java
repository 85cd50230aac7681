/*
 * Supplies a sword on an inline Tier whose five numbers equal BreacherPickaxeItem's.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Heresy, the blade that Apostasy becomes when it breaks.
 */
public class HeresyItem extends SwordItem {
	/**
	 * The 6 and -2.4f are SwordItem's attack damage and speed modifiers, and the properties add
	 * m_41486_.
	 */
	public HeresyItem() {
		super(new Tier() {
			public int m_6609_() {
				return 2031;
			}

			public float m_6624_() {
				return 9f;
			}

			public float m_6631_() {
				return 4f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 15;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_151265_();
			}
		}, 6, -2.4f, new Item.Properties().m_41486_());
	}
}
