// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.common.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Chunks kept loaded by mods: per level, per chunk, the set of owner tickets. */
public class ForgeChunkManager {
	private static final Map<ServerLevel, Map<Long, Set<String>>> FORCED = new WeakHashMap<>();

	private static long key(int chunkX, int chunkZ) {
		return (long) chunkX & 4294967295L | ((long) chunkZ & 4294967295L) << 32;
	}

	/**
	 * Only records the ticket, unlike Forge, which also makes the server keep the chunk loaded.
	 */
	public static synchronized boolean forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
		String ticket = modId + "|" + owner.m_121878_() + "|" + ticking;
		Map<Long, Set<String>> chunks = FORCED.computeIfAbsent(level, l -> new HashMap<>());
		long k = key(chunkX, chunkZ);
		if (add)
			return chunks.computeIfAbsent(k, x -> new HashSet<>()).add(ticket);
		Set<String> tickets = chunks.get(k);
		if (tickets == null || !tickets.remove(ticket))
			return false;
		if (tickets.isEmpty())
			chunks.remove(k);
		return true;
	}

	public static synchronized boolean isForced(ServerLevel level, int chunkX, int chunkZ) {
		Map<Long, Set<String>> chunks = FORCED.get(level);
		return chunks != null && chunks.containsKey(key(chunkX, chunkZ));
	}

	/** The level's forced chunks, by chunk key. */
	public static synchronized Set<Long> forcedChunks(ServerLevel level) {
		Map<Long, Set<String>> chunks = FORCED.get(level);
		return chunks == null ? Set.of() : new HashSet<>(chunks.keySet());
	}
}
