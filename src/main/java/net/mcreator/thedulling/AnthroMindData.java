/*
 * Keeps one shared record for a group: its members, remembered world sites, leased tasks, learned
 * recipes, item knowledge, bases, task-duration multipliers and deep-scanned chunks, stored as
 * SavedData and fetched through get. Mutators replace records in the maps and then call m_77762_,
 * and many skip that call when the new record equals the old one. m_7176_ writes each map to a tag
 * list, and load reads the same keys back, substituting defaults for unreadable entries. Liveness
 * is judged against the caller's gameTime, and prune removes stale entries. siteRevision counts
 * changes to site knowledge and exists only in memory.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persisted Anthro group memory.
 */
public final class AnthroMindData extends SavedData {
	/**
	 * Name passed with load and the constructor to m_164861_ in get, so that name identifies this
	 * data in the chosen level's storage.
	 */
	private static final String DATA_NAME = "thedulling_anthro_mind";
	/**
	 * Cap per dimension enforced by trimSites after each rememberSite.
	 */
	private static final int MAX_SITES_PER_DIMENSION = 4096;
	/**
	 * 20 * 60 * 10 = 12000 ticks. A member not seen for longer is no longer counted as active, and
	 * a dead member older than this is dropped by prune.
	 */
	private static final long POPULATION_STALE_TICKS = 20L * 60L * 10L;
	/**
	 * 20 * 60 * 60 * 6 = 432000 ticks. Only sites that are neither renewable nor group-owned
	 * expire after this long.
	 */
	private static final long SITE_STALE_TICKS = 20L * 60L * 60L * 6L;
	private final Map<UUID, PopulationRecord> population = new HashMap<>();
	/**
	 * Per-dimension site maps keyed by the long from BlockPos.m_121878_, so a position holds at
	 * most one site in each dimension.
	 */
	private final Map<ResourceLocation, Map<Long, MemorySite>> sitesByDimension = new HashMap<>();
	/**
	 * At most one task per assignee; assigning again replaces the previous task.
	 */
	private final Map<UUID, TaskRecord> tasksByAnthropomorph = new HashMap<>();
	private final Set<ResourceLocation> learnedRecipes = new HashSet<>();
	private final Map<ResourceLocation, ItemKnowledgeRecord> itemKnowledge = new HashMap<>();
	private final Map<UUID, BaseRecord> bases = new HashMap<>();
	/**
	 * Values are kept within 0.5 to 4.0 both on learning and on load.
	 */
	private final Map<String, Double> taskDurationMultipliers = new HashMap<>();
	/**
	 * Chunk keys already reserved by reserveDeepScanChunk; entries are never removed here.
	 */
	private final Map<ResourceLocation, Set<Long>> deepScannedChunks = new HashMap<>();
	private UUID primaryBaseId;
	private int populationSuccess;
	private int productivityScore;
	private long lastSuccessCalculation;
	/**
	 * Starts at -1 so the first reservation, even for scan day 0, passes the strictly-greater
	 * check.
	 */
	private long lastDeepScanDay = -1L;
	/**
	 * Not written by m_7176_, so it restarts at 0 whenever the data is loaded.
	 */
	private long siteRevision;

	public static AnthroMindData get(ServerLevel level) {
		// Uses the given level when its m_46472_ equals Level.f_46428_, and otherwise the level
		// from m_7654_().m_129783_(), so every other level resolves to that same storage level.
		ServerLevel storageLevel = level.m_46472_().equals(Level.f_46428_) ? level : level.m_7654_().m_129783_();
		return storageLevel.m_8895_().m_164861_(AnthroMindData::load, AnthroMindData::new, DATA_NAME);
	}

