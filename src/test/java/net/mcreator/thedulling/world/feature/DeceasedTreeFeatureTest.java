/*
 * Runs DeceasedTreeFeature at a fixed origin twice. The first run has nothing below it, and there
 * the feature must refuse and leave the origin empty. The second run has a 7 by 7 floor of
 * gorestone just below the origin, and there the feature must succeed. After success the test
 * scans a 13 by 61 by 13 box. It requires at least four deceased logs with none below y 64, and an
 * upright axis for any log standing at the origin.
 */
package net.mcreator.thedulling.world.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

class DeceasedTreeFeatureTest {
	private static boolean place(ServerLevel level, BlockPos origin) {
		return new DeceasedTreeFeature(NoneFeatureConfiguration.f_67815_)
				.m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, null, RandomSource.m_216327_(), origin, NoneFeatureConfiguration.INSTANCE));
	}

	@Test
	void growsADeceasedLogTrunkFromAnAnchorBlockAndNowhereWithoutOne() {
		Host host = Host.start();
		ServerLevel level = host.overworld;
		BlockPos origin = new BlockPos(0, 64, 0);

		// Without an anchor block under the origin the feature returns false and places nothing
		// there.
		assertFalse(place(level, origin));
		assertTrue(level.m_8055_(origin).m_60795_());

		for (int x = -3; x <= 3; x++)
			for (int z = -3; z <= 3; z++)
				level.m_7731_(new BlockPos(x, 63, z), ThedullingModBlocks.GORESTONE.get().m_49966_(), 2);
		assertTrue(place(level, origin));

		int logs = 0;
		for (BlockPos p : BlockPos.m_121940_(new BlockPos(-6, 40, -6), new BlockPos(6, 100, 6))) {
			BlockState state = level.m_8055_(p);
			if (state.m_60713_(ThedullingModBlocks.DECEASED_LOG.get())) {
				logs++;
				// No log may sit below the origin's level, so the anchor layer is left as it is.
				assertTrue(p.m_123342_() >= 64, "log under the anchor at " + p);
			}
		}
		assertTrue(logs >= 4, "logs " + logs);
		BlockState trunk = level.m_8055_(origin);
		// The check is conditional because the random shape may leave the origin without a log,
		// and only a log found there has to be vertical.
		if (trunk.m_60713_(ThedullingModBlocks.DECEASED_LOG.get()))
			assertEquals(Direction.Axis.Y, trunk.m_61143_(RotatedPillarBlock.f_55923_));
	}
}
