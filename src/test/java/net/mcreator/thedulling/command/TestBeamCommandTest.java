/*
 * Checks the testbeam command by counting the beam entities in the overworld that the removal
 * check still passes. One second spawns a single beam at the player's eye position that is gone by
 * tick 21, and 301 seconds spawns none.
 */
package net.mcreator.thedulling.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.TestBeamEntity;
import net.minecraft.world.entity.Entity;

/**
 * {@link TestBeamCommand}.
 */
class TestBeamCommandTest {
	private static List<TestBeamEntity> beams(Host host) {
		List<TestBeamEntity> found = new ArrayList<>();
		for (Entity e : host.overworld.getAllEntities())
			if (e instanceof TestBeamEntity beam && !beam.m_213877_())
				found.add(beam);
		return found;
	}

	@Test
	void aBeamFromThePlayersEyesLastsTheGivenSeconds() {
		Host host = Host.start();
		assertEquals(1, host.command("testbeam 1"));
		List<TestBeamEntity> found = beams(host);
		assertEquals(1, found.size());
		assertEquals(host.player.m_20299_(1.0F), found.get(0).m_20182_());

		// One second is 20 ticks, so after 19 ticks the beam still stands and after 21 it has been
		// removed.
		host.tick(19);
		assertEquals(1, beams(host).size());
		host.tick(2);
		assertTrue(beams(host).isEmpty());
	}

	@Test
	void moreThanFiveMinutesIsRefused() {
		Host host = Host.start();
		// 301 is one past five minutes of 300 seconds. The return value is not checked here, only
		// that no beam appears.
		host.command("testbeam 301");
		assertTrue(beams(host).isEmpty());
	}
}
