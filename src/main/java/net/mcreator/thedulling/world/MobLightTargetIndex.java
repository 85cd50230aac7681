package net.mcreator.thedulling.world;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Remembers, per level, the light-giving blocks that light-hating mobs have found, so a search
 * first looks among known ones before scanning the area again.
 */
public final class MobLightTargetIndex {
	/**
	 * Concurrent sets let nearestKnown drop stale entries while it iterates over the same set.
	 */
	private static final Map<ResourceKey<Level>, Set<BlockPos>> KNOWN = new ConcurrentHashMap<>();

	private MobLightTargetIndex() {
	}

	/**
	 * A target is any solid, non-fluid block that gives off light.
	 */
	public static boolean isTarget(BlockState state) {
		return !state.m_60795_() && state.m_60819_().m_76178_() && state.m_60791_() > 0;
	}

	/**
	 * Returns the nearest target within the cube of the given radius, or null. Known targets are
	 * tried first; when none is left in range the cube is scanned and what is found is kept.
	 */
	@Nullable
	public static BlockPos findNearest(ServerLevel level, BlockPos origin, int radius) {
		Set<BlockPos> known = KNOWN.computeIfAbsent(level.m_46472_(), key -> ConcurrentHashMap.newKeySet());
		BlockPos best = nearestKnown(level, known, origin, radius);
		if (best != null)
			return best;
		// The cube holds (2r + 1)³ positions, 4913 for radius 8. This is why the known set is
		// tried first.
		for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -radius, -radius), origin.m_7918_(radius, radius, radius))) {
			// Only positions in loaded chunks are read. The iterated position is reused by the
			// iterator, so an immutable copy is stored.
			if (level.m_46749_(pos) && isTarget(level.m_8055_(pos)))
				known.add(pos.m_7949_());
		}
		// A second pass over the set now picks the nearest among old and newly found entries.
		return nearestKnown(level, known, origin, radius);
	}

	/**
	 * Re-reads the block at pos: kept when it is still a target, forgotten otherwise.
	 */
	public static void refresh(ServerLevel level, BlockPos pos) {
		Set<BlockPos> known = KNOWN.computeIfAbsent(level.m_46472_(), key -> ConcurrentHashMap.newKeySet());
		if (isTarget(level.m_8055_(pos)))
			known.add(pos.m_7949_());
		else
			known.remove(pos);
	}

	@Nullable
	private static BlockPos nearestKnown(ServerLevel level, Set<BlockPos> known, BlockPos origin, int radius) {
		BlockPos best = null;
		double bestDist = Double.MAX_VALUE;
		for (BlockPos pos : known) {
			// Entries outside the cube are skipped but kept for later searches from other origins.
			if (Math.abs(pos.m_123341_() - origin.m_123341_()) > radius || Math.abs(pos.m_123342_() - origin.m_123342_()) > radius || Math.abs(pos.m_123343_() - origin.m_123343_()) > radius)
				continue;
			if (!isTarget(level.m_8055_(pos))) {
				known.remove(pos);
				continue;
			}
			// Squared distance orders positions the same way as true distance and needs no square
			// root.
			double dist = pos.m_123331_(origin);
			if (dist < bestDist) {
				bestDist = dist;
				best = pos;
			}
		}
		return best;
	}
}
