/*
 * Plain item with no behaviour of its own: stacks to 64, common rarity, plus the m_41486_
 * property.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class AncientInkSacItem extends Item {
	public AncientInkSacItem() {
		super(new Item.Properties().m_41487_(64).m_41486_().m_41497_(Rarity.COMMON));
	}
}
