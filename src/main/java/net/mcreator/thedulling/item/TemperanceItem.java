/*
 * Creates a sword from an anonymous Tier built inside the constructor, passing 5 and -3.0f with
 * fresh properties to SwordItem.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Temperance, a heavy melee weapon; its splash hits live in TemperanceSplashDamage.
 */
public class TemperanceItem extends SwordItem {
	/**
	 * Takes no arguments, so all instances share the same numbers.
	 */
	public TemperanceItem() {
		super(new Tier() {
			public int m_6609_() {
				return 1561;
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
				return 14;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_151265_();
			}
		}, 5, -3.0f, new Item.Properties());
	}
}