	public static AnthroMindData load(CompoundTag tag) {
		// Missing keys leave the defaults the getters on CompoundTag return, apart from
		// LastDeepScanDay, which falls back to -1 explicitly.
		AnthroMindData data = new AnthroMindData();
		data.populationSuccess = tag.m_128451_("PopulationSuccess");
		data.productivityScore = tag.m_128451_("ProductivityScore");
		data.lastSuccessCalculation = tag.m_128454_("LastSuccessCalculation");
		data.lastDeepScanDay = tag.m_128441_("LastDeepScanDay") ? tag.m_128454_("LastDeepScanDay") : -1L;
		if (tag.m_128403_("PrimaryBase"))
			data.primaryBaseId = tag.m_128342_("PrimaryBase");
		ListTag populationList = tag.m_128437_("Population", 10);
		for (Tag element : populationList) {
			PopulationRecord record = PopulationRecord.load((CompoundTag) element);
			data.population.put(record.entityId(), record);
		}
		ListTag siteList = tag.m_128437_("Sites", 10);
		for (Tag element : siteList) {
			MemorySite site = MemorySite.load((CompoundTag) element);
			// Sites are re-keyed by the same m_121878_ long used by rememberSite, so a duplicate
			// position in the list overwrites the earlier entry.
			data.sitesByDimension.computeIfAbsent(site.dimension(), ignored -> new HashMap<>()).put(site.pos().m_121878_(), site);
		}
		ListTag taskList = tag.m_128437_("Tasks", 10);
		for (Tag element : taskList) {
			TaskRecord task = TaskRecord.load((CompoundTag) element);
			// Duplicate assignees in the saved list keep only the last task read.
			data.tasksByAnthropomorph.put(task.assignee(), task);
		}
		ListTag recipeList = tag.m_128437_("LearnedRecipes", 10);
		for (Tag element : recipeList) {
			ResourceLocation id = ResourceLocation.m_135820_(((CompoundTag) element).m_128461_("Id"));
			if (id != null)
				data.learnedRecipes.add(id);
		}
		ListTag knowledgeList = tag.m_128437_("ItemKnowledge", 10);
		for (Tag element : knowledgeList) {
			ItemKnowledgeRecord knowledge = ItemKnowledgeRecord.load((CompoundTag) element);
			data.itemKnowledge.put(knowledge.itemId(), knowledge);
		}
		ListTag baseList = tag.m_128437_("Bases", 10);
		for (Tag element : baseList) {
			BaseRecord base = BaseRecord.load((CompoundTag) element);
			data.bases.put(base.id(), base);
		}
		ListTag durationList = tag.m_128437_("TaskDurationMultipliers", 10);
		for (Tag element : durationList) {
			CompoundTag durationTag = (CompoundTag) element;
			String key = durationTag.m_128461_("Key");
			double multiplier = durationTag.m_128459_("Multiplier");
			// Entries with an empty key or a non-finite multiplier are skipped, and the rest are
			// clamped as learnTaskDurationMultiplier does, e.g. 9.0 becomes 4.0.
			if (!key.isEmpty() && Double.isFinite(multiplier))
				data.taskDurationMultipliers.put(key, Math.max(0.5D, Math.min(4.0D, multiplier)));
		}
		ListTag deepScanList = tag.m_128437_("DeepScannedChunks", 10);
		for (Tag element : deepScanList) {
			CompoundTag scanTag = (CompoundTag) element;
			ResourceLocation dimension = ResourceLocation.m_135820_(scanTag.m_128461_("Dimension"));
			if (dimension != null)
				data.deepScannedChunks.computeIfAbsent(dimension, ignored -> new HashSet<>()).add(scanTag.m_128454_("Chunk"));
		}
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128405_("PopulationSuccess", populationSuccess);
		tag.m_128405_("ProductivityScore", productivityScore);
		tag.m_128356_("LastSuccessCalculation", lastSuccessCalculation);
		// Written unconditionally, so a reload restores -1 rather than losing it.
		tag.m_128356_("LastDeepScanDay", lastDeepScanDay);
		if (primaryBaseId != null)
			tag.m_128362_("PrimaryBase", primaryBaseId);
		ListTag populationList = new ListTag();
		for (PopulationRecord record : population.values())
			populationList.add(record.save());
		tag.m_128365_("Population", populationList);
		ListTag siteList = new ListTag();
		for (Map<Long, MemorySite> sites : sitesByDimension.values())
			for (MemorySite site : sites.values())
				siteList.add(site.save());
		tag.m_128365_("Sites", siteList);
		ListTag taskList = new ListTag();
		for (TaskRecord task : tasksByAnthropomorph.values())
			taskList.add(task.save());
		tag.m_128365_("Tasks", taskList);
		ListTag recipeList = new ListTag();
		for (ResourceLocation id : learnedRecipes) {
			CompoundTag recipeTag = new CompoundTag();
			recipeTag.m_128359_("Id", id.toString());
			recipeList.add(recipeTag);
		}
		tag.m_128365_("LearnedRecipes", recipeList);
		ListTag knowledgeList = new ListTag();
		for (ItemKnowledgeRecord knowledge : itemKnowledge.values())
			knowledgeList.add(knowledge.save());
		tag.m_128365_("ItemKnowledge", knowledgeList);
		ListTag baseList = new ListTag();
		for (BaseRecord base : bases.values())
			baseList.add(base.save());
		tag.m_128365_("Bases", baseList);
		ListTag durationList = new ListTag();
		for (Map.Entry<String, Double> entry : taskDurationMultipliers.entrySet()) {
			CompoundTag durationTag = new CompoundTag();
			durationTag.m_128359_("Key", entry.getKey());
			durationTag.m_128347_("Multiplier", entry.getValue());
			durationList.add(durationTag);
		}
		tag.m_128365_("TaskDurationMultipliers", durationList);
		ListTag deepScanList = new ListTag();
		for (Map.Entry<ResourceLocation, Set<Long>> entry : deepScannedChunks.entrySet())
			for (long chunk : entry.getValue()) {
				CompoundTag scanTag = new CompoundTag();
				scanTag.m_128359_("Dimension", entry.getKey().toString());
				scanTag.m_128356_("Chunk", chunk);
				deepScanList.add(scanTag);
			}
		tag.m_128365_("DeepScannedChunks", deepScanList);
		return tag;
	}

	public boolean reserveDeepScanChunk(ResourceLocation dimension, long chunk, long scanDay) {
		// scanDay must be strictly greater than the last reserved day across all dimensions. With
		// lastDeepScanDay 5, day 5 fails, a new chunk on day 6 succeeds and sets 6, and a second
		// chunk on day 6 then fails, so at most one chunk is reserved per scan day.
		if (dimension == null || scanDay <= lastDeepScanDay || deepScannedChunks.getOrDefault(dimension, Set.of()).contains(chunk))
			return false;
		deepScannedChunks.computeIfAbsent(dimension, ignored -> new HashSet<>()).add(chunk);
		lastDeepScanDay = scanDay;
		m_77762_();
		return true;
	}

