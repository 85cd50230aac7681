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
		assertEquals(15, EnragementManager.getRemainingTicks(mob));
		EnragementManager.start(mob, 4);
		host.tick(4);
		assertFalse(EnragementManager.isEnraged(mob));
		EnragementManager.start(mob);
		assertEquals(EnragementManager.DEFAULT_DURATION_TICKS, EnragementManager.getRemainingTicks(mob));
		EnragementManager.stop(mob);
		assertFalse(EnragementManager.isEnraged(mob));
	}

	@Test
	void theClientOfAPlayerNearbyLearnsWhenAMobIsEnragedAndCalmed() {
		Host host = Host.start();
		Villager mob = new Villager(EntityType.f_20492_, host.overworld);
		mob.m_7678_(4.5, 64, 0.5, 0, 0);
		host.overworld.m_7967_(mob);
		EnragementManager.start(mob, 40);
		assertTrue(EnragementClient.isEnraged(mob));
		EnragementManager.stop(mob);
		assertFalse(EnragementClient.isEnraged(mob));
	}
}
