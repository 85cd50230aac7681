/*
 * Checks how dullgel spreads and drains on a dullstone floor at y -51. A source at 0, -50, 0 given
 * 60 ticks must produce flowing cells that are not sources, whose amount falls by one per block
 * out, 7 then 6, and that still belong to the dullgel block. Setting dullstone where the source
 * was and ticking 100 more must leave the seven cells on each side along x empty.
 */
package net.mcreator.thedulling.fluid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FluidState;

class DullgelFluidTest {
	@Test
	void dullgelSpreadsFromItsSourceAsFlowingCellsThatStayFlowing() {
		Host host = Host.start();
		BlockPos source = new BlockPos(0, -50, 0);
		// A 7 by 7 floor gives ground under every cell within three blocks of the source.
		for (int x = -3; x <= 3; x++)
			for (int z = -3; z <= 3; z++)
				host.overworld.m_7731_(source.m_7918_(x, -1, z), ThedullingModBlocks.DULLSTONE.get().m_49966_(), 3);
		host.overworld.m_7731_(source, ThedullingModBlocks.DULLGEL.get().m_49966_(), 3);
		host.tick(60);

		FluidState beside = host.overworld.m_6425_(source.m_7918_(1, 0, 0));
		assertSame(ThedullingModFluids.FLOWING_DULLGEL.get(), beside.m_76152_());
		assertFalse(beside.m_76170_());
		assertEquals(7, beside.m_76186_());
		assertEquals(6, host.overworld.m_6425_(source.m_7918_(2, 0, 0)).m_76186_());
		assertSame(ThedullingModBlocks.DULLGEL.get(), host.overworld.m_8055_(source.m_7918_(1, 0, 0)).m_60734_());
	}

	@Test
	void flowingDullgelDriesUpOnceItsSourceIsGone() {
		Host host = Host.start();
		BlockPos source = new BlockPos(0, -50, 0);
		// A single row from x -8 to 8 traces the flow along one line in both directions.
		for (int x = -8; x <= 8; x++)
			host.overworld.m_7731_(source.m_7918_(x, -1, 0), ThedullingModBlocks.DULLSTONE.get().m_49966_(), 3);
		host.overworld.m_7731_(source, ThedullingModBlocks.DULLGEL.get().m_49966_(), 3);
		host.tick(60);
		assertEquals(6, host.overworld.m_6425_(source.m_7918_(2, 0, 0)).m_76186_());

		// A block is set where the source was, as the world sets one.
		host.overworld.m_7731_(source, ThedullingModBlocks.DULLSTONE.get().m_49966_(), 3);
		// After these ticks, cells 1 to 7 on both sides of the old source must hold no fluid.
		host.tick(100);
		for (int x = 1; x <= 7; x++) {
			assertTrue(host.overworld.m_6425_(source.m_7918_(x, 0, 0)).m_76178_());
			assertTrue(host.overworld.m_6425_(source.m_7918_(-x, 0, 0)).m_76178_());
		}
	}
}