	public void heartbeat(UUID entityId, ResourceLocation dimension, BlockPos pos, long gameTime, int wealthScore) {
		// Negative wealth is stored as 0, and the record is always marked alive, which also
		// revives a member marked dead.
		PopulationRecord next = new PopulationRecord(entityId, dimension, pos.m_7949_(), gameTime, Math.max(0, wealthScore), true);
		PopulationRecord old = population.put(entityId, next);
		// Since lastSeenGameTime is part of the record, a heartbeat at a new game time always
		// differs and calls m_77762_.
		if (!next.equals(old))
			m_77762_();
	}

	/**
	 * Keeps the record but flags it dead and stamps the death time, so prune removes it 12000
	 * ticks later and it stops counting as active at once. The member's task is dropped too.
	 */
	public void markDead(UUID entityId, long gameTime) {
		PopulationRecord old = population.get(entityId);
		// Unknown ids are ignored, and their task is left in place.
		if (old == null)
			return;
		population.put(entityId, new PopulationRecord(old.entityId(), old.dimension(), old.lastPos(), gameTime, old.wealthScore(), false));
		tasksByAnthropomorph.remove(entityId);
		m_77762_();
	}

	public int recalculatePopulationSuccess(long gameTime) {
		int active = 0;
		int inventoryWealth = 0;
		for (PopulationRecord record : population.values()) {
			// Skips dead members and those last seen more than 12000 ticks before gameTime.
			if (!record.alive() || gameTime - record.lastSeenGameTime() > POPULATION_STALE_TICKS)
				continue;
			active++;
			inventoryWealth += record.wealthScore();
		}
		int baseValue = 0;
		// Only usable bases add value; negative values count as 0.
		for (BaseRecord base : bases.values())
			if (base.usable())
				baseValue += Math.max(0, base.valueScore());
		// For example, 3 active members with wealth 5, 10 and 0 give 60 + 15; one usable base
		// worth 40 plus an unusable one worth 100 adds 40; productivity 7 brings the total to 122.
		int next = active * 20 + inventoryWealth + baseValue + productivityScore;
		// Also stores the calculation time when the score is unchanged, so any call at a new
		// gameTime calls m_77762_.
		if (next != populationSuccess || lastSuccessCalculation != gameTime) {
			populationSuccess = next;
			lastSuccessCalculation = gameTime;
			m_77762_();
		}
		return next;
	}

	public int getPopulationSuccess() {
		return populationSuccess;
	}

	public void setProductivityScore(int score) {
		// Negative scores are stored as 0.
		int normalized = Math.max(0, score);
		if (normalized != productivityScore) {
			productivityScore = normalized;
			m_77762_();
		}
	}

	public int getProductivityScore() {
		return productivityScore;
	}

	public double getTaskDurationMultiplier(String key) {
		// Unknown or null keys give the neutral 1.0.
		return key == null ? 1.0D : taskDurationMultipliers.getOrDefault(key, 1.0D);
	}

	public void learnTaskDurationMultiplier(String key, double multiplier) {
		if (key == null || key.isEmpty() || !Double.isFinite(multiplier))
			return;
		// Clamps to 0.5..4.0, so 6.0 is stored as 4.0 and 0.2 as 0.5.
		double normalized = Math.max(0.5D, Math.min(4.0D, multiplier));
		Double old = taskDurationMultipliers.put(key, normalized);
		// The new value is always stored, but m_77762_ is only called when it moves by more than
		// 0.0001.
		if (old == null || Math.abs(old - normalized) > 0.0001D)
			m_77762_();
	}

	/**
	 * Uses the same active test as recalculatePopulationSuccess: alive and seen within 12000
	 * ticks.
	 */
	public int getActivePopulation(long gameTime) {
		int count = 0;
		for (PopulationRecord record : population.values())
			if (record.alive() && gameTime - record.lastSeenGameTime() <= POPULATION_STALE_TICKS)
				count++;
		return count;
	}

	public long getSiteRevision() {
		return siteRevision;
	}

	/**
	 * Merges with any site already at the position. The kind with higher strength wins, the value
	 * keeps the larger of old and new, and the renewable and owned flags stay true once set. For
	 * example, an existing FUNCTIONAL_STATION seen again as VALUABLE_RESOURCE stays
	 * FUNCTIONAL_STATION.
	 */
	public void rememberSite(ResourceLocation dimension, BlockPos pos, SiteKind kind, long gameTime, int estimatedValue, boolean renewable, boolean anthroOwned) {
		Map<Long, MemorySite> sites = sitesByDimension.computeIfAbsent(dimension, ignored -> new HashMap<>());
		long key = pos.m_121878_();
		MemorySite old = sites.get(key);
		SiteKind strongestKind = old == null ? kind : SiteKind.stronger(old.kind(), kind);
		MemorySite next = new MemorySite(dimension, pos.m_7949_(), strongestKind, gameTime, Math.max(estimatedValue, old == null ? 0 : old.estimatedValue()), renewable || old != null && old.renewable(), anthroOwned || old != null && old.anthroOwned());
		// lastSeenGameTime is left out here, so refreshing a known site only updates its time and
		// does not bump siteRevision.
		boolean knowledgeChanged = old == null || old.kind() != next.kind() || old.estimatedValue() != next.estimatedValue() || old.renewable() != next.renewable() || old.anthroOwned() != next.anthroOwned();
		sites.put(key, next);
		// Trimming happens after insertion, so the site just stored can itself be removed if it
		// ranks lowest.
		boolean trimmed = trimSites(sites);
		if (!next.equals(old))
			m_77762_();
		if (knowledgeChanged || trimmed)
			siteRevision++;
	}

