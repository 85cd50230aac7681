package net.mcreator.thedulling;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.BiomeSource;

/**
 * A biome source that splits a dimension in height: one biome at and above split_y, another below
 * it. Dimension JSON selects it as "thedulling:vertical_split".
 */
public class VerticalSplitBiomeSource extends BiomeSource {
	public static final Codec<VerticalSplitBiomeSource> CODEC = RecordCodecBuilder.create(inst -> inst.group(
			Codec.STRING.fieldOf("upper").forGetter(source -> source.upper.toString()),
			Codec.STRING.fieldOf("lower").forGetter(source -> source.lower.toString()),
			Codec.INT.fieldOf("split_y").forGetter(source -> source.splitY)
	).apply(inst, (upper, lower, splitY) -> new VerticalSplitBiomeSource(new ResourceLocation(upper), new ResourceLocation(lower), splitY)));

	private final ResourceLocation upper;
	private final ResourceLocation lower;
	private final int splitY;

	public VerticalSplitBiomeSource(ResourceLocation upper, ResourceLocation lower, int splitY) {
		this.upper = upper;
		this.lower = lower;
		this.splitY = splitY;
	}

	/**
	 * The biome at a block height: the upper biome from split_y up, the lower one beneath.
	 */
	public ResourceLocation biomeAt(int blockY) {
		return blockY >= splitY ? upper : lower;
	}
}
