package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/**
 * Rod that grants flight while held in the offhand; the flight and its mana cost live in
 * RodOfFlyingHandler.
 */
public class RodOfFlyingItem extends Item {
	/**
	 * Overrides nothing from Item; only the properties set here differ.
	 */
	public RodOfFlyingItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE));
	}
}