	public void forgetSite(ResourceLocation dimension, BlockPos pos) {
		Map<Long, MemorySite> sites = sitesByDimension.get(dimension);
		// siteRevision and m_77762_ change only if a site was actually removed.
		if (sites != null && sites.remove(pos.m_121878_()) != null) {
			siteRevision++;
			m_77762_();
		}
	}

	/**
	 * Unlike rememberSite, this replaces the estimate outright and so can lower it; negative
	 * values become 0. Unknown dimensions or positions are ignored.
	 */
	public void updateSiteEstimate(ResourceLocation dimension, BlockPos pos, long gameTime, int estimatedValue) {
		Map<Long, MemorySite> sites = sitesByDimension.get(dimension);
		if (sites == null)
			return;
		long key = pos.m_121878_();
		MemorySite old = sites.get(key);
		if (old == null)
			return;
		MemorySite next = new MemorySite(old.dimension(), old.pos(), old.kind(), gameTime, Math.max(0, estimatedValue), old.renewable(), old.anthroOwned());
		if (!next.equals(old)) {
			sites.put(key, next);
			// A change to the time alone calls m_77762_ but leaves siteRevision untouched.
			if (old.estimatedValue() != next.estimatedValue())
				siteRevision++;
			m_77762_();
		}
	}

	public List<MemorySite> getSites(ResourceLocation dimension, SiteKind kind) {
		Map<Long, MemorySite> sites = sitesByDimension.get(dimension);
		if (sites == null || sites.isEmpty())
			return List.of();
		List<MemorySite> result = new ArrayList<>();
		for (MemorySite site : sites.values())
			if (site.kind() == kind)
				result.add(site);
		// Returns an unmodifiable copy, so callers cannot change the stored sites through it.
		return List.copyOf(result);
	}

	public Optional<MemorySite> findNearestSite(ResourceLocation dimension, BlockPos origin, SiteKind kind, double maximumDistance) {
		Map<Long, MemorySite> sites = sitesByDimension.get(dimension);
		if (sites == null || sites.isEmpty())
			return Optional.empty();
		// Compares squared distances to skip a square root; a site exactly at maximumDistance
		// still qualifies.
		double maximumDistanceSqr = maximumDistance * maximumDistance;
		MemorySite best = null;
		double bestDistanceSqr = Double.MAX_VALUE;
		for (MemorySite site : sites.values()) {
			if (site.kind() != kind)
				continue;
			double distanceSqr = site.pos().m_123331_(origin);
			// The strict less-than keeps the first of equally distant sites, and that first site
			// depends on HashMap iteration order.
			if (distanceSqr <= maximumDistanceSqr && distanceSqr < bestDistanceSqr) {
				best = site;
				bestDistanceSqr = distanceSqr;
			}
		}
		return Optional.ofNullable(best);
	}

	public boolean learnRecipe(ResourceLocation recipeId) {
		// Returns true only for a newly added id; null and known ids return false without any
		// change.
		if (recipeId != null && learnedRecipes.add(recipeId)) {
			m_77762_();
			return true;
		}
		return false;
	}

	public boolean knowsRecipe(ResourceLocation recipeId) {
		return learnedRecipes.contains(recipeId);
	}

	public Set<ResourceLocation> getLearnedRecipes() {
		// Unmodifiable snapshot; later learning does not show up in it.
		return Set.copyOf(learnedRecipes);
	}

	public void learnItemKnowledge(ResourceLocation itemId, Set<ResourceLocation> recipes, int bestToolQuality, double bestWeaponScore, int bestFoodNutrition, boolean cookingUpgrade, boolean smithingUpgrade) {
		// Merges with earlier knowledge: recipe sets are united, numeric bests keep the maximum,
		// and upgrade flags stay true once set.
		if (itemId == null)
			return;
		ItemKnowledgeRecord old = itemKnowledge.get(itemId);
		Set<ResourceLocation> combinedRecipes = new java.util.HashSet<>();
		if (old != null)
			combinedRecipes.addAll(old.recipeIds());
		if (recipes != null)
			combinedRecipes.addAll(recipes);
		// For example, old tool quality 3 with new 2 stays 3, and old weapon score 1.5 with new
		// 2.0 becomes 2.0.
		ItemKnowledgeRecord next = new ItemKnowledgeRecord(itemId, Set.copyOf(combinedRecipes), Math.max(bestToolQuality, old == null ? 0 : old.bestToolQuality()), Math.max(bestWeaponScore, old == null ? 0.0 : old.bestWeaponScore()), Math.max(bestFoodNutrition, old == null ? 0 : old.bestFoodNutrition()), cookingUpgrade || old != null && old.cookingUpgrade(), smithingUpgrade || old != null && old.smithingUpgrade());
		if (!next.equals(old)) {
			itemKnowledge.put(itemId, next);
			m_77762_();
		}
	}

	public Optional<ItemKnowledgeRecord> getItemKnowledge(ResourceLocation itemId) {
		return Optional.ofNullable(itemKnowledge.get(itemId));
	}

