/*
 * Plain rare item that stacks to 64 and adds no behaviour to Item.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class ChaosShardItem extends Item {

    public ChaosShardItem() {
        super(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE));
    }
}
