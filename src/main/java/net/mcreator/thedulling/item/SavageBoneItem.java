/*
 * A plain item with no behaviour of its own, configured with m_41487_(64) and Rarity.UNCOMMON.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class SavageBoneItem extends Item {
    public SavageBoneItem() {
        super(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON));
    }
}
