/*
 * Keeps per-level bookkeeping that ties follower mobs to an anchor, which is either a tier-tagged,
 * non-stationary leader or a defense objective, and groups dancing KaiserEntity instances into
 * shared sessions. All state sits in a static map keyed by level and is rebuilt lazily: public
 * queries call refreshIfNeeded or refreshKaiserDanceSessionsIfNeeded, which rescan the level at
 * most once per 40 or 10 ticks and prune entries whose entities are gone. The chooser methods pick
 * the candidate with the fewest registered followers and break ties by distance. Registering in
 * one system removes the follower from the other, so a follower has either a leader or a dance
 * session. Dance followers also claim exclusive turn targets through paired forward and reverse
 * maps.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.entity.InjectorEntity;
import net.mcreator.thedulling.entity.KaiserEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DullingLeaderFollowerManager {
	/**
	 * An entity type in any of the three tier tags counts as a leader in hasLeaderTag.
	 */
	private static final TagKey<EntityType<?>> TIER_FOUR_TAG = TagKey.m_203882_(
			Registries.f_256939_,
			new ResourceLocation("thedulling", "tier_four")
	);

	private static final TagKey<EntityType<?>> TIER_THREE_TAG = TagKey.m_203882_(
			Registries.f_256939_,
			new ResourceLocation("thedulling", "tier_three")
	);

	private static final TagKey<EntityType<?>> TIER_TWO_TAG = TagKey.m_203882_(
			Registries.f_256939_,
			new ResourceLocation("thedulling", "tier_two")
	);

	/**
	 * This tag comes from the separate "dullingcap" namespace, and any match disqualifies an
	 * entity from leadership even if it has a tier tag.
	 */
	private static final TagKey<EntityType<?>> STATIONARY_TAG = TagKey.m_203882_(
			Registries.f_256939_,
			new ResourceLocation("dullingcap", "stationary")
	);


	private static final TagKey<EntityType<?>> DEFENSE_OBJECTIVE_TAG = TagKey.m_203882_(
			Registries.f_256939_,
			new ResourceLocation("thedulling", "defense_objective")
	);

	/**
	 * These registry ids count as inherent defense objectives even when the type is not in
	 * DEFENSE_OBJECTIVE_TAG.
	 */
	private static final ResourceLocation PROPHET_ID = new ResourceLocation("thedulling", "prophet");
	private static final ResourceLocation STAIN_ID = new ResourceLocation("thedulling", "stain");
	private static final ResourceLocation PROBE_ID = new ResourceLocation("thedulling", "probe");

	/**
	 * Minimum gap between full leader rescans, measured in the tick values read as now in
	 * refreshIfNeeded.
	 */
	private static final int REFRESH_INTERVAL_TICKS = 40;
	/**
	 * Minimum gap between dance-session rebuilds. Between rebuilds only the cleanup pass runs.
	 */
	private static final int DANCE_REFRESH_INTERVAL_TICKS = 10;
	/**
	 * A target released with markTargetInaccessible is skipped by claimKaiserDanceTurnTarget for
	 * this many ticks.
	 */
	private static final int INACCESSIBLE_DANCE_TARGET_RETRY_TICKS = 80;
	/**
	 * Dancing kaisers whose boxes come within this range of each other are linked, and links chain
	 * transitively into one session.
	 */
	private static final double KAISER_DANCE_LINK_RADIUS = 16.0D;
	/**
	 * Added to every session's enclosing radius after the widest member is measured.
	 */
	private static final double KAISER_DANCE_BASE_PADDING = 3.0D;

	/**
	 * Holds one state per level key. Entries are created on first access and are replaced
	 * wholesale when the tick value goes backwards.
	 */
	private static final Map<ResourceKey<Level>, LevelState> STATES = new HashMap<>();

	/**
	 * Invariant: followersByLeader is the inverse index of leaderByFollower, and
	 * followersByDanceSession is the inverse of danceSessionByFollower. Cleanup rebuilds both
	 * inverses from the forward maps, so the forward maps are the source of truth.
	 */
	private static class LevelState {
		/**
		 * Long.MIN_VALUE marks "never refreshed", which forces the first call to do a full rescan.
		 */
		long lastRefreshTick = Long.MIN_VALUE;
		long lastDanceRefreshTick = Long.MIN_VALUE;

		/**
		 * Holds a snapshot from the last full rescan, plus any leader added by registerFollower
		 * since then.
		 */
		final Set<UUID> viableLeaders = new HashSet<>();
		final Map<UUID, UUID> leaderByFollower = new HashMap<>();
		final Map<UUID, Set<UUID>> followersByLeader = new HashMap<>();

		/**
		 * Keyed by sessionId, which is the smallest UUID among the session's kaisers. Cleared and
		 * refilled on every dance rebuild.
		 */
		final Map<UUID, KaiserDanceSession> kaiserDanceSessions = new HashMap<>();
		final Map<UUID, UUID> danceSessionByFollower = new HashMap<>();
		final Map<UUID, Set<UUID>> followersByDanceSession = new HashMap<>();
		/**
		 * danceAttackerByTarget and danceTargetByAttacker form a one-to-one target/attacker
		 * pairing. The reverse map is pruned to mirror the forward one.
		 */
		final Map<UUID, UUID> danceAttackerByTarget = new HashMap<>();
		final Map<UUID, UUID> danceTargetByAttacker = new HashMap<>();
		/**
		 * Maps a target UUID to the tick value before which it cannot be claimed. Entries are
		 * dropped once that tick passes.
		 */
		final Map<UUID, Long> inaccessibleDanceTargetsUntil = new HashMap<>();
	}

	private static LevelState stateFor(Level level) {
		return STATES.computeIfAbsent(level.m_46472_(), key -> new LevelState());
	}

	/**
	 * Checks entity type tags first, then falls back to the entity's own string tag set from
	 * m_19880_. A null entity or type yields false.
	 */
	public static boolean hasLeaderTag(Entity entity) {
		if (entity == null || entity.m_6095_() == null) {
			return false;
		}

		if (
				entity.m_6095_().m_204039_(TIER_FOUR_TAG)
						|| entity.m_6095_().m_204039_(TIER_THREE_TAG)
						|| entity.m_6095_().m_204039_(TIER_TWO_TAG)
		) {
			return true;
		}

		return entity.m_19880_().contains("thedulling:tier_four")
				|| entity.m_19880_().contains("thedulling:tier_three")
				|| entity.m_19880_().contains("thedulling:tier_two");
	}

	public static boolean hasStationaryTag(Entity entity) {
		if (entity == null || entity.m_6095_() == null) {
			return false;
		}

		if (entity.m_6095_().m_204039_(STATIONARY_TAG)) {
			return true;
		}

		return entity.m_19880_().contains("dullingcap:stationary");
	}

	/**
	 * Requires a LivingEntity that passes m_6084_, carries a tier tag and lacks the stationary
	 * tag. Non-living entities never qualify.
	 */
	public static boolean isViableLeader(Entity entity) {
		return entity instanceof LivingEntity living
				&& living.m_6084_()
				&& hasLeaderTag(entity)
				&& !hasStationaryTag(entity);
	}

	/**
	 * Inherent defense objectives: entity types in the defense objective tag, prophets, stains and probes,
	 * or entities carrying the defense objective entity tag.
	 */
	public static boolean hasInherentDefenseObjectiveType(Entity entity) {
		if (entity == null || entity.m_6095_() == null) {
			return false;
		}

		if (entity.m_6095_().m_204039_(DEFENSE_OBJECTIVE_TAG)) {
			return true;
		}

		// Looks up the type's registry id so it can be compared with the three fixed ids below.
		// The string tag set is checked last.
		ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
		return PROPHET_ID.equals(id)
				|| STAIN_ID.equals(id)
				|| PROBE_ID.equals(id)
				|| entity.m_19880_().contains("thedulling:defense_objective");
	}

	/**
	 * Adds the m_6084_ and m_213877_ liveness checks on top of the type test, so a dead prophet is
	 * no longer an objective.
	 */
	public static boolean isInherentDefenseObjective(Entity entity) {
		return entity instanceof LivingEntity living
				&& living.m_6084_()
				&& !living.m_213877_()
				&& hasInherentDefenseObjectiveType(entity);
	}

	/**
	 * Inherent defense objectives plus injectors that are currently processing genetics.
	 */
	public static boolean isDefenseObjective(Entity entity) {
		return isInherentDefenseObjective(entity) || isProcessingInjector(entity);
	}

	/**
	 * Forces a refresh first, so the count reflects at most a 40-tick-old rescan plus any leaders
	 * added at registration since then.
	 */
	public static int getViableLeaderCount(ServerLevel level) {
		refreshIfNeeded(level);
		return stateFor(level).viableLeaders.size();
	}

	/**
	 * Returns 0 both for null input and for a leader with no entry in followersByLeader.
	 */
	public static int getFollowerCount(ServerLevel level, Entity leader) {
		if (level == null || leader == null) {
			return 0;
		}

		refreshIfNeeded(level);

		Set<UUID> followers = stateFor(level).followersByLeader.get(leader.m_20148_());
		return followers == null ? 0 : followers.size();
	}

	/**
	 * Reads the map without refreshing, so a mapping can outlive its leader until the next cleanup
	 * runs.
	 */
	public static UUID getRegisteredLeaderUUID(Mob follower) {
		if (follower == null) {
			return null;
		}

		LevelState state = stateFor(follower.m_9236_());
		return state.leaderByFollower.get(follower.m_20148_());
	}

	/**
	 * Returns null when the follower is not in a ServerLevel, has no registration, or m_8791_
	 * cannot resolve the leader UUID.
	 */
	public static Entity getRegisteredLeader(Mob follower) {
		if (!(follower != null && follower.m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}

		UUID leaderId = getRegisteredLeaderUUID(follower);
		return leaderId == null ? null : serverLevel.m_8791_(leaderId);
	}

	public static boolean isFollowerAssignedTo(Mob follower, Entity leader) {
		if (follower == null || leader == null) {
			return false;
		}

		UUID currentLeader = getRegisteredLeaderUUID(follower);
		return currentLeader != null && currentLeader.equals(leader.m_20148_());
	}

	/**
	 * Silently ignores cross-level pairs. The leader is added to viableLeaders only when it passes
	 * isViableLeader, so a defense-objective anchor still gets follower entries but is not counted
	 * as a leader.
	 */
	public static void registerFollower(Mob follower, LivingEntity leader) {
		if (follower == null || leader == null || follower.m_9236_() != leader.m_9236_()) {
			return;
		}

		// Leaves any dance session and releases its turn target first, which keeps the follower
		// out of both systems at once.
		unregisterKaiserDanceFollowerOnly(follower, true);

		LevelState state = stateFor(follower.m_9236_());
		UUID followerId = follower.m_20148_();
		UUID newLeaderId = leader.m_20148_();
		UUID oldLeaderId = state.leaderByFollower.put(followerId, newLeaderId);

		// The follower is only moved when the leader actually changed; re-registering with the
		// same leader just re-adds to an existing set, which has no effect. Empty sets are removed
		// so they do not linger as zero-follower entries.
		if (oldLeaderId != null && !oldLeaderId.equals(newLeaderId)) {
			Set<UUID> oldSet = state.followersByLeader.get(oldLeaderId);
			if (oldSet != null) {
				oldSet.remove(followerId);
				if (oldSet.isEmpty()) {
					state.followersByLeader.remove(oldLeaderId);
				}
			}
		}

		state.followersByLeader.computeIfAbsent(newLeaderId, key -> new HashSet<>()).add(followerId);

		if (isViableLeader(leader)) {
			state.viableLeaders.add(newLeaderId);
		}
	}

	/**
	 * Clears both the normal leader mapping and any dance membership, including a held turn
	 * target.
	 */
	public static void unregisterFollower(Mob follower) {
		if (follower == null) {
			return;
		}

		unregisterNormalFollowerOnly(follower);
		unregisterKaiserDanceFollowerOnly(follower, true);
	}

	/**
	 * Removes the forward entry and the matching reverse-set entry, dropping the set once it is
	 * empty.
	 */
	private static void unregisterNormalFollowerOnly(Mob follower) {
		LevelState state = stateFor(follower.m_9236_());
		UUID followerId = follower.m_20148_();
		UUID oldLeaderId = state.leaderByFollower.remove(followerId);
		if (oldLeaderId != null) {
			Set<UUID> oldSet = state.followersByLeader.get(oldLeaderId);
			if (oldSet != null) {
				oldSet.remove(followerId);
				if (oldSet.isEmpty()) {
					state.followersByLeader.remove(oldLeaderId);
				}
			}
		}
	}

	/**
	 * If now is before lastRefreshTick, the whole level state is discarded, including dance data.
	 * Inside the interval only the dance refresh runs. Example: last refresh at 100, now 130 gives
	 * 30 < 40, so it is skipped; at 140 a full rescan runs.
	 */
	public static void refreshIfNeeded(ServerLevel level) {
		if (level == null) {
			return;
		}

		LevelState state = stateFor(level);
		long now = level.m_46467_();
		if (state.lastRefreshTick != Long.MIN_VALUE && now < state.lastRefreshTick) {
			state = new LevelState();
			STATES.put(level.m_46472_(), state);
		}

		if (state.lastRefreshTick != Long.MIN_VALUE && now - state.lastRefreshTick < REFRESH_INTERVAL_TICKS) {
			refreshKaiserDanceSessionsIfNeeded(level);
			return;
		}

		state.lastRefreshTick = now;
		// Rebuilding from scratch drops leaders that were added at registration but have since
		// stopped qualifying.
		state.viableLeaders.clear();

		for (Entity entity : level.m_8583_()) {
			if (isViableLeader(entity)) {
				state.viableLeaders.add(entity.m_20148_());
			}
		}

		// Cleanup runs after the rescan because it tests anchors against fresh entity state.
		cleanupFollowerData(level, state);
		refreshKaiserDanceSessionsIfNeeded(level);
	}

	/**
	 * Drops pairs whose follower is not a live Mob or whose leader fails isValidFollowAnchor. A
	 * leader UUID that m_8791_ cannot resolve yields null, which fails the instanceof checks and
	 * is removed too.
	 */
	private static void cleanupFollowerData(ServerLevel level, LevelState state) {
		Iterator<Map.Entry<UUID, UUID>> it = state.leaderByFollower.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, UUID> entry = it.next();
			Entity follower = level.m_8791_(entry.getKey());
			Entity leader = level.m_8791_(entry.getValue());

			if (!(follower instanceof Mob) || follower.m_213877_() || !follower.m_6084_()) {
				it.remove();
				continue;
			}

			if (!isValidFollowAnchor(leader)) {
				it.remove();
			}
		}

		// Rebuilds the inverse index from the surviving forward entries, so both maps agree after
		// pruning.
		state.followersByLeader.clear();
		for (Map.Entry<UUID, UUID> entry : state.leaderByFollower.entrySet()) {
			state.followersByLeader.computeIfAbsent(entry.getValue(), key -> new HashSet<>()).add(entry.getKey());
		}
	}

	/**
	 * Picks the least-loaded viable leader within the radius, with ties broken by squared
	 * distance. The radius is clamped to at least 1. Example: leader A has 3 followers including
	 * this one, counted as 2, at squared distance 9; leader B has 2 at 25. They tie at 2, and A
	 * wins because it is nearer.
	 */
	public static LivingEntity chooseLeaderFor(Mob follower, double searchRadius) {
		if (follower == null || !(follower.m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}

		refreshIfNeeded(serverLevel);

		double radius = Math.max(1.0D, searchRadius);
		double radiusSqr = radius * radius;
		// The box only prefilters candidates. The squared-distance check in the predicate trims
		// the box corners to a true sphere.
		AABB searchBox = follower.m_20191_().m_82400_(radius);

		List<LivingEntity> candidates = serverLevel.m_6443_(
				LivingEntity.class,
				searchBox,
				entity -> entity != follower
						&& isViableLeader(entity)
						&& follower.m_20280_(entity) <= radiusSqr
		);

		if (candidates.isEmpty()) {
			return null;
		}

		LivingEntity best = null;
		int bestCount = Integer.MAX_VALUE;
		double bestDistance = Double.MAX_VALUE;

		for (LivingEntity candidate : candidates) {
			int count = getFollowerCount(serverLevel, candidate);
			// Discounting itself stops a follower from leaving its current leader for another one
			// that merely has equal load.
			if (isFollowerAssignedTo(follower, candidate)) {
				count = Math.max(0, count - 1);
			}

			double dist = follower.m_20280_(candidate);
			if (best == null || count < bestCount || (count == bestCount && dist < bestDistance)) {
				best = candidate;
				bestCount = count;
				bestDistance = dist;
			}
		}

		return best;
	}

	/**
	 * Uses the same load-then-distance selection as chooseLeaderFor, but candidates are defense
	 * objectives, including processing injectors.
	 */
	public static LivingEntity chooseDefenseObjectiveToProtect(Mob follower, double searchRadius) {
		if (follower == null || !(follower.m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}

		refreshIfNeeded(serverLevel);

		double radius = Math.max(1.0D, searchRadius);
		double radiusSqr = radius * radius;
		AABB searchBox = follower.m_20191_().m_82400_(radius);

		List<LivingEntity> candidates = serverLevel.m_6443_(
				LivingEntity.class,
				searchBox,
				entity -> entity != follower
						&& isDefenseObjective(entity)
						&& follower.m_20280_(entity) <= radiusSqr
		);

		if (candidates.isEmpty()) {
			return null;
		}

		LivingEntity best = null;
		int bestCount = Integer.MAX_VALUE;
		double bestDistance = Double.MAX_VALUE;

		for (LivingEntity candidate : candidates) {
			int count = getFollowerCount(serverLevel, candidate);
			// Don't count this follower against the objective it is already assigned to.
			if (isFollowerAssignedTo(follower, candidate)) {
				count = Math.max(0, count - 1);
			}

			double dist = follower.m_20280_(candidate);
			if (best == null || count < bestCount || (count == bestCount && dist < bestDistance)) {
				best = candidate;
				bestCount = count;
				bestDistance = dist;
			}
		}

		return best;
	}

	/**
	 * Each stored UUID is resolved and rechecked, because leaders can die between rescans. UUIDs
	 * that do not resolve are skipped.
	 */
	public static List<LivingEntity> getKnownViableLeaders(ServerLevel level) {
		refreshIfNeeded(level);

		List<LivingEntity> leaders = new ArrayList<>();
		LevelState state = stateFor(level);

		for (UUID uuid : state.viableLeaders) {
			Entity entity = level.m_8791_(uuid);
			if (entity instanceof LivingEntity living && isViableLeader(living)) {
				leaders.add(living);
			}
		}

		return leaders;
	}

	/**
	 * Dead or m_213877_ followers are skipped in the result but stay in the maps until the next
	 * cleanup. Returns an empty list for null input or a leader with no followers.
	 */
	public static List<Mob> getRegisteredFollowers(ServerLevel level, LivingEntity leader) {
		List<Mob> followers = new ArrayList<>();
		if (level == null || leader == null) {
			return followers;
		}

		refreshIfNeeded(level);

		LevelState state = stateFor(level);
		Set<UUID> followerIds = state.followersByLeader.get(leader.m_20148_());
		if (followerIds == null || followerIds.isEmpty()) {
			return followers;
		}

		for (UUID followerId : followerIds) {
			Entity entity = level.m_8791_(followerId);
			if (entity instanceof Mob mob && mob.m_6084_() && !mob.m_213877_()) {
				followers.add(mob);
			}
		}

		// Sorting by UUID gives every caller the same order, which makes the index from
		// getRegisteredFollowerIndex a stable slot number.
		followers.sort((a, b) -> a.m_20148_().compareTo(b.m_20148_()));
		return followers;
	}

	/**
	 * Rebuilds the sorted list on each call and scans it linearly. Returns -1 when the follower is
	 * absent or filtered out as dead.
	 */
	public static int getRegisteredFollowerIndex(ServerLevel level, Mob follower, LivingEntity leader) {
		if (level == null || follower == null || leader == null) {
			return -1;
		}

		List<Mob> followers = getRegisteredFollowers(level, leader);
		for (int i = 0; i < followers.size(); i++) {
			if (followers.get(i).m_20148_().equals(follower.m_20148_())) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isValidFollowAnchor(Entity entity) {
		return isViableLeader(entity) || isDefenseObjective(entity);
	}

	public static boolean isProcessingInjector(Entity entity) {
		return entity instanceof InjectorEntity injector
				&& injector.m_6084_()
				&& !injector.m_213877_()
				&& injector.isProcessingGenetics();
	}

	/**
	 * Unlike the other choosers, this does not refresh or weigh follower counts. It simply returns
	 * the nearest processing injector by squared distance, or null.
	 */
	public static LivingEntity chooseProcessingInjectorToProtect(Mob follower, double searchRadius) {
		if (follower == null || !(follower.m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}

		double radius = Math.max(1.0D, searchRadius);
		double radiusSqr = radius * radius;
		List<InjectorEntity> injectors = serverLevel.m_6443_(
				InjectorEntity.class,
				follower.m_20191_().m_82400_(radius),
				injector -> injector != follower
						&& isProcessingInjector(injector)
						&& follower.m_20280_(injector) <= radiusSqr
		);

		return injectors.stream()
				.min((a, b) -> Double.compare(follower.m_20280_(a), follower.m_20280_(b)))
				.orElse(null);
	}

	/**
	 * Restricts the shared target logic to injector anchors and returns null for any other anchor
	 * type.
	 */
	public static LivingEntity getInjectorProtectionTarget(Mob protector, LivingEntity injectorLeader, double searchRadius) {
		if (protector == null || !(injectorLeader instanceof InjectorEntity)) {
			return null;
		}

		return getDefenseObjectiveProtectionTarget(protector, injectorLeader, searchRadius);
	}

	/**
	 * Prefers the injector's remembered protector target when it still passes isValidCopiedTarget.
	 * Otherwise it picks the mob nearest the objective whose m_5448_ is the objective itself.
	 */
	public static LivingEntity getDefenseObjectiveProtectionTarget(Mob protector, LivingEntity defenseObjective, double searchRadius) {
		if (protector == null || defenseObjective == null || !isDefenseObjective(defenseObjective)) {
			return null;
		}

		if (defenseObjective instanceof InjectorEntity injector) {
			LivingEntity remembered = injector.getProcessingProtectorTarget();
			if (isValidCopiedTarget(protector, remembered)) {
				return remembered;
			}
		}

		double radius = Math.max(1.0D, searchRadius);
		double radiusSqr = radius * radius;
		// The search is centred on the objective, not the protector, so threats are measured by
		// how close they are to what is being defended.
		List<LivingEntity> threats = defenseObjective.m_9236_().m_6443_(
				LivingEntity.class,
				defenseObjective.m_20191_().m_82400_(radius),
				entity -> entity != protector
						&& entity != defenseObjective
						&& entity.m_6084_()
						&& defenseObjective.m_20280_(entity) <= radiusSqr
						&& isValidCopiedTarget(protector, entity)
						&& entity instanceof Mob threatMob
						&& threatMob.m_5448_() == defenseObjective
		);

		return threats.stream()
				.min((a, b) -> Double.compare(defenseObjective.m_20280_(a), defenseObjective.m_20280_(b)))
				.orElse(null);
	}

	/**
	 * Rejects in order: missing or non-m_6084_ targets, the follower itself, its own entity type,
	 * players passing m_7500_ or m_5833_, blocked namespaces, and veiled mobs. A target with the
	 * DULL attribute is accepted only when the attribute value is at most 0. For example, 0.5 is
	 * rejected and 0 is accepted. Targets without the attribute pass.
	 */
	public static boolean isValidCopiedTarget(Mob follower, LivingEntity target) {
		if (follower == null || target == null) {
			return false;
		}

		if (!target.m_6084_()) {
			return false;
		}

		if (target == follower) {
			return false;
		}

		if (target.m_6095_() == follower.m_6095_()) {
			return false;
		}

		if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
			return false;
		}

		if (NoTargetNamespaceData.isEntityBlocked(follower.m_9236_(), target)) {
			return false;
		}

		if (target instanceof Mob target_mob && VeilMindControl.isVeiled(target_mob)) {
			return false;
		}

		// Each link is null-guarded so that an absent attribute registry object skips the DULL
		// rule instead of throwing.
		if (target.m_21204_() != null
				&& ThedullingModAttributes.DULL != null
				&& ThedullingModAttributes.DULL.get() != null
				&& target.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) {
			return target.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;
		}

		return true;
	}

	// ---------------------------------------------------------------------
	// Kaiser dance squad support
	// ---------------------------------------------------------------------

	public static final class KaiserDanceSession {
		/**
		 * Snapshot of one connected dancing group. The sessionId is the smallest member UUID, so
		 * the same group keeps its id across rebuilds while that member stays in it.
		 */
		public final UUID sessionId;
		public final Vec3 center;
		public final double enclosingRadius;
		public final int kaiserCount;
		public final List<UUID> kaiserIds;

		/**
		 * Only buildDanceSession constructs sessions. The id list is copied and wrapped
		 * unmodifiable, and kaiserCount is taken from that copy.
		 */
		private KaiserDanceSession(UUID sessionId, Vec3 center, double enclosingRadius, List<UUID> kaiserIds) {
			this.sessionId = sessionId;
			this.center = center;
			this.enclosingRadius = enclosingRadius;
			this.kaiserIds = Collections.unmodifiableList(new ArrayList<>(kaiserIds));
			this.kaiserCount = this.kaiserIds.size();
		}
	}

	/**
	 * Resets the entire level state, including leader data, when the tick value goes backwards.
	 * Between rebuilds it only cleans up. A rebuild flood-fills dancing kaisers into connected
	 * groups. Example: kaisers at x=0, 14 and 28 link pairwise within 16 and form one session,
	 * even though the outer pair is 28 apart.
	 */
	private static void refreshKaiserDanceSessionsIfNeeded(ServerLevel level) {
		if (level == null) {
			return;
		}

		LevelState state = stateFor(level);
		long now = level.m_46467_();
		if (state.lastDanceRefreshTick != Long.MIN_VALUE && now < state.lastDanceRefreshTick) {
			state = new LevelState();
			STATES.put(level.m_46472_(), state);
		}
		if (state.lastDanceRefreshTick != Long.MIN_VALUE
				&& now - state.lastDanceRefreshTick < DANCE_REFRESH_INTERVAL_TICKS) {
			cleanupKaiserDanceData(level, state);
			return;
		}

		state.lastDanceRefreshTick = now;
		// Clearing sessions before regrouping means followers of a session whose id does not
		// reappear are dropped by the cleanup at the end.
		state.kaiserDanceSessions.clear();

		List<KaiserEntity> dancers = new ArrayList<>();
		for (Entity entity : level.m_8583_()) {
			if (entity instanceof KaiserEntity kaiser
					&& kaiser.m_6084_()
					&& !kaiser.m_213877_()
					&& kaiser.isDancing()) {
				dancers.add(kaiser);
			}
		}

		Set<UUID> seen = new HashSet<>();
		for (KaiserEntity start : dancers) {
			// Each start is marked seen before its search, so a kaiser already absorbed into an
			// earlier group never starts a second one.
			if (!seen.add(start.m_20148_())) {
				continue;
			}

			List<KaiserEntity> group = new ArrayList<>();
			ArrayDeque<KaiserEntity> queue = new ArrayDeque<>();
			queue.add(start);

			while (!queue.isEmpty()) {
				KaiserEntity current = queue.removeFirst();
				group.add(current);

				AABB box = current.m_20191_().m_82400_(KAISER_DANCE_LINK_RADIUS);
				// Links are box intersections around the hitbox, not radial distances. The result
				// includes current itself, which is already seen and so is skipped.
				List<KaiserEntity> nearby = level.m_6443_(
						KaiserEntity.class,
						box,
						nearbyKaiser -> nearbyKaiser.m_6084_()
								&& !nearbyKaiser.m_213877_()
								&& nearbyKaiser.isDancing()
				);

				for (KaiserEntity kaiser : nearby) {
					if (seen.add(kaiser.m_20148_())) {
						queue.addLast(kaiser);
					}
				}
			}

			KaiserDanceSession session = buildDanceSession(group);
			if (session != null) {
				state.kaiserDanceSessions.put(session.sessionId, session);
			}
		}

		cleanupKaiserDanceData(level, state);
	}

	/**
	 * The centre is the mean position of the members. The enclosing radius uses only horizontal
	 * x/z distance plus half of each member's m_20205_ value, and then padding is added. Example:
	 * two kaisers at x=0 and x=4 with width 1 give centre 2, then 2 + 0.5 = 2.5, plus 3 = 5.5.
	 */
	private static KaiserDanceSession buildDanceSession(List<KaiserEntity> group) {
		if (group == null || group.isEmpty()) {
			return null;
		}

		double x = 0.0D;
		double y = 0.0D;
		double z = 0.0D;
		List<UUID> ids = new ArrayList<>();
		for (KaiserEntity kaiser : group) {
			x += kaiser.m_20185_();
			y += kaiser.m_20186_();
			z += kaiser.m_20189_();
			ids.add(kaiser.m_20148_());
		}

		// Sorting makes ids.get(0) the smallest UUID, which becomes the session id.
		ids.sort(UUID::compareTo);
		Vec3 center = new Vec3(x / group.size(), y / group.size(), z / group.size());
		double enclosing = 0.0D;
		for (KaiserEntity kaiser : group) {
			double dx = kaiser.m_20185_() - center.f_82479_;
			double dz = kaiser.m_20189_() - center.f_82481_;
			double dist = Math.sqrt(dx * dx + dz * dz);
			enclosing = Math.max(enclosing, dist + kaiser.m_20205_() * 0.5D);
		}
		enclosing += KAISER_DANCE_BASE_PADDING;

		return new KaiserDanceSession(ids.get(0), center, enclosing, ids);
	}

	/**
	 * validSessions is a live key-set view. Follower entries are dropped for dead followers or for
	 * sessions missing from the latest rebuild, then the inverse index is rebuilt from what
	 * remains.
	 */
	private static void cleanupKaiserDanceData(ServerLevel level, LevelState state) {
		Set<UUID> validSessions = state.kaiserDanceSessions.keySet();

		Iterator<Map.Entry<UUID, UUID>> followerIt = state.danceSessionByFollower.entrySet().iterator();
		while (followerIt.hasNext()) {
			Map.Entry<UUID, UUID> entry = followerIt.next();
			Entity follower = level.m_8791_(entry.getKey());
			if (!(follower instanceof Mob) || follower.m_213877_() || !follower.m_6084_() || !validSessions.contains(entry.getValue())) {
				followerIt.remove();
			}
		}

		state.followersByDanceSession.clear();
		for (Map.Entry<UUID, UUID> entry : state.danceSessionByFollower.entrySet()) {
			state.followersByDanceSession.computeIfAbsent(entry.getValue(), key -> new HashSet<>()).add(entry.getKey());
		}

		cleanupKaiserDanceTargetAssignments(level, state);
	}

	/**
	 * A pair survives only if the target is a living entity passing m_6084_, and the attacker is a
	 * live Mob still in a dance session that can still validly target it. Removing a forward entry
	 * also removes its reverse entry.
	 */
	private static void cleanupKaiserDanceTargetAssignments(ServerLevel level, LevelState state) {
		Iterator<Map.Entry<UUID, UUID>> it = state.danceAttackerByTarget.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, UUID> entry = it.next();
			UUID targetId = entry.getKey();
			UUID attackerId = entry.getValue();
			Entity target = level.m_8791_(targetId);
			Entity attacker = level.m_8791_(attackerId);
			boolean valid = target instanceof LivingEntity livingTarget
					&& livingTarget.m_6084_()
					&& attacker instanceof Mob attackerMob
					&& attackerMob.m_6084_()
					&& !attackerMob.m_213877_()
					&& state.danceSessionByFollower.containsKey(attackerId)
					&& isValidCopiedTarget(attackerMob, livingTarget);

			if (!valid) {
				it.remove();
				state.danceTargetByAttacker.remove(attackerId);
			}
		}

		// The second pass drops reverse entries whose target is now mapped to a different attacker
		// or to none, restoring the one-to-one pairing.
		Iterator<Map.Entry<UUID, UUID>> reverseIt = state.danceTargetByAttacker.entrySet().iterator();
		while (reverseIt.hasNext()) {
			Map.Entry<UUID, UUID> entry = reverseIt.next();
			UUID attackerId = entry.getKey();
			UUID targetId = entry.getValue();
			if (!state.danceAttackerByTarget.containsKey(targetId) || !state.danceAttackerByTarget.get(targetId).equals(attackerId)) {
				reverseIt.remove();
			}
		}

		long now = level.m_46467_();
		// An expiry equal to now counts as expired, which matches the strict greater-than test in
		// isDanceTargetTemporarilyInaccessible.
		state.inaccessibleDanceTargetsUntil.entrySet().removeIf(untilEntry -> untilEntry.getValue() <= now);
	}

	/**
	 * Scores each session by the follower's distance to the session edge: dist minus
	 * enclosingRadius, floored at 0. Example: dist 20 with enclosing radius 5.5 scores 14.5, which
	 * is accepted when the radius is at least 14.5. The lowest score wins. Leader data is not
	 * refreshed here.
	 */
	public static KaiserDanceSession chooseKaiserDanceSession(Mob follower, double searchRadius) {
		if (follower == null || !(follower.m_9236_() instanceof ServerLevel level)) {
			return null;
		}

		refreshKaiserDanceSessionsIfNeeded(level);
		double radius = Math.max(1.0D, searchRadius);

		KaiserDanceSession best = null;
		double bestScore = Double.MAX_VALUE;
		for (KaiserDanceSession session : stateFor(level).kaiserDanceSessions.values()) {
			double dist = follower.m_20182_().m_82554_(session.center);
			double score = Math.max(0.0D, dist - session.enclosingRadius);
			if (score <= radius && score < bestScore) {
				best = session;
				bestScore = score;
			}
		}

		return best;
	}

	/**
	 * Returns null once the id is absent from the current rebuild, which isValidKaiserDanceSession
	 * uses as its staleness test.
	 */
	public static KaiserDanceSession getKaiserDanceSession(ServerLevel level, UUID sessionId) {
		if (level == null || sessionId == null) {
			return null;
		}

		refreshKaiserDanceSessionsIfNeeded(level);
		return stateFor(level).kaiserDanceSessions.get(sessionId);
	}

	public static boolean isValidKaiserDanceSession(ServerLevel level, KaiserDanceSession session) {
		return level != null && session != null && getKaiserDanceSession(level, session.sessionId) != null;
	}

	/**
	 * Drops any normal leader first. The session is recorded even if it is stale; the next cleanup
	 * removes the entry if the id is not among the current sessions.
	 */
	public static void registerKaiserDanceFollower(Mob follower, KaiserDanceSession session) {
		if (follower == null || session == null) {
			return;
		}

		unregisterNormalFollowerOnly(follower);

		LevelState state = stateFor(follower.m_9236_());
		UUID followerId = follower.m_20148_();
		UUID newSessionId = session.sessionId;
		UUID oldSessionId = state.danceSessionByFollower.put(followerId, newSessionId);

		if (oldSessionId != null && !oldSessionId.equals(newSessionId)) {
			Set<UUID> oldSet = state.followersByDanceSession.get(oldSessionId);
			if (oldSet != null) {
				oldSet.remove(followerId);
				if (oldSet.isEmpty()) {
					state.followersByDanceSession.remove(oldSessionId);
				}
			}
			// Switching sessions releases the held turn target, because it was claimed around the
			// old session's centre.
			releaseKaiserDanceTurnTarget(follower, null, false);
		}

		state.followersByDanceSession.computeIfAbsent(newSessionId, key -> new HashSet<>()).add(followerId);
	}

	/**
	 * releaseTarget controls whether the follower's claimed turn target is freed along with its
	 * session membership.
	 */
	private static void unregisterKaiserDanceFollowerOnly(Mob follower, boolean releaseTarget) {
		if (follower == null) {
			return;
		}

		LevelState state = stateFor(follower.m_9236_());
		UUID followerId = follower.m_20148_();
		UUID oldSessionId = state.danceSessionByFollower.remove(followerId);
		if (oldSessionId != null) {
			Set<UUID> oldSet = state.followersByDanceSession.get(oldSessionId);
			if (oldSet != null) {
				oldSet.remove(followerId);
				if (oldSet.isEmpty()) {
					state.followersByDanceSession.remove(oldSessionId);
				}
			}
		}

		if (releaseTarget) {
			releaseKaiserDanceTurnTarget(follower, null, false);
		}
	}

	/**
	 * Uses the same UUID-sorted, liveness-filtered listing as getRegisteredFollowers, so the
	 * indices are stable within a session.
	 */
	public static List<Mob> getRegisteredKaiserDanceFollowers(ServerLevel level, KaiserDanceSession session) {
		List<Mob> followers = new ArrayList<>();
		if (level == null || session == null) {
			return followers;
		}

		refreshKaiserDanceSessionsIfNeeded(level);

		LevelState state = stateFor(level);
		Set<UUID> followerIds = state.followersByDanceSession.get(session.sessionId);
		if (followerIds == null || followerIds.isEmpty()) {
			return followers;
		}

		for (UUID followerId : followerIds) {
			Entity entity = level.m_8791_(followerId);
			if (entity instanceof Mob mob && mob.m_6084_() && !mob.m_213877_()) {
				followers.add(mob);
			}
		}

		followers.sort((a, b) -> a.m_20148_().compareTo(b.m_20148_()));
		return followers;
	}

	public static int getRegisteredKaiserDanceFollowerIndex(ServerLevel level, Mob follower, KaiserDanceSession session) {
		if (level == null || follower == null || session == null) {
			return -1;
		}

		List<Mob> followers = getRegisteredKaiserDanceFollowers(level, session);
		for (int i = 0; i < followers.size(); i++) {
			if (followers.get(i).m_20148_().equals(follower.m_20148_())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Keeps the current target if it is still valid, near the session and not marked inaccessible;
	 * otherwise it releases that target and searches again. Candidates are tried nearest to the
	 * session centre first. The first one not held by another live dance follower is claimed in
	 * both maps, and null is returned if none is free.
	 */
	public static LivingEntity claimKaiserDanceTurnTarget(Mob follower, KaiserDanceSession session, double searchRadius) {
		if (follower == null || session == null || !(follower.m_9236_() instanceof ServerLevel level)) {
			return null;
		}

		refreshKaiserDanceSessionsIfNeeded(level);

		LevelState state = stateFor(level);
		// Runs the assignment cleanup explicitly so stale claims are gone before ownership is
		// checked below.
		cleanupKaiserDanceTargetAssignments(level, state);

		UUID followerId = follower.m_20148_();
		UUID currentTargetId = state.danceTargetByAttacker.get(followerId);
		if (currentTargetId != null) {
			Entity current = level.m_8791_(currentTargetId);
			if (current instanceof LivingEntity living
					&& isValidCopiedTarget(follower, living)
					&& isTargetNearDanceSession(living, session, searchRadius)
					&& !isDanceTargetTemporarilyInaccessible(level, living)) {
				return living;
			}
			releaseKaiserDanceTurnTarget(follower, null, false);
		}

		double radius = Math.max(1.0D, searchRadius);
		// The cube's half-size covers the search radius beyond the session edge.
		// isTargetNearDanceSession then trims it to a sphere.
		double boxRadius = radius + session.enclosingRadius;
		AABB searchBox = new AABB(
				session.center.f_82479_ - boxRadius,
				session.center.f_82480_ - boxRadius,
				session.center.f_82481_ - boxRadius,
				session.center.f_82479_ + boxRadius,
				session.center.f_82480_ + boxRadius,
				session.center.f_82481_ + boxRadius
		);

		List<LivingEntity> candidates = level.m_6443_(
				LivingEntity.class,
				searchBox,
				candidate -> candidate != follower
						&& isValidCopiedTarget(follower, candidate)
						&& isTargetNearDanceSession(candidate, session, searchRadius)
						&& !isDanceTargetTemporarilyInaccessible(level, candidate)
		);

		if (candidates.isEmpty()) {
			return null;
		}

		candidates.sort(Comparator.comparingDouble(candidate -> candidate.m_20182_().m_82557_(session.center)));

		for (LivingEntity target : candidates) {
			UUID targetId = target.m_20148_();
			UUID currentAttackerId = state.danceAttackerByTarget.get(targetId);
			// A claim by a dead, m_213877_, or session-less attacker does not block this target
			// and gets overwritten below.
			if (currentAttackerId != null) {
				Entity currentAttacker = level.m_8791_(currentAttackerId);
				if (currentAttacker instanceof Mob attacker
						&& attacker.m_6084_()
						&& !attacker.m_213877_()
						&& state.danceSessionByFollower.containsKey(currentAttackerId)) {
					continue;
				}
			}

			state.danceAttackerByTarget.put(targetId, followerId);
			state.danceTargetByAttacker.put(followerId, targetId);
			return target;
		}

		return null;
	}

	/**
	 * Compares squared distances to avoid a square root. Example: search radius 10 with enclosing
	 * radius 5.5 gives 15.5, so a squared distance up to 240.25 passes.
	 */
	private static boolean isTargetNearDanceSession(LivingEntity target, KaiserDanceSession session, double searchRadius) {
		if (target == null || session == null) {
			return false;
		}

		double allowed = Math.max(1.0D, searchRadius) + session.enclosingRadius;
		return target.m_20182_().m_82557_(session.center) <= allowed * allowed;
	}

	/**
	 * A null level or target counts as inaccessible, so it can never be claimed.
	 */
	private static boolean isDanceTargetTemporarilyInaccessible(ServerLevel level, LivingEntity target) {
		if (level == null || target == null) {
			return true;
		}

		LevelState state = stateFor(level);
		Long until = state.inaccessibleDanceTargetsUntil.get(target.m_20148_());
		return until != null && until > level.m_46467_();
	}

	/**
	 * With a null target, this removes whatever the follower holds. With an explicit target, the
	 * forward entry is cleared only if this follower owns it, and the follower's reverse entry is
	 * left for cleanup to drop once it no longer matches.
	 */
	public static void releaseKaiserDanceTurnTarget(Mob follower, LivingEntity target, boolean markTargetInaccessible) {
		if (follower == null) {
			return;
		}

		LevelState state = stateFor(follower.m_9236_());
		UUID followerId = follower.m_20148_();
		UUID targetId = target == null ? state.danceTargetByAttacker.remove(followerId) : target.m_20148_();
		if (targetId == null) {
			return;
		}

		UUID attackerId = state.danceAttackerByTarget.get(targetId);
		if (followerId.equals(attackerId)) {
			state.danceAttackerByTarget.remove(targetId);
		}

		// The inaccessible mark needs an explicit target and applies even when another follower
		// held it, blocking the target for 80 ticks for every claimant.
		if (target != null && markTargetInaccessible && follower.m_9236_() instanceof ServerLevel level) {
			state.inaccessibleDanceTargetsUntil.put(targetId, level.m_46467_() + INACCESSIBLE_DANCE_TARGET_RETRY_TICKS);
		}
	}
}
