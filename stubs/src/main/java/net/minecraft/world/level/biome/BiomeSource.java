// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

/** A source of biomes for a dimension (the stand-in generates no terrain). */
public abstract class BiomeSource {
}
