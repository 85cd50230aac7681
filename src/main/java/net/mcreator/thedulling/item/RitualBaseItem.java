/*
 * Plain ritual item with no behavior of its own, stacking to two.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class RitualBaseItem extends Item {
    public RitualBaseItem() {
        super(new Item.Properties().m_41487_(2).m_41497_(Rarity.COMMON));
    }

}
