/*
 * A plain rare item with no behavior of its own beyond its item properties.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class HolyShardItem extends Item {
	public HolyShardItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE));
	}
}
