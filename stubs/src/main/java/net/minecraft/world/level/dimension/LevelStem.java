// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.dimension;

import net.minecraft.core.Holder;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A dimension of the data pack: its dimension type and generator (the server makes a level of each). */
public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
}
