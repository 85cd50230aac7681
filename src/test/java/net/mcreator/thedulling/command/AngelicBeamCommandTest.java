/*
 * Runs the angelicbeam command as the test player and checks the beam it starts: position, hold
 * ticks and radius as given, with a whole x or z moved to the block centre, plus a confirmation
 * message. A zero duration, a radius of 0.01 or a player at permission level 0 each start no beam.
 * clearAll first removes beams left by earlier runs.
 */
package net.mcreator.thedulling.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.AngelicBeamManager;
import net.mcreator.thedulling.network.DullingPackets;
import net.minecraft.network.chat.Component;

/**
 * {@link AngelicBeamCommand}: the beam is also sent to the client over the channel that {@link DullingPackets} fills.
 */
class AngelicBeamCommandTest {
	private static boolean told(Host host, String text) {
		return host.player.receivedMessages.stream().map(Component::getString).anyMatch(text::equals);
	}

	@Test
	void startsABeamAtThePositionForTheGivenTicksAndRadius() {
		Host host = Host.start();
		AngelicBeamManager.clearAll();
		// The command returns 1 on success, and the whole x of 4 becomes 4.50.
		assertEquals(1, host.command("angelicbeam 4 80 -2.5 40 3.5"));
		assertTrue(told(host, "Triggered angelic beam at 4.50, 80.00, -2.50 for 40 ticks with radius 3.5"));
		assertEquals(1, AngelicBeamManager.getActiveBeams(host.overworld).size());
		AngelicBeamManager.ActiveBeam beam = AngelicBeamManager.getActiveBeams(host.overworld).iterator().next();
		// A whole x or z is taken as the block centre.
		assertEquals(4.5, beam.x);
		assertEquals(80.0, beam.y);
		assertEquals(-2.5, beam.z);
		assertEquals(40, beam.holdTicks);
		assertEquals(3.5F, beam.radius);
	}

	@Test
	void aZeroDurationATooSmallRadiusOrAPlayerWithoutPermissionStartNothing() {
		Host host = Host.start();
		AngelicBeamManager.clearAll();
		host.command("angelicbeam 0 80 0 0 2.5");
		host.command("angelicbeam 0 80 0 20 0.01");
		host.player.permissionLevel = 0;
		host.command("angelicbeam 0 80 0 20 2.5");
		// Each of the three runs above would add a beam if accepted, so one empty check covers
		// them all.
		assertTrue(AngelicBeamManager.getActiveBeams(host.overworld).isEmpty());
	}
}
