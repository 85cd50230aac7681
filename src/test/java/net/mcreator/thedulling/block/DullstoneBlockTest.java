package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

class DullstoneBlockTest {
	@Test
	void randomTicksTurnSoftStoneAroundItIntoDullstoneButNotObsidian() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.DULLSTONE.get().m_49966_(), 2);
		for (Direction dir : Direction.values())
			host.overworld.m_7731_(pos.m_121945_(dir), (dir == Direction.EAST ? Blocks.f_50080_ : Blocks.f_50069_).m_49966_(), 2);

		BlockState state = host.overworld.m_8055_(pos);
		for (int i = 0; i < 400; i++)
			state.m_60734_().m_213898_(state, host.overworld, pos, host.overworld.f_46441_);

		for (Direction dir : Direction.Plane.HORIZONTAL)
			if (dir != Direction.EAST)
				assertTrue(host.overworld.m_8055_(pos.m_121945_(dir)).m_60713_(ThedullingModBlocks.DULLSTONE.get()), dir.toString());
		assertTrue(host.overworld.m_8055_(pos.m_122029_()).m_60713_(Blocks.f_50080_));
	}
}
