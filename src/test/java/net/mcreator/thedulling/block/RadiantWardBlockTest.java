/*
 * Places a radiant ward and sets a constantly powered block beside it. The ward must then be air,
 * with exactly one RadiantGolemEntity in the overworld.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.RadiantGolemEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

class RadiantWardBlockTest {
	/** A block that always gives a full redstone signal, standing in for a redstone block. */
	private static final Block POWER = new Block(BlockBehaviour.Properties.m_284310_()) {
		@Override
		public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
			return 15;
		}
	};

	/**
	 * Counts golems over the full entity list; the one-element array is what lets the lambda add
	 * to the total.
	 */
	private static long golems(Host host) {
		long[] n = {0};
		host.overworld.getAllEntities().forEach(e -> {
			if (e instanceof RadiantGolemEntity)
				n[0]++;
		});
		return n[0];
	}

	@Test
	void aRedstoneSignalTurnsTheWardIntoOneRadiantGolem() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.RADIANT_WARD.get().m_49966_(), 3);
		// Zero golems before the power block arrives shows that placing the ward alone spawns
		// nothing.
		assertEquals(0, golems(host));

		// No ticks run between this placement and the assertions, so the ward must react as soon
		// as the power block is set beside it.
		host.overworld.m_7731_(pos.m_122029_(), POWER.m_49966_(), 3);

		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		assertEquals(1, golems(host));
	}
}
