package net.mcreator.thedulling;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * The client's copy of the portal links of each dimension, as the server last synced them: source
 * portal position to its linked portal. Linked portals show their destination instead of ripples.
 */
public final class SeamlessPortalClientCache {
	private static final Map<ResourceLocation, Map<BlockPos, SeamlessPortalData.PortalRef>> LINKS = new HashMap<>();

	private SeamlessPortalClientCache() {
	}

	/**
	 * Replaces every link of that dimension with the synced ones.
	 */
	public static void setLinks(ResourceLocation dimension, List<Map.Entry<SeamlessPortalData.PortalRef, SeamlessPortalData.PortalRef>> links) {
		// A fresh map is swapped in, so old and new links of a dimension never mix. An empty list
		// leaves that dimension with no links.
		Map<BlockPos, SeamlessPortalData.PortalRef> byPos = new HashMap<>();
		for (Map.Entry<SeamlessPortalData.PortalRef, SeamlessPortalData.PortalRef> link : links)
			byPos.put(link.getKey().pos(), link.getValue());
		LINKS.put(dimension, byPos);
	}

	public static boolean isLinked(ResourceLocation dimension, BlockPos pos) {
		return getLinked(dimension, pos) != null;
	}

	public static SeamlessPortalData.PortalRef getLinked(ResourceLocation dimension, BlockPos pos) {
		// An unknown dimension gives an empty map, so the result is null rather than an error.
		return LINKS.getOrDefault(dimension, Collections.emptyMap()).get(pos.m_7949_());
	}

	public static Map<BlockPos, SeamlessPortalData.PortalRef> linksIn(ResourceLocation dimension) {
		// This is the live cache entry or an immutable empty map, not a copy. setLinks swaps in a
		// new map and does not change this one.
		return LINKS.getOrDefault(dimension, Collections.emptyMap());
	}

	public static void clear() {
		LINKS.clear();
	}
}
