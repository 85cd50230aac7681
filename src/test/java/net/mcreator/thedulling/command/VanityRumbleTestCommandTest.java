/*
 * Runs thedulling_vanityrumble twice and reads the player's chat. Radius 3 alone reports a default
 * of 60 ticks and gives no lag warning, while radius 25 with 40 ticks reports both values and adds
 * the warning.
 */
package net.mcreator.thedulling.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.network.chat.Component;

/**
 * {@link VanityRumbleTestCommand}.
 */
class VanityRumbleTestCommandTest {
	private static boolean told(Host host, String text) {
		return host.player.receivedMessages.stream().map(Component::getString).anyMatch(text::equals);
	}

	@Test
	void startsARumbleUnderThePlayerAndWarnsAboutLargeRadii() {
		Host host = Host.start();
		assertEquals(1, host.command("thedulling_vanityrumble 3"));
		assertTrue(told(host, "Vanity rumble started. radius=3, durationTicks=60"));
		// Messages pile up over the whole test, so finding no warning here proves that the later
		// warning comes from the second run alone.
		assertFalse(told(host, "Warning: large radius spawns many BlockDisplays and may lag."));

		assertEquals(1, host.command("thedulling_vanityrumble 25 40"));
		assertTrue(told(host, "Vanity rumble started. radius=25, durationTicks=40"));
		assertTrue(told(host, "Warning: large radius spawns many BlockDisplays and may lag."));
	}
}
