/*
 * Places a row of 60 dullstone bricks, waits 61 ticks, and checks that some but not all have
 * turned into watchful bricks while every other one is still plain. After 200 more ticks the
 * watchful count must be exactly the same.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

class DullstoneBricksBlockTest {
	@Test
	void someFreshlyPlacedBricksTurnWatchfulWithinThreeSecondsAndTheRestStayPlain() {
		Host host = Host.start();
		for (int x = 0; x < 60; x++)
			host.overworld.m_7731_(new BlockPos(x, 64, 0), ThedullingModBlocks.DULLSTONE_BRICKS.get().m_49966_(), 3);

		// 61 ticks covers the three seconds in the test name at 20 ticks a second, plus one tick.
		host.tick(61);

		int watchful = 0;
		for (int x = 0; x < 60; x++) {
			BlockState state = host.overworld.m_8055_(new BlockPos(x, 64, 0));
			if (state.m_60713_(ThedullingModBlocks.WATCHFUL_DULLSTONE_BRICKS.get()))
				watchful++;
			else
				assertTrue(state.m_60713_(ThedullingModBlocks.DULLSTONE_BRICKS.get()));
		}
		assertTrue(watchful > 0 && watchful < 60, watchful + " watchful");

		host.tick(200);
		int later = 0;
		for (int x = 0; x < 60; x++)
			if (host.overworld.m_8055_(new BlockPos(x, 64, 0)).m_60713_(ThedullingModBlocks.WATCHFUL_DULLSTONE_BRICKS.get()))
				later++;
		assertTrue(later == watchful);
	}
}
