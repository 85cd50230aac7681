/*
 * Fills a 16 by 16 area with solid stone from six above the world's bottom up to y 60. It runs
 * ThuliteHangingFeature with seed 7 at the top centre of that stone and counts what was made.
 * Column blocks are any of three thedulling blocks found in a wide box around the chunk, and more
 * than nine of them must exist. The stone count must equal exactly the number of stone blocks
 * placed, so the feature built only in open space and replaced none of the stone.
 */
package net.mcreator.thedulling.world.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

class ThuliteHangingFeatureTest {
	@Test
	void growsATravertineColumnOutOfTheStoneIntoTheOpenWithoutEatingTheStone() {
		Host host = Host.start();
		ServerLevel level = host.overworld;
		// minY is six above the level's lowest y and the scan starts six below minY, so the scan
		// reaches down to the world floor.
		int minY = level.m_141937_() + 6;
		for (int x = 0; x < 16; x++)
			for (int z = 0; z < 16; z++)
				for (int y = minY; y <= 60; y++)
					level.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 2);

		boolean placed = new ThuliteHangingFeature(NoneFeatureConfiguration.f_67815_)
				.m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, null, RandomSource.m_216335_(7L), new BlockPos(8, 60, 8), NoneFeatureConfiguration.f_67816_));

		assertTrue(placed);
		int column = 0, stone = 0;
		for (int x = -24; x < 40; x++) {
			for (int z = -24; z < 40; z++) {
				for (int y = minY - 6; y <= 90; y++) {
					BlockState s = level.m_8055_(new BlockPos(x, y, z));
					if (s.m_60713_(ThedullingModBlocks.TRAVERTINE.get()) || s.m_60713_(ThedullingModBlocks.ARCANE_TRAVERTINE.get())
							|| s.m_60713_(ThedullingModBlocks.THULITE_CLUSTER.get()))
						column++;
					if (s.m_60713_(Blocks.f_50069_))
						stone++;
				}
			}
		}
		assertTrue(column > 9, column + " column blocks");
		// 16*16*(60 - minY + 1) counts every stone placed, with both y ends included, so any
		// replaced stone makes the count fall short.
		assertEquals(16 * 16 * (60 - minY + 1), stone);
	}
}
