/*
 * Builds and keeps current, per running server, a memory of useful block positions (containers,
 * blocks with menus, renewable sources and valuable resources), stored through AnthroMindData.
 * Three queues of time-sliced jobs feed inspectPosition: local scans around anthropomorphs and, in
 * rotation, online players; a Y-band scan of a player's own chunk; and a deep checkerboard scan
 * near the chunk where the most anthropomorphs were seen in the last 80 ticks. tick schedules new
 * work on fixed cadences, then drains each queue under a small per-tick block budget when
 * AnthropomorphPerformance allows it. All state sits in a RuntimeState keyed weakly by server,
 * including per-BlockState caches of drop predictions and menu checks. Forge block and chunk
 * events update sites or drop queued jobs between scans.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side index of resource sites. Local scans run around anthropomorphs and
 * players, a column band is scanned under the active player, and a deep scan runs
 * around the most populated chunk. Placements, breaks, and chunk unloads keep the
 * result current between scans.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AnthroResourceIndex {
    /**
     * Block tag forge:ores; states carrying it are classed as valuable resources with a value
     * floor of 8 in inspectPosition.
     */
    private static final TagKey<Block> FORGE_ORES = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("forge", "ores"));
    /**
     * Blocks inspected per tick across all Y-band jobs; an unclipped band of 8 blocks either side
     * covers 16*16*17 = 4352 blocks, about 1088 working ticks per chunk.
     */
    private static final int BLOCK_SCAN_BUDGET_PER_TICK = 4;
    /**
     * A player is picked once every 200 ticks, on the tick where gameTime mod 200 equals
     * PLAYER_SCAN_PHASE, e.g. at 210, 410 and 610.
     */
    private static final int PLAYER_SCAN_INTERVAL = 200;
    private static final int PLAYER_SCAN_PHASE = 10;
    /**
     * Zero limits the Y-band scan to the player's own chunk; a radius r would queue a (2r+1)
     * square of chunks, still capped by MAX_QUEUED_JOBS.
     */
    private static final int PLAYER_CHUNK_RADIUS = 0;
    private static final int PLAYER_VERTICAL_RADIUS = 8;
    private static final int MAX_QUEUED_JOBS = 16;
    /**
     * Ticks before the same chunk and 16-block section may be queued for a Y-band scan again; tick
     * prunes stamps older than twice this.
     */
    private static final long RESCAN_COOLDOWN = 2400L;
    private static final int LOCAL_SCAN_BUDGET_PER_TICK = 8;
    private static final int LOCAL_JOB_QUANTUM = 8;
    private static final int LOCAL_SCAN_RADIUS = 8;
    /**
     * Number of blocks checked below each sampled surface column, at depths 1 through 12.
     */
    private static final int LOCAL_SHALLOW_DEPTH = 12;
    private static final int MAX_QUEUED_LOCAL_JOBS = 16;
    private static final long LOCAL_RESCAN_COOLDOWN = 1200L;
    private static final int DEEP_SCAN_INTERVAL = 20;
    private static final int DEEP_SCAN_BUDGET_PER_TICK = 8;
    private static final int DEEP_JOB_QUANTUM = 8;
    /**
     * Fixed Y range of deep scans, 145 blocks tall; it is clipped to the level's height only as
     * each block is visited.
     */
    private static final int DEEP_MIN_Y = -64;
    private static final int DEEP_MAX_Y = 80;
    /**
     * Loot can be random, so each tool is rolled this many times and the best drop over all rolls
     * wins.
     */
    private static final int LOOT_PROBE_ROLLS = 3;
    /**
     * An anthropomorph not observed again for more than 80 ticks stops counting toward population
     * and deep-scan eligibility.
     */
    private static final long POPULATION_PRESENCE_TIMEOUT = 80L;
    private static final long TICKS_PER_MINECRAFT_DAY = 24_000L;

    /**
     * One RuntimeState per server; the weak keys let a discarded server object and its caches be
     * collected, and clear removes an entry directly.
     */
    private static final Map<MinecraftServer, RuntimeState> RUNTIME = new WeakHashMap<>();

    private AnthroResourceIndex() {}

    /**
     * Scheduling runs before the shouldRunServerWork gate, so jobs keep being queued on ticks
     * where no processing happens. Processing order is deep, then local, then Y-band jobs, each
     * with its own budget.
     */
    public static void tick(MinecraftServer server) {
        if (server == null) return;
        RuntimeState runtime = RUNTIME.computeIfAbsent(server, ignored -> new RuntimeState());
        long gameTime = server.m_129783_().m_46467_();
        if (Math.floorMod(gameTime, PLAYER_SCAN_INTERVAL) == PLAYER_SCAN_PHASE) {
            scheduleNextPlayer(server, runtime, gameTime);
        }
        // Every 20 ticks, but scheduleDeepScans does nothing while a deep job is queued or active.
        if (gameTime % DEEP_SCAN_INTERVAL == 0L) scheduleDeepScans(server, runtime, gameTime);
        if (!AnthropomorphPerformance.shouldRunServerWork(server, gameTime)) return;
        prunePopulationPresence(runtime, gameTime);
        processDeepJobs(server, runtime, gameTime);
        processLocalJobs(server, runtime);
        processJobs(server, runtime);
        // Once per 1200 ticks, at phase 900, stale stamps are dropped: Y-band stamps older than
        // 4800 ticks and local stamps older than 2400, so both maps hold only recent keys.
        if (Math.floorMod(gameTime, 1_200L) == 900L) {
            runtime.scanStamps.entrySet().removeIf(entry -> gameTime - entry.getValue() > RESCAN_COOLDOWN * 2L);
            runtime.localScanStamps.entrySet().removeIf(entry -> gameTime - entry.getValue() > LOCAL_RESCAN_COOLDOWN * 2L);
        }
    }

    /**
     * Each call refreshes the presence record keyed by the entity's UUID with its dimension,
     * packed chunk and game time, then tries to queue a local scan at its position; the cooldown
     * and active checks in queueLocalScan make repeated calls cheap.
     */
    public static void observeAnthropomorph(AnthropomorphEntity anthropomorph) {
        if (anthropomorph == null || !anthropomorph.m_6084_() || !(anthropomorph.m_9236_() instanceof ServerLevel level)) return;
        RuntimeState runtime = RUNTIME.computeIfAbsent(level.m_7654_(), ignored -> new RuntimeState());
        runtime.populationPresence.put(anthropomorph.m_20148_(),
                new PopulationPresence(level.m_46472_(), anthropomorph.m_146902_().m_45588_(), level.m_46467_()));
        queueLocalScan(level, anthropomorph.m_20183_(), runtime, level.m_46467_());
    }

    /**
     * Uses get rather than computeIfAbsent, so forgetting never creates runtime state for a
     * server.
     */
    public static void forgetAnthropomorph(AnthropomorphEntity anthropomorph) {
        if (anthropomorph == null || !(anthropomorph.m_9236_() instanceof ServerLevel level)) return;
        RuntimeState runtime = RUNTIME.get(level.m_7654_());
        if (runtime != null) runtime.populationPresence.remove(anthropomorph.m_20148_());
    }

    /**
     * Inspects the six face neighbours of a broken block with the currently desired item set, so
     * blocks opened up by the gap can be remembered; neighbours failing m_46749_ are skipped.
     */
    public static void observeExposedNeighbors(ServerLevel level, BlockPos brokenPos) {
        if (level == null || brokenPos == null) return;
        Set<Item> desired = AnthroProgressionManager.desiredResourceItems(level.m_7654_(), level.m_46472_().m_135782_());
        long gameTime = level.m_46467_();
        for (Direction direction : Direction.values()) {
            BlockPos exposed = brokenPos.m_121945_(direction);
            if (level.m_46749_(exposed)) inspectPosition(level, exposed, gameTime, desired);
        }
    }

    /**
     * Counts fresh presences per dimension and packed chunk and returns the chunk with the highest
     * count. Empty when no runtime exists or nobody was seen within the last 80 ticks.
     */
    public static Optional<PopulationChunk> findDensestPopulationChunk(MinecraftServer server) {
        if (server == null) return Optional.empty();
        RuntimeState runtime = RUNTIME.get(server);
        if (runtime == null) return Optional.empty();
        long gameTime = server.m_129783_().m_46467_();
        prunePopulationPresence(runtime, gameTime);
        Map<PopulationChunkKey, Integer> counts = new HashMap<>();
        for (PopulationPresence presence : runtime.populationPresence.values()) {
            if (gameTime - presence.lastSeenGameTime > POPULATION_PRESENCE_TIMEOUT) continue;
            counts.merge(new PopulationChunkKey(presence.dimension, presence.chunk), 1, Integer::sum);
        }
        PopulationChunkKey best = null;
        int bestCount = 0;
        for (Map.Entry<PopulationChunkKey, Integer> entry : counts.entrySet()) {
            // Any first entry beats the starting count of 0. Ties go to the lower packed chunk
            // value, compared without the dimension; e.g. counts of 3 at chunk value 40 and 3 at
            // chunk value 12 keep 12 whatever order the map yields.
            if (entry.getValue() > bestCount || (entry.getValue() == bestCount && best != null
                    && entry.getKey().chunk < best.chunk)) {
                best = entry.getKey();
                bestCount = entry.getValue();
            }
        }
        return best == null ? Optional.empty() : Optional.of(new PopulationChunk(best.dimension,
                new ChunkPos(best.chunk), bestCount));
    }

    /**
     * Searches remembered EXTERNAL_CONTAINER sites in this dimension for the best one that no
     * player is near. Sites with anthroOwned set, a value of 0 or less, or failing m_46749_ are
     * skipped; sites whose block no longer has an inventory are forgotten from the data as a side
     * effect.
     */
    public static Optional<AnthroMindData.MemorySite> findUnwatchedContainer(ServerLevel level, BlockPos origin,
                                                                             double maximumDistance,
                                                                             double playerAvoidRadius) {
        if (level == null || origin == null) return Optional.empty();
        AnthroMindData data = AnthroMindData.get(level);
        List<AnthroMindData.MemorySite> sites = data.getSites(level.m_46472_().m_135782_(),
                AnthroMindData.SiteKind.EXTERNAL_CONTAINER);
        double maximumDistanceSqr = maximumDistance * maximumDistance;
        double avoidDistanceSqr = playerAvoidRadius * playerAvoidRadius;
        AnthroMindData.MemorySite best = null;
        double bestScore = Double.MAX_VALUE;
        for (AnthroMindData.MemorySite site : sites) {
            if (site.anthroOwned() || site.estimatedValue() <= 0 || !level.m_46749_(site.pos())) continue;
            BlockState state = level.m_8055_(site.pos());
            if (!TerracubeUtil.hasInventory(level, site.pos(), state)) {
                data.forgetSite(level.m_46472_().m_135782_(), site.pos());
                continue;
            }
            boolean watched = false;
            // A site counts as watched when any player passing m_6084_, and neither m_5833_ nor
            // m_7500_, stands within playerAvoidRadius, compared in squared form.
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_6084_() && !player.m_5833_() && !player.m_7500_()
                        && player.m_20183_().m_123331_(site.pos()) <= avoidDistanceSqr) {
                    watched = true;
                    break;
                }
            }
            if (!watched) {
                double distanceSqr = origin.m_123331_(site.pos());
                // Closer and more valuable containers score lower.
                double score = distanceSqr - site.estimatedValue() * 256.0D;
                // One value point offsets 256 squared blocks, i.e. 16 blocks at value 1. Example:
                // a value-3 site 20 blocks away scores 400 - 768 = -368 and beats a value-1 site
                // 10 blocks away at 100 - 256 = -156. The range check uses the raw squared
                // distance, not the score.
                if (distanceSqr <= maximumDistanceSqr && score < bestScore) {
                    best = site;
                    bestScore = score;
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Predicts the most useful drop of the block at pos and caches it per BlockState, so later
     * calls for the same state at any position reuse the first computation. States passing
     * m_60795_ or m_155947_ return NONE without being cached.
     */
    public static ResourcePrediction predictResource(ServerLevel level, BlockPos pos) {
        if (level == null || pos == null || !level.m_46749_(pos)) return ResourcePrediction.NONE;
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.m_155947_()) return ResourcePrediction.NONE;
        RuntimeState runtime = RUNTIME.computeIfAbsent(level.m_7654_(), ignored -> new RuntimeState());
        ResourcePrediction cached = runtime.predictions.get(state);
        // A non-empty cached prediction is returned as a new record built by copy, not as the
        // cached record itself.
        if (cached != null) return cached.copy();

        ResourcePrediction best = ResourcePrediction.NONE;
        BlockEntity blockEntity = level.m_7702_(pos);
        List<ItemStack> toolsToEvaluate = new ArrayList<>(2);
        // When m_60834_ is false only the empty hand is sampled, plus an f_42574_ stack for states
        // in tag f_13035_; otherwise a correct tool must be found first.
        if (!state.m_60834_()) {
            toolsToEvaluate.add(ItemStack.f_41583_);
            if (state.m_204336_(BlockTags.f_13035_)) toolsToEvaluate.add(new ItemStack(Items.f_42574_));
        } else {
            // Eight fixed tool stacks, extended by representative mining tools from recipe
            // knowledge; the item set skips empty stacks and stacks whose item is already present.
            List<ItemStack> candidateTools = new ArrayList<>(List.of(
                    new ItemStack(Items.f_42422_),
                    new ItemStack(Items.f_42427_),
                    new ItemStack(Items.f_42385_),
                    new ItemStack(Items.f_42390_),
                    new ItemStack(Items.f_42395_),
                    new ItemStack(Items.f_42391_),
                    new ItemStack(Items.f_42389_),
                    new ItemStack(Items.f_42574_)));
            Set<Item> toolItems = new HashSet<>();
            for (ItemStack candidate : candidateTools) toolItems.add(candidate.m_41720_());
            for (ItemStack candidate : AnthroRecipeKnowledge.representativeMiningTools(level)) {
                if (!candidate.m_41619_() && toolItems.add(candidate.m_41720_())) {
                    candidateTools.add(candidate);
                }
            }
            ItemStack cheapestCorrectTool = ItemStack.f_41583_;
            ItemStack strongestCorrectTool = ItemStack.f_41583_;
            int cheapestTier = Integer.MAX_VALUE;
            int cheapestQuality = Integer.MAX_VALUE;
            int strongestQuality = Integer.MIN_VALUE;
            // Cheapest means lowest harvestTier, then lowest rawToolQuality; strongest means
            // highest rawToolQuality, the first kept on ties. A tool whose m_41735_ check throws
            // counts as incorrect.
            for (ItemStack candidate : candidateTools) {
                boolean correct;
                try { correct = candidate.m_41735_(state); }
                catch (Throwable ignored) { correct = false; }
                if (!correct) continue;
                int tier = AnthroRecipeKnowledge.harvestTier(candidate);
                int quality = AnthroItemClassifier.rawToolQuality(candidate);
                if (tier < cheapestTier || (tier == cheapestTier && quality < cheapestQuality)) {
                    cheapestCorrectTool = candidate;
                    cheapestTier = tier;
                    cheapestQuality = quality;
                }
                if (quality > strongestQuality) {
                    strongestCorrectTool = candidate;
                    strongestQuality = quality;
                }
            }
            // No candidate is correct: NONE is cached for this state so the tool search is not
            // repeated.
            if (cheapestCorrectTool.m_41619_()) {
                runtime.predictions.put(state, ResourcePrediction.NONE);
                return ResourcePrediction.NONE;
            }
            toolsToEvaluate.add(cheapestCorrectTool);
            if (!strongestCorrectTool.m_41619_()
                    && strongestCorrectTool.m_41720_() != cheapestCorrectTool.m_41720_()) {
                // Also sample the strongest correct tool when it differs from the cheapest one.
                toolsToEvaluate.add(strongestCorrectTool);
            }
        }
        // Each tool gets LOOT_PROBE_ROLLS loot evaluations and a roll that throws contributes no
        // drops; at most 2 tools times 3 rolls = 6 evaluations, paid once per state.
        for (ItemStack tool : toolsToEvaluate) {
            for (int probe = 0; probe < LOOT_PROBE_ROLLS; probe++) {
                List<ItemStack> drops;
                try { drops = Block.m_49874_(state, level, pos, blockEntity, null, tool); }
                catch (Throwable ignored) { drops = List.of(); }
                for (ItemStack drop : drops) {
                    if (drop.m_41619_()) continue;
                    AnthroRecipeKnowledge.Potential potential = AnthroRecipeKnowledge.potentialFor(level, drop);
                    // For states needing a correct tool, the harvest tier of the tool that
                    // produced the drop is recorded as the minimum tier; otherwise 0.
                    int minimumHarvestTier = state.m_60834_()
                            ? AnthroRecipeKnowledge.harvestTier(tool) : 0;
                    // Prefer the higher value, then the shorter distance to a tool, then the lower harvest tier.
                    double potentialValue = resourcePotentialValue(potential.bestToolQuality(),
                            potential.bestWeaponScore());
                    double bestValue = resourcePotentialValue(best.bestToolQuality(), best.bestWeaponScore());
                    // NONE has value 0 and MAX_VALUE distance and tier, so the first non-empty
                    // drop replaces it even when worth 0, unless its distance and tier are both
                    // MAX_VALUE. Example: at equal values 50 and 50, distances 2 and 3, the
                    // distance-2 drop wins.
                    if (potentialValue > bestValue
                            || (potentialValue == bestValue && potential.distanceToTool() < best.distanceToTool())
                            || (potentialValue == bestValue && potential.distanceToTool() == best.distanceToTool()
                                    && minimumHarvestTier < best.minimumHarvestTier())) {
                        best = new ResourcePrediction(drop.m_41777_(), potential.bestToolQuality(),
                                potential.distanceToTool(), minimumHarvestTier, potential.bestWeaponScore());
                    }
                }
            }
        }
        // Only a non-empty winner is reported to recipe knowledge; the result, even NONE, is
        // cached before a copy is returned.
        if (!best.predictedDrop().m_41619_()) AnthroRecipeKnowledge.observeItem(level, best.predictedDrop());
        runtime.predictions.put(state, best);
        return best.copy();
    }

    // Tool quality is scaled by ten before it is compared with the weapon score.
    private static double resourcePotentialValue(int bestToolQuality, double bestWeaponScore) {
        // Negative inputs clamp to 0. Example: quality 5 and weapon score 42 give max(50, 42) =
        // 50, while quality 3 and score 42 give 42.
        return Math.max(Math.max(0, bestToolQuality) * 10.0, Math.max(0.0D, bestWeaponScore));
    }

    /**
     * Drops every queue, stamp, presence and cache for the server; the next tick or observation
     * starts from an empty RuntimeState.
     */
    public static void clear(MinecraftServer server) {
        if (server != null) RUNTIME.remove(server);
    }

    /**
     * Picks one online player per call in rotation and queues both a local scan around them and a
     * Y-band scan of their chunk. Nothing is done while the Y-band queue already holds 16 jobs.
     */
    private static void scheduleNextPlayer(MinecraftServer server, RuntimeState runtime, long gameTime) {
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        if (players.isEmpty() || runtime.jobs.size() >= MAX_QUEUED_JOBS) return;
        // The cursor is reduced first because the player list may have shrunk since the last call;
        // a cursor of 3 with two players becomes 1.
        runtime.playerCursor = Math.floorMod(runtime.playerCursor, players.size());
        ServerPlayer player = players.get(runtime.playerCursor);
        runtime.playerCursor = (runtime.playerCursor + 1) % players.size();
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        queueLocalScan(level, player.m_20183_(), runtime, gameTime);
        ChunkPos center = player.m_146902_();
        // The band spans 8 blocks either side of the player, clipped to m_141937_ and m_151558_ -
        // 1, so it is 17 layers unless it meets a height limit.
        int minY = Math.max(level.m_141937_(), player.m_146904_() - PLAYER_VERTICAL_RADIUS);
        int maxY = Math.min(level.m_151558_() - 1, player.m_146904_() + PLAYER_VERTICAL_RADIUS);
        // Cooldown keys use the 16-block section the player stands in: y = -5 gives -1 and y = 40
        // gives 2, so standing in another section allows a new scan of the same chunk.
        int verticalBand = Math.floorDiv(player.m_146904_(), 16);
        for (int chunkX = center.f_45578_ - PLAYER_CHUNK_RADIUS; chunkX <= center.f_45578_ + PLAYER_CHUNK_RADIUS; chunkX++) {
            for (int chunkZ = center.f_45579_ - PLAYER_CHUNK_RADIUS; chunkZ <= center.f_45579_ + PLAYER_CHUNK_RADIUS; chunkZ++) {
                if (runtime.jobs.size() >= MAX_QUEUED_JOBS) return;
                // Chunks not returned by m_7131_ are skipped without writing a stamp.
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) continue;
                ScanKey key = new ScanKey(level.m_46472_(), ChunkPos.m_45589_(chunkX, chunkZ), verticalBand);
                Long lastScan = runtime.scanStamps.get(key);
                if (lastScan != null && gameTime - lastScan < RESCAN_COOLDOWN) continue;
                // The stamp is written at queue time, so a job later dropped on unload still
                // blocks a rescan until the cooldown passes.
                runtime.scanStamps.put(key, gameTime);
                runtime.jobs.addLast(new ScanJob(level.m_46472_(), chunkX, chunkZ, minY, maxY));
                // Block entities in the chunk are inspected immediately.
                for (BlockPos pos : chunk.m_62954_().keySet()) {
                    // This overload passes an empty desired set, so containers found on this path
                    // get no desired-item bonus.
                    inspectPosition(level, pos, gameTime);
                }
            }
        }
    }

    /**
     * Starts at most one deep job per call, and only when no deep job is queued or active. The
     * densest chunk is tried, then its eight neighbours; a candidate must be returned by m_7131_,
     * pass isEligibleDeepChunk and be reserved in AnthroMindData for the current day.
     */
    private static void scheduleDeepScans(MinecraftServer server, RuntimeState runtime, long gameTime) {
        if (!runtime.deepJobs.isEmpty() || !runtime.activeDeepScans.isEmpty()) return;
        PopulationChunk populationChunk = findDensestPopulationChunk(server).orElse(null);
        if (populationChunk == null) return;
        ServerLevel level = server.m_129880_(populationChunk.dimension());
        if (level == null) return;
        ChunkPos center = populationChunk.chunk();
        Set<Item> desired = AnthroProgressionManager.desiredResourceItems(server, level.m_46472_().m_135782_());
        AnthroMindData data = AnthroMindData.get(server.m_129783_());
        // Day index for the reservation, e.g. gameTime 50000 gives day 2; the mind data comes from
        // the level returned by m_129783_, whichever dimension is scanned.
        long scanDay = Math.floorDiv(gameTime, TICKS_PER_MINECRAFT_DAY);
        // Try the densest chunk first, then the ring of chunks around it.
        for (int radius = 0; radius <= 1; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // On the radius-1 pass only the ring cells are kept, skipping the centre
                    // already tried.
                    if (radius > 0 && Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    int chunkX = center.f_45578_ + dx;
                    int chunkZ = center.f_45579_ + dz;
                    LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                    if (chunk == null || !isEligibleDeepChunk(runtime, level.m_46472_(), chunkX, chunkZ, gameTime)) continue;
                    long chunkKey = ChunkPos.m_45589_(chunkX, chunkZ);
                    if (!data.reserveDeepScanChunk(level.m_46472_().m_135782_(), chunkKey, scanDay)) continue;
                    DeepScanKey key = new DeepScanKey(level.m_46472_(), chunkKey);
                    // The key goes into activeDeepScans so later calls see work in progress and do
                    // not schedule another chunk.
                    runtime.activeDeepScans.add(key);
                    runtime.deepJobs.addLast(new DeepScanJob(level.m_46472_(), chunkX, chunkZ, key));
                    // Block entities in the chunk are inspected immediately.
                    for (BlockPos pos : chunk.m_62954_().keySet()) inspectPosition(level, pos, gameTime, desired);
                    // Returning here limits scheduling to one chunk; the neighbours become
                    // candidates once this job ends.
                    return;
                }
            }
        }
    }

    /**
     * Rotates deep jobs round-robin, each slice capped at DEEP_JOB_QUANTUM; with both constants at
     * 8, one slice runs per tick. Jobs whose level or chunk is gone, or whose chunk is no longer
     * next to a fresh presence, are dropped and their key released, which lets scheduleDeepScans
     * start another.
     */
    private static void processDeepJobs(MinecraftServer server, RuntimeState runtime, long gameTime) {
        int remainingBudget = DEEP_SCAN_BUDGET_PER_TICK;
        while (remainingBudget > 0 && !runtime.deepJobs.isEmpty()) {
            DeepScanJob job = runtime.deepJobs.removeFirst();
            ServerLevel level = server.m_129880_(job.dimension);
            if (level == null || level.m_7726_().m_7131_(job.chunkX, job.chunkZ) == null
                    || !isEligibleDeepChunk(runtime, job.dimension, job.chunkX, job.chunkZ, gameTime)) {
                runtime.activeDeepScans.remove(job.key);
                continue;
            }
            Set<Item> desired = AnthroProgressionManager.desiredResourceItems(server, level.m_46472_().m_135782_());
            int used = job.scan(level, Math.min(remainingBudget, DEEP_JOB_QUANTUM), desired);
            remainingBudget -= used;
            if (job.complete()) runtime.activeDeepScans.remove(job.key);
            else runtime.deepJobs.addLast(job);
            // A slice that used nothing ends the loop so an idle job cannot spin.
            if (used == 0) break;
        }
    }

    /**
     * True when a presence in the same dimension, seen within the timeout, lies within one chunk
     * on both axes; e.g. a presence in chunk (5, -2) makes chunks x 4..6, z -3..-1 eligible.
     */
    private static boolean isEligibleDeepChunk(RuntimeState runtime, ResourceKey<Level> dimension,
                                               int chunkX, int chunkZ, long gameTime) {
        for (PopulationPresence presence : runtime.populationPresence.values()) {
            if (!presence.dimension.equals(dimension)
                    || gameTime - presence.lastSeenGameTime > POPULATION_PRESENCE_TIMEOUT) continue;
            ChunkPos populated = new ChunkPos(presence.chunk);
            if (Math.abs(populated.f_45578_ - chunkX) <= 1 && Math.abs(populated.f_45579_ - chunkZ) <= 1) return true;
        }
        return false;
    }

    /**
     * Removes every presence older than 80 ticks through the map's values view; tick and
     * findDensestPopulationChunk both call it before reading presences.
     */
    private static void prunePopulationPresence(RuntimeState runtime, long gameTime) {
        runtime.populationPresence.values().removeIf(presence ->
                gameTime - presence.lastSeenGameTime > POPULATION_PRESENCE_TIMEOUT);
    }

    /**
     * Unlike the other queues, the head Y-band job is worked until finished before the next
     * starts; jobs for a missing level or chunk are discarded. The budget is shared, so a job
     * finishing mid-tick hands the rest to the next.
     */
    private static void processJobs(MinecraftServer server, RuntimeState runtime) {
        int remainingBudget = BLOCK_SCAN_BUDGET_PER_TICK;
        while (remainingBudget > 0 && !runtime.jobs.isEmpty()) {
            ScanJob job = runtime.jobs.peekFirst();
            ServerLevel level = server.m_129880_(job.dimension);
            if (level == null || level.m_7726_().m_7131_(job.chunkX, job.chunkZ) == null) {
                runtime.jobs.removeFirst();
                continue;
            }
            int used = job.scan(level, remainingBudget);
            remainingBudget -= used;
            if (job.complete()) runtime.jobs.removeFirst();
            else if (used == 0) break;
        }
    }

    /**
     * Rotates local jobs round-robin, each slice capped at LOCAL_JOB_QUANTUM; a job whose centre
     * fails m_46749_ is dropped and its active key released, so the area can be queued again once
     * the cooldown passes.
     */
    private static void processLocalJobs(MinecraftServer server, RuntimeState runtime) {
        int remainingBudget = LOCAL_SCAN_BUDGET_PER_TICK;
        while (remainingBudget > 0 && !runtime.localJobs.isEmpty()) {
            LocalScanJob job = runtime.localJobs.removeFirst();
            ServerLevel level = server.m_129880_(job.dimension);
            if (level == null || !level.m_46749_(job.center)) {
                runtime.activeLocalScans.remove(job.key);
                continue;
            }
            int used = job.scan(level, Math.min(remainingBudget, LOCAL_JOB_QUANTUM));
            remainingBudget -= used;
            if (!job.complete()) runtime.localJobs.addLast(job);
            else runtime.activeLocalScans.remove(job.key);
            if (used == 0) break;
        }
    }

    /**
     * Refused when 16 local jobs are queued, a scan for the same chunk is active, or one was
     * queued within 1200 ticks. The vertical band in the key is always 0, so height is ignored:
     * one local scan per chunk per cooldown.
     */
    private static void queueLocalScan(ServerLevel level, BlockPos center, RuntimeState runtime, long gameTime) {
        if (level == null || center == null || runtime.localJobs.size() >= MAX_QUEUED_LOCAL_JOBS) return;
        LocalScanKey key = new LocalScanKey(level.m_46472_(), new ChunkPos(center).m_45588_(), 0);
        Long lastScan = runtime.localScanStamps.get(key);
        if (runtime.activeLocalScans.contains(key)
                || lastScan != null && gameTime - lastScan < LOCAL_RESCAN_COOLDOWN) return;
        runtime.localScanStamps.put(key, gameTime);
        runtime.activeLocalScans.add(key);
        // Stamp and active marker are set together; the marker is removed when the job completes
        // or is dropped, while the stamp only ages out.
        runtime.localJobs.addLast(new LocalScanJob(level.m_46472_(), center.m_7949_(), key));
    }

    private static void inspectPosition(ServerLevel level, BlockPos pos, long gameTime) {
        inspectPosition(level, pos, gameTime, Set.of());
    }

    /**
     * Classifies one block and, when it matches a kind, records it via rememberSite with the game
     * time and an estimated value. Checks run in order and the first match wins: container, menu
     * block, renewable source, forge ore, then the drop-based cases.
     */
    private static void inspectPosition(ServerLevel level, BlockPos pos, long gameTime, Set<Item> desiredItems) {
        if (!level.m_46749_(pos)) return;
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;
        RuntimeState runtime = RUNTIME.computeIfAbsent(level.m_7654_(), ignored -> new RuntimeState());
        AnthroMindData.SiteKind kind = null;
        boolean renewable = false;
        int estimatedValue = 0;
        // Value is the occupied slot count capped at 64, plus 64 when a desired item is inside, so
        // at most 128.
        if (state.m_155947_() && TerracubeUtil.hasInventory(level, pos, state)) {
            kind = AnthroMindData.SiteKind.EXTERNAL_CONTAINER;
            estimatedValue = estimateContainerValue(level.m_7702_(pos));
            if (containerHasDesiredItem(level.m_7702_(pos), desiredItems)) estimatedValue += 64;
        } else if (hasCachedMenu(runtime, level, pos, state)) {
            kind = AnthroMindData.SiteKind.FUNCTIONAL_STATION;
            estimatedValue = 10;
        } else if (isRenewableSource(state)) {
            kind = AnthroMindData.SiteKind.RENEWABLE_RESOURCE;
            renewable = true;
            // Value is at least 4, otherwise quality / 100 or the weapon score / 1000 rounded.
            // Example: quality 750 and score 2400 give max(4, max(7, 2)) = 7.
            ResourcePrediction prediction = predictResource(level, pos);
            estimatedValue = Math.max(4, Math.max(prediction.bestToolQuality() / 100,
                    (int) Math.round(prediction.bestWeaponScore() / 1_000.0D)));
        } else if (state.m_204336_(FORGE_ORES)) {
            kind = AnthroMindData.SiteKind.VALUABLE_RESOURCE;
            ResourcePrediction prediction = predictResource(level, pos);
            estimatedValue = Math.max(8, Math.max(prediction.bestToolQuality() / 100,
                    (int) Math.round(prediction.bestWeaponScore() / 1_000.0D)));
        } else if (!isSampledCommonStone(state, pos) && (!state.m_60834_()
                || state.m_204336_(BlockTags.f_13061_))) {
            // Common stone off the sampling grid is never kept; anything else only if the drop is
            // useful, wanted, or not a plain block item.
            ResourcePrediction prediction = predictResource(level, pos);
            // A drop that is a block item qualifies only when it has value or is desired; the
            // value floor here is 3.
            if (!state.m_204336_(BlockTags.f_13061_) && !prediction.predictedDrop().m_41619_()
                    && (prediction.bestToolQuality() > 0
                            || prediction.bestWeaponScore() > 0.0D
                            || desiredItems.contains(prediction.predictedDrop().m_41720_())
                            || !(prediction.predictedDrop().m_41720_() instanceof BlockItem))) {
                kind = AnthroMindData.SiteKind.VALUABLE_RESOURCE;
                estimatedValue = Math.max(3, Math.max(prediction.bestToolQuality() / 100,
                        (int) Math.round(prediction.bestWeaponScore() / 1_000.0D)));
            }
        } else {
            // Remaining states, either m_60834_ states outside f_13061_ or grid-sampled f_13061_
            // states, are kept only when the drop has positive value, with a floor of 2.
            ResourcePrediction prediction = predictResource(level, pos);
            if (prediction.bestToolQuality() > 0 || prediction.bestWeaponScore() > 0.0D) {
                kind = AnthroMindData.SiteKind.VALUABLE_RESOURCE;
                estimatedValue = Math.max(2, Math.max(prediction.bestToolQuality() / 100,
                        (int) Math.round(prediction.bestWeaponScore() / 1_000.0D)));
            }
        }
        // Resources whose predicted drop is currently desired get a large bonus.
        if (kind == AnthroMindData.SiteKind.VALUABLE_RESOURCE) {
            // predictResource is cached per state, so this repeat lookup is a map hit. Example: an
            // ore worth 8 whose drop is desired is stored as 108.
            ResourcePrediction prediction = predictResource(level, pos);
            if (!prediction.predictedDrop().m_41619_() && desiredItems.contains(prediction.predictedDrop().m_41720_())) {
                estimatedValue += 100;
            }
        }
        // A position that matches no kind is left as it was: nothing is forgotten here, so an
        // older site there stays until a break event or findUnwatchedContainer's inventory check
        // removes it.
        if (kind != null) {
            AnthroMindData.get(level).rememberSite(level.m_46472_().m_135782_(), pos, kind,
                    gameTime, estimatedValue, renewable, false);
        }
    }

    private static boolean hasCachedMenu(RuntimeState runtime, ServerLevel level, BlockPos pos, BlockState state) {
        // States with a block entity are checked every time; only plain states are cached.
        if (state.m_155947_()) return TerracubeUtil.hasMenu(level, pos, state);
        // The cache lives as long as the RuntimeState and is never invalidated, so one result per
        // plain state is reused at every position.
        Boolean cached = runtime.functionalMenuStates.get(state);
        if (cached != null) return cached;
        boolean result = TerracubeUtil.hasMenu(level, pos, state);
        runtime.functionalMenuStates.put(state, result);
        return result;
    }

    /**
     * Counts non-empty slots, not item amounts, capped at 64; a block entity that is not a
     * Container, or null, scores 1. Example: a 27-slot container with 5 filled slots scores 5.
     */
    private static int estimateContainerValue(BlockEntity blockEntity) {
        if (blockEntity instanceof Container container) {
            int occupied = 0;
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                if (!container.m_8020_(slot).m_41619_()) occupied++;
            }
            return Math.min(64, occupied);
        }
        return 1;
    }

    /**
     * Stops at the first non-empty slot whose item is desired; a null or empty set returns false
     * without reading any slot.
     */
    private static boolean containerHasDesiredItem(BlockEntity blockEntity, Set<Item> desiredItems) {
        if (desiredItems == null || desiredItems.isEmpty() || !(blockEntity instanceof Container container)) return false;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_() && desiredItems.contains(stack.m_41720_())) return true;
        }
        return false;
    }

    /**
     * A state matches when it is in either of two block tags or is one of six listed blocks;
     * matching sites are stored with the renewable flag set.
     */
    private static boolean isRenewableSource(BlockState state) {
        return state.m_204336_(BlockTags.f_13073_) || state.m_204336_(BlockTags.f_13106_)
                || state.m_60713_(Blocks.f_50186_) || state.m_60713_(Blocks.f_50133_)
                || state.m_60713_(Blocks.f_50130_) || state.m_60713_(Blocks.f_50571_)
                || state.m_60713_(Blocks.f_50128_) || state.m_60713_(Blocks.f_50262_);
    }

    /**
     * True only for tag f_13061_ states whose x, y and z are all multiples of 4, one position in
     * 64. The & 3 test also holds for negatives: -4 & 3 is 0, -3 & 3 is 1.
     */
    private static boolean isSampledCommonStone(BlockState state, BlockPos pos) {
        return state.m_204336_(BlockTags.f_13061_)
                && (pos.m_123341_() & 3) == 0 && (pos.m_123342_() & 3) == 0 && (pos.m_123343_() & 3) == 0;
    }

    /**
     * Placed blocks are classified at once, without desired items, so a placed container is
     * remembered before any scan reaches it.
     */
    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            inspectPosition(level, event.getPos(), level.m_46467_());
        }
    }

    /**
     * Breaking forgets any site remembered at that position; neighbours are not inspected here,
     * that is observeExposedNeighbors' job when it is called.
     */
    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            AnthroMindData.get(level).forgetSite(level.m_46472_().m_135782_(), event.getPos());
        }
    }

    /**
     * Removes queued Y-band, local and deep jobs for the unloading chunk in this dimension and
     * releases their active keys. Local jobs match only by the chunk of their centre, though they
     * read neighbouring columns. Stamps are kept, so the chunk is not rescanned before its
     * cooldown passes.
     */
    @SubscribeEvent
    public static void onChunkUnloaded(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        RuntimeState runtime = RUNTIME.get(level.m_7654_());
        if (runtime == null) return;
        long chunkKey = event.getChunk().m_7697_().m_45588_();
        Iterator<ScanJob> iterator = runtime.jobs.iterator();
        while (iterator.hasNext()) {
            ScanJob job = iterator.next();
            if (job.dimension.equals(level.m_46472_()) && ChunkPos.m_45589_(job.chunkX, job.chunkZ) == chunkKey) {
                iterator.remove();
            }
        }
        Iterator<LocalScanJob> localIterator = runtime.localJobs.iterator();
        while (localIterator.hasNext()) {
            LocalScanJob job = localIterator.next();
            if (job.dimension.equals(level.m_46472_()) && new ChunkPos(job.center).m_45588_() == chunkKey) {
                localIterator.remove();
                runtime.activeLocalScans.remove(job.key);
            }
        }
        Iterator<DeepScanJob> deepIterator = runtime.deepJobs.iterator();
        while (deepIterator.hasNext()) {
            DeepScanJob job = deepIterator.next();
            if (job.dimension.equals(level.m_46472_()) && ChunkPos.m_45589_(job.chunkX, job.chunkZ) == chunkKey) {
                deepIterator.remove();
                runtime.activeDeepScans.remove(job.key);
            }
        }
    }

    /**
     * All mutable per-server state: three deques of pending jobs, stamp maps with last queue times
     * for cooldowns, and active sets marking local and deep jobs that are queued and not yet
     * finished or dropped.
     */
    private static final class RuntimeState {
        private final ArrayDeque<ScanJob> jobs = new ArrayDeque<>();
        private final ArrayDeque<LocalScanJob> localJobs = new ArrayDeque<>();
        private final ArrayDeque<DeepScanJob> deepJobs = new ArrayDeque<>();
        private final Map<ScanKey, Long> scanStamps = new HashMap<>();
        private final Map<LocalScanKey, Long> localScanStamps = new HashMap<>();
        private final Set<LocalScanKey> activeLocalScans = new HashSet<>();
        private final Set<DeepScanKey> activeDeepScans = new HashSet<>();
        private final Map<UUID, PopulationPresence> populationPresence = new HashMap<>();
        // Per-state caches of drop predictions and menu checks.
        private final Map<BlockState, ResourcePrediction> predictions = new HashMap<>();
        private final Map<BlockState, Boolean> functionalMenuStates = new HashMap<>();
        /**
         * Index of the next player in the online list; reduced modulo the list size before each
         * use.
         */
        private int playerCursor;
    }

    /**
     * Key for counting presences per chunk; chunk holds the packed ChunkPos value.
     */
    private record PopulationChunkKey(ResourceKey<Level> dimension, long chunk) {}
    private record PopulationPresence(ResourceKey<Level> dimension, long chunk, long lastSeenGameTime) {}

    public record PopulationChunk(ResourceKey<Level> dimension, ChunkPos chunk, int population) {}

    /**
     * bestToolQuality and bestWeaponScore feed both the ranking in predictResource and site values
     * in inspectPosition.
     */
    public record ResourcePrediction(ItemStack predictedDrop, int bestToolQuality, int distanceToTool,
                                     int minimumHarvestTier, double bestWeaponScore) {
        /**
         * Sentinel with MAX_VALUE distance and tier, so a real candidate with a smaller distance
         * or tier wins ties against it.
         */
        public static final ResourcePrediction NONE = new ResourcePrediction(ItemStack.f_41583_, 0,
                Integer.MAX_VALUE, Integer.MAX_VALUE, 0.0D);
        /**
         * The empty case returns this shared instance; otherwise a new record is built around
         * m_41777_ of the drop.
         */
        private ResourcePrediction copy() {
            return predictedDrop.m_41619_() ? this : new ResourcePrediction(predictedDrop.m_41777_(),
                    bestToolQuality, distanceToTool, minimumHarvestTier, bestWeaponScore);
        }
    }

    /**
     * Y-band cooldown key: dimension, packed chunk and 16-block section index.
     */
    private record ScanKey(ResourceKey<Level> dimension, long chunk, int verticalBand) {}

    /**
     * Local scans always pass band 0, so this key works per chunk.
     */
    private record LocalScanKey(ResourceKey<Level> dimension, long chunk, int verticalBand) {}

    /**
     * Marks a chunk with a deep job queued or running, so scheduling waits until it ends.
     */
    private record DeepScanKey(ResourceKey<Level> dimension, long chunk) {}

    /**
     * Scans the surface of a 17x17 area around a point, then a shallow band below
     * every fourth column of that area.
     */
    private static final class LocalScanJob {
        /**
         * 17 blocks wide for radius 8, giving 289 surface columns.
         */
        private static final int SIDE = LOCAL_SCAN_RADIUS * 2 + 1;
        private static final int SURFACE_COLUMNS = SIDE * SIDE;

        private final ResourceKey<Level> dimension;
        private final BlockPos center;
        private final LocalScanKey key;
        private final int alignedMinX;
        private final int alignedMinZ;
        /**
         * 4 or 5 per axis, since a 17-wide window holds that many multiples of 4.
         */
        private final int sampledXCount;
        private final int sampledZCount;
        /**
         * Surface Y per sampled column, read lazily; Integer.MIN_VALUE marks not yet read.
         */
        private final int[] sampledSurfaceY;
        private int surfaceCursor;
        /**
         * Each cursor moves one step per budget unit: surface columns first, then sample and depth
         * pairs.
         */
        private int shallowCursor;

        private LocalScanJob(ResourceKey<Level> dimension, BlockPos center, LocalScanKey key) {
            this.dimension = dimension;
            this.center = center;
            this.key = key;
            int minX = center.m_123341_() - LOCAL_SCAN_RADIUS;
            int minZ = center.m_123343_() - LOCAL_SCAN_RADIUS;
            int maxX = center.m_123341_() + LOCAL_SCAN_RADIUS;
            int maxZ = center.m_123343_() + LOCAL_SCAN_RADIUS;
            // Smallest multiple of 4 not below the window edge. Example: centre x = 10 gives minX
            // 2 and floorMod(-2, 4) = 2, so 4; maxX 18 then gives (18 - 4) / 4 + 1 = 4 samples at
            // 4, 8, 12 and 16, while centre x = 8 gives 5 samples from 0 to 16.
            alignedMinX = minX + Math.floorMod(-minX, 4);
            alignedMinZ = minZ + Math.floorMod(-minZ, 4);
            sampledXCount = Math.max(0, (maxX - alignedMinX) / 4 + 1);
            sampledZCount = Math.max(0, (maxZ - alignedMinZ) / 4 + 1);
            sampledSurfaceY = new int[sampledXCount * sampledZCount];
            Arrays.fill(sampledSurfaceY, Integer.MIN_VALUE);
        }

        /**
         * Spends up to budget steps, resuming where the cursors stopped; a surface column costs a
         * step even when it fails m_46749_. Total work is 289 plus 12 per sample, e.g. 289 + 16 *
         * 12 = 481 steps.
         */
        private int scan(ServerLevel level, int budget) {
            int used = 0;
            long gameTime = level.m_46467_();
            BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
            while (used < budget && !complete()) {
                if (surfaceCursor < SURFACE_COLUMNS) {
                    // Columns run x-major: cursor 18 is localX 1, localZ 1.
                    int localX = surfaceCursor / SIDE;
                    int localZ = surfaceCursor % SIDE;
                    int x = center.m_123341_() + localX - LOCAL_SCAN_RADIUS;
                    int z = center.m_123343_() + localZ - LOCAL_SCAN_RADIUS;
                    mutable.m_122178_(x, center.m_123342_(), z);
                    if (level.m_46749_(mutable)) {
                        // The heightmap gives the Y above the top motion-blocking, non-leaf block,
                        // so subtracting 1 lands on that block.
                        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                        mutable.m_122178_(x, surfaceY, z);
                        inspectIfInside(level, mutable, gameTime);
                    }
                    surfaceCursor++;
                    used++;
                    continue;
                }
                int shallowTotal = sampledSurfaceY.length * LOCAL_SHALLOW_DEPTH;
                if (shallowCursor < shallowTotal) {
                    // All 12 depths of one sample come before the next; shallowCursor 13 is sample
                    // 1 at depth 2.
                    int sampleIndex = shallowCursor / LOCAL_SHALLOW_DEPTH;
                    int depth = shallowCursor % LOCAL_SHALLOW_DEPTH + 1;
                    int sampleX = sampleIndex / sampledZCount;
                    int sampleZ = sampleIndex % sampledZCount;
                    int x = alignedMinX + sampleX * 4;
                    int z = alignedMinZ + sampleZ * 4;
                    if (sampledSurfaceY[sampleIndex] == Integer.MIN_VALUE) {
                        mutable.m_122178_(x, center.m_123342_(), z);
                        // A column failing m_46749_ falls back to m_141937_, which puts every
                        // depth below that height so inspectIfInside rejects them while they still
                        // use budget.
                        sampledSurfaceY[sampleIndex] = level.m_46749_(mutable)
                                ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1
                                : level.m_141937_();
                    }
                    mutable.m_122178_(x, sampledSurfaceY[sampleIndex] - depth, z);
                    inspectIfInside(level, mutable, gameTime);
                    shallowCursor++;
                    used++;
                }
            }
            return used;
        }

        /**
         * Rejects Y outside m_141937_ up to but not including m_151558_, and positions failing
         * m_46749_, before inspecting; no desired items are passed.
         */
        private static void inspectIfInside(ServerLevel level, BlockPos.MutableBlockPos pos, long gameTime) {
            if (pos.m_123342_() >= level.m_141937_() && pos.m_123342_() < level.m_151558_()
                    && level.m_46749_(pos)) {
                inspectPosition(level, pos, gameTime);
            }
        }

        private boolean complete() {
            return surfaceCursor >= SURFACE_COLUMNS
                    && shallowCursor >= sampledSurfaceY.length * LOCAL_SHALLOW_DEPTH;
        }
    }

    /** Incremental scan of half the columns of one chunk, in a checkerboard, from the top of the band down. */
    private static final class DeepScanJob {
        // Half of the chunk's 256 columns.
        private static final int COLUMNS_PER_CHUNK = 16 * 8;

        private final ResourceKey<Level> dimension;
        private final int chunkX;
        private final int chunkZ;
        private final DeepScanKey key;
        private final int minY;
        private final int maxY;
        /**
         * 145 for the fixed range -64 to 80, so totalBlocks is 128 * 145 = 18560, about 2320
         * slices of 8.
         */
        private final int columnHeight;
        private final int totalBlocks;
        private int cursor;

        private DeepScanJob(ResourceKey<Level> dimension, int chunkX, int chunkZ, DeepScanKey key) {
            this.dimension = dimension;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.key = key;
            this.minY = DEEP_MIN_Y;
            this.maxY = DEEP_MAX_Y;
            this.columnHeight = maxY - minY + 1;
            totalBlocks = COLUMNS_PER_CHUNK * columnHeight;
        }

        /**
         * Walks column by column, each from maxY down. Heights outside the level's limits are
         * skipped but still consume budget, so the number of slices is the same in every level.
         */
        private int scan(ServerLevel level, int budget, Set<Item> desiredItems) {
            int used = 0;
            long gameTime = level.m_46467_();
            BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
            int minX = chunkX << 4;
            int minZ = chunkZ << 4;
            int actualMinY = Math.max(minY, level.m_141937_());
            int actualMaxY = Math.min(maxY, level.m_151558_() - 1);
            while (cursor < totalBlocks && used < budget) {
                int column = cursor / columnHeight;
                int yOffset = cursor % columnHeight;
                // Column to cell: localX = column >> 3 and localZ = 2 * (column & 7) + (localX &
                // 1). Example: column 9 gives x 1, z 3 and column 8 gives x 1, z 1; x + z is
                // always even, so every other cell is visited.
                int localX = column >> 3;
                int localZ = (column & 7) * 2 + (localX & 1);
                // Example: cursor 146 is column 1 (x 0, z 2) at yOffset 1, i.e. y = 79.
                int y = maxY - yOffset;
                cursor++;
                used++;
                if (y < actualMinY || y > actualMaxY) continue;
                mutable.m_122178_(minX + localX, y, minZ + localZ);
                inspectPosition(level, mutable, gameTime, desiredItems);
            }
            return used;
        }

        private boolean complete() { return cursor >= totalBlocks; }
    }

    /** Time-sliced full scan of one Y band of a loaded chunk. */
    private static final class ScanJob {
        private final ResourceKey<Level> dimension;
        private final int chunkX;
        private final int chunkZ;
        private final int minY;
        private final int maxY;
        private final int totalBlocks;
        private int cursor;

        private ScanJob(ResourceKey<Level> dimension, int chunkX, int chunkZ, int minY, int maxY) {
            this.dimension = dimension;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.minY = minY;
            this.maxY = maxY;
            // Full 16 by 16 layers across the band; a 17-layer band is 4352 blocks.
            this.totalBlocks = 16 * 16 * (maxY - minY + 1);
        }

        /**
         * Visits layer by layer from minY upward; within a layer, index >> 4 is x and index & 15
         * is z. Example: cursor 300 is layer 1, index 44, so x 2 and z 12. Height is not checked
         * here because minY and maxY were clipped when the job was queued.
         */
        private int scan(ServerLevel level, int budget) {
            int used = 0;
            long gameTime = level.m_46467_();
            BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
            int minX = chunkX << 4;
            int minZ = chunkZ << 4;
            while (cursor < totalBlocks && used < budget) {
                int layer = cursor / 256;
                int withinLayer = cursor % 256;
                int localX = withinLayer >> 4;
                int localZ = withinLayer & 15;
                mutable.m_122178_(minX + localX, minY + layer, minZ + localZ);
                inspectPosition(level, mutable, gameTime);
                cursor++;
                used++;
            }
            return used;
        }

        private boolean complete() { return cursor >= totalBlocks; }
    }
}
