/*
 * Starts a colossus laser sweep from one boneling toward another and checks three things: the
 * target is hurt, a mob on the far side of the owner is not, and a target healed after the sweep
 * takes no more damage.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

class ColossusLaserManagerTest {
	private static Mob mobAt(Host host, double x, double y, double z) {
		Mob mob = (Mob) ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		mob.m_6034_(x, y, z);
		mob.m_21557_(true);
		mob.m_20242_(true);
		host.overworld.m_7967_(mob);
		return mob;
	}

	@Test
	void theSweepBurnsAMobInItsPathOnlyWhileItLasts() {
		Host host = Host.start();
		Mob owner = mobAt(host, 0.5, 64, 0.5);
		Mob target = mobAt(host, 5.5, 64, 0.5);
		Mob behindOwner = mobAt(host, -5.5, 64, 0.5);

		// The 21 passed here equals the ticks waited next, so the sweep has run its course before
		// health is read.
		ColossusLaserManager.start(host.overworld, owner, new Vec3(0, 0.5, 0), target.m_20182_(), 21, 16.0);
		host.tick(21);

		assertTrue(target.m_21223_() < target.m_21233_());
		assertEquals(behindOwner.m_21233_(), behindOwner.m_21223_());

		// Healing to full before the 20 further ticks means any later hit would show as health
		// below the maximum.
		target.m_21153_(target.m_21233_());
		host.tick(20);
		assertEquals(target.m_21233_(), target.m_21223_());
	}
}
