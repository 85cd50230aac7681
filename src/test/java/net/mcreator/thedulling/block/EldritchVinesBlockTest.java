package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

class EldritchVinesBlockTest {
	private static void randomTick(Host host, BlockPos pos, int times) {
		for (int i = 0; i < times; i++) {
			BlockState state = host.overworld.m_8055_(pos);
			state.m_60734_().m_213898_(state, host.overworld, pos, host.overworld.f_46441_);
		}
	}

	@Test
	void theVineGrowsUpOneSegmentPerSixteenTicksAndStopsAtFourteen() {
		Host host = Host.start();
		BlockPos nylium = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(nylium, ThedullingModBlocks.ELDRITCH_NYLIUM.get().m_49966_(), 3);
		host.overworld.m_7731_(nylium.m_7494_(), ThedullingModBlocks.ELDRITCH_VINES.get().m_49966_(), 3);

		randomTick(host, nylium.m_6630_(1), 15);
		assertTrue(host.overworld.m_8055_(nylium.m_6630_(2)).m_60795_());
		randomTick(host, nylium.m_6630_(1), 1);
		assertTrue(host.overworld.m_8055_(nylium.m_6630_(2)).m_60713_(ThedullingModBlocks.ELDRITCH_VINES.get()));

		for (int top = 2; top <= 16; top++)
			randomTick(host, nylium.m_6630_(top), 16);
		assertTrue(host.overworld.m_8055_(nylium.m_6630_(14)).m_60713_(ThedullingModBlocks.ELDRITCH_VINES.get()));
		assertTrue(host.overworld.m_8055_(nylium.m_6630_(15)).m_60795_());
	}
}
