/*
 * Declares a rare item with no custom behaviour that stacks to 64.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class ZealShardItem extends Item {
    public ZealShardItem() {
        super(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE));
    }
}
