// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.core.Holder;

/** A source of biomes for a dimension (the stand-in generates no terrain): the biomes it can produce. */
public abstract class BiomeSource {
	private final Set<Holder<Biome>> possibleBiomes;

	protected BiomeSource() {
		this(Set.of());
	}

	protected BiomeSource(Set<Holder<Biome>> possibleBiomes) {
		this.possibleBiomes = Set.copyOf(possibleBiomes);
	}

	public Set<Holder<Biome>> possibleBiomes() {
		return possibleBiomes;
	}

	public Set<Holder<Biome>> m_207840_() {
		return possibleBiomes();
	}
}
