/*
 * Defines a plain item with no behavior of its own, built with 64 and Rarity.RARE.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class GlacialShardItem extends Item {
	public GlacialShardItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE));
	}
}
