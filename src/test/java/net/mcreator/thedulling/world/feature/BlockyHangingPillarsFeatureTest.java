/*
 * Places BlockyHangingPillarsFeature once under a flat one-block ceiling at y 80 and checks the
 * result. The ceiling spans x and z from -4 to 19, wider than the origin's chunk, so any block
 * hung outside 0 to 15 would show the feature crossing the chunk border. The test counts
 * configured blocks directly under the ceiling at y 79, and it checks that the space above and the
 * ceiling block at the centre stay as they were.
 */
package net.mcreator.thedulling.world.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

class BlockyHangingPillarsFeatureTest {
	@Test
	void hangsPillarsOfTheConfiguredBlockUnderACeilingWithinTheChunk() {
		Host host = Host.start();
		ServerLevel level = host.overworld;
		for (int x = -4; x < 20; x++)
			for (int z = -4; z < 20; z++)
				level.m_7731_(new BlockPos(x, 80, z), Blocks.f_50069_.m_49966_(), 2);
		// The first argument is the block to hang, and it is the only block the test looks for.
		BlockyHangingPillarsFeature.Config config = new BlockyHangingPillarsFeature.Config(Blocks.f_50681_.m_49966_(), 30, 3, 6, 0, 1, 1.0D, 7L);

		boolean placed = new BlockyHangingPillarsFeature(BlockyHangingPillarsFeature.Config.CODEC)
				.m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, null, RandomSource.m_216327_(), new BlockPos(8, 90, 8), config));

		assertTrue(placed);
		int hanging = 0;
		for (int x = -4; x < 20; x++) {
			for (int z = -4; z < 20; z++) {
				boolean lantern = level.m_8055_(new BlockPos(x, 79, z)).m_60713_(Blocks.f_50681_);
				if (lantern)
					hanging++;
				// Nothing is placed outside the origin's chunk, nor above the ceiling.
				if (x < 0 || x > 15 || z < 0 || z > 15)
					assertTrue(!lantern, "outside the chunk at " + x + "," + z);
				// The space at y 81 above the ceiling must stay empty across the whole scanned
				// area.
				assertTrue(level.m_46859_(new BlockPos(x, 81, z)));
			}
		}
		assertTrue(hanging > 0);
		// The ceiling block in the origin column is unchanged, so the pillars hang from it rather
		// than replacing it.
		assertEquals(Blocks.f_50069_, level.m_8055_(new BlockPos(8, 80, 8)).m_60734_());
	}
}
