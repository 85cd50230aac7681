/*
 * Checks two behaviours of dullgel in a freshly started host world. First, a block set beside the
 * gel (water, by the test name) is unchanged after 5 ticks and has become dullslag after 25, while
 * the gel stays. Second, a player standing in the gel has the checked effect within one tick.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

class DullgelBlockTest {
	@Test
	void turnsNeighbouringWaterIntoDullslagAfterADelay() {
		Host host = Host.start();
		BlockPos gel = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(gel, ThedullingModBlocks.DULLGEL.get().m_49966_(), 3);
		host.overworld.m_7731_(gel.m_122029_(), Blocks.f_49990_.m_49966_(), 3);

		// At five ticks the neighbour must still be unchanged, so the conversion is delayed rather
		// than immediate; the next 20 ticks bring the total to 25, which bounds the delay from
		// above.
		host.tick(5);
		assertTrue(host.overworld.m_8055_(gel.m_122029_()).m_60713_(Blocks.f_49990_));
		host.tick(20);
		assertTrue(host.overworld.m_8055_(gel.m_122029_()).m_60713_(ThedullingModBlocks.DULLSLAG.get()));
		assertTrue(host.overworld.m_8055_(gel).m_60713_(ThedullingModBlocks.DULLGEL.get()));
	}

	@Test
	void slowsALivingEntityInsideIt() {
		Host host = Host.start();
		BlockPos gel = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(gel, ThedullingModBlocks.DULLGEL.get().m_49966_(), 3);
		// The player stands in it for a tick.
		host.player.m_6034_(0.5, 64.0, 0.5);
		host.tick(1);
		assertTrue(host.player.m_21023_(MobEffects.f_19597_));
	}
}
