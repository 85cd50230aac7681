/*
 * Runs deathbeam in look mode and in fixed mode and reads the scheduled BeamInstance. In look mode
 * the arguments give duration 60, thickness 1.5, damage 0, range 20 and one branch, with the
 * origin at the player's eyes. In fixed mode, after one tick, the main direction is the given
 * vector normalised, so (0, 0, 2) becomes (0, 0, 1).
 */
package net.mcreator.thedulling.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.network.DullingPackets;
import net.mcreator.thedulling.world.DeathBeamManager;
import net.minecraft.network.chat.Component;

/**
 * {@link DeathBeamCommand}: the beam is synced to the client over the channel that {@link DullingPackets} fills.
 */
class DeathBeamCommandTest {
	private static boolean told(Host host, String text) {
		return host.player.receivedMessages.stream().map(Component::getString).anyMatch(text::equals);
	}

	@Test
	void aLookBeamStartsAtThePlayersEyesWithTheGivenNumbers() {
		Host host = Host.start();
		DeathBeamManager.clear(host.overworld);
		// The 4 and false arguments are not checked by the assertions below.
		assertEquals(1, host.command("deathbeam 60 1.5 0 20 4 1 false look"));
		assertTrue(told(host, "DeathBeam scheduled: look"));
		assertEquals(1, DeathBeamManager.getActiveBeams(host.overworld).size());
		DeathBeamManager.BeamInstance beam = DeathBeamManager.getActiveBeams(host.overworld).get(0);
		assertEquals(60, beam.durationTicks);
		assertEquals(1.5, beam.beamThickness);
		assertEquals(0.0F, beam.damagePerPulse);
		assertEquals(20.0, beam.maxRange);
		assertEquals(1, beam.branches);
		// The origin is compared with the manager's own eye-origin helper, not a fixed number.
		assertEquals(DeathBeamManager.playerEyeOrigin(host.player), beam.lastOrigin);
	}

	@Test
	void aFixedBeamPointsAlongTheGivenDirection() {
		Host host = Host.start();
		DeathBeamManager.clear(host.overworld);
		assertEquals(1, host.command("deathbeam 40 1.0 0 16 0 1 false fixed 0.0 0.0 2.0"));
		DeathBeamManager.BeamInstance beam = DeathBeamManager.getActiveBeams(host.overworld).get(0);
		// The direction is worked out during a tick, so one tick runs before it is read.
		host.tick(1);
		assertEquals(0.0, beam.currentMainDirection.f_82479_, 1.0E-6);
		assertEquals(0.0, beam.currentMainDirection.f_82480_, 1.0E-6);
		assertEquals(1.0, beam.currentMainDirection.f_82481_, 1.0E-6);
	}
}
