/*
 * Drives server-side work assignment for anthropomorph entities. On a fixed schedule it learns how
 * long past assignments really took, releases stalled or invalid tasks, and refreshes
 * per-dimension caches of remembered resource sites, crafting tables, storage contents and
 * progression plans. It then scores work proposals for each idle worker and assigns the best one
 * through AnthroMind. A proposal's score is its success gain divided by estimated ticks scaled by
 * a learned duration multiplier, and a ready field craft displaces every other proposal. All
 * mutable state lives in one RuntimeState per server, which tick creates and refreshes,
 * reportTaskProgress and reportTaskFailure write into, and the query methods read, giving empty or
 * default answers while it does not exist.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class AnthroProgressionManager {

	/**
	 * The director runs when game time modulo (DIRECTOR_INTERVAL × serverWorkScale) equals
	 * DIRECTOR_PHASE: with a scale of 1 that is ticks 5, 25, 45 and so on, with a scale of 2 ticks
	 * 5, 45, 85. Stall and unclaimed-task timeouts are only checked on those ticks, so they fire
	 * up to one interval late.
	 */
	private static final int DIRECTOR_INTERVAL = 20;
	private static final int DIRECTOR_PHASE = 5;
	/**
	 * Minimum ticks between catalog rebuilds after the site revision changes;
	 * preemptSlowerWorkForProgression also uses it as the recent-progress window and, doubled to
	 * 200, as the minimum age before a loot task is dropped.
	 */
	private static final int CATALOG_REFRESH_INTERVAL = 100;
	/**
	 * After sorting by access cost, at most this many sites per predicted drop item are kept in
	 * one dimension's catalog.
	 */
	private static final int MAX_CATALOG_SITES_PER_DROP = 16;
	/**
	 * Search radius for both gather candidates and secret loot targets; resource candidates
	 * compare squared distance against 65536.
	 */
	private static final double RESOURCE_DISTANCE = 256.0;
	/**
	 * How long one entity is kept off a failed task, against the shorter window in which any
	 * worker is kept off a failed loot container.
	 */
	private static final long FAILED_TASK_COOLDOWN = 600L;
	private static final long FAILED_WORLD_TARGET_COOLDOWN = 200L;
	/**
	 * Passed to hasRecentAnthroTaskExecutor as the allowed pulse age; a task without a recent
	 * pulse starts the UNCLAIMED_TASK_TIMEOUT clock.
	 */
	private static final int EXECUTOR_PULSE_MAX_AGE = 30;
	private static final long UNCLAIMED_TASK_TIMEOUT = 60L;
	/**
	 * Floor for every duration estimate and divisor, so a near-zero estimate cannot produce an
	 * unbounded utility or duration ratio.
	 */
	private static final double MIN_ESTIMATED_TICKS = 8.0;
	private static final double WALK_TICKS_PER_BLOCK = 4.5;
	private static final double CRAFT_STEP_TICKS = 10.0;
	/**
	 * Used when the entity's mining estimate for a block is not finite or not positive, both for
	 * corridor digging and for breaking the target itself.
	 */
	private static final double UNKNOWN_TUNNEL_BREAK_TICKS = 45.0;
	private static final double EXPECTED_FUTURE_MINING_BLOCKS = 24.0;
	private static final int STORAGE_SEED_REFRESH_INTERVAL = 100;
	/**
	 * Weak keys let a server's RuntimeState be dropped once the server object is unreachable;
	 * clear removes it explicitly.
	 */
	private static final Map<MinecraftServer, RuntimeState> RUNTIME = new WeakHashMap<>();

	private AnthroProgressionManager() {
	}

	/**
	 * Runs one director pass. The order matters: learning from finished work, cooldown expiry and
	 * task release come first so that freed workers count as idle; catalogs, storage seeds and
	 * strategies are refreshed before proposals read them; reservations from existing tasks are
	 * collected before any new assignment.
	 */
	public static void tick(MinecraftServer server) {
		if (server == null)
			return;
		long gameTime = server.m_129783_().m_46467_();
		// With a scale of 3 the interval becomes 60, so the pass runs at ticks 5, 65, 125.
		int directorInterval = DIRECTOR_INTERVAL * AnthropomorphPerformance.serverWorkScale(server);
		if (Math.floorMod(gameTime, directorInterval) != DIRECTOR_PHASE)
			return;

		List<AnthropomorphEntity> population = getLoadedAnthropomorphs(server);
		// With no loaded workers the productivity score is reset and the pass ends before any
		// RuntimeState is created or touched.
		if (population.isEmpty()) {
			AnthroMindData.get(server.m_129783_()).setProductivityScore(0);
			return;
		}
		AnthroMindData data = AnthroMindData.get(server.m_129783_());
		// mindData is stored on the runtime so the multiplier lookups in learnFinishedAssignments
		// and utilityPerTick can read and persist learned values.
		RuntimeState runtime = RUNTIME.computeIfAbsent(server, ignored -> new RuntimeState());
		runtime.mindData = data;
		// Craft readiness is cached for one director tick only.
		runtime.craftReadiness.clear();
		// Runs first so the samples recorded on the previous director pass are compared with each
		// worker's current task before anything below clears or replaces tasks.
		learnFinishedAssignments(population, runtime, gameTime);
		// Entity cooldowns whose retry time has arrived are purged; isTaskCoolingDown applies the
		// same comparison, so an unpurged entry would still read as expired.
		runtime.failedTasks.entrySet().removeIf(entry -> entry.getValue().retryAfterGameTime() <= gameTime);
		// World targets get a much shorter retry window than full task failures.
		runtime.failedWorldTargets.entrySet().removeIf(entry -> entry.getValue() <= gameTime);
		retireInvalidGatherTasks(data, population);
		releaseStalledTasks(data, population, runtime, gameTime);

		long siteRevision = data.getSiteRevision();
		// Catalogs are rebuilt when none exist, or when the site revision changed and at least 100
		// ticks passed since the last rebuild; a revision change at tick 105 after a rebuild at 45
		// waits until the pass at 145. The table catalog is rebuilt at the same moment and
		// replaces tables added by rememberCraftingTable.
		if (runtime.resourceCatalogs.isEmpty()
				|| (siteRevision != runtime.catalogSiteRevision
				&& gameTime - runtime.lastCatalogRefresh >= CATALOG_REFRESH_INTERVAL)) {
			runtime.resourceCatalogs = buildResourceCatalogs(server, data, population);
			runtime.craftingTables = buildCraftingTableCatalog(server, data);
			runtime.catalogSiteRevision = siteRevision;
			runtime.lastCatalogRefresh = gameTime;
		}
		Map<ResourceLocation, List<KnownResource>> resourceCatalogs = runtime.resourceCatalogs;
		// Storage seeds feed the strategies, and the strategies feed desired items, preemption and
		// proposals, so these calls must keep this order.
		refreshStorageSeeds(server, data, runtime, gameTime);
		refreshDimensionStrategies(server, resourceCatalogs, population, runtime);
		runtime.desiredResourceItems = buildDesiredResourceItems(server, population, runtime);
		preemptSlowerWorkForProgression(population, runtime, gameTime);
		synchronizeExternalAssignments(population, runtime, gameTime);

		// Targets already held by active tasks are reserved so no second worker is sent to the
		// same block or container in this pass.
		Set<LongTarget> reservedTargets = new HashSet<>();
		Map<ResourceWorkKey, Integer> gatherCounts = new HashMap<>();
		for (AnthroMindData.TaskRecord task : data.getActiveTasks(gameTime)) {
			if (task.target() != null)
				reservedTargets.add(new LongTarget(task.dimension(), task.target().m_121878_()));
			if ((task.type() == AnthroTaskType.GATHER_RESOURCE || task.type() == AnthroTaskType.GATHER_FOOD)
					&& task.target() != null) {
				// Gather tasks are counted under the drop predicted from the block now at their
				// target, so a target whose block changed is counted under its new drop or not at
				// all.
				ResourceLocation dropId = liveDropId(server, task.dimension(), task.target());
				if (dropId != null)
					gatherCounts.merge(new ResourceWorkKey(task.dimension(), dropId), 1, Integer::sum);
			}
		}

		// Live idle workers are served weakest tool quality first, with UUID as a stable
		// tie-break, so they get first pick of unreserved targets.
		List<AnthropomorphEntity> idle = population.stream()
				.filter(entity -> entity.m_6084_() && AnthroMind.getCurrentTask(entity).isEmpty())
				.sorted(Comparator
						.<AnthropomorphEntity>comparingInt(AnthropomorphEntity::getBestAnthroToolQuality)
						.thenComparing(Entity::m_20148_))
				.toList();
		for (AnthropomorphEntity entity : idle) {
			if (!(entity.m_9236_() instanceof ServerLevel level))
				continue;
			// Workers held back for base or economy duties stay idle here and receive no proposal.
			if (AnthroBaseManager.shouldReserveIdleWorkerForBase(entity))
				continue;
			if (AnthroBaseManager.shouldReserveIdleWorkerForEconomy(entity))
				continue;

			List<Proposal> proposals = proposalsFor(entity, level, data, gameTime, reservedTargets,
					gatherCounts, resourceCatalogs.getOrDefault(level.m_46472_().m_135782_(), List.of()),
					runtime.resourceHistory.get(entity.m_20148_()),
					runtime.dimensionStrategies.getOrDefault(level.m_46472_().m_135782_(), DimensionStrategy.NONE),
					runtime);
			if (proposals.isEmpty())
				continue;
			// Highest score wins; on equal scores the proposal with fewer estimated ticks wins
			// because the tie comparator uses the negated estimate.
			Proposal chosen = proposals.stream()
					.max(Comparator.comparingDouble(Proposal::score)
							.thenComparingDouble(proposal -> -proposal.estimatedTicks))
					.orElse(null);
			if (chosen == null)
				continue;
			AnthroMindData.TaskRecord assigned = AnthroMind.assignTask(
					entity, chosen.type, chosen.target, chosen.leaseTicks, chosen.priority);
			// Only field-craft proposals carry a craft target; any other choice erases a target
			// left from earlier work so craftTargetFor stops reporting it.
			if (chosen.craftTarget != null)
				runtime.craftTargets.put(entity.m_20148_(), chosen.craftTarget);
			else
				runtime.craftTargets.remove(entity.m_20148_());
			// Keep only the latest assignment so memory is bounded by worker count.
			runtime.assignments.put(entity.m_20148_(), new AssignmentSample(
					assigned.taskId(), workSignature(chosen), gameTime,
					Math.max(MIN_ESTIMATED_TICKS, chosen.estimatedTicks), chosen.successGain,
					entity.getAnthroWealthScore(level), entity.getBestAnthroHarvestTier(),
					entity.getBestAnthroToolQuality(), chosen.target));
			// The chosen target and drop are added to this pass's reservations and counts at once,
			// so later idle workers see it as taken and get a lower utility for the same drop.
			if (chosen.target != null)
				reservedTargets.add(new LongTarget(level.m_46472_().m_135782_(), chosen.target.m_121878_()));
			if (chosen.dropId != null) {
				gatherCounts.merge(new ResourceWorkKey(level.m_46472_().m_135782_(), chosen.dropId), 1,
						Integer::sum);
				ResourceHistory old = runtime.resourceHistory.get(entity.m_20148_());
				// Counts back-to-back assignments to one drop: a worker given the same drop id
				// three passes in a row holds a count of 3, and any other drop restarts at 1.
				int repeated = old != null && chosen.dropId.equals(old.dropId)
						? old.consecutiveAssignments + 1 : 1;
				runtime.resourceHistory.put(entity.m_20148_(), new ResourceHistory(chosen.dropId, repeated));
			} else {
				runtime.resourceHistory.remove(entity.m_20148_());
			}
		}
		// Scored over the samples now in assignments, which includes the ones just recorded.
		updateProductivityScore(data, runtime, population.size());
	}

	/**
	 * Turns each finished assignment into a duration ratio and blends it into the multiplier for
	 * its work signature, both in memory and through AnthroMindData. A sample is finished when its
	 * worker's current task id no longer matches.
	 */
	private static void learnFinishedAssignments(List<AnthropomorphEntity> population, RuntimeState runtime,
			long gameTime) {
		Map<UUID, AnthropomorphEntity> byId = new HashMap<>();
		for (AnthropomorphEntity entity : population)
			byId.put(entity.m_20148_(), entity);
		for (Map.Entry<UUID, AssignmentSample> entry : new ArrayList<>(runtime.assignments.entrySet())) {
			AnthropomorphEntity entity = byId.get(entry.getKey());
			AssignmentSample sample = entry.getValue();
			// A worker that is no longer loaded loses its sample without contributing to learning.
			if (entity == null) {
				runtime.assignments.remove(entry.getKey());
				continue;
			}
			Optional<AnthroMindData.TaskRecord> current = AnthroMind.getCurrentTask(entity);
			if (current.isPresent() && current.get().taskId().equals(sample.taskId))
				continue;
			double actualTicks = Math.max(MIN_ESTIMATED_TICKS, gameTime - sample.startedGameTime);
			// Progress means higher wealth, harvest tier or tool quality than when the task
			// started, or that the block at the loaded former target now satisfies m_60795_.
			boolean madeProgress = entity.getAnthroWealthScore((ServerLevel)entity.m_9236_()) > sample.initialWealth
					|| entity.getBestAnthroHarvestTier() > sample.initialHarvestTier
					|| entity.getBestAnthroToolQuality() > sample.initialToolQuality
					|| (sample.target != null
					&& entity.m_9236_() instanceof ServerLevel level
					&& (level.m_46749_(sample.target) && level.m_8055_(sample.target).m_60795_()));
			// Example: predicted 100 ticks, actual 300 gives ratio 3.0; actual 20 without progress
			// becomes 1.25 instead of 0.2. The result is then clamped to 0.5–4.0.
			double ratio = actualTicks / sample.predictedTicks;
			if (!madeProgress)
				ratio = Math.max(1.25, ratio);
			ratio = Math.max(0.5, Math.min(4.0, ratio));
			// The first use of a signature loads the persisted multiplier, or 1.0 when no mindData
			// is set.
			double old = runtime.durationMultipliers.computeIfAbsent(sample.signature, key ->
					runtime.mindData == null
							? 1.0
							: runtime.mindData.getTaskDurationMultiplier(key.storageKey())
			);
			// Exponential moving average: starting at 1.0, a ratio of 3.0 gives 1.5, and a further
			// ratio of 3.0 gives 1.875.
			double learned = old * 0.75 + ratio * 0.25;
			runtime.durationMultipliers.put(sample.signature, learned);
			if (runtime.mindData != null)
				runtime.mindData.learnTaskDurationMultiplier(sample.signature.storageKey(), learned);
			runtime.assignments.remove(entry.getKey());
			// A worker that is now field crafting keeps its craft target.
			if (!current.isEmpty() && current.get().type() == AnthroTaskType.FIELD_CRAFT)
				continue;
			// Craft targets are kept only for workers now doing a field craft; every other
			// finished worker loses theirs.
			runtime.craftTargets.remove(entry.getKey());
		}
	}

	/**
	 * Throughput is the sum of successGain / max(8, predictedTicks × multiplier) over current
	 * samples, scaled by 8 and capped at 40 per worker. One sample with gain 350, 100 ticks and
	 * multiplier 1.0 gives 3.5 → 28, under a cap of 40 for one worker.
	 */
	private static void updateProductivityScore(AnthroMindData data, RuntimeState runtime, int populationSize) {
		double throughput = 0.0;
		for (AssignmentSample sample : runtime.assignments.values()) {
			double multiplier = runtime.durationMultipliers.getOrDefault(sample.signature, 1.0);
			throughput += sample.successGain / Math.max(MIN_ESTIMATED_TICKS, sample.predictedTicks * multiplier);
		}
		data.setProductivityScore(Math.min(Math.max(0, populationSize) * 40, (int) Math.round(throughput * 8.0)));
	}

	/**
	 * Records a sample for each worker whose task was assigned outside this director, so its
	 * duration is learned and its gain counted in the productivity score.
	 */
	private static void synchronizeExternalAssignments(List<AnthropomorphEntity> population, RuntimeState runtime,
			long gameTime) {
		for (AnthropomorphEntity entity : population) {
			if (!(entity.m_9236_() instanceof ServerLevel level)
					|| runtime.assignments.containsKey(entity.m_20148_()))
				continue;
			Optional<AnthroMindData.TaskRecord> optional = AnthroMind.getCurrentTask(entity);
			if (optional.isEmpty())
				continue;
			AnthroMindData.TaskRecord task = optional.get();
			// The subject defaults to the task type under the thedulling namespace, such as
			// thedulling:deposit; loaded gather targets use the predicted drop's item id so they
			// share signatures with director-made gather work.
			ResourceLocation subject = new ResourceLocation("thedulling", task.type().name().toLowerCase(Locale.ROOT));
			if ((task.type() == AnthroTaskType.GATHER_RESOURCE
					|| task.type() == AnthroTaskType.GATHER_FOOD)
					&& task.target() != null
					&& level.m_46749_(task.target())) {
				AnthroResourceIndex.ResourcePrediction prediction = AnthroResourceIndex.predictResource(level, task.target());
				ResourceLocation drop = prediction.predictedDrop().m_41619_()
						? null
						: ForgeRegistries.ITEMS.getKey(prediction.predictedDrop().m_41720_());
				if (drop != null)
					subject = drop;
			}
			// Targetless tasks are estimated at half their stall timeout, so a CRAFT task is
			// estimated at 150 ticks; targeted tasks use the access estimate, with no block
			// breaking counted when the target is not loaded.
			double estimatedTicks = task.target() == null
					? Math.max(MIN_ESTIMATED_TICKS, stallTimeout(task.type()) * 0.5)
					: estimateAccessTicks(entity, level, task.target(),
					level.m_46749_(task.target()) ? level.m_8055_(task.target()) : null, 0);
			// Fixed gains per task type stand in for the proposal gains that director-made samples
			// carry.
			double gain = switch (task.type()) {
				case GATHER_RESOURCE, GATHER_FOOD -> 350.0;
				case LOOT_CONTAINER, DEPOSIT, WITHDRAW -> 500.0;
				case CRAFT, FIELD_CRAFT, SMELT, SMITH -> 800.0;
				case ESTABLISH_BASE, EXPAND_BASE -> 1500.0;
				default -> 100.0;
			};
			runtime.assignments.put(entity.m_20148_(), new AssignmentSample(
					task.taskId(), new WorkSignature(task.type(), subject), gameTime,
					estimatedTicks, gain, entity.getAnthroWealthScore(level),
					entity.getBestAnthroHarvestTier(), entity.getBestAnthroToolQuality(), task.target()));
		}
	}

	/**
	 * Frees workers whose progression craft has become ready so they can be reassigned in this
	 * same pass. Gather tasks are left alone, scouting is dropped at once, and looting is dropped
	 * only after 200 ticks of assignment without progress in the last 100 ticks.
	 */
	private static void preemptSlowerWorkForProgression(List<AnthropomorphEntity> population, RuntimeState runtime,
			long gameTime) {
		for (AnthropomorphEntity entity : population) {
			if (!(entity.m_9236_() instanceof ServerLevel level))
				continue;
			Optional<AnthroMindData.TaskRecord> optional = AnthroMind.getCurrentTask(entity);
			if (optional.isEmpty())
				continue;
			AnthroMindData.TaskRecord task = optional.get();
			if (task.type() != AnthroTaskType.GATHER_RESOURCE
					&& task.type() != AnthroTaskType.GATHER_FOOD
					&& task.type() != AnthroTaskType.LOOT_CONTAINER
					&& task.type() != AnthroTaskType.SCOUT_RESOURCE)
				continue;
			DimensionStrategy strategy = runtime.dimensionStrategies.getOrDefault(
					level.m_46472_().m_135782_(), DimensionStrategy.NONE);
			ProgressionObjective objective = progressionObjective(entity, strategy);
			// Readiness is cached per worker for this pass, so proposalsFor reuses the result
			// computed here.
			if (objective == null || !assessCraftReadiness(entity, level, objective, runtime).ready())
				continue;
			if (task.type() == AnthroTaskType.GATHER_RESOURCE || task.type() == AnthroTaskType.GATHER_FOOD)
				continue;
			if (task.type() == AnthroTaskType.SCOUT_RESOURCE) {
				clearTaskAndNavigation(entity);
				continue;
			}
			AssignmentSample assignment = runtime.assignments.get(entity.m_20148_());
			TaskWatch watch = runtime.watches.get(entity.m_20148_());
			// A loot task without a recorded sample has age 0 and is therefore never dropped here.
			long assignmentAge = assignment == null ? 0L : gameTime - assignment.startedGameTime();
			boolean recentProgress = watch != null
					&& gameTime - watch.lastProgressTime() < CATALOG_REFRESH_INTERVAL;
			if (task.type() == AnthroTaskType.LOOT_CONTAINER
					&& assignmentAge >= CATALOG_REFRESH_INTERVAL * 2L
					&& !recentProgress) {
				clearTaskAndNavigation(entity);
			}
		}
	}

	/**
	 * The subject is the craft target if present, else the drop id, else the task type under the
	 * thedulling namespace; it keys both learned multipliers and their persisted storage key.
	 */
	private static WorkSignature workSignature(Proposal proposal) {
		ResourceLocation subject = proposal.craftTarget != null ? itemId(proposal.craftTarget)
				: proposal.dropId != null ? proposal.dropId
				: new ResourceLocation("thedulling", proposal.type.name().toLowerCase(Locale.ROOT));
		return new WorkSignature(proposal.type, subject);
	}

	public static void clear(MinecraftServer server) {
		if (server != null)
			RUNTIME.remove(server);
	}

	/**
	 * Adds a table position to this dimension's list unless an equal position is already present,
	 * replacing the list with an immutable copy; the next catalog rebuild overwrites the list with
	 * tables found in memory sites.
	 */
	public static void rememberCraftingTable(ServerLevel level, BlockPos pos) {
		if (level == null || pos == null)
			return;
		RuntimeState runtime = RUNTIME.computeIfAbsent(level.m_7654_(), ignored -> new RuntimeState());
		ResourceLocation dimension = level.m_46472_().m_135782_();
		List<BlockPos> old = runtime.craftingTables.getOrDefault(dimension, List.of());
		for (BlockPos known : old) {
			if (known.equals(pos))
				return;
		}
		List<BlockPos> updated = new ArrayList<>(old);
		updated.add(pos.m_7949_());
		runtime.craftingTables.put(dimension, List.copyOf(updated));
	}

	/**
	 * Records progress on the entity's current task and restarts its stall watch.
	 */
	public static void reportTaskProgress(AnthropomorphEntity entity) {
		// The new watch restarts the stall clock at the current game time and takes the current
		// distance as the best one, so later movement is measured from here.
		if (entity == null || !(entity.m_9236_() instanceof ServerLevel level))
			return;
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(entity);
		if (task.isEmpty())
			return;
		entity.noteAnthroTaskProgress();
		RuntimeState runtime = RUNTIME.computeIfAbsent(level.m_7654_(), ignored -> new RuntimeState());
		runtime.watches.put(entity.m_20148_(), new TaskWatch(task.get().taskId(),
				taskTargetKey(task.get()),
				distanceToTaskTarget(entity, task.get()),
				entity.getAnthroWealthScore(level), level.m_46467_()));
	}

	/**
	 * failedTasks holds one entry per entity, so a new failure replaces the previous one and only
	 * the latest failed task is cooled down. A null target is stored as Long.MIN_VALUE.
	 */
	public static void reportTaskFailure(AnthropomorphEntity entity, AnthroMindData.TaskRecord task) {
		if (entity == null || task == null || !(entity.m_9236_() instanceof ServerLevel level))
			return;
		RuntimeState runtime = RUNTIME.computeIfAbsent(level.m_7654_(), ignored -> new RuntimeState());
		// The failed task is withheld from this entity for a while; a failed container
		// is also withheld from every worker for a shorter time.
		runtime.failedTasks.put(entity.m_20148_(), new FailedTask(
				task.type(), task.dimension(),
				task.target() == null ? Long.MIN_VALUE : task.target().m_121878_(),
				level.m_46467_() + FAILED_TASK_COOLDOWN));
		if (task.type() == AnthroTaskType.LOOT_CONTAINER && task.target() != null) {
			runtime.failedWorldTargets.put(
					new LongTarget(task.dimension(), task.target().m_121878_()),
					level.m_46467_() + FAILED_WORLD_TARGET_COOLDOWN);
		}
	}

	public static void reportScoutFinished(AnthropomorphEntity entity) {
		// Intentionally no learned exploration history.
	}

	/**
	 * Returns the item stored when a field craft was assigned, or empty before any RuntimeState
	 * exists for the server.
	 */
	public static Optional<Item> craftTargetFor(AnthropomorphEntity entity) {
		if (entity == null || !(entity.m_9236_() instanceof ServerLevel level)) return Optional.empty();
		RuntimeState runtime = RUNTIME.get(level.m_7654_());
		return runtime == null ? Optional.empty() : Optional.ofNullable(runtime.craftTargets.get(entity.m_20148_()));
	}

	/**
	 * True while this entity still has a progression objective in its dimension.
	 */
	public static boolean hasUnfinishedProgressionObjective(AnthropomorphEntity entity) {
		// Returns false until a RuntimeState exists; before the first strategy is built the NONE
		// strategy is used.
		if (entity == null || !(entity.m_9236_() instanceof ServerLevel level))
			return false;
		RuntimeState runtime = RUNTIME.get(level.m_7654_());
		if (runtime == null)
			return false;
		DimensionStrategy strategy = runtime.dimensionStrategies.getOrDefault(
				level.m_46472_().m_135782_(), DimensionStrategy.NONE);
		return progressionObjective(entity, strategy) != null;
	}

	/** The item the worker is actively trying to make progress toward, if one exists. */
	public static Optional<Item> progressionObjectiveTargetFor(AnthropomorphEntity entity) {
		// Reads the same objective as proposalsFor, mining stage first and weapon stage otherwise.
		if (entity == null || !(entity.m_9236_() instanceof ServerLevel level)) return Optional.empty();
		RuntimeState runtime = RUNTIME.get(level.m_7654_());
		if (runtime == null) return Optional.empty();
		ProgressionObjective objective = progressionObjective(entity, runtime.dimensionStrategies.getOrDefault(
				level.m_46472_().m_135782_(), DimensionStrategy.NONE));
		return objective == null ? Optional.empty() : Optional.of(objective.targetItem());
	}

	/**
	 * Returns whether the entity's most recent failure of this task type is still cooling down.
	 * Position-sensitive task types only match the exact failed target.
	 */
	public static boolean isTaskCoolingDown(AnthropomorphEntity entity, AnthroTaskType type,
			ResourceLocation dimension, BlockPos target) {
		// Example: after a GATHER_RESOURCE failure at one position, a query for another position
		// returns false while one for the same position returns true until retry time; a failed
		// FIELD_CRAFT blocks all field crafts in that dimension, since it is not
		// position-sensitive. A null target never matches a position-sensitive failure.
		if (entity == null || type == null || dimension == null || !(entity.m_9236_() instanceof ServerLevel level))
			return false;
		RuntimeState runtime = RUNTIME.get(level.m_7654_());
		if (runtime == null)
			return false;
		FailedTask failed = runtime.failedTasks.get(entity.m_20148_());
		if (failed == null || failed.retryAfterGameTime() <= level.m_46467_())
			return false;
		if (failed.type() != type || !failed.dimension().equals(dimension))
			return false;
		boolean positionSensitive = type == AnthroTaskType.GATHER_RESOURCE
				|| type == AnthroTaskType.GATHER_FOOD
				|| type == AnthroTaskType.LOOT_CONTAINER
				|| type == AnthroTaskType.SCOUT_RESOURCE;
		return !positionSensitive || (target != null && failed.targetPos() == target.m_121878_());
	}

	/**
	 * Only loot containers carry a world-wide cooldown; any other type, or a null level or target,
	 * returns false.
	 */
	private static boolean isWorldTargetCoolingDown(ServerLevel level, AnthroTaskType type, BlockPos target) {
		if (level == null
				|| type != AnthroTaskType.LOOT_CONTAINER
				|| target == null) {
			return false;
		}
		RuntimeState runtime = RUNTIME.get(level.m_7654_());
		if (runtime == null) {
			return false;
		}
		Long retryAfter = runtime.failedWorldTargets.get(
				new LongTarget(level.m_46472_().m_135782_(), target.m_121878_()));
		return retryAfter != null && retryAfter > level.m_46467_();
	}

	/**
	 * A mining stage is preferred; without one, a weapon stage keeps the worker's current tier and
	 * pickaxe quality as its targets, so progressionGain credits it only for the weapon score gap
	 * and faster mining. Returns null when neither plan has a next stage.
	 */
	private static ProgressionObjective progressionObjective(AnthropomorphEntity entity, DimensionStrategy strategy) {
		if (entity == null || strategy == null) return null;
		AnthroRecipeKnowledge.ProgressionStage mining = strategy.plan.nextStageToward(
				entity.getBestAnthroHarvestTier(), entity.getBestAnthroProgressionPickaxeQuality(),
				strategy.plan.maximumHarvestTier(), strategy.plan.maximumToolQuality());
		if (mining != null) {
			return new ProgressionObjective(
					mining.targetPickaxe(), mining.requiredRawItems(), mining.toHarvestTier(),
					mining.toToolQuality(), 0.0);
		}
		AnthroRecipeKnowledge.WeaponUpgrade weapon = strategy.weaponPlan.nextStageToward(entity.getBestAnthroWeaponScore());
		return weapon == null ? null : new ProgressionObjective(
				weapon.targetWeapon(), weapon.requiredRawItems(),
				entity.getBestAnthroHarvestTier(), entity.getBestAnthroProgressionPickaxeQuality(),
				weapon.weaponScore());
	}

	/**
	 * Results are cached per worker until the map is cleared at the start of the next pass, and
	 * reused only while the objective item is the same. Crafting without a table is ready at once;
	 * otherwise readiness needs a known table within 48 blocks, or a target that needs a table and
	 * the Blocks.f_50091_ item in hand or craftable.
	 */
	private static CraftReadiness assessCraftReadiness(AnthropomorphEntity entity, ServerLevel level,
			ProgressionObjective objective, RuntimeState runtime) {
		if (entity == null || level == null || objective == null)
			return CraftReadiness.NONE;
		CraftReadiness cached = runtime.craftReadiness.get(entity.m_20148_());
		if (cached != null && cached.target() == objective.targetItem())
			return cached;
		boolean withoutTable = entity.canAnthroCraftTowardProgressionTarget(level, objective.targetItem(), false);
		if (withoutTable) {
			CraftReadiness result = new CraftReadiness(objective.targetItem(), true, true);
			runtime.craftReadiness.put(entity.m_20148_(), result);
			return result;
		}
		boolean withTable = entity.canAnthroCraftTowardProgressionTarget(level, objective.targetItem(), true);
		boolean ready = false;
		if (withTable) {
			boolean targetNeedsTable = entity.anthroProgressionTargetRequiresTable(level, objective.targetItem());
			boolean hasKnownTable = hasKnownCraftingTable(entity, level, runtime);
			boolean canEstablishTable = targetNeedsTable
					&& (entity.containsAnthroItem(Blocks.f_50091_.m_5456_())
					|| entity.canCraftSpecificAnthroItem(level, Blocks.f_50091_.m_5456_()));
			ready = hasKnownTable || canEstablishTable;
		}
		CraftReadiness result = new CraftReadiness(objective.targetItem(), false, ready);
		runtime.craftReadiness.put(entity.m_20148_(), result);
		return result;
	}

	/**
	 * A ready field craft not on cooldown returns as the only proposal. Otherwise up to eight
	 * gather proposals (with an objective), at most one loot proposal, and a scout proposal only
	 * when nothing else was found are collected.
	 */
	private static List<Proposal> proposalsFor(AnthropomorphEntity entity, ServerLevel level, AnthroMindData data,
			long gameTime, Set<LongTarget> reservedTargets, Map<ResourceWorkKey, Integer> gatherCounts,
			List<KnownResource> knownResources, ResourceHistory resourceHistory, DimensionStrategy strategy,
			RuntimeState runtime) {
		List<Proposal> result = new ArrayList<>();
		ProgressionObjective objective = progressionObjective(entity, strategy);
		CraftReadiness craftReadiness = assessCraftReadiness(entity, level, objective, runtime);
		boolean canCraftWithoutTable = craftReadiness.withoutTable();
		boolean fieldCraftReady = craftReadiness.ready();

		// A ready field craft outranks every other proposal.
		if (objective != null && fieldCraftReady
				&& !isTaskCoolingDown(entity, AnthroTaskType.FIELD_CRAFT, level.m_46472_().m_135782_(), null)) {
			// Without a table the craft is estimated at 12 ticks against 80 with one, and the
			// extra 600 gain keeps this proposal's score high.
			double expectedTicks = canCraftWithoutTable ? 12.0 : 80.0;
			double successGain = progressionGain(entity, objective) + 600.0;
			WorkSignature signature = new WorkSignature(AnthroTaskType.FIELD_CRAFT,
					itemId(objective.targetItem()));
			return List.of(new Proposal(
					AnthroTaskType.FIELD_CRAFT, null, 400L, 85,
					utilityPerTick(successGain, expectedTicks, 0, runtime, signature),
					null, false, expectedTicks, successGain, objective.targetItem()));
		}
		if (objective != null) {
			List<ResourceProposal> resources = resourceProposals(entity, level, knownResources,
					reservedTargets, resourceHistory, objective, runtime);
			for (ResourceProposal resource : resources) {
				ResourceWorkKey workKey = new ResourceWorkKey(level.m_46472_().m_135782_(), resource.dropId);
				int existingWorkers = gatherCounts.getOrDefault(workKey, 0);
				boolean duplicate = existingWorkers > 0;
				WorkSignature signature = new WorkSignature(AnthroTaskType.GATHER_RESOURCE, resource.dropId);
				// Utility drops with workers already on the same drop: with two existing workers
				// the factor is 1/1.9.
				result.add(new Proposal(AnthroTaskType.GATHER_RESOURCE, resource.pos, 600L, 75,
						utilityPerTick(resource.successGain, resource.estimatedTicks,
								existingWorkers, runtime, signature),
						resource.dropId, duplicate, resource.estimatedTicks, resource.successGain, null));
			}
		}

		AnthroMind.findSecretLootTarget(entity, RESOURCE_DISTANCE)
				.filter(site -> !reservedTargets.contains(
						new LongTarget(level.m_46472_().m_135782_(), site.pos().m_121878_())))
				.filter(site -> !isTaskCoolingDown(entity, AnthroTaskType.LOOT_CONTAINER,
						level.m_46472_().m_135782_(), site.pos()))
				.filter(site -> !isWorldTargetCoolingDown(level, AnthroTaskType.LOOT_CONTAINER, site.pos()))
				.ifPresent(site -> {
			// Looting adds a flat 40 ticks to reaching the container, and the gain is six times
			// the site's estimated value but at least 80; priority is 72 when an objective exists,
			// 55 otherwise.
			double expectedTicks = estimateAccessTicks(entity, level, site.pos(), null, 0) + 40.0;
			double successGain = Math.max(80.0, site.estimatedValue() * 6.0);
			WorkSignature signature = new WorkSignature(AnthroTaskType.LOOT_CONTAINER,
					new ResourceLocation("thedulling", "container_loot"));
			result.add(new Proposal(AnthroTaskType.LOOT_CONTAINER, site.pos(), 600L,
					objective == null ? 55 : 72,
					utilityPerTick(successGain, expectedTicks, 0, runtime, signature),
					null, false, expectedTicks, successGain, null));
		});
		// Scouting needs a tool quality above 0 and scores only 0.001, so it is chosen only when
		// it is the sole proposal.
		if (result.isEmpty() && entity.getBestAnthroToolQuality() > 0 && canAssignScout(entity, gameTime)) {
			BlockPos scout = chooseScoutTarget(entity, level, reservedTargets);
			if (scout != null)
				result.add(new Proposal(AnthroTaskType.SCOUT_RESOURCE, scout, 180L, 20, 0.001,
						null, false, 180.0, 0.1, null));
		}
		return result;
	}

	/**
	 * Compares squared distances against 48 × 48 = 2304 and also requires the block at the
	 * position to still be Blocks.f_50091_.
	 */
	private static boolean hasKnownCraftingTable(AnthropomorphEntity entity, ServerLevel level, RuntimeState runtime) {
		if (entity == null || level == null || runtime == null)
			return false;
		double maximumDistanceSqr = 48.0 * 48.0;
		for (BlockPos table : runtime.craftingTables.getOrDefault(level.m_46472_().m_135782_(), List.of())) {
			if (table.m_123331_(entity.m_20183_()) <= maximumDistanceSqr
					&& level.m_46749_(table)
					&& level.m_8055_(table).m_60713_(Blocks.f_50091_))
				return true;
		}
		return false;
	}

	private static boolean canAssignScout(AnthropomorphEntity entity, long gameTime) {
		return entity != null;
	}

	/**
	 * Picks, for each missing ingredient group, the catalog site the worker can reach soonest,
	 * after filtering out far, reserved, cooling-down, unharvestable and unroutable sites. Results
	 * are sorted by estimated ticks, then higher gain, and capped at eight.
	 */
	private static List<ResourceProposal> resourceProposals(AnthropomorphEntity entity, ServerLevel level,
			List<KnownResource> knownResources, Set<LongTarget> reservedTargets,
			ResourceHistory resourceHistory,
			ProgressionObjective objective, RuntimeState runtime) {
		int currentHarvestTier = entity.getBestAnthroHarvestTier();
		double maximumDistanceSqr = RESOURCE_DISTANCE * RESOURCE_DISTANCE;
		List<Set<Item>> needGroups = progressionNeedGroups(entity, level, objective, runtime);
		Map<Integer, ResourceProposal> bestByNeed = new HashMap<>();
		double stageProgressionGain = progressionGain(entity, objective);
		for (KnownResource resource : knownResources) {
			if (!level.m_46749_(resource.pos))
				continue;
			// Tagged blocks are moved to the base of their column before distance and reservation
			// checks, matching the positions stored by the catalog.
			BlockPos resourcePos = normalizeGatherTarget(level, resource.pos, level.m_8055_(resource.pos));
			if (resourcePos.m_123331_(entity.m_20183_()) > maximumDistanceSqr)
				continue;
			if (reservedTargets.contains(new LongTarget(level.m_46472_().m_135782_(),
					resourcePos.m_121878_())))
				continue;
			if (isTaskCoolingDown(entity, AnthroTaskType.GATHER_RESOURCE,
					level.m_46472_().m_135782_(), resourcePos)) {
				continue;
			}
			if (!level.m_46749_(resourcePos))
				continue;
			BlockState state = level.m_8055_(resourcePos);
			// Sites whose block now satisfies m_60795_ or m_155947_ are removed from memory as
			// well as skipped.
			if (state.m_60795_() || state.m_155947_()) {
				AnthroMindData.get(level).forgetSite(level.m_46472_().m_135782_(), resourcePos);
				continue;
			}
			if (!entity.canAnthroHarvestBlock(state))
				continue;
			// The catalog's prediction is reused only while the block state equals the one
			// captured at catalog time.
			AnthroResourceIndex.ResourcePrediction prediction = state.equals(resource.state)
					? resource.prediction : AnthroResourceIndex.predictResource(level, resourcePos);
			if (prediction.predictedDrop().m_41619_())
				continue;
			ResourceLocation dropId = ForgeRegistries.ITEMS.getKey(prediction.predictedDrop().m_41720_());
			if (dropId == null)
				continue;
			Item dropItem = prediction.predictedDrop().m_41720_();
			RecipeRoute recipeRoute = minimumRecipeRoute(level, dropItem, needGroups);
			// A drop with no recipe route to any need, or needing a higher harvest tier than the
			// worker has, is skipped.
			if (recipeRoute == null || prediction.minimumHarvestTier() > currentHarvestTier)
				continue;
			double expectedTicks = estimateAccessTicks(entity, level, resourcePos,
					state, recipeRoute.distance());
			// Drops fewer recipe steps away from a missing ingredient are worth more.
			double successGain = stageProgressionGain
					+ Math.max(20.0, 200.0 - recipeRoute.distance() * 25.0);
			// Gain per distance: 0 steps give 200, 3 steps give 125, and 8 or more steps hit the
			// floor of 20; renewable sites add 20.
			if (resource.renewable)
				successGain += 20.0;
			ResourceProposal proposal = new ResourceProposal(
					resourcePos, dropId, expectedTicks, successGain);
			// One proposal per need group survives: the lower estimate wins, and on an equal
			// estimate the higher gain.
			ResourceProposal old = bestByNeed.get(recipeRoute.needIndex());
			if (old == null || proposal.estimatedTicks < old.estimatedTicks
					|| (proposal.estimatedTicks == old.estimatedTicks
					&& proposal.successGain > old.successGain)) {
				bestByNeed.put(recipeRoute.needIndex(), proposal);
			}
		}
		List<ResourceProposal> result = new ArrayList<>(bestByNeed.values());
		result.sort(Comparator.comparingDouble(ResourceProposal::estimatedTicks)
				.thenComparingDouble(proposal -> -proposal.successGain));
		return result.size() <= 8 ? result : List.copyOf(result.subList(0, 8));
	}

	/**
	 * Missing ingredient groups of the objective, plus those of Blocks.f_50091_ when the objective
	 * needs a table and the worker neither holds, can craft nor is near one. When both come up
	 * empty, the objective's raw items form the single group.
	 */
	private static List<Set<Item>> progressionNeedGroups(AnthropomorphEntity entity, ServerLevel level,
			ProgressionObjective objective, RuntimeState runtime) {
		List<Set<Item>> result = new ArrayList<>(
				entity.getAnthroProgressionMissingIngredientGroups(level, objective.targetItem()));
		// If the target needs a crafting table and none is available, the table's
		// missing ingredients are needed too.
		boolean targetNeedsTable = entity.anthroProgressionTargetRequiresTable(level, objective.targetItem());
		boolean tableAvailable = entity.containsAnthroItem(Blocks.f_50091_.m_5456_())
				|| entity.canCraftSpecificAnthroItem(level, Blocks.f_50091_.m_5456_())
				|| hasKnownCraftingTable(entity, level, runtime);
		if (targetNeedsTable && !tableAvailable) {
			for (Set<Item> tableNeed : entity.getAnthroProgressionMissingIngredientGroups(level, Blocks.f_50091_.m_5456_())) {
				if (!result.contains(tableNeed))
					result.add(tableNeed);
			}
		}
		if (result.isEmpty() && !objective.requiredRawItems().isEmpty())
			result.add(objective.requiredRawItems());
		return List.copyOf(result);
	}

	/**
	 * Example: tier 1→2 adds 2000, pickaxe quality 10→20 adds 40, and mining the reference block
	 * in 60 ticks instead of 30 saves 30 ticks for 720, for 3260 in total with the base 500. Both
	 * mining times are capped at 1200 before subtraction.
	 */
	private static double progressionGain(AnthropomorphEntity entity, ProgressionObjective objective) {
		if (entity == null || objective == null) return 0.0;
		int tierGain = Math.max(0, objective.targetHarvestTier() - entity.getBestAnthroHarvestTier());
		int qualityGain = Math.max(0, objective.targetToolQuality()
				- entity.getBestAnthroProgressionPickaxeQuality());
		BlockState referenceState = Blocks.f_50069_.m_49966_();
		double currentMiningTicks = entity.estimateAnthroMiningTicks(referenceState, entity.m_20183_());
		double upgradedMiningTicks = entity.estimateAnthroMiningTicksWith(
				objective.targetItem(), referenceState, entity.m_20183_());
		double savedTicksPerBlock = Math.max(0.0,
				Math.min(1200.0, currentMiningTicks) - Math.min(1200.0, upgradedMiningTicks));
		return 500.0
				+ tierGain * 2000.0
				+ qualityGain * 4.0
				+ Math.max(0.0, objective.targetWeaponScore() - entity.getBestAnthroWeaponScore()) * 0.75
				// Reward faster mining with the target tool, even without a tier change.
				+ savedTicksPerBlock * 24.0;
	}

	/**
	 * Sums walking, digging down to a buried target, building up to a higher one, breaking the
	 * target and crafting steps. Null inputs return Double.MAX_VALUE / 4 so the proposal ranks
	 * last and stays finite when multiplied by a learned multiplier.
	 */
	private static double estimateAccessTicks(AnthropomorphEntity entity, ServerLevel level, BlockPos target,
			BlockState targetState, int recipeSteps) {
		if (entity == null || level == null || target == null)
			return Double.MAX_VALUE / 4.0;
		double straightDistance = Math.sqrt(entity.m_20183_().m_123331_(target));
		double walkTicks = straightDistance * WALK_TICKS_PER_BLOCK;

		// A target beneath the surface is reached by digging a corridor. Use the real
		// surface height and this entity's estimated mining time.
		int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, target.m_123341_(), target.m_123343_());
		// Only blocks more than 3 below the heightmap height count as buried: heightmap 70 and
		// target y 60 give 7.
		int buriedDepth = Math.max(0, surfaceY - target.m_123342_() - 3);
		double representativeBreakTicks = entity.estimateAnthroMiningTicks(
				Blocks.f_50069_.m_49966_(), entity.m_20183_());
		if (!Double.isFinite(representativeBreakTicks) || representativeBreakTicks <= 0.0) {
			representativeBreakTicks = UNKNOWN_TUNNEL_BREAK_TICKS;
		}
		// The m_20206_ and m_20205_ values are rounded up and multiplied, with the area at least
		// 3; values of 1.8 and 0.6 give 2 × 1, raised to 3.
		int corridorArea = Math.max(3, (int) Math.ceil(entity.m_20206_())
				* Math.max(1, (int) Math.ceil(entity.m_20205_())));
		double tunnelTicks = buriedDepth * corridorArea * representativeBreakTicks * 0.70;
		// Example total: 40 blocks away is 180 walking ticks, a depth of 7 with area 3 and 20-tick
		// breaks gives 294, no climb, a 20-tick target break and 2 recipe steps add 40, giving
		// 514.
		int climb = Math.max(0, target.m_123342_() - entity.m_20183_().m_123342_() - 2);
		double buildTicks = climb * 8.0;
		double targetBreakTicks = targetState == null
				? 0.0 : entity.estimateAnthroMiningTicks(targetState, target);
		if (!Double.isFinite(targetBreakTicks) || targetBreakTicks < 0.0) {
			targetBreakTicks = UNKNOWN_TUNNEL_BREAK_TICKS;
		}
		return Math.max(MIN_ESTIMATED_TICKS, walkTicks + tunnelTicks + buildTicks
				+ targetBreakTicks + Math.max(0, recipeSteps) * CRAFT_STEP_TICKS);
	}

	/**
	 * Example: gain 2500 over 500 ticks with multiplier 1.2 gives 2500 / 600 ≈ 4.17, and with two
	 * other workers on the drop ≈ 2.19. A signature seen for the first time also caches its loaded
	 * multiplier.
	 */
	private static double utilityPerTick(double successGain, double estimatedTicks,
			int existingWorkers, RuntimeState runtime, WorkSignature signature) {
		double learnedMultiplier = runtime.durationMultipliers.computeIfAbsent(signature,
				key -> runtime.mindData == null ? 1.0
						: runtime.mindData.getTaskDurationMultiplier(key.storageKey()));
		double adjustedTicks = Math.max(MIN_ESTIMATED_TICKS, estimatedTicks * learnedMultiplier);
		double marginalParallelValue = 1.0 / (1.0 + Math.max(0, existingWorkers) * 0.45);
		return Math.max(0.0, successGain) / adjustedTicks * marginalParallelValue;
	}

	/**
	 * Null or unregistered items map to minecraft:air, so workSignature always gets a subject.
	 */
	private static ResourceLocation itemId(Item item) {
		ResourceLocation id = item == null ? null : ForgeRegistries.ITEMS.getKey(item);
		return id == null ? new ResourceLocation("minecraft", "air") : id;
	}

	/**
	 * Each group's distance is the shortest recipe distance from the source to any of its items,
	 * with negative distances meaning no route. The lowest group distance wins, and an equal
	 * distance keeps the earlier group. Groups [{a}, {b}] at distances 1 and 2 give group 0,
	 * distance 1; no reachable group gives null.
	 */
	private static RecipeRoute minimumRecipeRoute(ServerLevel level, Item source, List<Set<Item>> needGroups) {
		int best = Integer.MAX_VALUE;
		int bestGroup = -1;
		for (int groupIndex = 0; groupIndex < needGroups.size(); groupIndex++) {
			int groupDistance = -1;
			for (Item desired : needGroups.get(groupIndex)) {
				int distance = AnthroRecipeKnowledge.distanceToItem(level, source, desired);
				if (distance >= 0 && (groupDistance < 0 || distance < groupDistance))
					groupDistance = distance;
			}
			if (groupDistance >= 0 && (groupDistance < best
					|| (groupDistance == best && (bestGroup < 0 || groupIndex < bestGroup)))) {
				best = groupDistance;
				bestGroup = groupIndex;
			}
		}
		return bestGroup < 0 ? null : new RecipeRoute(bestGroup, best);
	}

	/**
	 * Moves a tagged target down to the bottom of its contiguous column. If that column does not
	 * stand on a sturdy floor, a bounded breadth-first search over connected tagged blocks picks
	 * the lowest one nearest to the original position.
	 */
	private static BlockPos normalizeGatherTarget(ServerLevel level, BlockPos original,
			BlockState originalState) {
		// Positions whose state lacks the BlockTags.f_13106_ tag are returned unchanged.
		if (level == null || original == null || originalState == null
				|| !originalState.m_204336_(BlockTags.f_13106_)) {
			return original;
		}
		BlockPos result = original.m_7949_();
		// Walks down at most 24 blocks while the block below is loaded and tagged.
		for (int depth = 0; depth < 24; depth++) {
			BlockPos below = result.m_7495_();
			if (!level.m_46749_(below) || !level.m_8055_(below).m_204336_(BlockTags.f_13106_)) {
				break;
			}
			result = below.m_7949_();
		}
		BlockPos floorPos = result.m_7495_();
		BlockState floorState = level.m_46749_(floorPos) ? level.m_8055_(floorPos) : null;
		// The column base is accepted when the floor is loaded, not tagged BlockTags.f_13035_, and
		// passes m_60783_ for the upper face.
		if (level.m_46749_(floorPos) && floorState != null && !floorState.m_204336_(BlockTags.f_13035_)
				&& floorState.m_60783_(level, floorPos, Direction.UP)) {
			return result;
		}

		// The search pops at most 96 positions, counting ones it skips, and stays within m_123333_
		// distance 12 of the original. It begins from the column base, so it only moves to a lower
		// block or to one of equal height nearer the original.
		ArrayDeque<BlockPos> open = new ArrayDeque<>();
		Set<Long> visited = new HashSet<>();
		open.add(original.m_7949_());
		BlockPos lowest = result;
		int inspected = 0;
		while (!open.isEmpty() && inspected++ < 96) {
			BlockPos current = open.removeFirst();
			if (!visited.add(current.m_121878_())
					|| current.m_123333_(original) > 12
					|| !level.m_46749_(current)
					|| !level.m_8055_(current).m_204336_(BlockTags.f_13106_)) {
				continue;
			}
			if (current.m_123342_() < lowest.m_123342_()
					|| (current.m_123342_() == lowest.m_123342_()
					&& current.m_123331_(original) < lowest.m_123331_(original))) {
				lowest = current.m_7949_();
			}
			for (Direction direction : Direction.values()) {
				BlockPos next = current.m_121945_(direction);
				if (!visited.contains(next.m_121878_()))
					open.addLast(next);
			}
		}
		return lowest;
	}

	/**
	 * For each level, remembered valuable and renewable sites are normalized, predicted and ranked
	 * by access cost, and only the 16 cheapest per drop item are kept. Air sites are forgotten and
	 * sites with empty predictions are dropped.
	 */
	private static Map<ResourceLocation, List<KnownResource>> buildResourceCatalogs(
			MinecraftServer server, AnthroMindData data, List<AnthropomorphEntity> population) {
		Map<ResourceLocation, List<KnownResource>> result = new HashMap<>();
		for (ServerLevel level : server.m_129785_()) {
			ResourceLocation dimension = level.m_46472_().m_135782_();
			List<AnthroMindData.MemorySite> sites = new ArrayList<>();
			sites.addAll(data.getSites(dimension, AnthroMindData.SiteKind.VALUABLE_RESOURCE));
			sites.addAll(data.getSites(dimension, AnthroMindData.SiteKind.RENEWABLE_RESOURCE));
			List<AnthropomorphEntity> workers = population.stream()
					.filter(entity -> entity.m_9236_().m_46472_().m_135782_().equals(dimension))
					.toList();
			Map<Item, Map<Long, CatalogCandidate>> byDrop = new HashMap<>();
			for (AnthroMindData.MemorySite site : sites) {
				if (!level.m_46749_(site.pos()))
					continue;
				BlockState state = level.m_8055_(site.pos());
				if (state.m_60795_()) {
					data.forgetSite(dimension, site.pos());
					continue;
				}
				BlockPos catalogPos = normalizeGatherTarget(level, site.pos(), state);
				if (!catalogPos.equals(site.pos()))
					state = level.m_8055_(catalogPos);
				AnthroResourceIndex.ResourcePrediction prediction =
						AnthroResourceIndex.predictResource(level, catalogPos);
				if (prediction.predictedDrop().m_41619_())
					continue;
				KnownResource resource = new KnownResource(catalogPos, state, prediction,
						site.renewable() || site.kind() == AnthroMindData.SiteKind.RENEWABLE_RESOURCE);
				// Without workers in the dimension, the distance part is 0 and ranking rests on
				// depth and renewability.
				double nearestDistanceSqr = 0.0;
				if (!workers.isEmpty()) {
					nearestDistanceSqr = Double.MAX_VALUE;
					for (AnthropomorphEntity worker : workers)
						nearestDistanceSqr = Math.min(nearestDistanceSqr, worker.m_20183_().m_123331_(catalogPos));
				}
				// Distance to the nearest worker, penalized for depth below sea level and
				// lowered for renewable resources.
				double accessCost = nearestDistanceSqr
						+ Math.max(0, level.m_5736_() - catalogPos.m_123342_()) * 400.0
						- (resource.renewable ? 50_000.0 : 0.0);
				// Two sites that normalize to one position keep the lower-cost candidate.
				byDrop.computeIfAbsent(prediction.predictedDrop().m_41720_(), ignored -> new HashMap<>())
						.merge(catalogPos.m_121878_(), new CatalogCandidate(resource, accessCost),
								(oldValue, newValue) -> newValue.accessCost() < oldValue.accessCost()
										? newValue : oldValue);
			}
			List<KnownResource> known = new ArrayList<>();
			for (Map<Long, CatalogCandidate> candidatesByPosition : byDrop.values()) {
				List<CatalogCandidate> candidates = new ArrayList<>(candidatesByPosition.values());
				candidates.sort(Comparator.comparingDouble(CatalogCandidate::accessCost));
				int limit = Math.min(MAX_CATALOG_SITES_PER_DROP, candidates.size());
				for (int index = 0; index < limit; index++)
					known.add(candidates.get(index).resource());
			}
			result.put(dimension, List.copyOf(known));
		}
		return result;
	}

	/**
	 * Only functional-station sites whose loaded block is Blocks.f_50091_ are kept; each loaded
	 * dimension gets a list, possibly empty.
	 */
	private static Map<ResourceLocation, List<BlockPos>> buildCraftingTableCatalog(
			MinecraftServer server, AnthroMindData data) {
		Map<ResourceLocation, List<BlockPos>> result = new HashMap<>();
		for (ServerLevel level : server.m_129785_()) {
			ResourceLocation dimension = level.m_46472_().m_135782_();
			List<BlockPos> tables = new ArrayList<>();
			for (AnthroMindData.MemorySite site : data.getSites(dimension, AnthroMindData.SiteKind.FUNCTIONAL_STATION)) {
				if (level.m_46749_(site.pos()) && level.m_8055_(site.pos()).m_60713_(Blocks.f_50091_))
					tables.add(site.pos().m_7949_());
			}
			result.put(dimension, List.copyOf(tables));
		}
		return result;
	}

	/**
	 * For each loaded dimension, collects the lowest known harvest tier per item from catalog
	 * predictions, previous seeds, live workers' inventories and storage seeds, and replans only
	 * when that seed set changed or no strategy exists. Strategies and seeds for dimensions no
	 * longer loaded are removed.
	 */
	private static void refreshDimensionStrategies(MinecraftServer server,
			Map<ResourceLocation, List<KnownResource>> resourceCatalogs,
			List<AnthropomorphEntity> population, RuntimeState runtime) {
		Set<ResourceLocation> loadedDimensions = new HashSet<>();
		for (ServerLevel level : server.m_129785_()) {
			ResourceLocation dimension = level.m_46472_().m_135782_();
			loadedDimensions.add(dimension);
			Map<Item, Integer> minimumTierByItem = new HashMap<>();
			for (KnownResource resource : resourceCatalogs.getOrDefault(dimension, List.of())) {
				AnthroResourceIndex.ResourcePrediction prediction = resource.prediction;
				if (!prediction.predictedDrop().m_41619_()
						&& prediction.minimumHarvestTier() != Integer.MAX_VALUE) {
					minimumTierByItem.merge(prediction.predictedDrop().m_41720_(),
							prediction.minimumHarvestTier(), Math::min);
				}
			}
			// Merging the previous seeds back in means an item, once seen, stays in the set while
			// its dimension is loaded, and its tier can only drop.
			for (AnthroRecipeKnowledge.ResourceSeed remembered :
					runtime.strategySeeds.getOrDefault(dimension, Set.of())) {
				minimumTierByItem.merge(remembered.item(), remembered.minimumHarvestTier(), Math::min);
			}
			for (AnthropomorphEntity entity : population) {
				if (!entity.m_6084_() || !entity.m_9236_().m_46472_().m_135782_().equals(dimension))
					continue;
				// Items already held count at tier 0, as if obtainable without mining.
				for (ItemStack stack : entity.getAnthroInventorySnapshot()) {
					if (!stack.m_41619_())
						minimumTierByItem.merge(stack.m_41720_(), 0, Math::min);
				}
			}
			for (AnthroRecipeKnowledge.ResourceSeed seed : runtime.storageSeeds.getOrDefault(dimension, Set.of()))
				minimumTierByItem.merge(seed.item(), seed.minimumHarvestTier(), Math::min);
			Set<AnthroRecipeKnowledge.ResourceSeed> signature = new HashSet<>();
			for (Map.Entry<Item, Integer> entry : minimumTierByItem.entrySet())
				signature.add(new AnthroRecipeKnowledge.ResourceSeed(entry.getKey(), entry.getValue()));
			Set<AnthroRecipeKnowledge.ResourceSeed> immutableSignature = Set.copyOf(signature);
			// Equal seed sets skip the planning calls, so their cost is paid only when the known
			// items change.
			if (immutableSignature.equals(runtime.strategySeeds.get(dimension))
					&& runtime.dimensionStrategies.containsKey(dimension)) {
				continue;
			}
			AnthroRecipeKnowledge.DimensionProgressionPlan plan =
					AnthroRecipeKnowledge.planDimensionProgression(level, List.copyOf(immutableSignature));
			AnthroRecipeKnowledge.WeaponProgressionPlan weaponPlan =
					AnthroRecipeKnowledge.planDimensionWeapons(
					level, List.copyOf(immutableSignature), plan.maximumHarvestTier());
			runtime.dimensionStrategies.put(dimension,
					new DimensionStrategy(plan, weaponPlan));
			runtime.strategySeeds.put(dimension, immutableSignature);
		}
		runtime.dimensionStrategies.keySet().removeIf(
				loadedDimension -> !loadedDimensions.contains(loadedDimension));
		runtime.strategySeeds.keySet().removeIf(
				loadedDimension -> !loadedDimensions.contains(loadedDimension));
	}

	/**
	 * Collects every non-empty item in anthro-owned, loaded storage containers as a tier-0 seed
	 * per dimension, at most once per 100 ticks. The map is replaced whole, and dimensions without
	 * seeds are absent.
	 */
	private static void refreshStorageSeeds(MinecraftServer server, AnthroMindData data,
			RuntimeState runtime, long gameTime) {
		// The Long.MIN_VALUE check comes first because subtracting it from a non-negative game
		// time overflows to a negative number.
		if (runtime.lastStorageSeedRefresh != Long.MIN_VALUE
				&& gameTime - runtime.lastStorageSeedRefresh < STORAGE_SEED_REFRESH_INTERVAL) {
			return;
		}
		Map<ResourceLocation, Set<AnthroRecipeKnowledge.ResourceSeed>> refreshed = new HashMap<>();
		for (ServerLevel level : server.m_129785_()) {
			ResourceLocation dimension = level.m_46472_().m_135782_();
			Set<AnthroRecipeKnowledge.ResourceSeed> seeds = new HashSet<>();
			for (AnthroMindData.MemorySite site : data.getSites(dimension, AnthroMindData.SiteKind.ANTHRO_STORAGE)) {
				if (!site.anthroOwned() || !level.m_46749_(site.pos()))
					continue;
				BlockEntity blockEntity = level.m_7702_(site.pos());
				if (blockEntity instanceof Container container) {
					for (int slot = 0; slot < container.m_6643_(); slot++) {
						ItemStack stack = container.m_8020_(slot);
						if (!stack.m_41619_())
							seeds.add(new AnthroRecipeKnowledge.ResourceSeed(stack.m_41720_(), 0));
					}
				}
			}
			if (!seeds.isEmpty())
				refreshed.put(dimension, Set.copyOf(seeds));
		}
		runtime.storageSeeds = refreshed;
		runtime.lastStorageSeedRefresh = gameTime;
	}

	/**
	 * A foundation tier of 0 or less counts every worker; otherwise the worker's best harvest tier
	 * must reach it.
	 */
	public static boolean isFoundationWorker(AnthropomorphEntity entity) {
		if (entity == null || !(entity.m_9236_() instanceof ServerLevel level))
			return false;
		int foundationTier = foundationHarvestTier(level);
		return foundationTier <= 0 || entity.getBestAnthroHarvestTier() >= foundationTier;
	}

	/**
	 * Returns 0 before any RuntimeState exists; a missing strategy reads from the NONE plan.
	 */
	public static int foundationHarvestTier(ServerLevel level) {
		if (level == null)
			return 0;
		RuntimeState runtime = RUNTIME.get(level.m_7654_());
		if (runtime == null)
			return 0;
		return runtime.dimensionStrategies.getOrDefault(
				level.m_46472_().m_135782_(), DimensionStrategy.NONE).plan.foundationHarvestTier();
	}

	/**
	 * Reads the set built on the last director pass; empty before the first pass or for an unknown
	 * dimension.
	 */
	public static Set<Item> desiredResourceItems(MinecraftServer server, ResourceLocation dimension) {
		if (server == null || dimension == null)
			return Set.of();
		RuntimeState runtime = RUNTIME.get(server);
		if (runtime == null)
			return Set.of();
		return runtime.desiredResourceItems.getOrDefault(dimension, Set.of());
	}

	/**
	 * Per dimension, combines the next-tier dependency items of the strategy's top harvest tier,
	 * the next weapon dependencies for the weakest and best live workers, and every live worker's
	 * objective raw items.
	 */
	private static Map<ResourceLocation, Set<Item>> buildDesiredResourceItems(MinecraftServer server,
			List<AnthropomorphEntity> population, RuntimeState runtime) {
		Map<ResourceLocation, Set<Item>> mutable = new HashMap<>();
		for (ServerLevel level : server.m_129785_()) {
			ResourceLocation dimension = level.m_46472_().m_135782_();
			DimensionStrategy strategy = runtime.dimensionStrategies.getOrDefault(dimension, DimensionStrategy.NONE);
			Set<Item> desired = mutable.computeIfAbsent(dimension, ignored -> new HashSet<>());
			desired.addAll(AnthroRecipeKnowledge.nextTierDependencyItems(
					level, strategy.plan.maximumHarvestTier()));
			// The best score starts at 0, so the weapon dependencies for a score of 0 are added
			// even with no live workers in the dimension; the weakest score is used only when some
			// worker was seen.
			double bestPopulationWeaponScore = 0.0;
			double weakestPopulationWeaponScore = Double.POSITIVE_INFINITY;
			for (AnthropomorphEntity entity : population) {
				if (entity.m_6084_() && entity.m_9236_().m_46472_().m_135782_().equals(dimension)) {
					double weaponScore = entity.getBestAnthroWeaponScore();
					bestPopulationWeaponScore = Math.max(bestPopulationWeaponScore, weaponScore);
					weakestPopulationWeaponScore = Math.min(weakestPopulationWeaponScore, weaponScore);
				}
			}
			if (weakestPopulationWeaponScore < Double.POSITIVE_INFINITY)
				desired.addAll(AnthroRecipeKnowledge.nextWeaponDependencyItems(
						level, weakestPopulationWeaponScore));
			desired.addAll(AnthroRecipeKnowledge.nextWeaponDependencyItems(
					level, bestPopulationWeaponScore));
			for (AnthropomorphEntity entity : population) {
				if (entity.m_6084_() && entity.m_9236_().m_46472_().m_135782_().equals(dimension)) {
					ProgressionObjective objective = progressionObjective(entity, strategy);
					if (objective != null)
						desired.addAll(objective.requiredRawItems());
				}
			}
		}
		Map<ResourceLocation, Set<Item>> result = new HashMap<>();
		for (Map.Entry<ResourceLocation, Set<Item>> entry : mutable.entrySet())
			result.put(entry.getKey(), Set.copyOf(entry.getValue()));
		return result;
	}

	/**
	 * Scouts are ordered by UUID and those past the cap lose their tasks; a cap of 2 with five
	 * scouts clears the last three.
	 */
	private static void enforceScoutCap(AnthroMindData data, List<AnthropomorphEntity> population,
			int maximumScouts) {
		List<AnthropomorphEntity> scouts = population.stream()
				.filter(entity -> AnthroMind.getCurrentTask(entity)
						.map(task -> task.type() == AnthroTaskType.SCOUT_RESOURCE)
						.orElse(false))
				.sorted(Comparator.comparing(Entity::m_20148_))
				.toList();
		for (int index = maximumScouts; index < scouts.size(); index++)
			clearTaskAndNavigation(scouts.get(index));
	}

	/**
	 * Tries up to 12 positions at the worker's height, each offset being m_188503_(49) minus 24 on
	 * both horizontal axes; a position is kept only if loaded, unreserved and its path passes
	 * m_77403_. Returns null after 12 misses.
	 */
	private static BlockPos chooseScoutTarget(AnthropomorphEntity entity, ServerLevel level,
			Set<LongTarget> reservedTargets) {
		BlockPos origin = entity.m_20183_();
		for (int attempt = 0; attempt < 12; attempt++) {
			int dx = entity.m_217043_().m_188503_(49) - 24;
			int dz = entity.m_217043_().m_188503_(49) - 24;
			BlockPos candidate = origin.m_7918_(dx, 0, dz);
			if (!level.m_46749_(candidate)
					|| reservedTargets.contains(new LongTarget(
					level.m_46472_().m_135782_(), candidate.m_121878_()))) {
				continue;
			}
			Path path = entity.m_21573_().m_7864_(candidate, 0);
			if (path != null && path.m_77403_())
				return candidate.m_7949_();
		}
		return null;
	}

	/**
	 * Watches each worker's current task. A task with no executor pulse fails after 60 ticks, and
	 * one with no movement toward its target and no wealth change fails after its type's stall
	 * timeout. Failures go through reportTaskFailure before the task is cleared, so the cooldown
	 * applies to the next proposals.
	 */
	private static void releaseStalledTasks(AnthroMindData data, List<AnthropomorphEntity> population,
			RuntimeState runtime, long gameTime) {
		Set<UUID> loaded = new HashSet<>();
		for (AnthropomorphEntity entity : population) {
			loaded.add(entity.m_20148_());
			Optional<AnthroMindData.TaskRecord> optional = AnthroMind.getCurrentTask(entity);
			if (optional.isEmpty()) {
				runtime.watches.remove(entity.m_20148_());
				runtime.unclaimedTasks.remove(entity.m_20148_());
				continue;
			}
			AnthroMindData.TaskRecord task = optional.get();
			// While fighting a live target during non-combat work, the stall timers are held back.
			if (entity.m_5448_() != null && entity.m_5448_().m_6084_() && !task.type().isCombatTask()) {
				runtime.unclaimedTasks.remove(entity.m_20148_());
				runtime.watches.put(entity.m_20148_(), new TaskWatch(task.taskId(), taskTargetKey(task),
						distanceToTaskTarget(entity, task),
						entity.getAnthroWealthScore((ServerLevel)entity.m_9236_()), gameTime));
				continue;
			}
			// A task that no executor has claimed recently fails after a short timeout.
			if (entity.hasRecentAnthroTaskExecutor(task.taskId(), EXECUTOR_PULSE_MAX_AGE)) {
				runtime.unclaimedTasks.remove(entity.m_20148_());
			} else {
				// With a pass every 20 ticks, a task first seen unclaimed at 105 is still kept at
				// 165 (60 is not over 60) and fails at 185.
				UnclaimedTaskWatch unclaimed = runtime.unclaimedTasks.get(entity.m_20148_());
				if (unclaimed == null || !unclaimed.taskId().equals(task.taskId())) {
					runtime.unclaimedTasks.put(entity.m_20148_(),
							new UnclaimedTaskWatch(task.taskId(), gameTime));
				} else if (gameTime - unclaimed.firstSeenGameTime() > UNCLAIMED_TASK_TIMEOUT) {
					reportTaskFailure(entity, task);
					clearTaskAndNavigation(entity);
					runtime.watches.remove(entity.m_20148_());
					runtime.unclaimedTasks.remove(entity.m_20148_());
					continue;
				}
			}

			// A changed task or target starts a fresh watch instead of comparing against the old
			// one.
			int wealth = entity.getAnthroWealthScore((ServerLevel)entity.m_9236_());
			TaskWatch old = runtime.watches.get(entity.m_20148_());
			long targetKey = taskTargetKey(task);
			if (old == null || !old.taskId.equals(task.taskId()) || old.targetPos != targetKey) {
				runtime.watches.put(entity.m_20148_(), new TaskWatch(task.taskId(), targetKey,
						distanceToTaskTarget(entity, task), wealth, gameTime));
				continue;
			}
			double distance = distanceToTaskTarget(entity, task);
			// Progress is a drop of more than 1.0 in squared distance or any change in wealth, in
			// either direction; only the best distance so far is kept.
			boolean approachedTarget = distance + 1.0 < old.bestDistanceSqr;
			if (approachedTarget || wealth != old.wealth) {
				entity.noteAnthroTaskProgress();
				runtime.watches.put(entity.m_20148_(), new TaskWatch(task.taskId(), targetKey,
						Math.min(distance, old.bestDistanceSqr), wealth, gameTime));
				continue;
			}
			// Example: a gather task last progressing at 1005 has timeout 400 and fails on the
			// first pass after 1405, which is 1425 with a 20-tick interval.
			long timeout = stallTimeout(task.type());
			if (gameTime - old.lastProgressTime > timeout) {
				reportTaskFailure(entity, task);
				clearTaskAndNavigation(entity);
				runtime.watches.remove(entity.m_20148_());
			}
		}
		// Per-worker entries for workers no longer loaded are dropped here; assignments are pruned
		// in learnFinishedAssignments.
		runtime.watches.keySet().removeIf(id -> !loaded.contains(id));
		runtime.unclaimedTasks.keySet().removeIf(id -> !loaded.contains(id));
		runtime.craftTargets.keySet().removeIf(id -> !loaded.contains(id));
	}

	/**
	 * Stall limits per task type in game ticks; unlisted types use 240.
	 */
	private static long stallTimeout(AnthroTaskType type) {
		return switch (type) {
			case GATHER_RESOURCE, GATHER_FOOD -> 400L;
			case MINE_PATH, BUILD_BRIDGE, BUILD_TOWER -> 400L;
			case CRAFT, FIELD_CRAFT, SMELT, SMITH -> 300L;
			case LOOT_CONTAINER -> 600L;
			case DEPOSIT, WITHDRAW -> 600L;
			// Base placement may search for a long time before showing visible progress.
			case ESTABLISH_BASE, EXPAND_BASE -> 1_600L;
			case SCOUT_RESOURCE -> 120L;
			default -> 240L;
		};
	}

	/**
	 * Squared block distance, as compared by releaseStalledTasks.
	 */
	private static double distanceToTaskTarget(AnthropomorphEntity entity, AnthroMindData.TaskRecord task) {
		// Without a target, distance never counts as progress.
		return task.target() == null ? 0.0 : entity.m_20183_().m_123331_(task.target());
	}

	/**
	 * Long.MIN_VALUE stands for no target, matching the value stored in FailedTask.
	 */
	private static long taskTargetKey(AnthroMindData.TaskRecord task) {
		return task.target() == null ? Long.MIN_VALUE : task.target().m_121878_();
	}

	/**
	 * Stops the navigation, invalidates the resource pathing for the worker and clears its task,
	 * in that order.
	 */
	private static void clearTaskAndNavigation(AnthropomorphEntity entity) {
		if (entity == null)
			return;
		entity.m_21573_().m_26573_();
		AnthropomorphResourcePathing.invalidate(entity);
		AnthroMind.clearTask(entity);
	}

	/**
	 * Clears gather tasks in the worker's own dimension whose loaded target now satisfies m_60795_
	 * or m_155947_, and forgets the site so catalogs stop offering it.
	 */
	private static void retireInvalidGatherTasks(AnthroMindData data, List<AnthropomorphEntity> population) {
		for (AnthropomorphEntity entity : population) {
			if (!(entity.m_9236_() instanceof ServerLevel level))
				continue;
			Optional<AnthroMindData.TaskRecord> optional = AnthroMind.getCurrentTask(entity);
			if (optional.isEmpty())
				continue;
			AnthroMindData.TaskRecord task = optional.get();
			if ((task.type() != AnthroTaskType.GATHER_RESOURCE
					&& task.type() != AnthroTaskType.GATHER_FOOD)
					|| task.target() == null || !task.dimension().equals(level.m_46472_().m_135782_())
					|| !level.m_46749_(task.target())) {
				continue;
			}
			BlockState state = level.m_8055_(task.target());
			if (state.m_60795_() || state.m_155947_()) {
				data.forgetSite(task.dimension(), task.target());
				clearTaskAndNavigation(entity);
			}
		}
	}

	/**
	 * Returns the registry id of the predicted drop at a loaded target in the named dimension, or
	 * null when the dimension is absent, the target unloaded or the drop empty.
	 */
	private static ResourceLocation liveDropId(MinecraftServer server, ResourceLocation dimension, BlockPos target) {
		for (ServerLevel level : server.m_129785_()) {
			if (!level.m_46472_().m_135782_().equals(dimension) || !level.m_46749_(target))
				continue;
			AnthroResourceIndex.ResourcePrediction prediction = AnthroResourceIndex.predictResource(level, target);
			if (prediction.predictedDrop().m_41619_())
				return null;
			return ForgeRegistries.ITEMS.getKey(prediction.predictedDrop().m_41720_());
		}
		return null;
	}

	/**
	 * Gathers the anthropomorph entities of every level that pass EntitySelector.f_20402_.
	 */
	private static List<AnthropomorphEntity> getLoadedAnthropomorphs(MinecraftServer server) {
		List<AnthropomorphEntity> result = new ArrayList<>();
		for (ServerLevel level : server.m_129785_())
			result.addAll(level.m_143280_(ThedullingModEntities.ANTHROPOMORPH.get(), EntitySelector.f_20402_));
		return result;
	}

	/**
	 * Per-server director state; maps keyed by UUID hold one entry per worker, and the catalog,
	 * strategy and seed maps are keyed by dimension id.
	 */
	private static final class RuntimeState {
		/**
		 * Set on every director pass with loaded workers; null before then, so multiplier lookups
		 * fall back to 1.0.
		 */
		private AnthroMindData mindData;
		private final Map<UUID, TaskWatch> watches = new HashMap<>();
		private final Map<UUID, UnclaimedTaskWatch> unclaimedTasks = new HashMap<>();
		private final Map<UUID, ResourceHistory> resourceHistory = new HashMap<>();
		private final Map<UUID, Item> craftTargets = new HashMap<>();
		/**
		 * Cleared at the start of each director pass.
		 */
		private final Map<UUID, CraftReadiness> craftReadiness = new HashMap<>();
		/**
		 * The latest assignment sample per worker, read by learning and by the productivity score.
		 */
		private final Map<UUID, AssignmentSample> assignments = new HashMap<>();
		private final Map<WorkSignature, Double> durationMultipliers = new HashMap<>();
		private final Map<UUID, FailedTask> failedTasks = new HashMap<>();
		private final Map<LongTarget, Long> failedWorldTargets = new HashMap<>();
		/**
		 * Replaced whole on rebuild, which makes the lists immutable copies.
		 */
		private Map<ResourceLocation, List<KnownResource>> resourceCatalogs = new HashMap<>();
		private Map<ResourceLocation, List<BlockPos>> craftingTables = new HashMap<>();
		private Map<ResourceLocation, DimensionStrategy> dimensionStrategies = new HashMap<>();
		/**
		 * The seed set each dimension's current strategy was planned from, compared to decide
		 * whether to replan.
		 */
		private final Map<ResourceLocation, Set<AnthroRecipeKnowledge.ResourceSeed>>
				strategySeeds = new HashMap<>();
		private Map<ResourceLocation, Set<Item>> desiredResourceItems = new HashMap<>();
		private Map<ResourceLocation, Set<AnthroRecipeKnowledge.ResourceSeed>>
				storageSeeds = new HashMap<>();
		/**
		 * Long.MIN_VALUE means no refresh has happened yet.
		 */
		private long catalogSiteRevision = Long.MIN_VALUE;
		private long lastCatalogRefresh = Long.MIN_VALUE;
		private long lastStorageSeedRefresh = Long.MIN_VALUE;
	}

	private record DimensionStrategy(
			AnthroRecipeKnowledge.DimensionProgressionPlan plan,
			AnthroRecipeKnowledge.WeaponProgressionPlan weaponPlan) {
		private static final DimensionStrategy NONE = new DimensionStrategy(
				AnthroRecipeKnowledge.DimensionProgressionPlan.NONE,
				AnthroRecipeKnowledge.WeaponProgressionPlan.NONE);
	}

	/**
	 * withoutTable records that no table is needed; ready is true whenever withoutTable is.
	 */
	private record CraftReadiness(Item target, boolean withoutTable, boolean ready) {
		private static final CraftReadiness NONE = new CraftReadiness(null, false, false);
	}

	/**
	 * bestDistanceSqr is the closest squared distance seen for this task, and lastProgressTime the
	 * game time of the last progress or reset.
	 */
	private record TaskWatch(UUID taskId, long targetPos, double bestDistanceSqr,
							 int wealth, long lastProgressTime) {
	}

	private record UnclaimedTaskWatch(UUID taskId, long firstSeenGameTime) {
	}

	private record LongTarget(ResourceLocation dimension, long pos) {}

	private record ResourceWorkKey(ResourceLocation dimension, ResourceLocation dropId) {}

	private record ResourceHistory(ResourceLocation dropId, int consecutiveAssignments) {}

	private record FailedTask(AnthroTaskType type, ResourceLocation dimension, long targetPos,
							  long retryAfterGameTime) {
	}

	private record ResourceProposal(BlockPos pos, ResourceLocation dropId,
									double estimatedTicks, double successGain) {}

	/**
	 * The storage key joins the type name and subject with "|", such as
	 * GATHER_RESOURCE|minecraft:oak_log.
	 */
	private record WorkSignature(AnthroTaskType type, ResourceLocation subject) {
		private String storageKey() {
			return type.name() + "|" + subject;
		}
	}

	/**
	 * Wealth, tier and tool quality are captured at assignment so learning can tell whether the
	 * task brought progress.
	 */
	private record AssignmentSample(UUID taskId, WorkSignature signature, long startedGameTime,
					double predictedTicks, double successGain, int initialWealth,
					int initialHarvestTier, int initialToolQuality, BlockPos target) {}

	/**
	 * needIndex is the chosen group's index in the need list, and distance the recipe steps from
	 * the drop to that group.
	 */
	private record RecipeRoute(int needIndex, int distance) {}

	private record ProgressionObjective(Item targetItem, Set<Item> requiredRawItems, int targetHarvestTier,
						  int targetToolQuality, double targetWeaponScore) {
		/**
		 * requiredRawItems is copied to an immutable set, so later changes to the caller's set do
		 * not reach the objective.
		 */
		private ProgressionObjective {
			requiredRawItems = Set.copyOf(requiredRawItems);
		}
	}

	/**
	 * state is the block state captured at catalog time, compared later to decide whether
	 * prediction can be reused.
	 */
	private record KnownResource(BlockPos pos, BlockState state,
						  AnthroResourceIndex.ResourcePrediction prediction, boolean renewable) {}

	private record CatalogCandidate(KnownResource resource, double accessCost) {}

	/**
	 * leaseTicks and priority go to AnthroMind.assignTask unchanged; score is the utility per tick
	 * used to pick a winner.
	 */
	private record Proposal(AnthroTaskType type, BlockPos target, long leaseTicks, int priority,
						  double score, ResourceLocation dropId, boolean duplicateResource,
						  double estimatedTicks, double successGain, Item craftTarget) {
	}
}
