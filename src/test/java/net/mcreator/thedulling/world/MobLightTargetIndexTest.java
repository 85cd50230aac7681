/*
 * Checks that MobLightTargetIndex.findNearest returns the closest target within the given radius,
 * and that it stops returning a position once the block there is gone. One kind of block is set at
 * distances 3 and 30 from the origin, another kind at 8, and a third kind at 1, which must never
 * be picked.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

class MobLightTargetIndexTest {
	@Test
	void findsTheNearestLightInRangeAndForgetsItOnceBroken() {
		Host host = Host.start();
		BlockPos origin = new BlockPos(0, 64, 0);
		BlockPos near = new BlockPos(3, 64, 0);
		BlockPos far = new BlockPos(8, 64, 0);
		BlockPos outside = new BlockPos(30, 64, 0);
		host.overworld.m_7731_(near, Blocks.f_50081_.m_49966_(), 3);
		host.overworld.m_7731_(far, Blocks.f_50139_.m_49966_(), 3);
		host.overworld.m_7731_(outside, Blocks.f_50081_.m_49966_(), 3);
		host.overworld.m_7731_(new BlockPos(1, 64, 0), Blocks.f_50069_.m_49966_(), 3);

		// With radius 16 the block at 30 is out of range and the one at 1 is no target, so the
		// block at 3 wins.
		assertEquals(near, MobLightTargetIndex.findNearest(host.overworld, origin, 16));

		host.overworld.m_7731_(near, Blocks.f_50016_.m_49966_(), 3);
		// The index is told of the change through refresh before the next query is made.
		MobLightTargetIndex.refresh(host.overworld, near);
		assertEquals(far, MobLightTargetIndex.findNearest(host.overworld, origin, 16));

		host.overworld.m_7731_(far, Blocks.f_50016_.m_49966_(), 3);
		// No refresh precedes this query, so findNearest has to notice the removed block on its
		// own, while the block at 30 stays beyond radius 16.
		assertNull(MobLightTargetIndex.findNearest(host.overworld, origin, 16));
	}
}
