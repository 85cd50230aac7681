package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.client.ApocalypseBeamClient;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** The beam attacks run by managers on server ticks. */
class BeamAttacksTest {
	/**
	 * Added to the level, so server ticks move it and the beams can reach it.
	 */
	private static Villager villager(Host host, double x, double y, double z) {
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		villager.m_7678_(x, y, z, 0, 0);
		host.overworld.m_7967_(villager);
		return villager;
	}

	@Test
	void breakingASacreligiousCoreRaisesTheApocalypseBeamThatCarvesItsRiseThenBurnsWhatStandsInIt() {
		Host host = Host.start();
		// Off at first, so the break can be seen turning it back on.
		InfectionStateData.setInfectionActive(host.overworld, false);
		BlockPos core = new BlockPos(100, 64, 100);
		host.overworld.m_7731_(core, ThedullingModBlocks.SACRELIGIOUS_CORE.get().m_49966_(), 3);
		BlockPos nearCore = new BlockPos(102, 64, 100);
		host.overworld.m_7731_(nearCore, Blocks.f_50069_.m_49966_(), 3);
		// One block off the core's column, inside the beam; the other stands 10 blocks away.
		Villager inBeam = villager(host, 100.5, 80, 101.5);
		Villager outside = villager(host, 110.5, 80, 100.5);
		// They hang in the air, where the beam passes.
		inBeam.m_20242_(true);
		outside.m_20242_(true);
		float health = inBeam.m_21223_();
		// A creative player beside the core breaks it: the infection comes back and the beam rises from the core.
		host.player.f_8941_.changeGameModeForPlayer(GameType.CREATIVE);
		host.player.m_6034_(100.5, 64, 97.5);
		host.player.f_8941_.m_214168_(core, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		assertTrue(InfectionStateData.isInfectionActive(host.overworld));
		// The player sees it: the sphere rises its 2 blocks over the 5-second intro, and the beam is over 15 seconds later.
		ApocalypseBeamClient.ClientBeam seen = ApocalypseBeamClient.beams().stream().filter(b -> b.msg.originX == 100.5).reduce((a, b) -> b).get();
		// Halfway through the intro, 2500 of 5000 ms, the sphere stands at 65.5.
		assertEquals(65.5, seen.sphereY(2500));
		// Over at exactly 20000 ms, the 5-second intro plus 15 seconds; 19999 is still live.
		assertFalse(seen.isOver(19999));
		assertTrue(seen.isOver(20000));
		// By 100 ticks the rise has carved the block two blocks from the core, yet nothing in the
		// column is hurt yet.
		host.tick(100);
		assertTrue(host.overworld.m_8055_(nearCore).m_60795_());
		assertEquals(health, inBeam.m_21223_());
		// 20 ticks more and what stands in the beam burns, while the villager 10 blocks out stays
		// whole.
		host.tick(20);
		assertTrue(inBeam.m_21223_() < health);
		assertEquals(health, outside.m_21223_());
	}

	@Test
	void theUniverseBeamStartsBesideItsTargetAndSweepsOntoIt() {
		Host host = Host.start();
		// The ground under the target, so it stands rather than falls.
		host.overworld.m_7731_(new BlockPos(210, 63, 200), Blocks.f_50069_.m_49966_(), 3);
		Villager target = villager(host, 210.5, 64, 200.5);
		float health = target.m_21223_();
		// The beam starts 10 blocks west of the target.
		UniverseBeamAttack.start(host.overworld, new Vec3(200.5, 65, 200.5), target);
		host.tick(211);
		// The beam has just begun, aimed at least 30 degrees to the side: the target is still whole.
		assertEquals(health, target.m_21223_());
		// 100 ticks more let the sweep reach it.
		host.tick(100);
		assertTrue(target.m_21223_() < health);
	}
}
