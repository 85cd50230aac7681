/*
 * Checks that a creature killed within sixteen blocks of a Prophet leaves a Dullnode block where
 * it died, and that one killed farther away leaves nothing. die spawns a weakened Shadow Searcher
 * at the given spot, lets the player kill it, and returns its block position.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.ProphetEntity;
import net.mcreator.thedulling.entity.ShadowSearcherEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;

/**
 * {@link ProphetDeathDullnodeHandler}.
 */
class ProphetDeathDullnodeHandlerTest {
	private static BlockPos die(Host host, double x, double z) {
		// The player's swing charges up fully, for a blow that kills the weakened victim.
		host.tick(20);
		ShadowSearcherEntity victim = ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
		victim.m_6034_(x, 64, z);
		host.overworld.m_7967_(victim);
		// Health is set after spawning, and half a point lets one full swing kill.
		victim.m_21153_(0.5F);
		host.attack(victim);
		return victim.m_20183_();
	}

	@Test
	void aCreatureDyingWithinSixteenBlocksOfAProphetLeavesADullnode() {
		Host host = Host.start();
		ProphetEntity prophet = ThedullingModEntities.PROPHET.get().m_20615_(host.overworld);
		prophet.m_6034_(0.5, 64, 0.5);
		host.overworld.m_7967_(prophet);

		// The spot (6.5, 2.5) is about 6.3 blocks from the Prophet at (0.5, 0.5), which is inside
		// sixteen.
		BlockPos near = die(host, 6.5, 2.5);
		assertSame(ThedullingModBlocks.DULLNODE.get(), host.overworld.m_8055_(near).m_60734_());
		// At 40 blocks away in x the kill is well beyond sixteen, so nothing is placed there.
		BlockPos far = die(host, 40.5, 2.5);
		assertTrue(host.overworld.m_8055_(far).m_60795_());
	}
}
