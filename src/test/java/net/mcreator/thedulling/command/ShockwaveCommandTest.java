package net.mcreator.thedulling.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.network.DullingPackets;
import net.minecraft.network.chat.Component;

/**
 * {@link ShockwaveCommand}: the wave is also sent to the client over the channel that {@link DullingPackets} fills.
 */
class ShockwaveCommandTest {
	@Test
	void theWaveHitsAPlayerInItsRingOnceWithTheGivenDamage() {
		Host host = Host.start();
		// The wave's centre (4.5, 64, 0.5) lies 4 blocks along x from the player.
		host.player.m_6034_(0.5, 64.0, 0.5);
		// The level has no ground, so the player is kept from falling out of the ring's plane.
		host.player.m_20242_(true);
		float before = host.player.m_21223_();

		// After the position: radius 12, then 3, then 20 ticks of growth, then damage 6.
		assertEquals(1, host.command("shockwave 4.5 64.0 0.5 12 3 20 6"));
		assertTrue(host.player.receivedMessages.stream().map(Component::getString).anyMatch("Scheduled shockwave at 4.50, 64.00, 0.50"::equals));
		// The sphere stage (25 ticks) comes first and hurts nobody.
		host.tick(24);
		assertEquals(before, host.player.m_21223_());
		// The ring then grows to 12 blocks over 20 ticks and passes the player 4 blocks away once.
		host.tick(30);
		// Ticks 25 to 54 span the ring's 20 ticks of growth, yet damage 6 lands only once.
		assertEquals(before - 6.0F, host.player.m_21223_());
	}
}
