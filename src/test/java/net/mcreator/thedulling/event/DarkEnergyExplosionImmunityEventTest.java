/*
 * Sets off a small explosion between the player and a dark energy projectile. It checks that the
 * player is hurt while the projectile's f_19864_ flag stays false.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.DarkEnergyProjectileEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.level.Level;

/**
 * {@link DarkEnergyExplosionImmunityEvent}.
 */
class DarkEnergyExplosionImmunityEventTest {
	@Test
	void anExplosionLeavesDarkEnergyProjectilesAlone() {
		Host host = Host.start();
		host.tick(10);
		DarkEnergyProjectileEntity orb = ThedullingModEntities.DARK_ENERGY_PROJECTILE.get().m_20615_(host.overworld);
		orb.m_6034_(2.5, -59.0, 0.5);
		host.overworld.m_7967_(orb);
		host.overworld.m_254849_(null, 1.5, -59.0, 0.5, 2.0F, Level.ExplosionInteraction.NONE);
		// The player's injury shows that the blast really reached its surroundings, which gives
		// the check on the orb meaning.
		assertTrue(host.player.m_21223_() < host.player.m_21233_());
		assertFalse(orb.f_19864_);
	}
}
