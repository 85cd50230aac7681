/*
 * Builds two hovering owners 200 blocks apart and starts a storm for each, then kills one during
 * the delay. It counts tortured souls within 20 blocks of each owner to check both when the storm
 * fires and what happens once its owner is gone.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.TorturedSoulEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * A Deathstorm waits its delay on level ticks and then fires a fan of seven tortured souls from its owner,
 * unless the owner is gone by then.
 */
class DeathstormManagerTest {
	/**
	 * Adds a Butcher to the overworld at y 80 on the given x; the 200-block gap keeps each storm's
	 * souls out of the other owner's 20-block search box.
	 */
	private static Mob owner(Host host, double x) {
		Mob mob = ThedullingModEntities.BUTCHER.get().m_20615_(host.overworld);
		mob.m_20242_(true);
		mob.m_6034_(x, 80, 0.5);
		host.overworld.m_7967_(mob);
		return mob;
	}

	@Test
	void afterItsDelayTheStormFiresSevenSoulsAndAStormWhoseOwnerDiedFiresNone() {
		Host host = Host.start();
		Mob live = owner(host, 0.5);
		Mob doomed = owner(host, 200.5);
		DeathstormManager.start(host.overworld, live, new DeathstormManager.Settings());
		DeathstormManager.start(host.overworld, doomed, new DeathstormManager.Settings());
		host.tick(5);
		doomed.m_146870_();
		host.tick(10);
		// No soul has appeared after 15 ticks but seven have after 21, so the default Settings
		// delay ends somewhere in ticks 16 to 21.
		AABB aroundLive = new AABB(live.m_20183_()).m_82400_(20);
		assertTrue(host.overworld.m_45976_(TorturedSoulEntity.class, aroundLive).isEmpty());
		host.tick(6);
		assertEquals(7, host.overworld.m_45976_(TorturedSoulEntity.class, aroundLive).size());
		assertTrue(host.overworld.m_45976_(TorturedSoulEntity.class, new AABB(doomed.m_20183_()).m_82400_(20)).isEmpty());
	}
}
