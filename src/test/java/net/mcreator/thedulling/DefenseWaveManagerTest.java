package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * A defence wave telegraphs for 20 level ticks and then blasts outward, hurting what it reaches once, but not its
 * owner or Dulling creatures.
 */
class DefenseWaveManagerTest {
	private static Mob mobAt(Host host, EntityType<? extends Mob> type, double x) {
		Mob mob = type.m_20615_(host.overworld);
		mob.m_20242_(true);
		// Without AI, so a hurt mob cannot strike back at the others.
		mob.m_21557_(true);
		mob.m_6034_(x, 64, 500.5);
		host.overworld.m_7967_(mob);
		return mob;
	}

	@Test
	void afterTheTelegraphTheBlastHurtsAnIntruderButNotItsOwnerOrTheDull() {
		Host host = Host.start();
		Mob owner = mobAt(host, ThedullingModEntities.BUTCHER.get(), 500.5);
		Mob intruder = mobAt(host, ThedullingModEntities.GORELICK.get(), 503.5);
		Mob dull = mobAt(host, ThedullingModEntities.CONFORMIST.get(), 497.5);
		float intruderFull = intruder.m_21223_();
		float ownerFull = owner.m_21223_();
		float dullFull = dull.m_21223_();
		// Centred on the owner; the intruder stands 3 blocks east, the Dulling mob 3 west.
		DefenseWaveManager.start(host.overworld, new Vec3(500.5, 64, 500.5), owner);
		host.tick(20);
		// The 20 telegraph ticks hurt nothing.
		assertEquals(intruderFull, intruder.m_21223_());
		// The blast comes within the next 20 ticks.
		host.tick(20);
		assertTrue(intruder.m_21223_() < intruderFull);
		assertEquals(ownerFull, owner.m_21223_());
		assertEquals(dullFull, dull.m_21223_());
	}
}
