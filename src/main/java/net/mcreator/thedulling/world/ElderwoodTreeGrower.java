package net.mcreator.thedulling.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Grower da Elderwood Tree.
 */
public class ElderwoodTreeGrower extends AbstractTreeGrower {

	/**
	 * Always grows the Elderwood tree, whatever the random roll or nearby flowers.
	 */
	@Override
	protected ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean hasFlowers) {
		// não usamos o boolean, mas ele precisa existir no método base.
		return ThedullingConfiguredFeatures.ELDERWOOD_TREE;
	}
}
