/*
 * Grows one tree with a given decorator in a fresh host overworld and checks where that decorator
 * put vines. growTree builds a fixed configuration whose decorator list holds only the one under
 * test. It uses a random source seeded with 1, so each run places the same tree. The trunk test
 * looks at the four sides of the two lowest trunk blocks. The leaf test looks at the top block of
 * each hanging vine in a 9 by 8 by 9 box around ORIGIN.
 */
package net.mcreator.thedulling.world.features.treedecorators;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.featuresize.TwoLayersFeatureSize;
import net.minecraft.world.level.levelgen.feature.foliageplacers.BlobFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.trunkplacers.StraightTrunkPlacer;

/** {@link LostDullingTrunkDecorator} and {@link LostDullingLeaveDecorator} on an oak grown at {@link #ORIGIN}. */
class LostDullingVineDecoratorsTest {
	private static final BlockPos ORIGIN = new BlockPos(8, 64, 8);

	private static ServerLevel growTree(TreeDecorator decorator) {
		ServerLevel level = Host.start().overworld;
		TreeConfiguration config = new TreeConfiguration.TreeConfigurationBuilder(BlockStateProvider.m_191382_(Blocks.f_50001_.m_49966_()), new StraightTrunkPlacer(5, 0, 0),
				BlockStateProvider.m_191382_(Blocks.f_50052_.m_49966_()), new BlobFoliagePlacer(2, 0, 3), new TwoLayersFeatureSize(1, 0, 1)).m_68249_(List.of(decorator)).m_68251_();
		// Placement must succeed, or every check below would test an empty area.
		assertTrue(Feature.f_65760_.m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, null, RandomSource.m_216335_(1L), ORIGIN, config)));
		return level;
	}

	@Test
	void aTreeGrowsVinesOnItsTrunkClingingToIt() {
		ServerLevel level = growTree(new LostDullingTrunkDecorator());
		int vines = 0;
		// y 0 and 1 are the two lowest trunk blocks, which start at ORIGIN.
		for (int y = 0; y < 2; y++)
			for (Direction side : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
				BlockState state = level.m_8055_(ORIGIN.m_6630_(y).m_121945_(side));
				if (state.m_60713_(Blocks.f_50191_)) {
					vines++;
					// The vine clings to the face that looks back at the trunk.
					assertTrue(state.m_61143_(VineBlock.f_57834_) == (side == Direction.SOUTH) && state.m_61143_(VineBlock.f_57836_) == (side == Direction.NORTH)
							&& state.m_61143_(VineBlock.f_57835_) == (side == Direction.WEST) && state.m_61143_(VineBlock.f_57837_) == (side == Direction.EAST), side + " " + y);
				}
			}
		// At least one vine must be found, or the loop above would pass having checked nothing.
		assertTrue(vines > 0);
	}

	@Test
	void aTreeGrowsVinesHangingFromItsLeaves() {
		ServerLevel level = growTree(new LostDullingLeaveDecorator());
		int vines = 0;
		for (BlockPos p : BlockPos.m_121940_(ORIGIN.m_7918_(-4, 0, -4), ORIGIN.m_7918_(4, 7, 4))) {
			BlockState state = level.m_8055_(p);
			// Skips anything that is not a vine and any vine with another vine above it, leaving
			// only the top block of each hanging column.
			if (!state.m_60713_(Blocks.f_50191_) || level.m_8055_(p.m_7494_()).m_60713_(Blocks.f_50191_))
				continue;
			vines++;
			// The top of each vine clings to the leaf beside it.
			Direction face = state.m_61143_(VineBlock.f_57834_) ? Direction.NORTH : state.m_61143_(VineBlock.f_57835_) ? Direction.EAST : state.m_61143_(VineBlock.f_57836_) ? Direction.SOUTH : Direction.WEST;
			// The block on that face must be a leaf.
			assertTrue(level.m_8055_(p.m_121945_(face)).m_60713_(Blocks.f_50052_), p + " " + face);
		}
		assertTrue(vines > 0);
	}
}
