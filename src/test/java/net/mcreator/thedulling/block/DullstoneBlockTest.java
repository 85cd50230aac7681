package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;

class DullstoneBlockTest {
	@Test
	void randomTicksTurnSoftStoneAroundItIntoDullstoneButNotObsidian() {
		Host host = Host.start();
		// A random tick speed of 4096 gives the dullstone a random tick every tick.
		host.overworld.m_46469_().m_46170_(GameRules.f_46143_).m_151489_(4096, host.server);
		// A dullstone may erode into dullrock on its scheduled tick (20 to 80 ticks after it is placed) before its random
		// ticks have reached every side; then another one is placed further on.
		boolean spread = false;
		for (int attempt = 0; attempt < 10 && !spread; attempt++) {
			// Attempts are 10 blocks apart, so one attempt's spread cannot reach the next.
			BlockPos pos = new BlockPos(10 * attempt, 63, 0);
			host.overworld.m_7731_(pos, ThedullingModBlocks.DULLSTONE.get().m_49966_(), 2);
			for (Direction dir : Direction.values())
				host.overworld.m_7731_(pos.m_121945_(dir), (dir == Direction.EAST ? Blocks.f_50080_ : Blocks.f_50069_).m_49966_(), 2);

			// Stops once the three non-east horizontal sides are dullstone, after 100 ticks, or
			// when the block is no longer dullstone.
			for (int i = 0; i < 100 && !spread && host.overworld.m_8055_(pos).m_60713_(ThedullingModBlocks.DULLSTONE.get()); i++) {
				host.tick(1);
				spread = true;
				for (Direction dir : Direction.Plane.HORIZONTAL)
					if (dir != Direction.EAST)
						spread &= host.overworld.m_8055_(pos.m_121945_(dir)).m_60713_(ThedullingModBlocks.DULLSTONE.get());
			}
			// The east neighbour is the one block of the other kind, and it must never change.
			assertTrue(host.overworld.m_8055_(pos.m_122029_()).m_60713_(Blocks.f_50080_));
		}
		assertTrue(spread);
	}
}
