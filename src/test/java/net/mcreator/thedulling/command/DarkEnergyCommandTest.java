/*
 * Runs "darkenergy false" and checks that one orb is scheduled at the player's eye origin with 10
 * intro, 15 firing and 10 outro ticks, and that it is gone after 40 ticks. clear first removes
 * orbs left by earlier runs.
 */
package net.mcreator.thedulling.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.network.DullingPackets;
import net.mcreator.thedulling.world.DarkEnergyAttackManager;
import net.minecraft.network.chat.Component;

/**
 * {@link DarkEnergyCommand}: the orb is synced to the client over the channel that {@link DullingPackets} fills.
 */
class DarkEnergyCommandTest {
	@Test
	void schedulesOneOrbAtThePlayersEyesThatEndsAfterItsPhases() {
		Host host = Host.start();
		DarkEnergyAttackManager.clear(host.overworld);
		// The command returns 1 on success.
		assertEquals(1, host.command("darkenergy false"));
		assertTrue(host.player.receivedMessages.stream().map(Component::getString).anyMatch("DarkEnergy scheduled"::equals));
		assertEquals(1, DarkEnergyAttackManager.getActiveOrbs(host.overworld).size());
		DarkEnergyAttackManager.OrbInstance orb = DarkEnergyAttackManager.getActiveOrbs(host.overworld).get(0);
		assertEquals(DarkEnergyAttackManager.playerEyeOrigin(host.player), orb.lastOrigin);
		assertEquals(10, orb.introTicks);
		assertEquals(15, orb.firingTicks);
		assertEquals(10, orb.outroTicks);

		// Intro, firing and outro last 35 ticks in all.
		host.tick(40);
		assertTrue(DarkEnergyAttackManager.getActiveOrbs(host.overworld).isEmpty());
	}
}
