/*
 * Runs the notargetlist command as the player and checks three things: its return value, the chat
 * messages sent back, and whether NoTargetNamespaceData for the overworld holds the namespace.
 * Success returns 1 and a refusal returns 0. told scans every message the player has received so
 * far, so a message from an earlier command still matches later.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.minecraft.network.chat.Component;

/**
 * {@link NoTargetListCommands}.
 */
class NoTargetListCommandsTest {
	private static boolean told(Host host, String text) {
		return host.player.receivedMessages.stream().map(Component::getString).anyMatch(text::equals);
	}

	@Test
	void addListAndRemoveKeepTheNamespaceInTheLevelsData() {
		Host host = Host.start();

		// The input "Minecraft" is stored and echoed as lowercase "minecraft".
		assertEquals(1, host.command("notargetlist add Minecraft"));
		assertTrue(told(host, "Added to no-target list: minecraft"));
		assertTrue(NoTargetNamespaceData.contains(host.overworld, "minecraft"));

		assertEquals(1, host.command("notargetlist list"));
		assertTrue(told(host, "No-target namespaces: minecraft"));

		assertEquals(1, host.command("notargetlist remove minecraft"));
		assertTrue(told(host, "Removed from no-target list: minecraft"));
		assertFalse(NoTargetNamespaceData.contains(host.overworld, "minecraft"));

		// Listing an empty list returns 0, the same as a refusal, yet it still sends a message.
		assertEquals(0, host.command("notargetlist list"));
		assertTrue(told(host, "No-target list is empty."));
	}

	@Test
	void unknownDuplicateAndMissingNamespacesAreRefused() {
		Host host = Host.start();

		// An unknown namespace is refused and nothing is stored.
		assertEquals(0, host.command("notargetlist add nosuchmod"));
		assertTrue(told(host, "Unknown namespace: nosuchmod"));
		assertTrue(NoTargetNamespaceData.getAll(host.overworld).isEmpty());

		host.command("notargetlist add minecraft");
		// Adding the same namespace a second time is refused.
		assertEquals(0, host.command("notargetlist add minecraft"));
		assertTrue(told(host, "Namespace already in no-target list: minecraft"));

		// Removing a namespace that was never added is refused as well.
		assertEquals(0, host.command("notargetlist remove thedulling"));
		assertTrue(told(host, "Namespace not in no-target list: thedulling"));
	}

	@Test
	void aPlayerBelowPermissionLevelTwoCannotChangeTheList() {
		Host host = Host.start();
		// Setting the level to 0 is enough to block the change. The test checks only that nothing
		// was stored, not the return value.
		host.player.permissionLevel = 0;
		host.command("notargetlist add minecraft");
		assertTrue(NoTargetNamespaceData.getAll(host.overworld).isEmpty());
	}
}