	public List<PopulationRecord> getActivePopulationRecords(long gameTime) {
		// Same active test as getActivePopulation, returned as an unmodifiable list.
		List<PopulationRecord> result = new ArrayList<>();
		for (PopulationRecord record : population.values())
			if (record.alive() && gameTime - record.lastSeenGameTime() <= POPULATION_STALE_TICKS)
				result.add(record);
		return List.copyOf(result);
	}

	public BaseRecord createBase(ResourceLocation dimension, BlockPos center, long gameTime) {
		// A new base starts with a random id, value 0, expansion 0 and unusable, with creation and
		// validation set to gameTime.
		BaseRecord base = new BaseRecord(UUID.randomUUID(), dimension, center.m_7949_(), gameTime, gameTime, 0, 0, false);
		bases.put(base.id(), base);
		// Becomes primary only when no primary is set or the primary id no longer exists.
		if (primaryBaseId == null || !bases.containsKey(primaryBaseId))
			primaryBaseId = base.id();
		m_77762_();
		return base;
	}

	/**
	 * Returns the existing base keyed by the mother id, or creates one at the given center.
	 */
	public BaseRecord createMotherBase(UUID motherId, ResourceLocation dimension, BlockPos center, long gameTime) {
		// Keying the base by the mother id makes repeat calls return the stored base unchanged,
		// even when the dimension or center passed differs.
		BaseRecord existing = bases.get(motherId);
		if (existing != null)
			return existing;
		BaseRecord base = new BaseRecord(motherId, dimension, center.m_7949_(), gameTime, gameTime, 0, 0, false);
		bases.put(base.id(), base);
		if (primaryBaseId == null || !bases.containsKey(primaryBaseId))
			primaryBaseId = base.id();
		m_77762_();
		return base;
	}

	public Optional<BaseRecord> getBase(UUID baseId) {
		return baseId == null ? Optional.empty() : Optional.ofNullable(bases.get(baseId));
	}

	/** Removes bases whose id is not among the given active mother ids. */
	public void retainMotherBases(java.util.Set<java.util.UUID> activeMotherIds) {
		// A null set is treated as empty, which removes every base.
		java.util.Set<java.util.UUID> retained = activeMotherIds == null ? java.util.Set.of() : activeMotherIds;
		boolean changed = bases.keySet().removeIf(baseId -> !retained.contains(baseId));
		if (!changed)
			return;
		// A removed primary is replaced by the oldest remaining base by creation time, usable or
		// not, or null if none remain.
		if (primaryBaseId != null && !bases.containsKey(primaryBaseId))
			primaryBaseId = bases.values().stream().min(Comparator.comparingLong(BaseRecord::createdGameTime)).map(BaseRecord::id).orElse(null);
		m_77762_();
	}

	/**
	 * A stored primary is returned even if it is unusable; the fallback below picks only usable
	 * bases.
	 */
	public Optional<BaseRecord> getPrimaryBase() {
		BaseRecord base = primaryBaseId == null ? null : bases.get(primaryBaseId);
		if (base != null)
			return Optional.of(base);
		// Chooses the usable base with the smallest creation time, stores it as primary, and calls
		// m_77762_ from this getter.
		BaseRecord oldest = bases.values().stream().filter(BaseRecord::usable).min(Comparator.comparingLong(BaseRecord::createdGameTime)).orElse(null);
		if (oldest != null) {
			primaryBaseId = oldest.id();
			m_77762_();
		}
		return Optional.ofNullable(oldest);
	}

	public List<BaseRecord> getBases() {
		return List.copyOf(bases.values());
	}

	public Optional<BaseRecord> findNearestUsableBase(ResourceLocation dimension, BlockPos origin, double maximumDistance) {
		// Same squared-distance test as findNearestSite, limited to usable bases in the same
		// dimension.
		double maximumDistanceSqr = maximumDistance * maximumDistance;
		BaseRecord best = null;
		double bestDistanceSqr = Double.MAX_VALUE;
		for (BaseRecord base : bases.values()) {
			if (!base.usable() || !base.dimension().equals(dimension))
				continue;
			double distanceSqr = base.center().m_123331_(origin);
			if (distanceSqr <= maximumDistanceSqr && distanceSqr < bestDistanceSqr) {
				best = base;
				bestDistanceSqr = distanceSqr;
			}
		}
		return Optional.ofNullable(best);
	}

	public void updateBase(UUID baseId, long validationGameTime, int valueScore, boolean usable) {
		BaseRecord old = bases.get(baseId);
		if (old == null)
			return;
		// Keeps identity, center, creation time and expansion level, and replaces the validation
		// time, value (floored at 0) and usable flag.
		BaseRecord next = new BaseRecord(old.id(), old.dimension(), old.center(), old.createdGameTime(), validationGameTime, Math.max(0, valueScore), old.expansionLevel(), usable);
		if (!next.equals(old)) {
			bases.put(baseId, next);
			// Only a primary turning unusable hands the role to the oldest other usable base, or
			// to null; getPrimaryBase can choose again later.
			if (old.usable() && !usable && baseId.equals(primaryBaseId))
				primaryBaseId = bases.values().stream().filter(base -> base.usable() && !base.id().equals(baseId)).min(Comparator.comparingLong(BaseRecord::createdGameTime)).map(BaseRecord::id).orElse(null);
			m_77762_();
		}
	}

