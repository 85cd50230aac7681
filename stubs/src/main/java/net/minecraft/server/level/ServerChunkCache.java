// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.level.ChunkEvent;

/**
 * The level's loaded chunks. A chunk loads (ChunkEvent.Load) when code gets it through getChunk, and in the chunk
 * source's tick when a player has it within view distance, the overworld's spawn area holds it, a region ticket holds
 * it or a mod forces it; it unloads (ChunkEvent.Unload) in the tick once none of these holds it, and when the server
 * stops. The blocks stay in the level either way.
 */
public class ServerChunkCache {
	/** The dedicated server's default view distance, in chunks. */
	public static final int VIEW_DISTANCE = 10;
	/** The radius of the overworld's spawn area that stays loaded (the server's start ticket). */
	public static final int SPAWN_RADIUS = 11;
	/** A forced chunk's ticket keeps the chunks within this radius loaded. */
	private static final int FORCED_RADIUS = 2;

	private final ServerLevel level;
	/** The level's generator; by default its biome source yields the one biome the stand-in level has everywhere. */
	private final ChunkGenerator generator;
	private final Map<Long, LevelChunk> loaded = new LinkedHashMap<>();
	/** Chunks that have been loaded once (generated); a later load is not a new chunk. */
	private final Set<Long> generated = new HashSet<>();
	private final List<RegionTicket> tickets = new ArrayList<>();

	private record RegionTicket(ChunkPos pos, int distance, long expiry) {
	}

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

	/** The chunk if it is loaded, else null (getChunkNow). */
	public LevelChunk m_7131_(int chunkX, int chunkZ) {
		return loaded.get(ChunkPos.m_45589_(chunkX, chunkZ));
	}

	/** The loaded chunks (the chunk map's chunks). */
	public Iterable<LevelChunk> loadedChunks() {
		return new ArrayList<>(loaded.values());
	}

	/** The chunk, loaded first if it is not (getChunk at full status). */
	public LevelChunk getChunk(int chunkX, int chunkZ) {
		long key = ChunkPos.m_45589_(chunkX, chunkZ);
		LevelChunk chunk = loaded.get(key);
		if (chunk == null) {
			chunk = new LevelChunk(level, new ChunkPos(chunkX, chunkZ));
			loaded.put(key, chunk);
			MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level, generated.add(key)));
		}
		return chunk;
	}

	/** addRegionTicket: the chunks within distance of pos stay loaded until the ticket type's timeout runs out. */
	public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
		tickets.add(new RegionTicket(pos, distance, type.timeout() > 0 ? level.m_46467_() + type.timeout() : Long.MAX_VALUE));
	}

	/** The chunk source's tick: chunks that players, the spawn area, tickets and forced chunks hold load, the rest unload. */
	public void tick() {
		long now = level.m_46467_();
		tickets.removeIf(ticket -> ticket.expiry() <= now);
		Set<Long> held = new HashSet<>();
		for (ServerPlayer player : level.m_6907_())
			hold(held, player.m_146902_(), VIEW_DISTANCE);
		if (level.m_46472_().equals(Level.f_46428_))
			hold(held, new ChunkPos(level.m_220360_()), SPAWN_RADIUS);
		for (RegionTicket ticket : tickets)
			hold(held, ticket.pos(), ticket.distance());
		for (long key : ForgeChunkManager.forcedChunks(level))
			hold(held, new ChunkPos(key), FORCED_RADIUS);
		for (long key : held)
			getChunk(ChunkPos.m_45592_(key), ChunkPos.m_45602_(key));
		for (LevelChunk chunk : new ArrayList<>(loaded.values()))
			if (!held.contains(chunk.m_7697_().m_45588_()))
				unload(chunk);
	}

	private static void hold(Set<Long> held, ChunkPos center, int radius) {
		for (int x = center.f_45578_ - radius; x <= center.f_45578_ + radius; x++)
			for (int z = center.f_45579_ - radius; z <= center.f_45579_ + radius; z++)
				held.add(ChunkPos.m_45589_(x, z));
	}

	/** The server stops: every loaded chunk unloads. */
	public void unloadAll() {
		for (LevelChunk chunk : new ArrayList<>(loaded.values()))
			unload(chunk);
	}

	/**
	 * Nothing is saved here, unlike the game, which writes the chunk to disk as it unloads.
	 */
	private void unload(LevelChunk chunk) {
		loaded.remove(chunk.m_7697_().m_45588_());
		MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, level));
	}

	public ServerLevel getLevel() {
		return level;
	}
}
