package net.mcreator.thedulling;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * A biome source that splits a dimension in height: one biome at and above split_y, another below
 * it. Dimension JSON selects it as "thedulling:vertical_split".
 */
public class VerticalSplitBiomeSource extends BiomeSource {
	public static final Codec<VerticalSplitBiomeSource> CODEC = RecordCodecBuilder.create(inst -> inst.group(
			Biome.f_47431_.fieldOf("upper").forGetter(source -> source.upper),
			Biome.f_47431_.fieldOf("lower").forGetter(source -> source.lower),
			Codec.INT.fieldOf("split_y").forGetter(source -> source.splitY)
	).apply(inst, VerticalSplitBiomeSource::new));

	private final Holder<Biome> upper;
	private final Holder<Biome> lower;
	private final int splitY;

	public VerticalSplitBiomeSource(Holder<Biome> upper, Holder<Biome> lower, int splitY) {
		this.upper = upper;
		this.lower = lower;
		this.splitY = splitY;
	}

	@Override
	protected Codec<? extends BiomeSource> m_5820_() {
		return CODEC;
	}

	@Override
	protected Stream<Holder<Biome>> m_274359_() {
		return Stream.of(upper, lower);
	}

	/**
	 * The biome at a noise position (quart coordinates, a quarter of a block's): the upper biome
	 * from split_y up, the lower one beneath.
	 */
	@Override
	public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
		// y is in quarts, so shifting by 2 gives blocks: quart 16 is block 64, which counts as
		// upper with split_y 64. The test is quart-exact, so with split_y 65 the upper biome
		// starts at block 68.
		return (y << 2) >= splitY ? upper : lower;
	}
}
