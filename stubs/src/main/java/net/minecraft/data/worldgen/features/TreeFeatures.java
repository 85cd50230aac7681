// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.featuresize.TwoLayersFeatureSize;
import net.minecraft.world.level.levelgen.feature.foliageplacers.BlobFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.trunkplacers.StraightTrunkPlacer;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class TreeFeatures {
	public static final ResourceKey<ConfiguredFeature<?, ?>> OAK = FeatureUtils.createKey("oak");
	public static final ResourceKey<ConfiguredFeature<?, ?>> f_195123_ = OAK;
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH = FeatureUtils.createKey("birch");
	public static final ResourceKey<ConfiguredFeature<?, ?>> f_195125_ = BIRCH;
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH_BEES_0002 = FeatureUtils.createKey("birch_bees_0002");
	public static final ResourceKey<ConfiguredFeature<?, ?>> f_195106_ = BIRCH_BEES_0002;
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH_BEES_002 = FeatureUtils.createKey("birch_bees_002");
	public static final ResourceKey<ConfiguredFeature<?, ?>> f_195107_ = BIRCH_BEES_002;
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH_BEES_005 = FeatureUtils.createKey("birch_bees_005");
	public static final ResourceKey<ConfiguredFeature<?, ?>> f_195108_ = BIRCH_BEES_005;
	public static final ResourceKey<ConfiguredFeature<?, ?>> SUPER_BIRCH_BEES_0002 = FeatureUtils.createKey("super_birch_bees_0002");
	public static final ResourceKey<ConfiguredFeature<?, ?>> f_195135_ = SUPER_BIRCH_BEES_0002;
	public static final ResourceKey<ConfiguredFeature<?, ?>> SUPER_BIRCH_BEES = FeatureUtils.createKey("super_birch_bees");
	public static final ResourceKey<ConfiguredFeature<?, ?>> f_195136_ = SUPER_BIRCH_BEES;

	/** Registers the birch trees (straight trunk, blob of leaves) when birch logs and leaves are registered blocks. */
	public static void m_255412_(BootstapContext<ConfiguredFeature<?, ?>> context) {
		Block log = BuiltInRegistries.BLOCK.get(new ResourceLocation("minecraft", "birch_log"));
		Block leaves = BuiltInRegistries.BLOCK.get(new ResourceLocation("minecraft", "birch_leaves"));
		if (log == null || leaves == null) return;
		TreeConfiguration birch = tree(log, leaves, 5, 2, 0);
		TreeConfiguration superBirch = tree(log, leaves, 5, 2, 6);
		FeatureUtils.m_254977_(context, BIRCH, Feature.TREE, birch);
		// The three bee variants reuse the plain birch configuration and add no beehive decorator,
		// unlike Minecraft, which gives each of them a beehive decorator with its own placement
		// chance.
		FeatureUtils.m_254977_(context, BIRCH_BEES_0002, Feature.TREE, birch);
		FeatureUtils.m_254977_(context, BIRCH_BEES_002, Feature.TREE, birch);
		FeatureUtils.m_254977_(context, BIRCH_BEES_005, Feature.TREE, birch);
		FeatureUtils.m_254977_(context, SUPER_BIRCH_BEES_0002, Feature.TREE, superBirch);
		FeatureUtils.m_254977_(context, SUPER_BIRCH_BEES, Feature.TREE, superBirch);
	}

	private static TreeConfiguration tree(Block log, Block leaves, int base, int randA, int randB) {
		return new TreeConfiguration.TreeConfigurationBuilder(BlockStateProvider.simple(log.m_49966_()), new StraightTrunkPlacer(base, randA, randB), BlockStateProvider.simple(leaves.m_49966_()), new BlobFoliagePlacer(2, 0, 3), new TwoLayersFeatureSize(1, 0, 1)).ignoreVines().build();
	}
}