	public Optional<BaseRecord> relocateBase(UUID baseId, BlockPos newCenter, long gameTime) {
		BaseRecord old = bases.get(baseId);
		if (old == null || newCenter == null)
			return Optional.empty();
		// Moving a base keeps its id and creation time but resets value and expansion to 0 and
		// marks it unusable until updateBase runs again.
		BaseRecord relocated = new BaseRecord(old.id(), old.dimension(), newCenter.m_7949_(), old.createdGameTime(), gameTime, 0, 0, false);
		bases.put(baseId, relocated);
		m_77762_();
		return Optional.of(relocated);
	}

	public void advanceBaseExpansion(UUID baseId, long gameTime) {
		BaseRecord old = bases.get(baseId);
		if (old == null)
			return;
		// The level rises by one and stops at 3, so 2 goes to 3 and 3 stays 3, yet m_77762_ is
		// called even when nothing changes.
		bases.put(baseId, new BaseRecord(old.id(), old.dimension(), old.center(), old.createdGameTime(), gameTime, old.valueScore(), Math.min(3, old.expansionLevel() + 1), old.usable()));
		m_77762_();
	}

	public boolean isAnthroOwnedSite(ResourceLocation dimension, BlockPos pos) {
		Map<Long, MemorySite> sites = sitesByDimension.get(dimension);
		MemorySite site = sites == null ? null : sites.get(pos.m_121878_());
		return site != null && site.anthroOwned();
	}

	public TaskRecord assignTask(UUID assignee, AnthroTaskType type, ResourceLocation dimension, BlockPos target, long gameTime, long leaseTicks, int priority) {
		// Leases shorter than 20 ticks are raised to 20, so assigning at tick 1000 with leaseTicks
		// 5 gives leaseUntil 1020. A null target stays null.
		TaskRecord task = new TaskRecord(UUID.randomUUID(), assignee, type, dimension, target == null ? null : target.m_7949_(), gameTime, gameTime + Math.max(20L, leaseTicks), priority);
		tasksByAnthropomorph.put(assignee, task);
		m_77762_();
		return task;
	}

	public Optional<TaskRecord> getTask(UUID assignee, long gameTime) {
		TaskRecord task = tasksByAnthropomorph.get(assignee);
		if (task == null)
			return Optional.empty();
		// A lease is still valid at exactly leaseUntil: with leaseUntil 1020 the task is returned
		// at 1020 and removed at 1021.
		if (task.leaseUntil() < gameTime) {
			tasksByAnthropomorph.remove(assignee);
			m_77762_();
			return Optional.empty();
		}
		return Optional.of(task);
	}

	public void renewTask(UUID assignee, long gameTime, long leaseTicks) {
		TaskRecord task = tasksByAnthropomorph.get(assignee);
		if (task == null)
			return;
		// The lease never shrinks: with leaseUntil 1500, gameTime 1100 and leaseTicks 100,
		// max(1500, 1200) keeps 1500.
		tasksByAnthropomorph.put(assignee, new TaskRecord(task.taskId(), task.assignee(), task.type(), task.dimension(), task.target(), task.createdGameTime(), Math.max(task.leaseUntil(), gameTime + Math.max(20L, leaseTicks)), task.priority()));
		m_77762_();
	}

	public void updateTaskTarget(UUID assignee, BlockPos target, long gameTime, long leaseTicks) {
		TaskRecord task = tasksByAnthropomorph.get(assignee);
		if (task == null)
			return;
		BlockPos immutableTarget = target == null ? null : target.m_7949_();
		// Extends the lease by the same rule as renewTask while swapping in the new target; type,
		// priority and task id stay the same.
		long leaseUntil = Math.max(task.leaseUntil(), gameTime + Math.max(20L, leaseTicks));
		tasksByAnthropomorph.put(assignee, new TaskRecord(task.taskId(), task.assignee(), task.type(), task.dimension(), immutableTarget, task.createdGameTime(), leaseUntil, task.priority()));
		m_77762_();
	}

	public void clearTask(UUID assignee) {
		if (tasksByAnthropomorph.remove(assignee) != null)
			m_77762_();
	}

	public boolean hasActiveTaskAt(AnthroTaskType type, ResourceLocation dimension, BlockPos target, long gameTime) {
		for (TaskRecord task : tasksByAnthropomorph.values())
			if (task.leaseUntil() >= gameTime && task.type() == type && task.dimension().equals(dimension) && target != null && target.equals(task.target()))
				return true;
		return false;
	}

	/**
	 * Unlike getTask, this leaves expired tasks in place.
	 */
	public List<TaskRecord> getActiveTasks(long gameTime) {
		List<TaskRecord> result = new ArrayList<>();
		for (TaskRecord task : tasksByAnthropomorph.values())
			if (task.leaseUntil() >= gameTime)
				result.add(task);
		return List.copyOf(result);
	}

