/*
 * Drives EvolutionPointsManager against the server's saved evolution data. Points build toward an
 * unlock, and reaching the threshold unlocks a locked evolution, resets the points, applies its
 * effect to dull mobs already in the level and sends the player a message. With nothing left to
 * unlock, points are thrown away.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;

class EvolutionPointsManagerTest {
	@Test
	void fifteenPointsUnlockTheLastLockedEvolutionAndItReachesLivingDullMobs() {
		Host host = Host.start();
		DullingEvolutionsSavedData data = DullingEvolutionsSavedData.get(host.server);
		// Every evolution except fire is unlocked, so fire is the only one left to unlock.
		for (String id : DullingEvolutionManager.ALL_EVOLUTIONS)
			if (!id.equals(DullingEvolutionManager.EVO_FIRE))
				data.unlocked.add(id);
		Mob dull = (Mob) ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		dull.m_20049_("minecraft:dull");
		host.overworld.m_7967_(dull);

		// Fourteen points are one short of the threshold: they are kept and nothing unlocks.
		EvolutionPointsManager.addPoints(host.server, 14);
		assertEquals(14, data.evolutionPoints);
		assertFalse(DullingEvolutionManager.isUnlocked(host.server, DullingEvolutionManager.EVO_FIRE));

		// The fifteenth point reaches the threshold, and the count drops to 0 rather than carrying
		// anything over.
		EvolutionPointsManager.addPoint(host.server);
		assertTrue(DullingEvolutionManager.isUnlocked(host.server, DullingEvolutionManager.EVO_FIRE));
		assertEquals(0, data.evolutionPoints);
		assertTrue(dull.m_21023_(MobEffects.f_19607_));
		assertTrue(host.player.receivedMessages.stream().map(Component::getString).anyMatch(s -> s.contains("resist fire")));
	}

	@Test
	void withEverythingUnlockedPointsAreNotKept() {
		Host host = Host.start();
		DullingEvolutionsSavedData data = DullingEvolutionsSavedData.get(host.server);
		// With everything unlocked, adding 5 points leaves the count at 0.
		data.unlocked.addAll(DullingEvolutionManager.ALL_EVOLUTIONS);

		EvolutionPointsManager.addPoints(host.server, 5);

		assertEquals(0, data.evolutionPoints);
	}
}
