/*
 * Plain item stacking to 64 with UNCOMMON rarity and no other behaviour.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class KerMetalNuggetItem extends Item {
	public KerMetalNuggetItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON));
	}
}
