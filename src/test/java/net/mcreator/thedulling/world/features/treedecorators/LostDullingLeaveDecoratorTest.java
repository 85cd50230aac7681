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
import net.minecraft.world.level.levelgen.feature.trunkplacers.StraightTrunkPlacer;

class LostDullingLeaveDecoratorTest {
	@Test
	void aTreeGrowsVinesHangingFromItsLeaves() {
		ServerLevel level = Host.start().overworld;
		BlockPos origin = new BlockPos(8, 64, 8);
		TreeConfiguration config = new TreeConfiguration.TreeConfigurationBuilder(BlockStateProvider.m_191382_(Blocks.f_50001_.m_49966_()), new StraightTrunkPlacer(5, 0, 0),
				BlockStateProvider.m_191382_(Blocks.f_50052_.m_49966_()), new BlobFoliagePlacer(2, 0, 3), new TwoLayersFeatureSize(1, 0, 1)).m_68249_(List.of(new LostDullingLeaveDecorator())).m_68251_();
		assertTrue(Feature.f_65760_.m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, null, RandomSource.m_216335_(1L), origin, config)));

		int vines = 0;
		for (BlockPos p : BlockPos.m_121940_(origin.m_7918_(-4, 0, -4), origin.m_7918_(4, 7, 4))) {
			BlockState state = level.m_8055_(p);
			if (!state.m_60713_(Blocks.f_50191_) || level.m_8055_(p.m_7494_()).m_60713_(Blocks.f_50191_))
				continue;
			vines++;
			// The top of each vine clings to the leaf beside it.
			Direction face = state.m_61143_(VineBlock.f_57834_) ? Direction.NORTH : state.m_61143_(VineBlock.f_57835_) ? Direction.EAST : state.m_61143_(VineBlock.f_57836_) ? Direction.SOUTH : Direction.WEST;
			assertTrue(level.m_8055_(p.m_121945_(face)).m_60713_(Blocks.f_50052_), p + " " + face);
		}
		assertTrue(vines > 0);
	}
}
