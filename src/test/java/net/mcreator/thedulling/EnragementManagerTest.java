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
}
