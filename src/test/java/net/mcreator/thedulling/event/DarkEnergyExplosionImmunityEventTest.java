package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.DarkEnergyProjectileEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * {@link DarkEnergyExplosionImmunityEvent}.
 */
class DarkEnergyExplosionImmunityEventTest {
	@Test
	void anExplosionLeavesDarkEnergyProjectilesAlone() {
		Host host = Host.start();
		DarkEnergyProjectileEntity orb = ThedullingModEntities.DARK_ENERGY_PROJECTILE.get().m_20615_(host.overworld);
		List<Entity> affected = new ArrayList<>(List.of(orb, host.player));
		MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(host.overworld, null, affected));
		assertEquals(List.of(host.player), affected);
	}
}
