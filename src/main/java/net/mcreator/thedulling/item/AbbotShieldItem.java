package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;

/**
 * Shield whose block knockback and cooldown handling live in AbbotShieldEvents; the item itself
 * blocks like a shield.
 */
public class AbbotShieldItem extends ShieldItem {
	public AbbotShieldItem() {
		super(new Item.Properties().m_41503_(672));
	}
}
