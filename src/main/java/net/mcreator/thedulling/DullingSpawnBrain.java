/*
 * Decides when, and with which dull mobs, to answer non-dull entities fighting in dulled chunks.
 * Forge handlers for hurt, effect-added and death events update per-entity tracks and per-chunk
 * state between pulses. The server tick runs a throttled pulse that walks each dimension's active
 * chunk set and builds a bounded snapshot around each chunk. It then updates pressure and reserve,
 * picks one target, scores a response demand and turns it into class requests. Those requests
 * become entity types within a point budget and go to DullingSpawnEventManager. All state lives in
 * static maps keyed by dimension, packed chunk long or UUID, which cleanup prunes at the end of
 * each pulse.
 */
package net.mcreator.thedulling;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DullingSpawnBrain {

	private DullingSpawnBrain() {
	}

	/**
	 * Separates the dull side from everyone else: every handler and snapshot treats a living
	 * entity whose type carries this tag as an ally and any other living entity as a possible
	 * threat.
	 */
	private static final TagKey<EntityType<?>> DULL_ALLY = TagKey.m_203882_(Registries.f_256939_,
			new ResourceLocation("minecraft", "dull"));
	/**
	 * Only an added effect whose registry key equals this id raises chunk pressure and persecuted
	 * heat in onEffectAdded.
	 */
	private static final ResourceLocation PERSECUTED_ID = new ResourceLocation("thedulling", "persecuted");
	/**
	 * Per dimension, the tick until which each target stays on wave cooldown; written after every
	 * scheduled wave, it keeps the later of an old and a new value, and cleanup drops expired
	 * entries and empty dimensions.
	 */
	private static final Map<ResourceLocation, Map<UUID, Long>> targetCooldownUntilByDim = new HashMap<>();
	/**
	 * Capability weights per entity type, built once in getCapabilityInfo and kept for the life of
	 * the server.
	 */
	private static final Map<EntityType<?>, CapabilityInfo> capabilityCache = new HashMap<>();

	// =========================
	// Compat: destroyer suppression (optional)
	// =========================
	private static final int DESTROYER_WIN_RADIUS = 64;
	private static final int DESTROYER_SUPPRESS_COOLDOWN_TICKS = 300;
	/**
	 * Looked up on every server tick while still null; if the lookup throws it stays null and is
	 * tried again on the next tick, and snapshots then skip destroyer sampling.
	 */
	private static EntityType<?> DESTROYER_TYPE = null;

	// =========================
	// Cadence
	// =========================
	private static final int FAST_PULSE_TICKS = 50; // ~2.5s
	/**
	 * The fast pulse runs every 50 ticks times the governor multiplier; slowAccum adds one fast
	 * period per pulse, so with any constant multiplier every third fast pulse is also slow.
	 */
	private static final int SLOW_PULSE_TICKS = 150; // ~7.5s

	/**
	 * The rare scan needs the tick count to be an exact multiple of this, and the check sits after
	 * the pulse gate, so it runs only when such a tick is also a pulse tick.
	 */
	private static final int SEED_SCAN_PERIOD_TICKS = 300;
	/**
	 * The rare scan stops after this many newly added chunks per dimension.
	 */
	private static final int SEED_SCAN_MAX_CHUNKS_ADDED = 16;

	// Global scheduling governor (still bounded)
	private static final int BASE_MAX_EVENTS_PER_DIM_PER_PULSE = 2;
	/**
	 * The governor divides these per-pulse caps, with floors of 1 event and 6 chunks: at
	 * multiplier 3, events = max(1, 2/3 = 0) = 1 and chunks = max(6, 18/3 = 6) = 6.
	 */
	private static final int BASE_MAX_ACTIVE_CHUNKS_PER_DIM_PER_PULSE = 18;

	// =========================
	// TTLs / gates
	// =========================
	private static final int TRACK_TTL_TICKS = 20 * 35;
	/**
	 * cleanup drops tracks unseen for 700 ticks and chunk states whose lastActiveTick is more than
	 * 900 ticks old.
	 */
	private static final int CHUNK_TTL_TICKS = 20 * 45;

	/**
	 * A non-player with threat at or above 250 is strong: it always becomes a candidate and counts
	 * in countNonFodderCandidates. In snapshots, 55% of this value (137.5) is the fodder line.
	 */
	private static final double ENEMY_FODDER_THREAT_CUTOFF = 250.0;

	// Budget
	private static final int MAX_ENEMY_SAMPLE = 40;
	/**
	 * Bounds on the stored samples: up to 40 non-dull entities for swarm scoring and up to 16 dull
	 * for nearest-dull checks.
	 */
	private static final int MAX_DULL_SAMPLE = 16;
	/**
	 * addCandidate keeps at most this many candidates, sorted by threat.
	 */
	private static final int MAX_CANDIDATES = 10;

	// Observation radius
	private static final int OBSERVE_MARGIN_XZ = 16;
	/**
	 * The observed box is the full-height chunk column grown by 16 blocks on each side. Entities
	 * in neighbouring chunks are seen and can become candidates, but they never count as the
	 * chunk's own enemies.
	 */
	private static final int OBSERVE_MARGIN_Y = 16;
	/**
	 * After an entity leaves the dulled area, its hurt events keep nudging its last owned chunk
	 * for 1200 ticks after it was last seen there.
	 */
	private static final int LAST_OWNED_CHUNK_MEMORY_TICKS = 20 * 60;

	// Reserve + cooldown
	private static final int MAX_RESERVE = 2;
	/**
	 * Reserve caps at 2, so a chunk can bank at most two waves.
	 */
	private static final int BASE_COOLDOWN_TICKS = 20 * 60;
	/**
	 * The cooldown after a wave starts from 1200 ticks minus a pressure bonus, but that base never
	 * drops under 600.
	 */
	private static final int MIN_COOLDOWN_TICKS = 20 * 30;
	/**
	 * Units from a scheduled wave count as already present near the chunk for 80 ticks, which
	 * stops the chunk from planning again before they appear.
	 */
	private static final int PENDING_EVENT_MEMORY_TICKS = 80;

	/**
	 * A wave needs a unit shortfall of at least ceil(planned units × 0.45), with a floor of 2 for
	 * player focuses and 3 otherwise.
	 */
	private static final float EVENT_START_DEFICIT_FRACTION = 0.45F;
	private static final int MIN_EVENT_DEFICIT_PLAYERS = 2;
	private static final int MIN_EVENT_DEFICIT_NON_PLAYERS = 3;

	/**
	 * After any wave, this dimension's hard gap blocks further waves there until 100 ticks of
	 * pulse time have been counted down.
	 */
	private static final int HARD_DIM_GAP_TICKS = 100;
	/**
	 * One live commander per chunk is allowed, or two at infection tier 4 and above.
	 */
	private static final int BASE_COMMANDER_CAP = 1;

	// Global load decay
	private static final float GLOBAL_LOAD_DECAY = 0.85f;
	/**
	 * Both load values lose 15% every pulse and gain 1 per scheduled wave; the cooldown set after
	 * a wave grows by 18 ticks per global unit and 22 per dimension unit.
	 */
	private static final float DIM_LOAD_DECAY = 0.85f;
	private static final float LOAD_ADD_PER_EVENT = 1.0f;

	// =========================
	// State
	// =========================
	private static int pulseAccum = 0;
	/**
	 * Pulse cadence counters; each resets to 0 when its threshold is reached.
	 */
	private static int slowAccum = 0;

	/**
	 * Tracks for non-dull entities, keyed by UUID. Hurt events and snapshots create them, and
	 * cleanup drops any not seen for TRACK_TTL_TICKS.
	 */
	private static final Map<UUID, EntityTrack> track = new HashMap<>();
	/**
	 * Packed chunk longs the pulse visits per dimension. A chunk leaves when it stops dulling, or
	 * when it goes quiet with no reserve and no cooldown left.
	 */
	private static final Map<ResourceLocation, LongOpenHashSet> activeChunksByDim = new HashMap<>();
	/**
	 * Chunk states live apart from the active set, so a quiet chunk keeps its cooldown, reserve
	 * and heat until CHUNK_TTL_TICKS of inactivity, even after leaving the active set.
	 */
	private static final Map<ResourceLocation, Long2ObjectOpenHashMap<ChunkState>> chunkStateByDim = new HashMap<>();
	/**
	 * Remaining hard-gap ticks per dimension; each pulse subtracts one fast period and removes the
	 * entry at zero.
	 */
	private static final Object2IntOpenHashMap<ResourceLocation> dimHardGap = new Object2IntOpenHashMap<>();

	/**
	 * Decayed count of recent waves across all dimensions; it lengthens every new cooldown.
	 */
	private static float globalEventLoad = 0.0f;
	/**
	 * Per-dimension load, removed once it decays below 0.02.
	 */
	private static final Object2FloatOpenHashMap<ResourceLocation> dimEventLoad = new Object2FloatOpenHashMap<>();
	/**
	 * Waves started per dimension in the current pulse; cleared before the level loop.
	 */
	private static final Object2IntOpenHashMap<ResourceLocation> eventsScheduledThisPulse = new Object2IntOpenHashMap<>();

	// Class cache (always used)
	private static final Map<EntityType<?>, ClassInfo> classInfoCache = new HashMap<>();

	// =========================
	// Wave budgeting
	// =========================
	private static final double LOW_TARGET_POINT_CUTOFF = 12.0;
	/**
	 * Floors and factors for wave budgets. computeWaveBudget uses the same values: a desired
	 * minimum of 32 or 60 points, base multipliers 1.35 or 1.6, a size bonus up to 0.9 or 0.5,
	 * 1.2× slack, cap ratios 2.1 or 2.45 and flat additions 14 or 26.
	 */
	private static final double MIN_WAVE_POINTS_NON_PLAYER = 32.0;
	private static final double MIN_WAVE_POINTS_PLAYER = 60.0;
	private static final double BASE_WAVE_POINT_MUL_NON_PLAYER = 1.35;
	private static final double BASE_WAVE_POINT_MUL_PLAYER = 1.6;
	private static final double BONUS_WAVE_POINT_MUL_NON_PLAYER = 0.9;
	private static final double BONUS_WAVE_POINT_MUL_PLAYER = 0.5;
	private static final double HARD_CAP_SLACK = 1.2;
	private static final double HARD_CAP_RATIO_NON_PLAYER = 2.1;
	private static final double HARD_CAP_RATIO_PLAYER = 2.45;
	private static final double HARD_CAP_FLAT_NON_PLAYER = 14.0;
	private static final double HARD_CAP_FLAT_PLAYER = 26.0;
	/**
	 * computeBudgetCountCap divides desired points by these per-unit sizes to get a unit cap.
	 */
	private static final double ASSUMED_UNIT_POINTS_NON_PLAYER = 26.0;
	private static final double ASSUMED_UNIT_POINTS_PLAYER = 30.0;
	/**
	 * A player is planned as 20 points plus 4.5 per wave in the current streak. The streak caps at
	 * 10 (65 points), resets after 12000 idle ticks, and the record is dropped after 24000 ticks
	 * unseen or on death.
	 */
	private static final double PLAYER_WAVE_BASE_POINTS = 20.0;
	private static final double PLAYER_WAVE_POINTS_PER_SUCCESS = 4.5;
	private static final double PLAYER_WAVE_MAX_POINTS = 192.0;
	private static final int PLAYER_WAVE_MAX_SUCCESS_STREAK = 10;
	private static final int PLAYER_WAVE_STREAK_IDLE_RESET_TICKS = 12000;
	private static final int PLAYER_WAVE_MEMORY_TTL_TICKS = 24000;
	/**
	 * Player streak records keyed by UUID; a record is created lazily whenever a player's planning
	 * points are read.
	 */
	private static final Map<UUID, PlayerWavePressure> playerWavePressureById = new HashMap<>();
	/**
	 * Point estimates per entity type, filled by estimateTypeThreatPoints and never cleared.
	 */
	private static final Map<EntityType<?>, Double> typeThreatPointCache = new HashMap<>();

	// =========================
	// Lifecycle
	// =========================
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Only the END phase does work, so the body runs once per server tick.
		if (event.phase != TickEvent.Phase.END)
			return;

		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null)
			return;

		// Resolve destroyer type once (optional compat)
		if (DESTROYER_TYPE == null) {
			try {
				DESTROYER_TYPE = ThedullingModEntities.DESTROYER.get();
			} catch (Throwable t) {
				DESTROYER_TYPE = null;
			}
		}

		// This single tick value drives every TTL, cooldown expiry and pending-spawn expiry in the
		// pulse.
		long nowTick = server.m_129921_();

		// Factor of 1, 2 or 3 from server load; it stretches both pulse periods and shrinks the
		// per-pulse caps.
		int governorMul = computeGovernorMul(server);

		pulseAccum++;
		final int fastPeriod = FAST_PULSE_TICKS * governorMul;
		if (pulseAccum < fastPeriod)
			return;
		pulseAccum = 0;

		// Example at multiplier 2: the fast pulse runs every 100 ticks, slowAccum reaches 300
		// after three pulses, and every third pulse is slow.
		slowAccum += fastPeriod;
		final boolean slowPulse = (slowAccum >= SLOW_PULSE_TICKS * governorMul);
		if (slowPulse)
			slowAccum = 0;

		final int maxEventsPerDim = Math.max(1, BASE_MAX_EVENTS_PER_DIM_PER_PULSE / governorMul);
		final int maxChunksPerDim = Math.max(6, BASE_MAX_ACTIVE_CHUNKS_PER_DIM_PER_PULSE / governorMul);

		// decay global/dim load so sustained pressure reduces output
		globalEventLoad *= GLOBAL_LOAD_DECAY;
		// Loops over a copied key array because entries are replaced or removed inside the loop. A
		// load of 1.0 falls below 0.02 after 25 pulses (0.85^25 ≈ 0.017).
		for (ResourceLocation dimId : dimEventLoad.keySet().toArray(new ResourceLocation[0])) {
			float v = dimEventLoad.getFloat(dimId);
			v *= DIM_LOAD_DECAY;
			if (v < 0.02f)
				dimEventLoad.removeFloat(dimId);
			else
				dimEventLoad.put(dimId, v);
		}
		// The gap counts down in pulse time. At multiplier 1, a fresh 100 becomes 50 on the next
		// pulse, which still blocks, and 0 on the one after, when the entry is removed.
		for (ResourceLocation dimId : dimHardGap.keySet().toArray(new ResourceLocation[0])) {
			int v = dimHardGap.getInt(dimId);
			v = Math.max(0, v - fastPeriod);
			if (v <= 0)
				dimHardGap.removeInt(dimId);
			else
				dimHardGap.put(dimId, v);
		}

		// Each pulse starts every dimension's event budget at zero.
		eventsScheduledThisPulse.clear();

		for (ServerLevel level : server.m_129785_()) {
			DullingWorldData data = DullingWorldData.get(level);
			ResourceLocation dimId = level.m_46472_().m_135782_();
			// The infection tier gates class requests and commander caps, and is passed as the
			// maximum tier for the spawn pool.
			int tier = data.getInfectionTier(level);

			// Both per-dimension containers are created up front, so every lookup later in this
			// pulse finds them.
			activeChunksByDim.computeIfAbsent(dimId, k -> new LongOpenHashSet());
			chunkStateByDim.computeIfAbsent(dimId, k -> new Long2ObjectOpenHashMap<>());

			// 1) Players in dulled chunks (truth)
			for (Player p : level.m_6907_()) {
				// Players failing isValidCombatPlayer never mark a chunk active.
				if (!isValidCombatPlayer(p))
					continue;
				ChunkPos cp = p.m_146902_();
				// A valid player in a dulling chunk re-adds it every pulse. A chunk expired as
				// quiet while a player still stands in it comes back on the next pulse.
				if (data.isChunkDulling(level, cp)) {
					markActive(dimId, cp.m_45588_());
				}
			}

			// 2) rare seed scan (catches after restarts / missed events)
			if ((nowTick % SEED_SCAN_PERIOD_TICKS) == 0L) {
				seedActiveChunksByRareScan(level, data, dimId);
			}

			// Waves this dimension has started so far in this pulse.
			int dimBudgetUsed = eventsScheduledThisPulse.getOrDefault(dimId, 0);
			boolean dimBudgetFull = dimBudgetUsed >= maxEventsPerDim;

			// 3) Process active chunks with hard caps
			LongOpenHashSet active = activeChunksByDim.get(dimId);
			if (active == null || active.isEmpty())
				continue;

			int processed = 0;
			// Hash-set order decides which chunks are processed when more than maxChunksPerDim are
			// active; chunks not reached wait for a later pulse. Removal goes through the
			// iterator, so the set can shrink during the walk.
			for (LongIterator it = active.iterator(); it.hasNext();) {
				long chunkLong = it.nextLong();
				if (processed >= maxChunksPerDim)
					break;

				ChunkPos cp = new ChunkPos(chunkLong);
				// A chunk that stopped dulling loses its active entry and its ChunkState together.
				if (!data.isChunkDulling(level, cp)) {
					BrainObserver.noteChunkLost(level, cp);
					it.remove();
					Long2ObjectOpenHashMap<ChunkState> stMap = chunkStateByDim.get(dimId);
					if (stMap != null)
						stMap.remove(chunkLong);
					continue;
				}

				// Pending units whose 80-tick memory has run out are dropped before they are added
				// to the population counts below.
				ChunkState st = getOrCreateChunkState(dimId, chunkLong);
				st.tickPending(nowTick);
				st.lastActiveTick = nowTick;

				// Build snapshot (bounded)
				ChunkSnap snap = buildChunkSnap(level, data, dimId, cp, nowTick, slowPulse);

				// Update chunk pressure/heat
				st.decayHeats();

				// Pressure keeps 80% of its old value. It then gains 1 per entry event, 0.35 per
				// point of persecuted heat (already decayed this pulse) and non-player threat /
				// 550, capped at 4. Example: old 5, two entries, heat 2, threat 1100 gives 4 + 2 +
				// 0.7 + 2 = 8.7.
				st.pressure = Math.max(0f, st.pressure * 0.80f);
				st.pressure += snap.entryEvents * 1.0f;
				st.pressure += st.persecutedHeat * 0.35f;
				st.pressure += (float) Mth.m_14008_(snap.totalNonPlayerThreat / 550.0, 0.0, 4.0);

				// The cooldown drops by the whole pulse period, not by one tick.
				st.cooldownTicks = Math.max(0, st.cooldownTicks - fastPeriod);

				// Counting units and points from recent waves as present stops the reserve from
				// refilling against a shortfall that is already being met.
				int effectiveDullCount = snap.dullCount + st.pendingSpawnUnits;
				double effectiveDullThreatPoints = snap.totalDullThreatPoints + st.pendingSpawnThreatPoints;

				// Replenish reserve when enemies are present
				int oldReserve = st.reserve;
				// Reserve changes only while enemies stand inside the chunk itself. Gain is 1,
				// plus 1 for a shortfall of 4 units or 55 points, 1 more for 8 units or 110
				// points, and 1 more for a strong non-player. Because of the cap of 2, a gain of 2
				// or more fills an empty reserve. With no shortfall on either measure, reserve
				// drops by 1.
				if (snap.enemyCount > 0) {
					int desiredPopulation = computeDesiredDullPopulation(snap, null);
					int deficit = Math.max(0, desiredPopulation - effectiveDullCount);
					double desiredThreatPoints = computeDesiredDullForcePoints(snap, null);
					double forcePointDeficit = Math.max(0.0, desiredThreatPoints - effectiveDullThreatPoints);

					if ((deficit > 0 || forcePointDeficit > 0.0) && st.reserve < MAX_RESERVE) {
						int gain = 1;
						if (deficit >= 4 || forcePointDeficit >= 55.0)
							gain++;
						if (deficit >= 8 || forcePointDeficit >= 110.0)
							gain++;
						if (snap.maxNonPlayerThreat >= 900 || snap.maxNonPlayerThreatPoints >= 90.0)
							gain++;
						st.reserve = Math.min(MAX_RESERVE, st.reserve + gain);
					} else if (deficit <= 0 && forcePointDeficit <= 0.0 && st.reserve > 0) {
						st.reserve--;
					}
				}
				if (st.reserve != oldReserve)
					BrainObserver.noteReserveShift(level, cp, oldReserve, st.reserve);

				// If no enemies and no useful state, expire immediately
				if (snap.observedEnemyCount <= 0 && st.pressure < 1.0f && st.persecutedHeat < 0.5f) {
					if (st.cooldownTicks <= 0 && st.reserve <= 0) {
						BrainObserver.noteChunkQuiet(level, cp);
						it.remove();
					}
					processed++;
					continue;
				}

				// Pick candidate (cheap)
				Candidate target = snap.pickBestCandidatePreferPlayer();
				// No candidate means no entity in the box qualified as a target this pulse.
				if (target == null) {
					processed++;
					continue;
				}

				// buildChunkSnap creates a track for every entity it turns into a candidate, so
				// this lookup finds the track updated a moment ago.
				EntityTrack tt = track.get(target.entity.m_20148_());

				// Fill per-target signals (cheap, bounded)
				fillTargetSignals(level, snap, target, tt, slowPulse);
				BrainObserver.noteTargetAnalysis(level, target.entity, target.threat, target.combatPoints,
						target.swarmLocalScore, target.displacement5s, target.escapeScore, target.entrenchScore,
						target.buffRelianceScore, target.dpsScore, target.tankScore, target.coverScore,
						target.terrainBlockScore, target.nearestDullDist, target.hasLOSNearestDull);
				// Player targets are reported to the tactics director on every analysed pulse,
				// even when no wave follows.
				if (target.entity instanceof Player targetPlayer) {
					DullingTacticsDirector.observePlayerTarget(level, targetPlayer, nowTick, target.threat,
							target.buffRelianceScore, target.escapeScore, target.entrenchScore, target.coverScore,
							target.terrainBlockScore);
				}

				// Targets seen only in the margin feed signals but never start a wave from this
				// chunk; that chunk's own pass can use them.
				if (!target.inObservedChunk) {
					processed++;
					continue;
				}

				// Scheduling gates
				if (dimBudgetFull) {
					BrainObserver.noteBudgetGate(level, cp);
					processed++;
					continue;
				}
				// Gates in order: the dimension's event budget, the hard gap, then banked reserve
				// with an expired cooldown. Each blocked chunk still counts as processed.
				if (dimHardGap.getOrDefault(dimId, 0) > 0) {
					BrainObserver.noteHardGap(level, dimId);
					processed++;
					continue;
				}

				// per-chunk reserve/cooldown
				if (st.reserve <= 0 || st.cooldownTicks > 0) {
					if (st.cooldownTicks > 0)
						BrainObserver.noteCooldownGate(level, cp);
					processed++;
					continue;
				}

				// Demand analysis and template memory
				ResponseDemand demand = analyzeResponseDemand(level, tier, snap, st, target);
				// Demand is scored from the snapshot, chunk state and target signals. The
				// director's per-profile axis biases are then added, and all axes are clamped to
				// non-negative.
				String targetProfileKey = computeTargetProfileKeyForDirector(tier, snap, target);
				applyDirectorAxisBiases(demand, targetProfileKey);

				// The template only labels this wave for director memory and chunk heat; the
				// actual composition comes from the demand.
				Template memoryTemplate = mapDemandToMemoryTemplate(demand);
				BrainObserver.noteTemplateChoice(level, target.entity, memoryTemplate.name());

				// Commander intent is reported even when the cap holds it back;
				// buildRequestsFromDemand gets the allowance and adds no commander when it is
				// false.
				int commanderCap = BASE_COMMANDER_CAP + (tier >= 4 ? 1 : 0);
				boolean commanderAllowed = (snap.commanderCount < commanderCap);
				if (demand.commander >= 1.0) {
					BrainObserver.noteCommanderIntent(level, target.entity);
					if (!commanderAllowed)
						BrainObserver.noteCommanderHeldBack(level, target.entity);
				}

				// The budget comes from the target's planning points; for players these depend
				// only on the wave streak.
				WaveBudget waveBudget = computeWaveBudget(target);
				BrainObserver.noteWaveBudget(level, target.entity, waveBudget.desiredPoints, waveBudget.hardCapPoints);
				List<SpawnRequest> reqs = buildRequestsFromDemand(level, tier, snap, st, target, demand, waveBudget,
						commanderAllowed);
				for (SpawnRequest r : reqs)
					BrainObserver.notePlannedClass(level, target.entity, r.attackClass, r.utilClass, r.count);

				// Resolution may return fewer units than requested, and trimWaveToBudget has
				// already removed the most expensive types above the hard cap.
				List<EntityType<? extends Mob>> toSpawn = resolveRequestsToTypes(level, tier, st, reqs, waveBudget);
				// Points are re-estimated from the types actually resolved; an empty wave or zero
				// points means no event.
				double plannedWavePoints = computeWaveThreatPoints(toSpawn);
				if (!toSpawn.isEmpty() && plannedWavePoints > 0.0)
					BrainObserver.noteResolvedWave(level, target.entity, toSpawn, plannedWavePoints);
				if (toSpawn.isEmpty() || plannedWavePoints <= 0.0) {
					processed++;
					BrainObserver.noteWaveEmpty(level, target.entity);
					continue;
				}

				// Last-second scarcity check at schedule-time to avoid overshooting nearby dull
				// population.
				int desiredPopulation = computeDesiredDullPopulation(snap, target);
				// Final check with the target-aware goals: the wave is skipped only if both the
				// unit shortfall and the point shortfall fall short of their start thresholds.
				// Example: a non-player focus with 4 planned units needs max(3, ceil(1.8)) = 3
				// units short.
				int effectiveDullCountAtSchedule = snap.dullCount + st.pendingSpawnUnits;
				int dullDeficit = Math.max(0, desiredPopulation - effectiveDullCountAtSchedule);
				int eventStartDeficit = computeEventStartDeficit(target, toSpawn.size());
				double desiredLocalForcePoints = computeDesiredDullForcePoints(snap, target);
				double effectiveDullForcePointsAtSchedule = snap.totalDullThreatPoints + st.pendingSpawnThreatPoints;
				double dullForceDeficit = Math.max(0.0, desiredLocalForcePoints - effectiveDullForcePointsAtSchedule);
				double eventStartThreatDeficit = computeEventStartThreatDeficit(target, plannedWavePoints);
				if (dullDeficit < eventStartDeficit && dullForceDeficit < eventStartThreatDeficit) {
					// A skipped wave spends no reserve, but keeps the chunk on at least 40 ticks
					// of cooldown.
					st.cooldownTicks = Math.max(st.cooldownTicks, 40);
					processed++;
					BrainObserver.noteWaveNotNeeded(level, target.entity);
					continue;
				}
				// Counted before scheduling so the director sees which capability axes this wave
				// used, capped at 3 each.
				Map<String, Integer> usedAxes = buildUsedAxesCount(toSpawn);
				DullingTacticsDirector.onBattleScheduled(level, level.m_46472_().m_135782_(), chunkLong,
						target.entity.m_20148_(), memoryTemplate.name(),
						computeScenarioKeyFromSignals(tier, snap, target), nowTick, target.entity.m_20183_(),
						target.entity.m_21223_(), target.entity.m_21133_(Attributes.f_22276_),
						targetProfileKey, usedAxes);

				// schedule event
				DullingSpawnEventManager.schedule(level, target.entity.m_20183_(), 2, 60, toSpawn);
				BrainObserver.noteBattleScheduled(level, target.entity);
				// Each scheduled wave against a player lengthens their streak and so raises their
				// planning points for the next wave.
				if (target.entity instanceof Player p) {
					recordPlayerWaveScheduled(p, nowTick);
				}
				// Template and class heat rise, so later picks in this chunk weigh these classes
				// down. The new units count as pending for 80 ticks.
				st.onEventScheduled(memoryTemplate, toSpawn);
				st.registerPendingSpawn(toSpawn.size(), plannedWavePoints, nowTick);
				st.lastTargetUUID = target.entity.m_20148_();
				st.lastTargetThreat = target.threat;
				st.lastTemplate = memoryTemplate;
				st.lastTemplateTick = nowTick;

				// reserve and cooldown
				st.reserve--;

				// Pressure shortens the base cooldown by 7 ticks per point, up to 70. Pressure 4
				// gives 1200 - 28 = 1172, so this alone never reaches the 600 floor.
				int pressureBonus = (int) Mth.m_14036_(st.pressure * 7.0f, 0f, 70f);
				int base = Math.max(MIN_COOLDOWN_TICKS, BASE_COOLDOWN_TICKS - pressureBonus);

				// global + per-dim load feedback
				globalEventLoad += LOAD_ADD_PER_EVENT;
				// The dimension load is read, raised and stored back before it feeds this wave's
				// cooldown, so the new wave already counts.
				float dimLoad = dimEventLoad.getFloat(dimId);
				dimLoad += LOAD_ADD_PER_EVENT;
				dimEventLoad.put(dimId, dimLoad);

				// Load penalty in ticks. Global load 1.5 and dimension load 1.2 add 27 + 26 = 53;
				// with the base and the flat 60 ticks, rawCd = 1172 + 60 + 53 = 1285.
				int extra = (int) (globalEventLoad * 18.0f) + (int) (dimLoad * 22.0f);

				// base cooldown plus load penalty
				int rawCd = base + 60 + extra;

				// Target-sensitive cooldown scaling.
				double cdMul;
				// Player targets get a longer cooldown: 1.25× if two or more dull in the chunk
				// already target them, otherwise 1.15×. Non-players get 0.95 - threat/2400,
				// clamped to 0.55..0.95, so threat 960 gives 0.55; while a player is in the chunk
				// the factor is at least 0.75.
				if (target.entity instanceof Player p) {
					int ag = snap.getPlayerAggro(p.m_20148_());
					cdMul = (ag >= 2) ? 1.25 : 1.15;
				} else {
					cdMul = Mth.m_14008_(0.95 - (target.threat / 2400.0), 0.55, 0.95);
					if (snap.playerCount > 0) {
						cdMul = Math.max(cdMul, 0.75);
					}
				}
				// Rounded product: 1285 × 1.15 = 1477.75 gives 1478 ticks.
				st.cooldownTicks = (int) Math.round(rawCd * cdMul);
				BrainObserver.noteCooldownSet(level, target.entity, st.cooldownTicks);
				// setTargetDimCooldown keeps whichever until-tick is later.
				setTargetDimCooldown(dimId, target.entity.m_20148_(), nowTick + st.cooldownTicks);

				// Setting the gap here also blocks every later chunk of this dimension in the same
				// pulse, so at most one wave per dimension starts per pulse.
				dimHardGap.put(dimId, HARD_DIM_GAP_TICKS);

				// The budget counter is updated for the dimension and re-checked, so later chunks
				// hit the budget gate once it is full.
				dimBudgetUsed++;
				eventsScheduledThisPulse.put(dimId, dimBudgetUsed);
				dimBudgetFull = dimBudgetUsed >= maxEventsPerDim;

				processed++;
			}
		}

		// Pruning runs once per pulse, after every level has been processed.
		cleanup(nowTick);
	}

	/**
	 * Maps the mspt reading to a slowdown factor: 1 below 48, 2 from 48, 3 from 60. A failed read
	 * counts as 0 and gives factor 1.
	 */
	private static int computeGovernorMul(MinecraftServer server) {
		// If MSPT is high, slow Brain down.
		double mspt = 0.0;
		try {
			mspt = server.m_129903_();
		} catch (Throwable t) {
			mspt = 0.0;
		}
		// Back off as MSPT exceeds ~48.
		if (mspt >= 60.0)
			return 3;
		if (mspt >= 48.0)
			return 2;
		return 1;
	}

	// =========================
	// Damage -> dull ownership retaliation
	// =========================
	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		// Works only server side. The damaged entity and the source's entity each get their track
		// refreshed and their chunk nudged, so ongoing fighting keeps a dulled chunk hot between
		// pulses.
		if (!(event.getEntity().m_9236_() instanceof ServerLevel level))
			return;

		LivingEntity victim = event.getEntity();
		if (!victim.m_6084_())
			return;
		// An invalid player victim ends the handler before the attacker side is considered.
		if (victim instanceof Player vp && !isValidCombatPlayer(vp))
			return;

		// Zero or negative damage changes nothing.
		float amount = event.getAmount();
		if (amount <= 0f)
			return;

		DullingWorldData data = DullingWorldData.get(level);

		// Non-dull victim: track damage taken and keep its chunk hot
		if (!victim.m_6095_().m_204039_(DULL_ALLY)) {
			// A non-dull victim builds damageTakenRecent, remembers a dulling chunk it stands in,
			// and nudges pressure by 0.75 and cooldown by 20 ticks.
			boolean inDulled = data.isChunkDulling(level, victim.m_146902_());
			EntityTrack vt = track.computeIfAbsent(victim.m_20148_(), k -> new EntityTrack());
			vt.lastSeenTick = level.m_7654_().m_129921_();
			vt.damageTakenRecent += amount;
			if (inDulled) {
				rememberOwnedChunk(level.m_46472_().m_135782_(), victim.m_146902_(), vt,
						level.m_7654_().m_129921_());
			}

			nudgeThreatChunkActive(level, data, victim, 0.75f, 20);
		}

		// The attacker side runs for any living non-dull source, whatever the victim is, including
		// a dull victim.
		Entity src = event.getSource().m_7639_();
		if (src instanceof LivingEntity attacker && attacker.m_6084_()
				&& !attacker.m_6095_().m_204039_(DULL_ALLY)) {
			// An invalid attacker player returns here, after the victim side has already been
			// applied.
			if (attacker instanceof Player ap && !isValidCombatPlayer(ap))
				return;
			boolean inDulled = data.isChunkDulling(level, attacker.m_146902_());
			EntityTrack at = track.computeIfAbsent(attacker.m_20148_(), k -> new EntityTrack());
			at.lastSeenTick = level.m_7654_().m_129921_();
			at.damageDealtRecent += amount;
			if (inDulled) {
				rememberOwnedChunk(level.m_46472_().m_135782_(), attacker.m_146902_(), at,
						level.m_7654_().m_129921_());
			}

			// Attackers get a smaller nudge than victims: 0.45 pressure and 10 cooldown ticks.
			nudgeThreatChunkActive(level, data, attacker, 0.45f, 10);
		}

	}

	@SubscribeEvent
	public static void onEffectAdded(MobEffectEvent.Added event) {
		// Reacts only when the PERSECUTED_ID effect lands on a living non-dull entity (valid
		// players only) standing in a dulling chunk.
		if (!(event.getEntity().m_9236_() instanceof ServerLevel level))
			return;

		LivingEntity e = event.getEntity();
		if (!e.m_6084_())
			return;
		if (e.m_6095_().m_204039_(DULL_ALLY))
			return;
		if (e instanceof Player p && !isValidCombatPlayer(p))
			return;

		// Compares registry keys; an effect with no registered key is ignored.
		ResourceLocation effId = ForgeRegistries.MOB_EFFECTS.getKey(event.getEffectInstance().m_19544_());
		if (effId == null || !effId.equals(PERSECUTED_ID))
			return;

		DullingWorldData data = DullingWorldData.get(level);
		ChunkPos cp = e.m_146902_();
		if (!data.isChunkDulling(level, cp))
			return;

		ResourceLocation dimId = level.m_46472_().m_135782_();
		long chunkLong = cp.m_45588_();

		ChunkState st = getOrCreateChunkState(dimId, chunkLong);

		// Persecuted mark raises chunk pressure and heat
		st.pressure += 3.0f;
		// Each mark adds 3 pressure with no cap, cuts cooldown by 40 ticks and adds 2 heat up to
		// 6. Before pulse decay, three marks reach 6.
		st.cooldownTicks = Math.max(0, st.cooldownTicks - 40);
		st.persecutedHeat = Math.min(6.0f, st.persecutedHeat + 2.0f);
		st.lastActiveTick = level.m_7654_().m_129921_();

		markActive(dimId, chunkLong);
		BrainObserver.notePersecutedMark(level, e);
	}

	/**
	 * Null-safe gate used wherever a player could act as an enemy. Players it rejects are ignored
	 * as targets, damage sources, aggro targets and chunk activators.
	 */
	private static boolean isValidCombatPlayer(Player p) {
		return p != null && p.m_6084_() && !p.m_5833_() && !p.m_7500_();
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		// Death clears the player's streak record, so their next wave is planned from the 20-point
		// base.
		if (event.getEntity() instanceof Player p) {
			playerWavePressureById.remove(p.m_20148_());
		}
	}

	// =========================
	// Core helpers
	// =========================
	private static void seedActiveChunksByRareScan(ServerLevel level, DullingWorldData data, ResourceLocation dimId) {
		// Adds the chunk of each living, non-dull, non-player entity that stands in a dulling
		// chunk. Only chunks not already active count toward the limit of 16.
		int added = 0;
		for (Entity e : level.m_142646_().m_142273_()) {
			if (!(e instanceof LivingEntity le))
				continue;
			if (!le.m_6084_() || le.m_6095_().m_204039_(DULL_ALLY))
				continue;
			if (le instanceof Player)
				continue; // players already added
			ChunkPos cp = le.m_146902_();
			if (!data.isChunkDulling(level, cp))
				continue;

			long c = cp.m_45588_();
			// Uses the set created for this dimension at the top of the level loop.
			LongOpenHashSet active = activeChunksByDim.get(dimId);
			if (active == null)
				continue;
			if (active.add(c)) {
				BrainObserver.noteRareScan(level, le);
				added++;
				if (added >= SEED_SCAN_MAX_CHUNKS_ADDED)
					break;
			}
		}
	}

	/**
	 * Lets combat keep a chunk hot. Inside a dulling chunk, the entity's own chunk is used and
	 * remembered. Outside, the nudge goes to the owned chunk recorded in the track, if it is in
	 * this dimension, was seen within 1200 ticks and is still dulling. Pressure caps at 12 and
	 * cooldown floors at 0.
	 */
	private static void nudgeThreatChunkActive(ServerLevel level, DullingWorldData data, LivingEntity e,
			float pressureAdd, int cooldownReduction) {
		if (e == null || !e.m_6084_())
			return;
		if (e.m_6095_().m_204039_(DULL_ALLY))
			return;
		if (e instanceof Player p && !isValidCombatPlayer(p))
			return;

		ResourceLocation dimId = level.m_46472_().m_135782_();
		long nowTick = level.m_7654_().m_129921_();

		ChunkPos cp = e.m_146902_();
		if (data.isChunkDulling(level, cp)) {
			EntityTrack t = track.get(e.m_20148_());
			// Tracks are only updated here, never created; onLivingHurt creates them before
			// calling.
			if (t != null)
				rememberOwnedChunk(dimId, cp, t, nowTick);
		} else {
			// Outside dull zone still keeps chunk hot for recently hostile entities.
			EntityTrack t = track.get(e.m_20148_());
			// hasRecentOwnedChunk returns false for a null track, so the track is non-null past
			// this point.
			if (!hasRecentOwnedChunk(dimId, t, nowTick))
				return;
			cp = new ChunkPos(t.lastOwnedChunkLong);
			if (!data.isChunkDulling(level, cp))
				return;
		}

		long chunkLong = cp.m_45588_();
		ChunkState st = getOrCreateChunkState(dimId, chunkLong);
		st.lastActiveTick = nowTick;
		st.pressure = Math.min(12.0f, st.pressure + pressureAdd);
		st.cooldownTicks = Math.max(0, st.cooldownTicks - cooldownReduction);

		markActive(dimId, chunkLong);
	}

	/**
	 * Number of dull units wanted near the chunk: 60% of chunk enemies rounded up, one per 180
	 * non-player threat rounded up, one per player, plus a focus term; clamped to 3..10 for a
	 * player focus and 2..18 otherwise. Example: 3 enemies, threat 400, focus threat 1000 gives 2
	 * + 3 + 4 + 1 = 10.
	 */
	private static int computeDesiredDullPopulation(ChunkSnap snap, Candidate focus) {
		boolean playerFocus = focus != null && focus.entity instanceof Player;

		int desired = 0;
		desired += (int) Math.ceil(snap.enemyCount * 0.60);
		desired += (int) Math.ceil(snap.totalNonPlayerThreat / 180.0);
		if (snap.playerCount > 0)
			desired += snap.playerCount;

		if (focus != null) {
			// Player presence should strongly push dull response population.
			if (playerFocus) {
				desired += (int) Math.ceil(getSpawnPlanningCombatPoints(focus) / 60.0);
			} else {
				desired += (int) Math.ceil(focus.threat / 320.0);
				if (focus.threat >= 900)
					desired++;
				if (focus.threat >= 1400)
					desired++;
			}
		}

		int min = playerFocus ? 3 : 2;
		int max = playerFocus ? 10 : 18;
		return Mth.m_14045_(desired, min, max);
	}

	/**
	 * Smallest unit shortfall that justifies a wave of plannedSpawnCount. Example: 9 planned units
	 * with a player focus gives ceil(4.05) = 5. A non-player focus with threat 1200+ lowers the
	 * scaled value by one, but the floor still applies.
	 */
	private static int computeEventStartDeficit(Candidate focus, int plannedSpawnCount) {
		boolean playerFocus = focus != null && focus.entity instanceof Player;
		int min = playerFocus ? MIN_EVENT_DEFICIT_PLAYERS : MIN_EVENT_DEFICIT_NON_PLAYERS;
		int scaled = (int) Math.ceil(plannedSpawnCount * EVENT_START_DEFICIT_FRACTION);

		// For large non-player threats, accept smaller relative dull swarms (raid
		// style), but keep a floor.
		if (!playerFocus && focus != null && focus.threat >= 1200.0) {
			scaled = Math.max(min, scaled - 1);
		}
		return Math.max(min, scaled);
	}

	private static void markActive(ResourceLocation dimId, long chunkLong) {
		LongOpenHashSet set = activeChunksByDim.computeIfAbsent(dimId, k -> new LongOpenHashSet());
		set.add(chunkLong);
	}

	/**
	 * Returns the one shared ChunkState for a chunk, creating the dimension map and the state on
	 * first use; callers change it in place.
	 */
	private static ChunkState getOrCreateChunkState(ResourceLocation dimId, long chunkLong) {
		Long2ObjectOpenHashMap<ChunkState> map = chunkStateByDim.computeIfAbsent(dimId,
				k -> new Long2ObjectOpenHashMap<>());
		ChunkState st = map.get(chunkLong);
		if (st == null) {
			st = new ChunkState();
			map.put(chunkLong, st);
		}
		return st;
	}

	/**
	 * True while the stored until-tick lies in the future. An expired entry is removed when read,
	 * along with its dimension map once that is empty.
	 */
	private static boolean isTargetOnDimCooldown(ResourceLocation dimId, UUID targetId, long nowTick) {
		if (targetId == null)
			return false;
		Map<UUID, Long> map = targetCooldownUntilByDim.get(dimId);
		if (map == null)
			return false;
		Long until = map.get(targetId);
		if (until == null)
			return false;
		if (until <= nowTick) {
			map.remove(targetId);
			if (map.isEmpty())
				targetCooldownUntilByDim.remove(dimId);
			return false;
		}
		return true;
	}

	/**
	 * Null ids and non-positive ticks are ignored.
	 */
	private static void setTargetDimCooldown(ResourceLocation dimId, UUID targetId, long untilTick) {
		if (targetId == null)
			return;
		if (untilTick <= 0L)
			return;
		Map<UUID, Long> map = targetCooldownUntilByDim.computeIfAbsent(dimId, k -> new HashMap<>());
		Long old = map.get(targetId);
		// Keep the longer cooldown if something else already pushed it out.
		if (old == null || untilTick > old)
			map.put(targetId, untilTick);
	}

	/**
	 * Records the dulling chunk an entity was last seen in; hasRecentOwnedChunk and entry-event
	 * detection read it.
	 */
	private static void rememberOwnedChunk(ResourceLocation dimId, ChunkPos cp, EntityTrack t, long nowTick) {
		if (t == null || dimId == null || cp == null)
			return;
		t.lastOwnedDimId = dimId;
		t.lastOwnedChunkLong = cp.m_45588_();
		t.lastOwnedSeenTick = nowTick;
	}

	/**
	 * Long.MIN_VALUE is the no-chunk marker set when a track is created.
	 */
	private static boolean hasRecentOwnedChunk(ResourceLocation dimId, EntityTrack t, long nowTick) {
		if (t == null || dimId == null)
			return false;
		if (t.lastOwnedDimId == null || !dimId.equals(t.lastOwnedDimId))
			return false;
		if (t.lastOwnedChunkLong == Long.MIN_VALUE)
			return false;
		return (nowTick - t.lastOwnedSeenTick) <= LAST_OWNED_CHUNK_MEMORY_TICKS;
	}

	/**
	 * The chunk column inflated by the margins, 48 blocks across on x and z.
	 */
	private static net.minecraft.world.phys.AABB observeAABB(ServerLevel level, ChunkPos cp) {
		return chunkAABB(level, cp).m_82377_(OBSERVE_MARGIN_XZ, OBSERVE_MARGIN_Y, OBSERVE_MARGIN_XZ);
	}

	/**
	 * Builds one bounded view of the observed box. Dull entities count only inside the chunk and
	 * feed dull totals, class counts, commander and destroyer samples, player aggro and debuff
	 * pressure. Other living entities (valid players only) refresh their tracks and count as
	 * observed; inside the chunk they add to enemy totals, and strong ones and players become
	 * candidates.
	 */
	private static ChunkSnap buildChunkSnap(ServerLevel level, DullingWorldData data, ResourceLocation dimId,
			ChunkPos cp, long nowTick,
			boolean slowPulse) {
		ChunkSnap snap = new ChunkSnap(cp);
		long observedChunkLong = cp.m_45588_();

		net.minecraft.world.phys.AABB box = observeAABB(level, cp);
		// Only entities passing the living check are returned for the box.
		List<LivingEntity> list = level.m_6443_(LivingEntity.class, box,
				e -> e != null && e.m_6084_());

		for (LivingEntity le : list) {
			ChunkPos ecp = le.m_146902_();
			long entityChunkLong = ecp.m_45588_();
			boolean inObservedChunk = entityChunkLong == observedChunkLong;
			// Dulling is checked on the entity's own chunk, which for margin entities is not the
			// observed chunk.
			boolean inAnyDulledChunk = data.isChunkDulling(level, ecp);

			// Dull-owned entities: count only those physically inside observed chunk.
			boolean isDull = le.m_6095_().m_204039_(DULL_ALLY);
			if (isDull) {
				if (!inObservedChunk)
					continue;

				snap.dullCount++;
				snap.totalDullThreatPoints += computeThreatPoints(le);
				if (snap.dullSample.size() < MAX_DULL_SAMPLE)
					snap.dullSample.add(le);

				ClassInfo ci = getClassInfo(le.m_6095_());
				// Commanders are counted by util class against the per-tier cap in the pulse.
				if ("commander".equals(ci.utilClass))
					snap.commanderCount++;

				if (DESTROYER_TYPE != null && le.m_6095_() == DESTROYER_TYPE) {
					snap.hasDestroyer = true;
					if (snap.destroyerSample.size() < 3)
						snap.destroyerSample.add(le);
				}

				if (ci.attackClass != null)
					snap.addDullAttack(ci.attackClass);
				if (ci.utilClass != null)
					snap.addDullUtil(ci.utilClass);

				// Counts how many dull in the chunk currently target each valid player; players
				// with high counts get eased off in targeting, wave size and cooldown.
				if (le instanceof Mob m) {
					LivingEntity tgt = m.m_5448_();
					if (tgt instanceof Player tp && isValidCombatPlayer(tp))
						snap.incPlayerAggro(tp.m_20148_());
				}

				// Dull carrying harmful effects raise support demand in analyzeResponseDemand.
				int harmful = computeHarmfulScore(le);
				if (harmful > 0) {
					snap.dullDebuffedCount++;
					snap.dullDebuffPressure += harmful;
				}
				continue;
			}

			// Non-dull: treat as threat.
			if (le instanceof Player p && !isValidCombatPlayer(p))
				continue;

			snap.observedEnemyCount++;

			UUID id = le.m_20148_();
			EntityTrack t = track.computeIfAbsent(id, k -> new EntityTrack());
			t.lastSeenTick = nowTick;
			if (inAnyDulledChunk) {
				// An entry event needs the entity inside the observed chunk and last seen in a
				// dulling chunk more than 50 ticks ago. A track that never owned a chunk holds 0
				// there, so its first sighting counts.
				if (inObservedChunk && (nowTick - t.lastOwnedSeenTick) > 50) {
					snap.entryEvents++;
				}
				rememberOwnedChunk(dimId, ecp, t, nowTick);
				t.lastInDull = true;
			} else {
				t.lastInDull = false;
			}

			// Update motion/heal trackers every fast pulse (cheap)
			t.updateMotionAndHealing(le, nowTick);

			// Two different scales: threat for targeting and cooldowns, combat points for budgets
			// and force comparisons.
			double threat = computeThreat(le);
			double combatPoints = computeThreatPoints(le);

			if (inObservedChunk) {
				snap.enemyCount++;
				if (le instanceof Player)
					snap.playerCount++;
				snap.addEnemyThreat(le, threat, combatPoints);

				// Fodder inside the chunk: 12 combat points or fewer, or threat below 137.5.
				if (combatPoints <= LOW_TARGET_POINT_CUTOFF
						|| threat < (ENEMY_FODDER_THREAT_CUTOFF * 0.55)) {
					snap.enemyFodderCount++;
				}
				if (isAirborneThreat(le))
					snap.airborneEnemyCount++;
				if (isLikelyHealer(le, t))
					snap.healerLikeEnemyCount++;
				if (t != null)
					snap.enemyHealingPressure += t.healingRecent;
			}

			// Candidate keeping: always consider players or strong non-fodder.
			if (le instanceof Player || threat >= ENEMY_FODDER_THREAT_CUTOFF || snap.candidates.size() < 3) {
				// Players and strong non-players always enter; weaker entities enter only while
				// the list holds fewer than three. addCandidate keeps the top 10 by threat.
				int buffScore = computeBuffScore(le);
				Candidate c = new Candidate(le, threat, combatPoints, buffScore);
				c.speedAttrScore = computeSpeedAttrScore(le);
				c.dpsScore = computeDpsScore(t);
				c.tankScore = computeTankScore(le);
				c.airborne = isAirborneThreat(le);
				c.inObservedChunk = inObservedChunk;
				c.inDulledChunk = inAnyDulledChunk;
				snap.addCandidate(c);
			}

			// The first 40 non-dull entities seen, from anywhere in the box, feed swarm scoring.
			if (snap.enemySample.size() < MAX_ENEMY_SAMPLE)
				snap.enemySample.add(le);
		}
		return snap;
	}

	/**
	 * Box of one chunk from its minimum block x and z, 16 blocks wide, between the level's two
	 * height bounds.
	 */
	private static net.minecraft.world.phys.AABB chunkAABB(ServerLevel level, ChunkPos cp) {
		int x0 = cp.m_45604_();
		int z0 = cp.m_45605_();
		int x1 = x0 + 16;
		int z1 = z0 + 16;
		int y0 = level.m_141937_();
		int y1 = level.m_151558_();
		return new net.minecraft.world.phys.AABB(x0, y0, z0, x1, y1, z1);
	}

	/**
	 * Prunes chunk states inactive for 900 ticks, expired target cooldowns with empty dimensions,
	 * player records unseen for 24000 ticks, and tracks unseen for 700 ticks. Keys are collected
	 * first and removed after each loop. Active chunk sets and load maps are not touched here.
	 */
	private static void cleanup(long nowTick) {
		for (Map.Entry<ResourceLocation, Long2ObjectOpenHashMap<ChunkState>> e : chunkStateByDim.entrySet()) {
			Long2ObjectOpenHashMap<ChunkState> map = e.getValue();
			if (map == null || map.isEmpty())
				continue;

			List<Long> rm = new ArrayList<>();
			for (ObjectIterator<Long2ObjectMap.Entry<ChunkState>> it = map.long2ObjectEntrySet().fastIterator(); it
					.hasNext();) {
				Long2ObjectMap.Entry<ChunkState> en = it.next();
				ChunkState st = en.getValue();
				if (st.lastActiveTick < nowTick - CHUNK_TTL_TICKS)
					rm.add(en.getLongKey());
			}
			for (Long k : rm)
				map.remove(k);
		}

		// Cleanup expired target cooldowns.
		List<ResourceLocation> emptyDims = new ArrayList<>();
		for (Map.Entry<ResourceLocation, Map<UUID, Long>> e : targetCooldownUntilByDim.entrySet()) {
			Map<UUID, Long> map = e.getValue();
			if (map == null || map.isEmpty()) {
				emptyDims.add(e.getKey());
				continue;
			}
			List<UUID> rm = new ArrayList<>();
			for (Map.Entry<UUID, Long> en : map.entrySet()) {
				Long until = en.getValue();
				if (until == null || until <= nowTick)
					rm.add(en.getKey());
			}
			for (UUID id : rm)
				map.remove(id);
			if (map.isEmpty())
				emptyDims.add(e.getKey());
		}
		for (ResourceLocation dimId : emptyDims) {
			targetCooldownUntilByDim.remove(dimId);
		}

		// Cleanup expired player wave pressure memory.
		List<UUID> removePlayerPressure = new ArrayList<>();
		for (Map.Entry<UUID, PlayerWavePressure> e : playerWavePressureById.entrySet()) {
			PlayerWavePressure pressure = e.getValue();
			if (pressure == null || pressure.lastSeenTick < nowTick - PLAYER_WAVE_MEMORY_TTL_TICKS) {
				removePlayerPressure.add(e.getKey());
			}
		}
		for (UUID id : removePlayerPressure) {
			playerWavePressureById.remove(id);
		}

		List<UUID> removeTracks = new ArrayList<>();
		for (Map.Entry<UUID, EntityTrack> e : track.entrySet()) {
			if (e.getValue().lastSeenTick < nowTick - TRACK_TTL_TICKS)
				removeTracks.add(e.getKey());
		}
		for (UUID id : removeTracks)
			track.remove(id);
	}

	// =========================
	// Signals
	// =========================
	private static void fillTargetSignals(ServerLevel level, ChunkSnap snap, Candidate target, EntityTrack t,
			boolean slowPulse) {
		// Fills the signals that demand scoring and the director read: swarm and enclosure first,
		// then nearest dull with LOS, motion-based escape and entrench, then cover from LOS-break
		// history and buff reliance.
		target.swarmLocalScore = computeLocalSwarmScore(snap, target.entity, 10.0);

		// enclosure proxy (cheap)
		target.terrainBlockScore = computeEnclosureScore(level, target.entity);

		// nearest dull distance + rough LOS proxy
		NearestDull nd = computeNearestDull(level, snap, target.entity);
		target.nearestDullDist = nd.dist;
		target.hasLOSNearestDull = nd.hasLOS;

		// escape window score needs motion + speed + getting farther from dull
		if (t != null) {
			// Distance from the anchor position that updateMotionAndHealing refreshes every 150
			// ticks.
			target.displacement5s = t.getDisplacement5s(target.entity, 150); // 7.5 sec
			target.escapeScore = computeEscapeScore(target, t, nd.dist);
			target.entrenchScore = computeEntrenchScore(target, t);
		} else {
			// Without a track there is no motion history, so escape falls back to 60% of the speed
			// score.
			target.displacement5s = 0.0;
			target.escapeScore = target.speedAttrScore * 0.60;
			target.entrenchScore = 0.0;
		}

		// cover/LOS usage proxy: LOS break history
		if (slowPulse && t != null) {
			// LOS breaks are counted only on slow pulses: a change from LOS to none adds 1 to
			// losBreaksRecent, which loses 18% on every track update.
			boolean los = nd.hasLOS;
			if (t.hadLOSNearestDull && !los) {
				t.losBreaksRecent += 1.0f; // they actively break LOS / take cover
			}
			t.hadLOSNearestDull = los;
		}

		if (t != null) {
			// Six recent breaks saturate cover at 1.0. Buff reliance saturates at a buff score of
			// 6, for example three beneficial effects that each earn the extra point.
			target.coverScore = Mth.m_14036_(t.losBreaksRecent / 6.0f, 0f, 1f);
		} else {
			target.coverScore = 0f;
		}

		// buff reliance: buff score normalized
		target.buffRelianceScore = Mth.m_14036_(target.buffScore / 6.0f, 0f, 1f);
	}

	/**
	 * Counts other living non-dull entities from the enemy sample within radius, compared by
	 * squared distance. Ten give 1.0, and the score caps at 1.5. The sample holds at most 40
	 * entities and includes margin entities.
	 */
	private static double computeLocalSwarmScore(ChunkSnap snap, LivingEntity center, double radius) {
		// swarm = count of enemies within radius in chunk sample (cheap)
		double r2 = radius * radius;
		int count = 0;
		for (LivingEntity e : snap.enemySample) {
			if (e == center)
				continue;
			if (!e.m_6084_() || e.m_6095_().m_204039_(DULL_ALLY))
				continue;
			if (e.m_20280_(center) <= r2)
				count++;
		}
		return Mth.m_14008_(count / 10.0, 0.0, 1.5);
	}

	/**
	 * Tests the six neighbours of the block built from the entity's x, the second coordinate read
	 * and z; each solid neighbour adds 1/6, so being fully boxed in gives 1.0.
	 */
	private static float computeEnclosureScore(ServerLevel level, LivingEntity e) {
		BlockPos head = BlockPos.m_274561_(e.m_20185_(), e.m_20188_(), e.m_20189_());
		int solid = 0;

		if (isSolid(level, head.m_122012_()))
			solid++;
		if (isSolid(level, head.m_122019_()))
			solid++;
		if (isSolid(level, head.m_122029_()))
			solid++;
		if (isSolid(level, head.m_122024_()))
			solid++;
		if (isSolid(level, head.m_7494_()))
			solid++;
		if (isSolid(level, head.m_7495_()))
			solid++;

		return Mth.m_14036_(solid / 6.0f, 0f, 1f);
	}

	/**
	 * Three early exits mark a position as not solid before the block-specific rule applies.
	 */
	private static boolean isSolid(ServerLevel level, BlockPos pos) {
		if (!level.m_46805_(pos))
			return false;
		BlockState st = level.m_8055_(pos);
		if (st.m_60795_())
			return false;
		if (!st.m_60819_().m_76178_())
			return false;
		// These two blocks always count as solid; anything else needs a collision shape.
		if (!st.m_60713_(Blocks.f_50375_) && !st.m_60713_(Blocks.f_50752_))
			return !st.m_60812_(level, pos).m_83281_();
		return true;
	}

	/**
	 * For players, live stats are ignored: points come from the streak alone, 20 + 4.5 per step,
	 * so streak 4 gives 38. Reading them also refreshes the player's lastSeenTick. Non-players use
	 * their snapshot combat points.
	 */
	private static double getSpawnPlanningCombatPoints(Candidate target) {
		if (target == null)
			return 0.0;
		if (target.entity instanceof Player p) {
			long nowTick = getEntityServerTick(p);
			PlayerWavePressure pressure = getOrCreatePlayerWavePressure(p, nowTick);
			int streak = getActivePlayerWaveStreak(pressure, nowTick);
			double points = PLAYER_WAVE_BASE_POINTS + (streak * PLAYER_WAVE_POINTS_PER_SUCCESS);
			return Mth.m_14008_(points, PLAYER_WAVE_BASE_POINTS, PLAYER_WAVE_MAX_POINTS);
		}
		return target.combatPoints;
	}

	/**
	 * Player planning threat is planning points × 9, so 38 points give 342.
	 */
	private static double getSpawnPlanningThreat(Candidate target) {
		if (target == null)
			return 0.0;
		if (target.entity instanceof Player) {
			return getSpawnPlanningCombatPoints(target) * 9.0;
		}
		return target.threat;
	}

	/**
	 * Off the server this returns 0, and a 0 tick skips the idle reset in
	 * getActivePlayerWaveStreak.
	 */
	private static long getEntityServerTick(LivingEntity e) {
		if (e != null && e.m_9236_() instanceof ServerLevel level)
			return level.m_7654_().m_129921_();
		return 0L;
	}

	/**
	 * Any read of a player's record counts as seeing them, which postpones cleanup of that record.
	 */
	private static PlayerWavePressure getOrCreatePlayerWavePressure(Player p, long nowTick) {
		PlayerWavePressure pressure = playerWavePressureById.computeIfAbsent(p.m_20148_(),
				id -> new PlayerWavePressure());
		pressure.lastSeenTick = nowTick;
		return pressure;
	}

	/**
	 * Reading the streak also resets it once 12000 ticks have passed since the last wave;
	 * lastWaveTick 0 means no wave yet.
	 */
	private static int getActivePlayerWaveStreak(PlayerWavePressure pressure, long nowTick) {
		if (pressure == null)
			return 0;
		if (pressure.lastWaveTick > 0L && nowTick > 0L) {
			long idle = nowTick - pressure.lastWaveTick;
			if (idle >= PLAYER_WAVE_STREAK_IDLE_RESET_TICKS) {
				pressure.successfulWaveStreak = 0;
			}
		}
		return Mth.m_14045_(pressure.successfulWaveStreak, 0, PLAYER_WAVE_MAX_SUCCESS_STREAK);
	}

	/**
	 * Invalid players never lengthen their streak.
	 */
	private static void recordPlayerWaveScheduled(Player p, long nowTick) {
		if (!isValidCombatPlayer(p))
			return;
		PlayerWavePressure pressure = getOrCreatePlayerWavePressure(p, nowTick);
		getActivePlayerWaveStreak(pressure, nowTick); // roll off inactive streaks before adding
		pressure.successfulWaveStreak = Mth.m_14045_(pressure.successfulWaveStreak + 1, 0,
				PLAYER_WAVE_MAX_SUCCESS_STREAK);
		pressure.lastWaveTick = nowTick;
		pressure.lastSeenTick = nowTick;
	}

	// =========================
	// Enemy capability points
	// =========================
	private static double computeThreatPoints(LivingEntity e) {
		// Combat points: 0.55 per hp, 1.5 per armor, 5 per dmg and 18 per speed above 0.10. A
		// missing dmg counts as 0 and a missing speed as 0.25. Players get +12, buffs add 1.5 per
		// buff point up to 8, and the total is at least 1. Example: hp 20, armor 0, dmg 3, speed
		// 0.25 gives 11 + 15 + 2.7 = 28.7.
		double hp = e.m_21133_(Attributes.f_22276_);
		double armor = e.m_21230_();
		double dmg = e.m_21204_().m_22171_(Attributes.f_22281_)
				? e.m_21133_(Attributes.f_22281_)
				: 0.0;
		double speed = e.m_21204_().m_22171_(Attributes.f_22279_)
				? e.m_21133_(Attributes.f_22279_)
				: 0.25;

		double points = (hp * 0.55) + (armor * 1.5) + (dmg * 5.0) + (Math.max(0.0, speed - 0.10) * 18.0);

		if (e instanceof Player)
			points += 12.0;
		points += Math.min(8.0, computeBuffScore(e) * 1.5);

		return Math.max(1.0, points);
	}

	/**
	 * Same formula on a type's default attributes, without the player and buff terms. It starts at
	 * 24 when the type has no defaults, then scales by class: fodder 0.85, support and passive
	 * 0.90, commander and siege 1.10. The result is floored at 8 and cached. Example: 24 points
	 * with class fodder gives 20.4.
	 */
	private static double estimateTypeThreatPoints(EntityType<?> t) {
		Double cached = typeThreatPointCache.get(t);
		if (cached != null)
			return cached;

		double points = 24.0;
		try {
			// Any exception while reading defaults leaves the 24-point default in place.
			@SuppressWarnings("unchecked")
			EntityType<? extends LivingEntity> lt = (EntityType<? extends LivingEntity>) t;
			if (DefaultAttributes.m_22301_(lt)) {
				AttributeSupplier sup = DefaultAttributes.m_22297_(lt);
				double hp = sup.m_22258_(Attributes.f_22276_) ? sup.m_22245_(Attributes.f_22276_) : 20.0;
				double armor = sup.m_22258_(Attributes.f_22284_) ? sup.m_22245_(Attributes.f_22284_) : 0.0;
				double dmg = sup.m_22258_(Attributes.f_22281_) ? sup.m_22245_(Attributes.f_22281_)
						: 0.0;
				double speed = sup.m_22258_(Attributes.f_22279_)
						? sup.m_22245_(Attributes.f_22279_)
						: 0.25;
				points = (hp * 0.55) + (armor * 1.5) + (dmg * 5.0) + (Math.max(0.0, speed - 0.10) * 18.0);
			}
		} catch (Throwable ignored) {
		}

		ClassInfo ci = getClassInfo(t);
		if ("fodder".equals(ci.utilClass))
			points *= 0.85;
		if ("support".equals(ci.utilClass))
			points *= 0.90;
		if ("passive".equals(ci.attackClass))
			points *= 0.90;
		if ("commander".equals(ci.utilClass))
			points *= 1.10;
		if ("siege".equals(ci.utilClass))
			points *= 1.10;

		points = Math.max(8.0, points);
		typeThreatPointCache.put(t, points);
		return points;
	}

	/**
	 * Desired points are planning points times a factor starting at 1.35 (non-player) or 1.60
	 * (player) that grows with target size; floored at 32 or 60. Example: 85-point non-player
	 * gives factor 1.85, desired 157.25, hard cap max(188.7, 178.5 + 14) = 192.5.
	 */
	private static WaveBudget computeWaveBudget(Candidate target) {
		boolean playerTarget = target != null && target.entity instanceof Player;
		double targetPoints = getSpawnPlanningCombatPoints(target);

		double mul = playerTarget ? 1.60 : 1.35;
		mul += Mth.m_14008_(targetPoints / (playerTarget ? 220.0 : 170.0), 0.0, playerTarget ? 0.50 : 0.90);
		double desired = targetPoints * mul;
		desired = Math.max(playerTarget ? 60.0 : 32.0, desired);

		double hardCap = Math.max(desired * 1.20,
				(targetPoints * (playerTarget ? 2.45 : 2.10)) + (playerTarget ? 26.0 : 14.0));

		// Tiny non-players get a small wave whatever the formula says: desired at most 36, cap at
		// most 44.
		if (!playerTarget && targetPoints <= LOW_TARGET_POINT_CUTOFF) {
			desired = Math.min(desired, 36.0);
			hardCap = Math.min(hardCap, 44.0);
		}
		return new WaveBudget(targetPoints, desired, hardCap, playerTarget);
	}

	/**
	 * Unit cap is desired points divided by 26 (non-player) or 30 (player), rounded up, so desired
	 * 157.25 gives ceil(6.05) = 7. It is limited to 1 for tiny non-players and 2 below 28 points,
	 * then clamped to 2..7 for players and 1..12 otherwise.
	 */
	private static int computeBudgetCountCap(WaveBudget budget) {
		double assumed = budget.playerTarget ? ASSUMED_UNIT_POINTS_PLAYER : ASSUMED_UNIT_POINTS_NON_PLAYER;
		int cap = (int) Math.ceil(budget.desiredPoints / assumed);
		if (!budget.playerTarget && budget.targetPoints <= LOW_TARGET_POINT_CUTOFF) {
			cap = Math.min(cap, 1);
		} else if (!budget.playerTarget && budget.targetPoints < 28.0) {
			cap = Math.min(cap, 2);
		}
		int min = budget.playerTarget ? 2 : 1;
		int max = budget.playerTarget ? 7 : 12;
		return Mth.m_14045_(cap, min, max);
	}

	/**
	 * Point goal for dull force in the chunk: 1.05× non-player combat points plus 32 per player,
	 * plus 0.55× (player) or 0.85× (non-player) of the focus's planning points, and 12 more for a
	 * non-player focus of 80+ points. Clamped to 60..240 for a player focus and 32..420 otherwise.
	 */
	private static double computeDesiredDullForcePoints(ChunkSnap snap, Candidate focus) {
		boolean playerFocus = focus != null && focus.entity instanceof Player;
		double desired = 0.0;

		desired += snap.totalNonPlayerThreatPoints * 1.05;
		if (snap.playerCount > 0)
			desired += snap.playerCount * 32.0;

		if (focus != null) {
			double focusPoints = getSpawnPlanningCombatPoints(focus);
			desired += focusPoints * (playerFocus ? 0.55 : 0.85);
			if (!playerFocus && focus.combatPoints >= 80.0)
				desired += 12.0;
		}

		double min = playerFocus ? 60.0 : 32.0;
		double max = playerFocus ? 240.0 : 420.0;
		return Mth.m_14008_(desired, min, max);
	}

	/**
	 * Point shortfall that justifies a wave: 45% (player) or 50% of planned points, lowered by 15%
	 * for a non-player focus of 80+ points, floored at 20 or 14. Example: 100 planned points
	 * against a 90-point mob gives 50 × 0.85 = 42.5.
	 */
	private static double computeEventStartThreatDeficit(Candidate focus, double plannedWavePoints) {
		boolean playerFocus = focus != null && focus.entity instanceof Player;
		double min = playerFocus ? 20.0 : 14.0;
		double scaled = plannedWavePoints * (playerFocus ? 0.45 : 0.50);
		if (!playerFocus && focus != null && focus.combatPoints >= 80.0) {
			scaled *= 0.85;
		}
		return Math.max(min, scaled);
	}

	/**
	 * Sums cached per-type estimates, so duplicates count once per unit.
	 */
	private static double computeWaveThreatPoints(List<EntityType<? extends Mob>> types) {
		double total = 0.0;
		for (EntityType<? extends Mob> t : types)
			total += estimateTypeThreatPoints(t);
		return total;
	}

	/**
	 * Removes the most expensive type, the earliest one on ties, until the total fits the cap.
	 * Totals are recomputed each round from cached estimates.
	 */
	private static void trimWaveToBudget(List<EntityType<? extends Mob>> out, double hardCapPoints) {
		while (!out.isEmpty() && computeWaveThreatPoints(out) > hardCapPoints) {
			int worstIndex = -1;
			double worstPoints = -1.0;
			for (int i = 0; i < out.size(); i++) {
				double pts = estimateTypeThreatPoints(out.get(i));
				if (pts > worstPoints) {
					worstPoints = pts;
					worstIndex = i;
				}
			}
			if (worstIndex < 0)
				break;
			out.remove(worstIndex);
		}
	}

	/**
	 * Scans only the dull sample (up to 16 dull inside the chunk). With none alive it reports 9999
	 * with LOS true, the same default Candidate starts with.
	 */
	private static NearestDull computeNearestDull(ServerLevel level, ChunkSnap snap, LivingEntity target) {
		double best = Double.MAX_VALUE;
		LivingEntity bestEnt = null;

		for (LivingEntity d : snap.dullSample) {
			if (d == null || !d.m_6084_())
				continue;
			double ds = d.m_20280_(target);
			if (ds < best) {
				best = ds;
				bestEnt = d;
			}
		}

		if (bestEnt == null)
			return new NearestDull(9999.0, true);

		double dist = Math.sqrt(best);

		// rough LOS proxy: one line-of-sight check
		boolean los = target.m_142582_(bestEnt);
		return new NearestDull(dist, los);
	}

	/**
	 * Adds 0.55 × displacement (8 blocks give 1.0, capped at 1.5), 0.35 × distance trend since the
	 * last call (6 blocks farther gives +1, closer goes negative), 0.30 × speed score, and 0.15
	 * without LOS; clamped to 0..1.8. Example: 8 blocks moved, 3 farther, speed 0.7 gives 0.935.
	 * The trend is skipped while the stored distance is -1.
	 */
	private static double computeEscapeScore(Candidate c, EntityTrack t, double nearestDullDistNow) {
		double disp = Mth.m_14008_(c.displacement5s / 8.0, 0.0, 1.5); // 8 blocks in 7.5s is meaningful
		double trend = 0.0;
		if (t.prevNearestDullDist >= 0) {
			double delta = nearestDullDistNow - t.prevNearestDullDist; // increasing = escaping
			trend = Mth.m_14008_(delta / 6.0, -1.0, 1.0);
		}
		t.prevNearestDullDist = nearestDullDistNow;

		double losPenalty = c.hasLOSNearestDull ? 0.0 : 0.15; // no LOS is easier to escape
		return Mth.m_14008_((disp * 0.55) + (trend * 0.35) + (c.speedAttrScore * 0.30) + losPenalty, 0.0, 1.8);
	}

	/**
	 * High for targets that stay put: 0.55 × low movement (0 blocks gives 1, 6 or more gives 0),
	 * 0.25 × cover, 0.20 × enclosure, plus 0.25 without LOS; clamped to 0..1.6.
	 */
	private static double computeEntrenchScore(Candidate c, EntityTrack t) {
		double lowMove = 1.0 - Mth.m_14008_(c.displacement5s / 6.0, 0.0, 1.0); // less movement => higher
		double cover = c.coverScore; // LOS breaks
		double encl = c.terrainBlockScore;
		double losBonus = c.hasLOSNearestDull ? 0.0 : 0.25;
		return Mth.m_14008_((lowMove * 0.55) + (cover * 0.25) + (encl * 0.20) + losBonus, 0.0, 1.6);
	}

	// =========================
	// Threat + caching classes
	// =========================
	private static double computeThreat(LivingEntity e) {
		// Threat is hp scaled up 12% per armor point, plus 22 per dmg. Example: hp 20, armor 10,
		// dmg 3 gives 20 × 2.2 + 66 = 110.
		double hp = e.m_21133_(Attributes.f_22276_);
		double armor = e.m_21230_();
		double dmg = 0.0;
		if (e.m_21204_().m_22171_(Attributes.f_22281_))
			dmg = e.m_21133_(Attributes.f_22281_);

		double tankFactor = 1.0 + (armor * 0.12);
		return (hp * tankFactor) + (dmg * 22.0);
	}

	private static int computeBuffScore(LivingEntity e) {
		// One point per beneficial effect, and one more when the instance's second value read here
		// is at least 1.
		int score = 0;
		for (MobEffectInstance inst : e.m_21220_()) {
			if (inst.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) {
				score += 1;
				if (inst.m_19564_() >= 1)
					score += 1;
			}
		}
		return score;
	}

	/**
	 * Speed divided by 0.35, capped at 1.2. A missing attribute scores 0 here, while
	 * computeThreatPoints assumes 0.25.
	 */
	private static double computeSpeedAttrScore(LivingEntity e) {
		double spd = 0.0;
		if (e.m_21204_().m_22171_(Attributes.f_22279_))
			spd = e.m_21133_(Attributes.f_22279_);
		double n = spd / 0.35;
		return Mth.m_14008_(n, 0.0, 1.2);
	}

	/**
	 * 10 recent damage gives 1.0, capped at 2.0; damageDealtRecent loses 30% per track update.
	 */
	private static double computeDpsScore(EntityTrack t) {
		if (t == null)
			return 0.0;
		return Mth.m_14008_(t.damageDealtRecent / 10.0, 0.0, 2.0);
	}

	/**
	 * hp/40 + armor/20, capped at 2.0, so hp 40 and armor 10 give 1.5.
	 */
	private static double computeTankScore(LivingEntity e) {
		double hp = e.m_21133_(Attributes.f_22276_);
		double armor = e.m_21230_();
		return Mth.m_14008_((hp / 40.0) + (armor / 20.0), 0.0, 2.0);
	}

	/**
	 * True only when the same level test holds at both the feet position and the eye-level
	 * position.
	 */
	private static boolean isFullySubmerged(ServerLevel level, LivingEntity e) {
		BlockPos feet = e.m_20183_(); // where your feet are
		BlockPos eyes = BlockPos.m_274561_(e.m_20185_(), e.m_20188_(), e.m_20189_());

		return !level.m_6425_(feet).m_76178_() && !level.m_6425_(eyes).m_76178_();
	}

	/**
	 * Scores every Template from target signals and the chunk's dull class counts. It damps
	 * repeats with the last template and template heat, adds the director's bonus per scenario,
	 * then draws between the top two in proportion to their scores. Player signals are first
	 * blended with the director's history. The choice also records whether a commander is wanted.
	 */
	private static TemplateChoice pickTemplate(ServerLevel level, int tier, ChunkSnap snap, ChunkState st,
			Candidate target) {
		// Derived signals (cheap)
		double highThreat = Mth.m_14008_(getSpawnPlanningThreat(target) / 800.0, 0.0, 1.8);
		double swarm = target.swarmLocalScore;
		double entrench = target.entrenchScore;
		double escape = target.escapeScore;
		double buffs = target.buffRelianceScore;
		double dps = target.dpsScore;
		double enclosed = target.terrainBlockScore;
		// Only escape, entrench and buff reliance are blended for players; the other signals go
		// into the scenario key unchanged.
		if (target.entity instanceof Player p) {
			UUID pid = p.m_20148_();
			escape = DullingTacticsDirector.blendEscape(pid, escape);
			entrench = DullingTacticsDirector.blendEntrench(pid, entrench);
			buffs = DullingTacticsDirector.blendBuffReliance(pid, buffs);
		}
		int scenarioKey = DullingTacticsDirector.computeScenarioKey(target.entity instanceof Player, tier, highThreat,
				swarm, entrench, escape, buffs, dps, enclosed);

		// Class counts below cover only dull inside the chunk; an existing role lowers the score
		// of templates that would add more of it.
		boolean playerPresent = snap.playerCount > 0;
		boolean manyEnemies = snap.enemyCount >= 10;
		boolean multipleNonFodder = snap.countNonFodderCandidates() >= 2;

		// Dull ecosystem capability checks (cheap aggregated counts)
		boolean haveSiege = snap.dullUtilCount("siege") > 0;
		boolean haveSabotage = snap.dullUtilCount("sabotage") > 0;
		boolean haveInterceptors = snap.dullUtilCount("interceptor") > 0;
		boolean haveArtillery = snap.dullAttackCount("artillery") >= 2;

		// Score templates (higher is better)
		EnumMap<Template, Double> score = new EnumMap<>(Template.class);
		// Every template starts at 0, so each later get finds a value.
		for (Template t : Template.values())
			score.put(t, 0.0);

		// SWARM_CONTROL: grows with local swarm and enemy count
		score.put(Template.SWARM_CONTROL, (swarm * 1.25) + (manyEnemies ? 0.35 : 0.0) + (tier >= 1 ? 0.15 : 0.0));

		// BUNKER_BREAK: entrenched or enclosed target; less if siege already present
		double bunker = (entrench * 1.15) + (enclosed * 0.60) + (tier >= 2 ? 0.15 : 0.0);
		if (haveSiege)
			bunker *= 0.80;
		score.put(Template.BUNKER_BREAK, bunker);

		// CHASE_NET: strong when escape is high
		double chase = (escape * 1.30) + (playerPresent ? 0.15 : 0.0) + (tier >= 1 ? 0.10 : 0.0);
		if (haveInterceptors)
			chase *= 0.82;
		score.put(Template.CHASE_NET, chase);

		// EXECUTE_DUEL: high threat and high DPS targets
		score.put(Template.EXECUTE_DUEL, (highThreat * 1.05) + (dps * 0.70) + (target.threat >= 500.0 ? 0.25 : 0.0));

		// BUFF_PURGE: when buff reliance is high
		double purge = (buffs * 1.25) + (tier >= 1 ? 0.10 : 0.0);
		if (haveSabotage)
			purge *= 0.78;
		score.put(Template.BUFF_PURGE, purge);

		// HOLD_GROUND: steady DPS or several non-fodder enemies
		score.put(Template.HOLD_GROUND,
				(dps * 1.10) + (multipleNonFodder ? 0.35 : 0.0) + (tier >= 2 ? 0.10 : 0.0));

		// PROGENITOR_FARM: swarmy fights with no strong non-fodder candidates
		double farm = (swarm * 0.95) + ((snap.countNonFodderCandidates() == 0) ? 0.40 : 0.0);
		score.put(Template.PROGENITOR_FARM, farm);

		// ARTILLERY_LINE: when there is entrenchment/cover, but don't spam if
		// artillery already present
		double arty = (entrench * 0.50) + (target.coverScore * 0.55) + (tier >= 2 ? 0.25 : 0.0);
		if (haveArtillery)
			arty *= 0.80;
		score.put(Template.ARTILLERY_LINE, arty);

		// DISRUPT_CHAOS: many enemies, buffs or entrenchment
		score.put(Template.DISRUPT_CHAOS, ((manyEnemies ? 0.35 : 0.0) + (buffs * 0.35) + (entrench * 0.35)));

		// COMMANDER permission
		boolean wantsCommander = (tier >= 3)
				&& (multipleNonFodder || target.threat >= 900 || st.persecutedHeat >= 3.0f);

		// Scoring modifiers: reduce repeat spam via LRU-ish heat
		RandomSource rand = level.m_213780_();
		// In order: half the time the previous template loses 45%, then heat divides the score,
		// then the director's bonus for this scenario is added.
		for (Template t : Template.values()) {
			double s = score.get(t);

			if (st.lastTemplate == t && rand.m_188499_())
				s *= 0.55; // less same-template spam

			float heat = st.templateHeat.getOrDefault(t, 0.0f);
			// Heat 1 divides a score by 1.75; decayHeats shrinks heat by 15% each processed pulse.
			double heatPenalty = 1.0 / (1.0 + (heat * 0.75));
			s *= heatPenalty;
			s += DullingTacticsDirector.getUcbBonus(scenarioKey, t.name());

			score.put(t, s);
		}

		// Pick best then add slight randomness among top 2 (avoid robot)
		Template best = Template.SWARM_CONTROL;
		Template second = Template.BUNKER_BREAK;
		double bestS = -1, secondS = -1;

		for (Template t : Template.values()) {
			double s = score.get(t);
			if (s > bestS) {
				secondS = bestS;
				second = best;
				bestS = s;
				best = t;
			} else if (s > secondS) {
				secondS = s;
				second = t;
			}
		}
		// If every score is under 0.15, fixed defaults replace the top two, with ARTILLERY_LINE
		// leading from tier 2.
		if (bestS < 0.15) {
			best = (tier >= 2) ? Template.ARTILLERY_LINE : Template.SWARM_CONTROL;
			second = Template.CHASE_NET;
			bestS = 0.35;
			secondS = 0.20;
		}

		Template chosen = best;
		// Weighted draw: scores 0.6 and 0.4 pick the best 60% of the time. A second score of 0 or
		// less leaves the best.
		if (secondS > 0.0) {
			// weighted choice between top2 to add variety
			double total = bestS + secondS;
			double r = rand.m_188500_() * total;
			chosen = (r < bestS) ? best : second;
		}

		TemplateChoice out = new TemplateChoice();
		out.template = chosen;
		out.wantCommander = wantsCommander;
		out.scenarioKey = scenarioKey;
		return out;
	}

	/**
	 * Template-driven plan. It sizes the wave from target points and scores, caps it by the
	 * budget, adds anchor, tank and commander as allowed, then the template's composition. It
	 * fills to the count with situational or random extras, applies the support and passive
	 * safeguards, and trims anchors and commanders to one each.
	 */
	private static List<SpawnRequest> buildRequestsFromTemplate(ServerLevel level, int tier, ChunkSnap snap,
			ChunkState st, Candidate target, TemplateChoice choice,
			WaveBudget budget) {
		RandomSource rand = level.m_213780_();
		boolean isPlayer = target.entity instanceof Player;
		boolean tinyTarget = !isPlayer && budget.targetPoints <= LOW_TARGET_POINT_CUTOFF;

		// Count heuristic: scale with fight severity, but keep it sane
		int count;
		if (isPlayer) {
			// Player count: 2, plus one per 32 planning points, plus 1.25× swarm, minus one if two
			// or more dull already target them; clamped to 2..7. Example: 38 points with swarm 0.4
			// gives 2 + 1 + 0 = 3.
			count = 2 + (int) (budget.targetPoints / 32.0) + (int) (target.swarmLocalScore * 1.25);
			if (target.entity instanceof Player p) {
				int ag = snap.getPlayerAggro(p.m_20148_());
				if (ag >= 2)
					count -= 1; // don’t over-swarm the player if they’re already punching dull
			}
			count = Mth.m_14045_(count, 2, 7);
		} else {
			// Non-player count: 1, plus one per 18 points, plus tank and DPS shares, plus 1 at 45
			// and 1 at 85 points. Example: 50 points, tank 1.5, DPS 0.5 gives 1 + 2 + 1 + 0 + 1 =
			// 5.
			count = 1 + (int) (budget.targetPoints / 18.0);
			count += (int) (target.tankScore * 0.75); // tanky targets get heavier pushes
			count += (int) (target.dpsScore * 0.35); // high DPS gets answered
			if (budget.targetPoints >= 45.0)
				count += 1;
			if (budget.targetPoints >= 85.0)
				count += 1;
			count = Mth.m_14045_(count, 1, 12);
		}
		count = Math.min(count, computeBudgetCountCap(budget));

		// Template-driven extras
		boolean wantAnchors = (count >= (isPlayer ? 4 : 5));
		// Supports only from tier 2: one against players, two otherwise.
		int maxSupports = (tier >= 2) ? (isPlayer ? 1 : 2) : 0;
		int maxSiege = 1;
		int maxCommanders = choice.wantCommander ? 1 : 0;
		if (tinyTarget) {
			wantAnchors = false;
			maxSupports = 0;
			maxSiege = 0;
			maxCommanders = 0;
		}

		// Don't over-stack support/siege if local dull already has tons
		if (snap.dullCount >= 10) {
			// A chunk already holding ten or more dull gets no more supports or siege.
			maxSupports = 0;
			maxSiege = 0;
		}
		if (st.persecutedHeat >= 3.0f)
			maxSupports = 0; // they’ve punched dull lately

		// Roles with two or more dull in the chunk are not requested again by the template
		// sections below.
		boolean alreadyTanky = snap.dullAttackCount("tank") >= 2;
		boolean alreadyArty = snap.dullAttackCount("artillery") >= 2;
		boolean alreadyController = snap.dullAttackCount("controller") >= 2;
		boolean alreadyHasSiege = snap.dullUtilCount("siege") > 0;

		// Base requests by template
		List<SpawnRequest> reqs = new ArrayList<>();

		// Anchor + tank first, if needed
		if (wantAnchors && snap.dullUtilCount("anchor") == 0)
			reqs.add(new SpawnRequest(null, "anchor", 1));
		if (wantAnchors && !alreadyTanky)
			reqs.add(new SpawnRequest("tank", null, 1));

		// Commander first 1, if allowed
		if (maxCommanders > 0 && !choice.disallowCommander) {
			reqs.add(new SpawnRequest(null, "commander", 1));
		}

		// Template-specific composition
		switch (choice.template) {
		// Each case appends its own composition after any anchor, tank and commander requests
		// already added.
		case SWARM_CONTROL -> {
			reqs.add(new SpawnRequest(null, "oppressor", 1));
			if (tier >= 1 && snap.dullUtilCount("progenitor") == 0)
				reqs.add(new SpawnRequest(null, "progenitor", 1));
			if (tier >= 1 && !alreadyTanky && rand.m_188501_() < 0.35f)
				reqs.add(new SpawnRequest("bruiser", null, 1));
		}

		case BUNKER_BREAK -> {
			if (tier >= 1 && maxSiege > 0 && !alreadyHasSiege)
				reqs.add(new SpawnRequest(null, "siege", 1));
			if (tier >= 2 && !alreadyArty)
				reqs.add(new SpawnRequest("artillery", null, 1));
			else if (!alreadyController)
				reqs.add(new SpawnRequest("controller", null, 1));
			if (!alreadyTanky)
				reqs.add(new SpawnRequest("tank", null, 1));
		}

		case CHASE_NET -> {
			if (snap.dullUtilCount("interceptor") < 2)
				reqs.add(new SpawnRequest(null, "interceptor", 1));
			reqs.add(new SpawnRequest(null, "fodder", 1));
			if (target.escapeScore >= 1.0 && tier >= 1 && snap.dullUtilCount("interceptor") < 2)
				reqs.add(new SpawnRequest("controller", null, 1));
		}

		case EXECUTE_DUEL -> {
			// “Anti high-threat” should be a DUEL, not crowd control.
			if (tier >= 1)
				reqs.add(new SpawnRequest("assassin", null, 1));
			else
				reqs.add(new SpawnRequest("bruiser", null, 1));

			if (tier >= 1 && snap.dullUtilCount("sabotage") == 0)
				reqs.add(new SpawnRequest(null, "sabotage", 1));

			// small pressure so they can’t just safe-spot
			reqs.add(new SpawnRequest(null, "oppressor", 1));
		}

		case BUFF_PURGE -> {
			if (snap.dullUtilCount("sabotage") < 2)
				reqs.add(new SpawnRequest(null, "sabotage", 1));
			if (tier >= 1)
				reqs.add(new SpawnRequest("assassin", null, 1));
			else
				reqs.add(new SpawnRequest("controller", null, 1));
		}

		case HOLD_GROUND -> {
			if (!alreadyTanky)
				reqs.add(new SpawnRequest("tank", null, 1));
			if (tier >= 2 && maxSupports > 0 && snap.dullUtilCount("support") == 0)
				reqs.add(new SpawnRequest("passive", "support", 1));
			reqs.add(new SpawnRequest(null, "oppressor", 1));
			if (tier >= 2 && !alreadyArty)
				reqs.add(new SpawnRequest("artillery", null, 1));
			else
				reqs.add(new SpawnRequest("bruiser", null, 1));
		}

		case PROGENITOR_FARM -> {
			if (tier >= 1 && snap.dullUtilCount("progenitor") == 0)
				reqs.add(new SpawnRequest(null, "progenitor", 1));
			reqs.add(new SpawnRequest(null, "oppressor", 1));
			reqs.add(new SpawnRequest(null, "fodder", 1));
		}

		case ARTILLERY_LINE -> {
			if (!alreadyArty)
				reqs.add(new SpawnRequest("artillery", null, 1));
			if (tier >= 2 && snap.dullUtilCount("anchor") == 0 && !alreadyTanky)
				reqs.add(new SpawnRequest(null, "anchor", 1));
			if (!alreadyTanky)
				reqs.add(new SpawnRequest("tank", null, 1));
		}

		case DISRUPT_CHAOS -> {
			if (snap.dullUtilCount("sabotage") == 0)
				reqs.add(new SpawnRequest(null, "sabotage", 1));
			if (tier >= 1 && maxSiege > 0 && !alreadyHasSiege)
				reqs.add(new SpawnRequest(null, "siege", 1));
			reqs.add(new SpawnRequest(null, "support", 1));
			reqs.add(new SpawnRequest("assassin", null, 1));
		}
		}
		// Tiny targets lose every commander, support, anchor and siege request, whichever step
		// added it.
		if (tinyTarget) {
			reqs.removeIf(r -> "commander".equals(r.utilClass) || "support".equals(r.utilClass)
					|| "anchor".equals(r.utilClass) || "siege".equals(r.utilClass));
		}

		// Fill remaining count budget with sensible extras (anti-spam still applies later)
		while (countRequests(reqs) < count) {
			// small situational bias
			if (tier >= 1 && target.buffRelianceScore >= 0.70 && rand.m_188501_() < 0.25f
					&& countUtil(reqs, "sabotage") < 2 && snap.dullUtilCount("sabotage") < 2) {
				reqs.add(new SpawnRequest(null, "sabotage", 1));
				continue;
			}
			if (target.escapeScore >= 1.0 && rand.m_188501_() < 0.25f && countUtil(reqs, "interceptor") < 2
					&& snap.dullUtilCount("interceptor") < 2) {
				reqs.add(new SpawnRequest(null, "interceptor", 1));
				continue;
			}
			if (tier >= 1 && target.entrenchScore >= 0.90 && rand.m_188501_() < 0.20f && !hasUtil(reqs, "siege")
					&& snap.dullUtilCount("siege") == 0) {
				reqs.add(new SpawnRequest(null, "siege", 1));
				continue;
			}
			if (target.swarmLocalScore >= 0.90 && tier >= 1 && rand.m_188501_() < 0.35f) {
				if (snap.countNonFodderCandidates() == 0 && rand.m_188501_() < 0.35f)
					reqs.add(new SpawnRequest(null, "progenitor", 1));
				else
					reqs.add(new SpawnRequest(null, "fodder", 1));
				continue;
			}
			// Every branch of this fill loop adds exactly one unit, so the loop always reaches
			// count.
			if (tinyTarget) {
				reqs.add(new SpawnRequest(null, "fodder", 1));
				continue;
			}

			// default mix
			float r = rand.m_188501_();
			// Default mix from one roll: non-player targets at tier 2+ take artillery under 0.30
			// while fewer than three are present, then bruiser under 0.55 and tank under 0.72 at
			// tier 1+, otherwise fodder. At tier 0 every default is fodder.
			if (!isPlayer && tier >= 2 && r < 0.30f && snap.dullAttackCount("artillery") < 3)
				reqs.add(new SpawnRequest("artillery", null, 1));
			else if (tier >= 1 && r < 0.55f)
				reqs.add(new SpawnRequest("bruiser", null, 1));
			else if (tier >= 1 && r < 0.72f && snap.dullAttackCount("tank") < 3)
				reqs.add(new SpawnRequest("tank", null, 1));
			else
				reqs.add(new SpawnRequest(null, "fodder", 1));
		}

		// Safety: if they're buffing/holding ground, make sure there’s sustain/damage
		if (hasUtil(reqs, "support") && !hasAttack(reqs, "tank") && !hasUtil(reqs, "anchor")) {
			// Inserted at the front, so the tank ends up first and the anchor second.
			reqs.add(0, new SpawnRequest(null, "anchor", 1));
			reqs.add(0, new SpawnRequest("tank", null, 1));
		}

		// If mostly passive stuff got selected, make sure they still “arrive”
		if (hasAttack(reqs, "passive") && countRequests(reqs) < 3) {
			// A wave with a passive attacker and under three units gets a tank and a fodder added.
			reqs.add(new SpawnRequest("tank", null, 1));
			reqs.add(new SpawnRequest(null, "fodder", 1));
		}

		// Cap anchors/commanders so they don’t dominate
		trimUtil(reqs, "anchor", 1);
		// Applied after all insertions, so anchors added at the front are also counted.
		trimUtil(reqs, "commander", 1);

		return reqs;
	}

	/**
	 * Totals units, not request entries.
	 */
	private static int countRequests(List<SpawnRequest> reqs) {
		int n = 0;
		for (SpawnRequest r : reqs)
			n += r.count;
		return n;
	}

	private static boolean hasUtil(List<SpawnRequest> reqs, String util) {
		for (SpawnRequest r : reqs)
			if (util.equals(r.utilClass))
				return true;
		return false;
	}

	private static boolean hasAttack(List<SpawnRequest> reqs, String atk) {
		for (SpawnRequest r : reqs)
			if (atk.equals(r.attackClass))
				return true;
		return false;
	}

	private static int countUtil(List<SpawnRequest> reqs, String util) {
		int n = 0;
		for (SpawnRequest r : reqs)
			if (util.equals(r.utilClass))
				n += r.count;
		return n;
	}

	/**
	 * Walks from the end and keeps the last maxCount units of this util class, removing earlier
	 * matching requests. Example: anchors at the front and at the end with a limit of 1 drop the
	 * front one. Removing at the current index is safe because the walk moves downward.
	 */
	private static void trimUtil(List<SpawnRequest> reqs, String util, int maxCount) {
		int have = 0;
		for (int i = reqs.size() - 1; i >= 0; i--) {
			SpawnRequest r = reqs.get(i);
			if (!util.equals(r.utilClass))
				continue;
			for (int k = 0; k < r.count; k++) {
				have++;
				if (have > maxCount) {
					reqs.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Builds the tier's spawn pool from DullingMobSpawnHandler. Each requested unit tries
	 * attack+util class, then attack only, then util only, then grunt/fodder, within the remaining
	 * hard cap. Picking stops once desired points are met with enough units (2 for players, 1
	 * otherwise) or the cap is spent. Short waves are topped up with grunt/fodder, and the result
	 * is trimmed to the cap.
	 */
	private static List<EntityType<? extends Mob>> resolveRequestsToTypes(ServerLevel level, int maxTier,
			ChunkState st, List<SpawnRequest> reqs,
			WaveBudget budget) {
		RandomSource rand = level.m_213780_();
		List<EntityType<? extends Mob>> out = new ArrayList<>();

		List<EntityType<? extends Mob>> poolTypes = new ArrayList<>();
		List<Integer> poolWeights = new ArrayList<>();
		// Pool types and weights are parallel lists; index i of one belongs to index i of the
		// other.
		DullingMobSpawnHandler.fillLandEventPool(level, maxTier, true, poolTypes, poolWeights);

		double totalPoints = 0.0;
		// Player waves aim for at least two units, others for at least one.
		int minUnits = budget.playerTarget ? 2 : 1;
		for (SpawnRequest r : reqs) {
			for (int i = 0; i < r.count; i++) {
				double remainingDesired = Math.max(0.0, budget.desiredPoints - totalPoints);
				double remainingHardCap = budget.hardCapPoints - totalPoints;
				if (remainingHardCap <= 0.001)
					break;

				EntityType<? extends Mob> pick = pickWeightedByClassesWithHeatBudgeted(poolTypes, poolWeights, rand, st,
						r.attackClass, r.utilClass, remainingDesired, remainingHardCap);
				if (pick == null)
					pick = pickWeightedByClassesWithHeatBudgeted(poolTypes, poolWeights, rand, st, r.attackClass, null,
							remainingDesired, remainingHardCap);
				if (pick == null)
					pick = pickWeightedByClassesWithHeatBudgeted(poolTypes, poolWeights, rand, st, null, r.utilClass,
							remainingDesired, remainingHardCap);
				if (pick == null)
					pick = pickWeightedByClassesWithHeatBudgeted(poolTypes, poolWeights, rand, st, "grunt", "fodder",
							remainingDesired, remainingHardCap);
				if (pick == null)
					continue;

				double pts = estimateTypeThreatPoints(pick);
				if (pts > remainingHardCap + 0.001)
					continue;

				out.add(pick);
				totalPoints += pts;
				if (totalPoints >= budget.desiredPoints && out.size() >= minUnits)
					break;
			}
			if (totalPoints >= budget.desiredPoints && out.size() >= minUnits)
				break;
		}

		// Top-up stops as soon as no grunt/fodder fits the remaining cap.
		while (out.size() < minUnits) {
			double remainingDesired = Math.max(0.0, budget.desiredPoints - totalPoints);
			double remainingHardCap = budget.hardCapPoints - totalPoints;
			if (remainingHardCap <= 0.001)
				break;
			EntityType<? extends Mob> fallback = pickWeightedByClassesWithHeatBudgeted(poolTypes, poolWeights, rand, st,
					"grunt", "fodder", remainingDesired, remainingHardCap);
			if (fallback == null)
				break;
			double pts = estimateTypeThreatPoints(fallback);
			if (pts > remainingHardCap + 0.001)
				break;
			out.add(fallback);
			totalPoints += pts;
		}

		trimWaveToBudget(out, budget.hardCapPoints);
		return out;
	}

	/**
	 * Two passes use the same filters and weights: the first sums weights, the second walks a roll
	 * below that total. A type matches when each non-null class argument equals its class. Weight
	 * is pool weight times both heat penalties, then cut by 15% per point over the remaining
	 * desired, or raised by 1% per point under it, up to 30%.
	 */
	private static EntityType<? extends Mob> pickWeightedByClassesWithHeatBudgeted(
			List<EntityType<? extends Mob>> types,
			List<Integer> weights,
			RandomSource rand,
			ChunkState st,
			String attackClass,
			String utilClass,
			double remainingDesiredPoints,
			double remainingHardCapPoints) {
		double total = 0.0;
		EntityType<? extends Mob> lightestMatch = null;
		double lightestMatchPoints = Double.MAX_VALUE;

		for (int i = 0; i < types.size(); i++) {
			EntityType<? extends Mob> t = types.get(i);
			if (attackClass != null && !attackClass.equals(getClassInfo(t).attackClass))
				continue;
			if (utilClass != null && !utilClass.equals(getClassInfo(t).utilClass))
				continue;

			double pts = estimateTypeThreatPoints(t);
			if (pts < lightestMatchPoints) {
				lightestMatchPoints = pts;
				lightestMatch = t;
			}
			if (pts > remainingHardCapPoints + 0.001)
				continue;

			double w = Math.max(0, weights.get(i));
			w *= st.attackHeatPenaltyForType(t);
			w *= st.utilHeatPenaltyForType(t);
			// Example: pool weight 10 for a 40-point type with 30 desired points left gives 10 /
			// 2.5 = 4.
			if (remainingDesiredPoints > 0.0) {
				if (pts > remainingDesiredPoints) {
					w *= 1.0 / (1.0 + ((pts - remainingDesiredPoints) * 0.15));
				} else {
					w *= 1.0 + Math.min(0.30, (remainingDesiredPoints - pts) * 0.01);
				}
			}
			// Zero-weight types stay out of the total and subtract nothing in the second pass, so
			// they cannot be chosen.
			if (w <= 0.0)
				continue;
			total += w;
		}

		// With no positive weight, the lightest matching type is returned if it fits the cap, even
		// if it is over the remaining desired points.
		if (total <= 0.0) {
			if (lightestMatch != null && lightestMatchPoints <= remainingHardCapPoints + 0.001)
				return lightestMatch;
			return null;
		}

		double roll = rand.m_188500_() * total;
		for (int i = 0; i < types.size(); i++) {
			EntityType<? extends Mob> t = types.get(i);
			if (attackClass != null && !attackClass.equals(getClassInfo(t).attackClass))
				continue;
			if (utilClass != null && !utilClass.equals(getClassInfo(t).utilClass))
				continue;

			double pts = estimateTypeThreatPoints(t);
			if (pts > remainingHardCapPoints + 0.001)
				continue;

			double w = Math.max(0, weights.get(i));
			w *= st.attackHeatPenaltyForType(t);
			w *= st.utilHeatPenaltyForType(t);
			if (remainingDesiredPoints > 0.0) {
				if (pts > remainingDesiredPoints) {
					w *= 1.0 / (1.0 + ((pts - remainingDesiredPoints) * 0.15));
				} else {
					w *= 1.0 + Math.min(0.30, (remainingDesiredPoints - pts) * 0.01);
				}
			}
			roll -= w;
			if (roll < 0.0)
				return t;
		}

		return null;
	}

	/**
	 * Same class-filtered weighted draw without any point budget; returns null when no match has
	 * positive weight.
	 */
	private static EntityType<? extends Mob> pickWeightedByClassesWithHeat(List<EntityType<? extends Mob>> types,
			List<Integer> weights, RandomSource rand,
			ChunkState st, String attackClass, String utilClass) {
		double total = 0.0;
		for (int i = 0; i < types.size(); i++) {
			EntityType<? extends Mob> t = types.get(i);
			if (attackClass != null && !attackClass.equals(getClassInfo(t).attackClass))
				continue;
			if (utilClass != null && !utilClass.equals(getClassInfo(t).utilClass))
				continue;

			double w = Math.max(0, weights.get(i));
			w *= st.attackHeatPenaltyForType(t);
			w *= st.utilHeatPenaltyForType(t);
			if (w > 0)
				total += w;
		}

		if (total <= 0.0)
			return null;

		double roll = rand.m_188500_() * total;
		for (int i = 0; i < types.size(); i++) {
			EntityType<? extends Mob> t = types.get(i);
			if (attackClass != null && !attackClass.equals(getClassInfo(t).attackClass))
				continue;
			if (utilClass != null && !utilClass.equals(getClassInfo(t).utilClass))
				continue;

			double w = Math.max(0, weights.get(i));
			w *= st.attackHeatPenaltyForType(t);
			w *= st.utilHeatPenaltyForType(t);

			roll -= w;
			if (roll < 0.0)
				return t;
		}

		return null;
	}

	/**
	 * Cached per type for the server's life; either class may be null, and every reader checks for
	 * that before use.
	 */
	private static ClassInfo getClassInfo(EntityType<?> t) {
		ClassInfo ci = classInfoCache.get(t);
		if (ci != null)
			return ci;

		String a = DullingSpawnClassTags.getAttackClass(t);
		String u = DullingSpawnClassTags.getUtilClass(t);

		ci = new ClassInfo(a, u);
		classInfoCache.put(t, ci);
		return ci;
	}

	private static class ClassInfo {
		final String attackClass;
		final String utilClass;

		ClassInfo(String a, String u) {
			this.attackClass = a;
			this.utilClass = u;
		}
	}

	// =========================
	// Helpers
	// =========================
	private static int computeHarmfulScore(LivingEntity e) {
		// Mirror of computeBuffScore for harmful effects; snapshots sum it over dull to get debuff
		// pressure.
		int score = 0;
		for (MobEffectInstance inst : e.m_21220_()) {
			if (inst.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
				score += 1;
				if (inst.m_19564_() >= 1)
					score += 1;
			}
		}
		return score;
	}

	/**
	 * A null entity is not airborne; otherwise it counts as airborne only when all three state
	 * checks are false.
	 */
	private static boolean isAirborneThreat(LivingEntity e) {
		if (e == null)
			return false;
		if (e.m_20096_())
			return false;
		if (e.m_20069_())
			return false;
		if (e.m_20159_())
			return false;
		return true;
	}

	/**
	 * Any one of: the healer capability tag, 2.5 or more recently healed health, or a buff score
	 * of 2 or more.
	 */
	private static boolean isLikelyHealer(LivingEntity e, EntityTrack t) {
		if (e == null)
			return false;
		boolean tagHealer = DullingSpawnCapabilityTags.has(e.m_6095_(), "healer");
		boolean recentHealing = t != null && t.healingRecent >= 2.5f;
		boolean buffHeavy = computeBuffScore(e) >= 2;
		return tagHealer || recentHealing || buffHeavy;
	}

	/**
	 * Adds fixed weights per attack class and util class, then per capability tag, and the weights
	 * add up. Example: class tank with tag stationary gets tank 1.5 and anchor 0.4 + 0.8 = 1.2.
	 * buildUsedAxesCount reports an axis at 1.2 (swarm at 1.0).
	 */
	private static CapabilityInfo getCapabilityInfo(EntityType<?> t) {
		CapabilityInfo ci = capabilityCache.get(t);
		if (ci != null)
			return ci;

		ci = new CapabilityInfo();
		ClassInfo base = getClassInfo(t);

		// Base role classes
		if ("grunt".equals(base.attackClass))
			ci.swarm += 0.9;
		if ("bruiser".equals(base.attackClass))
			ci.tank += 0.9;
		if ("tank".equals(base.attackClass)) {
			ci.tank += 1.5;
			ci.anchor += 0.4;
		}
		if ("artillery".equals(base.attackClass)) {
			ci.artillery += 1.5;
			ci.antiAir += 0.8;
		}
		if ("controller".equals(base.attackClass)) {
			ci.controller += 1.4;
			ci.interceptor += 0.4;
		}
		if ("assassin".equals(base.attackClass)) {
			ci.assassin += 1.5;
			ci.sabotage += 0.4;
		}
		if ("passive".equals(base.attackClass))
			ci.support += 0.9;

		if ("fodder".equals(base.utilClass))
			ci.swarm += 1.1;
		if ("support".equals(base.utilClass))
			ci.support += 1.5;
		if ("sabotage".equals(base.utilClass))
			ci.sabotage += 1.6;
		if ("interceptor".equals(base.utilClass)) {
			ci.interceptor += 1.6;
			ci.antiAir += 0.5;
		}
		if ("siege".equals(base.utilClass)) {
			ci.siege += 1.7;
			ci.artillery += 0.3;
		}
		if ("anchor".equals(base.utilClass)) {
			ci.anchor += 1.6;
			ci.tank += 0.4;
		}
		if ("progenitor".equals(base.utilClass))
			ci.progenitor += 1.8;
		if ("commander".equals(base.utilClass))
			ci.commander += 1.6;

		// Extra capability tags (optional)
		if (DullingSpawnCapabilityTags.has(t, "anti_air"))
			ci.antiAir += 1.8;
		if (DullingSpawnCapabilityTags.has(t, "healer"))
			ci.support += 1.6;
		if (DullingSpawnCapabilityTags.has(t, "cleanser"))
			ci.support += 1.2;
		if (DullingSpawnCapabilityTags.has(t, "flying")) {
			ci.interceptor += 0.5;
			ci.antiAir += 0.5;
		}
		if (DullingSpawnCapabilityTags.has(t, "stationary")) {
			ci.anchor += 0.8;
			ci.artillery += 0.4;
			ci.mobilityPenalty += 0.8;
		}
		if (DullingSpawnCapabilityTags.has(t, "block_breaking"))
			ci.siege += 1.2;
		if (DullingSpawnCapabilityTags.has(t, "long_range"))
			ci.artillery += 1.0;
		if (DullingSpawnCapabilityTags.has(t, "anti_heal"))
			ci.sabotage += 0.8;

		capabilityCache.put(t, ci);
		return ci;
	}

	/**
	 * Sums demand per axis from fixed rules, each touching several axes. Then it adds the
	 * director's learned bias per template and clamps negatives to zero. Example: an airborne
	 * healer-like target adds 2.4 anti-air, 2.0 artillery, 0.8 interceptor, 2.2 sabotage, 0.7
	 * assassin and 0.4 controller, and subtracts 0.9 tank and 0.8 swarm.
	 */
	private static ResponseDemand analyzeResponseDemand(ServerLevel level, int tier, ChunkSnap snap, ChunkState st,
			Candidate target) {
		ResponseDemand d = new ResponseDemand();
		boolean playerTarget = target.entity instanceof Player;
		double planningPoints = getSpawnPlanningCombatPoints(target);
		double planningThreat = getSpawnPlanningThreat(target);
		// Tiny here is judged on snapshot combat points; buildRequestsFromDemand judges it on
		// budget points, which are the same for non-players.
		boolean tinyTarget = !playerTarget && target.combatPoints <= LOW_TARGET_POINT_CUTOFF;

		// Enemy-side response demands.
		if (snap.enemyFodderCount >= 5 && snap.totalNonPlayerThreatPoints < 120.0) {
			// A crowd of at least five fodder with low total points calls for progenitor and swarm
			// answers.
			d.progenitor += 2.6;
			d.swarm += 1.4;
			d.controller += 0.4;
		}
		if (snap.healerLikeEnemyCount > 0 || snap.enemyHealingPressure >= 4.0 || target.buffRelianceScore >= 0.70f) {
			d.sabotage += 2.2;
			d.assassin += 0.7;
			d.controller += 0.4;
		}
		if (snap.dullDebuffedCount >= 3 || snap.dullDebuffPressure >= 5.0) {
			d.support += 2.0;
			d.anchor += 0.3;
		}
		if (target.airborne || snap.airborneEnemyCount > 0) {
			d.antiAir += 2.4;
			d.artillery += 2.0;
			d.interceptor += 0.8;
			d.tank -= 0.9;
			d.swarm -= 0.8;
		}
		if (target.escapeScore >= 0.95) {
			d.interceptor += 1.8;
			d.controller += 0.6;
		}
		if (target.entrenchScore >= 0.90 || target.terrainBlockScore >= 0.66f) {
			d.siege += 1.9;
			d.artillery += 1.0;
		}
		// && binds tighter than ||, so this fires for any target with 70+ planning points, and for
		// non-players with tank score 1.0 or more.
		if (!playerTarget && target.tankScore >= 1.0 || planningPoints >= 70.0) {
			d.artillery += 0.9;
			d.assassin += 0.8;
			d.tank += 0.5;
		}
		// Non-players need threat 900; players are measured by planning threat, which is planning
		// points × 9.
		if (!playerTarget && target.threat >= 900.0 || playerTarget && planningThreat >= 780.0) {
			d.commander += 0.9;
			d.artillery += 0.6;
			d.support += 0.3;
		}
		if (snap.enemyCount >= 8) {
			d.swarm += 1.1;
			d.controller += 1.0;
		}

		// Commander only when the tier is already deep.
		if (tier >= 3 && (st.persecutedHeat >= 3.0f || snap.countNonFodderCandidates() >= 2)) {
			// Adds to the commander axis; whether a commander is requested still depends on
			// commanderAllowed and tier in buildRequestsFromDemand.
			d.commander += 1.0;
		}

		// Tiny targets lean on swarm and progenitor, drop commander demand entirely and damp the
		// heavy roles.
		if (tinyTarget) {
			d.swarm += 0.6;
			d.progenitor += 1.8;
			d.commander = 0.0;
			d.support *= 0.5;
			d.tank *= 0.35;
			d.artillery *= 0.45;
			d.siege *= 0.40;
		}

		// The key comes from raw signals, without the player blending that pickTemplate applies.
		int scenarioKey = computeScenarioKeyFromSignals(tier, snap, target);
		applyLearningBias(d, scenarioKey);
		d.clampNonNegative();
		return d;
	}

	/**
	 * Turns the target's signals into the director's scenario key; highThreat is planning threat /
	 * 800, capped at 1.8.
	 */
	private static int computeScenarioKeyFromSignals(int tier, ChunkSnap snap, Candidate target) {
		double highThreat = Mth.m_14008_(getSpawnPlanningThreat(target) / 800.0, 0.0, 1.8);
		double swarm = target.swarmLocalScore;
		double entrench = target.entrenchScore;
		double escape = target.escapeScore;
		double buffs = target.buffRelianceScore;
		double dps = target.dpsScore;
		double enclosed = target.terrainBlockScore;
		return DullingTacticsDirector.computeScenarioKey(target.entity instanceof Player, tier, highThreat, swarm,
				entrench, escape, buffs, dps, enclosed);
	}

	/**
	 * Each template's bonus feeds its matching axis at 45% strength, so a BUNKER_BREAK bonus of
	 * 1.0 adds 0.45 siege.
	 */
	private static void applyLearningBias(ResponseDemand d, int scenarioKey) {
		d.swarm += 0.45 * DullingTacticsDirector.getUcbBonus(scenarioKey, Template.SWARM_CONTROL.name());
		d.siege += 0.45 * DullingTacticsDirector.getUcbBonus(scenarioKey, Template.BUNKER_BREAK.name());
		d.interceptor += 0.45 * DullingTacticsDirector.getUcbBonus(scenarioKey, Template.CHASE_NET.name());
		d.assassin += 0.45 * DullingTacticsDirector.getUcbBonus(scenarioKey, Template.EXECUTE_DUEL.name());
		d.sabotage += 0.45 * DullingTacticsDirector.getUcbBonus(scenarioKey, Template.BUFF_PURGE.name());
		d.support += 0.45 * DullingTacticsDirector.getUcbBonus(scenarioKey, Template.HOLD_GROUND.name());
		d.progenitor += 0.45 * DullingTacticsDirector.getUcbBonus(scenarioKey, Template.PROGENITOR_FARM.name());
		d.artillery += 0.45 * DullingTacticsDirector.getUcbBonus(scenarioKey, Template.ARTILLERY_LINE.name());
		d.controller += 0.45 * DullingTacticsDirector.getUcbBonus(scenarioKey, Template.DISRUPT_CHAOS.name());
	}

	/**
	 * Summarises the target as boolean traits plus type, tier and planning points; the director
	 * keys axis biases and battle records by this string.
	 */
	private static String computeTargetProfileKeyForDirector(int tier, ChunkSnap snap, Candidate target) {
		boolean playerTarget = target.entity instanceof Player;
		EntityTrack tt = track.get(target.entity.m_20148_());
		boolean healerLike = isLikelyHealer(target.entity, tt) || target.buffRelianceScore >= 0.70f;
		boolean entrenched = target.entrenchScore >= 0.90 || target.terrainBlockScore >= 0.66f;
		boolean escapey = target.escapeScore >= 0.95;
		boolean buffed = target.buffRelianceScore >= 0.70f;
		// Tiny non-players count as swarmy even when nothing crowds them.
		boolean swarmy = target.swarmLocalScore >= 0.90 || (!(target.entity instanceof Player) && target.combatPoints <= LOW_TARGET_POINT_CUTOFF);
		return DullingTacticsDirector.computeTargetProfileKey(target.entity.m_6095_(), playerTarget, tier,
				getSpawnPlanningCombatPoints(target), target.airborne, healerLike, entrenched, escapey, buffed, swarmy);
	}

	/**
	 * Adds the director's learned bias per axis, then clamps to zero. These axis names match the
	 * ones buildUsedAxesCount reports back through onBattleScheduled.
	 */
	private static void applyDirectorAxisBiases(ResponseDemand d, String targetProfileKey) {
		if (d == null || targetProfileKey == null)
			return;
		d.swarm += DullingTacticsDirector.getAxisBias(targetProfileKey, "swarm");
		d.progenitor += DullingTacticsDirector.getAxisBias(targetProfileKey, "progenitor");
		d.sabotage += DullingTacticsDirector.getAxisBias(targetProfileKey, "sabotage");
		d.support += DullingTacticsDirector.getAxisBias(targetProfileKey, "support");
		d.antiAir += DullingTacticsDirector.getAxisBias(targetProfileKey, "anti_air");
		d.artillery += DullingTacticsDirector.getAxisBias(targetProfileKey, "artillery");
		d.interceptor += DullingTacticsDirector.getAxisBias(targetProfileKey, "interceptor");
		d.siege += DullingTacticsDirector.getAxisBias(targetProfileKey, "siege");
		d.tank += DullingTacticsDirector.getAxisBias(targetProfileKey, "tank");
		d.anchor += DullingTacticsDirector.getAxisBias(targetProfileKey, "anchor");
		d.assassin += DullingTacticsDirector.getAxisBias(targetProfileKey, "assassin");
		d.controller += DullingTacticsDirector.getAxisBias(targetProfileKey, "controller");
		d.commander += DullingTacticsDirector.getAxisBias(targetProfileKey, "commander");
		d.clampNonNegative();
	}

	private static void incUsedAxis(Map<String, Integer> out, String axis) {
		if (out == null || axis == null)
			return;
		out.put(axis, out.getOrDefault(axis, 0) + 1);
	}

	/**
	 * Counts how many units carry each capability axis strongly enough; five fodder units report
	 * swarm 3 after the cap.
	 */
	private static Map<String, Integer> buildUsedAxesCount(List<EntityType<? extends Mob>> types) {
		Map<String, Integer> out = new HashMap<>();
		if (types == null || types.isEmpty())
			return out;
		for (EntityType<? extends Mob> t : types) {
			CapabilityInfo ci = getCapabilityInfo(t);
			if (ci.swarm >= 1.0)
				incUsedAxis(out, "swarm");
			if (ci.progenitor >= 1.2)
				incUsedAxis(out, "progenitor");
			if (ci.sabotage >= 1.2)
				incUsedAxis(out, "sabotage");
			if (ci.support >= 1.2)
				incUsedAxis(out, "support");
			if (ci.antiAir >= 1.2)
				incUsedAxis(out, "anti_air");
			if (ci.artillery >= 1.2)
				incUsedAxis(out, "artillery");
			if (ci.interceptor >= 1.2)
				incUsedAxis(out, "interceptor");
			if (ci.siege >= 1.2)
				incUsedAxis(out, "siege");
			if (ci.tank >= 1.2)
				incUsedAxis(out, "tank");
			if (ci.anchor >= 1.2)
				incUsedAxis(out, "anchor");
			if (ci.assassin >= 1.2)
				incUsedAxis(out, "assassin");
			if (ci.controller >= 1.2)
				incUsedAxis(out, "controller");
			if (ci.commander >= 1.2)
				incUsedAxis(out, "commander");
		}
		// Cap repeated axis usage per wave.
		for (Map.Entry<String, Integer> e : out.entrySet()) {
			// Changing a value through the entry is safe during iteration because no keys are
			// added or removed.
			e.setValue(Math.min(3, e.getValue()));
		}
		return out;
	}

	/**
	 * Picks the template of the strongest axis in a fixed order; a later axis wins only if
	 * strictly greater. Artillery and anti-air share ARTILLERY_LINE, and the larger of the two
	 * becomes the bar for controller. Anchor, tank and commander demand play no part.
	 */
	private static Template mapDemandToMemoryTemplate(ResponseDemand d) {
		double best = d.swarm;
		Template out = Template.SWARM_CONTROL;
		if (d.siege > best) {
			best = d.siege;
			out = Template.BUNKER_BREAK;
		}
		if (d.interceptor > best) {
			best = d.interceptor;
			out = Template.CHASE_NET;
		}
		if (d.assassin > best) {
			best = d.assassin;
			out = Template.EXECUTE_DUEL;
		}
		if (d.sabotage > best) {
			best = d.sabotage;
			out = Template.BUFF_PURGE;
		}
		if (d.support > best) {
			best = d.support;
			out = Template.HOLD_GROUND;
		}
		if (d.progenitor > best) {
			best = d.progenitor;
			out = Template.PROGENITOR_FARM;
		}
		// Either axis beating the current best selects the template.
		if (d.artillery > best || d.antiAir > best) {
			best = Math.max(d.artillery, d.antiAir);
			out = Template.ARTILLERY_LINE;
		}
		if (d.controller > best) {
			out = Template.DISRUPT_CHAOS;
		}
		return out;
	}

	/**
	 * Starts from the budget unit cap and raises it: to 3 for six or more fodder around a
	 * non-player target, 2 for strong artillery or anti-air demand, and 3 for strong sabotage or
	 * support demand. It then clamps to 2..7 for players and 1..12 otherwise, so a tiny target's
	 * cap of 1 can rise here.
	 */
	private static int computeAdaptiveRequestCount(ChunkSnap snap, Candidate target, WaveBudget budget,
			ResponseDemand d) {
		int count = computeBudgetCountCap(budget);
		if (!(target.entity instanceof Player) && snap.enemyFodderCount >= 6) {
			count = Math.max(count, 3);
		}
		if (d.antiAir >= 1.5 || d.artillery >= 1.5)
			count = Math.max(count, 2);
		if (d.sabotage >= 1.5 || d.support >= 1.5)
			count = Math.max(count, 3);
		return Mth.m_14045_(count, budget.playerTarget ? 2 : 1, budget.playerTarget ? 7 : 12);
	}

	/**
	 * Adds one request per axis over its threshold, then fills toward the unit cap by choosing the
	 * axis with the best demand after repeat damping. Finally it inserts reactive requests at the
	 * front and trims anchors and commanders to one and supports to two. The threshold step alone
	 * can exceed the cap, in which case the fill loop adds nothing.
	 */
	private static List<SpawnRequest> buildRequestsFromDemand(
			ServerLevel level,
			int tier,
			ChunkSnap snap,
			ChunkState st,
			Candidate target,
			ResponseDemand d,
			WaveBudget budget,
			boolean commanderAllowed) {
		List<SpawnRequest> reqs = new ArrayList<>();
		boolean tinyTarget = !(target.entity instanceof Player) && budget.targetPoints <= LOW_TARGET_POINT_CUTOFF;

		// Used only as the fill target; threshold and reactive additions are not limited by it.
		int countCap = computeAdaptiveRequestCount(snap, target, budget, d);

		if (commanderAllowed && tier >= 3 && d.commander >= 1.2 && !tinyTarget)
			reqs.add(new SpawnRequest(null, "commander", 1));
		if (d.anchor >= 1.2 && !tinyTarget && snap.dullUtilCount("anchor") == 0)
			reqs.add(new SpawnRequest(null, "anchor", 1));
		if ((d.antiAir >= 1.4 || d.artillery >= 1.4) && !hasAttack(reqs, "artillery"))
			reqs.add(new SpawnRequest("artillery", null, 1));
		if (d.sabotage >= 1.3 && !hasUtil(reqs, "sabotage"))
			reqs.add(new SpawnRequest(null, "sabotage", 1));
		if (tier >= 2 && d.support >= 1.2 && !hasUtil(reqs, "support") && !tinyTarget)
			reqs.add(new SpawnRequest("passive", "support", 1));
		if (d.progenitor >= 1.5 && !hasUtil(reqs, "progenitor"))
			reqs.add(new SpawnRequest(null, "progenitor", 1));
		if (d.interceptor >= 1.2 && !hasUtil(reqs, "interceptor"))
			reqs.add(new SpawnRequest(null, "interceptor", 1));
		if (d.siege >= 1.2 && !hasUtil(reqs, "siege") && !tinyTarget)
			reqs.add(new SpawnRequest(null, "siege", 1));
		if (d.tank >= 0.8 && !hasAttack(reqs, "tank") && !tinyTarget)
			reqs.add(new SpawnRequest("tank", null, 1));
		if (d.assassin >= 1.0)
			reqs.add(new SpawnRequest("assassin", null, 1));
		if (d.controller >= 1.0)
			reqs.add(new SpawnRequest("controller", null, 1));

		// Each round divides an axis's demand by 1 + (units of it already requested × a factor)
		// and takes the best.
		while (countRequests(reqs) < countCap) {
			double best = -1.0;
			String axis = null;
			// Example: swarm 1.4 with two fodder requested scores 1.4 / 2.4 ≈ 0.58, while siege
			// 1.9 with one siege requested scores 0.95 and wins.
			double swarmScore = d.swarm / (1.0 + (countUtil(reqs, "fodder") * 0.70));
			if (swarmScore > best) {
				best = swarmScore;
				axis = "swarm";
			}
			double progScore = d.progenitor / (1.0 + (countUtil(reqs, "progenitor") * 1.2));
			if (progScore > best) {
				best = progScore;
				axis = "progenitor";
			}
			double sabotageScore = d.sabotage / (1.0 + (countUtil(reqs, "sabotage") * 1.0));
			if (sabotageScore > best) {
				best = sabotageScore;
				axis = "sabotage";
			}
			double supportScore = d.support / (1.0 + (countUtil(reqs, "support") * 1.0));
			if (supportScore > best) {
				best = supportScore;
				axis = "support";
			}
			double artilleryScore = Math.max(d.artillery, d.antiAir) / (1.0 + (countAttack(reqs, "artillery") * 1.0));
			if (artilleryScore > best) {
				best = artilleryScore;
				axis = "artillery";
			}
			double interceptorScore = d.interceptor / (1.0 + (countUtil(reqs, "interceptor") * 1.0));
			if (interceptorScore > best) {
				best = interceptorScore;
				axis = "interceptor";
			}
			double siegeScore = d.siege / (1.0 + (countUtil(reqs, "siege") * 1.0));
			if (siegeScore > best) {
				best = siegeScore;
				axis = "siege";
			}
			double tankScore = d.tank / (1.0 + (countAttack(reqs, "tank") * 1.0));
			if (tankScore > best) {
				best = tankScore;
				axis = "tank";
			}
			double assassinScore = d.assassin / (1.0 + (countAttack(reqs, "assassin") * 0.9));
			if (assassinScore > best) {
				best = assassinScore;
				axis = "assassin";
			}
			double controllerScore = d.controller / (1.0 + (countAttack(reqs, "controller") * 0.9));
			if (controllerScore > best) {
				best = controllerScore;
				axis = "controller";
			}

			// Stops when every axis is weak; the wave then has fewer requests than countCap.
			if (best < 0.18 || axis == null)
				break;
			switch (axis) {
			case "swarm" -> reqs.add(new SpawnRequest(null, "fodder", 1));
			case "progenitor" -> reqs.add(new SpawnRequest(null, "progenitor", 1));
			case "sabotage" -> reqs.add(new SpawnRequest(null, "sabotage", 1));
			// Below tier 2, or for tiny targets, support demand turns into fodder.
			case "support" -> {
				if (tier >= 2 && !tinyTarget)
					reqs.add(new SpawnRequest("passive", "support", 1));
				else
					reqs.add(new SpawnRequest(null, "fodder", 1));
			}
			case "artillery" -> reqs.add(new SpawnRequest("artillery", null, 1));
			case "interceptor" -> reqs.add(new SpawnRequest(null, "interceptor", 1));
			case "siege" -> {
				if (!tinyTarget)
					reqs.add(new SpawnRequest(null, "siege", 1));
				else
					reqs.add(new SpawnRequest(null, "fodder", 1));
			}
			case "tank" -> reqs.add(new SpawnRequest("tank", null, 1));
			case "assassin" -> reqs.add(new SpawnRequest("assassin", null, 1));
			case "controller" -> reqs.add(new SpawnRequest("controller", null, 1));
			default -> reqs.add(new SpawnRequest(null, "fodder", 1));
			}
		}

		// Enemy-reactive hard follow-ups.
		if (hasUtil(reqs, "support") && !hasAttack(reqs, "tank") && !hasUtil(reqs, "anchor")) {
			reqs.add(0, new SpawnRequest(null, "anchor", 1));
			reqs.add(0, new SpawnRequest("tank", null, 1));
		}
		// Airborne enemies always get at least one artillery request, placed first.
		if ((target.airborne || snap.airborneEnemyCount > 0) && !hasAttack(reqs, "artillery")) {
			reqs.add(0, new SpawnRequest("artillery", null, 1));
		}
		// Same fodder-crowd rule as in demand scoring, with six instead of five, ensuring a
		// progenitor.
		if (snap.enemyFodderCount >= 6 && snap.totalNonPlayerThreatPoints < 120.0 && !hasUtil(reqs, "progenitor")) {
			reqs.add(0, new SpawnRequest(null, "progenitor", 1));
		}

		// Trimming comes after the front insertions, so those requests count toward the limits
		// too.
		trimUtil(reqs, "anchor", 1);
		trimUtil(reqs, "commander", 1);
		trimUtil(reqs, "support", 2);
		return reqs;
	}

	private static int countAttack(List<SpawnRequest> reqs, String atk) {
		int n = 0;
		for (SpawnRequest r : reqs)
			if (atk.equals(r.attackClass))
				n += r.count;
		return n;
	}

	/**
	 * Role weights per type from getCapabilityInfo; only the stationary tag sets mobilityPenalty.
	 */
	private static class CapabilityInfo {
		double swarm = 0.0;
		double progenitor = 0.0;
		double sabotage = 0.0;
		double support = 0.0;
		double antiAir = 0.0;
		double artillery = 0.0;
		double interceptor = 0.0;
		double siege = 0.0;
		double tank = 0.0;
		double anchor = 0.0;
		double assassin = 0.0;
		double controller = 0.0;
		double commander = 0.0;
		double mobilityPenalty = 0.0;
	}

	/**
	 * Per-wave demand on the capability axes, built by analyzeResponseDemand, biased by the
	 * director, then read by buildRequestsFromDemand and mapDemandToMemoryTemplate.
	 */
	private static class ResponseDemand {
		double swarm = 0.0;
		double progenitor = 0.0;
		double sabotage = 0.0;
		double support = 0.0;
		double antiAir = 0.0;
		double artillery = 0.0;
		double interceptor = 0.0;
		double siege = 0.0;
		double tank = 0.0;
		double anchor = 0.0;
		double assassin = 0.0;
		double controller = 0.0;
		double commander = 0.0;

		/**
		 * Subtractive rules can push axes below zero; thresholds and score ratios downstream
		 * expect non-negative values.
		 */
		void clampNonNegative() {
			swarm = Math.max(0.0, swarm);
			progenitor = Math.max(0.0, progenitor);
			sabotage = Math.max(0.0, sabotage);
			support = Math.max(0.0, support);
			antiAir = Math.max(0.0, antiAir);
			artillery = Math.max(0.0, artillery);
			interceptor = Math.max(0.0, interceptor);
			siege = Math.max(0.0, siege);
			tank = Math.max(0.0, tank);
			anchor = Math.max(0.0, anchor);
			assassin = Math.max(0.0, assassin);
			controller = Math.max(0.0, controller);
			commander = Math.max(0.0, commander);
		}
	}

	// =========================
	// Data
	// =========================
	private enum Template {
		/**
		 * Order matters: pickTemplate breaks ties in this order, and the names are the keys for
		 * director memory and bonus lookups.
		 */
		SWARM_CONTROL,
		BUNKER_BREAK,
		CHASE_NET,
		EXECUTE_DUEL,
		BUFF_PURGE,
		HOLD_GROUND,
		PROGENITOR_FARM,
		ARTILLERY_LINE,
		DISRUPT_CHAOS
	}

	/**
	 * Output of computeWaveBudget: targetPoints are the planning points, desiredPoints the goal,
	 * and hardCapPoints the total the resolver may not exceed.
	 */
	private static class WaveBudget {
		final double targetPoints;
		final double desiredPoints;
		final double hardCapPoints;
		final boolean playerTarget;

		WaveBudget(double targetPoints, double desiredPoints, double hardCapPoints, boolean playerTarget) {
			this.targetPoints = targetPoints;
			this.desiredPoints = desiredPoints;
			this.hardCapPoints = hardCapPoints;
			this.playerTarget = playerTarget;
		}
	}

	/**
	 * Output of pickTemplate; wantCommander and disallowCommander together decide the commander
	 * request in buildRequestsFromTemplate.
	 */
	private static class TemplateChoice {
		Template template;
		boolean wantCommander = false;
		boolean disallowCommander = false;
		int scenarioKey = 0;
	}

	/**
	 * One planned unit slot: attack and util class filters, where null means any, and a unit
	 * count, which is 1 for every request built here.
	 */
	private static class SpawnRequest {
		final String attackClass; // may be null
		final String utilClass; // may be null
		final int count;

		SpawnRequest(String a, String u, int c) {
			this.attackClass = a;
			this.utilClass = u;
			this.count = c;
		}
	}

	/**
	 * A possible target. Threat, points and buff score are fixed when the snapshot builds it; the
	 * signal fields are filled by buildChunkSnap and fillTargetSignals.
	 */
	private static class Candidate {
		final LivingEntity entity;
		final double threat;
		final double combatPoints;
		final int buffScore;

		double speedAttrScore = 0.0;
		double dpsScore = 0.0;
		double tankScore = 0.0;

		double swarmLocalScore = 0.0;
		double displacement5s = 0.0;
		double escapeScore = 0.0;
		double entrenchScore = 0.0;
		float terrainBlockScore = 0.0f;
		float coverScore = 0.0f;
		/**
		 * 9999 with LOS true is the no-dull-seen default, the same values computeNearestDull
		 * returns.
		 */
		double nearestDullDist = 9999.0;
		boolean hasLOSNearestDull = true;
		boolean airborne = false;
		boolean inObservedChunk = false;
		boolean inDulledChunk = false;
		float buffRelianceScore = 0.0f;

		Candidate(LivingEntity e, double threat, double combatPoints, int buffScore) {
			this.entity = e;
			this.threat = threat;
			this.combatPoints = combatPoints;
			this.buffScore = buffScore;
		}
	}

	/**
	 * Distance to the nearest sampled dull and whether the target can see it.
	 */
	private static class NearestDull {
		final double dist;
		final boolean hasLOS;

		NearestDull(double d, boolean los) {
			this.dist = d;
			this.hasLOS = los;
		}
	}

	/**
	 * Per-chunk, per-pulse aggregate from buildChunkSnap: counts and totals for dull and enemies
	 * in the chunk, bounded samples, dull class counts, player aggro and up to ten candidates. It
	 * is rebuilt every pulse and never stored.
	 */
	private static class ChunkSnap {
		final ChunkPos chunkPos;

		int enemyCount = 0;
		int dullCount = 0;
		int commanderCount = 0;
		int entryEvents = 0;
		int playerCount = 0;
		/**
		 * observedEnemyCount spans the whole observed box; enemyCount, playerCount and the threat
		 * totals cover only the chunk itself.
		 */
		int observedEnemyCount = 0;

		double totalEnemyThreat = 0.0;
		double totalNonPlayerThreat = 0.0;
		double maxNonPlayerThreat = 0.0;
		double totalEnemyThreatPoints = 0.0;
		double totalNonPlayerThreatPoints = 0.0;
		double maxNonPlayerThreatPoints = 0.0;
		double totalDullThreatPoints = 0.0;
		int enemyFodderCount = 0;
		int airborneEnemyCount = 0;
		int healerLikeEnemyCount = 0;
		double enemyHealingPressure = 0.0;
		int dullDebuffedCount = 0;
		double dullDebuffPressure = 0.0;

		final Map<UUID, Integer> playerAggroCounts = new HashMap<>();

		/**
		 * Filled only when the destroyer type resolved, with at most three sampled destroyers.
		 */
		boolean hasDestroyer = false;
		final List<LivingEntity> destroyerSample = new ArrayList<>();

		final List<LivingEntity> enemySample = new ArrayList<>(64);
		final List<LivingEntity> dullSample = new ArrayList<>(32);
		final List<Candidate> candidates = new ArrayList<>(MAX_CANDIDATES);

		// dull ecosystem counts
		final Map<String, Integer> dullAttackCounts = new HashMap<>();
		final Map<String, Integer> dullUtilCounts = new HashMap<>();

		ChunkSnap(ChunkPos cp) {
			this.chunkPos = cp;
		}

		void addDullAttack(String a) {
			dullAttackCounts.put(a, dullAttackCounts.getOrDefault(a, 0) + 1);
		}

		void addDullUtil(String u) {
			dullUtilCounts.put(u, dullUtilCounts.getOrDefault(u, 0) + 1);
		}

		int dullAttackCount(String a) {
			return dullAttackCounts.getOrDefault(a, 0);
		}

		int dullUtilCount(String u) {
			return dullUtilCounts.getOrDefault(u, 0);
		}

		/**
		 * True when any living sampled destroyer is within radius of the target, by squared
		 * distance; false when none was seen.
		 */
		boolean isDestroyerDominating(LivingEntity target, int radius) {
			if (!hasDestroyer)
				return false;
			double r2 = (double) radius * radius;
			for (LivingEntity d : destroyerSample) {
				if (d == null || !d.m_6084_())
					continue;
				if (d.m_20280_(target) <= r2)
					return true;
			}
			return false;
		}

		/**
		 * Player threat counts in the overall totals but never in the non-player totals or maxima.
		 */
		void addEnemyThreat(LivingEntity e, double threat, double threatPoints) {
			totalEnemyThreat += threat;
			totalEnemyThreatPoints += threatPoints;
			if (!(e instanceof Player)) {
				totalNonPlayerThreat += threat;
				totalNonPlayerThreatPoints += threatPoints;
				if (threat > maxNonPlayerThreat)
					maxNonPlayerThreat = threat;
				if (threatPoints > maxNonPlayerThreatPoints)
					maxNonPlayerThreatPoints = threatPoints;
			}
		}

		void incPlayerAggro(UUID playerId) {
			playerAggroCounts.put(playerId, playerAggroCounts.getOrDefault(playerId, 0) + 1);
		}

		int getPlayerAggro(UUID playerId) {
			return playerAggroCounts.getOrDefault(playerId, 0);
		}

		/**
		 * Re-sorts by threat after every insert, highest first, and drops the last entry past
		 * MAX_CANDIDATES, so index 0 always holds the top threat.
		 */
		void addCandidate(Candidate c) {
			candidates.add(c);
			candidates.sort(Comparator.comparingDouble((Candidate x) -> x.threat).reversed());
			if (candidates.size() > MAX_CANDIDATES)
				candidates.remove(candidates.size() - 1);
		}

		int countNonFodderCandidates() {
			int n = 0;
			for (Candidate c : candidates) {
				if (c.entity instanceof Player)
					continue;
				if (c.threat >= ENEMY_FODDER_THREAT_CUTOFF)
					n++;
			}
			return n;
		}

		/**
		 * Starts from the top-threat candidate. With players in the chunk, the first valid player
		 * in threat order with fewer than 3 dull on it wins if 1.2 × its threat reaches 1.05 × the
		 * top threat, i.e. within 87.5%. Failing that, a top player that is invalid or
		 * over-aggroed gives way to the highest-threat non-player, if any.
		 */
		Candidate pickBestCandidatePreferPlayer() {
			if (candidates.isEmpty())
				return null;

			Candidate best = candidates.get(0);
			if (playerCount <= 0)
				return best;

			for (Candidate c : candidates) {
				if (c.entity instanceof Player p) {
					if (!DullingSpawnBrain.isValidCombatPlayer(p))
						continue;
					if (getPlayerAggro(p.m_20148_()) >= 3)
						continue;
					double cScore = c.threat * 1.20;
					double bestScore = best.threat;
					if (cScore >= bestScore * 1.05)
						return c;
				}
			}

			// If the top player is invalid or already draws too much dull aggro, prefer a
			// non-player target.
			if (best.entity instanceof Player bp) {
				if (!DullingSpawnBrain.isValidCombatPlayer(bp) || getPlayerAggro(bp.m_20148_()) >= 3) {
					for (Candidate c : candidates) {
						if (!(c.entity instanceof Player))
							return c;
					}
				}
			}

			return best;
		}
	}

	/**
	 * Rolling memory of one non-dull entity: last sighting, last owned dulled chunk, motion
	 * anchor, LOS breaks, decaying damage and healing, and the previous nearest-dull distance.
	 */
	private static class EntityTrack {
		long lastSeenTick = 0L;
		boolean lastInDull = false;
		ResourceLocation lastOwnedDimId = null;
		/**
		 * Long.MIN_VALUE means no owned chunk yet; hasRecentOwnedChunk checks for it.
		 */
		long lastOwnedChunkLong = Long.MIN_VALUE;
		long lastOwnedSeenTick = 0L;

		// motion
		double lastX = Double.NaN, lastY = Double.NaN, lastZ = Double.NaN;

		// displacement tracking: anchor position refreshed every 150 ticks
		double pos5sX = Double.NaN, pos5sY = Double.NaN, pos5sZ = Double.NaN;
		/**
		 * 0 means no anchor yet; the first update sets one.
		 */
		long lastAnchorTick = 0L;

		// LOS breaks
		boolean hadLOSNearestDull = true;
		float losBreaksRecent = 0.0f;

		// aggression proxies
		float damageDealtRecent = 0.0f;
		float damageTakenRecent = 0.0f;

		// healing recent (delta health positive over time)
		float lastHealth = -1.0f;
		float healingRecent = 0.0f;

		// escape hint: previous nearestDull dist
		double prevNearestDullDist = -1.0;

		/**
		 * Runs once per snapshot that sees the entity, so an entity visible from several active
		 * chunks is updated and decayed once per chunk per pulse. Every 150 ticks the anchor takes
		 * the previous position. Each call decays LOS breaks by 18% and damage and healing by 30%,
		 * and adds any health gain above 0.05.
		 */
		void updateMotionAndHealing(LivingEntity e, long nowTick) {
			// init positions
			if (Double.isNaN(lastX)) {
				lastX = e.m_20185_();
				lastY = e.m_20186_();
				lastZ = e.m_20189_();
			}

			// rolling anchor (bucket)
			if (lastAnchorTick == 0L) {
				// The anchor copies the previous position before it is overwritten below.
				lastAnchorTick = nowTick;
				pos5sX = lastX;
				pos5sY = lastY;
				pos5sZ = lastZ;
			} else if (nowTick - lastAnchorTick >= 150L) {
				lastAnchorTick = nowTick;
				pos5sX = lastX;
				pos5sY = lastY;
				pos5sZ = lastZ;
			}

			lastX = e.m_20185_();
			lastY = e.m_20186_();
			lastZ = e.m_20189_();

			// decay
			losBreaksRecent *= 0.82f;
			damageDealtRecent *= 0.70f;
			damageTakenRecent *= 0.70f;
			healingRecent *= 0.70f;

			// heal delta
			float hp = e.m_21223_();
			// -1 means no reading yet; the first reading only primes it, so healing starts
			// counting from the second update.
			if (lastHealth < 0f) {
				lastHealth = hp;
			} else {
				float delta = hp - lastHealth;
				if (delta > 0.05f)
					healingRecent += delta;
				lastHealth = hp;
			}
		}

		/**
		 * A NaN anchor means the track was never updated, reported as 0 movement; the period
		 * argument does not change the result.
		 */
		double getDisplacement5s(LivingEntity e, int anchorPeriodTicks) {
			if (Double.isNaN(pos5sX))
				return 0.0;
			double dx = e.m_20185_() - pos5sX;
			double dy = e.m_20186_() - pos5sY;
			double dz = e.m_20189_() - pos5sZ;
			return Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
	}

	/**
	 * Streak of waves scheduled against one player; recordPlayerWaveScheduled is the only place it
	 * grows.
	 */
	private static class PlayerWavePressure {
		int successfulWaveStreak = 0;
		long lastWaveTick = 0L;
		long lastSeenTick = 0L;
	}

	/**
	 * Scheduling memory for one dulled chunk, shared by the pulse and the event handlers through
	 * getOrCreateChunkState and kept until CHUNK_TTL_TICKS of inactivity.
	 */
	private static class ChunkState {
		int reserve = 0;
		int cooldownTicks = 0;
		float pressure = 0.0f;
		float persecutedHeat = 0.0f;
		long lastActiveTick = 0L;
		/**
		 * Units and points from recent waves, cleared together when pendingSpawnExpireTick passes.
		 */
		int pendingSpawnUnits = 0;
		long pendingSpawnExpireTick = 0L;

		/**
		 * Heat per template and per class name; it grows with each scheduled wave and damps repeat
		 * choices.
		 */
		final EnumMap<Template, Float> templateHeat = new EnumMap<>(Template.class);
		final Map<String, Float> attackHeat = new HashMap<>();
		final Map<String, Float> utilHeat = new HashMap<>();

		Template lastTemplate = null;
		long lastTemplateTick = 0L;

		UUID lastTargetUUID = null;
		double lastTargetThreat = 0.0;
		double pendingSpawnThreatPoints = 0.0;

		float lastOutcome = 0.0f;

		/**
		 * Runs once per processed pulse. Persecuted heat keeps 75%, template heat keeps 85% and
		 * snaps to 0 below 0.02, and class heat keeps 86% with entries below 0.02 removed.
		 */
		void decayHeats() {
			persecutedHeat *= 0.75f;
			for (Template t : Template.values()) {
				float h = templateHeat.getOrDefault(t, 0.0f);
				h *= 0.85f;
				if (h < 0.02f)
					h = 0.0f;
				templateHeat.put(t, h);
			}
			decayHeatMap(attackHeat, 0.86f);
			decayHeatMap(utilHeat, 0.86f);
		}

		/**
		 * Keys are removed after the walk so the map is not changed structurally while iterated.
		 */
		private void decayHeatMap(Map<String, Float> map, float mul) {
			List<String> rm = new ArrayList<>();
			for (Map.Entry<String, Float> e : map.entrySet()) {
				float v = e.getValue() * mul;
				if (v < 0.02f)
					rm.add(e.getKey());
				else
					e.setValue(v);
			}
			for (String k : rm)
				map.remove(k);
		}

		/**
		 * Adds 1 heat to the template and to each unit's attack and util class, so a wave of three
		 * fodder adds 3 to fodder heat.
		 */
		void onEventScheduled(Template t, List<EntityType<? extends Mob>> spawnedTypes) {
			templateHeat.put(t, templateHeat.getOrDefault(t, 0.0f) + 1.0f);
			for (EntityType<? extends Mob> et : spawnedTypes) {
				ClassInfo ci = getClassInfo(et);
				if (ci.attackClass != null)
					attackHeat.put(ci.attackClass, attackHeat.getOrDefault(ci.attackClass, 0.0f) + 1.0f);
				if (ci.utilClass != null)
					utilHeat.put(ci.utilClass, utilHeat.getOrDefault(ci.utilClass, 0.0f) + 1.0f);
			}
		}

		/**
		 * Heat 2 on a class multiplies pick weight by 1 / 1.5 ≈ 0.67; types without that class are
		 * not penalised.
		 */
		double attackHeatPenaltyForType(EntityType<?> t) {
			String a = getClassInfo(t).attackClass;
			if (a == null)
				return 1.0;
			float h = attackHeat.getOrDefault(a, 0.0f);
			return 1.0 / (1.0 + (h * 0.25));
		}

		double utilHeatPenaltyForType(EntityType<?> t) {
			String u = getClassInfo(t).utilClass;
			if (u == null)
				return 1.0;
			float h = utilHeat.getOrDefault(u, 0.0f);
			return 1.0 / (1.0 + (h * 0.25));
		}

		/**
		 * Expiry clears units, points and the expiry tick together.
		 */
		void tickPending(long nowTick) {
			if (pendingSpawnUnits > 0 && nowTick >= pendingSpawnExpireTick) {
				pendingSpawnUnits = 0;
				pendingSpawnThreatPoints = 0.0;
				pendingSpawnExpireTick = 0L;
			}
		}

		/**
		 * Later waves add to the counts and push expiry to the later of the old tick and now + 80,
		 * so all pending units clear at once.
		 */
		void registerPendingSpawn(int count, double threatPoints, long nowTick) {
			if (count <= 0)
				return;
			pendingSpawnUnits += count;
			pendingSpawnThreatPoints += Math.max(0.0, threatPoints);
			pendingSpawnExpireTick = Math.max(pendingSpawnExpireTick, nowTick + PENDING_EVENT_MEMORY_TICKS);
		}
	}
}
