package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

class VengeanceRitualManagerTest {
	private static Mob dullMobAt(Host host, double x) {
		Mob mob = ThedullingModEntities.BUTCHER.get().m_20615_(host.overworld);
		mob.m_20242_(true);
		mob.m_6034_(x, 64, 0.5);
		host.overworld.m_7967_(mob);
		return mob;
	}

	@Test
	void theRitualStrikesTheDullingCreaturesAroundItNearestFirstOneEveryFiveTicks() {
		Host host = Host.start();
		Mob near = dullMobAt(host, 3.5);
		Mob far = dullMobAt(host, 20.5);
		Mob outside = dullMobAt(host, 80.5);
		float full = near.m_21223_();
		VengeanceRitualManager.start(host.overworld, new BlockPos(0, 64, 0), host.player);
		host.tick(1);
		assertTrue(near.m_21223_() < full);
		assertEquals(full, far.m_21223_());
		host.tick(4);
		assertEquals(full, far.m_21223_());
		host.tick(1);
		assertTrue(far.m_21223_() < full);
		host.tick(20);
		assertEquals(full, outside.m_21223_());
		assertEquals(host.player, far.m_21188_());
	}
}
