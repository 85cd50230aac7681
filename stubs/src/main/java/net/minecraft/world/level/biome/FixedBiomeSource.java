// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.Holder;

/** The biome source "minecraft:fixed": one biome everywhere. */
public class FixedBiomeSource extends BiomeSource {
	public static final Codec<FixedBiomeSource> f_48252_ = RecordCodecBuilder.create(inst -> inst.group(Biome.f_47431_.fieldOf("biome").forGetter(FixedBiomeSource::biome)).apply(inst, FixedBiomeSource::new));
	private final Holder<Biome> biome;

	public FixedBiomeSource(Holder<Biome> biome) {
		this.biome = biome;
	}

	public Holder<Biome> biome() {
		return biome;
	}

	@Override
	protected Codec<? extends BiomeSource> m_5820_() {
		return f_48252_;
	}

	@Override
	protected Stream<Holder<Biome>> m_274359_() {
		return Stream.of(biome);
	}

	@Override
	public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
		return biome;
	}
}
