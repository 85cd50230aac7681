// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

/** Every chunk counts as loaded; tickets are accepted and not modelled. */
public class ServerChunkCache {
	private final ServerLevel level;
	/** The level's generator; by default its biome source yields the one biome the stand-in level has everywhere. */
	private final ChunkGenerator generator;

	public ServerChunkCache(ServerLevel level) {
		this(level, new ChunkGenerator(new FixedBiomeSource(LevelReader.PLAINS)));
	}

	/** A level of a data pack's dimension, with the dimension's generator. */
	public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
		this.level = level;
		this.generator = generator;
	}

	public ChunkGenerator getGenerator() {
		return generator;
	}

	public ChunkGenerator m_8481_() {
		return getGenerator();
	}

	public LevelChunk m_7131_(int chunkX, int chunkZ) {
		return level.m_6325_(chunkX, chunkZ);
	}

	public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
	}

	public ServerLevel getLevel() {
		return level;
	}
}
