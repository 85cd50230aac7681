/*
 * When a server-side player fishes up items while holding a rod that FishingAncientHooks reports
 * as a Luck of the Seven Seas rod, a 10% roll can double the whole catch. Each non-empty drop is
 * copied into the player's inventory. Whatever does not fit is dropped as an item entity half a
 * block above the player.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.enchantment.FishingAncientHooks;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LuckOfTheSevenSeasEvents {
	@SubscribeEvent
	public static void onItemFished(ItemFishedEvent event) {
		Player player = event.getEntity();
		if (player == null)
			return;
		if (player.m_9236_().m_5776_())
			return;
		ItemStack rod = FishingAncientHooks.getHeldLuckOfTheSevenSeasRod(player);
		if (rod.m_41619_())
			return;
		if (event.getDrops().isEmpty())
			return;
		// One roll covers the whole catch: a float below 0.10 duplicates every drop, and anything
		// else duplicates none.
		if (player.m_217043_().m_188501_() >= 0.10F)
			return;
		for (ItemStack drop : event.getDrops()) {
			if (drop == null || drop.m_41619_())
				continue;
			ItemStack extra = drop.m_41777_();
			boolean inserted = player.m_150109_().m_36054_(extra);
			player.f_36096_.m_38946_();
			// Insertion can leave part of the copy in extra, so a failed insert or any remainder
			// is spawned in the world and not lost.
			if (!inserted || !extra.m_41619_()) {
				ItemEntity itemEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.5D, player.m_20189_(), extra);
				itemEntity.m_32060_();
				player.m_9236_().m_7967_(itemEntity);
			}
		}
	}
}
