/*
 * Persists the spread of the dulling infection across dimensions and drives the world events that
 * hang off it. Each chunk's count of dullblock-tagged blocks and DULLNODE blocks decides whether
 * the chunk is dulling (64 or more blocks, or any node). Totals per dimension feed an infection
 * tier that is capped per dimension and, optionally, throttled. Block-change hooks update counts
 * one block at a time. tickMaintenance rescans chunks in small per-tick batches from dirty and
 * scrub queues and runs the overworld-only spire, sky-sheet roof and boss checks. All dimensions
 * share one instance, which is stored with the overworld and written to and read from NBT.
 */
package net.mcreator.thedulling.world;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.mcreator.thedulling.AdapticonBossSequenceManager;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModGameRules;
import net.mcreator.thedulling.network.SpireBeaconS2CPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Overworld state lives in plain fields (chunkInfo, totalDullingChunks, overworld tier fields),
 * while every other tracked dimension uses maps keyed by dimension id; the private getters and
 * setters hide that split.
 */
public class DullingWorldData extends SavedData {

	/**
	 * Written only through setHighestTierAnnounced and saved as is; a save without the key loads
	 * as 0.
	 */
	private int highestTierAnnounced = 0;

	private static final String DATA_NAME = "thedulling_world_data";
	private static final String TAG_DIM_CHUNKS = "DimChunks";
	private static final String TAG_DIM_TIER_THROTTLE = "DimTierThrottle";
	/**
	 * Minimum game-tick gap between two one-step tier rises while the THROTTLED_DULLING_SPEED rule
	 * is on.
	 */
	private static final long TIER_THROTTLE_DELAY_TICKS = 72000L;

	/**
	 * A next-increase time of -1 means no rise is pending; updateAndGetCurrentInfectionTier relies
	 * on this sentinel.
	 */
	private int overworldCurrentInfectionTier = 0;
	private long overworldNextTierIncreaseGameTime = -1L;
	/**
	 * Dimensions other than the overworld; entries with tier 0 or no pending time are removed
	 * rather than stored.
	 */
	private final Map<ResourceLocation, Integer> currentInfectionTierByDimension = new HashMap<>();
	private final Map<ResourceLocation, Long> nextTierIncreaseGameTimeByDimension = new HashMap<>();

	/**
	 * Overworld dulling-chunk total at which updateBossSequenceFromTotal starts flagging the boss
	 * as available.
	 */
	public static final int ECLIPSE_MODE_THRESHOLD = 200;
	/**
	 * Per-tick budgets for tickMaintenance: two dirty rescans every tick, and one scrub rescan
	 * only on ticks whose game time is a multiple of 20.
	 */
	private static final int DIRTY_RECOUNTS_PER_TICK = 2;
	private static final int PASSIVE_SCRUBS_PER_TICK = 1;
	private static final int PASSIVE_SCRUB_INTERVAL = 20;
	/**
	 * The overworld total must reach this before maybeTrySelectSpireChunk looks for a spire site.
	 */
	public static final int SPIRE_TRIGGER_DULLING_CHUNKS = 56;

	/**
	 * Stages are compared numerically (load uses stage >= SPIRE_STAGE_CROWN), so their order
	 * matters.
	 */
	public static final int SPIRE_STAGE_NONE = 0;
	public static final int SPIRE_STAGE_CYLINDER = 1;
	public static final int SPIRE_STAGE_CROWN = 2;
	public static final int SPIRE_STAGE_COMPLETE = 3;

	/**
	 * Holds dimension ids; load skips unparsable entries, and unlockKeresRevenge adds to it per
	 * dimension.
	 */
	private final Set<ResourceLocation> keresRevengeUnlockedDimensions = new HashSet<>();

	// ===== Spire (overworld-only) world-level progression/state =====
	private boolean spireChunkSelected = false;
	private boolean spireActive = false;
	/**
	 * Packed chunk key of the spire chunk; it is only meaningful while spireChunkSelected is true.
	 */
	private long spireChunkKey = 0L;
	private int spireCenterX = 0;
	private int spireCenterZ = 0;
	/**
	 * Saved and handed out through getSpireSeed; set once in selectSpireChunk.
	 */
	private long spireSeed = 0L;
	private int spireStage = SPIRE_STAGE_NONE;
	private int spireCurrentY = 0;
	private int spireCylinderCursor = 0;
	private int spireRepairY = 0;
	private int spireRepairCursor = 0;
	private int spireCrownBaseY = 0;
	private int spireCrownY = 0;
	private int spireCrownCursor = 0;
	private long spireLastGrowthGameTime = 0L;
	private boolean spireBeaconActive = false;

	/**
	 * Progress of one chunk's roof animation. ticks counts visits up to SKY_SHEET_DURATION_TICKS,
	 * and cursor is the index into SKY_SHEET_ORDER of the next cell to place or strip.
	 */
	private static class SkySheetTask {
		private final long key;
		private boolean enable;
		private int ticks;
		private int cursor;

		private SkySheetTask(long key, boolean enable) {
			this.key = key;
			this.enable = enable;
			this.ticks = 0;
			this.cursor = 0;
		}

		/**
		 * Used when the requested direction flips: the cursor goes back to the centre cell, so a
		 * half-built roof is stripped from the middle outward.
		 */
		private void restart(boolean enable) {
			this.enable = enable;
			this.ticks = 0;
			this.cursor = 0;
		}
	}

	/**
	 * The target cursor grows linearly from 0 to all 256 cells over 600 visits. At most 8 tasks
	 * are visited and at most 4 blocks changed per tick in total, so sheets can lag behind the
	 * target and catch up later.
	 */
	private static final int SKY_SHEET_DURATION_TICKS = 600;
	private static final int SKY_SHEET_BLOCKS = 16 * 16;
	private static final int SKY_SHEET_MAX_TASKS_TOUCHED_PER_TICK = 8;
	private static final int SKY_SHEET_MAX_BLOCK_UPDATES_PER_TICK = 4;

	// Cells of the 16x16 sheet, ordered by Euclidean distance from the chunk centre (ties by x, then z).
	private static final int[][] SKY_SHEET_ORDER = buildSkySheetOrder();

	/**
	 * The deque gives round-robin order, and the parallel set keeps each chunk key in the deque at
	 * most once. skySheetTasks keeps progress for a chunk even while its key is not queued.
	 */
	private final ArrayDeque<Long> skySheetTaskQueue = new ArrayDeque<>();
	private final HashSet<Long> skySheetTaskQueueSet = new HashSet<>();
	private final java.util.Map<Long, SkySheetTask> skySheetTasks = new java.util.HashMap<>();

	/**
	 * The comparator measures squared distance from the sheet centre at 7.5, so the four middle
	 * cells come first. (7,7), (7,8), (8,7) and (8,8) all score 0.5 and are ordered by x, then z.
	 * The corners score 112.5 and come last.
	 */
	private static int[][] buildSkySheetOrder() {
		ArrayList<int[]> cells = new ArrayList<>(16 * 16);

		for (int dx = 0; dx < 16; dx++) {
			for (int dz = 0; dz < 16; dz++) {
				cells.add(new int[]{dx, dz});
			}
		}

		cells.sort((a, b) -> {
			double ax = a[0] - 7.5d;
			double az = a[1] - 7.5d;
			double bx = b[0] - 7.5d;
			double bz = b[1] - 7.5d;

			double ad = ax * ax + az * az;
			double bd = bx * bx + bz * bz;

			int cmp = Double.compare(ad, bd);
			if (cmp != 0)
				return cmp;

			cmp = Integer.compare(a[0], b[0]);
			if (cmp != 0)
				return cmp;

			return Integer.compare(a[1], b[1]);
		});

		// Copied into a fixed 256x2 array so lookups by order index need no list access.
		int[][] order = new int[SKY_SHEET_BLOCKS][2];
		for (int i = 0; i < SKY_SHEET_BLOCKS; i++) {
			order[i][0] = cells.get(i)[0];
			order[i][1] = cells.get(i)[1];
		}
		return order;
	}

	/**
	 * isDulling normally follows dullBlockCount >= 64 || dullNodeCount > 0. applyTrackedInfo and
	 * selectSpireChunk also force it true for the active spire chunk.
	 */
	public static class DullingChunkInfo {
		public int dullBlockCount = 0;
		public int dullNodeCount = 0;
		public boolean isDulling = false;
	}

	/**
	 * Keyed by packed chunk position. totalDullingChunks is a running count of entries with
	 * isDulling set; it is adjusted by ±1 on each transition and recomputed in full on save.
	 */
	private final Map<Long, DullingChunkInfo> chunkInfo = new HashMap<>();
	private int totalDullingChunks = 0;
	private boolean eclipseModeActive = false;
	/**
	 * -1 marks an unset start day; clearEclipseMode resets it to that value.
	 */
	private long eclipseModeStartDay = -1L;
	private boolean eclipseConsequencesTriggered = false;

