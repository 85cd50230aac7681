/*
 * Defines a plain item whose only setup is its constructor properties, 64 and COMMON.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class GazeRodItem extends Item {
	public GazeRodItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
	}
}
