// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A level's generator: generates no terrain; it holds the biome source and locates structure starts placed in the level. */
public class ChunkGenerator {
	private final BiomeSource biomeSource;

	public ChunkGenerator(BiomeSource biomeSource) {
		this.biomeSource = biomeSource;
	}

	public BiomeSource getBiomeSource() {
		return biomeSource;
	}

	public BiomeSource m_62218_() {
		return getBiomeSource();
	}

	/**
	 * The nearest start (centre of its box) of one of the structures within radius chunks of pos, with that
	 * structure's holder; null when there is none.
	 */
	public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int radius, boolean skipKnownStructures) {
		// Only starts the level already holds count here, and skipKnownStructures is ignored;
		// vanilla also searches placements not yet generated.
		ChunkPos origin = new ChunkPos(pos);
		Pair<BlockPos, Holder<Structure>> best = null;
		double bestSq = Double.MAX_VALUE;
		for (StructureStart start : level.m_215010_().getStarts()) {
			for (Holder<Structure> holder : structures) {
				if (holder.value() != start.getStructure()) continue;
				BlockPos center = start.getBoundingBox().getCenter();
				ChunkPos chunk = new ChunkPos(center);
				if (Math.abs(chunk.x - origin.x) > radius || Math.abs(chunk.z - origin.z) > radius) continue;
				double sq = center.m_123331_(pos);
				if (sq < bestSq) {
					bestSq = sq;
					best = Pair.of(center, holder);
				}
			}
		}
		return best;
	}

	public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int radius, boolean skipKnownStructures) {
		return findNearestMapStructure(level, structures, pos, radius, skipKnownStructures);
	}
}