	/**
	 * An entry for a dimension is removed once its chunk map becomes empty; dimensions matched by
	 * isAlwaysDulledDimension are never stored.
	 */
	private final Map<ResourceLocation, Map<Long, DullingChunkInfo>> chunkInfoByDimension = new HashMap<>();
	private final Map<ResourceLocation, Integer> totalDullingChunksByDimension = new HashMap<>();

	// ===== Work queues =====
	private final Map<ResourceLocation, ArrayDeque<Long>> dirtyChunkQueues = new HashMap<>();
	private final Map<ResourceLocation, HashSet<Long>> dirtyChunkQueueSets = new HashMap<>();

	private final Map<ResourceLocation, ArrayDeque<Long>> scrubChunkQueues = new HashMap<>();
	private final Map<ResourceLocation, HashSet<Long>> scrubChunkQueueSets = new HashMap<>();

	/**
	 * Both branches read the storage of the overworld level, so every dimension shares one
	 * instance under DATA_NAME and separates its data internally by dimension id.
	 */
	public static DullingWorldData get(ServerLevel level) {
		if (!level.m_46472_().equals(Level.f_46428_)) {
			ServerLevel overworld = level.m_7654_().m_129783_();
			return overworld.m_8895_().m_164861_(DullingWorldData::load, DullingWorldData::new, DATA_NAME);
		}
		return level.m_8895_().m_164861_(DullingWorldData::load, DullingWorldData::new, DATA_NAME);
	}

	/**
	 * Rebuilds state from NBT. isDulling and the totals are recomputed from the counts, and the
	 * saved IsDulling and TotalDullingChunks values are not read back.
	 */
	private static DullingWorldData load(CompoundTag tag) {
		DullingWorldData data = new DullingWorldData();

		ListTag list = tag.m_128437_("Chunks", 10);
		int total = 0;
		for (int i = 0; i < list.size(); i++) {
			CompoundTag c = list.m_128728_(i);
			long key = c.m_128454_("Key");
			DullingChunkInfo info = new DullingChunkInfo();
			info.dullBlockCount = c.m_128451_("DullCount");
			// When DullNodeCount is absent, the HasDullnode flag is used instead, with true
			// counting as one node.
			info.dullNodeCount = c.m_128441_("DullNodeCount") ? c.m_128451_("DullNodeCount") : (c.m_128471_("HasDullnode") ? 1 : 0);
			// With no node, 63 counted blocks leave the chunk not dulling and 64 make it dulling.
			info.isDulling = info.dullBlockCount >= 64 || info.dullNodeCount > 0;
			data.chunkInfo.put(key, info);
			if (info.isDulling)
				total++;
		}
		data.totalDullingChunks = total;

		data.eclipseModeActive = tag.m_128471_("EclipseModeActive");
		if (tag.m_128441_("EclipseModeStartDay")) {
			data.eclipseModeStartDay = tag.m_128454_("EclipseModeStartDay");
		} else {
			data.eclipseModeStartDay = -1L;
		}
		data.eclipseConsequencesTriggered = tag.m_128471_("EclipseConsequencesTriggered");

		data.highestTierAnnounced = tag.m_128441_("HighestTierAnnounced") ? tag.m_128451_("HighestTierAnnounced") : 0;

		// Without a saved tier, the tier is taken straight from the chunk count with no throttle;
		// 100 dulling chunks give tier 3.
		if (tag.m_128441_("OverworldCurrentInfectionTier")) {
			data.overworldCurrentInfectionTier = tag.m_128451_("OverworldCurrentInfectionTier");
		} else {
			data.overworldCurrentInfectionTier = computeTierFromChunkCount(data.totalDullingChunks);
		}
		data.overworldNextTierIncreaseGameTime = tag.m_128441_("OverworldNextTierIncreaseGameTime") ? tag.m_128454_("OverworldNextTierIncreaseGameTime") : -1L;

		data.spireChunkSelected = tag.m_128471_("SpireChunkSelected");
		data.spireActive = tag.m_128471_("SpireActive");
		data.spireChunkKey = tag.m_128454_("SpireChunkKey");
		data.spireCenterX = tag.m_128451_("SpireCenterX");
		data.spireCenterZ = tag.m_128451_("SpireCenterZ");
		data.spireSeed = tag.m_128454_("SpireSeed");
		data.spireStage = tag.m_128441_("SpireStage") ? tag.m_128451_("SpireStage") : SPIRE_STAGE_NONE;
		data.spireCurrentY = tag.m_128451_("SpireCurrentY");
		data.spireCylinderCursor = tag.m_128451_("SpireCylinderCursor");
		data.spireRepairY = tag.m_128451_("SpireRepairY");
		data.spireRepairCursor = tag.m_128451_("SpireRepairCursor");
		data.spireCrownBaseY = tag.m_128451_("SpireCrownBaseY");
		data.spireCrownY = tag.m_128451_("SpireCrownY");
		data.spireCrownCursor = tag.m_128451_("SpireCrownCursor");
		data.spireLastGrowthGameTime = tag.m_128454_("SpireLastGrowthGameTime");
		// When the flag is missing, the beacon is treated as on if the spire is active, selected
		// and has reached the crown stage.
		data.spireBeaconActive = tag.m_128441_("SpireBeaconActive")
				? tag.m_128471_("SpireBeaconActive")
				: (data.spireActive && data.spireChunkSelected && data.spireStage >= SPIRE_STAGE_CROWN);

		// Each key is a dimension id string mapped to a chunk list in the same format as the
		// overworld "Chunks" list.
		if (tag.m_128425_(TAG_DIM_CHUNKS, 10)) {
			CompoundTag dimsTag = tag.m_128469_(TAG_DIM_CHUNKS);
			for (String dimStr : dimsTag.m_128431_()) {
				ResourceLocation dimId;
				// A key that cannot be parsed as a ResourceLocation is skipped without failing the
				// load.
				try {
					dimId = new ResourceLocation(dimStr);
				} catch (Exception ignored) {
					continue;
				}
				// Overworld and always-dulled entries are dropped here even if present, keeping
				// the by-dimension maps free of them.
				if (dimId.equals(Level.f_46428_.m_135782_()))
					continue;
				if (isAlwaysDulledDimension(dimId))
					continue;
				ListTag dimList = dimsTag.m_128437_(dimStr, 10);
				// Skipping empty lists avoids creating an empty map that would only be pruned
				// later.
				if (dimList.isEmpty())
					continue;
				Map<Long, DullingChunkInfo> dimMap = new HashMap<>();
				int dimTotal = 0;
				for (int i = 0; i < dimList.size(); i++) {
					CompoundTag c = dimList.m_128728_(i);
					long key = c.m_128454_("Key");
					DullingChunkInfo info = new DullingChunkInfo();
					info.dullBlockCount = c.m_128451_("DullCount");
					info.dullNodeCount = c.m_128441_("DullNodeCount") ? c.m_128451_("DullNodeCount") : (c.m_128471_("HasDullnode") ? 1 : 0);
					info.isDulling = info.dullBlockCount >= 64 || info.dullNodeCount > 0;
					dimMap.put(key, info);
					if (info.isDulling)
						dimTotal++;
				}
				if (!dimMap.isEmpty()) {
					data.chunkInfoByDimension.put(dimId, dimMap);
					data.totalDullingChunksByDimension.put(dimId, dimTotal);
				}
			}
		}

		// Restores each dimension's throttled tier; a missing NextIncreaseGameTime means no
		// pending rise (-1).
		if (tag.m_128425_(TAG_DIM_TIER_THROTTLE, 10)) {
			CompoundTag tierDimsTag = tag.m_128469_(TAG_DIM_TIER_THROTTLE);
			for (String dimStr : tierDimsTag.m_128431_()) {
				ResourceLocation dimId;
				try {
					dimId = new ResourceLocation(dimStr);
				} catch (Exception ignored) {
					continue;
				}
				if (dimId.equals(Level.f_46428_.m_135782_()))
					continue;
				if (isAlwaysDulledDimension(dimId))
					continue;
				CompoundTag dimTierTag = tierDimsTag.m_128469_(dimStr);
				int currentTier = dimTierTag.m_128451_("CurrentTier");
				long nextAt = dimTierTag.m_128441_("NextIncreaseGameTime") ? dimTierTag.m_128454_("NextIncreaseGameTime") : -1L;
				data.currentInfectionTierByDimension.put(dimId, currentTier);
				data.nextTierIncreaseGameTimeByDimension.put(dimId, nextAt);
			}
		}

		// Dimensions that have chunk data but no saved tier get an unthrottled tier from their
		// count, capped. At 100 dulling chunks and a cap of 2, the raw tier 3 becomes 2.
		for (Map.Entry<ResourceLocation, Integer> e : data.totalDullingChunksByDimension.entrySet()) {
			ResourceLocation dimId = e.getKey();
			if (dimId.equals(Level.f_46428_.m_135782_()))
				continue;
			if (isAlwaysDulledDimension(dimId))
				continue;
			if (data.currentInfectionTierByDimension.containsKey(dimId))
				continue;

			int rawTier = computeTierFromChunkCount(e.getValue());
			int cappedTier = Math.min(rawTier, getDimensionTierCap(dimId));
			data.currentInfectionTierByDimension.put(dimId, cappedTier);
			data.nextTierIncreaseGameTimeByDimension.put(dimId, -1L);
		}

		// Entries that fail to parse as ResourceLocation are ignored one by one, so a bad entry
		// does not stop the rest from loading.
		if (tag.m_128425_("KeresRevengeUnlockedDimensions", 9)) {
			ListTag revengeList = tag.m_128437_("KeresRevengeUnlockedDimensions", 8);
			for (int i = 0; i < revengeList.size(); i++) {
				try {
					data.keresRevengeUnlockedDimensions.add(new ResourceLocation(revengeList.m_128778_(i)));
				} catch (Exception ignored) {
				}
			}
		}

		return data;
	}

