/*
 * Exercises EnragementManager's per-mob countdown and the EnragementClient mirror of it. The
 * manager counts down once per level tick, and a new start replaces whatever time is left instead
 * of adding to it. Start, stop, running out and the mob's death all reach the client.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;

class EnragementManagerTest {
	@Test
	void enragementLastsItsTicksAndAStartOverwritesTheRest() {
		Host host = Host.start();
		Villager mob = new Villager(EntityType.f_20492_, host.overworld);
		assertEquals(0, EnragementManager.getRemainingTicks(mob));
		EnragementManager.start(mob, 20);
		host.tick(5);
		assertTrue(EnragementManager.isEnraged(mob));
		// 20 minus the 5 ticks that passed leaves 15.
		assertEquals(15, EnragementManager.getRemainingTicks(mob));
		// Restarting with 4 replaces the 15 that were left, so 4 more ticks end it rather than 19.
		EnragementManager.start(mob, 4);
		host.tick(4);
		assertFalse(EnragementManager.isEnraged(mob));
		// With no length given, start uses DEFAULT_DURATION_TICKS.
		EnragementManager.start(mob);
		assertEquals(EnragementManager.DEFAULT_DURATION_TICKS, EnragementManager.getRemainingTicks(mob));
		EnragementManager.stop(mob);
		assertFalse(EnragementManager.isEnraged(mob));
	}

	@Test
	void theClientOfAPlayerNearbyLearnsWhenAMobIsEnragedAndCalmed() {
		Host host = Host.start();
		Villager mob = new Villager(EntityType.f_20492_, host.overworld);
		// The mob is spawned into the world near the host's player so its enragement updates reach
		// that player's client.
		mob.m_7678_(4.5, 64, 0.5, 0, 0);
		host.overworld.m_7967_(mob);
		EnragementManager.start(mob, 40);
		assertTrue(EnragementClient.isEnraged(mob));
		EnragementManager.stop(mob);
		assertFalse(EnragementClient.isEnraged(mob));
	}

	@Test
	void theClientForgetsAnEnragementThatRunsOutOrWhoseMobDies() {
		Host host = Host.start();
		Villager calmed = new Villager(EntityType.f_20492_, host.overworld);
		calmed.m_7678_(4.5, -60, 0.5, 0, 0);
		host.overworld.m_7967_(calmed);
		Villager slain = new Villager(EntityType.f_20492_, host.overworld);
		slain.m_7678_(1.5, -60, 0.5, 0, 0);
		host.overworld.m_7967_(slain);
		EnragementManager.start(calmed, 20);
		EnragementManager.start(slain, 200);
		// 21 ticks outlast calmed's 20, while slain still has 179 to go.
		host.tick(21);
		assertFalse(EnragementClient.isEnraged(calmed));
		assertTrue(EnragementClient.isEnraged(slain));
		// Left at 0.5 so a single attack from the host kills it, as m_21224_ then confirms; the
		// extra tick lets the death reach the client.
		slain.m_21153_(0.5F);
		host.attack(slain);
		host.tick(1);
		assertTrue(slain.m_21224_());
		assertFalse(EnragementClient.isEnraged(slain));
	}
}
