/*
 * Learns which attack templates and which strategic axes work against each kind of target, and
 * feeds that back as score bonuses. Callers build a scenario key and a target-profile key, read
 * getUcbBonus and getAxisBias while planning, then call onBattleScheduled, which stores a baseline
 * headcount of the area around the target. Every 40 server ticks onServerTick re-scans each battle
 * that is due, scores the outcome, and adds the reward to the per-scenario bandit table and the
 * per-profile axis memory. A battle then either starts another round or is dropped. All learned
 * state lives in static HashMaps that are shared by the public calls and the tick handler, and
 * cleanup expires stale profiles, battles and axis tables.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Registering on the Forge event bus is what makes onServerTick run; the class has no other
 * scheduling.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DullingTacticsDirector {
	private DullingTacticsDirector() {
	}

	/**
	 * Living entities whose type carries this tag count as allies in area scans; every other
	 * living entity counts as an enemy, except players that fail isDirectorCombatPlayer.
	 */
	private static final TagKey<EntityType<?>> DULL_ALLY = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	/**
	 * Position in this array is the slot in each BanditTable, so reordering or inserting names
	 * moves every learned trial count onto a different template.
	 */
	private static final String[] TEMPLATE_NAMES = new String[]{"SWARM_CONTROL", "BUNKER_BREAK", "CHASE_NET", "EXECUTE_DUEL", "BUFF_PURGE", "HOLD_GROUND", "PROGENITOR_FARM", "ARTILLERY_LINE", "DISRUPT_CHAOS"};

	/**
	 * Position here is the slot in each AxisMemoryTable; collectAxesForType emits only names from
	 * this list, so axisIndex finds all of them.
	 */
	private static final String[] AXIS_NAMES = new String[]{
			"swarm", "progenitor", "sabotage", "support",
			"anti_air", "artillery", "interceptor",
			"siege", "tank", "anchor",
			"assassin", "controller", "commander"
	};
	/**
	 * Axis memory adapts much faster than the player profile averages, which use EMA_ALPHA of
	 * 0.18.
	 */
	private static final float AXIS_EMA_ALPHA = 0.45f;
	/**
	 * Rewards at or above this lengthen a success streak, rewards at or below the fail threshold
	 * lengthen a fail streak, and rewards between the two shrink both streaks by one.
	 */
	private static final double AXIS_SUCCESS_THRESHOLD = 0.62;
	private static final double AXIS_FAIL_THRESHOLD = 0.38;
	/**
	 * Bounds getAxisBias to [-1.25, 1.25] whatever the streak lengths are.
	 */
	private static final double AXIS_BIAS_CAP = 1.25;
	/**
	 * 36000 ticks, which is 30 minutes at 20 ticks per second.
	 */
	private static final int AXIS_MEMORY_TTL_TICKS = 20 * 60 * 30;

	// Evaluate after 12 seconds.
	private static final int EVAL_DELAY_TICKS = 20 * 12;

	// Battle area radius for counting.
	private static final int BATTLE_RADIUS = 24;
	/**
	 * Half-height of the scan box; around a one-block origin the box is 49 blocks on each side.
	 */
	private static final int BATTLE_Y = 24;

	// Cleanup / learning parameters.
	private static final int BATTLE_MAX_AGE_TICKS = 20 * 60;
	/**
	 * 24000 ticks, which is 20 minutes without an observation.
	 */
	private static final int PROFILE_TTL_TICKS = 20 * 60 * 20;
	private static final int DIRECTOR_PERIOD_TICKS = 40; // check rounds every 2 seconds

	// UCB exploration strength (lower => exploit more).
	private static final double UCB_C = 0.85;

	// Learning influence caps.
	private static final double BONUS_MEAN_W = 0.22;
	/**
	 * Because the mean reward is at most 1, exploitation can add at most 0.22; the exploration
	 * term adds the rest, and the total is capped at BONUS_CAP.
	 */
	private static final double BONUS_EXP_W = 0.16;
	private static final double BONUS_CAP = 0.42;

	// Profile blending.
	private static final double BLEND_ALPHA = 0.35;
	/**
	 * Weight of each new observation in a player's running averages.
	 */
	private static final float EMA_ALPHA = 0.18f;

	// Target search.
	private static final int TARGET_FIND_RADIUS = 128;
	private static final int TARGET_FIND_Y = 96;
	/**
	 * Rounds start at 0 and another round begins only while rounds < 2, so a battle whose target
	 * stays alive is evaluated three times before it is dropped.
	 */
	private static final int MAX_EVAL_ROUNDS = 2;

	/**
	 * Counts END-phase server ticks since the last director pass.
	 */
	private static int directorTimer = 0;

	// ---------------- Battle tracking (for learning) ----------------
	private static final Map<UUID, BattleRecord> battlesByTarget = new HashMap<>();

	// ---------------- Player profile memory + bandit tables ----------------
	private static final Map<UUID, PlayerProfile> profiles = new HashMap<>();
	/**
	 * Created on first lookup and never expired by cleanup, unlike profiles, battles and axis
	 * memory.
	 */
	private static final Map<Integer, BanditTable> banditByScenario = new HashMap<>();
	// Target-profile axis memory: tracks which strategic pressures work for each target profile.
	private static final Map<String, AxisMemoryTable> axisMemoryByProfile = new HashMap<>();

	/**
	 * Packs the target flag into bit 0, the tier band into bits 1-2, and seven three-way bins into
	 * two bits each up to bit 16. Example: a player target, tier 3 (band 1), threat 0.8 (bin 1),
	 * all other scores low: 1 | 1<<1 | 1<<3 = 11.
	 */
	public static int computeScenarioKey(boolean playerTarget, int bossTier, double threatMul, double swarmScore, double entrenchScore, double escapeScore, double buffReliance, double freOutput, double coveredScore) {
		int bThreat = bin3(threatMul, 0.45, 1.05);
		int bSwarm = bin3(swarmScore, 0.35, 0.90);
		int bEntrench = bin3(entrenchScore, 0.45, 1.00);
		int bEscape = bin3(escapeScore, 0.45, 1.00);
		int bBuffs = bin3(buffReliance, 0.25, 0.70);
		int bDps = bin3(freOutput, 0.35, 1.00);
		int bEncl = bin3(coveredScore, 0.20, 0.65);
		int tierBand = bossTier >= 4 ? 2 : bossTier >= 2 ? 1 : 0;

		int key = 0;
		key |= playerTarget ? 1 : 0;
		key |= (tierBand & 0x3) << 1;
		key |= (bThreat & 0x3) << 3;
		key |= (bSwarm & 0x3) << 5;
		key |= (bEntrench & 0x3) << 7;
		key |= (bEscape & 0x3) << 9;
		key |= (bBuffs & 0x3) << 11;
		key |= (bDps & 0x3) << 13;
		key |= (bEncl & 0x3) << 15;
		return key;
	}

	/**
	 * Upper-confidence score for one template in one scenario. Example: 10 trials in total, 4 for
	 * this template with reward sum 2.4, gives mean 0.6 and explore 0.85*sqrt(ln 11 / 5) ≈ 0.589,
	 * so bonus ≈ 0.132 + 0.094 = 0.226. Unknown templates score 0, and a lookup alone creates an
	 * empty table.
	 */
	public static double getUcbBonus(int scenarioKey, String templateName) {
		int idx = templateIndex(templateName);
		if (idx < 0) return 0.0;

		BanditTable table = banditByScenario.computeIfAbsent(scenarioKey, k -> new BanditTable());
		int trials = table.trials[idx];
		double mean = trials > 0 ? (table.rewardSum[idx] / trials) : 0.0;

		int total = table.totalTrials();
		double explore = UCB_C * Math.sqrt(Math.log(total + 1.0) / (trials + 1.0));
		double bonus = (mean * BONUS_MEAN_W) + (explore * BONUS_EXP_W);

		// Untried tactics get a small forced exploration bias.
		if (trials == 0) bonus = Math.max(bonus, 0.18);

		// An untried template can reach 0.18 or more, and no template ever goes above BONUS_CAP.
		return Mth.m_14008_(bonus, 0.0, BONUS_CAP);
	}

	/**
	 * Builds a readable key such as player|tb1|pb0|air0|heal0|ent1|esc0|buf0|swm0. Every player
	 * shares the type part "player", and types missing from the registry share "unknown".
	 */
	public static String computeTargetProfileKey(EntityType<?> targetType, boolean playerTarget, int bossTier, double combatPower, boolean airborneCapable, boolean likelyHealer, boolean entrenched,
											 boolean escapey, boolean buffReliant, boolean swarmOriented) {
		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(targetType);
		String typeKey = playerTarget ? "player" : (id != null ? id.toString() : "unknown");
		int tierBand = bossTier >= 4 ? 2 : bossTier >= 2 ? 1 : 0;
		int powerBand = combatPower >= 80.0 ? 2 : combatPower >= 28.0 ? 1 : 0;
		return typeKey
				+ "|tb" + tierBand
				+ "|pb" + powerBand
				+ "|air" + (airborneCapable ? 1 : 0)
				+ "|heal" + (likelyHealer ? 1 : 0)
				+ "|ent" + (entrenched ? 1 : 0)
				+ "|esc" + (escapey ? 1 : 0)
				+ "|buf" + (buffReliant ? 1 : 0)
				+ "|swm" + (swarmOriented ? 1 : 0);
	}

	/**
	 * Turns an axis's learned record into a signed bias. Example: ema 0.8, success streak 2, two
	 * trials: streakAdj 0.12, confidence min(1, 0.45 + 0.56) = 1, bias = 0.3*2.4 + 0.12 = 0.84. A
	 * single trial gives confidence 0.73, and an unseen axis or profile gives 0.
	 */
	public static double getAxisBias(String targetProfileKey, String axisName) {
		if (targetProfileKey == null || axisName == null) return 0.0;
		int idx = axisIndex(axisName);
		if (idx < 0) return 0.0;
		AxisMemoryTable table = axisMemoryByProfile.get(targetProfileKey);
		if (table == null || table.trials[idx] <= 0) return 0.0;

		double mean = table.emaReward[idx];
		double streakAdj = (table.successStreak[idx] * 0.06) - (table.failStreak[idx] * 0.10);
		double confidence = Math.min(1.0, 0.45 + table.trials[idx] * 0.28);
		double bias = ((mean - 0.5) * 2.4 + streakAdj) * confidence;
		return Mth.m_14008_(bias, -AXIS_BIAS_CAP, AXIS_BIAS_CAP);
	}

	// ---------------- Player profiling (for scoring + battle metrics) ----------------

	private static boolean isDirectorCombatPlayer(Player p) {
		// scanBattleArea skips players that fail these checks, so they count as neither enemy nor
		// ally.
		return p != null && p.m_6084_() && !p.m_5833_() && !p.m_7500_();
	}

	/**
	 * Folds one observation into the player's running averages; samples gates the blend methods
	 * below.
	 */
	public static void observePlayerTarget(ServerLevel level, Player player, long tick, double threatMul, float buffReliance, double escapeScore, double entrenchScore, float coveredScore, float exposureScore) {
		UUID id = player.m_20148_();
		PlayerProfile p = profiles.computeIfAbsent(id, k -> new PlayerProfile());
		p.lastSeenTick = tick;
		p.avgThreat = ema(p.avgThreat, (float) threatMul, EMA_ALPHA);
		p.avgBuffRel = ema(p.avgBuffRel, buffReliance, EMA_ALPHA);
		p.avgEscape = ema(p.avgEscape, (float) escapeScore, EMA_ALPHA);
		p.avgEntrench = ema(p.avgEntrench, (float) entrenchScore, EMA_ALPHA);
		p.avgCover = ema(p.avgCover, coveredScore, EMA_ALPHA);
		p.avgEnclosure = ema(p.avgEnclosure, exposureScore, EMA_ALPHA);
		p.samples++;
	}

	/**
	 * Blending starts only after four observations. Example: current 0.8, average 0.4: 0.8*0.65 +
	 * 0.4*0.35 = 0.66.
	 */
	public static double blendEscape(UUID playerId, double currentEscape) {
		PlayerProfile p = profiles.get(playerId);
		if (p == null || p.samples < 4) return currentEscape;
		return (currentEscape * (1.0 - BLEND_ALPHA)) + (p.avgEscape * BLEND_ALPHA);
	}

	public static double blendEntrench(UUID playerId, double currentEntrench) {
		PlayerProfile p = profiles.get(playerId);
		if (p == null || p.samples < 4) return currentEntrench;
		return (currentEntrench * (1.0 - BLEND_ALPHA)) + (p.avgEntrench * BLEND_ALPHA);
	}

	public static double blendBuffReliance(UUID playerId, double currentBuffReliance) {
		PlayerProfile p = profiles.get(playerId);
		if (p == null || p.samples < 4) return currentBuffReliance;
		return (currentBuffReliance * (1.0 - BLEND_ALPHA)) + (p.avgBuffRel * BLEND_ALPHA);
	}

	// ---------------- Battle scheduling + evaluation ----------------

	public static void onBattleScheduled(ServerLevel level, ResourceLocation dimId, long chunkLong, UUID targetId, String templateName, int scenarioKey, long nowTick, BlockPos origin, float targetHp, double targetMaxHp) {
		// Without a profile key, applyAxisOutcome returns early, so battles started through this
		// overload train only the bandit table.
		onBattleScheduled(level, dimId, chunkLong, targetId, templateName, scenarioKey, nowTick, origin, targetHp, targetMaxHp, null, null);
	}

	/**
	 * Takes the baseline scan now and schedules the first evaluation 240 ticks later; a second
	 * call for the same target replaces its earlier record.
	 */
	public static void onBattleScheduled(ServerLevel level, ResourceLocation dimId, long chunkLong, UUID targetId, String templateName, int scenarioKey, long nowTick, BlockPos origin, float targetHp, double targetMaxHp, String targetProfileKey, Map<String, Integer> usedAxes) {
		BattleCounts base = scanBattleArea(level, origin);

		BattleRecord battle = new BattleRecord();
		battle.dimId = dimId;
		battle.chunkLong = chunkLong;
		battle.targetId = targetId;
		battle.templateName = templateName;
		battle.scenarioKey = scenarioKey;
		battle.targetProfileKey = targetProfileKey;
		battle.startTick = nowTick;
		battle.evalTick = nowTick + EVAL_DELAY_TICKS;
		battle.origin = origin.m_7949_();

		battle.baseEnemyCount = base.enemyCount;
		battle.baseDullCount = base.dullCount;
		battle.baseDullAxisCounts.putAll(base.dullAxisCounts);
		battle.baseHp = targetHp;
		// Flooring at 1 keeps the stored maximum positive.
		battle.baseMaxHp = (float) Math.max(1.0, targetMaxHp);
		battle.minHp = targetHp;
		battle.lastTargetPos = battle.origin;
		battle.rounds = 0;
		battle.spawnCost = 0;
		// Entries are copied into the record's own map, so later changes to the caller's map do
		// not change what is learned.
		if (usedAxes != null && !usedAxes.isEmpty()) battle.usedAxes.putAll(usedAxes);

		battlesByTarget.put(targetId, battle);
	}

	public static void cleanup(long nowTick) {
		// Profiles
		Iterator<Map.Entry<UUID, PlayerProfile>> itProfile = profiles.entrySet().iterator();
		while (itProfile.hasNext()) {
			PlayerProfile p = itProfile.next().getValue();
			// Entries whose tick is still 0 are never expired.
			if (p.lastSeenTick > 0L && p.lastSeenTick < nowTick - PROFILE_TTL_TICKS) itProfile.remove();
		}

		// Battles
		Iterator<Map.Entry<UUID, BattleRecord>> itBattle = battlesByTarget.entrySet().iterator();
		while (itBattle.hasNext()) {
			BattleRecord b = itBattle.next().getValue();
			// startTick is reset each round, so this age limit of 1200 ticks counts from the
			// latest round, not from the first.
			if (b.startTick < nowTick - BATTLE_MAX_AGE_TICKS) itBattle.remove();
		}

		// Axis memory
		Iterator<Map.Entry<String, AxisMemoryTable>> itAxis = axisMemoryByProfile.entrySet().iterator();
		while (itAxis.hasNext()) {
			AxisMemoryTable table = itAxis.next().getValue();
			// Only tables that applyAxisOutcome has touched carry a nonzero tick and can expire.
			if (table.lastTouchedTick > 0L && table.lastTouchedTick < nowTick - AXIS_MEMORY_TTL_TICKS) itAxis.remove();
		}
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Filtering on one phase makes the counter advance once per server tick.
		if (event.phase != TickEvent.Phase.END) return;

		directorTimer++;
		if (directorTimer < DIRECTOR_PERIOD_TICKS) return;
		directorTimer = 0;

		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) return;
		long nowTick = server.m_129921_();
		if (battlesByTarget.isEmpty()) {
			if (nowTick % 600L == 0L) cleanup(nowTick);
			return;
		}

		// Removals wait until the loop ends, because removing from a HashMap while iterating its
		// values view throws ConcurrentModificationException.
		List<UUID> toRemove = new ArrayList<>();

		for (BattleRecord b : battlesByTarget.values()) {
			ServerLevel level = findLevel(server, b.dimId);
			// A battle in a dimension that is no longer loaded cannot be scanned, so it is dropped
			// without a reward.
			if (level == null) {
				toRemove.add(b.targetId);
				continue;
			}

			// Tracking happens on every pass, not only at evaluation, so minHp catches the lowest
			// health seen between evaluations.
			LivingEntity target = findTargetNear(level, b.origin, b.targetId);
			if (target != null && target.m_6084_()) {
				BlockPos tp = target.m_20183_();
				// A squared distance above 64 means the target is more than 8 blocks away; the
				// scan box follows it then.
				if (tp.m_123331_(b.origin) > 64.0) b.origin = tp.m_7949_(); // keep area centered on moving targets
				b.lastTargetPos = tp.m_7949_();
				b.minHp = Math.min(b.minHp, target.m_21223_());
			}

			// Battles that are not due still get their tracking update above.
			if (nowTick < b.evalTick) continue;

			BattleCounts after = scanBattleArea(level, b.origin);
			double reward = scoreBattle(b, after, target);

			// Apply plan-level reward to scenario + axis memory.
			applyReward(b.scenarioKey, b.templateName, reward);
			// The same reward goes to the template's bandit slot and, adjusted per axis, to the
			// axis memory.
			applyAxisOutcome(b, after, reward, nowTick);

			// Another evaluation round while the target is still alive; otherwise the record is dropped.
			if (target != null && target.m_6084_() && b.rounds < MAX_EVAL_ROUNDS) {
				b.rounds++;
				// The current scan becomes the new baseline, so the next round is scored only on
				// what changes after this point.
				b.startTick = nowTick;
				b.evalTick = nowTick + EVAL_DELAY_TICKS;
				b.baseEnemyCount = after.enemyCount;
				b.baseDullCount = after.dullCount;
				b.baseDullAxisCounts.clear();
				b.baseDullAxisCounts.putAll(after.dullAxisCounts);
				b.baseHp = target.m_21223_();
				b.baseMaxHp = (float) Math.max(1.0, target.m_21133_(Attributes.f_22276_));
				b.minHp = b.baseHp;
				continue;
			}

			toRemove.add(b.targetId);
		}

		for (UUID id : toRemove) battlesByTarget.remove(id);

		// This runs only on director passes, so it fires only when such a pass falls on a server
		// tick that is a multiple of 600.
		if (nowTick % 600L == 0L) cleanup(nowTick);
	}

	/**
	 * A dead target scores 1. Example with the target alive: health 20 to a lowest 8 (0.6),
	 * enemies 5 to 3 (0.4), allies 10 to 7 (loss 0.3): 0.372 + 0.072 - 0.105 = 0.339.
	 */
	private static double scoreBattle(BattleRecord b, BattleCounts after, LivingEntity target) {
		if (target != null && !target.m_6084_()) return 1.0;

		boolean targetMissing = target == null;
		double hpFrac = 0.0;
		if (!targetMissing && target != null) {
			hpFrac = Mth.m_14008_((b.baseHp - b.minHp) / Math.max(1.0, b.baseHp), 0.0, 1.0);
		}

		double enemyFrac = 0.0;
		if (b.baseEnemyCount > 0) {
			// If more enemies arrive this goes negative, down to -1, and lowers the reward.
			enemyFrac = (double) (b.baseEnemyCount - after.enemyCount) / Math.max(1, b.baseEnemyCount);
			enemyFrac = Mth.m_14008_(enemyFrac, -1.0, 1.0);
		}

		double dullLoss = 0.0;
		if (b.baseDullCount > 0) {
			int diff = b.baseDullCount - after.dullCount;
			if (diff > 0) {
				dullLoss = (double) diff / Math.max(1, b.baseDullCount);
				dullLoss = Mth.m_14008_(dullLoss, 0.0, 1.0);
			}
		}

		// If the target moved elsewhere or despawned, but the area was cleared, count it as a likely win.
		if (targetMissing) {
			// When the target is not found, a drop of at least two enemies counts as a likely win.
			// With a baseline of 0 or 1 enemies the area must be empty.
			if (after.enemyCount <= Math.max(0, b.baseEnemyCount - 2)) return 0.78;
		}

		double reward = 0.0;
		reward += hpFrac * 0.62;
		reward += enemyFrac * 0.18;
		reward -= dullLoss * 0.35;
		// A missing target has hpFrac 0, so its reward comes only from the headcounts and is
		// scaled down.
		if (targetMissing) reward *= 0.65;

		return Mth.m_14008_(reward, 0.0, 1.0);
	}

	/**
	 * Unknown template names are ignored rather than creating a slot.
	 */
	private static void applyReward(int scenarioKey, String templateName, double reward) {
		int idx = templateIndex(templateName);
		if (idx < 0) return;
		BanditTable t = banditByScenario.computeIfAbsent(scenarioKey, k -> new BanditTable());
		t.trials[idx]++;
		t.rewardSum[idx] += reward;
	}

	private static BattleCounts scanBattleArea(ServerLevel level, BlockPos origin) {
		BattleCounts out = new BattleCounts();
		AABB box = new AABB(origin).m_82377_(BATTLE_RADIUS, BATTLE_Y, BATTLE_RADIUS);
		// Only living entities are counted, so an ally that died since the baseline counts as
		// lost.
		List<LivingEntity> list = level.m_6443_(LivingEntity.class, box, candidate -> candidate != null && candidate.m_6084_());
		for (LivingEntity e : list) {
			if (e instanceof Player p && !isDirectorCombatPlayer(p)) continue;
			if (e.m_6095_().m_204039_(DULL_ALLY)) {
				out.dullCount++;
				// The scan totals per-axis counts for all allied entities in the area, not only
				// those spawned for this battle.
				collectAxesForType(e.m_6095_(), out.dullAxisCounts);
			}
			else out.enemyCount++;
		}
		return out;
	}

	private static LivingEntity findTargetNear(ServerLevel level, BlockPos origin, UUID id) {
		// First searches a box of 128 blocks horizontally and 96 vertically; the player list below
		// finds a player target within 128 blocks even if the box search missed it.
		AABB box = new AABB(origin).m_82377_(TARGET_FIND_RADIUS, TARGET_FIND_Y, TARGET_FIND_RADIUS);
		List<LivingEntity> list = level.m_6443_(LivingEntity.class, box, candidate -> candidate != null);
		for (LivingEntity e : list) {
			if (id.equals(e.m_20148_())) return e;
		}
		for (Player p : level.m_6907_()) {
			if (id.equals(p.m_20148_()) && p.m_20183_().m_123331_(origin) <= 128.0 * 128.0) return p;
		}
		return null;
	}

	private static ServerLevel findLevel(MinecraftServer server, ResourceLocation dimId) {
		// Matches the level whose dimension id equals the stored id; returns null when none does.
		for (ServerLevel lvl : server.m_129785_()) if (lvl.m_46472_().m_135782_().equals(dimId)) return lvl;
		return null;
	}

	/**
	 * Gives each axis used in the battle its own sample: the battle reward minus a penalty for
	 * that axis's allied losses. Example: reward 0.5, 3 used, 4 at baseline, 1 left: loss 0.75,
	 * sample = 0.5 - 0.75*(0.20 + 0.225) ≈ 0.181.
	 */
	private static void applyAxisOutcome(BattleRecord b, BattleCounts after, double reward, long tick) {
		if (b.targetProfileKey == null || b.usedAxes.isEmpty()) return;

		AxisMemoryTable table = axisMemoryByProfile.computeIfAbsent(b.targetProfileKey, k -> new AxisMemoryTable());
		table.lastTouchedTick = tick;

		for (Map.Entry<String, Integer> entry : b.usedAxes.entrySet()) {
			String axis = entry.getKey();
			int idx = axisIndex(axis);
			if (idx < 0) continue;

			int usedCount = Math.max(1, entry.getValue());
			int baseCount = b.baseDullAxisCounts.getOrDefault(axis, 0);
			int afterCount = after.dullAxisCounts.getOrDefault(axis, 0);
			// The larger of the planned count and the baseline scan serves as the expected count,
			// so extra allies already in the area are not read as gains.
			int expectedCount = Math.max(usedCount, baseCount);
			double localLossFrac = expectedCount > 0
					? (double) Math.max(0, expectedCount - afterCount) / (double) expectedCount
					: 0.0;
			localLossFrac = Mth.m_14008_(localLossFrac, 0.0, 1.0);

			// Strong negative learning: if fewer dull of this axis survived, it is likely countered/punished.
			double sampleReward = reward;
			// The penalty grows as the battle goes worse: at reward 0 a full loss subtracts 0.65,
			// at reward 1 only 0.20.
			sampleReward -= localLossFrac * (0.20 + (1.0 - reward) * 0.45);

			// If fight is going badly and this axis vanishes, weaken that axis faster.
			if (reward <= 0.35 && localLossFrac >= 0.50) sampleReward -= 0.12;
			// If this axis appears to be doing work, give mild positive credit.
			if (reward >= 0.70 && localLossFrac <= 0.15) sampleReward += 0.08;
			sampleReward = Mth.m_14008_(sampleReward, 0.0, 1.0);

			updateAxisMemory(table, idx, sampleReward);
		}
	}

	/**
	 * The first trial sets the average directly; later ones move it by 45%, e.g. 0.6 with sample
	 * 0.2 becomes 0.42.
	 */
	private static void updateAxisMemory(AxisMemoryTable table, int idx, double reward) {
		table.trials[idx]++;
		if (table.trials[idx] <= 1) {
			table.emaReward[idx] = (float) reward;
		} else {
			table.emaReward[idx] = table.emaReward[idx] + (float) ((reward - table.emaReward[idx]) * AXIS_EMA_ALPHA);
		}

		if (reward >= AXIS_SUCCESS_THRESHOLD) {
			table.successStreak[idx]++;
			table.failStreak[idx] = 0;
		} else if (reward <= AXIS_FAIL_THRESHOLD) {
			table.failStreak[idx]++;
			table.successStreak[idx] = 0;
		} else {
			table.successStreak[idx] = Math.max(0, table.successStreak[idx] - 1);
			table.failStreak[idx] = Math.max(0, table.failStreak[idx] - 1);
		}
	}

	private static int axisIndex(String axisName) {
		if (axisName == null) return -1;
		for (int i = 0; i < AXIS_NAMES.length; i++) {
			if (axisName.equals(AXIS_NAMES[i])) return i;
		}
		return -1;
	}

	/**
	 * Adds one to the count for this axis, starting from zero.
	 */
	private static void incAxis(Map<String, Integer> out, String axisName) {
		if (axisName == null) return;
		out.put(axisName, out.getOrDefault(axisName, 0) + 1);
	}

	/**
	 * Keeps the axis list duplicate-free, so a type reached through several tags, such as a tank
	 * class that is also stationary, counts once per axis.
	 */
	private static void addAxisOnce(List<String> out, String axisName) {
		if (axisName == null) return;
		if (!out.contains(axisName)) out.add(axisName);
	}

	/**
	 * Maps a type's attack class, utility class and capability tags onto axis names, then counts
	 * each resulting axis once for that entity.
	 */
	private static void collectAxesForType(EntityType<?> type, Map<String, Integer> outCounts) {
		if (type == null || outCounts == null) return;
		List<String> axes = new ArrayList<>(8);
		String atk = DullingSpawnClassTags.getAttackClass(type);
		String util = DullingSpawnClassTags.getUtilClass(type);

		if ("grunt".equals(atk)) addAxisOnce(axes, "swarm");
		if ("bruiser".equals(atk)) addAxisOnce(axes, "tank");
		if ("tank".equals(atk)) {
			addAxisOnce(axes, "tank");
			addAxisOnce(axes, "anchor");
		}
		if ("artillery".equals(atk)) addAxisOnce(axes, "artillery");
		if ("controller".equals(atk)) addAxisOnce(axes, "controller");
		if ("assassin".equals(atk)) addAxisOnce(axes, "assassin");
		if ("passive".equals(atk)) addAxisOnce(axes, "support");

		if ("fodder".equals(util)) addAxisOnce(axes, "swarm");
		if ("support".equals(util)) addAxisOnce(axes, "support");
		if ("sabotage".equals(util)) addAxisOnce(axes, "sabotage");
		if ("interceptor".equals(util)) addAxisOnce(axes, "interceptor");
		if ("siege".equals(util)) addAxisOnce(axes, "siege");
		if ("anchor".equals(util)) addAxisOnce(axes, "anchor");
		if ("progenitor".equals(util)) addAxisOnce(axes, "progenitor");
		if ("commander".equals(util)) addAxisOnce(axes, "commander");

		if (DullingSpawnCapabilityTags.has(type, "anti_air")) addAxisOnce(axes, "anti_air");
		if (DullingSpawnCapabilityTags.has(type, "healer")) addAxisOnce(axes, "support");
		if (DullingSpawnCapabilityTags.has(type, "cleanser")) addAxisOnce(axes, "support");
		if (DullingSpawnCapabilityTags.has(type, "long_range")) addAxisOnce(axes, "artillery");
		if (DullingSpawnCapabilityTags.has(type, "block_breaking")) addAxisOnce(axes, "siege");
		if (DullingSpawnCapabilityTags.has(type, "anti_heal")) addAxisOnce(axes, "sabotage");
		if (DullingSpawnCapabilityTags.has(type, "flying")) addAxisOnce(axes, "interceptor");
		if (DullingSpawnCapabilityTags.has(type, "stationary")) addAxisOnce(axes, "anchor");

		for (String axis : axes) incAxis(outCounts, axis);
	}

	// ---------------- Helpers ----------------

	private static int templateIndex(String name) {
		// Linear search, so the slot depends on the order of TEMPLATE_NAMES.
		if (name == null) return -1;
		for (int i = 0; i < TEMPLATE_NAMES.length; i++) if (name.equals(TEMPLATE_NAMES[i])) return i;
		return -1;
	}

	/**
	 * Returns 0 below t1, 1 below t2, else 2. A NaN input fails both comparisons and falls into
	 * bin 2.
	 */
	private static int bin3(double v, double t1, double t2) {
		if (v < t1) return 0;
		if (v < t2) return 1;
		return 2;
	}

	/**
	 * An average still at zero (or below) jumps straight to the first positive sample. Example: 0
	 * then 0.6 gives 0.6, and a next sample of 0.2 gives 0.528 at alpha 0.18.
	 */
	private static float ema(float cur, float sample, float alpha) {
		if (cur <= 0f && sample > 0f) return sample;
		return cur + (sample - cur) * alpha;
	}

	/**
	 * Running averages for one player, keyed by UUID in profiles; lastSeenTick drives expiry.
	 */
	private static final class PlayerProfile {
		long lastSeenTick = 0L;
		int samples = 0;
		float avgThreat = 0f;
		float avgBuffRel = 0f;
		float avgEscape = 0f;
		float avgEntrench = 0f;
		float avgCover = 0f;
		float avgEnclosure = 0f;
	}

	/**
	 * Per-scenario counts and reward sums, one slot per template name.
	 */
	private static final class BanditTable {
		final int[] trials = new int[TEMPLATE_NAMES.length];
		final double[] rewardSum = new double[TEMPLATE_NAMES.length];

		/**
		 * Sums every template's trials, as the exploration term in getUcbBonus needs.
		 */
		int totalTrials() {
			int t = 0;
			for (int v : trials) t += v;
			return t;
		}
	}

	/**
	 * Per-profile axis statistics, one slot per axis name; lastTouchedTick drives expiry.
	 */
	private static final class AxisMemoryTable {
		long lastTouchedTick = 0L;
		final int[] trials = new int[AXIS_NAMES.length];
		final float[] emaReward = new float[AXIS_NAMES.length];
		final int[] successStreak = new int[AXIS_NAMES.length];
		final int[] failStreak = new int[AXIS_NAMES.length];
	}

	/**
	 * Result of one area scan: enemy and ally headcounts plus allied counts per axis.
	 */
	private static final class BattleCounts {
		int enemyCount = 0;
		int dullCount = 0;
		final Map<String, Integer> dullAxisCounts = new HashMap<>();
	}

	/**
	 * Live state of one tracked battle, keyed in battlesByTarget by target UUID; the base fields
	 * are reset at the start of each round.
	 */
	private static final class BattleRecord {
		ResourceLocation dimId;
		long chunkLong;
		UUID targetId;
		String templateName;
		int scenarioKey;
		String targetProfileKey;
		long startTick;
		long evalTick;
		BlockPos origin;

		int baseEnemyCount;
		int baseDullCount;
		final Map<String, Integer> baseDullAxisCounts = new HashMap<>();
		final Map<String, Integer> usedAxes = new HashMap<>();
		float baseHp;
		float baseMaxHp;
		float minHp;
		BlockPos lastTargetPos;
		int rounds;
		int spawnCost;
	}
}
