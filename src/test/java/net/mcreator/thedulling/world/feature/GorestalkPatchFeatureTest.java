/*
 * Places GorestalkPatchFeature with a fixed seed on a 16 by 16 sheet of ancient flesh at y 70 and
 * checks every chain it grows. For each column the test walks away from the flesh, up and down,
 * following gorestalk blocks. Each block must face the direction its chain grows, only the last
 * block of a chain may be a tip, and no chain may be longer than 9. At least one chain has to grow
 * in each direction.
 */
package net.mcreator.thedulling.world.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.GorestalkBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

class GorestalkPatchFeatureTest {
	@Test
	void growsGorestalkChainsUpAndDownFromAncientFleshEachEndingInOneTip() {
		Host host = Host.start();
		ServerLevel level = host.overworld;
		for (int x = 0; x < 16; x++)
			for (int z = 0; z < 16; z++)
				level.m_7731_(new BlockPos(x, 70, z), ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get().m_49966_(), 2);

		boolean placed = new GorestalkPatchFeature(NoneFeatureConfiguration.f_67815_)
				.m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, null, RandomSource.m_216335_(42L), new BlockPos(8, 70, 8), NoneFeatureConfiguration.f_67816_));

		assertTrue(placed);
		int up = 0, down = 0;
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				for (Direction facing : new Direction[] { Direction.UP, Direction.DOWN }) {
					// Each walk starts one block off the flesh, in the facing direction.
					BlockPos p = new BlockPos(x, 70, z).m_121945_(facing);
					int length = 0;
					while (level.m_8055_(p).m_60713_(ThedullingModBlocks.GORESTALK.get())) {
						BlockState s = level.m_8055_(p);
						assertEquals(facing, s.m_61143_(GorestalkBlock.FACING));
						// A block is the last in its chain when the next block along is not
						// gorestalk; TIP must be true there and false everywhere else in the
						// chain.
						boolean last = !level.m_8055_(p.m_121945_(facing)).m_60713_(ThedullingModBlocks.GORESTALK.get());
						assertEquals(last, s.m_61143_(GorestalkBlock.TIP), "tip at " + p);
						length++;
						p = p.m_121945_(facing);
					}
					assertTrue(length <= 9);
					if (length > 0 && facing == Direction.UP)
						up++;
					if (length > 0 && facing == Direction.DOWN)
						down++;
				}
			}
		}
		// Both counts must be above zero, which shows growth from both the top and the underside
		// of the sheet.
		assertTrue(up > 0 && down > 0, up + " up, " + down + " down");
	}
}
