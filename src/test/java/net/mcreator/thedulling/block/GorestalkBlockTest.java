package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

class GorestalkBlockTest {
	private static void randomTick(Host host, BlockPos pos, int times) {
		for (int i = 0; i < times; i++) {
			BlockState state = host.overworld.m_8055_(pos);
			state.m_60734_().m_213898_(state, host.overworld, pos, host.overworld.f_46441_);
		}
	}

	@Test
	void theTipGrowsUpwardSegmentBySegmentToNineBlocks() {
		Host host = Host.start();
		BlockPos flesh = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(flesh, ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get().m_49966_(), 3);
		GorestalkBlock stalk = (GorestalkBlock) ThedullingModBlocks.GORESTALK.get();
		host.overworld.m_7731_(flesh.m_7494_(), stalk.m_49966_(), 3);

		randomTick(host, flesh.m_6630_(1), 16);
		assertTrue(host.overworld.m_8055_(flesh.m_6630_(2)).m_60713_(stalk));
		assertTrue(host.overworld.m_8055_(flesh.m_6630_(2)).m_61143_(GorestalkBlock.TIP));
		assertFalse(host.overworld.m_8055_(flesh.m_6630_(1)).m_61143_(GorestalkBlock.TIP));

		for (int tip = 2; tip <= 12; tip++)
			randomTick(host, flesh.m_6630_(tip), 16);
		assertTrue(host.overworld.m_8055_(flesh.m_6630_(9)).m_60713_(stalk));
		assertTrue(host.overworld.m_8055_(flesh.m_6630_(10)).m_60795_());
	}

	@Test
	void removingTheFleshBelowBreaksTheWholeChain() {
		Host host = Host.start();
		BlockPos flesh = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(flesh, ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get().m_49966_(), 3);
		GorestalkBlock stalk = (GorestalkBlock) ThedullingModBlocks.GORESTALK.get();
		for (int y = 1; y <= 3; y++)
			host.overworld.m_7731_(flesh.m_6630_(y), stalk.m_49966_(), 3);

		host.overworld.m_7731_(flesh, Blocks.f_50016_.m_49966_(), 3);

		for (int y = 1; y <= 3; y++)
			assertTrue(host.overworld.m_8055_(flesh.m_6630_(y)).m_60795_(), "segment " + y);
	}
}
