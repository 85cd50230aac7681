/*
 * Checks that Gorelick trust adds up per player, is stored in the player's persistent data under
 * thedulling_gorelick_trust, and is clamped to the range -1000 to 1000.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;

class GorelickTrustTest {
	@Test
	void trustAddsUpInThePlayersDataBetweenMinusAndPlusOneThousand() {
		Host host = Host.start();
		assertEquals(0, GorelickTrust.getTrust(host.player));
		GorelickTrust.addTrust(host.player, 650);
		GorelickTrust.addTrust(host.player, -50);
		assertEquals(600, GorelickTrust.getTrust(host.player));
		assertEquals(600, host.player.getPersistentData().m_128451_("thedulling_gorelick_trust"));
		// 600 plus 5000 would be 5600 and clamps to 1000; then 1000 minus 5000 clamps to -1000.
		GorelickTrust.addTrust(host.player, 5000);
		assertEquals(1000, GorelickTrust.getTrust(host.player));
		GorelickTrust.addTrust(host.player, -5000);
		assertEquals(-1000, GorelickTrust.getTrust(host.player));
	}
}
