// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.feature;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.BlobFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;

/**
 * A plain tree: a straight trunk of the configured height, a blob of leaves at its top, then the decorators.
 * Fails when the trunk's column is not free (air or leaves).
 */
public class TreeFeature extends Feature<TreeConfiguration> {
	public TreeFeature() {
		// Passes a null codec, so codec() is null here, unlike Minecraft's TreeFeature.
		super(null);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<TreeConfiguration> context) {
		WorldGenLevel level = context.level();
		RandomSource random = context.random();
		BlockPos origin = context.origin();
		TreeConfiguration config = context.config();
		// Ignores the foliage offset, minimumSize, ignoreVines and forceDirt, and never changes
		// the ground under the trunk, where Minecraft's trunk placer may set dirt there.
		int height = config.trunkPlacer.getTreeHeight(random);
		if (origin.getY() < level.m_141937_() + 1 || origin.getY() + height + 1 > level.m_151558_()) return false;
		for (int y = 0; y <= height; y++)
			if (!isFree(level, origin.above(y))) return false;
		Set<BlockPos> logs = new LinkedHashSet<>();
		Set<BlockPos> leaves = new LinkedHashSet<>();
		for (int y = 0; y < height; y++) {
			BlockPos p = origin.above(y);
			level.m_7731_(p, config.trunkProvider.getState(random, p), 19);
			logs.add(p);
		}
		int radius = config.foliagePlacer.radius();
		int layers = config.foliagePlacer instanceof BlobFoliagePlacer blob ? blob.height() : 3;
		BlockPos top = origin.above(height - 1);
		for (int dy = 1 - layers; dy <= 1; dy++) {
			int r = dy >= 0 ? Math.max(1, radius - 1) : radius;
			for (int dx = -r; dx <= r; dx++)
				for (int dz = -r; dz <= r; dz++) {
					boolean corner = Math.abs(dx) == r && Math.abs(dz) == r;
					if (corner && (dy == 1 || random.nextInt(2) == 0)) continue;
					BlockPos p = top.offset(dx, dy, dz);
					if (level.m_8055_(p).m_60795_()) {
						level.m_7731_(p, config.foliageProvider.getState(random, p), 19);
						leaves.add(p);
					}
				}
		}
		TreeDecorator.Context decorations = new TreeDecorator.Context(level, (p, s) -> level.m_7731_(p, s, 19), random, logs, leaves, Set.of());
		for (TreeDecorator decorator : config.decorators) decorator.m_214187_(decorations);
		return true;
	}

	private static boolean isFree(WorldGenLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		return state.m_60795_() || net.minecraft.tags.BlockTags.LEAVES.contains(state.m_60734_()) || net.minecraft.tags.BlockTags.REPLACEABLE.contains(state.m_60734_());
	}
}