	/**
	 * Saving also refreshes live state: it recounts totalDullingChunks and rebuilds
	 * totalDullingChunksByDimension from the chunk maps, removing overworld, always-dulled and
	 * empty dimension entries as it goes.
	 */
	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		int total = 0;
		for (DullingChunkInfo info : chunkInfo.values())
			if (info.isDulling)
				total++;
		totalDullingChunks = total;
		tag.m_128405_("TotalDullingChunks", total);
		tag.m_128379_("EclipseModeActive", eclipseModeActive);
		tag.m_128356_("EclipseModeStartDay", eclipseModeStartDay);
		tag.m_128379_("EclipseConsequencesTriggered", eclipseConsequencesTriggered);
		tag.m_128405_("HighestTierAnnounced", highestTierAnnounced);
		tag.m_128405_("OverworldCurrentInfectionTier", overworldCurrentInfectionTier);
		tag.m_128356_("OverworldNextTierIncreaseGameTime", overworldNextTierIncreaseGameTime);
		tag.m_128379_("SpireChunkSelected", spireChunkSelected);
		tag.m_128379_("SpireActive", spireActive);
		tag.m_128356_("SpireChunkKey", spireChunkKey);
		tag.m_128405_("SpireCenterX", spireCenterX);
		tag.m_128405_("SpireCenterZ", spireCenterZ);
		tag.m_128356_("SpireSeed", spireSeed);
		tag.m_128405_("SpireStage", spireStage);
		tag.m_128405_("SpireCurrentY", spireCurrentY);
		tag.m_128405_("SpireCylinderCursor", spireCylinderCursor);
		tag.m_128405_("SpireRepairY", spireRepairY);
		tag.m_128405_("SpireRepairCursor", spireRepairCursor);
		tag.m_128405_("SpireCrownBaseY", spireCrownBaseY);
		tag.m_128405_("SpireCrownY", spireCrownY);
		tag.m_128405_("SpireCrownCursor", spireCrownCursor);
		tag.m_128356_("SpireLastGrowthGameTime", spireLastGrowthGameTime);
		tag.m_128379_("SpireBeaconActive", spireBeaconActive);

		ListTag list = new ListTag();
		for (Map.Entry<Long, DullingChunkInfo> e : chunkInfo.entrySet()) {
			long key = e.getKey();
			DullingChunkInfo info = e.getValue();
			CompoundTag c = new CompoundTag();
			c.m_128356_("Key", key);
			c.m_128405_("DullCount", info.dullBlockCount);
			c.m_128405_("DullNodeCount", info.dullNodeCount);
			// HasDullnode is written alongside DullNodeCount, so load can read the count when it
			// is present and fall back to the flag otherwise.
			c.m_128379_("HasDullnode", info.dullNodeCount > 0);
			c.m_128379_("IsDulling", info.isDulling);
			list.add(c);
		}
		tag.m_128365_("Chunks", list);

		CompoundTag dimsTag = new CompoundTag();
		// Cleared first and refilled only for dimensions that are written, so a total cannot
		// survive for a dimension whose map was dropped.
		totalDullingChunksByDimension.clear();
		for (Iterator<Map.Entry<ResourceLocation, Map<Long, DullingChunkInfo>>> it = chunkInfoByDimension.entrySet().iterator(); it.hasNext();) {
			Map.Entry<ResourceLocation, Map<Long, DullingChunkInfo>> e = it.next();
			ResourceLocation dimId = e.getKey();
			if (dimId.equals(Level.f_46428_.m_135782_())) {
				it.remove();
				continue;
			}
			if (isAlwaysDulledDimension(dimId)) {
				it.remove();
				continue;
			}
			Map<Long, DullingChunkInfo> dimMap = e.getValue();
			if (dimMap == null || dimMap.isEmpty()) {
				it.remove();
				continue;
			}
			ListTag dimList = new ListTag();
			int dimTotal = 0;
			for (Map.Entry<Long, DullingChunkInfo> ce : dimMap.entrySet()) {
				long key = ce.getKey();
				DullingChunkInfo info = ce.getValue();
				CompoundTag c = new CompoundTag();
				c.m_128356_("Key", key);
				c.m_128405_("DullCount", info.dullBlockCount);
				c.m_128405_("DullNodeCount", info.dullNodeCount);
				c.m_128379_("HasDullnode", info.dullNodeCount > 0);
				c.m_128379_("IsDulling", info.isDulling);
				dimList.add(c);
				if (info.isDulling)
					dimTotal++;
			}
			if (!dimList.isEmpty()) {
				dimsTag.m_128365_(dimId.toString(), dimList);
				totalDullingChunksByDimension.put(dimId, dimTotal);
			} else {
				it.remove();
			}
		}
		tag.m_128365_(TAG_DIM_CHUNKS, dimsTag);

		CompoundTag tierDimsTag = new CompoundTag();
		HashSet<ResourceLocation> tierDims = new HashSet<>();
		tierDims.addAll(currentInfectionTierByDimension.keySet());
		tierDims.addAll(nextTierIncreaseGameTimeByDimension.keySet());
		// The union of both tier maps is used, so a dimension with only a pending time is still
		// written.
		for (ResourceLocation dimId : tierDims) {
			if (dimId.equals(Level.f_46428_.m_135782_()))
				continue;
			if (isAlwaysDulledDimension(dimId))
				continue;

			int currentTier = currentInfectionTierByDimension.getOrDefault(dimId, 0);
			long nextAt = nextTierIncreaseGameTimeByDimension.getOrDefault(dimId, -1L);
			// Dimensions at tier 0 with no pending rise are left out; load treats their absence as
			// tier 0.
			if (currentTier <= 0 && nextAt < 0L)
				continue;

			CompoundTag dimTierTag = new CompoundTag();
			dimTierTag.m_128405_("CurrentTier", currentTier);
			dimTierTag.m_128356_("NextIncreaseGameTime", nextAt);
			tierDimsTag.m_128365_(dimId.toString(), dimTierTag);
		}
		tag.m_128365_(TAG_DIM_TIER_THROTTLE, tierDimsTag);

		ListTag revengeList = new ListTag();
		for (ResourceLocation dim : keresRevengeUnlockedDimensions) {
			revengeList.add(StringTag.m_129297_(dim.toString()));
		}
		tag.m_128365_("KeresRevengeUnlockedDimensions", revengeList);

