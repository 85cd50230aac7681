// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
	public static final Feature<NoneFeatureConfiguration> NO_OP = register("no_op", new Feature<>(NoneFeatureConfiguration.CODEC) {
		@Override
		public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
			return true;
		}
	});
	public static final Feature<NoneFeatureConfiguration> f_65787_ = NO_OP;
	public static final Feature<TreeConfiguration> TREE = register("tree", new TreeFeature());
	public static final Feature<TreeConfiguration> f_65760_ = TREE;
	private final Codec<FC> codec;

	public Feature(Codec<FC> codec) {
		this.codec = codec;
	}

	private static <C extends FeatureConfiguration, F extends Feature<C>> F register(String name, F feature) {
		return Registry.register(BuiltInRegistries.FEATURE, "minecraft:" + name, feature);
	}

	public Codec<FC> codec() {
		return codec;
	}

	protected void setBlock(LevelAccessor level, BlockPos pos, BlockState state) {
		level.m_7731_(pos, state, 3);
	}

	protected void m_5974_(LevelAccessor level, BlockPos pos, BlockState state) {
		setBlock(level, pos, state);
	}

	public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

	public boolean place(FeaturePlaceContext<FC> context) {
		return m_142674_(context);
	}

	public boolean place(FC config, WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
		// Skips Minecraft's check that the level can write at origin; in Minecraft that check
		// failing returns false without placing anything.
		return m_142674_(new FeaturePlaceContext<>(java.util.Optional.empty(), level, chunkGenerator, random, origin, config));
	}

	public boolean m_225028_(FC config, WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
		return place(config, level, chunkGenerator, random, origin);
	}
}
