/*
 * Spawn egg for the mod's ANCIENT_SQUID entity, coloured 0x6E746F and 0xC9C4B2, stacking to 64;
 * the type is fetched lazily through a supplier.
 */
package net.mcreator.thedulling.item;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;

public class AncientSquidSpawnEggItem extends ForgeSpawnEggItem {
	public AncientSquidSpawnEggItem() {
		super(() -> (EntityType) ThedullingModEntities.ANCIENT_SQUID.get(), 0x6E746F, 0xC9C4B2, new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
	}
}
