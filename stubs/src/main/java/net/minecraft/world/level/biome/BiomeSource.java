// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;

/**
 * A source of biomes for a dimension (the stand-in generates no terrain). As on the host, a subclass gives its
 * codec, the biomes it can produce and the biome at a noise position (quart coordinates).
 */
public abstract class BiomeSource {
	private Set<Holder<Biome>> possibleBiomes;

	protected BiomeSource() {
	}

	protected abstract Codec<? extends BiomeSource> m_5820_();

	protected abstract Stream<Holder<Biome>> m_274359_();

	public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);

	public Set<Holder<Biome>> possibleBiomes() {
		if (possibleBiomes == null)
			possibleBiomes = m_274359_().distinct().collect(Collectors.toUnmodifiableSet());
		return possibleBiomes;
	}

	public Set<Holder<Biome>> m_207840_() {
		return possibleBiomes();
	}

	public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
		return m_203407_(x, y, z, sampler);
	}
}
