/*
 * Checks that dead foliage switched on with the toggledeadfoliage command stays active after a
 * second player is added to the server, so a login does not reset it.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.server.level.ServerPlayer;

class DeadFoliageCommandHandlerTest {
	@Test
	void deadFoliageTurnedOnByTheCommandStaysOnWhenAnotherPlayerLogsIn() {
		Host host = Host.start();
		host.command("toggledeadfoliage");
		assertTrue(DeadFoliageState.isActive());

		host.server.addPlayer(new ServerPlayer(host.server, host.overworld, "Second"));
		assertTrue(DeadFoliageState.isActive());
	}
}
