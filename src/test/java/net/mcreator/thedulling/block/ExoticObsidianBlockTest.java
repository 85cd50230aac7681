/*
 * Places two exotic obsidian blocks, one under stone and one with open space above, and runs 3
 * ticks. The covered one must stay, while the open one must be air and have left exactly one
 * RisingBlockEntity carrying an exotic obsidian state.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.RisingBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

class ExoticObsidianBlockTest {
	/**
	 * Collects every RisingBlockEntity by scanning the overworld's full entity list; the size of
	 * the result is how the test shows that only the uncovered block lifted.
	 */
	private static List<RisingBlockEntity> rising(Host host) {
		List<RisingBlockEntity> found = new ArrayList<>();
		host.overworld.getAllEntities().forEach(e -> {
			if (e instanceof RisingBlockEntity r)
				found.add(r);
		});
		return found;
	}

	@Test
	void withoutACeilingItLiftsOffAsARisingBlockButUnderStoneItStays() {
		Host host = Host.start();
		BlockPos held = new BlockPos(10, 64, 0);
		// The stone is set before the obsidian, so the held block already has a block above it
		// when it is placed.
		host.overworld.m_7731_(held.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
		host.overworld.m_7731_(held, ThedullingModBlocks.EXOTIC_OBSIDIAN.get().m_49966_(), 3);
		BlockPos free = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(free, ThedullingModBlocks.EXOTIC_OBSIDIAN.get().m_49966_(), 3);

		host.tick(3);

		assertTrue(host.overworld.m_8055_(held).m_60713_(ThedullingModBlocks.EXOTIC_OBSIDIAN.get()));
		assertTrue(host.overworld.m_8055_(free).m_60795_());
		List<RisingBlockEntity> rising = rising(host);
		assertEquals(1, rising.size());
		assertSame(ThedullingModBlocks.EXOTIC_OBSIDIAN.get(), rising.get(0).getCarriedState().m_60734_());
	}
}
