/*
 * Runs a periodic director that gives colonies of anthropomorph entities a home base and hands out
 * base-building and economy tasks. The public tick entry point throttles itself to one pass per
 * director interval. Each pass asks AnthroMindData for bases for loaded anthromothers, groups
 * loaded anthropomorphs by their mother's base, and drives an unfinished base through founding or
 * a finished one through expansion and station work. Separate per-server maps, held weakly by
 * server, count recent casualties near a base and track each founding or expanding worker's
 * progress. Entity-side callers feed that progress in through the note and record methods, and
 * recoverStalledEstablishmentWorker reads it to drop stuck tasks, while infrastructure checks,
 * crew sizing and container scans are shared by both paths.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import net.mcreator.thedulling.entity.AnthromotherEntity;
import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.mcreator.thedulling.entity.DullchestEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public final class AnthroBaseManager {
    /**
     * Half the side of the square base footprint in x and z; contains adds its margin to this, so
     * with margin 0 a base spans 25 blocks each way around its center.
     */
    public static final int OUTER_HALF_WIDTH = 12;
    /**
     * Blocks above the center's y that contains still treats as inside; the bottom bound sits a
     * fixed 4 below the center.
     */
    public static final int INTERIOR_HEIGHT = 7;
    public static final int ENTRANCE_HEIGHT = 5;
    /**
     * The wall ring lies exactly on the footprint edge: defensivePerimeterReady checks the columns
     * where the larger of |dx| and |dz| equals 12, from the center's y up through 5 layers.
     */
    public static final int DEFENSIVE_WALL_RADIUS = OUTER_HALF_WIDTH;
    public static final int DEFENSIVE_WALL_HEIGHT = ENTRANCE_HEIGHT;
    /**
     * Each doorway is 2 * 1 + 1 = 3 columns wide, centered on the middle of one side of the wall
     * ring.
     */
    public static final int DEFENSIVE_DOOR_HALF_WIDTH = 1;

    /**
     * tick runs a pass only when gameTime mod (40 * work scale) equals DIRECTOR_PHASE; with a
     * scale of 1 that happens at gameTime 15, 55, 95 and so on.
     */
    private static final int DIRECTOR_INTERVAL = 40;
    private static final int DIRECTOR_PHASE = 15;
    /**
     * Validation needs gameTime mod 600 to equal 15 as well as the director test; with scale 1
     * both hold at 615, but with scale 2 (interval 80) 615 mod 80 is 55, so validation runs at 15
     * and 1215 but not at 615.
     */
    private static final int VALIDATION_INTERVAL = 600;
    /**
     * Largest distance findBaseFor passes to findNearestUsableBase for an anthropomorph that has
     * no mother id.
     */
    private static final double MAX_BASE_USE_DISTANCE = 512.0;
    /**
     * Casualties older than 1200 game ticks fall out of the per-base window in recordCasualty.
     */
    private static final long CASUALTY_WINDOW = 1200L;
    /**
     * Number of casualties inside that window that marks a base unusable and halves its value.
     */
    private static final int CASUALTIES_TO_ABANDON = 3;
    /**
     * Upper bound on the crew chooseCrewSizeByTime returns; it is also capped by the number of
     * candidates.
     */
    private static final int MAX_BASE_CREW = 12;
    /**
     * Task priorities at or above this value carry a crew assignment, CREW_PRIORITY_BASE +
     * crewSize * 16 + shard, so crew 3, shard 2 becomes 1050; lower priorities decode as crew 1,
     * shard 0.
     */
    private static final int CREW_PRIORITY_BASE = 1000;
    private static final int CREW_SIZE_MULTIPLIER = 16;
    /**
     * Per server, per base id: game times of recent anthropomorph deaths near that base, oldest
     * first. The WeakHashMap lets an entry go once its server is no longer strongly reachable, and
     * clear drops it at once.
     */
    private static final Map<MinecraftServer, Map<UUID, ArrayDeque<Long>>> RECENT_BASE_CASUALTIES =
            new WeakHashMap<>();
    /**
     * Per server, per base id: founding progress and per-worker progress, created lazily by
     * establishmentTracker and dropped by markComplete or clear.
     */
    private static final Map<MinecraftServer, Map<UUID, EstablishmentTracker>> ESTABLISHMENT_TRACKERS =
            new WeakHashMap<>();

    private AnthroBaseManager() {
    }

    /**
     * Entry point called with the running server; a null server is ignored. Nothing carries
     * between passes except the two static maps and what AnthroMindData stores.
     */
    public static void tick(MinecraftServer server) {
        if (server == null) {
            return;
        }
        // The same m_129783_ level supplies the game time, AnthroMindData and the active mother
        // ids for this pass.
        long gameTime = server.m_129783_().m_46467_();
        // The interval grows with AnthropomorphPerformance.serverWorkScale; a scale of 2 turns 40
        // into 80, halving how often the director runs.
        int directorInterval = DIRECTOR_INTERVAL * AnthropomorphPerformance.serverWorkScale(server);
        if (Math.floorMod(gameTime, directorInterval) != DIRECTOR_PHASE) {
            return;
        }

        AnthroMindData data = AnthroMindData.get(server.m_129783_());
        Set<UUID> activeMotherIds = AnthromotherColonyData.getActiveMotherIds(server.m_129783_());
        // Called before any base is read, so the lookups below see the mother set from
        // AnthromotherColonyData.
        data.retainMotherBases(activeMotherIds);
        if (Math.floorMod(gameTime, VALIDATION_INTERVAL) == DIRECTOR_PHASE) {
            validateBases(server, data, gameTime);
        }

        List<AnthropomorphEntity> anthropomorphs = getLoadedAnthropomorphs(server);
        Map<UUID, AnthromotherEntity> loadedMothers = getLoadedAnthromothers(server);
        // Every loaded mother calls createMotherBase at its current position on each pass, so its
        // base is requested before members are grouped below.
        for (AnthromotherEntity mother : loadedMothers.values()) {
            data.createMotherBase(
                    mother.m_20148_(), mother.m_9236_().m_46472_().m_135782_(), mother.m_20183_(),
                    gameTime);
        }

        Map<UUID, List<AnthropomorphEntity>> colonies = new HashMap<>();
        // Every loaded anthropomorph is checked, even ones without a mother:
        // clearMismatchedBaseTask drops base tasks that point away from the colony's base, and
        // only members whose mother has a base join a colony.
        for (AnthropomorphEntity anthropomorph : anthropomorphs) {
            UUID motherId = anthropomorph.getAnthromotherUUID().orElse(null);
            AnthroMindData.BaseRecord colonyBase = motherId == null
                    ? null
                    : data.getBase(motherId).orElse(null);
            clearMismatchedBaseTask(anthropomorph, colonyBase);
            if (colonyBase != null) {
                colonies.computeIfAbsent(motherId, ignored -> new ArrayList<>()).add(anthropomorph);
            }
        }

        // The base is looked up again rather than carried from the grouping loop; entries with no
        // base are skipped.
        for (Map.Entry<UUID, List<AnthropomorphEntity>> entry : colonies.entrySet()) {
            AnthroMindData.BaseRecord base = data.getBase(entry.getKey()).orElse(null);
            if (base == null) {
                continue;
            }
            manageColonyBase(server, data, entry.getValue(), base, gameTime);
        }
    }

    private static void manageColonyBase(
            MinecraftServer server,
            AnthroMindData data,
            List<AnthropomorphEntity> colony,
            AnthroMindData.BaseRecord base,
            long gameTime) {
        if (colony.isEmpty()) {
            return;
        }
        // Unusable bases lease ESTABLISH_BASE for 12000 ticks; usable ones go to
        // assignEconomyTasks, which leases EXPAND_BASE for 6000 ticks.
        if (!base.usable()) {
            // Unfinished base: recover stalled founders, keep the founding crew assigned and run
            // the provisional economy around whatever stations already exist.
            List<AnthropomorphEntity> baseWorkers = colony.stream()
                    .filter(entity -> AnthroMind.getCurrentTask(entity)
                            .filter(task -> task.type() == AnthroTaskType.ESTABLISH_BASE
                                    && base.center().equals(task.target()))
                            .isPresent())
                    .toList();
            // Stall recovery runs before crew assignment, so a worker whose task is cleared here
            // can be picked again in the same pass if it still passes the candidate filters.
            for (AnthropomorphEntity worker : baseWorkers) {
                if (worker.m_9236_() instanceof ServerLevel workerLevel) {
                    recoverStalledEstablishmentWorker(workerLevel, base, worker);
                }
            }
            assignBaseCrew(data, colony, base, AnthroTaskType.ESTABLISH_BASE, gameTime, 12_000L);
            assignProvisionalEconomyTasks(server, colony, base);
            return;
        }
        assignEconomyTasks(server, data, colony, base, gameTime);
    }

    private static void clearMismatchedBaseTask(
            AnthropomorphEntity anthropomorph, AnthroMindData.BaseRecord colonyBase) {
        // An ESTABLISH_BASE or EXPAND_BASE task is dropped when the colony has no base, the task
        // has no target, or its dimension or target differs from the base's. The release is the
        // same three steps used throughout this class: m_26573_ on m_21573_,
        // AnthropomorphResourcePathing.invalidate, then AnthroMind.clearTask.
        AnthroMind.getCurrentTask(anthropomorph)
                .filter(task -> task.type() == AnthroTaskType.ESTABLISH_BASE
                        || task.type() == AnthroTaskType.EXPAND_BASE)
                .filter(task -> colonyBase == null || task.target() == null
                        || !task.dimension().equals(colonyBase.dimension())
                        || !task.target().equals(colonyBase.center()))
                .ifPresent(task -> {
                    anthropomorph.m_21573_().m_26573_();
                    AnthropomorphResourcePathing.invalidate(anthropomorph);
                    AnthroMind.clearTask(anthropomorph);
                });
    }

    /**
     * Counts a death only for a usable base of the entity's mother, in the entity's dimension,
     * with the death position inside contains using margin 16, which reaches up to 28 blocks from
     * the center in x or z.
     */
    public static void recordCasualty(AnthropomorphEntity anthropomorph) {
        if (anthropomorph == null || !(anthropomorph.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        AnthroMindData data = AnthroMindData.get(level);
        long gameTime = level.m_46467_();
        UUID motherId = anthropomorph.getAnthromotherUUID().orElse(null);
        AnthroMindData.BaseRecord base = data.getBase(motherId)
                .filter(record -> record.usable()
                        && record.dimension().equals(level.m_46472_().m_135782_())
                        && contains(record, anthropomorph.m_20183_(), 16))
                .orElse(null);
        if (base == null) {
            return;
        }

        // Deaths are kept oldest first so the trim loop can stop at the first entry still inside
        // the window.
        ArrayDeque<Long> deaths = RECENT_BASE_CASUALTIES
                .computeIfAbsent(level.m_7654_(), ignored -> new HashMap<>())
                .computeIfAbsent(base.id(), ignored -> new ArrayDeque<>());
        deaths.addLast(gameTime);
        // Example: deaths at 100, 900 and 1250 all lie within 1200 of 1250, so three remain and
        // the base is abandoned; deaths at 0, 900 and 1250 drop the one at 0 (1250 ticks old) and
        // leave two.
        while (!deaths.isEmpty() && gameTime - deaths.peekFirst() > CASUALTY_WINDOW) {
            deaths.removeFirst();
        }
        // Abandoning marks the base unusable and halves its score, e.g. 90 to 45; the queue is
        // emptied so the next casualties start a fresh count. validateBases can later mark it
        // usable again if its initial infrastructure is still present.
        if (deaths.size() >= CASUALTIES_TO_ABANDON) {
            data.updateBase(
                    base.id(), gameTime, Math.max(0, base.valueScore() / 2), false);
            deaths.clear();
        }
    }

    /**
     * Drops both per-server maps for this server; base records in AnthroMindData are not touched
     * here.
     */
    public static void clear(MinecraftServer server) {
        if (server != null) {
            RECENT_BASE_CASUALTIES.remove(server);
            ESTABLISHMENT_TRACKERS.remove(server);
        }
    }

    /**
     * Only unfinished bases get a tracker here; a new tracker starts its physical and core
     * progress times at the current game time.
     */
    public static void ensureEstablishmentTracking(
            ServerLevel level, AnthroMindData.BaseRecord base) {
        if (level == null || base == null || base.usable()) {
            return;
        }
        establishmentTracker(level, base);
    }

    /**
     * Called with the block a founder changed. The founder must hold an ESTABLISH_BASE or
     * EXPAND_BASE task with a target, and the base is found by matching that target to a base
     * center in the founder's dimension.
     */
    public static void noteEstablishmentProgress(
            AnthropomorphEntity founder, BlockPos changedPos) {
        if (founder == null || !(founder.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(founder);
        if (task.isEmpty()
                || (task.get().type() != AnthroTaskType.ESTABLISH_BASE
                        && task.get().type() != AnthroTaskType.EXPAND_BASE)
                || task.get().target() == null) {
            return;
        }
        AnthroMindData.get(level).getBases().stream()
                .filter(base -> base.dimension().equals(level.m_46472_().m_135782_())
                        && base.center().equals(task.get().target()))
                .findFirst()
                .ifPresent(base -> {
                    EstablishmentTracker tracker = establishmentTracker(level, base);
                    tracker.lastPhysicalProgress = level.m_46467_();
                    WorkerTracker worker = tracker.workers.computeIfAbsent(
                            founder.m_20148_(),
                            ignored -> new WorkerTracker(
                                    task.get().taskId(), level.m_46467_()));
                    // A worker that has moved to a different task id gets a fresh tracker state
                    // before this progress is recorded.
                    if (!task.get().taskId().equals(worker.taskId)) {
                        worker.reset(task.get().taskId(), level.m_46467_());
                    }
                    worker.lastProgress = level.m_46467_();
                    // Any real change resets recovery, so a later stall can trigger recovery
                    // again.
                    worker.recoveryStage = 0;
                    if (changedPos != null) {
                        // The changed block's crack-stage entry is removed, so mining a new block
                        // at the same spot starts again from stage -1.
                        worker.crackStages.remove(changedPos.m_121878_());
                    }
                    // Core progress counts only for blocks inside the base bounds with margin 0;
                    // once set, coreProgressMade is not set back to false, and it lets
                    // assignBaseCrew treat startup as ready.
                    if (changedPos != null && contains(base, changedPos, 0)) {
                        tracker.lastCoreProgress = level.m_46467_();
                        tracker.coreProgressMade = true;
                    }
                });
    }

    /**
     * Mining reports count as progress only when the crack stage at a position rises; negative
     * stages are ignored.
     */
    public static void noteEstablishmentMiningProgress(
            AnthropomorphEntity workerEntity, BlockPos miningPos, int crackStage) {
        if (workerEntity == null || miningPos == null || crackStage < 0) {
            return;
        }
        if (!(workerEntity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(workerEntity);
        if (task.isEmpty()
                || (task.get().type() != AnthroTaskType.ESTABLISH_BASE
                        && task.get().type() != AnthroTaskType.EXPAND_BASE)
                || task.get().target() == null) {
            return;
        }
        AnthroMindData.get(level).getBases().stream()
                .filter(base -> base.dimension().equals(level.m_46472_().m_135782_())
                        && base.center().equals(task.get().target()))
                .findFirst()
                .ifPresent(base -> {
                    long gameTime = level.m_46467_();
                    EstablishmentTracker tracker = establishmentTracker(level, base);
                    WorkerTracker worker = tracker.workers.computeIfAbsent(
                            workerEntity.m_20148_(),
                            ignored -> new WorkerTracker(task.get().taskId(), gameTime));
                    if (!task.get().taskId().equals(worker.taskId)) {
                        worker.reset(task.get().taskId(), gameTime);
                    }

                    long posKey = miningPos.m_121878_();
                    // Example: no entry gives -1, so stage 0 counts; after stage 3 another 3 is
                    // ignored and 4 counts.
                    int previousStage = worker.crackStages.getOrDefault(posKey, -1);
                    if (crackStage <= previousStage) {
                        return;
                    }

                    worker.crackStages.put(posKey, crackStage);
                    worker.lastProgress = gameTime;
                    worker.recoveryStage = 0;
                    tracker.lastPhysicalProgress = gameTime;
                    if (contains(base, miningPos, 0)) {
                        tracker.lastCoreProgress = gameTime;
                        tracker.coreProgressMade = true;
                    }
                });
    }

    /**
     * Records a worker's plan state on each report; progress is inferred from fewer remaining
     * actions or from moving closer to the same action target. The caller supplies base and task
     * id, so no task lookup is done here.
     */
    public static void recordBaseWorkState(
            ServerLevel level,
            AnthroMindData.BaseRecord base,
            AnthropomorphEntity workerEntity,
            UUID taskId,
            BlockPos action,
            int remainingActions) {
        if (level == null || base == null || workerEntity == null || taskId == null) {
            return;
        }
        long gameTime = level.m_46467_();
        EstablishmentTracker tracker = establishmentTracker(level, base);
        WorkerTracker worker = tracker.workers.computeIfAbsent(
                workerEntity.m_20148_(),
                ignored -> new WorkerTracker(taskId, gameTime));
        if (!taskId.equals(worker.taskId)) {
            worker.reset(taskId, gameTime);
        }

        int remaining = Math.max(0, remainingActions);
        // remainingActions is -1 after a reset, so the first report only sets the baseline; 5 then
        // 4 counts as progress, while 5 then 5 or 6 does not.
        if (worker.remainingActions >= 0 && remaining < worker.remainingActions) {
            worker.lastProgress = gameTime;
            worker.recoveryStage = 0;
            tracker.lastPhysicalProgress = gameTime;
        }
        worker.remainingActions = remaining;

        // Getting noticeably closer to the same action target also counts as progress.
        BlockPos immutableAction = action == null ? null : action.m_7949_();
        if (immutableAction == null) {
            worker.currentAction = null;
            worker.bestActionDistanceSqr = Double.MAX_VALUE;
        } else if (!immutableAction.equals(worker.currentAction)) {
            worker.currentAction = immutableAction;
            worker.bestActionDistanceSqr = workerEntity.m_20183_().m_123331_(immutableAction);
        } else {
            double distance = workerEntity.m_20183_().m_123331_(immutableAction);
            // A new target resets the best squared distance to the current one. Only an
            // improvement of more than 1.0 squared units counts: best 25 to 24.5 does not, 25 to
            // 23.9 does.
            if (distance + 1.0 < worker.bestActionDistanceSqr) {
                worker.bestActionDistanceSqr = distance;
                worker.lastProgress = gameTime;
                worker.recoveryStage = 0;
            }
        }
        // lastObserved is refreshed on every report, progress or not.
        worker.lastObserved = gameTime;
    }

    /**
     * Marks progress for a worker with no block or distance evidence; unlike the other note
     * methods it leaves the base tracker's physical and core times alone.
     */
    public static void noteEstablishmentWorkerProgress(
            AnthropomorphEntity workerEntity) {
        if (workerEntity == null
                || !(workerEntity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Optional<AnthroMindData.TaskRecord> task =
                AnthroMind.getCurrentTask(workerEntity);
        if (task.isEmpty()
                || (task.get().type() != AnthroTaskType.ESTABLISH_BASE
                        && task.get().type() != AnthroTaskType.EXPAND_BASE)
                || task.get().target() == null) {
            return;
        }
        AnthroMindData.get(level).getBases().stream()
                .filter(base -> base.dimension().equals(level.m_46472_().m_135782_())
                        && base.center().equals(task.get().target()))
                .findFirst()
                .ifPresent(base -> {
                    long gameTime = level.m_46467_();
                    WorkerTracker worker = establishmentTracker(level, base)
                            .workers
                            .computeIfAbsent(
                                    workerEntity.m_20148_(),
                                    ignored -> new WorkerTracker(
                                            task.get().taskId(), gameTime));
                    if (!task.get().taskId().equals(worker.taskId)) {
                        worker.reset(task.get().taskId(), gameTime);
                    }
                    worker.lastProgress = gameTime;
                    worker.recoveryStage = 0;
                });
    }

    /**
     * Asking creates a tracker if none exists, starting at the current game time with
     * coreProgressMade false.
     */
    public static boolean hasEstablishmentCoreProgress(
            ServerLevel level, AnthroMindData.BaseRecord base) {
        return level != null
                && base != null
                && establishmentTracker(level, base).coreProgressMade;
    }

    /**
     * Returns true only when it has just cleared the worker's task. It needs an existing worker
     * tracker and a current task; a changed task id restarts the tracker instead of recovering.
     */
    public static boolean recoverStalledEstablishmentWorker(
            ServerLevel level,
            AnthroMindData.BaseRecord base,
            AnthropomorphEntity workerEntity) {
        if (level == null || base == null || workerEntity == null) {
            return false;
        }
        EstablishmentTracker tracker = establishmentTracker(level, base);
        WorkerTracker worker = tracker.workers.get(workerEntity.m_20148_());
        if (worker == null) {
            return false;
        }
        Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(workerEntity);
        if (task.isEmpty()) {
            return false;
        }
        long gameTime = level.m_46467_();
        if (!task.get().taskId().equals(worker.taskId)) {
            worker.reset(task.get().taskId(), gameTime);
            return false;
        }
        // Getting closer to the recorded action target is checked here too, so a worker walking
        // toward its target is not treated as stalled between recordBaseWorkState reports.
        if (worker.currentAction != null) {
            double distance = workerEntity.m_20183_().m_123331_(worker.currentAction);
            if (distance + 1.0 < worker.bestActionDistanceSqr) {
                worker.bestActionDistanceSqr = distance;
                worker.lastProgress = gameTime;
                worker.recoveryStage = 0;
                return false;
            }
        }
        long stalledTicks = gameTime - worker.lastProgress;
        // Example: last progress at 1000, checked at 1150 gives 150 and nothing happens; at 1200
        // it gives 200 and recovery fires. A recoveryStage above 0 blocks a second recovery until
        // progress or a new task resets it.
        if (stalledTicks < 200L || worker.recoveryStage > 0) {
            return false;
        }

        // Stalled for 200 ticks: drop the task, report the failure and let the worker be reassigned.
        worker.recoveryStage = 1;
        workerEntity.m_21573_().m_26573_();
        AnthropomorphResourcePathing.invalidate(workerEntity);
        // Both calls use the task read earlier in this method; clearTask runs last.
        task.ifPresent(
                current -> workerEntity.clearAnthroWorkAccessTarget(current.taskId()));
        task.ifPresent(
                current -> AnthroProgressionManager.reportTaskFailure(
                        workerEntity, current));
        AnthroMind.clearTask(workerEntity);
        return true;
    }

    /**
     * Trackers are created on first use per server and base id, seeded with the level's current
     * game time.
     */
    private static EstablishmentTracker establishmentTracker(
            ServerLevel level, AnthroMindData.BaseRecord base) {
        return ESTABLISHMENT_TRACKERS
                .computeIfAbsent(level.m_7654_(), ignored -> new HashMap<>())
                .computeIfAbsent(base.id(), ignored -> new EstablishmentTracker(level.m_46467_()));
    }

    /**
     * With a mother id, only that mother's base counts, and only when usable and in the entity's
     * dimension; without one, the nearest usable base within 512 blocks is used.
     */
    public static Optional<AnthroMindData.BaseRecord> findBaseFor(AnthropomorphEntity anthropomorph) {
        if (anthropomorph == null || !(anthropomorph.m_9236_() instanceof ServerLevel level)) {
            return Optional.empty();
        }
        UUID motherId = anthropomorph.getAnthromotherUUID().orElse(null);
        if (motherId != null) {
            return AnthroMindData.get(level).getBase(motherId)
                    .filter(base -> base.usable()
                            && base.dimension().equals(level.m_46472_().m_135782_()));
        }
        return AnthroMindData.get(level).findNearestUsableBase(
                level.m_46472_().m_135782_(), anthropomorph.m_20183_(), MAX_BASE_USE_DISTANCE);
    }

    /**
     * True when the base offers the entity useful work: a f_50625_ station it can use, any station
     * furnace it can use for progression, or loaded owned storage holding a progression stack it
     * wants. Checks run in that order and stop at the first match.
     */
    public static boolean shouldReserveIdleWorkerForEconomy(AnthropomorphEntity anthropomorph) {
        if (anthropomorph == null || !(anthropomorph.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        AnthroMindData.BaseRecord base = findBaseFor(anthropomorph).orElse(null);
        if (base == null) {
            return false;
        }
        List<AnthroMindData.MemorySite> stations = getOwnedStations(level, base);

        BlockPos smithing = findStation(level, stations, Blocks.f_50625_);
        if (smithing != null && anthropomorph.canAnthroSmithUseful(level)) {
            return true;
        }

        for (AnthroMindData.MemorySite station : stations) {
            if (level.m_7702_(station.pos()) instanceof AbstractFurnaceBlockEntity furnace
                    && anthropomorph.canUseAnthroFurnaceForProgression(level, furnace)) {
                return true;
            }
        }

        for (AnthroMindData.MemorySite site : getOwnedStorage(level, base)) {
            if (!level.m_46749_(site.pos())
                    || !(level.m_7702_(site.pos()) instanceof Container container)) {
                continue;
            }
            if (containerHasProgressionStack(container, anthropomorph)) {
                return true;
            }
        }
        return false;
    }

    public static List<AnthroMindData.MemorySite> getOwnedStorage(
            ServerLevel level, AnthroMindData.BaseRecord base) {
        return ownedSitesWithin(level, base, AnthroMindData.SiteKind.ANTHRO_STORAGE);
    }

    /**
     * False when there is no storage at all; true only when every owned storage site has no room
     * as containerHasAnySpace sees it.
     */
    public static boolean needsAdditionalStorage(ServerLevel level, AnthroMindData.BaseRecord base) {
        List<AnthroMindData.MemorySite> storage = getOwnedStorage(level, base);
        return !storage.isEmpty()
                && storage.stream().noneMatch(site -> containerHasAnySpace(level, site.pos()));
    }

    /**
     * Rejects null or m_41619_ stacks, unloaded positions and block entities that are not a
     * Container before scanning slots.
     */
    public static boolean canAcceptDeposit(ServerLevel level, BlockPos pos, ItemStack stack) {
        if (level == null
                || pos == null
                || stack == null
                || stack.m_41619_()
                || !level.m_46749_(pos)
                || !(level.m_7702_(pos) instanceof Container container)) {
            return false;
        }
        return containerCanAccept(container, stack);
    }

    /**
     * A slot has room when empty or holding fewer items than the smaller of the container's limit
     * and the stack's own limit; with limit 64, 63 stored items leave room. Item type is not
     * compared, so this only says whether some item could fit.
     */
    private static boolean containerHasAnySpace(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos) || !(level.m_7702_(pos) instanceof Container container)) {
            return false;
        }
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stored = container.m_8020_(slot);
            if (stored.m_41619_()) {
                return true;
            }
            int limit = Math.min(container.m_6893_(), stored.m_41741_());
            if (stored.m_41613_() < limit) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike containerHasAnySpace, each slot must accept the stack by m_7013_, and a partly filled
     * slot counts only when ItemStack.m_150942_ matches it with the incoming stack.
     */
    private static boolean containerCanAccept(Container container, ItemStack stack) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (!container.m_7013_(slot, stack)) {
                continue;
            }
            ItemStack stored = container.m_8020_(slot);
            if (stored.m_41619_()) {
                return true;
            }
            if (ItemStack.m_150942_(stored, stack)
                    && stored.m_41613_()
                            < Math.min(container.m_6893_(), stored.m_41741_())) {
                return true;
            }
        }
        return false;
    }

    public static List<AnthroMindData.MemorySite> getOwnedStations(
            ServerLevel level, AnthroMindData.BaseRecord base) {
        return ownedSitesWithin(level, base, AnthroMindData.SiteKind.FUNCTIONAL_STATION);
    }

    /**
     * A site remembered here joins a base only when ownedSitesWithin finds it loaded,
     * anthro-owned, within contains margin 1 and still holding an inventory.
     */
    public static void rememberOwnedStorage(ServerLevel level, BlockPos pos) {
        AnthroMindData.get(level).rememberSite(
                level.m_46472_().m_135782_(), pos, AnthroMindData.SiteKind.ANTHRO_STORAGE,
                level.m_46467_(), 12, false, true);
    }

    /**
     * A station remembered here joins a base only when ownedSitesWithin finds it loaded,
     * anthro-owned, within contains margin 1 and still offering a menu per TerracubeUtil.hasMenu.
     */
    public static void rememberOwnedStation(ServerLevel level, BlockPos pos) {
        AnthroMindData.get(level).rememberSite(
                level.m_46472_().m_135782_(), pos, AnthroMindData.SiteKind.FUNCTIONAL_STATION,
                level.m_46467_(), 10, false, true);
    }

    /**
     * Sets the base usable with a value of at least 40, so a computed 25 is stored as 40, and
     * discards its establishment tracker so tracked progress does not carry into later work.
     */
    public static void markComplete(ServerLevel level, AnthroMindData.BaseRecord base) {
        int value = calculateBaseValue(level, base);
        AnthroMindData.get(level).updateBase(
                base.id(), level.m_46467_(), Math.max(40, value), true);
        Map<UUID, EstablishmentTracker> trackers = ESTABLISHMENT_TRACKERS.get(level.m_7654_());
        if (trackers != null) {
            trackers.remove(base.id());
        }
    }

    /**
     * Completion waits until no active task of the matching type targets this base, so the last
     * shard to finish triggers it, and then only if the phase's infrastructure check passes.
     */
    public static void completeCrewShard(
            ServerLevel level, AnthroMindData.BaseRecord base, boolean expansion) {
        if (level == null || base == null) {
            return;
        }
        AnthroMindData data = AnthroMindData.get(level);
        AnthroTaskType type = expansion
                ? AnthroTaskType.EXPAND_BASE
                : AnthroTaskType.ESTABLISH_BASE;
        boolean crewStillWorking = data.getActiveTasks(level.m_46467_()).stream()
                .anyMatch(task -> task.type() == type
                        && task.dimension().equals(base.dimension())
                        && base.center().equals(task.target()));
        if (crewStillWorking) {
            return;
        }
        if (expansion) {
            if (!expansionInfrastructureReady(level, base)) {
                return;
            }
        } else if (!initialInfrastructureReady(level, base)) {
            return;
        }
        markComplete(level, base);
        // Expansion also advances the base's expansion level after markComplete, moving
        // expansionInfrastructureReady on to the next of its three phases.
        if (expansion) {
            data.advanceBaseExpansion(base.id(), level.m_46467_());
        }
    }

    /**
     * Initial readiness needs owned storage, a f_50091_ station and a furnace block entity among
     * the stations; validateBases uses the same test to set the usable flag.
     */
    private static boolean initialInfrastructureReady(
            ServerLevel level, AnthroMindData.BaseRecord base) {
        List<AnthroMindData.MemorySite> stations = getOwnedStations(level, base);
        return !getOwnedStorage(level, base).isEmpty()
                && findStation(level, stations, Blocks.f_50091_) != null
                && findFurnace(level, stations) != null;
    }

    /** Whether the infrastructure required by the current startup or expansion phase is in place. */
    public static boolean isBaseWorkPhaseComplete(
            ServerLevel level, AnthroMindData.BaseRecord base, boolean expansion) {
        // A null level or base reports the phase as incomplete.
        if (level == null || base == null) {
            return false;
        }
        return expansion
                ? expansionInfrastructureReady(level, base)
                : initialInfrastructureReady(level, base);
    }

    private static boolean expansionInfrastructureReady(
            ServerLevel level, AnthroMindData.BaseRecord base) {
        List<AnthroMindData.MemorySite> stations = getOwnedStations(level, base);
        List<AnthroMindData.MemorySite> storage = getOwnedStorage(level, base);
        // Phases cycle by expansion level mod 3: 0 needs a f_50625_ station and 2 storage sites, 1
        // needs the defensive perimeter, 2 needs 2 furnace stations and 4 storage sites; level 4
        // is phase 1. floorMod keeps negative levels in 0 to 2.
        return switch (Math.floorMod(base.expansionLevel(), 3)) {
            case 0 -> findStation(level, stations, Blocks.f_50625_) != null
                    && storage.size() >= 2;
            case 1 -> defensivePerimeterReady(level, base);
            default -> stations.stream()
                            .filter(site -> level.m_7702_(site.pos())
                                    instanceof AbstractFurnaceBlockEntity)
                            .count()
                    >= 2L
                    && storage.size() >= 4;
        };
    }

    /**
     * Doorways are checked first, then the wall ring. At least two of the four 3-wide, 5-high
     * doorways must have every block loaded, passing the m_6425_ test and with an m_60812_ shape
     * passing m_83281_; every other ring block must be loaded and pass the m_6425_ test but fail
     * that shape test.
     */
    private static boolean defensivePerimeterReady(
            ServerLevel level, AnthroMindData.BaseRecord base) {
        BlockPos center = base.center();
        int openDoorways = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            boolean open = true;
            for (int width = -DEFENSIVE_DOOR_HALF_WIDTH;
                    width <= DEFENSIVE_DOOR_HALF_WIDTH;
                    width++) {
                for (int y = 0; y < DEFENSIVE_WALL_HEIGHT; y++) {
                    BlockPos pos = doorwayPos(center, direction, width, y);
                    if (!level.m_46749_(pos)
                            || !level.m_6425_(pos).m_76178_()
                            || !level.m_8055_(pos)
                                    .m_60812_(level, pos)
                                    .m_83281_()) {
                        open = false;
                        break;
                    }
                }
                if (!open) {
                    break;
                }
            }
            if (open) {
                openDoorways++;
            }
        }
        if (openDoorways < 2) {
            return false;
        }

        // The ring has 25 * 4 - 4 = 96 columns; skipping the 12 doorway columns leaves 84 columns
        // of 5 blocks, 420 blocks in all, and any failing one returns false. Doorway columns are
        // skipped whether or not their doorway counted as open.
        for (int dx = -DEFENSIVE_WALL_RADIUS; dx <= DEFENSIVE_WALL_RADIUS; dx++) {
            for (int dz = -DEFENSIVE_WALL_RADIUS; dz <= DEFENSIVE_WALL_RADIUS; dz++) {
                if (Math.max(Math.abs(dx), Math.abs(dz)) != DEFENSIVE_WALL_RADIUS
                        || isDoorwayColumn(dx, dz)) {
                    continue;
                }
                for (int y = 0; y < DEFENSIVE_WALL_HEIGHT; y++) {
                    BlockPos pos = center.m_7918_(dx, y, dz);
                    if (!level.m_46749_(pos)
                            || !level.m_6425_(pos).m_76178_()
                            || level.m_8055_(pos)
                                    .m_60812_(level, pos)
                                    .m_83281_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Corners such as (12, 12) count as wall, not doorway, since the other offset must be within
     * 1.
     */
    private static boolean isDoorwayColumn(int dx, int dz) {
        return Math.abs(dx) == DEFENSIVE_WALL_RADIUS
                        && Math.abs(dz) <= DEFENSIVE_DOOR_HALF_WIDTH
                || Math.abs(dz) == DEFENSIVE_WALL_RADIUS
                        && Math.abs(dx) <= DEFENSIVE_DOOR_HALF_WIDTH;
    }

    /**
     * Width runs along the wall and y upward from the center's y; other directions return the
     * center, though defensivePerimeterReady passes only the four horizontal ones.
     */
    private static BlockPos doorwayPos(
            BlockPos center, Direction direction, int width, int y) {
        return switch (direction) {
            case NORTH -> center.m_7918_(width, y, -DEFENSIVE_WALL_RADIUS);
            case SOUTH -> center.m_7918_(width, y, DEFENSIVE_WALL_RADIUS);
            case WEST -> center.m_7918_(-DEFENSIVE_WALL_RADIUS, y, width);
            case EAST -> center.m_7918_(DEFENSIVE_WALL_RADIUS, y, width);
            default -> center;
        };
    }

    /**
     * Box test around the base center: x and z within 12 + margin, y from center - 4 - margin to
     * center + 7 + margin. With center y 64, margin 0 gives y 60 to 71 and margin 1 gives 59 to
     * 72.
     */
    public static boolean contains(AnthroMindData.BaseRecord base, BlockPos pos, int margin) {
        BlockPos center = base.center();
        return Math.abs(pos.m_123341_() - center.m_123341_()) <= OUTER_HALF_WIDTH + margin
                && pos.m_123342_() >= center.m_123342_() - 4 - margin
                && pos.m_123342_() <= center.m_123342_() + INTERIOR_HEIGHT + margin
                && Math.abs(pos.m_123343_() - center.m_123343_()) <= OUTER_HALF_WIDTH + margin;
    }

    /**
     * Fixed layout offsets from the base center; center (100, 64, 100) puts this at (95, 64, 96).
     * All five layout positions lie within the margin-0 bounds.
     */
    public static BlockPos craftingTablePos(AnthroMindData.BaseRecord base) {
        return base.center().m_7918_(-5, 0, -4);
    }

    public static BlockPos furnacePos(AnthroMindData.BaseRecord base) {
        return base.center().m_7918_(0, 0, -6);
    }

    public static BlockPos smithingTablePos(AnthroMindData.BaseRecord base) {
        return base.center().m_7918_(-5, 0, 4);
    }

    public static BlockPos primaryStoragePos(AnthroMindData.BaseRecord base) {
        return base.center().m_7918_(5, 0, -4);
    }

    public static BlockPos secondaryStoragePos(AnthroMindData.BaseRecord base) {
        return base.center().m_7918_(5, 0, 4);
    }

    /** Keeps the colony's build crew for this base staffed, releasing workers that can no longer help. */
    private static void assignBaseCrew(
            AnthroMindData data,
            List<AnthropomorphEntity> population,
            AnthroMindData.BaseRecord base,
            AnthroTaskType taskType,
            long gameTime,
            long leaseTicks) {
        // Tasks of this type held by colony members and aimed at this base form the current crew,
        // and each one's priority carries its crew size and shard.
        List<AnthroMindData.TaskRecord> existingTasks = new ArrayList<>();
        Set<UUID> colonyMembers = population.stream()
                .map(Entity::m_20148_)
                .collect(Collectors.toSet());
        for (AnthroMindData.TaskRecord task : data.getActiveTasks(gameTime)) {
            if (task.type() == taskType
                    && colonyMembers.contains(task.assignee())
                    && task.dimension().equals(base.dimension())
                    && base.center().equals(task.target())) {
                existingTasks.add(task);
            }
        }
        // Station and storage checks need a level, taken from the first member standing in the
        // base's dimension; a colony with nobody there is left as is.
        ServerLevel baseLevel = levelForPopulation(population, base.dimension()).orElse(null);
        if (baseLevel == null) {
            return;
        }

        // Until the base has a station or core progress, only shard 0 may work; other shards are released.
        boolean startupReady = !getOwnedStations(baseLevel, base).isEmpty()
                || hasEstablishmentCoreProgress(baseLevel, base);
        // Released tasks are removed from existingTasks so their shards count as free below; while
        // startupReady is false assignableShards is 1, so only shard 0 can be refilled.
        if (!startupReady) {
            for (AnthroMindData.TaskRecord task : new ArrayList<>(existingTasks)) {
                if (decodeCrewPriority(task.priority()).shard() <= 0) {
                    continue;
                }
                population.stream()
                        .filter(entity -> entity.m_20148_().equals(task.assignee()))
                        .findFirst()
                        .ifPresent(entity -> {
                            entity.m_21573_().m_26573_();
                            AnthropomorphResourcePathing.invalidate(entity);
                            AnthroMind.clearTask(entity);
                        });
                existingTasks.remove(task);
            }
        }

        // With full storage, keep only a shard-0 worker that can still advance the work.
        boolean storagePressure = taskType == AnthroTaskType.EXPAND_BASE
                && needsAdditionalStorage(baseLevel, base);
        // Storage pressure applies only to EXPAND_BASE. A kept task must be shard 0, and its
        // assignee must still pass canAdvanceBaseWork, which under pressure asks for the f_50618_
        // block.
        if (storagePressure && !existingTasks.isEmpty()) {
            for (AnthroMindData.TaskRecord task : new ArrayList<>(existingTasks)) {
                AnthropomorphEntity worker = population.stream()
                        .filter(entity -> entity.m_20148_().equals(task.assignee()))
                        .findFirst()
                        .orElse(null);
                boolean keep = worker != null
                        && decodeCrewPriority(task.priority()).shard() == 0
                        && canAdvanceBaseWork(baseLevel, base, taskType, worker);
                if (keep) {
                    continue;
                }
                if (worker != null) {
                    worker.m_21573_().m_26573_();
                    AnthropomorphResourcePathing.invalidate(worker);
                    AnthroMind.clearTask(worker);
                }
                existingTasks.remove(task);
            }
        }

        // Wealthiest first, then fastest estimated miner, then UUID for a stable order.
        List<AnthropomorphEntity> candidates = population.stream()
                .filter(entity -> entity.m_9236_().m_46472_().m_135782_().equals(base.dimension()))
                .filter(AnthroBaseManager::isAvailableForBaseWork)
                .filter(entity -> entity.m_5448_() == null)
                .filter(entity -> canAdvanceBaseWork(baseLevel, base, taskType, entity))
                .filter(entity -> !AnthroProgressionManager.isTaskCoolingDown(
                        entity, taskType, base.dimension(), base.center()))
                .sorted(Comparator
                        .comparingInt((AnthropomorphEntity entity) -> -entity.getAnthroWealthScore(
                                (ServerLevel) entity.m_9236_()))
                        .thenComparingDouble(entity -> baseLevel == null
                                ? Double.MAX_VALUE
                                : entity.estimateAnthroMiningTicks(
                                        Blocks.f_50069_.m_49966_(), base.center()))
                        .thenComparing(Entity::m_20148_))
                .toList();
        // Candidates exclude anyone with a task other than SCOUT_RESOURCE, so current crew members
        // are not picked again; members with a non-null m_5448_, those that cannot advance the
        // work and those whose task is cooling down are excluded too.
        if (candidates.isEmpty() && existingTasks.isEmpty()) {
            return;
        }

        // Only perimeter expansion uses a multi-worker crew; all other base work takes one worker.
        boolean perimeterWork = taskType == AnthroTaskType.EXPAND_BASE
                && Math.floorMod(base.expansionLevel(), 3) == 1
                && !storagePressure;
        // chooseCrewSizeByTime matters only for a new crew; an existing crew keeps the size
        // encoded in its first task, so the size stays fixed until every task of that crew is
        // gone.
        int desiredCrew = perimeterWork
                ? chooseCrewSizeByTime(baseLevel, base, candidates)
                : 1;
        int crewSize = existingTasks.isEmpty()
                ? desiredCrew
                : decodeCrewPriority(existingTasks.get(0).priority()).crewSize;
        // Tasks encoding a different crew size mark no shard, so their slots can be filled again
        // under the current size.
        boolean[] occupied = new boolean[crewSize];
        for (AnthroMindData.TaskRecord task : existingTasks) {
            CrewAssignment assignment = decodeCrewPriority(task.priority());
            if (assignment.crewSize() == crewSize
                    && assignment.shard() >= 0
                    && assignment.shard() < crewSize) {
                occupied[assignment.shard()] = true;
            }
        }
        // Example: perimeter work, startup ready, crew size 3, shard 1 occupied, so shards 0 and 2
        // take the first two candidates. Without perimeter work or before startup only shard 0 is
        // offered.
        int assignableShards = perimeterWork && startupReady ? crewSize : 1;
        int candidateIndex = 0;
        for (int shard = 0;
                shard < assignableShards && candidateIndex < candidates.size();
                shard++) {
            if (occupied[shard]) {
                continue;
            }
            AnthropomorphEntity worker = candidates.get(candidateIndex++);
            // A scout's task is released before the base task is assigned.
            if (AnthroMind.getCurrentTask(worker).isPresent()) {
                worker.m_21573_().m_26573_();
                AnthropomorphResourcePathing.invalidate(worker);
                AnthroMind.clearTask(worker);
            }
            AnthroMind.assignTask(
                    worker,
                    taskType,
                    base.center(),
                    leaseTicks,
                    encodeCrewPriority(crewSize, shard));
        }
    }

    /**
     * Adds workers, fastest first, while each one saves more estimated mining time than its
     * coordination cost.
     */
    private static int chooseCrewSizeByTime(
            ServerLevel level,
            AnthroMindData.BaseRecord base,
            List<AnthropomorphEntity> candidates) {
        // Estimated time is workUnits divided by the summed rates 1 / miningTicks, and a candidate
        // joins while the time it saves exceeds 200 + (crew + 1) * 120. With every estimate at 20
        // ticks: 9600, then 4800 (saves 4800 > 440), 3200 (1600 > 560), 2400 (800 > 680), then
        // 1920 saves 480 < 800, so the crew is 4.
        if (level == null || base == null || candidates.isEmpty()) {
            return 1;
        }

        // Candidates arrive sorted by wealth first, so the workers tried first are the fastest
        // miners only among those of equal wealth.
        int available = Math.min(MAX_BASE_CREW, candidates.size());
        double totalRate = 0.0;
        double workUnits = 480.0;
        int crew = 0;
        double previousTicks = Double.POSITIVE_INFINITY;

        for (AnthropomorphEntity candidate : candidates) {
            if (crew >= available) {
                break;
            }

            double miningTicks = candidate.estimateAnthroMiningTicks(
                    Blocks.f_50069_.m_49966_(), base.center());
            // A non-finite or non-positive estimate is treated as 60 ticks so the rate stays
            // finite.
            if (!Double.isFinite(miningTicks) || miningTicks <= 0.0) {
                miningTicks = 60.0;
            }

            double nextRate = totalRate + 1.0 / miningTicks;
            double nextTicks = workUnits / nextRate;
            if (crew > 0) {
                double savedTicks = previousTicks - nextTicks;
                double coordinationAndOpportunityCost = 200.0 + (crew + 1) * 120.0;
                if (savedTicks <= coordinationAndOpportunityCost) {
                    break;
                }
            }

            crew++;
            totalRate = nextRate;
            previousTicks = nextTicks;
        }

        return Math.max(1, crew);
    }

    /** Idle workers and resource scouts may be pulled onto base work. */
    private static boolean isAvailableForBaseWork(AnthropomorphEntity entity) {
        // A member with no task counts as available; one with a task counts only when that task is
        // SCOUT_RESOURCE.
        return AnthroMind.getCurrentTask(entity)
                .map(task -> task.type() == AnthroTaskType.SCOUT_RESOURCE)
                .orElse(true);
    }

    /**
     * True only for an idle member whose mother's base is unfinished and in its dimension, when no
     * ESTABLISH_BASE task from anyone targets that base, the task is not cooling down for this
     * member, and it can supply the next founding piece.
     */
    public static boolean shouldReserveIdleWorkerForBase(AnthropomorphEntity entity) {
        if (entity == null || !(entity.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        if (AnthroMind.getCurrentTask(entity).isPresent()) {
            return false;
        }

        UUID motherId = entity.getAnthromotherUUID().orElse(null);
        var data = AnthroMindData.get(level);
        AnthroMindData.BaseRecord base = motherId == null
                ? null
                : data.getBase(motherId).orElse(null);
        if (base == null || base.usable() || !base.dimension().equals(level.m_46472_().m_135782_())) {
            return false;
        }
        boolean founderAlreadyAssigned = data.getActiveTasks(level.m_46467_()).stream()
                .anyMatch(task -> task.type() == AnthroTaskType.ESTABLISH_BASE
                        && task.dimension().equals(base.dimension())
                        && base.center().equals(task.target()));
        return !founderAlreadyAssigned
                && !AnthroProgressionManager.isTaskCoolingDown(
                        entity,
                        AnthroTaskType.ESTABLISH_BASE,
                        base.dimension(),
                        base.center())
                && canAdvanceBaseWork(level, base, AnthroTaskType.ESTABLISH_BASE, entity);
    }

    private static boolean canAdvanceBaseWork(
            ServerLevel level,
            AnthroMindData.BaseRecord base,
            AnthroTaskType taskType,
            AnthropomorphEntity entity) {
        // For founding, pieces are checked in the order f_50091_ station, furnace, storage, and
        // only the first missing one is asked for; with all present any entity qualifies. Task
        // types other than ESTABLISH_BASE and EXPAND_BASE qualify unconditionally.
        if (taskType == AnthroTaskType.ESTABLISH_BASE) {
            List<AnthroMindData.MemorySite> stations = getOwnedStations(level, base);
            if (findStation(level, stations, Blocks.f_50091_) == null) {
                return canSupplyStation(level, entity, Blocks.f_50091_);
            }
            if (findFurnace(level, stations) == null) {
                return canSupplyStation(level, entity, Blocks.f_50094_);
            }
            if (getOwnedStorage(level, base).isEmpty()) {
                return canSupplyStation(level, entity, Blocks.f_50087_);
            }
            return true;
        }
        if (taskType != AnthroTaskType.EXPAND_BASE) {
            return true;
        }
        // Full storage takes precedence over the phase: the entity must supply a f_50618_ block.
        if (needsAdditionalStorage(level, base)) {
            return canSupplyStation(level, entity, Blocks.f_50618_);
        }

        // Phase 0 needs a f_50625_ station, then storage up to 2; phase 1 needs at least one
        // building block counted near the center; phase 2 needs furnaces up to 2, then storage up
        // to 4. Once a phase's targets are met, any entity qualifies.
        return switch (Math.floorMod(base.expansionLevel(), 3)) {
            case 0 -> {
                List<AnthroMindData.MemorySite> stations = getOwnedStations(level, base);
                yield findStation(level, stations, Blocks.f_50625_) == null
                        ? canSupplyStation(level, entity, Blocks.f_50625_)
                        : getOwnedStorage(level, base).size() >= 2
                                || canSupplyStation(level, entity, Blocks.f_50618_);
            }
            case 1 -> entity.countAnthroBuildingBlocks(level, base.center()) > 0;
            default -> {
                List<AnthroMindData.MemorySite> stations = getOwnedStations(level, base);
                long furnaces = stations.stream()
                        .filter(site -> level.m_7702_(site.pos())
                                instanceof AbstractFurnaceBlockEntity)
                        .count();
                yield furnaces < 2L
                        ? canSupplyStation(level, entity, Blocks.f_50094_)
                        : getOwnedStorage(level, base).size() >= 4
                                || canSupplyStation(level, entity, Blocks.f_50618_);
            }
        };
    }

    private static boolean canSupplyStation(
            ServerLevel level, AnthropomorphEntity entity, Block station) {
        // Supplying means already holding the block's item or being able to craft it.
        return entity.containsAnthroItem(station.m_5456_())
                || entity.canCraftSpecificAnthroItem(level, station.m_5456_());
    }

    private static Optional<ServerLevel> levelForPopulation(
            List<AnthropomorphEntity> population, ResourceLocation dimension) {
        return population.stream()
                .filter(entity -> entity.m_9236_() instanceof ServerLevel
                        && entity.m_9236_().m_46472_().m_135782_().equals(dimension))
                .map(entity -> (ServerLevel) entity.m_9236_())
                .findFirst();
    }

    private static int encodeCrewPriority(int crewSize, int shard) {
        // Crew size is clamped to 1..15 and shard to 0..15 so each fits in 4 bits of the encoded
        // value.
        return CREW_PRIORITY_BASE
                + Math.max(1, Math.min(15, crewSize)) * CREW_SIZE_MULTIPLIER
                + Math.max(0, Math.min(15, shard));
    }

    /**
     * Decoding reverses encodeCrewPriority: 1050 - 1000 = 50, 50 / 16 = 3 masked to 3 gives crew
     * 3, and 50 & 15 gives shard 2. A crew of 0 after masking becomes 1.
     */
    public static CrewAssignment decodeCrewPriority(int priority) {
        if (priority < CREW_PRIORITY_BASE) {
            return new CrewAssignment(1, 0);
        }
        int encoded = priority - CREW_PRIORITY_BASE;
        int crewSize = Math.max(1, encoded / CREW_SIZE_MULTIPLIER & 0x0f);
        int shard = encoded & 0x0f;
        return new CrewAssignment(crewSize, shard);
    }

    /**
     * Crew size and zero-based shard index of a base-work task.
     */
    public record CrewAssignment(int crewSize, int shard) {
    }

    private static void assignEconomyTasks(
            MinecraftServer server,
            AnthroMindData data,
            List<AnthropomorphEntity> anthropomorphs,
            AnthroMindData.BaseRecord primary,
            long gameTime) {
        // Base work is requested first, then each idle member in the base's dimension gets at most
        // one economy task.
        ServerLevel baseLevel = levelFor(server, primary.dimension());
        if (baseLevel == null) {
            return;
        }
        List<AnthroMindData.MemorySite> storage = getOwnedStorage(baseLevel, primary);
        List<AnthroMindData.MemorySite> stations = getOwnedStations(baseLevel, primary);
        // Target expansion grows with population success: 4000 / 1500 gives 2, and 6000 / 1500
        // gives 4, capped to 3.
        int desiredExpansion = Math.min(3, data.getPopulationSuccess() / 1500);
        boolean storagePressure = needsAdditionalStorage(baseLevel, primary);
        // Base work is requested when storage is missing or full, fewer than two stations exist,
        // or the expansion level lags the target.
        boolean needsBaseWork = storage.isEmpty()
                || storagePressure
                || stations.size() < 2
                || primary.expansionLevel() < desiredExpansion;
        if (needsBaseWork) {
            assignBaseCrew(data, anthropomorphs, primary, AnthroTaskType.EXPAND_BASE,
                    gameTime, 6_000L);
        }
        // Reservations last one pass and are keyed by the position's m_121878_ value, so two
        // members are not sent to withdraw from one site or smelt at one furnace in the same pass.
        // Deposits and smithing are not reserved.
        Set<Long> reservedWithdrawalSites = new HashSet<>();
        Set<Long> reservedFurnaces = new HashSet<>();
        // Members with a task, including crew just assigned above, or with a non-null m_5448_ are
        // skipped. The first matching option wins in the order smith, smelt, withdraw, deposit,
        // craft, dullchest; the number passed to assignTask does not decide this order.
        for (AnthropomorphEntity anthropomorph : anthropomorphs) {
            if (!(anthropomorph.m_9236_() instanceof ServerLevel level)
                    || !level.m_46472_().m_135782_().equals(primary.dimension())
                    || AnthroMind.getCurrentTask(anthropomorph).isPresent()
                    || anthropomorph.m_5448_() != null) {
                continue;
            }
            BlockPos smithing = findStation(baseLevel, stations, Blocks.f_50625_);
            if (smithing != null && anthropomorph.canAnthroSmithUseful(level)) {
                AnthroMind.assignTask(anthropomorph, AnthroTaskType.SMITH, smithing, 400L, 48);
                continue;
            }
            BlockPos furnace = findUsableFurnace(
                    baseLevel, stations, anthropomorph, reservedFurnaces);
            if (furnace != null) {
                AnthroMind.assignTask(anthropomorph, AnthroTaskType.SMELT, furnace, 400L, 45);
                reservedFurnaces.add(furnace.m_121878_());
                continue;
            }
            AnthroMindData.MemorySite withdrawalTarget = nearestStorageForWithdrawal(
                    baseLevel, anthropomorph.m_20183_(), storage, anthropomorph,
                    reservedWithdrawalSites);
            if (withdrawalTarget != null) {
                AnthroMind.assignTask(anthropomorph, AnthroTaskType.WITHDRAW,
                        withdrawalTarget.pos(), 400L, 62);
                reservedWithdrawalSites.add(withdrawalTarget.pos().m_121878_());
                continue;
            }
            // A member that should deposit stops here even when no storage accepts its stack, so
            // it skips crafting and the dullchest.
            if (!storage.isEmpty() && anthropomorph.shouldDepositAnthroInventory()) {
                AnthroMindData.MemorySite depositTarget = nearestStorageForDeposit(
                        baseLevel,
                        anthropomorph.m_20183_(),
                        storage,
                        anthropomorph.peekAnthroDepositableStack());
                if (depositTarget != null) {
                    AnthroMind.assignTask(
                            anthropomorph, AnthroTaskType.DEPOSIT,
                            depositTarget.pos(), 400L, 60);
                }
                continue;
            }
            BlockPos crafting = findStation(baseLevel, stations, Blocks.f_50091_);
            if (crafting != null
                    && !AnthroProgressionManager.hasUnfinishedProgressionObjective(anthropomorph)
                    && anthropomorph.canAnthroCraftUseful(level)) {
                AnthroMind.assignTask(anthropomorph, AnthroTaskType.CRAFT, crafting, 400L, 50);
                continue;
            }
            // Last resort: withdraw wanted items from a nearby dullchest.
            DullchestEntity dullchest = nearestDullchest(
                    level, anthropomorph.m_20183_(), 128.0);
            // The dullchest's position shares the reservation set with storage sites, so one
            // dullchest takes at most one withdrawer per pass.
            if (dullchest != null
                    && !reservedWithdrawalSites.contains(
                            dullchest.m_20183_().m_121878_())
                    && containerHasWantedStack(dullchest, anthropomorph)) {
                AnthroMind.assignTask(anthropomorph, AnthroTaskType.WITHDRAW,
                        dullchest.m_20183_(), 400L, 62);
                reservedWithdrawalSites.add(dullchest.m_20183_().m_121878_());
            }
        }
    }

    private static void assignProvisionalEconomyTasks(
            MinecraftServer server,
            List<AnthropomorphEntity> anthropomorphs,
            AnthroMindData.BaseRecord base) {
        // For an unfinished base, existing stations are used in the order smelt, withdraw, craft,
        // deposit; there is no smithing or dullchest step, and a member wanting to deposit is
        // reached only after crafting is ruled out.
        ServerLevel baseLevel = levelFor(server, base.dimension());
        if (baseLevel == null) {
            return;
        }
        List<AnthroMindData.MemorySite> stations = getOwnedStations(baseLevel, base);
        List<AnthroMindData.MemorySite> storage = getOwnedStorage(baseLevel, base);
        BlockPos crafting = findStation(baseLevel, stations, Blocks.f_50091_);
        BlockPos furnace = findFurnace(baseLevel, stations);
        Set<Long> reservedWithdrawalSites = new HashSet<>();
        Set<Long> reservedFurnaces = new HashSet<>();

        for (AnthropomorphEntity anthropomorph : anthropomorphs) {
            if (!(anthropomorph.m_9236_() instanceof ServerLevel level)
                    || !level.m_46472_().m_135782_().equals(base.dimension())
                    || AnthroMind.getCurrentTask(anthropomorph).isPresent()
                    || anthropomorph.m_5448_() != null) {
                continue;
            }

            // findUsableFurnace is skipped when findFurnace sees no furnace block entity at all.
            BlockPos usableFurnace = furnace == null
                    ? null
                    : findUsableFurnace(baseLevel, stations, anthropomorph, reservedFurnaces);
            if (usableFurnace != null) {
                AnthroMind.assignTask(
                        anthropomorph, AnthroTaskType.SMELT, usableFurnace, 400L, 70);
                reservedFurnaces.add(usableFurnace.m_121878_());
                continue;
            }

            AnthroMindData.MemorySite withdrawalTarget = nearestStorageForWithdrawal(
                    baseLevel, anthropomorph.m_20183_(), storage, anthropomorph,
                    reservedWithdrawalSites);
            if (withdrawalTarget != null) {
                AnthroMind.assignTask(anthropomorph, AnthroTaskType.WITHDRAW,
                        withdrawalTarget.pos(), 400L, 68);
                reservedWithdrawalSites.add(withdrawalTarget.pos().m_121878_());
                continue;
            }

            if (crafting != null
                    && !AnthroProgressionManager.hasUnfinishedProgressionObjective(anthropomorph)
                    && anthropomorph.canAnthroCraftUseful(level)) {
                AnthroMind.assignTask(anthropomorph, AnthroTaskType.CRAFT, crafting, 400L, 65);
                continue;
            }

            if (!storage.isEmpty() && anthropomorph.shouldDepositAnthroInventory()) {
                AnthroMindData.MemorySite depositTarget = nearestStorageForDeposit(
                        baseLevel,
                        anthropomorph.m_20183_(),
                        storage,
                        anthropomorph.peekAnthroDepositableStack());
                if (depositTarget != null) {
                    AnthroMind.assignTask(
                            anthropomorph, AnthroTaskType.DEPOSIT,
                            depositTarget.pos(), 400L, 60);
                }
            }
        }
    }

    private static AnthroMindData.MemorySite nearestStorageForDeposit(
            ServerLevel level,
            BlockPos origin,
            List<AnthroMindData.MemorySite> storage,
            ItemStack stack) {
        // Nearest storage by squared distance among sites that canAcceptDeposit says can take the
        // stack; null when none can.
        return storage.stream()
                .filter(site -> canAcceptDeposit(level, site.pos(), stack))
                .min(Comparator.comparingDouble(site -> site.pos().m_123331_(origin)))
                .orElse(null);
    }

    private static AnthroMindData.MemorySite nearestStorageForWithdrawal(
            ServerLevel level, BlockPos origin, List<AnthroMindData.MemorySite> storage,
            AnthropomorphEntity anthropomorph, Set<Long> reservedSites) {
        // Nearest unreserved, loaded Container site holding a stack the member wants; null when
        // none qualifies.
        return storage.stream()
                .filter(site -> !reservedSites.contains(site.pos().m_121878_()))
                .filter(site -> {
                    if (!level.m_46749_(site.pos())) {
                        return false;
                    }
                    BlockEntity blockEntityAtSite = level.m_7702_(site.pos());
                    if (blockEntityAtSite instanceof Container container) {
                        return containerHasWantedStack(container, anthropomorph);
                    }
                    return false;
                })
                .min(Comparator.comparingDouble(site -> site.pos().m_123331_(origin)))
                .orElse(null);
    }

    private static boolean containerHasWantedStack(
            Container container, AnthropomorphEntity anthropomorph) {
        // True when any non-empty slot holds a stack that wantsAnthroStorageStack accepts; a null
        // container or member gives false.
        if (container == null || anthropomorph == null) {
            return false;
        }
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_() && anthropomorph.wantsAnthroStorageStack(stack)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containerHasProgressionStack(
            Container container, AnthropomorphEntity anthropomorph) {
        // Same scan as containerHasWantedStack, but with wantsAnthroProgressionStorageStack as the
        // test.
        if (container == null || anthropomorph == null) {
            return false;
        }
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_()
                    && anthropomorph.wantsAnthroProgressionStorageStack(stack)) {
                return true;
            }
        }
        return false;
    }

    private static void validateBases(MinecraftServer server, AnthroMindData data, long gameTime) {
        // Every base with a loaded center is rescored and its usable flag reset from
        // initialInfrastructureReady; bases whose level is missing or whose center is unloaded
        // keep their old record.
        for (AnthroMindData.BaseRecord base : data.getBases()) {
            ServerLevel level = levelFor(server, base.dimension());
            if (level == null || !level.m_46749_(base.center())) {
                continue;
            }
            int value = calculateBaseValue(level, base);
            boolean usable = initialInfrastructureReady(level, base);
            data.updateBase(base.id(), gameTime, value, usable);
        }
    }

    private static int calculateBaseValue(ServerLevel level, AnthroMindData.BaseRecord base) {
        // Value is 20 + 100 per expansion level, plus 12 and capped contents per owned storage
        // site, plus 10 per owned station. Level 1, storage holding 50 and 0, and three stations
        // give 20 + 100 + 62 + 12 + 30 = 224. Each storage site's contents estimate is written
        // back to AnthroMindData.
        int value = 20 + base.expansionLevel() * 100;
        for (AnthroMindData.MemorySite storage : getOwnedStorage(level, base)) {
            int contents = currentContainerValue(level, storage.pos());
            value += 12 + contents;
            AnthroMindData.get(level).updateSiteEstimate(
                    level.m_46472_().m_135782_(), storage.pos(), level.m_46467_(), contents);
        }
        for (AnthroMindData.MemorySite ignored : getOwnedStations(level, base)) {
            value += 10;
        }
        return value;
    }

    private static List<AnthropomorphEntity> getLoadedAnthropomorphs(MinecraftServer server) {
        // Collects every entity of the ANTHROPOMORPH type that passes EntitySelector.f_20402_
        // across all levels of the server.
        List<AnthropomorphEntity> result = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            result.addAll(level.m_143280_(
                    ThedullingModEntities.ANTHROPOMORPH.get(), EntitySelector.f_20402_));
        }
        return result;
    }

    private static Map<UUID, AnthromotherEntity> getLoadedAnthromothers(MinecraftServer server) {
        // Same scan for anthromothers, keyed by UUID; a UUID seen twice keeps the entity from the
        // later level.
        Map<UUID, AnthromotherEntity> result = new HashMap<>();
        for (ServerLevel level : server.m_129785_()) {
            for (AnthromotherEntity mother : level.m_143280_(
                    ThedullingModEntities.ANTHROMOTHER.get(), EntitySelector.f_20402_)) {
                result.put(mother.m_20148_(), mother);
            }
        }
        return result;
    }

    private static List<AnthroMindData.MemorySite> ownedSitesWithin(
            ServerLevel level, AnthroMindData.BaseRecord base, AnthroMindData.SiteKind kind) {
        // A remembered site of the given kind is kept when loaded, anthro-owned, within the base
        // bounds at margin 1, and still holding an inventory (storage) or a menu (stations) per
        // TerracubeUtil. The result is an unmodifiable copy.
        List<AnthroMindData.MemorySite> result = new ArrayList<>();
        for (AnthroMindData.MemorySite site : AnthroMindData.get(level).getSites(
                base.dimension(), kind)) {
            if (!level.m_46749_(site.pos())) {
                continue;
            }
            boolean stillValid = kind == AnthroMindData.SiteKind.ANTHRO_STORAGE
                    ? TerracubeUtil.hasInventory(
                            level, site.pos(), level.m_8055_(site.pos()))
                    : TerracubeUtil.hasMenu(level, site.pos(), level.m_8055_(site.pos()));
            if (site.anthroOwned() && contains(base, site.pos(), 1) && stillValid) {
                result.add(site);
            }
        }
        return List.copyOf(result);
    }

    private static int currentContainerValue(ServerLevel level, BlockPos pos) {
        // Sums wealthScore over non-empty stacks, reading Container slots when the block entity is
        // one and otherwise its ITEM_HANDLER capability; the total is clamped to 0..1000, so 1400
        // becomes 1000, and no block entity gives 0.
        BlockEntity blockEntity = level.m_7702_(pos);
        int value = 0;
        if (blockEntity instanceof Container container) {
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                ItemStack stack = container.m_8020_(slot);
                if (!stack.m_41619_()) {
                    value += AnthroItemClassifier.classify(level, pos, stack).wealthScore();
                }
            }
            return Math.min(1000, Math.max(0, value));
        }
        if (blockEntity != null) {
            Optional<IItemHandler> capability = blockEntity
                    .getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                    .resolve();
            if (capability.isPresent()) {
                for (int slot = 0; slot < capability.get().getSlots(); slot++) {
                    ItemStack stack = capability.get().getStackInSlot(slot);
                    if (!stack.m_41619_()) {
                        value += AnthroItemClassifier.classify(level, pos, stack).wealthScore();
                    }
                }
            }
        }
        return Math.min(1000, Math.max(0, value));
    }

    private static AnthroMindData.MemorySite nearestSite(
            BlockPos origin, List<AnthroMindData.MemorySite> sites) {
        return sites.stream()
                .min(Comparator.comparingDouble(site -> site.pos().m_123331_(origin)))
                .orElseThrow();
    }

    private static BlockPos findStation(
            ServerLevel level, List<AnthroMindData.MemorySite> stations, Block block) {
        // Returns the first listed station whose block state is the given block, in list order
        // rather than by distance; null when none match.
        for (AnthroMindData.MemorySite station : stations) {
            if (level.m_8055_(station.pos()).m_60713_(block)) {
                return station.pos();
            }
        }
        return null;
    }

    private static BlockPos findFurnace(
            ServerLevel level, List<AnthroMindData.MemorySite> stations) {
        // First station with a furnace block entity, without checking whether anyone can use it.
        for (AnthroMindData.MemorySite station : stations) {
            BlockEntity blockEntity = level.m_7702_(station.pos());
            if (blockEntity instanceof AbstractFurnaceBlockEntity) {
                return station.pos();
            }
        }
        return null;
    }

    private static BlockPos findUsableFurnace(
            ServerLevel level,
            List<AnthroMindData.MemorySite> stations,
            AnthropomorphEntity anthropomorph,
            Set<Long> reservedFurnaces) {
        // Nearest unreserved furnace this member can use, by squared distance from its position;
        // null when none.
        BlockPos best = null;
        double bestDistanceSqr = Double.MAX_VALUE;
        for (AnthroMindData.MemorySite station : stations) {
            BlockPos pos = station.pos();
            if (reservedFurnaces.contains(pos.m_121878_())) {
                continue;
            }
            if (level.m_7702_(pos) instanceof AbstractFurnaceBlockEntity furnace
                    && anthropomorph.canUseAnthroFurnace(level, furnace)) {
                double distanceSqr = pos.m_123331_(anthropomorph.m_20183_());
                if (distanceSqr < bestDistanceSqr) {
                    best = pos;
                    bestDistanceSqr = distanceSqr;
                }
            }
        }
        return best;
    }

    private static DullchestEntity nearestDullchest(
            ServerLevel level, BlockPos origin, double range) {
        // Searches a box reaching 128 blocks out on each side of the origin block, keeps entities
        // passing m_6084_ and returns the nearest by squared distance, or null.
        return level.m_6443_(
                        DullchestEntity.class, new AABB(origin).m_82400_(range),
                        entity -> entity.m_6084_()).stream()
                .min(Comparator.comparingDouble(
                        entity -> entity.m_20183_().m_123331_(origin)))
                .orElse(null);
    }

    private static ServerLevel levelFor(MinecraftServer server, ResourceLocation dimension) {
        // Resolves a dimension id to its level through a dimension ResourceKey; callers treat a
        // null result as nothing to do.
        return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimension));
    }

    /**
     * Per-base founding state with both times starting at creation; coreProgressMade becomes true
     * on the first change inside the base bounds and stays true until the tracker is discarded.
     */
    private static final class EstablishmentTracker {
        private long lastPhysicalProgress;
        private long lastCoreProgress;
        private boolean coreProgressMade;
        /**
         * Keyed by worker UUID; an entry is reset rather than replaced when its worker's task id
         * changes.
         */
        private final Map<UUID, WorkerTracker> workers = new HashMap<>();

        private EstablishmentTracker(long gameTime) {
            this.lastPhysicalProgress = gameTime;
            this.lastCoreProgress = gameTime;
        }
    }

    /**
     * Per-worker progress state for one task id; recoverStalledEstablishmentWorker compares
     * lastProgress with the current game time.
     */
    private static final class WorkerTracker {
        private UUID taskId;
        private long lastProgress;
        private long lastObserved;
        /**
         * -1 means no report since the last reset, so the first reported count is only a baseline.
         */
        private int remainingActions = -1;
        private BlockPos currentAction;
        private double bestActionDistanceSqr = Double.MAX_VALUE;
        /**
         * 0 while progressing; 1 after a stall recovery fired, which blocks a second recovery
         * until progress or a reset.
         */
        private int recoveryStage;
        /**
         * Highest crack stage seen per mined position, keyed by the position's m_121878_ value.
         */
        private final Map<Long, Integer> crackStages = new HashMap<>();

        private WorkerTracker(UUID taskId, long gameTime) {
            reset(taskId, gameTime);
        }

        /**
         * Restores the fresh state for a new task id, including the distance baseline and all
         * crack stages.
         */
        private void reset(UUID nextTaskId, long gameTime) {
            this.taskId = nextTaskId;
            this.lastProgress = gameTime;
            this.lastObserved = gameTime;
            this.remainingActions = -1;
            this.currentAction = null;
            this.bestActionDistanceSqr = Double.MAX_VALUE;
            this.recoveryStage = 0;
            this.crackStages.clear();
        }
    }
}