		return tag;
	}

	private static ResourceLocation dimId(ServerLevel level) {
		return level.m_46472_().m_135782_();
	}

	/**
	 * Decides whether a chunk entry is worth keeping; an entry with zero counts that is not
	 * dulling is removed by applyTrackedInfo.
	 */
	private static boolean isTrackedInfo(DullingChunkInfo info) {
		return info != null && (info.dullBlockCount > 0 || info.dullNodeCount > 0 || info.isDulling);
	}

	/**
	 * set.add returns false for a key already waiting, so a repeated call leaves the deque
	 * unchanged.
	 */
	private void enqueueUnique(Map<ResourceLocation, ArrayDeque<Long>> queues, Map<ResourceLocation, HashSet<Long>> sets, ResourceLocation dim, long key) {
		HashSet<Long> set = sets.computeIfAbsent(dim, d -> new HashSet<>());
		if (set.add(key))
			queues.computeIfAbsent(dim, d -> new ArrayDeque<>()).add(key);
	}

	/**
	 * Removes the dimension's deque and set once they drain, so idle dimensions leave no empty
	 * structures behind.
	 */
	private Long pollUnique(Map<ResourceLocation, ArrayDeque<Long>> queues, Map<ResourceLocation, HashSet<Long>> sets, ResourceLocation dim) {
		ArrayDeque<Long> queue = queues.get(dim);
		if (queue == null || queue.isEmpty())
			return null;
		Long key = queue.poll();
		HashSet<Long> set = sets.get(dim);
		if (set != null) {
			set.remove(key);
			if (set.isEmpty())
				sets.remove(dim);
		}
		if (queue.isEmpty())
			queues.remove(dim);
		return key;
	}

	public void markChunkDirty(ServerLevel level, ChunkPos pos) {
		markChunkDirty(level, pos.m_45588_());
	}

	/**
	 * Only queues the key; the rescan happens later in tickMaintenance, and only if the chunk is
	 * loaded then.
	 */
	public void markChunkDirty(ServerLevel level, long key) {
		if (!usesChunkSystem(level))
			return;
		enqueueUnique(dirtyChunkQueues, dirtyChunkQueueSets, dimId(level), key);
	}

	private void markTrackedForScrub(ServerLevel level, long key) {
		if (!usesChunkSystem(level))
			return;
		enqueueUnique(scrubChunkQueues, scrubChunkQueueSets, dimId(level), key);
	}

	public boolean isKeresRevengeUnlocked(ServerLevel level) {
		if (level == null)
			return false;
		return keresRevengeUnlockedDimensions.contains(level.m_46472_().m_135782_());
	}

	/**
	 * Calls m_77762_ only when the dimension was not already unlocked.
	 */
	public void unlockKeresRevenge(ServerLevel level) {
		if (level == null)
			return;
		ResourceLocation dim = level.m_46472_().m_135782_();
		if (keresRevengeUnlockedDimensions.add(dim)) {
			m_77762_();
		}
	}

	/**
	 * The overworld map is a permanent field and is never pruned; other dimensions lose both their
	 * map and their total once no chunk is left.
	 */
	private void pruneEmptyDimensionMapIfNeeded(ServerLevel level, Map<Long, DullingChunkInfo> map) {
		if (level.m_46472_().equals(Level.f_46428_))
			return;
		if (map != null && !map.isEmpty())
			return;
		ResourceLocation id = dimId(level);
		chunkInfoByDimension.remove(id);
		totalDullingChunksByDimension.remove(id);
	}

	/**
	 * Central commit step for a new or rescanned info. It recomputes the flag, stores or drops the
	 * entry, adjusts the total on a flag transition, and then reruns tier and overworld checks.
	 * wasDulling is passed in because info may be a fresh rescan object whose old flag is not
	 * available.
	 */
	private void applyTrackedInfo(ServerLevel level, ChunkPos chunkPos, Map<Long, DullingChunkInfo> map, long key, DullingChunkInfo info, boolean wasDulling) {
		info.isDulling = info.dullBlockCount >= 64 || info.dullNodeCount > 0;
		// The active spire chunk counts as dulling whatever its blocks, so it stays in the map and
		// in the total while the spire stands.
		if (isProtectedSpireChunk(level, key))
			info.isDulling = true;

		if (!isTrackedInfo(info)) {
			map.remove(key);
			pruneEmptyDimensionMapIfNeeded(level, map);
		} else {
			map.put(key, info);
			// Every kept entry is queued for a background recheck, so tracked chunks keep cycling
			// through the scrub queue.
			markTrackedForScrub(level, key);
		}

		if (info.isDulling != wasDulling) {
			// The total is updated before the tier, boss and spire checks because all three read
			// it.
			int totalBefore = getTotalFor(level);
			int totalAfter = totalBefore + (info.isDulling ? 1 : -1);
			// Floors the total at 0 so a decrement on an already-zero total cannot go negative.
			if (totalAfter < 0)
				totalAfter = 0;
			setTotalFor(level, totalAfter);
			updateAndGetCurrentInfectionTier(level);
			if (level.m_46472_().equals(Level.f_46428_)) {
				updateBossSequenceFromTotal(level);
				maybeTrySelectSpireChunk(level);
				syncChunkSkySheetWithRule(level, chunkPos, info);
				broadcastDullingStateChange(level, chunkPos, info.isDulling);
			}
		}

		m_77762_();
	}

	/**
	 * Only the path of the id is compared, so a dimension with either path matches in any
	 * namespace.
	 */
	private static boolean isAlwaysDulledDimension(ResourceLocation dim) {
		String p = dim.m_135815_();
		return "lost_interfold".equals(p) || "heart_of_the_dulling".equals(p);
	}

	public static boolean usesChunkSystem(ServerLevel level) {
		ResourceLocation id = dimId(level);
		return !isAlwaysDulledDimension(id);
	}

	/**
	 * Returns the overworld map regardless of createIfMissing, and null for always-dulled
	 * dimensions. For other dimensions it returns null without createIfMissing when nothing is
	 * tracked yet.
	 */
	private Map<Long, DullingChunkInfo> getChunkMapFor(ServerLevel level, boolean createIfMissing) {
		if (level.m_46472_().equals(Level.f_46428_))
			return this.chunkInfo;
		ResourceLocation id = dimId(level);
		if (isAlwaysDulledDimension(id))
			return null;
		if (!createIfMissing)
			return chunkInfoByDimension.get(id);
		return chunkInfoByDimension.computeIfAbsent(id, d -> new HashMap<>());
	}

	private int getTotalFor(ServerLevel level) {
		if (level.m_46472_().equals(Level.f_46428_))
			return totalDullingChunks;
		ResourceLocation id = dimId(level);
		if (isAlwaysDulledDimension(id))
			return 0;
		return totalDullingChunksByDimension.getOrDefault(id, 0);
	}

	private void setTotalFor(ServerLevel level, int newTotal) {
		if (level.m_46472_().equals(Level.f_46428_)) {
			this.totalDullingChunks = newTotal;
			return;
		}
		ResourceLocation id = dimId(level);
		if (isAlwaysDulledDimension(id))
			return;
		// A zero total is stored as absence, which getTotalFor reads back as 0.
		if (newTotal <= 0)
			totalDullingChunksByDimension.remove(id);
		else
			totalDullingChunksByDimension.put(id, newTotal);
	}

	/**
	 * Runs the boss and spire checks on every chunk load. Only chunks already tracked are queued
	 * for a rescan, so untracked chunks are not scanned on load.
	 */
	public void onChunkLoad(ServerLevel level, LevelChunk chunk) {
		if (!usesChunkSystem(level))
			return;
		updateBossSequenceFromTotal(level);
		maybeTrySelectSpireChunk(level);
		Map<Long, DullingChunkInfo> map = getChunkMapFor(level, false);
		if (map == null)
			return;
		long key = chunk.m_7697_().m_45588_();
		DullingChunkInfo info = map.get(key);
		if (info == null)
			return;

		markChunkDirty(level, key);
		markTrackedForScrub(level, key);
		if (level.m_46472_().equals(Level.f_46428_)) {
			syncChunkSkySheetWithRule(level, chunk.m_7697_(), info);
		}
	}

	public int getHighestTierAnnounced() {
		return highestTierAnnounced;
	}

	public void setHighestTierAnnounced(int tier) {
		if (highestTierAnnounced != tier) {
			highestTierAnnounced = tier;
			m_77762_();
		}
	}

	/**
	 * All three must hold: the level is the overworld, its dimension type reports f_223549_, and
	 * the DULLINGDARKNESS game rule is on.
	 */
	private boolean isSkyDarknessAllowed(ServerLevel level) {
		return level != null && level.m_46472_().equals(Level.f_46428_) && level.m_6042_().f_223549_() && level.m_46469_().m_46207_(ThedullingModGameRules.DULLINGDARKNESS);
	}

	private boolean shouldSkySheetBeEnabled(ServerLevel level, DullingChunkInfo info) {
		return isSkyDarknessAllowed(level) && info != null && info.isDulling;
	}

	/**
	 * Queues an enable or disable for the chunk's roof depending on whether the rule and the chunk
	 * state currently allow it.
	 */
	private void syncChunkSkySheetWithRule(ServerLevel level, ChunkPos pos, DullingChunkInfo info) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		if (!level.m_6042_().f_223549_())
			return;
		queueSkySheet(pos, shouldSkySheetBeEnabled(level, info));
	}

	/**
	 * Reuses an existing task for the chunk; its progress is kept when the direction is unchanged.
	 */
	private void queueSkySheet(ChunkPos pos, boolean enable) {
		long key = pos.m_45588_();
		SkySheetTask task = skySheetTasks.get(key);

		if (task == null) {
			task = new SkySheetTask(key, enable);
			skySheetTasks.put(key, task);
		} else if (task.enable != enable) {
			// Cancel the old direction and restart from zero in the requested direction.
			task.restart(enable);
		}

		if (skySheetTaskQueueSet.add(key))
			skySheetTaskQueue.add(key);
	}

	/**
	 * Visits queued sheets round-robin. The wanted direction is checked again on each visit, so a
	 * game-rule flip or a chunk-state change takes effect on the next pass even if nobody requeued
	 * the task.
	 */
	public void tickQueuedVisuals(ServerLevel level) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		if (!level.m_6042_().f_223549_())
			return;
		if (skySheetTaskQueue.isEmpty())
			return;

		int blockBudget = SKY_SHEET_MAX_BLOCK_UPDATES_PER_TICK;
		// Capped at the queue size at the start of the tick, so a task put back at the tail is not
		// visited twice in one tick.
		int entriesThisTick = Math.min(SKY_SHEET_MAX_TASKS_TOUCHED_PER_TICK, skySheetTaskQueue.size());

		// The loop also stops once the block budget is spent. Tasks left unpolled do not advance
		// their ticks that tick, so the 600-step duration counts visits rather than game ticks.
		for (int i = 0; i < entriesThisTick && blockBudget > 0; i++) {
			Long key = skySheetTaskQueue.poll();
			if (key == null)
				break;
			skySheetTaskQueueSet.remove(key);

			SkySheetTask task = skySheetTasks.get(key);
			if (task == null)
				continue;

			ChunkPos pos = new ChunkPos(key);
			// A task whose chunk is not loaded is dropped, not requeued; onChunkLoad queues the
			// chunk again when it returns.
			if (level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_) == null) {
				skySheetTasks.remove(key);
				continue;
			}

			DullingChunkInfo info = chunkInfo.get(key);
			boolean desiredEnable = shouldSkySheetBeEnabled(level, info);

			if (task.enable != desiredEnable) {
				task.restart(desiredEnable);
			}

			int used = tickSkySheetTask(level, pos, task, blockBudget);
			blockBudget -= used;

			// A task is finished only when all 256 cells are done and the full duration has
			// elapsed; otherwise it goes back to the tail of the queue.
			if (task.cursor >= SKY_SHEET_BLOCKS && task.ticks >= SKY_SHEET_DURATION_TICKS) {
				skySheetTasks.remove(key);
			} else if (skySheetTaskQueueSet.add(key)) {
				skySheetTaskQueue.add(key);
			}
		}
	}

	/**
	 * Advances the task by one step and places cells until the cursor reaches the linear target or
	 * the budget runs out, returning the number of blocks changed. At ticks 1 the target is
	 * 1*256/600 = 0, at ticks 3 it is 1, and at ticks 300 it is 128.
	 */
	private int tickSkySheetTask(ServerLevel level, ChunkPos chunkPos, SkySheetTask task, int maxBlocks) {
		if (maxBlocks <= 0)
			return 0;

		task.ticks = Math.min(SKY_SHEET_DURATION_TICKS, task.ticks + 1);

		// The multiply is done in long before dividing so the integer math keeps full precision.
		int targetCursor = (int) ((long) task.ticks * SKY_SHEET_BLOCKS / SKY_SHEET_DURATION_TICKS);
		if (task.ticks >= SKY_SHEET_DURATION_TICKS)
			targetCursor = SKY_SHEET_BLOCKS;

		int used = 0;
		while (task.cursor < targetCursor && used < maxBlocks) {
			applyOneSkySheetBlock(level, chunkPos, task.cursor, task.enable);
			task.cursor++;
			used++;
		}

		return used;
	}

	private void applyOneSkySheetBlock(ServerLevel level, ChunkPos chunkPos, int orderIndex, boolean enable) {
		if (orderIndex < 0 || orderIndex >= SKY_SHEET_BLOCKS)
			return;

		// The sheet sits one block below level.m_151558_(), at a single fixed height across the
		// chunk.
		int y = level.m_151558_() - 1;
		int baseX = chunkPos.m_45604_();
		int baseZ = chunkPos.m_45605_();
		int dx = SKY_SHEET_ORDER[orderIndex][0];
		int dz = SKY_SHEET_ORDER[orderIndex][1];
		BlockPos p = new BlockPos(baseX + dx, y, baseZ + dz);

		BlockState cur = level.m_8055_(p);

		if (enable) {
			// Add a roof only if the top is still open.
			if (cur.m_60795_()) {
				level.m_7731_(p, ThedullingModBlocks.DARKNESS.get().m_49966_(), 2);
			}
		} else {
			// Peel the roof back off progressively, but never touch non-darkness blocks.
			if (cur.m_60713_(ThedullingModBlocks.DARKNESS.get())) {
				level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
			}
		}
	}

	/**
	 * Incremental update for one block change. Each tag or node transition moves the matching
	 * count by one, and a block that is both tagged and a node moves both. Changes that involve
	 * neither kind return before any map access.
	 */
	public void onBlockChanged(ServerLevel level, BlockPos pos, BlockState oldState, BlockState newState) {
		if (!usesChunkSystem(level))
			return;
		boolean oldDull = oldState.m_204336_(DULLBLOCK_TAG);
		boolean newDull = newState.m_204336_(DULLBLOCK_TAG);
		boolean oldIsNode = oldState.m_60713_(ThedullingModBlocks.DULLNODE.get());
		boolean newIsNode = newState.m_60713_(ThedullingModBlocks.DULLNODE.get());
		if (!oldDull && !newDull && !oldIsNode && !newIsNode)
			return;

		ChunkPos chunkPos = new ChunkPos(pos);
		long key = chunkPos.m_45588_();
		Map<Long, DullingChunkInfo> map = getChunkMapFor(level, true);
		if (map == null)
			return;

		// An entry may be created here even for a net-zero change; applyTrackedInfo removes it
		// again if nothing is left to track.
		DullingChunkInfo info = map.computeIfAbsent(key, k -> new DullingChunkInfo());
		boolean wasDulling = info.isDulling;

		// Decrements are floored at 0, so a removal the map never saw as an addition cannot push a
		// count negative.
		if (oldDull && !newDull)
			info.dullBlockCount = Math.max(0, info.dullBlockCount - 1);
		else if (!oldDull && newDull)
			info.dullBlockCount++;

		if (oldIsNode && !newIsNode)
			info.dullNodeCount = Math.max(0, info.dullNodeCount - 1);
		else if (!oldIsNode && newIsNode)
			info.dullNodeCount++;

		applyTrackedInfo(level, chunkPos, map, key, info, wasDulling);
	}

	/**
	 * Raises the node count to 1 only when none is recorded; a chunk that already counts one or
	 * more nodes is left untouched.
	 */
	public void onDullnodeHeartbeat(ServerLevel level, BlockPos pos) {
		if (!usesChunkSystem(level))
			return;
		ChunkPos chunkPos = new ChunkPos(pos);
		long key = chunkPos.m_45588_();
		Map<Long, DullingChunkInfo> map = getChunkMapFor(level, true);
		if (map == null)
			return;
		DullingChunkInfo info = map.computeIfAbsent(key, k -> new DullingChunkInfo());
		boolean wasDulling = info.isDulling;
		if (info.dullNodeCount <= 0) {
			info.dullNodeCount = 1;
			applyTrackedInfo(level, chunkPos, map, key, info, wasDulling);
		}
	}

	public boolean isSpireChunkSelected() {
		return spireChunkSelected;
	}

	public boolean isSpireActive() {
		return spireActive;
	}

	public long getSpireChunkKey() {
		return spireChunkKey;
	}

	public int getSpireCenterX() {
		return spireCenterX;
	}

	public int getSpireCenterZ() {
		return spireCenterZ;
	}

	public long getSpireSeed() {
		return spireSeed;
	}

	public int getSpireStage() {
		return spireStage;
	}

	public int getSpireCurrentY() {
		return spireCurrentY;
	}

	public int getSpireCylinderCursor() {
		return spireCylinderCursor;
	}

	public int getSpireRepairY() {
		return spireRepairY;
	}

	public int getSpireRepairCursor() {
		return spireRepairCursor;
	}

	public int getSpireCrownBaseY() {
		return spireCrownBaseY;
	}

	public int getSpireCrownY() {
		return spireCrownY;
	}

	public int getSpireCrownCursor() {
		return spireCrownCursor;
	}

	public long getSpireLastGrowthGameTime() {
		return spireLastGrowthGameTime;
	}

	public boolean isSpireBeaconActive() {
		return spireBeaconActive;
	}

	public void setSpireLastGrowthGameTime(long gameTime) {
		if (spireLastGrowthGameTime != gameTime) {
			spireLastGrowthGameTime = gameTime;
			m_77762_();
		}
	}

	/**
	 * Setters like this one call m_77762_ only when a value differs, so repeating the same
	 * progress each tick has no effect.
	 */
	public void setSpireCylinderProgress(int currentY, int cylinderCursor) {
		if (spireCurrentY != currentY || spireCylinderCursor != cylinderCursor) {
			spireCurrentY = currentY;
			spireCylinderCursor = cylinderCursor;
			m_77762_();
		}
	}

	public void setSpireRepairProgress(int repairY, int repairCursor) {
		if (spireRepairY != repairY || spireRepairCursor != repairCursor) {
			spireRepairY = repairY;
			spireRepairCursor = repairCursor;
			m_77762_();
		}
	}

	public void setSpireCrownProgress(int crownY, int crownCursor) {
		if (spireCrownY != crownY || spireCrownCursor != crownCursor) {
			spireCrownY = crownY;
			spireCrownCursor = crownCursor;
			m_77762_();
		}
	}

	/**
	 * Ignored unless a spire is active. The crown starts at the given height with its cursor
	 * reset.
	 */
	public void enterSpireCrownStage(ServerLevel level, int crownBaseY) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		if (!spireActive)
			return;

		spireStage = SPIRE_STAGE_CROWN;
		spireCrownBaseY = crownBaseY;
		spireCrownY = crownBaseY;
		spireCrownCursor = 0;
		m_77762_();

		// Beacon starts the moment the crown starts, not after full completion.
		setSpireBeaconActive(level, true);
	}

	public void completeSpireGrowth(ServerLevel level) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		if (!spireActive)
			return;

		spireStage = SPIRE_STAGE_COMPLETE;
		m_77762_();
	}

	/**
	 * The beacon stop is sent before the chunks are released. spireChunkSelected stays true, so
	 * maybeTrySelectSpireChunk will not pick a new site afterwards; only resetSpireForTesting
	 * clears it. The chunk is marked dirty so its rescan drops the forced dulling flag now that it
	 * is no longer protected.
	 */
	public void deactivateSpire(ServerLevel level) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		setSpireBeaconActive(level, false);
		if (spireActive)
			DullingSpireManager.releaseSpireChunks(level, this);
		spireActive = false;
		spireStage = SPIRE_STAGE_NONE;
		m_77762_();
		if (spireChunkSelected) {
			markChunkDirty(level, spireChunkKey);
		}
	}

	/**
	 * Packets go out only on a real transition, so repeated calls with the same value send
	 * nothing.
	 */
	private void setSpireBeaconActive(ServerLevel level, boolean active) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		if (spireBeaconActive == active)
			return;
		spireBeaconActive = active;
		m_77762_();
		if (active) {
			SpireBeaconS2CPacket.sendStartToAll(level, this);
		} else {
			SpireBeaconS2CPacket.sendStopToAll(level);
		}
	}

	/**
	 * Clears every spire field and releases the force-loaded chunks when active. Chunk counts and
	 * flags are not touched here.
	 */
	public void resetSpireForTesting(ServerLevel level) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		if (spireActive)
			DullingSpireManager.releaseSpireChunks(level, this);
		spireChunkSelected = false;
		spireActive = false;
		spireChunkKey = 0L;
		spireCenterX = 0;
		spireCenterZ = 0;
		spireSeed = 0L;
		spireStage = SPIRE_STAGE_NONE;
		spireCurrentY = 0;
		spireCylinderCursor = 0;
		spireRepairY = 0;
		spireRepairCursor = 0;
		spireCrownBaseY = 0;
		spireCrownY = 0;
		spireCrownCursor = 0;
		spireLastGrowthGameTime = 0L;
		spireBeaconActive = false;
		m_77762_();
	}

	private boolean isProtectedSpireChunk(ServerLevel level, long key) {
		return level.m_46472_().equals(Level.f_46428_) && spireActive && spireChunkSelected && spireChunkKey == key;
	}

	/**
	 * Picks the spire site. Keys are sorted ascending by packed value, so the same state always
	 * yields the same chunk: the first dulling chunk whose four orthogonal neighbours are all
	 * dulling. Nothing happens below 56 dulling chunks or once a site has been chosen.
	 */
	public void maybeTrySelectSpireChunk(ServerLevel level) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		if (spireChunkSelected)
			return;
		if (totalDullingChunks < SPIRE_TRIGGER_DULLING_CHUNKS)
			return;
		if (chunkInfo.isEmpty())
			return;

		ArrayList<Long> keys = new ArrayList<>(chunkInfo.keySet());
		Collections.sort(keys);

		for (long key : keys) {
			DullingChunkInfo center = chunkInfo.get(key);
			if (center == null || !center.isDulling)
				continue;

			ChunkPos pos = new ChunkPos(key);
			if (!isOverworldChunkDullingRaw(pos.f_45578_, pos.f_45579_ - 1))
				continue;
			if (!isOverworldChunkDullingRaw(pos.f_45578_, pos.f_45579_ + 1))
				continue;
			if (!isOverworldChunkDullingRaw(pos.f_45578_ + 1, pos.f_45579_))
				continue;
			if (!isOverworldChunkDullingRaw(pos.f_45578_ - 1, pos.f_45579_))
				continue;

			selectSpireChunk(level, pos, key);
			return;
		}
	}

	/**
	 * Reads only the overworld map; an untracked neighbour counts as not dulling.
	 */
	private boolean isOverworldChunkDullingRaw(int chunkX, int chunkZ) {
		DullingChunkInfo info = chunkInfo.get(new ChunkPos(chunkX, chunkZ).m_45588_());
		return info != null && info.isDulling;
	}

	/**
	 * The centre is the chunk's m_45604_/m_45605_ corner plus 8 on each axis. The seed XORs
	 * level.m_7328_(), the chunk key and a fixed constant. Both heights start at
	 * level.m_141937_(), and the growth clock starts at the current game time.
	 */
	private void selectSpireChunk(ServerLevel level, ChunkPos pos, long key) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		if (spireChunkSelected)
			return;

		spireChunkSelected = true;
		spireActive = true;
		spireChunkKey = key;
		spireCenterX = pos.m_45604_() + 8;
		spireCenterZ = pos.m_45605_() + 8;
		spireSeed = level.m_7328_() ^ key ^ 0x5D17111C0FFEEA5EL;
		spireStage = SPIRE_STAGE_CYLINDER;
		spireBeaconActive = false;
		spireCurrentY = level.m_141937_();
		spireCylinderCursor = 0;
		spireRepairY = level.m_141937_();
		spireRepairCursor = 0;
		spireCrownBaseY = 0;
		spireCrownY = 0;
		spireCrownCursor = 0;
		spireLastGrowthGameTime = level.m_46467_();

		// Forces the chosen chunk dulling directly and adds to the total itself; the tier catches
		// up on the next updateAndGetCurrentInfectionTier call.
		DullingChunkInfo info = chunkInfo.computeIfAbsent(key, k -> new DullingChunkInfo());
		boolean wasDulling = info.isDulling;
		info.isDulling = true;
		if (!wasDulling) {
			totalDullingChunks++;
		}

		m_77762_();

		// The red announcement goes to every player on the server, in any dimension.
		if (level.m_7654_() != null) {
			Component msg = Component.m_237113_("The spire is rising.")
					.m_130938_(style -> style.m_178520_(0xFF0000));
			for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
				player.m_213846_(msg);
			}
		}

		DullingSpireManager.forceLoadSpireChunks(level, this);
	}

	public boolean isChunkDulling(ChunkPos pos) {
		DullingChunkInfo info = chunkInfo.get(pos.m_45588_());
		return info != null && info.isDulling;
	}

	public int getTotalDullingChunks() {
		return totalDullingChunks;
	}

	/**
	 * Returns the stored overworld tier clamped to its cap without running the throttle;
	 * getInfectionTier(level) advances the throttle first.
	 */
	public int getInfectionTier() {
		return clampTier(overworldCurrentInfectionTier, getDimensionTierCap(Level.f_46428_.m_135782_()));
	}

	/**
	 * Maps a dulling-chunk count to a tier from 0 to 6 by threshold. 23 chunks give 0, 24 give 1,
	 * 100 give 3, and 190 or more give 6.
	 */
	private static int computeTierFromChunkCount(int c) {
		if (c >= 190)
			return 6;
		if (c >= 145)
			return 5;
		if (c >= 112)
			return 4;
		if (c >= 88)
			return 3;
		if (c >= 56)
			return 2;
		if (c >= 24)
			return 1;
		return 0;
	}

	private static int clampTier(int tier, int cap) {
		if (tier < 0)
			return 0;
		if (tier > cap)
			return cap;
		return tier;
	}

	private int getStoredCurrentTierFor(ResourceLocation dimId) {
		if (dimId.equals(Level.f_46428_.m_135782_()))
			return overworldCurrentInfectionTier;
		return currentInfectionTierByDimension.getOrDefault(dimId, 0);
	}

	/**
	 * A tier of 0 or less for another dimension is removed rather than stored, matching
	 * getOrDefault(dimId, 0) on read.
	 */
	private void setStoredCurrentTierFor(ResourceLocation dimId, int tier) {
		if (dimId.equals(Level.f_46428_.m_135782_())) {
			overworldCurrentInfectionTier = tier;
			return;
		}
		if (tier <= 0)
			currentInfectionTierByDimension.remove(dimId);
		else
			currentInfectionTierByDimension.put(dimId, tier);
	}

	private long getNextTierIncreaseGameTimeFor(ResourceLocation dimId) {
		if (dimId.equals(Level.f_46428_.m_135782_()))
			return overworldNextTierIncreaseGameTime;
		return nextTierIncreaseGameTimeByDimension.getOrDefault(dimId, -1L);
	}

	private void setNextTierIncreaseGameTimeFor(ResourceLocation dimId, long gameTime) {
		if (dimId.equals(Level.f_46428_.m_135782_())) {
			overworldNextTierIncreaseGameTime = gameTime;
			return;
		}
		if (gameTime < 0L)
			nextTierIncreaseGameTimeByDimension.remove(dimId);
		else
			nextTierIncreaseGameTimeByDimension.put(dimId, gameTime);
	}

	private int getTargetInfectionTierFor(ServerLevel level) {
		ResourceLocation id = dimId(level);
		int baseTier = computeTierFromChunkCount(getTotalFor(level));
		int cap = getDimensionTierCap(id);
		return Math.min(baseTier, cap);
	}

	public int getTargetInfectionTier(ServerLevel level) {
		return getTargetInfectionTierFor(level);
	}

	/**
	 * Without the throttle rule, the stored tier jumps straight to the target. With it, drops
	 * apply at once but rises happen one step per 72000 ticks. For example, current 1, target 3 at
	 * time 1000 sets a rise for 73000. At 73000 the tier becomes 2 with the next rise at 145000.
	 * If the next call comes at 200000, the loop reaches 3 and clears the pending time.
	 */
	private int updateAndGetCurrentInfectionTier(ServerLevel level) {
		ResourceLocation id = dimId(level);
		if (isAlwaysDulledDimension(id))
			return 0;

		int cap = getDimensionTierCap(id);
		int targetTier = clampTier(getTargetInfectionTierFor(level), cap);
		int currentTier = clampTier(getStoredCurrentTierFor(id), cap);
		long nextAt = getNextTierIncreaseGameTimeFor(id);

		boolean throttleEnabled = level.m_46469_().m_46207_(ThedullingModGameRules.THROTTLED_DULLING_SPEED);

		if (!throttleEnabled) {
			if (currentTier != targetTier || nextAt != -1L) {
				setStoredCurrentTierFor(id, targetTier);
				setNextTierIncreaseGameTimeFor(id, -1L);
				m_77762_();
			}
			return targetTier;
		}

		boolean changed = false;
		long now = level.m_46467_();

		// Falling is never throttled: a lower target replaces the current tier and cancels any
		// pending rise.
		if (currentTier > targetTier) {
			currentTier = targetTier;
			nextAt = -1L;
			changed = true;
		}

		if (currentTier < targetTier) {
			if (nextAt < 0L) {
				nextAt = now + TIER_THROTTLE_DELAY_TICKS;
				changed = true;
			}

			// The loop can take several steps in one call when more than one delay has passed
			// since the last check.
			while (currentTier < targetTier && now >= nextAt) {
				currentTier++;
				changed = true;
				if (currentTier < targetTier) {
					nextAt += TIER_THROTTLE_DELAY_TICKS;
				} else {
					nextAt = -1L;
				}
			}
		} else if (nextAt != -1L) {
			nextAt = -1L;
			changed = true;
		}

		if (changed) {
			setStoredCurrentTierFor(id, currentTier);
			setNextTierIncreaseGameTimeFor(id, nextAt);
			m_77762_();
		}

		return currentTier;
	}

	/**
	 * Advances the throttle first so the returned time is not stale; -1 means no rise is pending.
	 */
	public long getNextTierIncreaseGameTime(ServerLevel level) {
		updateAndGetCurrentInfectionTier(level);
		return getNextTierIncreaseGameTimeFor(dimId(level));
	}

	/**
	 * f_46429_ is capped at 2, f_46430_ at 3, and every other dimension at 6.
	 */
	private static int getDimensionTierCap(ResourceLocation dimId) {
		if (dimId.equals(Level.f_46429_.m_135782_()))
			return 2;
		if (dimId.equals(Level.f_46430_.m_135782_()))
			return 3;
		return 6;
	}

	public int getInfectionTierCap(ServerLevel level) {
		return getDimensionTierCap(dimId(level));
	}

	public boolean isEclipseModeActive() {
		return eclipseModeActive;
	}

	public long getEclipseModeStartDay() {
		return eclipseModeStartDay;
	}

	public void setEclipseModeStartDay(long day) {
		if (eclipseModeStartDay != day) {
			eclipseModeStartDay = day;
			m_77762_();
		}
	}

	public boolean areEclipseConsequencesTriggered() {
		return eclipseConsequencesTriggered;
	}

	public void setEclipseConsequencesTriggered(boolean triggered) {
		if (eclipseConsequencesTriggered != triggered) {
			eclipseConsequencesTriggered = triggered;
			m_77762_();
		}
	}

	/**
	 * Always-dulled dimensions report false here because they have no chunk data; isChunkOwned
	 * reports true for them instead.
	 */
	public boolean isChunkDulling(ServerLevel level, ChunkPos pos) {
		ResourceLocation id = dimId(level);
		if (isAlwaysDulledDimension(id))
			return false;
		if (level.m_46472_().equals(Level.f_46428_))
			return isChunkDulling(pos);
		Map<Long, DullingChunkInfo> map = getChunkMapFor(level, false);
		if (map == null)
			return false;
		DullingChunkInfo info = map.get(pos.m_45588_());
		return info != null && info.isDulling;
	}

	public int getTotalDullingChunks(ServerLevel level) {
		return getTotalFor(level);
	}

	public int getInfectionTier(ServerLevel level) {
		return updateAndGetCurrentInfectionTier(level);
	}

	/**
	 * A chunk with any node scores 1.0. Otherwise the score is its block count over 64, clamped to
	 * 0..1, so 32 blocks score 0.5.
	 */
	private float getChunkValue(Map<Long, DullingChunkInfo> map, long key) {
		if (map == null)
			return 0f;
		DullingChunkInfo info = map.get(key);
		if (info == null)
			return 0f;
		if (info.dullNodeCount > 0)
			return 1.0f;
		float v = (float) info.dullBlockCount / 64.0f;
		if (v > 1.0f)
			v = 1.0f;
		if (v < 0.0f)
			v = 0.0f;
		return v;
	}

	/**
	 * Adds the chunk's own value to half of each orthogonal neighbour's value, so the result
	 * ranges from 0 to 3. A chunk with 32 blocks (0.5) beside one chunk that has a node (0.5)
	 * reaches 1.0 and counts as owned.
	 */
	public float getOwnershipScore(ChunkPos pos) {
		long selfKey = pos.m_45588_();
		float score = getChunkValue(chunkInfo, selfKey);

		ChunkPos north = new ChunkPos(pos.f_45578_, pos.f_45579_ - 1);
		ChunkPos south = new ChunkPos(pos.f_45578_, pos.f_45579_ + 1);
		ChunkPos east = new ChunkPos(pos.f_45578_ + 1, pos.f_45579_);
		ChunkPos west = new ChunkPos(pos.f_45578_ - 1, pos.f_45579_);

		score += 0.5f * getChunkValue(chunkInfo, north.m_45588_());
		score += 0.5f * getChunkValue(chunkInfo, south.m_45588_());
		score += 0.5f * getChunkValue(chunkInfo, east.m_45588_());
		score += 0.5f * getChunkValue(chunkInfo, west.m_45588_());
		return score;
	}

	/**
	 * Same sum as the overworld version, but over the dimension's own map. Always-dulled
	 * dimensions report 1.0, and a dimension with no map reports 0.
	 */
	public float getOwnershipScore(ServerLevel level, ChunkPos pos) {
		ResourceLocation id = dimId(level);
		if (isAlwaysDulledDimension(id))
			return 1.0f;
		if (level.m_46472_().equals(Level.f_46428_))
			return getOwnershipScore(pos);
		Map<Long, DullingChunkInfo> map = getChunkMapFor(level, false);
		if (map == null)
			return 0f;
		long selfKey = pos.m_45588_();
		float score = getChunkValue(map, selfKey);

		ChunkPos north = new ChunkPos(pos.f_45578_, pos.f_45579_ - 1);
		ChunkPos south = new ChunkPos(pos.f_45578_, pos.f_45579_ + 1);
		ChunkPos east = new ChunkPos(pos.f_45578_ + 1, pos.f_45579_);
		ChunkPos west = new ChunkPos(pos.f_45578_ - 1, pos.f_45579_);

		score += 0.5f * getChunkValue(map, north.m_45588_());
		score += 0.5f * getChunkValue(map, south.m_45588_());
		score += 0.5f * getChunkValue(map, east.m_45588_());
		score += 0.5f * getChunkValue(map, west.m_45588_());
		return score;
	}

	public boolean isChunkOwned(ChunkPos pos) {
		return getOwnershipScore(pos) >= 1.0f;
	}

	public boolean isChunkOwned(ServerLevel level, ChunkPos pos) {
		ResourceLocation id = dimId(level);
		if (isAlwaysDulledDimension(id))
			return true;
		return getOwnershipScore(level, pos) >= 1.0f;
	}

	/**
	 * Reads every block from m_141937_ up to, but not including, m_151558_ across the 16x16
	 * column, which is costly. Callers therefore reach it through the budgeted dirty and scrub
	 * queues.
	 */
	private void scanChunk(ServerLevel level, LevelChunk chunk, DullingChunkInfo info) {
		info.dullBlockCount = 0;
		info.dullNodeCount = 0;
		info.isDulling = false;

		int minY = level.m_141937_();
		int maxY = level.m_151558_();
		ChunkPos pos = chunk.m_7697_();
		int baseX = pos.m_45604_();
		int baseZ = pos.m_45605_();
		BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

		for (int y = minY; y < maxY; y++) {
			for (int x = 0; x < 16; x++) {
				for (int z = 0; z < 16; z++) {
					mp.m_122178_(baseX + x, y, baseZ + z);
					BlockState state = chunk.m_8055_(mp);
					if (state.m_204336_(DULLBLOCK_TAG)) {
						info.dullBlockCount++;
					}
					if (state.m_60713_(ThedullingModBlocks.DULLNODE.get())) {
						info.dullNodeCount++;
					}
				}
			}
		}
		info.isDulling = info.dullBlockCount >= 64 || info.dullNodeCount > 0;
	}

	/**
	 * Runs once per tick per level. In order: tier throttle; overworld spire selection and growth;
	 * sky sheets; up to two dirty rescans; and, on game times that are multiples of 20, one scrub
	 * rescan. Dirty keys for unloaded chunks are dropped, and onChunkLoad queues tracked chunks
	 * again when they load.
	 */
	public void tickMaintenance(ServerLevel level) {
		if (!usesChunkSystem(level))
			return;
		updateAndGetCurrentInfectionTier(level);

		if (level.m_46472_().equals(Level.f_46428_)) {
			maybeTrySelectSpireChunk(level);
			DullingSpireManager.tick(level);
		}

		if (level.m_46472_().equals(Level.f_46428_)) {
			tickQueuedVisuals(level);
		}

		ResourceLocation dim = dimId(level);
		for (int i = 0; i < DIRTY_RECOUNTS_PER_TICK; i++) {
			Long key = pollUnique(dirtyChunkQueues, dirtyChunkQueueSets, dim);
			if (key == null)
				break;
			ChunkPos pos = new ChunkPos(key);
			LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
			if (chunk == null)
				continue;
			recountDirtyChunk(level, chunk);
		}

		// With a game time of 40 the scrub runs, and with 41 it is skipped until 60.
		if ((level.m_46467_() % PASSIVE_SCRUB_INTERVAL) != 0)
			return;
		for (int i = 0; i < PASSIVE_SCRUBS_PER_TICK; i++) {
			Long key = pollUnique(scrubChunkQueues, scrubChunkQueueSets, dim);
			if (key == null)
				break;
			Map<Long, DullingChunkInfo> map = getChunkMapFor(level, false);
			if (map == null)
				continue;
			DullingChunkInfo info = map.get(key);
			if (info == null)
				continue;
			ChunkPos pos = new ChunkPos(key);
			LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
			if (chunk == null)
				continue;
			recountTrackedChunk(level, chunk);
			// The map is fetched again because the rescan may have pruned an emptied dimension
			// map, which would leave the earlier reference stale.
			map = getChunkMapFor(level, false);
			if (map == null)
				continue;
			DullingChunkInfo after = map.get(key);
			if (after != null) {
				// recountTrackedChunk may already have requeued the key; enqueueUnique makes this
				// second call a no-op in that case.
				markTrackedForScrub(level, key);
				if (level.m_46472_().equals(Level.f_46428_)) {
					syncChunkSkySheetWithRule(level, pos, after);
				}
			}
		}
	}

	/**
	 * Rechecks only chunks that already have an entry and never creates a dimension map. An
	 * unchanged result just puts the chunk back in the scrub queue.
	 */
	public void recountTrackedChunk(ServerLevel level, LevelChunk chunk) {
		if (!usesChunkSystem(level))
			return;
		Map<Long, DullingChunkInfo> map = getChunkMapFor(level, false);
		if (map == null)
			return;

		ChunkPos chunkPos = chunk.m_7697_();
		long key = chunkPos.m_45588_();
		DullingChunkInfo oldInfo = map.get(key);
		if (oldInfo == null)
			return;

		int oldCount = oldInfo.dullBlockCount;
		int oldNodeCount = oldInfo.dullNodeCount;
		boolean wasDulling = oldInfo.isDulling;

		DullingChunkInfo rescanned = new DullingChunkInfo();
		scanChunk(level, chunk, rescanned);

		// For the protected spire chunk with low counts, the stored flag is forced true while a
		// rescan computes false. It therefore always counts as changed here, and applyTrackedInfo
		// forces the flag back on without changing the total.
		boolean changed = oldCount != rescanned.dullBlockCount
				|| oldNodeCount != rescanned.dullNodeCount
				|| wasDulling != rescanned.isDulling;

		if (!changed) {
			markTrackedForScrub(level, key);
			return;
		}

		applyTrackedInfo(level, chunkPos, map, key, rescanned, wasDulling);
	}

	/**
	 * Unlike the tracked recount, this may create the dimension map and a new entry. A previously
	 * unknown chunk is stored only if the rescan finds something to track.
	 */
	public void recountDirtyChunk(ServerLevel level, LevelChunk chunk) {
		if (!usesChunkSystem(level))
			return;
		Map<Long, DullingChunkInfo> map = getChunkMapFor(level, true);
		if (map == null)
			return;

		ChunkPos chunkPos = chunk.m_7697_();
		long key = chunkPos.m_45588_();
		DullingChunkInfo oldInfo = map.get(key);
		boolean wasDulling = oldInfo != null && oldInfo.isDulling;

		DullingChunkInfo rescanned = new DullingChunkInfo();
		scanChunk(level, chunk, rescanned);

		boolean changed = oldInfo == null
				? isTrackedInfo(rescanned)
				: (oldInfo.dullBlockCount != rescanned.dullBlockCount
				|| oldInfo.dullNodeCount != rescanned.dullNodeCount
				|| oldInfo.isDulling != rescanned.isDulling);

		if (!changed) {
			// An unchanged chunk that still has blocks, nodes or the flag is queued for the slower
			// scrub so it keeps being rechecked.
			if (rescanned.isDulling || rescanned.dullBlockCount > 0 || rescanned.dullNodeCount > 0)
				markTrackedForScrub(level, key);
			return;
		}

		applyTrackedInfo(level, chunkPos, map, key, rescanned, wasDulling);
	}

	/**
	 * Counts blocks in the block tag "dullblock" under the minecraft namespace.
	 */
	private static final TagKey<Block> DULLBLOCK_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "dullblock"));

	private void broadcastDullingStateChange(ServerLevel level, ChunkPos pos, boolean nowDulling) {
		// Intentionally a no-op.
	}

	/**
	 * Called on every flag transition and chunk load, so once the overworld total reaches 200
	 * while eclipse mode is off, it keeps setting the boss as available on each call.
	 */
	private void updateBossSequenceFromTotal(ServerLevel level) {
		if (!level.m_46472_().equals(Level.f_46428_))
			return;
		if (eclipseModeActive)
			return;
		if (totalDullingChunks < ECLIPSE_MODE_THRESHOLD)
			return;
		if (level.m_7654_() == null)
			return;
		AdapticonBossSequenceManager.setBossAvailable(level.m_7654_(), true);
	}

	/**
	 * Only switches the flag on; the start day and consequences flag are set separately through
	 * their own setters.
	 */
	public void activateEclipseMode() {
		if (!eclipseModeActive) {
			eclipseModeActive = true;
			m_77762_();
		}
	}

	/**
	 * Resets all three eclipse fields together and calls m_77762_ only if any of them was not
	 * already at its reset value.
	 */
	public void clearEclipseMode() {
		if (eclipseModeActive || eclipseModeStartDay != -1L || eclipseConsequencesTriggered) {
			eclipseModeActive = false;
			eclipseModeStartDay = -1L;
			eclipseConsequencesTriggered = false;
			m_77762_();
		}
	}
}