	/**
	 * Makes a single pass over members, tasks and sites, and calls m_77762_ once at the end if
	 * anything was removed.
	 */
	public void prune(long gameTime) {
		boolean changed = false;
		boolean sitesChanged = false;
		Iterator<Map.Entry<UUID, PopulationRecord>> populationIterator = population.entrySet().iterator();
		while (populationIterator.hasNext()) {
			PopulationRecord record = populationIterator.next().getValue();
			// Alive members are kept however stale they are; only dead ones past 12000 ticks are
			// removed.
			if (!record.alive() && gameTime - record.lastSeenGameTime() > POPULATION_STALE_TICKS) {
				populationIterator.remove();
				changed = true;
			}
		}
		Iterator<Map.Entry<UUID, TaskRecord>> taskIterator = tasksByAnthropomorph.entrySet().iterator();
		while (taskIterator.hasNext())
			if (taskIterator.next().getValue().leaseUntil() < gameTime) {
				taskIterator.remove();
				changed = true;
			}
		for (Map<Long, MemorySite> sites : sitesByDimension.values()) {
			Iterator<MemorySite> siteIterator = sites.values().iterator();
			while (siteIterator.hasNext()) {
				MemorySite site = siteIterator.next();
				// Renewable and group-owned sites never expire by age.
				if (!site.renewable() && !site.anthroOwned() && gameTime - site.lastSeenGameTime() > SITE_STALE_TICKS) {
					siteIterator.remove();
					changed = true;
					sitesChanged = true;
				}
			}
		}
		if (sitesChanged)
			siteRevision++;
		if (changed)
			m_77762_();
	}

	// Drops the least valuable sites (not owned, not renewable, oldest first) once the cap is exceeded.
	private static boolean trimSites(Map<Long, MemorySite> sites) {
		// Under or at the cap nothing is removed, so this costs only a size check in the common
		// case.
		if (sites.size() <= MAX_SITES_PER_DIMENSION)
			return false;
		List<MemorySite> candidates = new ArrayList<>(sites.values());
		// Booleans sort false before true, so unowned sites come first, then non-renewable ones,
		// then the oldest by lastSeenGameTime. With 4097 sites the first 1 in that order is
		// removed.
		candidates.sort(Comparator.comparing(MemorySite::anthroOwned).thenComparing(MemorySite::renewable).thenComparingLong(MemorySite::lastSeenGameTime));
		int removeCount = sites.size() - MAX_SITES_PER_DIMENSION;
		for (int index = 0; index < removeCount; index++)
			sites.remove(candidates.get(index).pos().m_121878_());
		return removeCount > 0;
	}

	/**
	 * Site categories ranked by strength; rememberSite keeps the higher-ranked kind for a
	 * position.
	 */
	public enum SiteKind {
		VALUABLE_RESOURCE(1), RENEWABLE_RESOURCE(2), FUNCTIONAL_STATION(3), EXTERNAL_CONTAINER(4), ANTHRO_STORAGE(5);
		private final int strength;
		SiteKind(int strength) {
			this.strength = strength;
		}
		private static SiteKind stronger(SiteKind first, SiteKind second) {
			// On equal strength the first argument, the existing kind, is kept.
			return first.strength >= second.strength ? first : second;
		}
	}

	/**
	 * Last sighting of one member; alive is false after markDead.
	 */
	public record PopulationRecord(UUID entityId, ResourceLocation dimension, BlockPos lastPos, long lastSeenGameTime, int wealthScore, boolean alive) {
		private CompoundTag save() {
			CompoundTag tag = new CompoundTag();
			tag.m_128362_("Entity", entityId);
			tag.m_128359_("Dimension", dimension.toString());
			tag.m_128356_("Pos", lastPos.m_121878_());
			tag.m_128356_("LastSeen", lastSeenGameTime);
			tag.m_128405_("Wealth", wealthScore);
			tag.m_128379_("Alive", alive);
			return tag;
		}
		private static PopulationRecord load(CompoundTag tag) {
			ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
			// Unparsable dimensions fall back to the location of Level.f_46428_, as in the other
			// record loaders.
			if (dimension == null)
				dimension = Level.f_46428_.m_135782_();
			return new PopulationRecord(tag.m_128342_("Entity"), dimension, BlockPos.m_122022_(tag.m_128454_("Pos")), tag.m_128454_("LastSeen"), tag.m_128451_("Wealth"), tag.m_128471_("Alive"));
		}
	}

	/**
	 * Remembered place in one dimension; renewable and anthroOwned exempt it from age-based
	 * pruning.
	 */
	public record MemorySite(ResourceLocation dimension, BlockPos pos, SiteKind kind, long lastSeenGameTime, int estimatedValue, boolean renewable, boolean anthroOwned) {
		private CompoundTag save() {
			CompoundTag tag = new CompoundTag();
			tag.m_128359_("Dimension", dimension.toString());
			tag.m_128356_("Pos", pos.m_121878_());
			tag.m_128359_("Kind", kind.name());
			tag.m_128356_("LastSeen", lastSeenGameTime);
			tag.m_128405_("Value", estimatedValue);
			tag.m_128379_("Renewable", renewable);
			tag.m_128379_("AnthroOwned", anthroOwned);
			return tag;
		}
		private static MemorySite load(CompoundTag tag) {
			ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
			if (dimension == null)
				dimension = Level.f_46428_.m_135782_();
			SiteKind kind;
			try {
				kind = SiteKind.valueOf(tag.m_128461_("Kind"));
			} catch (IllegalArgumentException ignored) {
				kind = SiteKind.VALUABLE_RESOURCE;
			}
			return new MemorySite(dimension, BlockPos.m_122022_(tag.m_128454_("Pos")), kind, tag.m_128454_("LastSeen"), tag.m_128451_("Value"), tag.m_128471_("Renewable"), tag.m_128471_("AnthroOwned"));
		}
	}

