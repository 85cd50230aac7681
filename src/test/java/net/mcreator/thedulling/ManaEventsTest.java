package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * {@link ManaEvents}.
 */
class ManaEventsTest {
	@Test
	void aRespawnedPlayerKeepsTheMaxManaItsEmeraldAppleGave() {
		Host host = Host.start();
		ServerPlayer dead = host.player;
		dead.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.EMERALD_APPLE.get()));
		dead.f_8941_.m_6261_(dead, host.overworld, dead.m_21205_(), InteractionHand.MAIN_HAND);
		// Eating takes a number of ticks; the 40-tick cap stops a use that never ends.
		for (int i = 0; i < 40 && dead.m_6117_(); i++)
			host.tick(1);
		// The base 10 plus the apple's 4 is 14.
		assertEquals(14, ManaPlayerData.getMaxMana(dead));

		// Fallen out of the world, the player dies and respawns.
		dead.m_6034_(0.5, -200.0, 0.5);
		// The host swaps in a new player object on respawn; 100 ticks cap the wait.
		for (int i = 0; i < 100 && host.player == dead; i++)
			host.tick(1);
		assertNotSame(dead, host.player);
		// The new player's mana attribute starts at 10; the respawn puts the apple's 4 back on.
		assertEquals(14, ManaPlayerData.getMaxMana(host.player));
		// The respawned player's current mana is filled to the new maximum.
		assertEquals(14, ManaPlayerData.getCurrentMana(host.player));
	}
}
