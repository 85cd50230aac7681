/*
 * Runs testshake as a permission-level-0 player and checks both ends of its duration range. Two
 * seconds returns 1 with a message naming intensity 0.8, and 31 seconds returns 0.
 */
package net.mcreator.thedulling.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.network.DullingPackets;
import net.minecraft.network.chat.Component;

/**
 * {@link TestShakeCommand}: the shake goes to the client over the channel that {@link DullingPackets} fills.
 */
class TestShakeCommandTest {
	@Test
	void shakesTheCallersScreenForTheGivenSecondsAtEveryPermissionLevel() {
		Host host = Host.start();
		host.player.permissionLevel = 0;
		assertEquals(1, host.command("testshake 2"));
		assertTrue(host.player.receivedMessages.stream().map(Component::getString).anyMatch("Shaking for 2s (intensity 0.8)"::equals));
		// 31 seconds is over the allowed length, so the command fails with 0.
		assertEquals(0, host.command("testshake 31"));
	}
}