	/**
	 * Leased assignment for one member; leaseUntil is an absolute game time compared inclusively
	 * by the queries.
	 */
	public record TaskRecord(UUID taskId, UUID assignee, AnthroTaskType type, ResourceLocation dimension, BlockPos target, long createdGameTime, long leaseUntil, int priority) {
		private CompoundTag save() {
			CompoundTag tag = new CompoundTag();
			tag.m_128362_("Task", taskId);
			tag.m_128362_("Assignee", assignee);
			tag.m_128359_("Type", type.name());
			tag.m_128359_("Dimension", dimension.toString());
			// HasTarget records whether a target exists, so load can give back null rather than a
			// position decoded from 0.
			if (target != null) {
				tag.m_128356_("Target", target.m_121878_());
				tag.m_128379_("HasTarget", true);
			}
			tag.m_128356_("Created", createdGameTime);
			tag.m_128356_("LeaseUntil", leaseUntil);
			tag.m_128405_("Priority", priority);
			return tag;
		}
		private static TaskRecord load(CompoundTag tag) {
			ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
			if (dimension == null)
				dimension = Level.f_46428_.m_135782_();
			AnthroTaskType type;
			try {
				type = AnthroTaskType.valueOf(tag.m_128461_("Type"));
			} catch (IllegalArgumentException ignored) {
				// Unknown type names load as IDLE.
				type = AnthroTaskType.IDLE;
			}
			return new TaskRecord(tag.m_128342_("Task"), tag.m_128342_("Assignee"), type, dimension, tag.m_128471_("HasTarget") ? BlockPos.m_122022_(tag.m_128454_("Target")) : null, tag.m_128454_("Created"), tag.m_128454_("LeaseUntil"), tag.m_128451_("Priority"));
		}
	}

	/** Aggregated understanding of an item, not a place in the world. */
	public record ItemKnowledgeRecord(ResourceLocation itemId, Set<ResourceLocation> recipeIds, int bestToolQuality, double bestWeaponScore, int bestFoodNutrition, boolean cookingUpgrade, boolean smithingUpgrade) {
		/**
		 * Recipes are written as a nested list of Id compounds, the same shape as the top-level
		 * LearnedRecipes list.
		 */
		private CompoundTag save() {
			CompoundTag tag = new CompoundTag();
			tag.m_128359_("Item", itemId.toString());
			tag.m_128405_("BestToolQuality", bestToolQuality);
			tag.m_128347_("BestWeaponScore", bestWeaponScore);
			tag.m_128405_("BestFoodNutrition", bestFoodNutrition);
			tag.m_128379_("CookingUpgrade", cookingUpgrade);
			tag.m_128379_("SmithingUpgrade", smithingUpgrade);
			ListTag recipes = new ListTag();
			for (ResourceLocation recipeId : recipeIds) {
				CompoundTag recipeTag = new CompoundTag();
				recipeTag.m_128359_("Id", recipeId.toString());
				recipes.add(recipeTag);
			}
			tag.m_128365_("Recipes", recipes);
			return tag;
		}
		private static ItemKnowledgeRecord load(CompoundTag tag) {
			ResourceLocation itemId = ResourceLocation.m_135820_(tag.m_128461_("Item"));
			if (itemId == null)
				itemId = new ResourceLocation("minecraft", "air");
			Set<ResourceLocation> recipes = new HashSet<>();
			ListTag recipeList = tag.m_128437_("Recipes", 10);
			for (Tag element : recipeList) {
				ResourceLocation recipeId = ResourceLocation.m_135820_(((CompoundTag) element).m_128461_("Id"));
				if (recipeId != null)
					recipes.add(recipeId);
			}
			return new ItemKnowledgeRecord(itemId, Set.copyOf(recipes), tag.m_128451_("BestToolQuality"), tag.m_128459_("BestWeaponScore"), tag.m_128451_("BestFoodNutrition"), tag.m_128471_("CookingUpgrade"), tag.m_128471_("SmithingUpgrade"));
		}
	}

	/**
	 * Base state; expansionLevel is kept within 0 to 3, and usable gates scoring, primary fallback
	 * and nearest-base searches.
	 */
	public record BaseRecord(UUID id, ResourceLocation dimension, BlockPos center, long createdGameTime, long lastValidatedGameTime, int valueScore, int expansionLevel, boolean usable) {
		private CompoundTag save() {
			CompoundTag tag = new CompoundTag();
			tag.m_128362_("Id", id);
			tag.m_128359_("Dimension", dimension.toString());
			tag.m_128356_("Center", center.m_121878_());
			tag.m_128356_("Created", createdGameTime);
			tag.m_128356_("Validated", lastValidatedGameTime);
			tag.m_128405_("Value", valueScore);
			tag.m_128405_("ExpansionLevel", expansionLevel);
			tag.m_128379_("Usable", usable);
			return tag;
		}
		private static BaseRecord load(CompoundTag tag) {
			ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
			if (dimension == null)
				dimension = Level.f_46428_.m_135782_();
			// Clamps the saved expansion level to 0..3, matching the cap in advanceBaseExpansion.
			return new BaseRecord(tag.m_128342_("Id"), dimension, BlockPos.m_122022_(tag.m_128454_("Center")), tag.m_128454_("Created"), tag.m_128454_("Validated"), tag.m_128451_("Value"), Math.max(0, Math.min(3, tag.m_128451_("ExpansionLevel"))), tag.m_128471_("Usable"));
		}
	}
}
