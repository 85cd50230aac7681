package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.client.ApocalypseBeamClient;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** The beam attacks run by managers on server ticks. */
class BeamAttacksTest {
	private static Villager villager(Host host, double x, double y, double z) {
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		villager.m_7678_(x, y, z, 0, 0);
		host.overworld.m_7967_(villager);
		return villager;
	}

	@Test
	void theApocalypseBeamCarvesItsRiseThenBurnsWhatStandsInIt() {
		Host host = Host.start();
		Vec3 origin = new Vec3(100.5, 64.5, 100.5);
		BlockPos nearCore = new BlockPos(101, 64, 100);
		host.overworld.m_7731_(nearCore, Blocks.f_50069_.m_49966_(), 3);
		Villager inBeam = villager(host, 100.5, 80, 101.5);
		Villager outside = villager(host, 110.5, 80, 100.5);
		float health = inBeam.m_21223_();
		ApocalypseBeamManager.start(host.overworld, origin, new ApocalypseBeamManager.Settings().introTicks(10).beamTicks(20).introDestroyRadius(2.0));
		// The player sees it: the sphere rises its 2 blocks over the half-second intro, and the beam is
		// over a second later.
		ApocalypseBeamClient.ClientBeam seen = ApocalypseBeamClient.beams().stream().filter(b -> b.msg.originX == 100.5).reduce((a, b) -> b).get();
		assertEquals(65.5, seen.sphereY(250));
		assertFalse(seen.isOver(1499));
		assertTrue(seen.isOver(1500));
		host.tick(10);
		assertTrue(host.overworld.m_8055_(nearCore).m_60795_());
		assertEquals(health, inBeam.m_21223_());
		host.tick(10);
		assertTrue(inBeam.m_21223_() < health);
		assertEquals(health, outside.m_21223_());
	}

	@Test
	void theUniverseBeamStartsBesideItsTargetAndSweepsOntoIt() {
		Host host = Host.start();
		host.overworld.m_7731_(new BlockPos(210, 63, 200), Blocks.f_50069_.m_49966_(), 3);
		Villager target = villager(host, 210.5, 64, 200.5);
		float health = target.m_21223_();
		UniverseBeamAttack.start(host.overworld, new Vec3(200.5, 65, 200.5), target);
		host.tick(211);
		// The beam has just begun, aimed at least 30 degrees to the side: the target is still whole.
		assertEquals(health, target.m_21223_());
		host.tick(100);
		assertTrue(target.m_21223_() < health);
	}
}
