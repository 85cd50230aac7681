/*
 * Runs the deathfromabove command through a started Host and checks the calling player's chat. A
 * caller at the default level gets a result of 1 and the meteor message, while one lowered to
 * level one never gets that message.
 */
package net.mcreator.thedulling.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.network.chat.Component;

/**
 * {@link DeathFromAboveCommand}.
 */
class DeathFromAboveCommandTest {
	/**
	 * Compares each received message's plain text against the whole string, so a message holding
	 * extra words does not match.
	 */
	private static boolean told(Host host, String text) {
		return host.player.receivedMessages.stream().map(Component::getString).anyMatch(text::equals);
	}

	@Test
	void callsAMeteorOnTheCaller() {
		Host host = Host.start();
		assertEquals(1, host.command("deathfromabove"));
		assertTrue(told(host, "Meteor inbound."));
	}

	@Test
	void needsPermissionLevelTwo() {
		Host host = Host.start();
		host.player.permissionLevel = 1;
		host.command("deathfromabove");
		assertFalse(told(host, "Meteor inbound."));
	}
}
