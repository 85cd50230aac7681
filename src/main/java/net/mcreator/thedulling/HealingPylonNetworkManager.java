/*
 * Groups the pylon entities of each server level into linked networks and gives each pylon a role.
 * Every pylon's server tick calls serverTickPylon. The first such call in a game tick also moves
 * transported mobs, items and experience orbs, advances storm strikes, and checks one obstructed
 * beam. Each call then rebuilds links, scans the surroundings, and balances or assigns roles when
 * their adaptive intervals have passed. All bookkeeping lives in one LevelState per dimension,
 * keyed by entity UUIDs that are looked up in the level again on each use. Task roles are started
 * by the evaluators and undone by stopTaskAndReturnBase, which puts the pylon back into a random
 * base role.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.entity.DrillerEntity;
import net.mcreator.thedulling.entity.DullchestEntity;
import net.mcreator.thedulling.entity.HealingPylonEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge event bus so that onLivingHurt can cancel damage to living entities
 * while they are being carried along a network path.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HealingPylonNetworkManager {
	/**
	 * The rebuild interval grows by 3 ticks for each active pylon beyond 8, from a floor of 40 up
	 * to a cap of 240. adaptiveNetworkRebuildInterval applies the formula.
	 */
	private static final int NETWORK_REBUILD_BASE_INTERVAL_TICKS = 40;
	private static final int NETWORK_REBUILD_EXTRA_TICKS_PER_PYLON = 3;
	private static final int NETWORK_REBUILD_MAX_INTERVAL_TICKS = 240;

	/**
	 * The local scan interval is 20 ticks plus 1 per active pylon beyond 8, capped at 100.
	 * shouldRunLocalScan spreads the pylons' scans across this interval.
	 */
	private static final int LOCAL_SCAN_BASE_INTERVAL_TICKS = 20;
	private static final int LOCAL_SCAN_EXTRA_TICKS_PER_PYLON = 1;
	private static final int LOCAL_SCAN_MAX_INTERVAL_TICKS = 100;
	/**
	 * Per-tick limits on local scans, chosen by tryConsumeLocalScanBudget from the active pylon
	 * count: up to 12 pylons allows 6 scans, 13 to 28 allows 3, and more allows 2.
	 */
	private static final int MAX_LOCAL_SCANS_PER_TICK_SMALL_NETWORK = 6;
	private static final int MAX_LOCAL_SCANS_PER_TICK_MEDIUM_NETWORK = 3;
	private static final int MAX_LOCAL_SCANS_PER_TICK_LARGE_NETWORK = 2;

	/**
	 * The storage and base-balance passes use the same kind of formula: a base interval plus a
	 * per-pylon increase beyond 8 pylons, up to a cap.
	 */
	private static final int STORAGE_EVALUATION_BASE_INTERVAL_TICKS = 40;
	private static final int STORAGE_EVALUATION_EXTRA_TICKS_PER_PYLON = 2;
	private static final int STORAGE_EVALUATION_MAX_INTERVAL_TICKS = 160;

	private static final int BASE_BALANCE_BASE_INTERVAL_TICKS = 80;
	private static final int BASE_BALANCE_EXTRA_TICKS_PER_PYLON = 3;
	private static final int BASE_BALANCE_MAX_INTERVAL_TICKS = 240;
	/**
	 * Minimum gap between full sweeps of every entity in the level for chests that networks
	 * created. Between sweeps, only chests already in knownCreatedDullchests are checked again.
	 */
	private static final int CREATED_DULLCHEST_FULL_SCAN_INTERVAL_TICKS = 200;
	/**
	 * A transport source looks for new riders once every this many ticks. The countdown is kept in
	 * TransportJob.grabCooldown.
	 */
	private static final int TRANSPORT_GRAB_INTERVAL_TICKS = 10;

	/**
	 * Maximum distance for a nearest-neighbour link, a bridge link, and pairing a deposit with a
	 * chest. Code compares squared distances against its square, 2304.
	 */
	private static final double NETWORK_LINK_RANGE = 48.0D;
	/**
	 * Each pylon beyond the first adds 1.5 blocks to effective radii, up to 12, so the bonus is
	 * full at 9 pylons (8 * 1.5 = 12).
	 */
	private static final double NETWORK_RADIUS_BONUS_PER_EXTRA_PYLON = 1.5D;
	private static final double NETWORK_RADIUS_BONUS_CAP = 12.0D;

	/**
	 * Task lengths in ticks: transport lasts 200, alert and vacuum 160, and transformation 60.
	 */
	private static final int TRANSPORT_TASK_TICKS = 20 * 10;
	private static final int ALERT_TASK_TICKS = 20 * 8;
	private static final int TRANSFORMATION_TASK_TICKS = 60;
	private static final int VACUUM_TASK_TICKS = 20 * 8;
	/**
	 * A pylon can be a transport source only if at least this many idle, transportable allies are
	 * within its pickup radius.
	 */
	private static final int TRANSPORT_MIN_IDLE_ALLIES_AT_SOURCE = 1;
	/**
	 * Cap on entities riding from one source at a time. refreshTransportBeamSlots shows only the
	 * first three of them.
	 */
	private static final int MAX_TRANSPORTING_PER_PYLON = 5;
	private static final int MAX_TRANSPORTING_ITEMS_PER_VACUUM = 8;
	/**
	 * Speeds in blocks per tick along the polyline through the pylon orb positions. A 17-block
	 * path takes 20 ticks at 0.85.
	 */
	private static final double TRANSPORT_SPEED_BLOCKS_PER_TICK = 0.85D;
	private static final double ITEM_TRANSPORT_SPEED_BLOCKS_PER_TICK = 0.95D;
	/**
	 * Pickup radius around a transport source. countIdleTransportAllies uses the literal 36.0,
	 * which is this radius squared.
	 */
	private static final double TRANSPORT_PICKUP_RADIUS = 6.0D;
	/**
	 * Radius for counting allies and enemies, for detecting threats, and for accepting an attacker
	 * in onPylonHurt.
	 */
	private static final double ALERT_ENEMY_SCAN_RADIUS = 9.0D;
	/**
	 * Half-width of the box searched for dull allies already targeting an enemy. No exact distance
	 * check follows, so the area is a cube.
	 */
	private static final double ALLY_TARGET_CHECK_RADIUS = 12.0D;

	/**
	 * Minimum network sizes: driller beam maintenance needs 13 pylons, an enchanted pylon 9, a
	 * storm pylon 21, and chest creation 7.
	 */
	private static final int DRILLER_NETWORK_MIN_SIZE = 13;
	private static final int ENCHANTED_NETWORK_MIN_SIZE = 9;
	private static final int STORM_NETWORK_MIN_SIZE = 21;
	private static final int STORM_TASK_TICKS = 20 * 30;
	/**
	 * After a telegraph, the strike lands 10 ticks later and is followed by a 30-tick cooldown.
	 * When no target is found, tickStormPylon waits 10 ticks instead.
	 */
	private static final int STORM_COOLDOWN_TICKS = 30;
	private static final int STORM_STRIKE_DELAY_TICKS = 10;
	private static final double STORM_TARGET_RADIUS = 14.0D;
	/**
	 * Vacuum limits for orbs, matching the item limits: up to 8 in flight per source, captured
	 * within 1.15 blocks of the source orb position.
	 */
	private static final int MAX_TRANSPORTING_XP_PER_VACUUM = 8;
	private static final double XP_CAPTURE_DISTANCE = 1.15D;
	private static final double XP_TRANSPORT_SPEED_BLOCKS_PER_TICK = 0.95D;
	/**
	 * Beam obstruction checks run at most once per this many ticks, and each run checks a single
	 * beam.
	 */
	private static final int OBSTRUCTION_SCAN_INTERVAL_TICKS = 20;
	private static final int DRILLER_TRANSFORM_TICKS = 60;
	private static final double DRILLER_SEARCH_RADIUS = 48.0D;
	/**
	 * Tag put on marker armor stands. releaseDrillerBeamJob discards an entity only if it carries
	 * this tag.
	 */
	private static final String DRILLER_DUTY_MARKER_TAG = "thedulling:pylon_drill_marker";

	/**
	 * Chest creation starts only in networks of at least this size that have no deposit with free
	 * space.
	 */
	private static final int STORAGE_NETWORK_MIN_SIZE = 7;
	/**
	 * Weight on the squared distance to the nearest existing chest when scoring transformation
	 * candidates. Pylons far from existing chests therefore score higher.
	 */
	private static final double DULLCHEST_SPACING_WEIGHT = 3.0D;
	private static final double ITEM_CAPTURE_DISTANCE = 1.15D;
	/**
	 * How long an alert keeps a pylon reported as underAttack in getNetworkInfo: 160 ticks after
	 * the most recent trigger.
	 */
	private static final int UNDER_ATTACK_MEMORY_TICKS = 20 * 8;
	/**
	 * Boolean key in a chest's persistent data that marks it as network-created. Such chests can
	 * be recognised again after the level state is lost.
	 */
	private static final String CREATED_DULLCHEST_MEMORY_KEY = "DullingNetworkCreatedChest";

	/**
	 * Allies below 60% of maximum health count as needing healing. An ally with 11 of 20 health
	 * (0.55) qualifies; one with 12 of 20 (exactly 0.60) does not.
	 */
	private static final double CRITICAL_HEALING_HEALTH_FRACTION = 0.60D;
	/**
	 * Base roles in the order rebalanceBaseTypeCounts scans them. The strict comparisons there
	 * mean that, on equal counts, the earlier entry wins as both most and least common.
	 */
	private static final PylonType[] BASE_TYPES = {
			PylonType.HEALING,
			PylonType.SPEED,
			PylonType.ARMOR,
			PylonType.STRENGTH
	};

	/**
	 * Entity type tags checked by isDullAlly, and for boss and special exclusions, by
	 * isValidTransportAlly.
	 */
	private static final TagKey<EntityType<?>> DULL_ENTITY_TYPE_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));
	private static final TagKey<EntityType<?>> BOSS_ENTITY_TYPE_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "boss"));
	private static final TagKey<EntityType<?>> SPECIAL_ENTITY_TYPE_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "special"));

	/**
	 * Per-dimension state keyed by the level's resource key. stateFor creates entries lazily and
	 * replaces one when the level's tick value runs backwards.
	 */
	private static final Map<ResourceKey<Level>, LevelState> STATES = new HashMap<>();

	/**
	 * Roles a pylon can hold. baseType marks the four passive roles returned by randomBaseType.
	 * taskType marks roles that serverTickPylon only keeps while the network has more than one
	 * pylon; DEPOSIT is a task type but is handled before that check. r, g and b are float
	 * components in the range 0 to 1.
	 */
	public enum PylonType {
		HEALING(0, true, false, 1.00F, 0.12F, 0.82F),
		SPEED(1, true, false, 0.35F, 0.85F, 1.00F),
		TRANSPORT(2, false, true, 0.72F, 0.18F, 1.00F),
		ALERT(3, false, true, 1.00F, 0.05F, 0.05F),
		TRANSFORMATION(4, false, true, 1.00F, 0.58F, 0.08F),
		VACUUM(5, false, true, 0.72F, 1.00F, 0.10F),
		DEPOSIT(6, false, true, 0.05F, 0.90F, 0.72F),
		ARMOR(7, true, false, 0.42F, 0.52F, 0.66F),
		STRENGTH(8, true, false, 0.70F, 0.02F, 0.02F),
		STORM(9, false, true, 1.00F, 1.00F, 1.00F),
		ENCHANTED(10, false, true, 0.40F, 1.00F, 0.05F);

		public final int id;
		public final boolean baseType;
		public final boolean taskType;
		public final float r;
		public final float g;
		public final float b;

		PylonType(int id, boolean baseType, boolean taskType, float r, float g, float b) {
			this.id = id;
			this.baseType = baseType;
			this.taskType = taskType;
			this.r = r;
			this.g = g;
			this.b = b;
		}

		/**
		 * Linear search over all constants. An unknown id falls back to HEALING rather than
		 * failing, so id 42 yields HEALING.
		 */
		public static PylonType byId(int id) {
			for (PylonType type : values()) {
				if (type.id == id)
					return type;
			}
			return HEALING;
		}
	}

	/**
	 * Read-only snapshot of one network member, built by getNetworkInfo. connectedTo is null for a
	 * pylon without an outgoing link. underAttack compares the stored expiry with the tick of the
	 * call.
	 */
	public static final class PylonNodeInfo {
		public final UUID pylonId;
		public final Vec3 position;
		public final UUID connectedTo;
		public final int networkId;
		public final int networkSize;
		public final PylonType type;
		public final int localAllyCount;
		public final int localEnemyCount;
		public final boolean underAttack;
		public final boolean carried;

		private PylonNodeInfo(UUID pylonId, Vec3 position, UUID connectedTo, int networkId, int networkSize, PylonType type, int localAllyCount, int localEnemyCount, boolean underAttack, boolean carried) {
			this.pylonId = pylonId;
			this.position = position;
			this.connectedTo = connectedTo;
			this.networkId = networkId;
			this.networkSize = networkSize;
			this.type = type;
			this.localAllyCount = localAllyCount;
			this.localEnemyCount = localEnemyCount;
			this.underAttack = underAttack;
			this.carried = carried;
		}
	}

	/**
	 * Per-storm-pylon state. Each tick, tickStormPylon advances either the pending strike or the
	 * cooldown, never both.
	 */
	private static final class StormJob {
		int cooldown = 0;
		StormStrike pendingStrike = null;
	}

	/**
	 * The position is fixed when the telegraph plays, so the strike lands there even if the target
	 * has moved away during the delay.
	 */
	private static final class StormStrike {
		final Vec3 strikePos;
		int ticksRemaining;

		private StormStrike(Vec3 strikePos, int ticksRemaining) {
			this.strikePos = strikePos;
			this.ticksRemaining = ticksRemaining;
		}
	}

	/**
	 * An orb in flight to an enchanted pylon. The flag values are read before beginXpTransport
	 * overrides them, so releaseTransportedXp can restore them. The credited amount is the value
	 * read at capture. progress counts blocks travelled along the path.
	 */
	private static final class XpTransportInstance {
		final UUID xpOrbId;
		final UUID sourcePylonId;
		final UUID enchantedPylonId;
		final List<UUID> path;
		final boolean oldNoGravity;
		final boolean oldNoPhysics;
		final boolean oldInvulnerable;
		final int xpValue;
		double progress = 0.0D;

		private XpTransportInstance(ExperienceOrb orb, UUID sourcePylonId, UUID enchantedPylonId, List<UUID> path) {
			this.xpOrbId = orb.m_20148_();
			this.sourcePylonId = sourcePylonId;
			this.enchantedPylonId = enchantedPylonId;
			this.path = new ArrayList<>(path);
			this.oldNoGravity = orb.m_20068_();
			this.oldNoPhysics = orb.f_19794_;
			this.oldInvulnerable = orb.m_20147_();
			this.xpValue = orb.f_20770_;
		}
	}

	/**
	 * All network bookkeeping for one dimension. The tick fields start at Long.MIN_VALUE, which
	 * callers treat as never run, so the first check fires at once. dullchestByDepositPylon and
	 * depositPylonByDullchest mirror each other and are updated together.
	 */
	private static final class LevelState {
		long lastNetworkRebuildTick = Long.MIN_VALUE;
		/**
		 * Last tick on which the shared per-tick work ran. It also serves stateFor's check for
		 * time going backwards.
		 */
		long lastTransportTick = Long.MIN_VALUE;
		long lastStorageEvaluationTick = Long.MIN_VALUE;
		long lastObstructionScanTick = Long.MIN_VALUE;
		/**
		 * Round-robin index into the sorted beam list. It is wrapped with floorMod on every use
		 * because the list length changes between scans.
		 */
		int obstructionScanCursor = 0;
		long lastBaseBalanceTick = Long.MIN_VALUE;
		long lastKnownDullchestFullScanTick = Long.MIN_VALUE;
		/**
		 * localScansThisTick counts scans granted in the tick held by localScanBudgetTick, and is
		 * reset when that tick changes.
		 */
		long localScanBudgetTick = Long.MIN_VALUE;
		int localScansThisTick = 0;
		/**
		 * Round-robin positions into the sorted network id lists of the storage and base-balance
		 * passes. They are wrapped to 0 when they run past the end.
		 */
		int storageNetworkCursor = 0;
		int baseBalanceNetworkCursor = 0;
		/**
		 * Active pylon count from the last rebuild. It drives every adaptive interval and the
		 * per-pass network and scan budgets.
		 */
		int cachedActivePylonCount = 0;
		final Map<UUID, StormJob> stormJobsByPylon = new HashMap<>();
		final Map<UUID, XpTransportInstance> transportedXp = new HashMap<>();
		final Map<String, DrillerBeamJob> drillerJobsByBeamKey = new HashMap<>();
		final Map<UUID, DrillerSpawnJob> drillerSpawnJobsByPylon = new HashMap<>();
		final Map<UUID, TransformJob> transformJobsByPylon = new HashMap<>();
		final Map<UUID, VacuumJob> vacuumJobsBySourcePylon = new HashMap<>();
		final Map<UUID, UUID> dullchestByDepositPylon = new HashMap<>();
		final Map<UUID, UUID> depositPylonByDullchest = new HashMap<>();
		/**
		 * Chests treated as network-created: those carrying the persistent flag, or those linked
		 * to a deposit pylon.
		 */
		final Set<UUID> knownCreatedDullchests = new HashSet<>();
		final Map<UUID, ItemTransportInstance> transportedItems = new HashMap<>();
		final Set<UUID> activePylons = new HashSet<>();
		/**
		 * Each pylon's chosen outgoing link. buildAdjacency reads the entries as undirected edges,
		 * so one entry joins two pylons.
		 */
		final Map<UUID, UUID> connectedTo = new HashMap<>();
		final Map<UUID, Integer> networkIdByPylon = new HashMap<>();
		final Map<Integer, Set<UUID>> pylonsByNetworkId = new HashMap<>();
		final Map<UUID, Integer> localAllyCounts = new HashMap<>();
		final Map<UUID, Integer> localEnemyCounts = new HashMap<>();
		/**
		 * Tick until which a pylon counts as under attack, written by triggerAlert.
		 */
		final Map<UUID, Long> underAttackUntil = new HashMap<>();
		final Map<UUID, TransportJob> transportJobsBySourcePylon = new HashMap<>();
		final Map<UUID, TransportInstance> transportedEntities = new HashMap<>();
		/**
		 * Reset to 1 before each id assignment, so network ids are only stable between rebuilds.
		 */
		int nextNetworkId = 1;
	}

	/**
	 * One beam checked for obstruction: a pylon link or a deposit-to-chest link. start and end
	 * feed the block ray test, and fromPos and toPos are handed to the driller.
	 */
	private static final class BeamLink {
		final String key;
		final int networkId;
		final HealingPylonEntity sourcePylon;
		final Entity targetEntity;
		final Vec3 start;
		final Vec3 end;
		final BlockPos fromPos;
		final BlockPos toPos;

		private BeamLink(String key, int networkId, HealingPylonEntity sourcePylon, Entity targetEntity, Vec3 start, Vec3 end, BlockPos fromPos, BlockPos toPos) {
			this.key = key;
			this.networkId = networkId;
			this.sourcePylon = sourcePylon;
			this.targetEntity = targetEntity;
			this.start = start;
			this.end = end;
			this.fromPos = fromPos;
			this.toPos = toPos;
		}
	}

	/**
	 * Tracks the driller and marker that serve one obstructed beam key. drillerId stays null while
	 * a transformation pylon is still producing a driller; onPylonCarried and
	 * stopTaskAndReturnBase test that to decide whether the whole job can be dropped.
	 */
	private static final class DrillerBeamJob {
		final String beamKey;
		final BlockPos fromPos;
		final BlockPos toPos;
		UUID drillerId = null;
		UUID markerId = null;

		private DrillerBeamJob(String beamKey, BlockPos fromPos, BlockPos toPos) {
			this.beamKey = beamKey;
			this.fromPos = fromPos.m_7949_();
			this.toPos = toPos.m_7949_();
		}
	}

	/**
	 * Pending conversion of a transformation pylon into a driller for the beam key. ticksRemaining
	 * counts down from 60 in tickDrillerTransformationPylon.
	 */
	private static final class DrillerSpawnJob {
		final String beamKey;
		final BlockPos fromPos;
		final BlockPos toPos;
		int ticksRemaining;

		private DrillerSpawnJob(String beamKey, BlockPos fromPos, BlockPos toPos, int ticksRemaining) {
			this.beamKey = beamKey;
			this.fromPos = fromPos.m_7949_();
			this.toPos = toPos.m_7949_();
			this.ticksRemaining = ticksRemaining;
		}
	}

	/**
	 * Links a transport source to the alert pylon it feeds. grabCooldown starts at 0, so the first
	 * tickTransportSource call takes it to -1 and grabs riders at once.
	 */
	private static final class TransportJob {
		final UUID sourcePylonId;
		final UUID destinationPylonId;
		int grabCooldown = 0;

		private TransportJob(UUID sourcePylonId, UUID destinationPylonId) {
			this.sourcePylonId = sourcePylonId;
			this.destinationPylonId = destinationPylonId;
		}
	}

	/**
	 * A living entity in flight. Its gravity, physics, AI and invulnerability flags are read
	 * before beginTransport changes them, and releaseTransportedEntity restores them.
	 */
	private static final class TransportInstance {
		final UUID entityId;
		final UUID sourcePylonId;
		final UUID destinationPylonId;
		final List<UUID> path;
		final boolean oldNoGravity;
		final boolean oldNoPhysics;
		final boolean oldNoAi;
		final boolean oldInvulnerable;
		double progress = 0.0D;

		private TransportInstance(LivingEntity entity, UUID sourcePylonId, UUID destinationPylonId, List<UUID> path) {
			this.entityId = entity.m_20148_();
			this.sourcePylonId = sourcePylonId;
			this.destinationPylonId = destinationPylonId;
			this.path = new ArrayList<>(path);
			this.oldNoGravity = entity.m_20068_();
			this.oldNoPhysics = entity.f_19794_;
			this.oldNoAi = entity instanceof Mob mob && mob.m_21525_();
			this.oldInvulnerable = entity.m_20147_();
		}
	}

	/**
	 * The countdown lives here. The pylon's own task-tick value only mirrors it, so that value
	 * changing elsewhere does not shorten the job.
	 */
	private static final class TransformJob {
		final UUID transformPylonId;
		final UUID depositPylonId;
		int ticksRemaining;

		private TransformJob(UUID transformPylonId, UUID depositPylonId, int ticksRemaining) {
			this.transformPylonId = transformPylonId;
			this.depositPylonId = depositPylonId;
			this.ticksRemaining = ticksRemaining;
		}
	}

	/**
	 * Either id may be null, but startVacuumTask refuses to start when both would be null.
	 */
	private static final class VacuumJob {
		final UUID sourcePylonId;
		final UUID depositPylonId;
		final UUID enchantedPylonId;

		private VacuumJob(UUID sourcePylonId, UUID depositPylonId, UUID enchantedPylonId) {
			this.sourcePylonId = sourcePylonId;
			this.depositPylonId = depositPylonId;
			this.enchantedPylonId = enchantedPylonId;
		}
	}

	/**
	 * An item entity in flight to a chest, with its pre-capture flags kept for restoring after
	 * release or on a partial insert.
	 */
	private static final class ItemTransportInstance {
		final UUID itemEntityId;
		final UUID sourcePylonId;
		final UUID depositPylonId;
		final UUID dullchestId;
		final List<UUID> path;
		final boolean oldNoGravity;
		final boolean oldNoPhysics;
		final boolean oldInvulnerable;
		double progress = 0.0D;

		private ItemTransportInstance(ItemEntity item, UUID sourcePylonId, UUID depositPylonId, UUID dullchestId, List<UUID> path) {
			this.itemEntityId = item.m_20148_();
			this.sourcePylonId = sourcePylonId;
			this.depositPylonId = depositPylonId;
			this.dullchestId = dullchestId;
			this.path = new ArrayList<>(path);
			this.oldNoGravity = item.m_20068_();
			this.oldNoPhysics = item.f_19794_;
			this.oldInvulnerable = item.m_20147_();
		}
	}

	/**
	 * Static-only holder; the private constructor prevents instances.
	 */
	private HealingPylonNetworkManager() {
	}

	/**
	 * Example: 20 active pylons gives 40 + 12 * 3 = 76 ticks, and 80 pylons gives 40 + 72 * 3 =
	 * 256, capped to 240.
	 */
	private static int adaptiveNetworkRebuildInterval(LevelState state) {
		int count = Math.max(0, state.cachedActivePylonCount);
		return Math.min(NETWORK_REBUILD_MAX_INTERVAL_TICKS, NETWORK_REBUILD_BASE_INTERVAL_TICKS + Math.max(0, count - 8) * NETWORK_REBUILD_EXTRA_TICKS_PER_PYLON);
	}

	/**
	 * Example: 20 active pylons gives 20 + 12 = 32 ticks, and 100 pylons gives 112, capped to 100.
	 */
	private static int adaptiveLocalScanInterval(LevelState state) {
		int count = Math.max(0, state.cachedActivePylonCount);
		return Math.min(LOCAL_SCAN_MAX_INTERVAL_TICKS, LOCAL_SCAN_BASE_INTERVAL_TICKS + Math.max(0, count - 8) * LOCAL_SCAN_EXTRA_TICKS_PER_PYLON);
	}

	/**
	 * Example: 20 active pylons gives 40 + 12 * 2 = 64 ticks, reaching the cap of 160 at 68
	 * pylons.
	 */
	private static int adaptiveStorageEvaluationInterval(LevelState state) {
		int count = Math.max(0, state.cachedActivePylonCount);
		return Math.min(STORAGE_EVALUATION_MAX_INTERVAL_TICKS, STORAGE_EVALUATION_BASE_INTERVAL_TICKS + Math.max(0, count - 8) * STORAGE_EVALUATION_EXTRA_TICKS_PER_PYLON);
	}

	/**
	 * Example: 20 active pylons gives 80 + 12 * 3 = 116 ticks, reaching the cap of 240 at about 62
	 * pylons.
	 */
	private static int adaptiveBaseBalanceInterval(LevelState state) {
		int count = Math.max(0, state.cachedActivePylonCount);
		return Math.min(BASE_BALANCE_MAX_INTERVAL_TICKS, BASE_BALANCE_BASE_INTERVAL_TICKS + Math.max(0, count - 8) * BASE_BALANCE_EXTRA_TICKS_PER_PYLON);
	}

	private static boolean shouldRunLocalScan(LevelState state, HealingPylonEntity pylon, long now) {
		int interval = Math.max(1, adaptiveLocalScanInterval(state));
		// Offset by the pylon's UUID so scans of different pylons are spread over the interval
		int salt = Math.floorMod(pylon.m_20148_().hashCode(), interval);
		// The cast truncates the long tick value, and floorMod keeps the result non-negative even
		// for a negative hash or tick. With interval 20 and salt 7, the pylon scans at ticks 13,
		// 33, 53 and so on.
		return Math.floorMod((int) now + salt, interval) == 0;
	}

	/**
	 * Grants one scan slot when the current tick's budget allows it. The counter resets on the
	 * first call of each new tick. With 15 active pylons the budget is 3, so a fourth pylon in the
	 * same tick is refused and waits for its next slot.
	 */
	private static boolean tryConsumeLocalScanBudget(LevelState state, long now) {
		if (state.localScanBudgetTick != now) {
			state.localScanBudgetTick = now;
			state.localScansThisTick = 0;
		}
		int count = Math.max(0, state.cachedActivePylonCount);
		int budget = count <= 12 ? MAX_LOCAL_SCANS_PER_TICK_SMALL_NETWORK : count <= 28 ? MAX_LOCAL_SCANS_PER_TICK_MEDIUM_NETWORK : MAX_LOCAL_SCANS_PER_TICK_LARGE_NETWORK;
		if (state.localScansThisTick >= budget)
			return false;
		state.localScansThisTick++;
		return true;
	}

	/**
	 * Lets serverTickPylon skip the cleanup in onPylonCarried for a carried pylon that no map
	 * refers to any more. This avoids repeating the cleanup on every tick it is held.
	 */
	private static boolean isKnownToNetworkState(LevelState state, UUID pylonId) {
		return state.activePylons.contains(pylonId) || state.connectedTo.containsKey(pylonId) || state.networkIdByPylon.containsKey(pylonId)
				|| state.underAttackUntil.containsKey(pylonId) || state.transportJobsBySourcePylon.containsKey(pylonId)
				|| state.transformJobsByPylon.containsKey(pylonId) || state.vacuumJobsBySourcePylon.containsKey(pylonId)
				|| state.drillerSpawnJobsByPylon.containsKey(pylonId) || state.dullchestByDepositPylon.containsKey(pylonId)
				|| state.stormJobsByPylon.containsKey(pylonId);
	}

	/**
	 * Looks up or creates the state for the level's dimension. If the level's tick value is
	 * earlier than the last tick of shared work, the old state is replaced with a new one. For
	 * example, lastTransportTick 5000 with a current tick of 100 yields fresh state.
	 */
	private static LevelState stateFor(Level level) {
		LevelState state = STATES.computeIfAbsent(level.m_46472_(), key -> new LevelState());
		if (state.lastTransportTick != Long.MIN_VALUE && level.m_46467_() < state.lastTransportTick) {
			state = new LevelState();
			STATES.put(level.m_46472_(), state);
		}
		return state;
	}

	/**
	 * Picks uniformly among the four base roles by index 0 to 3, the same set as BASE_TYPES.
	 */
	public static PylonType randomBaseType(RandomSource random) {
		return switch (random.m_188503_(4)) {
			case 0 -> PylonType.HEALING;
			case 1 -> PylonType.SPEED;
			case 2 -> PylonType.ARMOR;
			default -> PylonType.STRENGTH;
		};
	}

	/**
	 * Removes a picked-up pylon from every per-pylon map and releases riders, items and paths that
	 * depend on it. A task pylon returns to a random base role; a base pylon keeps its role.
	 */
	public static void onPylonCarried(HealingPylonEntity pylon) {
		if (pylon == null || !(pylon.m_9236_() instanceof ServerLevel serverLevel))
			return;

		LevelState state = stateFor(serverLevel);
		UUID pylonId = pylon.m_20148_();
		state.activePylons.remove(pylonId);
		state.connectedTo.remove(pylonId);
		state.networkIdByPylon.remove(pylonId);
		state.underAttackUntil.remove(pylonId);
		state.transportJobsBySourcePylon.remove(pylonId);
		state.transformJobsByPylon.remove(pylonId);
		state.vacuumJobsBySourcePylon.remove(pylonId);
		DrillerSpawnJob drillerSpawnJob = state.drillerSpawnJobsByPylon.remove(pylonId);
		// A driller beam job is dropped with the spawn job only if no driller was assigned yet. An
		// assigned driller keeps its duty.
		if (drillerSpawnJob != null) {
			DrillerBeamJob beamJob = state.drillerJobsByBeamKey.get(drillerSpawnJob.beamKey);
			if (beamJob != null && beamJob.drillerId == null)
				state.drillerJobsByBeamKey.remove(drillerSpawnJob.beamKey);
		}
		// Unlinks any chest, passing true so a deposit role is reset right here. The taskType
		// check below therefore sees the new base role.
		unlinkDepositPylon(serverLevel, state, pylonId, true);
		// Iterates over a copy because releaseTransportedEntity removes entries from the map. A
		// rider is released if the pylon is its source, its destination or any hop on its path,
		// and it stays where it is since no drop position is given.
		for (TransportInstance instance : new ArrayList<>(state.transportedEntities.values())) {
			if (!pylonId.equals(instance.sourcePylonId) && !pylonId.equals(instance.destinationPylonId) && !instance.path.contains(pylonId))
				continue;
			releaseTransportedEntity(serverLevel, state, instance, null);
		}
		for (ItemTransportInstance instance : new ArrayList<>(state.transportedItems.values())) {
			if (!pylonId.equals(instance.sourcePylonId) && !pylonId.equals(instance.depositPylonId) && !instance.path.contains(pylonId))
				continue;
			releaseTransportedItem(serverLevel, state, instance);
		}
		pylon.setNetworkTargetUUID(null);
		if (pylon.getPylonType().taskType) {
			pylon.setPylonType(randomBaseType(pylon.m_217043_()));
			pylon.setTaskTicksRemaining(0);
		}
	}

	/**
	 * Per-pylon server tick and the only driver of this manager. It returns early for null
	 * arguments, for pylons that fail the entity checks, and for carried pylons after cleanup.
	 */
	public static void serverTickPylon(HealingPylonEntity pylon, ServerLevel level) {
		if (pylon == null || level == null || !pylon.m_6084_() || pylon.m_213877_())
			return;

		LevelState state = stateFor(level);
		long now = level.m_46467_();
		// Shared work runs once per game tick, on whichever pylon is ticked first. The recorded
		// tick makes every later pylon in the same tick skip it.
		if (state.lastTransportTick != now) {
			state.lastTransportTick = now;
			tickTransportedEntities(level, state);
			tickTransportedItems(level, state);
			tickTransportedXp(level, state);
			tickStormPylons(level, state);
			evaluateDrillerBeamMaintenance(level, state, now);
		}

		if (pylon.isBeingCarriedByAnyEntity()) {
			UUID id = pylon.m_20148_();
			// Cleanup runs only if some state, a network target, or a task role still refers to
			// the carried pylon.
			if (isKnownToNetworkState(state, id) || pylon.getNetworkTargetUUID().isPresent() || pylon.getPylonType().taskType)
				onPylonCarried(pylon);
			return;
		}

		// A rebuild can also be forced by setting lastNetworkRebuildTick to Long.MIN_VALUE, as the
		// transformation completion code does.
		if (state.lastNetworkRebuildTick == Long.MIN_VALUE || now - state.lastNetworkRebuildTick >= adaptiveNetworkRebuildInterval(state))
			rebuildNetworks(level, state);

		// Both the pylon's time slot and a free per-tick budget are needed. A pylon that loses the
		// budget waits a full interval for its next slot.
		if (shouldRunLocalScan(state, pylon, now) && tryConsumeLocalScanBudget(state, now)) {
			updateLocalCounts(level, state, pylon);
			evaluateAlertState(level, state, pylon);
		}

		if (state.lastStorageEvaluationTick == Long.MIN_VALUE || now - state.lastStorageEvaluationTick >= adaptiveStorageEvaluationInterval(state)) {
			state.lastStorageEvaluationTick = now;
			evaluateStorageNetworks(level, state);
		}

		if (state.lastBaseBalanceTick == Long.MIN_VALUE || now - state.lastBaseBalanceTick >= adaptiveBaseBalanceInterval(state)) {
			state.lastBaseBalanceTick = now;
			evaluateBaseTypeBalance(level, state);
		}

		PylonType type = pylon.getPylonType();
		// Handled before the taskType branch. DEPOSIT counts as a task type, but it has no
		// countdown and is only kept valid against its chest.
		if (type == PylonType.DEPOSIT) {
			validateDepositPylon(level, state, pylon);
			return;
		}

		if (type.taskType) {
			// A task pylon reverts if it is alone, or if it has not been part of the active set
			// since the last rebuild.
			if (getNetworkSize(level, pylon) <= 1 || !state.activePylons.contains(pylon.m_20148_())) {
				stopTaskAndReturnBase(level, state, pylon);
				return;
			}
			// An alert ends early once no unhandled enemy remains; otherwise it keeps asking for a
			// transport and counts down.
			if (type == PylonType.ALERT) {
				if (!hasUnhandledEnemyThreat(level, pylon)) {
					stopTaskAndReturnBase(level, state, pylon);
					return;
				}
				ensureTransportForAlert(level, state, pylon);
				pylon.setTaskTicksRemaining(Math.max(0, pylon.getTaskTicksRemaining() - 1));
				if (pylon.getTaskTicksRemaining() <= 0)
					stopTaskAndReturnBase(level, state, pylon);
			} else if (type == PylonType.TRANSPORT) {
				tickTransportSource(level, state, pylon);
				pylon.setTaskTicksRemaining(Math.max(0, pylon.getTaskTicksRemaining() - 1));
				if (pylon.getTaskTicksRemaining() <= 0)
					stopTaskAndReturnBase(level, state, pylon);
			} else if (type == PylonType.TRANSFORMATION) {
				// The transformation countdown is kept inside its job, so no decrement is done
				// here.
				tickTransformationPylon(level, state, pylon);
			} else if (type == PylonType.VACUUM) {
				tickVacuumPylon(level, state, pylon);
				pylon.setTaskTicksRemaining(Math.max(0, pylon.getTaskTicksRemaining() - 1));
				if (pylon.getTaskTicksRemaining() <= 0)
					stopTaskAndReturnBase(level, state, pylon);
			} else if (type == PylonType.STORM) {
				// tickStormPylons already advances pylons that have a job during the shared work.
				// Here a job is created only when none exists, so a storm pylon is not ticked
				// twice in one tick.
				if (!state.stormJobsByPylon.containsKey(pylon.m_20148_()))
					tickStormPylon(level, state, pylon);
				pylon.setTaskTicksRemaining(Math.max(0, pylon.getTaskTicksRemaining() - 1));
				if (pylon.getTaskTicksRemaining() <= 0)
					stopTaskAndReturnBase(level, state, pylon);
			} else if (type == PylonType.ENCHANTED) {
				validateEnchantedPylon(level, state, pylon);
			}
		}
	}

	/**
	 * Recomputes networks from scratch. Every eligible pylon links to its nearest neighbour within
	 * 48 blocks, connected components get ids, and smaller components are bridged into larger
	 * ones. Pylon targets are then synced, and task pylons left alone lose their role.
	 */
	private static void rebuildNetworks(ServerLevel level, LevelState state) {
		state.lastNetworkRebuildTick = level.m_46467_();
		state.activePylons.clear();
		state.connectedTo.clear();
		state.networkIdByPylon.clear();
		state.pylonsByNetworkId.clear();
		state.nextNetworkId = 1;

		List<HealingPylonEntity> pylons = new ArrayList<>();
		for (Entity entity : level.m_8583_()) {
			if (entity instanceof HealingPylonEntity pylon && pylon.m_6084_() && !pylon.m_213877_() && !pylon.isBeingCarriedByAnyEntity()) {
				pylons.add(pylon);
				state.activePylons.add(pylon.m_20148_());
			}
		}
		state.cachedActivePylonCount = pylons.size();

		// Quadratic nearest-neighbour search: 30 pylons need 870 distance checks. On equal
		// distances the first pylon in the list wins because the comparison is strict.
		for (HealingPylonEntity pylon : pylons) {
			HealingPylonEntity nearest = null;
			double bestDist = Double.MAX_VALUE;
			for (HealingPylonEntity other : pylons) {
				if (other == pylon)
					continue;
				double dist = pylon.m_20280_(other);
				if (dist <= NETWORK_LINK_RANGE * NETWORK_LINK_RANGE && dist < bestDist) {
					bestDist = dist;
					nearest = other;
				}
			}
			if (nearest != null)
				state.connectedTo.put(pylon.m_20148_(), nearest.m_20148_());
		}

		assignNetworkIds(level, state, pylons);

		// Each pass adds at most one bridge, so at most one pass per pylon is allowed. The loop
		// stops as soon as no bridge is found.
		int maxBridgePasses = Math.max(1, pylons.size());
		for (int i = 0; i < maxBridgePasses; i++) {
			if (!bridgeClosestNearbyNetworks(level, state))
				break;
			// The components change after each bridge, so the ids are cleared and assigned again
			// before the next pass.
			state.networkIdByPylon.clear();
			state.pylonsByNetworkId.clear();
			state.nextNetworkId = 1;
			assignNetworkIds(level, state, pylons);
		}

		// Stores each pylon's outgoing link on the entity. Pylons without a link get null.
		for (HealingPylonEntity pylon : pylons)
			pylon.setNetworkTargetUUID(state.connectedTo.get(pylon.m_20148_()));

		for (HealingPylonEntity pylon : pylons) {
			if (pylon.getPylonType().taskType && getNetworkSize(level, pylon) <= 1) {
				stopTaskAndReturnBase(level, state, pylon);
			}
		}
	}

	/**
	 * Finds the shortest viable link from a smaller network into a larger one across every pair of
	 * networks, and applies it by repointing one member's connectedTo. Pairs of equal size are
	 * skipped, so this step does not join them. Returns whether a link was added.
	 */
	private static boolean bridgeClosestNearbyNetworks(ServerLevel level, LevelState state) {
		if (state.pylonsByNetworkId.size() <= 1)
			return false;

		BridgeCandidate best = null;
		List<Integer> networkIds = new ArrayList<>(state.pylonsByNetworkId.keySet());
		for (int i = 0; i < networkIds.size(); i++) {
			for (int j = i + 1; j < networkIds.size(); j++) {
				int idA = networkIds.get(i);
				int idB = networkIds.get(j);
				Set<UUID> membersA = state.pylonsByNetworkId.get(idA);
				Set<UUID> membersB = state.pylonsByNetworkId.get(idB);
				if (membersA == null || membersB == null || membersA.isEmpty() || membersB.isEmpty() || membersA.size() == membersB.size())
					continue;

				Set<UUID> smaller = membersA.size() < membersB.size() ? membersA : membersB;
				Set<UUID> larger = smaller == membersA ? membersB : membersA;
				BridgeCandidate candidate = findClosestViableBridge(level, state, smaller, larger);
				if (candidate == null)
					continue;
				if (best == null || candidate.distanceSqr < best.distanceSqr)
					best = candidate;
			}
		}

		if (best == null)
			return false;
		state.connectedTo.put(best.fromPylonId, best.toPylonId);
		return true;
	}

	/**
	 * Scans every usable member of the smaller set against every usable member of the larger set
	 * within 48 blocks and keeps the closest pair.
	 */
	private static BridgeCandidate findClosestViableBridge(ServerLevel level, LevelState state, Set<UUID> smaller, Set<UUID> larger) {
		BridgeCandidate best = null;
		for (UUID smallId : smaller) {
			Entity smallEntity = level.m_8791_(smallId);
			if (!(smallEntity instanceof HealingPylonEntity smallPylon) || !smallPylon.m_6084_() || smallPylon.m_213877_() || smallPylon.isBeingCarriedByAnyEntity())
				continue;
			// Skips members whose own outgoing link is needed to hold the smaller network
			// together, because the bridge replaces that link.
			if (!wouldNetworkRemainConnectedAfterReplacingLink(state, smaller, smallId))
				continue;

			for (UUID largeId : larger) {
				Entity largeEntity = level.m_8791_(largeId);
				if (!(largeEntity instanceof HealingPylonEntity largePylon) || !largePylon.m_6084_() || largePylon.m_213877_() || largePylon.isBeingCarriedByAnyEntity())
					continue;

				double dist = smallPylon.m_20280_(largePylon);
				if (dist > NETWORK_LINK_RANGE * NETWORK_LINK_RANGE)
					continue;
				if (best == null || dist < best.distanceSqr)
					best = new BridgeCandidate(smallId, largeId, dist);
			}
		}
		return best;
	}

	/**
	 * Checks whether members stay connected if sourceId's outgoing link is dropped. Links ending
	 * at sourceId still count. With A→B, B→A and C→B, dropping A's link keeps A reachable through
	 * B→A; dropping C's link isolates C.
	 */
	private static boolean wouldNetworkRemainConnectedAfterReplacingLink(LevelState state, Set<UUID> members, UUID sourceId) {
		if (members.size() <= 1)
			return true;

		Map<UUID, Set<UUID>> adjacency = new HashMap<>();
		for (UUID member : members)
			adjacency.computeIfAbsent(member, key -> new HashSet<>());

		for (Map.Entry<UUID, UUID> entry : state.connectedTo.entrySet()) {
			UUID a = entry.getKey();
			UUID b = entry.getValue();
			if (!members.contains(a) || !members.contains(b) || a.equals(sourceId))
				continue;
			adjacency.computeIfAbsent(a, key -> new HashSet<>()).add(b);
			adjacency.computeIfAbsent(b, key -> new HashSet<>()).add(a);
		}

		// Starts the search from an arbitrary member; connectivity does not depend on the choice.
		// Here the set has at least two members.
		UUID start = members.iterator().next();
		Set<UUID> seen = new HashSet<>();
		ArrayDeque<UUID> queue = new ArrayDeque<>();
		seen.add(start);
		queue.add(start);
		while (!queue.isEmpty()) {
			UUID current = queue.removeFirst();
			for (UUID next : adjacency.getOrDefault(current, Collections.emptySet())) {
				if (seen.add(next))
					queue.addLast(next);
			}
		}

		return seen.containsAll(members);
	}

	private static final class BridgeCandidate {
		final UUID fromPylonId;
		final UUID toPylonId;
		final double distanceSqr;

		private BridgeCandidate(UUID fromPylonId, UUID toPylonId, double distanceSqr) {
			this.fromPylonId = fromPylonId;
			this.toPylonId = toPylonId;
			this.distanceSqr = distanceSqr;
		}
	}

	/**
	 * Labels connected components by breadth-first search in the order of the pylons list. Ids
	 * start from the current nextNetworkId, and a pylon without links forms a network of one.
	 */
	private static void assignNetworkIds(ServerLevel level, LevelState state, List<HealingPylonEntity> pylons) {
		Map<UUID, Set<UUID>> adjacency = buildAdjacency(state);
		Set<UUID> seen = new HashSet<>();

		for (HealingPylonEntity pylon : pylons) {
			UUID start = pylon.m_20148_();
			if (!seen.add(start))
				continue;

			int networkId = state.nextNetworkId++;
			Set<UUID> members = new HashSet<>();
			ArrayDeque<UUID> queue = new ArrayDeque<>();
			queue.add(start);

			while (!queue.isEmpty()) {
				UUID current = queue.removeFirst();
				members.add(current);
				state.networkIdByPylon.put(current, networkId);
				for (UUID next : adjacency.getOrDefault(current, Collections.emptySet())) {
					if (seen.add(next))
						queue.addLast(next);
				}
			}

			state.pylonsByNetworkId.put(networkId, members);
		}
	}

	/**
	 * Builds an undirected graph over active pylons. Links that touch an inactive pylon are
	 * dropped. Every active pylon gets an entry, even an empty one.
	 */
	private static Map<UUID, Set<UUID>> buildAdjacency(LevelState state) {
		Map<UUID, Set<UUID>> adjacency = new HashMap<>();
		for (UUID pylonId : state.activePylons)
			adjacency.computeIfAbsent(pylonId, key -> new HashSet<>());
		for (Map.Entry<UUID, UUID> entry : state.connectedTo.entrySet()) {
			UUID a = entry.getKey();
			UUID b = entry.getValue();
			if (!state.activePylons.contains(a) || !state.activePylons.contains(b))
				continue;
			adjacency.computeIfAbsent(a, key -> new HashSet<>()).add(b);
			adjacency.computeIfAbsent(b, key -> new HashSet<>()).add(a);
		}
		return adjacency;
	}

	/**
	 * Counts allies and enemies within 9 blocks and stores the counts in the state and on the
	 * pylon. Ally classification is tested first, so an entity counted as an ally is never also
	 * counted as an enemy.
	 */
	private static void updateLocalCounts(ServerLevel level, LevelState state, HealingPylonEntity pylon) {
		double radius = ALERT_ENEMY_SCAN_RADIUS;
		double radiusSqr = radius * radius;
		int allies = 0;
		int enemies = 0;
		AABB box = pylon.m_20191_().m_82400_(radius);
		List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box,
				candidate -> candidate != pylon && candidate.m_6084_() && pylon.m_20280_(candidate) <= radiusSqr);
		for (LivingEntity entity : nearby) {
			if (isDullAlly(entity))
				allies++;
			else if (isEnemyOfDulling(level, entity, pylon.m_6095_()))
				enemies++;
		}
		state.localAllyCounts.put(pylon.m_20148_(), allies);
		state.localEnemyCounts.put(pylon.m_20148_(), enemies);
		pylon.localDullAllyCount = allies;
		pylon.localDullEnemyCount = enemies;
	}

	/**
	 * Public hook for damage to a pylon. It raises an alert only if the attacker is an enemy
	 * within 9 blocks that no dull ally is already targeting.
	 */
	public static void onPylonHurt(HealingPylonEntity pylon, LivingEntity attacker) {
		if (pylon == null || attacker == null || !(pylon.m_9236_() instanceof ServerLevel level))
			return;
		if (!isEnemyOfDulling(level, attacker, pylon.m_6095_()))
			return;
		if (pylon.m_20280_(attacker) > ALERT_ENEMY_SCAN_RADIUS * ALERT_ENEMY_SCAN_RADIUS)
			return;
		if (isEnemyTargetedByDullAlly(level, attacker))
			return;
		LevelState state = stateFor(level);
		triggerAlert(level, state, pylon);
	}

	/**
	 * Picks a member pylon in a non-task role as the transport source. It prefers the most idle
	 * allies within pickup range and, on a tie, the one nearest the alert. Returns null for a lone
	 * pylon or when no member has enough allies.
	 */
	private static HealingPylonEntity chooseTransportSource(ServerLevel level, LevelState state, HealingPylonEntity alertPylon) {
		int networkId = state.networkIdByPylon.getOrDefault(alertPylon.m_20148_(), -1);
		if (networkId < 0)
			return null;
		Set<UUID> members = state.pylonsByNetworkId.get(networkId);
		if (members == null || members.size() <= 1)
			return null;
		HealingPylonEntity best = null;
		// Starting at 0 works with the minimum-of-1 filter: the first qualifying pylon always
		// beats the initial state.
		int bestIdleAllies = 0;
		double bestDistance = Double.MAX_VALUE;
		for (UUID memberId : members) {
			if (memberId.equals(alertPylon.m_20148_()))
				continue;
			Entity entity = level.m_8791_(memberId);
			if (!(entity instanceof HealingPylonEntity pylon) || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity() || pylon.getPylonType().taskType)
				continue;
			int idleAllies = countIdleTransportAllies(level, pylon);
			if (idleAllies < TRANSPORT_MIN_IDLE_ALLIES_AT_SOURCE)
				continue;
			double dist = pylon.m_20280_(alertPylon);
			if (idleAllies > bestIdleAllies || (idleAllies == bestIdleAllies && dist < bestDistance)) {
				best = pylon;
				bestIdleAllies = idleAllies;
				bestDistance = dist;
			}
		}
		return best;
	}

	/**
	 * Switches the source to the transport role and runs one tick at once, so riders can be
	 * grabbed in the same call.
	 */
	private static void startTransportTask(ServerLevel level, LevelState state, HealingPylonEntity source, HealingPylonEntity destination) {
		if (source == null || destination == null)
			return;
		source.clearAllBeamTargets(level);
		source.setPylonType(PylonType.TRANSPORT);
		source.setTaskTicksRemaining(TRANSPORT_TASK_TICKS);
		state.transportJobsBySourcePylon.put(source.m_20148_(), new TransportJob(source.m_20148_(), destination.m_20148_()));
		tickTransportSource(level, state, source);
	}

	/**
	 * Drops the job and releases every rider from this source where it currently is.
	 */
	private static void stopTransportJob(ServerLevel level, LevelState state, HealingPylonEntity source) {
		if (source == null)
			return;
		UUID sourceId = source.m_20148_();
		state.transportJobsBySourcePylon.remove(sourceId);
		source.clearAllBeamTargets(level);
		for (TransportInstance instance : new ArrayList<>(state.transportedEntities.values())) {
			if (sourceId.equals(instance.sourcePylonId))
				releaseTransportedEntity(level, state, instance, null);
		}
	}

	/**
	 * Each tick, checks that the destination is still valid. Every 10 ticks it also finds the path
	 * and fills free slots with the nearest idle allies. Beam slots are refreshed on every path
	 * through the method.
	 */
	private static void tickTransportSource(ServerLevel level, LevelState state, HealingPylonEntity source) {
		TransportJob job = state.transportJobsBySourcePylon.get(source.m_20148_());
		if (job == null || source.getPylonType() != PylonType.TRANSPORT)
			return;
		Entity destinationEntity = level.m_8791_(job.destinationPylonId);
		// A missing, carried or failed destination ends the job and puts the source back into a
		// random base role.
		if (!(destinationEntity instanceof HealingPylonEntity destination) || !destination.m_6084_() || destination.m_213877_() || destination.isBeingCarriedByAnyEntity()) {
			stopTransportJob(level, state, source);
			source.setPylonType(randomBaseType(source.m_217043_()));
			source.setTaskTicksRemaining(0);
			return;
		}
		// Example: the cooldown is reset to 10 after a grab, so grabs happen on every tenth call.
		job.grabCooldown--;
		if (job.grabCooldown > 0) {
			refreshTransportBeamSlots(level, state, source);
			return;
		}
		job.grabCooldown = TRANSPORT_GRAB_INTERVAL_TICKS;

		// The path is found again on each grab, so riders picked up later follow the current
		// network shape.
		List<UUID> path = getNetworkPath(level, source.m_20148_(), destination.m_20148_());
		if (path.isEmpty()) {
			stopTransportJob(level, state, source);
			source.setPylonType(randomBaseType(source.m_217043_()));
			source.setTaskTicksRemaining(0);
			return;
		}

		// Example: with 3 riders already in flight from this source, 2 slots remain under the cap
		// of 5.
		int currentCount = countTransportingFromSource(state, source.m_20148_());
		int openSlots = Math.max(0, MAX_TRANSPORTING_PER_PYLON - currentCount);
		if (openSlots <= 0) {
			refreshTransportBeamSlots(level, state, source);
			return;
		}

		double radius = TRANSPORT_PICKUP_RADIUS;
		double radiusSqr = radius * radius;
		List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, source.m_20191_().m_82400_(radius),
				entity -> entity != source && entity.m_6084_() && source.m_20280_(entity) <= radiusSqr
						&& isValidTransportAlly(entity) && isIdleTransportAlly(entity) && !state.transportedEntities.containsKey(entity.m_20148_()));
		// Sorted by distance so the closest allies are taken first when slots run short.
		candidates.sort(Comparator.comparingDouble(source::m_20280_));
		for (LivingEntity candidate : candidates) {
			if (openSlots <= 0)
				break;
			beginTransport(level, state, source, destination, candidate, path);
			openSlots--;
		}
		refreshTransportBeamSlots(level, state, source);
	}

	private static void beginTransport(ServerLevel level, LevelState state, HealingPylonEntity source, HealingPylonEntity destination, LivingEntity entity, List<UUID> path) {
		// The instance is built before any flag changes, so it stores the values from before the
		// transport for release to restore.
		TransportInstance instance = new TransportInstance(entity, source.m_20148_(), destination.m_20148_(), path);
		state.transportedEntities.put(entity.m_20148_(), instance);
		entity.m_20331_(true);
		entity.f_19794_ = true;
		entity.m_20242_(true);
		entity.m_20256_(Vec3.f_82478_);
		entity.f_19789_ = 0.0F;
		if (entity instanceof Mob mob) {
			mob.m_6710_(null);
			mob.m_21573_().m_26573_();
			mob.m_21557_(true);
		}
		Vec3 start = source.getHealingOrbWorldPos(1.0F);
		entity.m_6021_(start.f_82479_, start.f_82480_, start.f_82481_);
	}

	/**
	 * Moves each rider along its path by a fixed speed every tick. Riders that reach the end are
	 * dropped at the destination; riders whose path breaks are released in place.
	 */
	private static void tickTransportedEntities(ServerLevel level, LevelState state) {
		if (state.transportedEntities.isEmpty())
			return;

		for (TransportInstance instance : new ArrayList<>(state.transportedEntities.values())) {
			Entity entity = level.m_8791_(instance.entityId);
			if (!(entity instanceof LivingEntity living) || !living.m_6084_() || living.m_213877_()) {
				state.transportedEntities.remove(instance.entityId);
				continue;
			}
			// Points are found again each tick from live orb positions, so a moving pylon bends
			// the route. Any missing or carried hop empties the list and releases the rider.
			List<Vec3> points = resolveTransportPath(level, instance.path);
			if (points.size() < 2) {
				releaseTransportedEntity(level, state, instance, living.m_20182_());
				continue;
			}
			instance.progress += TRANSPORT_SPEED_BLOCKS_PER_TICK;
			double totalLength = getPathLength(points);
			if (instance.progress >= totalLength) {
				Entity destinationEntity = level.m_8791_(instance.destinationPylonId);
				// The drop point is 0.15 above the destination pylon, or the rider's own position
				// if the destination cannot be found.
				Vec3 drop = destinationEntity instanceof HealingPylonEntity pylon ? pylon.m_20182_().m_82520_(0.0D, 0.15D, 0.0D) : living.m_20182_();
				releaseTransportedEntity(level, state, instance, drop);
				if (destinationEntity instanceof HealingPylonEntity alertPylon)
					onTransportArrivedAtAlert(level, state, alertPylon, living);
				continue;
			}
			Vec3 pos = samplePath(points, instance.progress);
			living.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
			living.m_20256_(Vec3.f_82478_);
			living.f_19789_ = 0.0F;
		}
	}

	/**
	 * All or nothing: one unusable pylon on the path returns an empty list. A one-hop path yields
	 * a single point, which callers treat as broken.
	 */
	private static List<Vec3> resolveTransportPath(ServerLevel level, List<UUID> path) {
		List<Vec3> points = new ArrayList<>();
		for (UUID pylonId : path) {
			Entity entity = level.m_8791_(pylonId);
			if (!(entity instanceof HealingPylonEntity pylon) || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity())
				return Collections.emptyList();
			points.add(pylon.getHealingOrbWorldPos(1.0F));
		}
		return points;
	}

	private static double getPathLength(List<Vec3> points) {
		double length = 0.0D;
		for (int i = 1; i < points.size(); i++)
			length += points.get(i - 1).m_82554_(points.get(i));
		return length;
	}

	/**
	 * Returns the point at the given distance along the polyline. Example: points (0,0,0),
	 * (3,0,0), (3,4,0) with progress 5 use up the first segment of length 3, then go 2 of 4 along
	 * the second, giving (3,2,0).
	 */
	private static Vec3 samplePath(List<Vec3> points, double progress) {
		double remaining = progress;
		for (int i = 1; i < points.size(); i++) {
			Vec3 a = points.get(i - 1);
			Vec3 b = points.get(i);
			double len = a.m_82554_(b);
			// Segments of near-zero length are skipped to avoid dividing by zero.
			if (len <= 1.0E-6D)
				continue;
			if (remaining <= len)
				return a.m_165921_(b, remaining / len);
			remaining -= len;
		}
		// Progress past the end clamps to the final point.
		return points.get(points.size() - 1);
	}

	/**
	 * Removes the record first, so it is dropped even when the entity no longer exists. Then the
	 * saved flags are restored. A null dropPos leaves the entity where it is.
	 */
	private static void releaseTransportedEntity(ServerLevel level, LevelState state, TransportInstance instance, Vec3 dropPos) {
		state.transportedEntities.remove(instance.entityId);
		Entity entity = level.m_8791_(instance.entityId);
		if (!(entity instanceof LivingEntity living))
			return;
		living.m_20242_(instance.oldNoGravity);
		living.f_19794_ = instance.oldNoPhysics;
		living.m_20331_(instance.oldInvulnerable);
		living.m_20256_(Vec3.f_82478_);
		living.f_19789_ = 0.0F;
		if (living instanceof Mob mob) {
			mob.m_21557_(instance.oldNoAi);
			mob.m_21573_().m_26573_();
		}
		if (dropPos != null)
			living.m_6021_(dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_);
	}

	/**
	 * Fills beam slots 0 to 2 with riders from this source, in map iteration order, and clears the
	 * slots that are not used.
	 */
	private static void refreshTransportBeamSlots(ServerLevel level, LevelState state, HealingPylonEntity source) {
		List<UUID> targets = new ArrayList<>();
		for (TransportInstance instance : state.transportedEntities.values()) {
			if (!source.m_20148_().equals(instance.sourcePylonId))
				continue;
			Entity entity = level.m_8791_(instance.entityId);
			if (entity instanceof LivingEntity living && living.m_6084_())
				targets.add(living.m_20148_());
		}
		for (int i = 0; i < 3; i++)
			source.setRawBeamTargetUUID(i, i < targets.size() ? targets.get(i) : null);
	}

	private static int countTransportingFromSource(LevelState state, UUID sourceId) {
		int count = 0;
		for (TransportInstance instance : state.transportedEntities.values()) {
			if (sourceId.equals(instance.sourcePylonId))
				count++;
		}
		return count;
	}

	/**
	 * Balances base roles for one or two networks per pass, in ascending id order, continuing from
	 * where the last pass stopped. Example: ids [1,2,3], cursor 2, 10 pylons gives networks 3 and
	 * then 1, leaving the cursor at 1.
	 */
	private static void evaluateBaseTypeBalance(ServerLevel level, LevelState state) {
		if (state.pylonsByNetworkId.isEmpty()) {
			state.baseBalanceNetworkCursor = 0;
			return;
		}

		List<Integer> networkIds = new ArrayList<>(state.pylonsByNetworkId.keySet());
		Collections.sort(networkIds);
		if (state.baseBalanceNetworkCursor >= networkIds.size())
			state.baseBalanceNetworkCursor = 0;

		int networksThisPass = state.cachedActivePylonCount <= 12 ? 2 : 1;
		for (int i = 0; i < networksThisPass && !networkIds.isEmpty(); i++) {
			if (state.baseBalanceNetworkCursor >= networkIds.size())
				state.baseBalanceNetworkCursor = 0;
			int networkId = networkIds.get(state.baseBalanceNetworkCursor++);
			Set<UUID> members = state.pylonsByNetworkId.get(networkId);
			if (members == null || members.isEmpty())
				continue;
			evaluateBaseTypeBalanceForNetwork(level, members);
		}
	}

	/**
	 * Healing comes first. If a badly damaged ally is near the network's base pylons and none of
	 * them heals, the pylon that found it switches to healing and the spread balancing is skipped
	 * for this pass.
	 */
	private static void evaluateBaseTypeBalanceForNetwork(ServerLevel level, Set<UUID> members) {
		List<HealingPylonEntity> basePylons = getBasePylonsInNetwork(level, members);
		if (basePylons.isEmpty())
			return;

		DamagedAllyFocus damagedFocus = findMostDamagedAllyNearBasePylons(level, basePylons);
		boolean healingNeeded = damagedFocus != null;
		int healingCount = countBaseType(basePylons, PylonType.HEALING);

		if (healingNeeded && healingCount <= 0) {
			HealingPylonEntity chosen = damagedFocus.closestPylon != null ? damagedFocus.closestPylon : chooseSwitchableBasePylon(basePylons, PylonType.HEALING, true);
			if (chosen != null && chosen.getPylonType() != PylonType.HEALING) {
				chosen.clearAllBeamTargets(level);
				chosen.setPylonType(PylonType.HEALING);
			}
			return;
		}

		rebalanceBaseTypeCounts(level, basePylons, healingNeeded);
	}

	private static List<HealingPylonEntity> getBasePylonsInNetwork(ServerLevel level, Set<UUID> members) {
		List<HealingPylonEntity> result = new ArrayList<>();
		for (UUID memberId : members) {
			Entity entity = level.m_8791_(memberId);
			if (entity instanceof HealingPylonEntity pylon && pylon.m_6084_() && !pylon.m_213877_() && !pylon.isBeingCarriedByAnyEntity() && pylon.getPylonType().baseType)
				result.add(pylon);
		}
		return result;
	}

	private static int countBaseType(List<HealingPylonEntity> pylons, PylonType type) {
		int count = 0;
		for (HealingPylonEntity pylon : pylons) {
			if (pylon.getPylonType() == type)
				count++;
		}
		return count;
	}

	/**
	 * Moves one pylon from the most common base role to the least common when their counts differ
	 * by more than one. Example: healing 3, speed 1, armor 1, strength 0 switches one healing
	 * pylon to strength.
	 */
	private static void rebalanceBaseTypeCounts(ServerLevel level, List<HealingPylonEntity> basePylons, boolean healingNeeded) {
		// Needs at least as many base pylons as there are base roles, currently four, before any
		// balancing.
		if (basePylons.size() < BASE_TYPES.length)
			return;

		PylonType mostCommon = null;
		PylonType leastCommon = null;
		int mostCount = Integer.MIN_VALUE;
		int leastCount = Integer.MAX_VALUE;

		for (PylonType type : BASE_TYPES) {
			int count = countBaseType(basePylons, type);
			if (count > mostCount) {
				mostCount = count;
				mostCommon = type;
			}
			if (count < leastCount) {
				leastCount = count;
				leastCommon = type;
			}
		}

		if (mostCommon == null || leastCommon == null)
			return;
		if (mostCount - leastCount <= 1)
			return;
		// Keeps the only healing pylon while healing is needed.
		if (healingNeeded && mostCommon == PylonType.HEALING && mostCount <= 1)
			return;

		HealingPylonEntity chosen = chooseSwitchableBasePylon(basePylons, mostCommon, healingNeeded);
		if (chosen == null)
			return;
		chosen.clearAllBeamTargets(level);
		chosen.setPylonType(leastCommon);
	}

	/**
	 * Returns the first pylon in list order with the given role. It refuses to take the last
	 * healing pylon while healing is needed.
	 */
	private static HealingPylonEntity chooseSwitchableBasePylon(List<HealingPylonEntity> basePylons, PylonType fromType, boolean healingNeeded) {
		for (HealingPylonEntity pylon : basePylons) {
			if (pylon == null || !pylon.m_6084_() || pylon.m_213877_())
				continue;
			if (pylon.getPylonType() != fromType)
				continue;
			if (healingNeeded && fromType == PylonType.HEALING && countBaseType(basePylons, PylonType.HEALING) <= 1)
				continue;
			return pylon;
		}
		return null;
	}

	/**
	 * Finds the ally with the lowest health fraction near any base pylon, using each pylon's
	 * effective radius. Ties go to the ally closer to its scanning pylon. Pylons themselves are
	 * excluded.
	 */
	private static DamagedAllyFocus findMostDamagedAllyNearBasePylons(ServerLevel level, List<HealingPylonEntity> basePylons) {
		DamagedAllyFocus best = null;
		for (HealingPylonEntity pylon : basePylons) {
			double radius = getEffectiveBaseRadius(level, pylon, 7.0D);
			double radiusSqr = radius * radius;
			List<LivingEntity> allies = level.m_6443_(LivingEntity.class, pylon.m_20191_().m_82400_(radius),
					entity -> entity != pylon && entity.m_6084_() && pylon.m_20280_(entity) <= radiusSqr && isDullAlly(entity)
							&& !(entity instanceof HealingPylonEntity) && entity.m_21223_() < entity.m_21233_() * CRITICAL_HEALING_HEALTH_FRACTION);
			for (LivingEntity ally : allies) {
				// Dividing by at least 1 guards against a zero maximum.
				double healthFraction = ally.m_21223_() / Math.max(1.0F, ally.m_21233_());
				double dist = pylon.m_20280_(ally);
				if (best == null || healthFraction < best.healthFraction || (healthFraction == best.healthFraction && dist < best.distanceSqr))
					best = new DamagedAllyFocus(ally.m_20148_(), pylon, healthFraction, dist);
			}
		}
		return best;
	}

	private static final class DamagedAllyFocus {
		final UUID allyId;
		final HealingPylonEntity closestPylon;
		final double healthFraction;
		final double distanceSqr;

		private DamagedAllyFocus(UUID allyId, HealingPylonEntity closestPylon, double healthFraction, double distanceSqr) {
			this.allyId = allyId;
			this.closestPylon = closestPylon;
			this.healthFraction = healthFraction;
			this.distanceSqr = distanceSqr;
		}
	}

	/**
	 * Alert evaluation for the base, alert and vacuum roles, which can be overridden by an alert.
	 * A pylon raises an alert when an unhandled enemy is near and drops an alert role when none
	 * remains.
	 */
	private static void evaluateAlertState(ServerLevel level, LevelState state, HealingPylonEntity pylon) {
		if (pylon == null || !pylon.m_6084_() || pylon.m_213877_() || pylon.getPylonType() == PylonType.TRANSPORT || pylon.getPylonType() == PylonType.STORM
				|| pylon.getPylonType() == PylonType.TRANSFORMATION || pylon.getPylonType() == PylonType.ENCHANTED || pylon.getPylonType() == PylonType.DEPOSIT)
			return;
		if (getNetworkSize(level, pylon) <= 1)
			return;
		if (hasUnhandledEnemyThreat(level, pylon))
			triggerAlert(level, state, pylon);
		else if (pylon.getPylonType() == PylonType.ALERT) {
			pylon.setPylonType(randomBaseType(pylon.m_217043_()));
			pylon.setTaskTicksRemaining(0);
		}
	}

	/**
	 * Records the under-attack expiry, switches the pylon to alert, and resets its timer to 160 on
	 * each trigger. It then requests a transport and a storm pylon.
	 */
	private static void triggerAlert(ServerLevel level, LevelState state, HealingPylonEntity pylon) {
		if (pylon == null || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity())
			return;
		if (getNetworkSize(level, pylon) <= 1)
			return;
		state.underAttackUntil.put(pylon.m_20148_(), level.m_46467_() + UNDER_ATTACK_MEMORY_TICKS);
		if (pylon.getPylonType() != PylonType.ALERT) {
			// Runs the role's cleanup first, so a vacuum or transport pylon releases what it
			// carries before becoming an alert. The base role set there is replaced right away.
			stopTaskAndReturnBase(level, state, pylon);
			pylon.setPylonType(PylonType.ALERT);
		}
		pylon.setTaskTicksRemaining(ALERT_TASK_TICKS);
		ensureTransportForAlert(level, state, pylon);
		ensureStormForAlert(level, state, pylon);
	}

	/**
	 * Asks for a transport only for an alert pylon that no transport job already targets. This
	 * allows one job per destination.
	 */
	private static void ensureTransportForAlert(ServerLevel level, LevelState state, HealingPylonEntity alertPylon) {
		if (alertPylon == null || alertPylon.getPylonType() != PylonType.ALERT)
			return;
		if (hasTransportJobTargeting(state, alertPylon.m_20148_()))
			return;
		HealingPylonEntity source = chooseTransportSource(level, state, alertPylon);
		if (source == null)
			return;
		startTransportTask(level, state, source, alertPylon);
	}

	private static boolean hasTransportJobTargeting(LevelState state, UUID destinationPylonId) {
		for (TransportJob job : state.transportJobsBySourcePylon.values()) {
			if (destinationPylonId.equals(job.destinationPylonId))
				return true;
		}
		return false;
	}

	private static boolean hasUnhandledEnemyThreat(ServerLevel level, HealingPylonEntity pylon) {
		return !getUnhandledEnemyThreats(level, pylon).isEmpty();
	}

	/**
	 * Returns enemies within 9 blocks that no dull ally mob is targeting, nearest first.
	 */
	private static List<LivingEntity> getUnhandledEnemyThreats(ServerLevel level, HealingPylonEntity pylon) {
		double radiusSqr = ALERT_ENEMY_SCAN_RADIUS * ALERT_ENEMY_SCAN_RADIUS;
		List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, pylon.m_20191_().m_82400_(ALERT_ENEMY_SCAN_RADIUS),
				entity -> entity != pylon && entity.m_6084_() && pylon.m_20280_(entity) <= radiusSqr && isEnemyOfDulling(level, entity, pylon.m_6095_()));
		List<LivingEntity> unhandled = new ArrayList<>();
		for (LivingEntity enemy : enemies) {
			if (!isEnemyTargetedByDullAlly(level, enemy))
				unhandled.add(enemy);
		}
		unhandled.sort(Comparator.comparingDouble(pylon::m_20280_));
		return unhandled;
	}

	/**
	 * Public check for whether an entity stands inside any vacuum pylon's range. The box uses the
	 * largest possible radius, 7 + 12 = 19, and each pylon's exact effective radius then decides.
	 */
	public static boolean isInsideVacuumPylonCollectionRange(ServerLevel level, LivingEntity entity) {
		if (level == null || entity == null || !entity.m_6084_())
			return false;
		double maxPossibleRadius = 7.0D + NETWORK_RADIUS_BONUS_CAP;
		List<HealingPylonEntity> pylons = level.m_6443_(HealingPylonEntity.class, entity.m_20191_().m_82400_(maxPossibleRadius),
				candidate -> candidate.m_6084_() && !candidate.m_213877_() && !candidate.isBeingCarriedByAnyEntity() && candidate.getPylonType() == PylonType.VACUUM);
		for (HealingPylonEntity pylon : pylons) {
			double radius = getEffectiveBaseRadius(level, pylon, 7.0D);
			if (entity.m_20280_(pylon) <= radius * radius)
				return true;
		}
		return false;
	}

	/**
	 * Returns the nearest enchanted pylon with stored experience within the radius, which is
	 * raised to at least 1. Returns null if there is none.
	 */
	public static HealingPylonEntity findNearestEnchantedPylonWithStoredXp(ServerLevel level, LivingEntity seeker, double searchRadius) {
		if (level == null || seeker == null || !seeker.m_6084_())
			return null;
		double radius = Math.max(1.0D, searchRadius);
		double radiusSqr = radius * radius;
		List<HealingPylonEntity> pylons = level.m_6443_(HealingPylonEntity.class, seeker.m_20191_().m_82400_(radius),
				pylon -> pylon.m_6084_() && !pylon.m_213877_() && !pylon.isBeingCarriedByAnyEntity()
						&& pylon.getPylonType() == PylonType.ENCHANTED && pylon.getStoredExperience() > 0 && seeker.m_20280_(pylon) <= radiusSqr);
		pylons.sort(Comparator.comparingDouble(seeker::m_20280_));
		return pylons.isEmpty() ? null : pylons.get(0);
	}

	private static boolean isEnemyTargetedByDullAlly(ServerLevel level, LivingEntity enemy) {
		if (enemy == null || !enemy.m_6084_())
			return false;
		List<Mob> allies = level.m_6443_(Mob.class, enemy.m_20191_().m_82400_(ALLY_TARGET_CHECK_RADIUS),
				mob -> mob.m_6084_() && isDullAlly(mob) && mob.m_5448_() == enemy);
		return !allies.isEmpty();
	}

	private static int countIdleTransportAllies(ServerLevel level, HealingPylonEntity source) {
		double radiusSqr = 36.0D;
		List<LivingEntity> allies = level.m_6443_(LivingEntity.class, source.m_20191_().m_82400_(TRANSPORT_PICKUP_RADIUS),
				entity -> entity != source && entity.m_6084_() && source.m_20280_(entity) <= radiusSqr && isValidTransportAlly(entity) && isIdleTransportAlly(entity));
		return allies.size();
	}

	/**
	 * Non-mob living entities count as idle. A mob is busy if it has a target, if m_5912_ is true,
	 * or if m_21188_ is non-null and f_19797_ minus m_21213_ is under 100.
	 */
	private static boolean isIdleTransportAlly(LivingEntity entity) {
		if (entity == null || !entity.m_6084_())
			return false;
		if (entity instanceof Mob mob) {
			if (mob.m_5448_() != null)
				return false;
			if (mob.m_5912_())
				return false;
			if (mob.m_21188_() != null && mob.f_19797_ - mob.m_21213_() < 100)
				return false;
		}
		return true;
	}

	/**
	 * Points a delivered mob at the nearest threat and turns its AI back on. The alert then stands
	 * down, and the jobs feeding this pylon end.
	 */
	private static void onTransportArrivedAtAlert(ServerLevel level, LevelState state, HealingPylonEntity alertPylon, LivingEntity delivered) {
		if (alertPylon == null || !alertPylon.m_6084_() || alertPylon.m_213877_())
			return;
		LivingEntity threat = getNearestThreatForAlert(level, alertPylon);
		if (delivered instanceof Mob mob && threat != null) {
			mob.m_21557_(false);
			mob.m_6710_(threat);
			mob.m_6703_(threat);
			mob.m_21561_(true);
		}
		if (alertPylon.getPylonType() == PylonType.ALERT) {
			alertPylon.setPylonType(randomBaseType(alertPylon.m_217043_()));
			alertPylon.setTaskTicksRemaining(0);
		}
		stopTransportJobsToDestinationPreservingRiders(level, state, alertPylon.m_20148_());
	}

	/**
	 * Prefers an unhandled enemy and falls back to any enemy in range, even one an ally already
	 * targets.
	 */
	private static LivingEntity getNearestThreatForAlert(ServerLevel level, HealingPylonEntity alertPylon) {
		List<LivingEntity> threats = getUnhandledEnemyThreats(level, alertPylon);
		if (!threats.isEmpty())
			return threats.get(0);
		double radiusSqr = ALERT_ENEMY_SCAN_RADIUS * ALERT_ENEMY_SCAN_RADIUS;
		List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, alertPylon.m_20191_().m_82400_(ALERT_ENEMY_SCAN_RADIUS),
				entity -> entity != alertPylon && entity.m_6084_() && alertPylon.m_20280_(entity) <= radiusSqr && isEnemyOfDulling(level, entity, alertPylon.m_6095_()));
		enemies.sort(Comparator.comparingDouble(alertPylon::m_20280_));
		return enemies.isEmpty() ? null : enemies.get(0);
	}

	/**
	 * Removes the jobs and reverts the sources, but leaves their in-flight instances alone, so
	 * riders already on the way still arrive.
	 */
	private static void stopTransportJobsToDestinationPreservingRiders(ServerLevel level, LevelState state, UUID destinationPylonId) {
		List<UUID> sourceIds = new ArrayList<>();
		for (TransportJob job : state.transportJobsBySourcePylon.values()) {
			if (destinationPylonId.equals(job.destinationPylonId))
				sourceIds.add(job.sourcePylonId);
		}
		for (UUID sourceId : sourceIds) {
			state.transportJobsBySourcePylon.remove(sourceId);
			Entity entity = level.m_8791_(sourceId);
			if (entity instanceof HealingPylonEntity source && source.getPylonType() == PylonType.TRANSPORT) {
				source.clearAllBeamTargets(level);
				source.setPylonType(randomBaseType(source.m_217043_()));
				source.setTaskTicksRemaining(0);
			}
		}
	}

	/**
	 * Refreshes the known chests, drops broken deposit links, and recovers links for deposit
	 * pylons before any per-network work, so later steps see consistent maps. It then handles one
	 * or two networks per pass in round-robin order, as the base-balance pass does.
	 */
	private static void evaluateStorageNetworks(ServerLevel level, LevelState state) {
		refreshKnownCreatedDullchests(level, state);
		cleanupStorageLinks(level, state);
		recoverDepositLinks(level, state);
		if (state.pylonsByNetworkId.isEmpty()) {
			state.storageNetworkCursor = 0;
			return;
		}

		List<Integer> networkIds = new ArrayList<>(state.pylonsByNetworkId.keySet());
		Collections.sort(networkIds);
		if (state.storageNetworkCursor >= networkIds.size())
			state.storageNetworkCursor = 0;

		int networksThisPass = state.cachedActivePylonCount <= 12 ? 2 : 1;
		for (int i = 0; i < networksThisPass && !networkIds.isEmpty(); i++) {
			if (state.storageNetworkCursor >= networkIds.size())
				state.storageNetworkCursor = 0;
			int networkId = networkIds.get(state.storageNetworkCursor++);
			Set<UUID> members = state.pylonsByNetworkId.get(networkId);
			if (members == null || members.isEmpty())
				continue;
			evaluateSingleStorageNetwork(level, state, networkId, members);
		}
	}

	/**
	 * Order per network: relink orphaned chests, ensure an enchanted pylon at 9 members, start a
	 * chest transformation at 7 members when no deposit has space, then start a vacuum if a
	 * deposit is available.
	 */
	private static void evaluateSingleStorageNetwork(ServerLevel level, LevelState state, int networkId, Set<UUID> members) {
		repairKnownDullchestLinks(level, state, networkId, members);
		List<HealingPylonEntity> availableDeposits = getAvailableDepositPylons(level, state, networkId);

		if (members.size() >= ENCHANTED_NETWORK_MIN_SIZE)
			ensureEnchantedPylon(level, state, networkId, members);

		if (members.size() >= STORAGE_NETWORK_MIN_SIZE && availableDeposits.isEmpty()) {
			tryStartDullchestTransformation(level, state, networkId, members);
			// The list is queried again after the attempt; a new transformation yields a deposit
			// only when its countdown ends.
			availableDeposits = getAvailableDepositPylons(level, state, networkId);
		}

		if (!availableDeposits.isEmpty())
			tryStartVacuumTask(level, state, networkId, members, availableDeposits);
	}

	/**
	 * A full entity sweep runs at most every 200 ticks to find flagged or linked chests. Every
	 * call also drops known chests that no longer exist, together with their deposit links.
	 */
	private static void refreshKnownCreatedDullchests(ServerLevel level, LevelState state) {
		long now = level.m_46467_();
		if (state.lastKnownDullchestFullScanTick == Long.MIN_VALUE || now - state.lastKnownDullchestFullScanTick >= CREATED_DULLCHEST_FULL_SCAN_INTERVAL_TICKS) {
			state.lastKnownDullchestFullScanTick = now;
			for (Entity entity : level.m_8583_()) {
				if (!(entity instanceof DullchestEntity chest) || !chest.m_6084_() || chest.m_213877_())
					continue;
				if (chest.getPersistentData().m_128471_(CREATED_DULLCHEST_MEMORY_KEY) || state.depositPylonByDullchest.containsKey(chest.m_20148_()))
					state.knownCreatedDullchests.add(chest.m_20148_());
			}
		}

		for (UUID chestId : new ArrayList<>(state.knownCreatedDullchests)) {
			Entity entity = level.m_8791_(chestId);
			if (!(entity instanceof DullchestEntity chest) || !chest.m_6084_() || chest.m_213877_()) {
				state.knownCreatedDullchests.remove(chestId);
				UUID depositId = state.depositPylonByDullchest.remove(chestId);
				if (depositId != null)
					state.dullchestByDepositPylon.remove(depositId);
			}
		}
	}

	/**
	 * Gives each known chest without a deposit the nearest base pylon of this network within 48
	 * blocks. That pylon becomes its deposit.
	 */
	private static void repairKnownDullchestLinks(ServerLevel level, LevelState state, int networkId, Set<UUID> members) {
		if (members == null || members.isEmpty())
			return;
		for (UUID chestId : new ArrayList<>(state.knownCreatedDullchests)) {
			if (state.depositPylonByDullchest.containsKey(chestId))
				continue;
			Entity chestEntity = level.m_8791_(chestId);
			if (!(chestEntity instanceof DullchestEntity chest) || !chest.m_6084_() || chest.m_213877_()) {
				state.knownCreatedDullchests.remove(chestId);
				continue;
			}
			HealingPylonEntity deposit = chooseDepositPylonForKnownChest(level, members, chest);
			if (deposit == null)
				continue;
			deposit.clearAllBeamTargets(level);
			deposit.setPylonType(PylonType.DEPOSIT);
			deposit.setTaskTicksRemaining(0);
			state.dullchestByDepositPylon.put(deposit.m_20148_(), chest.m_20148_());
			state.depositPylonByDullchest.put(chest.m_20148_(), deposit.m_20148_());
			syncDepositBeamToChest(level, deposit, chest);
		}
	}

	/**
	 * The bound starts at 48 squared, so chests farther away get no deposit. The less-or-equal
	 * comparison lets a later pylon at the same distance win.
	 */
	private static HealingPylonEntity chooseDepositPylonForKnownChest(ServerLevel level, Set<UUID> members, DullchestEntity chest) {
		HealingPylonEntity best = null;
		double bestDist = NETWORK_LINK_RANGE * NETWORK_LINK_RANGE;
		for (UUID memberId : members) {
			Entity entity = level.m_8791_(memberId);
			if (!(entity instanceof HealingPylonEntity pylon) || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity() || !pylon.getPylonType().baseType)
				continue;
			double dist = pylon.m_20280_(chest);
			if (dist <= bestDist) {
				bestDist = dist;
				best = pylon;
			}
		}
		return best;
	}

	/**
	 * Deposit pylons keep a live linked chest, or claim the nearest unclaimed chest within 48
	 * blocks. Both cases set the persistent flag so the chest is remembered again after a state
	 * reset.
	 */
	private static void recoverDepositLinks(ServerLevel level, LevelState state) {
		// Seeded with every linked chest, so recovery never takes a chest from another deposit.
		Set<UUID> claimedChests = new HashSet<>(state.depositPylonByDullchest.keySet());
		for (UUID pylonId : new ArrayList<>(state.activePylons)) {
			Entity entity = level.m_8791_(pylonId);
			if (!(entity instanceof HealingPylonEntity deposit) || !deposit.m_6084_() || deposit.m_213877_() || deposit.isBeingCarriedByAnyEntity() || deposit.getPylonType() != PylonType.DEPOSIT)
				continue;
			UUID existingChestId = state.dullchestByDepositPylon.get(pylonId);
			Entity existingChest = existingChestId == null ? null : level.m_8791_(existingChestId);
			if (existingChest instanceof DullchestEntity chest && chest.m_6084_() && !chest.m_213877_()) {
				state.knownCreatedDullchests.add(chest.m_20148_());
				chest.getPersistentData().m_128379_(CREATED_DULLCHEST_MEMORY_KEY, true);
				claimedChests.add(chest.m_20148_());
				syncDepositBeamToChest(level, deposit, chest);
				continue;
			}
			DullchestEntity recovered = findNearestUnclaimedDullchest(level, deposit, claimedChests);
			if (recovered != null) {
				state.knownCreatedDullchests.add(recovered.m_20148_());
				recovered.getPersistentData().m_128379_(CREATED_DULLCHEST_MEMORY_KEY, true);
				state.dullchestByDepositPylon.put(deposit.m_20148_(), recovered.m_20148_());
				state.depositPylonByDullchest.put(recovered.m_20148_(), deposit.m_20148_());
				claimedChests.add(recovered.m_20148_());
				syncDepositBeamToChest(level, deposit, recovered);
			}
		}
	}

	/**
	 * Accepts any chest entity in range, not only flagged ones; recoverDepositLinks flags
	 * whichever chest it picks.
	 */
	private static DullchestEntity findNearestUnclaimedDullchest(ServerLevel level, HealingPylonEntity deposit, Set<UUID> claimedChests) {
		double radius = NETWORK_LINK_RANGE;
		double radiusSqr = radius * radius;
		List<DullchestEntity> chests = level.m_6443_(DullchestEntity.class, deposit.m_20191_().m_82400_(radius),
				chest -> chest.m_6084_() && !chest.m_213877_() && !claimedChests.contains(chest.m_20148_()) && deposit.m_20280_(chest) <= radiusSqr);
		chests.sort(Comparator.comparingDouble(deposit::m_20280_));
		return chests.isEmpty() ? null : chests.get(0);
	}

	/**
	 * Unlinks, and resets to a base role, every deposit whose pylon or chest is gone, fails the
	 * entity checks, or whose pylon is carried.
	 */
	private static void cleanupStorageLinks(ServerLevel level, LevelState state) {
		for (UUID depositId : new ArrayList<>(state.dullchestByDepositPylon.keySet())) {
			Entity depositEntity = level.m_8791_(depositId);
			UUID chestId = state.dullchestByDepositPylon.get(depositId);
			Entity chestEntity = chestId == null ? null : level.m_8791_(chestId);
			if (!(depositEntity instanceof HealingPylonEntity deposit) || !deposit.m_6084_() || deposit.m_213877_() || deposit.isBeingCarriedByAnyEntity()
					|| !(chestEntity instanceof DullchestEntity chest) || !chest.m_6084_() || chest.m_213877_())
				unlinkDepositPylon(level, state, depositId, true);
		}
	}

	/**
	 * Allows one transformation per network and starts the chosen pylon's 60-tick countdown toward
	 * a chest.
	 */
	private static void tryStartDullchestTransformation(ServerLevel level, LevelState state, int networkId, Set<UUID> members) {
		if (hasTransformationInNetwork(level, members))
			return;
		TransformChoice choice = chooseDullchestTransformChoice(level, state, members);
		if (choice == null)
			return;
		HealingPylonEntity transform = choice.transformPylon;
		HealingPylonEntity deposit = choice.depositPylon;
		transform.clearAllBeamTargets(level);
		transform.setPylonType(PylonType.TRANSFORMATION);
		transform.setTaskTicksRemaining(TRANSFORMATION_TASK_TICKS);
		state.transformJobsByPylon.put(transform.m_20148_(), new TransformJob(transform.m_20148_(), deposit.m_20148_(), TRANSFORMATION_TASK_TICKS));
	}

	private static boolean hasTransformationInNetwork(ServerLevel level, Set<UUID> members) {
		for (UUID id : members) {
			Entity entity = level.m_8791_(id);
			if (entity instanceof HealingPylonEntity pylon && pylon.getPylonType() == PylonType.TRANSFORMATION)
				return true;
		}
		return false;
	}

	/**
	 * Scores each base pylon that has a base neighbour to become the deposit. Example: with chests
	 * present, a squared distance of 100 scores 300 - 10 = 290 in a 10-pylon network and 400
	 * scores 1190, so the farther pylon wins. With no chests every score is equal and the first
	 * candidate wins.
	 */
	private static TransformChoice chooseDullchestTransformChoice(ServerLevel level, LevelState state, Set<UUID> members) {
		List<DullchestEntity> existingChests = getDullchestsForNetwork(level, state, members);
		TransformChoice best = null;
		double bestScore = -Double.MAX_VALUE;
		for (UUID transformId : members) {
			Entity transformEntity = level.m_8791_(transformId);
			if (!(transformEntity instanceof HealingPylonEntity transform) || !transform.m_6084_() || transform.m_213877_() || transform.isBeingCarriedByAnyEntity() || !transform.getPylonType().baseType)
				continue;
			HealingPylonEntity deposit = chooseDepositNeighborForTransform(level, state, transform, members);
			if (deposit == null)
				continue;
			double spacingScore = existingChests.isEmpty() ? 9999.0D : nearestChestDistanceSqr(transform, existingChests);
			double centerPenalty = members.size();
			double score = spacingScore * DULLCHEST_SPACING_WEIGHT - centerPenalty;
			if (best == null || score > bestScore) {
				bestScore = score;
				best = new TransformChoice(transform, deposit);
			}
		}
		return best;
	}

	/**
	 * Prefers the nearest base pylon directly linked to the transformation pylon, then falls back
	 * to the nearest base member anywhere in the network.
	 */
	private static HealingPylonEntity chooseDepositNeighborForTransform(ServerLevel level, LevelState state, HealingPylonEntity transform, Set<UUID> members) {
		Map<UUID, Set<UUID>> adjacency = buildAdjacency(state);
		Set<UUID> neighbors = adjacency.getOrDefault(transform.m_20148_(), Collections.emptySet());
		HealingPylonEntity best = null;
		double bestDist = Double.MAX_VALUE;
		for (UUID neighborId : neighbors) {
			if (!members.contains(neighborId))
				continue;
			Entity entity = level.m_8791_(neighborId);
			if (!(entity instanceof HealingPylonEntity pylon) || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity() || !pylon.getPylonType().baseType)
				continue;
			double dist = transform.m_20280_(pylon);
			if (dist < bestDist) {
				bestDist = dist;
				best = pylon;
			}
		}
		if (best != null)
			return best;
		for (UUID id : members) {
			if (id.equals(transform.m_20148_()))
				continue;
			Entity entity = level.m_8791_(id);
			if (!(entity instanceof HealingPylonEntity pylon) || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity() || !pylon.getPylonType().baseType)
				continue;
			double dist = transform.m_20280_(pylon);
			if (dist < bestDist) {
				bestDist = dist;
				best = pylon;
			}
		}
		return best;
	}

	/**
	 * Driller conversions take priority over chest jobs. When the countdown ends, a chest is
	 * spawned at the pylon, the neighbour becomes its deposit, and the transformation pylon is
	 * discarded.
	 */
	private static void tickTransformationPylon(ServerLevel level, LevelState state, HealingPylonEntity pylon) {
		DrillerSpawnJob drillerSpawn = state.drillerSpawnJobsByPylon.get(pylon.m_20148_());
		if (drillerSpawn != null) {
			tickDrillerTransformationPylon(level, state, pylon, drillerSpawn);
			return;
		}

		TransformJob job = state.transformJobsByPylon.get(pylon.m_20148_());
		if (job == null) {
			stopTaskAndReturnBase(level, state, pylon);
			return;
		}
		job.ticksRemaining--;
		pylon.setTaskTicksRemaining(Math.max(0, job.ticksRemaining));
		Entity depositEntity = level.m_8791_(job.depositPylonId);
		// The chosen deposit must still be in a base role; if it took another role in the
		// meantime, the job is abandoned.
		if (!(depositEntity instanceof HealingPylonEntity deposit) || !deposit.m_6084_() || deposit.m_213877_() || deposit.isBeingCarriedByAnyEntity() || !deposit.getPylonType().baseType) {
			state.transformJobsByPylon.remove(pylon.m_20148_());
			stopTaskAndReturnBase(level, state, pylon);
			return;
		}
		if (job.ticksRemaining > 0)
			return;

		DullchestEntity chest = new DullchestEntity(ThedullingModEntities.DULLCHEST.get(), level);
		chest.m_7678_(pylon.m_20185_(), pylon.m_20186_(), pylon.m_20189_(), pylon.m_146908_(), pylon.m_146909_());
		chest.getPersistentData().m_128379_(CREATED_DULLCHEST_MEMORY_KEY, true);
		level.m_7967_(chest);
		state.knownCreatedDullchests.add(chest.m_20148_());
		deposit.clearAllBeamTargets(level);
		deposit.setPylonType(PylonType.DEPOSIT);
		deposit.setTaskTicksRemaining(0);
		state.dullchestByDepositPylon.put(deposit.m_20148_(), chest.m_20148_());
		state.depositPylonByDullchest.put(chest.m_20148_(), deposit.m_20148_());
		syncDepositBeamToChest(level, deposit, chest);
		state.transformJobsByPylon.remove(pylon.m_20148_());
		// The consumed pylon is removed from the maps at once, and the rebuild marker forces a new
		// network layout on the next tick.
		state.activePylons.remove(pylon.m_20148_());
		state.connectedTo.remove(pylon.m_20148_());
		state.networkIdByPylon.remove(pylon.m_20148_());
		pylon.m_146870_();
		state.lastNetworkRebuildTick = Long.MIN_VALUE;
	}

	/**
	 * The beam is rechecked every tick between the block centres. If it clears, the beam job and
	 * this conversion are cancelled; otherwise the pylon counts down 60 ticks and then turns into
	 * a driller assigned to the beam.
	 */
	private static void tickDrillerTransformationPylon(ServerLevel level, LevelState state, HealingPylonEntity pylon, DrillerSpawnJob spawnJob) {
		DrillerBeamJob beamJob = state.drillerJobsByBeamKey.get(spawnJob.beamKey);
		if (beamJob == null) {
			state.drillerSpawnJobsByPylon.remove(pylon.m_20148_());
			stopTaskAndReturnBase(level, state, pylon);
			return;
		}

		Vec3 from = Vec3.m_82512_(spawnJob.fromPos);
		Vec3 to = Vec3.m_82512_(spawnJob.toPos);
		if (!isBeamObstructed(level, pylon, from, to)) {
			releaseDrillerBeamJob(level, state, beamJob);
			state.drillerSpawnJobsByPylon.remove(pylon.m_20148_());
			stopTaskAndReturnBase(level, state, pylon);
			return;
		}

		spawnJob.ticksRemaining--;
		pylon.setTaskTicksRemaining(Math.max(0, spawnJob.ticksRemaining));
		if (spawnJob.ticksRemaining > 0)
			return;

		DrillerEntity driller = new DrillerEntity(ThedullingModEntities.DRILLER.get(), level);
		driller.m_7678_(pylon.m_20185_(), pylon.m_20186_(), pylon.m_20189_(), pylon.m_146908_(), pylon.m_146909_());
		level.m_7967_(driller);
		assignDrillerToBeamJob(level, state, beamJob, driller);
		state.drillerSpawnJobsByPylon.remove(pylon.m_20148_());
		state.activePylons.remove(pylon.m_20148_());
		state.connectedTo.remove(pylon.m_20148_());
		state.networkIdByPylon.remove(pylon.m_20148_());
		pylon.m_146870_();
		state.lastNetworkRebuildTick = Long.MIN_VALUE;
	}

	private static void validateDepositPylon(ServerLevel level, LevelState state, HealingPylonEntity deposit) {
		UUID chestId = state.dullchestByDepositPylon.get(deposit.m_20148_());
		Entity chestEntity = chestId == null ? null : level.m_8791_(chestId);
		if (!(chestEntity instanceof DullchestEntity chest) || !chest.m_6084_() || chest.m_213877_()) {
			unlinkDepositPylon(level, state, deposit.m_20148_(), true);
			return;
		}
		syncDepositBeamToChest(level, deposit, chest);
	}

	/**
	 * Points beam slot 0 at the chest and clears slots 1 and 2.
	 */
	private static void syncDepositBeamToChest(ServerLevel level, HealingPylonEntity deposit, DullchestEntity chest) {
		if (deposit == null || chest == null || deposit.m_213877_() || chest.m_213877_())
			return;
		deposit.setRawBeamTargetUUID(0, chest.m_20148_());
		for (int i = 1; i < 3; i++)
			deposit.setRawBeamTargetUUID(i, null);
	}

	/**
	 * Removes both mirror entries. Pass returnBase false when the caller resets the role itself,
	 * as stopTaskAndReturnBase does.
	 */
	private static void unlinkDepositPylon(ServerLevel level, LevelState state, UUID depositId, boolean returnBase) {
		UUID chestId = state.dullchestByDepositPylon.remove(depositId);
		if (chestId != null)
			state.depositPylonByDullchest.remove(chestId);
		Entity entity = level.m_8791_(depositId);
		if (returnBase && entity instanceof HealingPylonEntity deposit && deposit.getPylonType() == PylonType.DEPOSIT) {
			deposit.setPylonType(randomBaseType(deposit.m_217043_()));
			deposit.setTaskTicksRemaining(0);
		}
	}

	/**
	 * Deposit members whose linked chest exists, passes the entity checks, and has room. Carried
	 * deposits are excluded.
	 */
	private static List<HealingPylonEntity> getAvailableDepositPylons(ServerLevel level, LevelState state, int networkId) {
		Set<UUID> members = state.pylonsByNetworkId.get(networkId);
		if (members == null || members.isEmpty())
			return Collections.emptyList();
		List<HealingPylonEntity> result = new ArrayList<>();
		for (UUID memberId : members) {
			Entity entity = level.m_8791_(memberId);
			if (!(entity instanceof HealingPylonEntity deposit) || deposit.getPylonType() != PylonType.DEPOSIT || deposit.isBeingCarriedByAnyEntity())
				continue;
			UUID chestId = state.dullchestByDepositPylon.get(memberId);
			Entity chestEntity = chestId == null ? null : level.m_8791_(chestId);
			if (chestEntity instanceof DullchestEntity chest && chest.m_6084_() && !chest.m_213877_() && dullchestHasSpace(chest))
				result.add(deposit);
		}
		return result;
	}

	private static List<DullchestEntity> getDullchestsForNetwork(ServerLevel level, LevelState state, Set<UUID> members) {
		List<DullchestEntity> result = new ArrayList<>();
		for (UUID memberId : members) {
			UUID chestId = state.dullchestByDepositPylon.get(memberId);
			Entity chestEntity = chestId == null ? null : level.m_8791_(chestId);
			if (chestEntity instanceof DullchestEntity chest && chest.m_6084_() && !chest.m_213877_())
				result.add(chest);
		}
		return result;
	}

	private static double nearestChestDistanceSqr(HealingPylonEntity pylon, List<DullchestEntity> chests) {
		double best = Double.MAX_VALUE;
		for (DullchestEntity chest : chests)
			best = Math.min(best, pylon.m_20280_(chest));
		return best;
	}

	/**
	 * Allows one vacuum per network. It picks the base pylon with the most items near a deposit
	 * plus experience, when an enchanted pylon exists; ties go to the shortest distance to the
	 * target.
	 */
	private static void tryStartVacuumTask(ServerLevel level, LevelState state, int networkId, Set<UUID> members, List<HealingPylonEntity> availableDeposits) {
		if (hasVacuumInNetwork(level, members))
			return;
		HealingPylonEntity enchanted = getEnchantedPylon(level, members);
		VacuumChoice best = null;
		for (UUID memberId : members) {
			Entity entity = level.m_8791_(memberId);
			if (!(entity instanceof HealingPylonEntity pylon) || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity() || !pylon.getPylonType().baseType)
				continue;
			HealingPylonEntity deposit = chooseBestAvailableDepositForVacuum(level, pylon, availableDeposits);
			int itemCount = deposit == null ? 0 : countDroppedItemsAround(level, pylon);
			int xpCount = enchanted == null ? 0 : countExperienceOrbsAround(level, pylon);
			int totalCount = itemCount + xpCount;
			if (totalCount <= 0)
				continue;
			// If deposit is null, itemCount is 0, so reaching here needs xpCount above 0, which
			// requires an enchanted pylon; the distance call therefore has a target.
			double dist = deposit != null ? pylon.m_20280_(deposit) : pylon.m_20280_(enchanted);
			if (best == null || totalCount > best.itemCount || (totalCount == best.itemCount && dist < best.distanceToDepositSqr))
				best = new VacuumChoice(pylon, deposit, enchanted, totalCount, dist);
		}
		if (best == null)
			return;
		startVacuumTask(level, state, best.sourcePylon, best.depositPylon, best.enchantedPylon);
	}

	private static boolean hasVacuumInNetwork(ServerLevel level, Set<UUID> members) {
		for (UUID id : members) {
			Entity entity = level.m_8791_(id);
			if (entity instanceof HealingPylonEntity pylon && pylon.getPylonType() == PylonType.VACUUM)
				return true;
		}
		return false;
	}

	/**
	 * Counts stack sizes rather than entities, at least 1 each. Stacks of 16 and 1 count 17.
	 */
	private static int countDroppedItemsAround(ServerLevel level, HealingPylonEntity pylon) {
		double radius = getEffectiveBaseRadius(level, pylon, 7.0D);
		double radiusSqr = radius * radius;
		List<ItemEntity> items = level.m_6443_(ItemEntity.class, pylon.m_20191_().m_82400_(radius),
				candidate -> candidate.m_6084_() && !candidate.m_213877_() && !candidate.m_32055_().m_41619_() && pylon.m_20280_(candidate) <= radiusSqr);
		int count = 0;
		for (ItemEntity item : items)
			count += Math.max(1, item.m_32055_().m_41613_());
		return count;
	}

	/**
	 * Nearest deposit whose chest has room. The deposit-to-chest mapping is read through stateFor.
	 */
	private static HealingPylonEntity chooseBestAvailableDepositForVacuum(ServerLevel level, HealingPylonEntity source, List<HealingPylonEntity> deposits) {
		HealingPylonEntity best = null;
		double bestDist = Double.MAX_VALUE;
		for (HealingPylonEntity deposit : deposits) {
			if (deposit == null || deposit.m_213877_() || !deposit.m_6084_())
				continue;
			UUID chestId = stateFor(level).dullchestByDepositPylon.get(deposit.m_20148_());
			Entity chestEntity = chestId == null ? null : level.m_8791_(chestId);
			if (!(chestEntity instanceof DullchestEntity chest) || !dullchestHasSpace(chest))
				continue;
			double dist = source.m_20280_(deposit);
			if (dist < bestDist) {
				bestDist = dist;
				best = deposit;
			}
		}
		return best;
	}

	private static void startVacuumTask(ServerLevel level, LevelState state, HealingPylonEntity source, HealingPylonEntity deposit, HealingPylonEntity enchanted) {
		if (source == null || deposit == null && enchanted == null)
			return;
		source.clearAllBeamTargets(level);
		source.setPylonType(PylonType.VACUUM);
		source.setTaskTicksRemaining(VACUUM_TASK_TICKS);
		state.vacuumJobsBySourcePylon.put(source.m_20148_(), new VacuumJob(source.m_20148_(), deposit == null ? null : deposit.m_20148_(), enchanted == null ? null : enchanted.m_20148_()));
		tickVacuumPylon(level, state, source);
	}

	/**
	 * Checks the deposit and enchanted target again every tick. Either can lapse on its own. The
	 * task ends only when both have lapsed.
	 */
	private static void tickVacuumPylon(ServerLevel level, LevelState state, HealingPylonEntity source) {
		VacuumJob job = state.vacuumJobsBySourcePylon.get(source.m_20148_());
		if (job == null || source.getPylonType() != PylonType.VACUUM) {
			stopTaskAndReturnBase(level, state, source);
			return;
		}

		HealingPylonEntity deposit = null;
		DullchestEntity chest = null;
		if (job.depositPylonId != null) {
			Entity depositEntity = level.m_8791_(job.depositPylonId);
			if (depositEntity instanceof HealingPylonEntity depositPylon && depositPylon.getPylonType() == PylonType.DEPOSIT && depositPylon.m_6084_() && !depositPylon.m_213877_() && !depositPylon.isBeingCarriedByAnyEntity()) {
				UUID chestId = state.dullchestByDepositPylon.get(depositPylon.m_20148_());
				Entity chestEntity = chestId == null ? null : level.m_8791_(chestId);
				if (chestEntity instanceof DullchestEntity linkedChest && linkedChest.m_6084_() && !linkedChest.m_213877_() && dullchestHasSpace(linkedChest)) {
					deposit = depositPylon;
					chest = linkedChest;
				}
			}
		}

		HealingPylonEntity enchanted = null;
		if (job.enchantedPylonId != null) {
			Entity enchantedEntity = level.m_8791_(job.enchantedPylonId);
			if (enchantedEntity instanceof HealingPylonEntity enchantedPylon && enchantedPylon.getPylonType() == PylonType.ENCHANTED && enchantedPylon.m_6084_() && !enchantedPylon.m_213877_() && !enchantedPylon.isBeingCarriedByAnyEntity())
				enchanted = enchantedPylon;
		}

		if (deposit == null && enchanted == null) {
			stopTaskAndReturnBase(level, state, source);
			return;
		}

		if (deposit != null && chest != null)
			tickVacuumItems(level, state, source, deposit, chest);
		if (enchanted != null)
			tickVacuumExperience(level, state, source, enchanted);
		refreshVacuumBeamSlots(level, state, source);
	}

	private static void beginItemTransport(ServerLevel level, LevelState state, HealingPylonEntity source, HealingPylonEntity deposit, DullchestEntity chest, ItemEntity item, List<UUID> path) {
		ItemTransportInstance instance = new ItemTransportInstance(item, source.m_20148_(), deposit.m_20148_(), chest.m_20148_(), path);
		state.transportedItems.put(item.m_20148_(), instance);
		item.m_20331_(true);
		item.f_19794_ = true;
		item.m_20242_(true);
		item.m_20256_(Vec3.f_82478_);
		Vec3 start = source.getHealingOrbWorldPos(1.0F);
		item.m_6021_(start.f_82479_, start.f_82480_, start.f_82481_);
	}

	/**
	 * Carries items along their path each tick. On arrival a copy is inserted into the chest: a
	 * full fit discards the entity, and a remainder is dropped 0.5 above the deposit with its
	 * saved flags restored.
	 */
	private static void tickTransportedItems(ServerLevel level, LevelState state) {
		if (state.transportedItems.isEmpty())
			return;

		for (ItemTransportInstance instance : new ArrayList<>(state.transportedItems.values())) {
			Entity itemEntity = level.m_8791_(instance.itemEntityId);
			if (!(itemEntity instanceof ItemEntity item) || item.m_213877_() || item.m_32055_().m_41619_()) {
				state.transportedItems.remove(instance.itemEntityId);
				continue;
			}

			List<Vec3> points = resolveTransportPath(level, instance.path);
			if (points.size() < 2) {
				releaseTransportedItem(level, state, instance);
				continue;
			}

			Entity depositEntity = level.m_8791_(instance.depositPylonId);
			Entity chestEntity = level.m_8791_(instance.dullchestId);
			// A deposit that changed role or a chest that filled up mid-flight releases the item
			// where it is.
			if (!(depositEntity instanceof HealingPylonEntity deposit) || deposit.getPylonType() != PylonType.DEPOSIT || !(chestEntity instanceof DullchestEntity chest) || !dullchestHasSpace(chest)) {
				releaseTransportedItem(level, state, instance);
				continue;
			}

			instance.progress += ITEM_TRANSPORT_SPEED_BLOCKS_PER_TICK;
			double totalLength = getPathLength(points);
			if (instance.progress >= totalLength) {
				ItemStack remainder = insertIntoDullchest(chest, item.m_32055_().m_41777_());
				if (remainder.m_41619_()) {
					item.m_146870_();
				} else {
					item.m_32045_(remainder);
					item.m_20331_(instance.oldInvulnerable);
					item.f_19794_ = instance.oldNoPhysics;
					item.m_20242_(instance.oldNoGravity);
					Vec3 drop = deposit.m_20182_().m_82520_(0.0D, 0.5D, 0.0D);
					item.m_6021_(drop.f_82479_, drop.f_82480_, drop.f_82481_);
				}
				state.transportedItems.remove(instance.itemEntityId);
				continue;
			}

			// The item moves toward the sampled point with a move call using the displacement as
			// its velocity, and the overridden flags are set again each tick.
			Vec3 desired = samplePath(points, instance.progress);
			Vec3 move = desired.m_82546_(item.m_20182_());
			item.m_20331_(true);
			item.f_19794_ = true;
			item.m_20242_(true);
			item.m_20256_(move);
			item.m_6478_(MoverType.SELF, move);
			item.f_19812_ = true;
			item.f_19864_ = true;
		}
	}

	private static void releaseTransportedItem(ServerLevel level, LevelState state, ItemTransportInstance instance) {
		state.transportedItems.remove(instance.itemEntityId);
		Entity entity = level.m_8791_(instance.itemEntityId);
		if (entity instanceof ItemEntity item) {
			item.m_20242_(instance.oldNoGravity);
			item.f_19794_ = instance.oldNoPhysics;
			item.m_20331_(instance.oldInvulnerable);
			item.m_20256_(Vec3.f_82478_);
			item.f_19864_ = true;
			item.f_19812_ = true;
		}
	}

	private static int countItemTransportsFromSource(LevelState state, UUID sourceId) {
		int count = 0;
		for (ItemTransportInstance instance : state.transportedItems.values()) {
			if (sourceId.equals(instance.sourcePylonId))
				count++;
		}
		return count;
	}

	/**
	 * Item riders take beam slots first and orbs fill the rest, up to three in total.
	 */
	private static void refreshVacuumBeamSlots(ServerLevel level, LevelState state, HealingPylonEntity source) {
		List<UUID> targets = new ArrayList<>();
		for (ItemTransportInstance instance : state.transportedItems.values()) {
			if (!source.m_20148_().equals(instance.sourcePylonId))
				continue;
			Entity entity = level.m_8791_(instance.itemEntityId);
			if (entity instanceof ItemEntity item && item.m_6084_() && !item.m_213877_())
				targets.add(item.m_20148_());
		}

		for (XpTransportInstance instance : state.transportedXp.values()) {
			if (!source.m_20148_().equals(instance.sourcePylonId))
				continue;
			Entity entity = level.m_8791_(instance.xpOrbId);
			if (entity instanceof ExperienceOrb orb && orb.m_6084_() && !orb.m_213877_())
				targets.add(orb.m_20148_());
		}

		for (int i = 0; i < 3; i++)
			source.setRawBeamTargetUUID(i, i < targets.size() ? targets.get(i) : null);
	}

	/**
	 * True if any slot is empty or holds fewer than the smaller of its stack's m_41741_ and the
	 * chest's m_6893_. Any partly filled slot counts, whatever its item, so tickTransportedItems
	 * must handle a remainder.
	 */
	private static boolean dullchestHasSpace(DullchestEntity chest) {
		if (chest == null || chest.m_213877_())
			return false;
		for (int i = 0; i < chest.m_6643_(); i++) {
			ItemStack stack = chest.m_8020_(i);
			if (stack.m_41619_())
				return true;
			if (stack.m_41613_() < Math.min(stack.m_41741_(), chest.m_6893_()))
				return true;
		}
		return false;
	}

	/**
	 * Two passes: first merge into matching stacks up to each limit, then fill empty slots.
	 * Example: 40 incoming with a matching stack of 50 and a limit of 64 moves 14, and the other
	 * 26 go into the first empty slot. Returns what did not fit.
	 */
	private static ItemStack insertIntoDullchest(DullchestEntity chest, ItemStack incoming) {
		if (chest == null || incoming.m_41619_())
			return incoming;
		ItemStack remaining = incoming.m_41777_();
		for (int i = 0; i < chest.m_6643_() && !remaining.m_41619_(); i++) {
			ItemStack existing = chest.m_8020_(i);
			if (!existing.m_41619_() && ItemStack.m_150942_(existing, remaining)) {
				int limit = Math.min(existing.m_41741_(), chest.m_6893_());
				int room = limit - existing.m_41613_();
				if (room > 0) {
					int moved = Math.min(room, remaining.m_41613_());
					existing.m_41769_(moved);
					remaining.m_41774_(moved);
					chest.m_6836_(i, existing);
				}
			}
		}
		for (int i = 0; i < chest.m_6643_() && !remaining.m_41619_(); i++) {
			ItemStack existing = chest.m_8020_(i);
			if (existing.m_41619_()) {
				int moved = Math.min(remaining.m_41613_(), Math.min(remaining.m_41741_(), chest.m_6893_()));
				ItemStack placed = remaining.m_41777_();
				placed.m_41764_(moved);
				remaining.m_41774_(moved);
				chest.m_6836_(i, placed);
			}
		}
		chest.m_6596_();
		return remaining;
	}

	/**
	 * Runs each role's cleanup: transport riders, vacuum items and orbs, transformation and
	 * driller spawn jobs, and deposit links. It always finishes by clearing beams and picking a
	 * random base role, which may differ from the pylon's previous role.
	 */
	private static void stopTaskAndReturnBase(ServerLevel level, LevelState state, HealingPylonEntity pylon) {
		if (pylon == null)
			return;
		UUID id = pylon.m_20148_();
		if (pylon.getPylonType() == PylonType.TRANSPORT)
			stopTransportJob(level, state, pylon);
		if (pylon.getPylonType() == PylonType.VACUUM) {
			state.vacuumJobsBySourcePylon.remove(id);
			pylon.clearAllBeamTargets(level);
			for (ItemTransportInstance instance : new ArrayList<>(state.transportedItems.values())) {
				if (id.equals(instance.sourcePylonId))
					releaseTransportedItem(level, state, instance);
			}
			for (XpTransportInstance instance : new ArrayList<>(state.transportedXp.values())) {
				if (id.equals(instance.sourcePylonId))
					releaseTransportedXp(level, state, instance);
			}
		}
		if (pylon.getPylonType() == PylonType.TRANSFORMATION)
			state.transformJobsByPylon.remove(id);
		DrillerSpawnJob drillerSpawnJob = state.drillerSpawnJobsByPylon.remove(id);
		if (drillerSpawnJob != null) {
			DrillerBeamJob beamJob = state.drillerJobsByBeamKey.get(drillerSpawnJob.beamKey);
			// A beam job is dropped only if no driller is assigned yet; an assigned driller keeps
			// its duty.
			if (beamJob != null && beamJob.drillerId == null)
				state.drillerJobsByBeamKey.remove(drillerSpawnJob.beamKey);
		}
		if (pylon.getPylonType() == PylonType.DEPOSIT)
			unlinkDepositPylon(level, state, id, false);
		pylon.clearAllBeamTargets(level);
		pylon.setPylonType(randomBaseType(pylon.m_217043_()));
		pylon.setTaskTicksRemaining(0);
	}

	private static final class TransformChoice {
		final HealingPylonEntity transformPylon;
		final HealingPylonEntity depositPylon;

		private TransformChoice(HealingPylonEntity transformPylon, HealingPylonEntity depositPylon) {
			this.transformPylon = transformPylon;
			this.depositPylon = depositPylon;
		}
	}

	private static final class VacuumChoice {
		final HealingPylonEntity sourcePylon;
		final HealingPylonEntity depositPylon;
		final HealingPylonEntity enchantedPylon;
		final int itemCount;
		final double distanceToDepositSqr;

		private VacuumChoice(HealingPylonEntity sourcePylon, HealingPylonEntity depositPylon, HealingPylonEntity enchantedPylon, int itemCount, double distanceToDepositSqr) {
			this.sourcePylon = sourcePylon;
			this.depositPylon = depositPylon;
			this.enchantedPylon = enchantedPylon;
			this.itemCount = itemCount;
			this.distanceToDepositSqr = distanceToDepositSqr;
		}
	}

	/**
	 * Checks one beam per run, at most every 20 ticks. With 7 eligible beams, each is checked
	 * about every 140 ticks.
	 */
	private static void evaluateDrillerBeamMaintenance(ServerLevel level, LevelState state, long now) {
		if (state.lastObstructionScanTick != Long.MIN_VALUE && now - state.lastObstructionScanTick < OBSTRUCTION_SCAN_INTERVAL_TICKS)
			return;
		state.lastObstructionScanTick = now;
		if (state.pylonsByNetworkId.isEmpty() || state.activePylons.isEmpty())
			return;
		List<BeamLink> links = buildObstructionBeamLinks(level, state);
		if (links.isEmpty())
			return;
		// Check one beam per scan, cycling through all of them
		state.obstructionScanCursor = Math.floorMod(state.obstructionScanCursor, links.size());
		BeamLink link = links.get(state.obstructionScanCursor);
		state.obstructionScanCursor = Math.floorMod(state.obstructionScanCursor + 1, Math.max(1, links.size()));
		scanBeamLinkForObstruction(level, state, link);
	}

	/**
	 * Collects pylon links and deposit-to-chest links in networks of at least 13 pylons. Keys use
	 * prefix P for connectedTo links and C for deposit-chest pairs, and sorting by key keeps the
	 * cursor order stable between runs.
	 */
	private static List<BeamLink> buildObstructionBeamLinks(ServerLevel level, LevelState state) {
		List<BeamLink> links = new ArrayList<>();
		for (Map.Entry<UUID, UUID> entry : state.connectedTo.entrySet()) {
			Entity sourceEntity = level.m_8791_(entry.getKey());
			Entity targetEntity = level.m_8791_(entry.getValue());
			if (!(sourceEntity instanceof HealingPylonEntity sourcePylon) || !(targetEntity instanceof HealingPylonEntity targetPylon)
					|| !sourcePylon.m_6084_() || !targetPylon.m_6084_() || sourcePylon.m_213877_() || targetPylon.m_213877_())
				continue;
			int networkId = state.networkIdByPylon.getOrDefault(sourcePylon.m_20148_(), -1);
			Set<UUID> members = state.pylonsByNetworkId.get(networkId);
			if (members == null || members.size() < DRILLER_NETWORK_MIN_SIZE)
				continue;
			String key = beamKey("P", sourcePylon.m_20148_(), targetPylon.m_20148_());
			links.add(new BeamLink(key, networkId, sourcePylon, targetPylon, sourcePylon.getHealingOrbWorldPos(1.0F), targetPylon.getHealingOrbWorldPos(1.0F), sourcePylon.m_20183_(), targetPylon.m_20183_()));
		}
		for (Map.Entry<UUID, UUID> entry : state.dullchestByDepositPylon.entrySet()) {
			Entity depositEntity = level.m_8791_(entry.getKey());
			Entity chestEntity = level.m_8791_(entry.getValue());
			if (!(depositEntity instanceof HealingPylonEntity deposit) || !(chestEntity instanceof DullchestEntity chest)
					|| !deposit.m_6084_() || !chest.m_6084_() || deposit.m_213877_() || chest.m_213877_())
				continue;
			int networkId = state.networkIdByPylon.getOrDefault(deposit.m_20148_(), -1);
			Set<UUID> members = state.pylonsByNetworkId.get(networkId);
			if (members == null || members.size() < DRILLER_NETWORK_MIN_SIZE)
				continue;
			String key = beamKey("C", deposit.m_20148_(), chest.m_20148_());
			// The chest end point is raised by 0.55 of the chest's height.
			links.add(new BeamLink(key, networkId, deposit, chest, deposit.getHealingOrbWorldPos(1.0F), chest.m_20182_().m_82520_(0.0D, chest.m_20206_() * 0.55D, 0.0D), deposit.m_20183_(), chest.m_20183_()));
		}
		links.sort(Comparator.comparing(link -> link.key));
		return links;
	}

	/**
	 * A clear beam releases its job. A blocked beam keeps a still-valid job, or replaces a stale
	 * one with a new request.
	 */
	private static void scanBeamLinkForObstruction(ServerLevel level, LevelState state, BeamLink link) {
		boolean obstructed = isBeamObstructed(level, link.sourcePylon, link.start, link.end);
		DrillerBeamJob existing = state.drillerJobsByBeamKey.get(link.key);
		if (!obstructed) {
			if (existing != null)
				releaseDrillerBeamJob(level, state, existing);
			return;
		}
		if (existing != null) {
			if (isDrillerBeamJobStillValid(level, state, existing))
				return;
			releaseDrillerBeamJob(level, state, existing);
		}
		requestDrillerForObstructedBeam(level, state, link);
	}

	/**
	 * Casts a block-collider ray with fluids ignored. Any hit counts as obstructed, and null
	 * arguments count as clear.
	 */
	private static boolean isBeamObstructed(ServerLevel level, Entity context, Vec3 from, Vec3 to) {
		if (level == null || context == null || from == null || to == null)
			return false;
		HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, context));
		return hit.m_6662_() != HitResult.Type.MISS;
	}

	/**
	 * The job is registered before a driller is looked for, so validity checks see it. An idle
	 * nearby driller is used first, then a base pylon is converted; if neither exists, the job is
	 * removed again.
	 */
	private static void requestDrillerForObstructedBeam(ServerLevel level, LevelState state, BeamLink link) {
		DrillerBeamJob job = new DrillerBeamJob(link.key, link.fromPos, link.toPos);
		state.drillerJobsByBeamKey.put(link.key, job);

		DrillerEntity driller = findAvailableDrillerForBeam(level, link);
		if (driller != null) {
			assignDrillerToBeamJob(level, state, job, driller);
			return;
		}

		HealingPylonEntity transformPylon = chooseDrillerTransformPylon(level, state, link);
		if (transformPylon == null) {
			state.drillerJobsByBeamKey.remove(link.key);
			return;
		}

		transformPylon.clearAllBeamTargets(level);
		transformPylon.setPylonType(PylonType.TRANSFORMATION);
		transformPylon.setTaskTicksRemaining(DRILLER_TRANSFORM_TICKS);
		state.drillerSpawnJobsByPylon.put(transformPylon.m_20148_(), new DrillerSpawnJob(link.key, link.fromPos, link.toPos, DRILLER_TRANSFORM_TICKS));
	}

	/**
	 * Searches for drillers without a tunnel duty within 48 blocks of the beam midpoint and picks
	 * the one closest to the beam's source block.
	 */
	private static DrillerEntity findAvailableDrillerForBeam(ServerLevel level, BeamLink link) {
		Vec3 center = link.start.m_82549_(link.end).m_82490_(0.5D);
		AABB box = new AABB(center.f_82479_ - DRILLER_SEARCH_RADIUS, center.f_82480_ - DRILLER_SEARCH_RADIUS, center.f_82481_ - DRILLER_SEARCH_RADIUS,
				center.f_82479_ + DRILLER_SEARCH_RADIUS, center.f_82480_ + DRILLER_SEARCH_RADIUS, center.f_82481_ + DRILLER_SEARCH_RADIUS);
		List<DrillerEntity> drillers = level.m_6443_(DrillerEntity.class, box,
				driller -> driller.m_6084_() && !driller.m_213877_() && !driller.hasPylonNetworkTunnelDuty() && driller.m_20238_(center) <= DRILLER_SEARCH_RADIUS * DRILLER_SEARCH_RADIUS);
		drillers.sort(Comparator.comparingDouble(driller -> driller.m_20238_(Vec3.m_82512_(link.fromPos))));
		return drillers.isEmpty() ? null : drillers.get(0);
	}

	/**
	 * Picks the base member nearest the beam's source block to convert into a driller.
	 */
	private static HealingPylonEntity chooseDrillerTransformPylon(ServerLevel level, LevelState state, BeamLink link) {
		Set<UUID> members = state.pylonsByNetworkId.get(link.networkId);
		if (members == null || members.isEmpty())
			return null;
		HealingPylonEntity best = null;
		double bestDist = Double.MAX_VALUE;
		Vec3 preferred = Vec3.m_82512_(link.fromPos);
		for (UUID memberId : members) {
			Entity entity = level.m_8791_(memberId);
			if (!(entity instanceof HealingPylonEntity pylon) || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity() || !pylon.getPylonType().baseType)
				continue;
			double dist = pylon.m_20238_(preferred);
			if (dist < bestDist) {
				bestDist = dist;
				best = pylon;
			}
		}
		return best;
	}

	/**
	 * Spawns a marker at the beam's far end, records the driller and marker ids, and hands the
	 * driller its duty with the marker as its target.
	 */
	private static void assignDrillerToBeamJob(ServerLevel level, LevelState state, DrillerBeamJob job, DrillerEntity driller) {
		if (job == null || driller == null || !driller.m_6084_() || driller.m_213877_())
			return;
		ArmorStand marker = createDrillerDutyMarker(level, job.toPos);
		job.drillerId = driller.m_20148_();
		job.markerId = marker.m_20148_();
		driller.assignPylonNetworkTunnelDuty(job.fromPos, job.toPos, marker.m_20148_());
		driller.m_6710_(marker);
		driller.m_21561_(false);
	}

	private static ArmorStand createDrillerDutyMarker(ServerLevel level, BlockPos targetPos) {
		// The marker is placed one block above the position taken from targetPos.
		Vec3 pos = Vec3.m_82539_(targetPos).m_82520_(0.0D, 1.0D, 0.0D);
		ArmorStand marker = new ArmorStand(level, pos.f_82479_, pos.f_82480_, pos.f_82481_);
		marker.m_20049_(DRILLER_DUTY_MARKER_TAG);
		marker.m_6842_(true);
		marker.m_20331_(true);
		marker.m_20242_(true);
		marker.m_20225_(true);
		level.m_7967_(marker);
		return marker;
	}

	/**
	 * Valid while the assigned driller exists with its duty, or while some pylon is still
	 * converting for this beam key.
	 */
	private static boolean isDrillerBeamJobStillValid(ServerLevel level, LevelState state, DrillerBeamJob job) {
		if (job == null)
			return false;
		if (job.drillerId != null) {
			Entity driller = level.m_8791_(job.drillerId);
			if (driller instanceof DrillerEntity drillerEntity && drillerEntity.m_6084_() && !drillerEntity.m_213877_() && drillerEntity.hasPylonNetworkTunnelDuty())
				return true;
		}
		for (DrillerSpawnJob spawnJob : state.drillerSpawnJobsByPylon.values()) {
			if (job.beamKey.equals(spawnJob.beamKey))
				return true;
		}
		return false;
	}

	/**
	 * Clears the driller's duty, discards the marker only if it carries the marker tag, and
	 * cancels pending conversions for the key, returning those pylons to base roles.
	 */
	private static void releaseDrillerBeamJob(ServerLevel level, LevelState state, DrillerBeamJob job) {
		if (job == null)
			return;
		state.drillerJobsByBeamKey.remove(job.beamKey);
		if (job.drillerId != null) {
			Entity entity = level.m_8791_(job.drillerId);
			if (entity instanceof DrillerEntity driller)
				driller.clearPylonNetworkTunnelDuty();
		}
		if (job.markerId != null) {
			Entity marker = level.m_8791_(job.markerId);
			if (marker != null && marker.m_19880_().contains(DRILLER_DUTY_MARKER_TAG))
				marker.m_146870_();
		}
		for (Map.Entry<UUID, DrillerSpawnJob> entry : new ArrayList<>(state.drillerSpawnJobsByPylon.entrySet())) {
			DrillerSpawnJob spawnJob = entry.getValue();
			if (!job.beamKey.equals(spawnJob.beamKey))
				continue;
			Entity entity = level.m_8791_(entry.getKey());
			state.drillerSpawnJobsByPylon.remove(entry.getKey());
			if (entity instanceof HealingPylonEntity pylon && pylon.getPylonType() == PylonType.TRANSFORMATION) {
				pylon.setPylonType(randomBaseType(pylon.m_217043_()));
				pylon.setTaskTicksRemaining(0);
			}
		}
	}

	/**
	 * Orders the two UUIDs so a link gives the same key from either end: linking A to B and B to A
	 * both give P:A:B.
	 */
	private static String beamKey(String prefix, UUID a, UUID b) {
		if (a.compareTo(b) <= 0)
			return prefix + ":" + a + ":" + b;
		return prefix + ":" + b + ":" + a;
	}

	/**
	 * Sums each orb's f_20770_ with a minimum of 1, as the item counter does with stack sizes.
	 */
	private static int countExperienceOrbsAround(ServerLevel level, HealingPylonEntity pylon) {
		double radius = getEffectiveBaseRadius(level, pylon, 7.0D);
		double radiusSqr = radius * radius;
		List<ExperienceOrb> orbs = level.m_6443_(ExperienceOrb.class, pylon.m_20191_().m_82400_(radius),
				candidate -> candidate.m_6084_() && !candidate.m_213877_() && pylon.m_20280_(candidate) <= radiusSqr);
		int count = 0;
		for (ExperienceOrb orb : orbs)
			count += Math.max(1, orb.f_20770_);
		return count;
	}

	private static HealingPylonEntity getEnchantedPylon(ServerLevel level, Set<UUID> members) {
		for (UUID memberId : members) {
			Entity entity = level.m_8791_(memberId);
			if (entity instanceof HealingPylonEntity pylon && pylon.m_6084_() && !pylon.m_213877_() && pylon.getPylonType() == PylonType.ENCHANTED)
				return pylon;
		}
		return null;
	}

	/**
	 * Converts the base pylon nearest the network's centre into the enchanted role. The centre
	 * averages every member that resolves to a pylon, whatever its role. Example: pylons at x 0,
	 * 10 and 20 give centre x 10.
	 */
	private static void ensureEnchantedPylon(ServerLevel level, LevelState state, int networkId, Set<UUID> members) {
		if (getEnchantedPylon(level, members) != null)
			return;
		HealingPylonEntity best = null;
		double bestScore = Double.MAX_VALUE;
		Vec3 center = Vec3.f_82478_;
		int count = 0;
		for (UUID id : members) {
			Entity entity = level.m_8791_(id);
			if (entity instanceof HealingPylonEntity pylon) {
				center = center.m_82549_(pylon.m_20182_());
				count++;
			}
		}
		if (count <= 0)
			return;
		center = center.m_82490_(1.0D / count);
		for (UUID id : members) {
			Entity entity = level.m_8791_(id);
			if (!(entity instanceof HealingPylonEntity pylon) || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity() || !pylon.getPylonType().baseType)
				continue;
			double score = pylon.m_20182_().m_82557_(center);
			if (score < bestScore) {
				bestScore = score;
				best = pylon;
			}
		}
		if (best != null) {
			best.clearAllBeamTargets(level);
			best.setPylonType(PylonType.ENCHANTED);
			best.setTaskTicksRemaining(0);
		}
	}

	private static void validateEnchantedPylon(ServerLevel level, LevelState state, HealingPylonEntity pylon) {
		if (pylon == null || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity())
			return;
	}

	/**
	 * Pulls loose items toward the source orb and starts transport for those within 1.15 blocks,
	 * up to 8 at a time. The pull keeps 45% of an item's velocity and adds 0.18 toward the orb.
	 */
	private static void tickVacuumItems(ServerLevel level, LevelState state, HealingPylonEntity source, HealingPylonEntity deposit, DullchestEntity chest) {
		List<UUID> path = getNetworkPath(level, source.m_20148_(), deposit.m_20148_());
		if (path.isEmpty())
			return;

		double radius = getEffectiveBaseRadius(level, source, 7.0D);
		double radiusSqr = radius * radius;
		List<ItemEntity> items = level.m_6443_(ItemEntity.class, source.m_20191_().m_82400_(radius),
				candidate -> candidate.m_6084_() && !candidate.m_213877_() && !candidate.m_32055_().m_41619_() && source.m_20280_(candidate) <= radiusSqr && !state.transportedItems.containsKey(candidate.m_20148_()));
		items.sort(Comparator.comparingDouble(source::m_20280_));

		int active = countItemTransportsFromSource(state, source.m_20148_());
		for (ItemEntity item : items) {
			if (active >= MAX_TRANSPORTING_ITEMS_PER_VACUUM)
				break;
			Vec3 orb = source.getHealingOrbWorldPos(1.0F);
			Vec3 delta = orb.m_82546_(item.m_20182_());
			if (delta.m_82556_() <= ITEM_CAPTURE_DISTANCE * ITEM_CAPTURE_DISTANCE) {
				beginItemTransport(level, state, source, deposit, chest, item, path);
				active++;
			} else if (delta.m_82556_() > 1.0E-6D) {
				Vec3 pull = delta.m_82541_().m_82490_(0.18D);
				item.m_20256_(item.m_20184_().m_82490_(0.45D).m_82549_(pull));
				item.f_19864_ = true;
			}
		}
	}

	/**
	 * The experience version of the item vacuum: it keeps 35% of an orb's velocity and adds a 0.20
	 * pull, with the same capture distance and a cap of 8.
	 */
	private static void tickVacuumExperience(ServerLevel level, LevelState state, HealingPylonEntity source, HealingPylonEntity enchanted) {
		List<UUID> path = getNetworkPath(level, source.m_20148_(), enchanted.m_20148_());
		if (path.isEmpty())
			return;
		double radius = getEffectiveBaseRadius(level, source, 7.0D);
		double radiusSqr = radius * radius;
		List<ExperienceOrb> orbs = level.m_6443_(ExperienceOrb.class, source.m_20191_().m_82400_(radius),
				candidate -> candidate.m_6084_() && !candidate.m_213877_() && source.m_20280_(candidate) <= radiusSqr && !state.transportedXp.containsKey(candidate.m_20148_()));
		orbs.sort(Comparator.comparingDouble(source::m_20280_));
		int active = countXpTransportsFromSource(state, source.m_20148_());
		for (ExperienceOrb orb : orbs) {
			if (active >= MAX_TRANSPORTING_XP_PER_VACUUM)
				break;
			Vec3 pylonOrb = source.getHealingOrbWorldPos(1.0F);
			Vec3 delta = pylonOrb.m_82546_(orb.m_20182_());
			if (delta.m_82556_() <= XP_CAPTURE_DISTANCE * XP_CAPTURE_DISTANCE) {
				beginXpTransport(level, state, source, enchanted, orb, path);
				active++;
			} else if (delta.m_82556_() > 1.0E-6D) {
				Vec3 pull = delta.m_82541_().m_82490_(0.20D);
				orb.m_20256_(orb.m_20184_().m_82490_(0.35D).m_82549_(pull));
				orb.f_19864_ = true;
			}
		}
	}

	private static void beginXpTransport(ServerLevel level, LevelState state, HealingPylonEntity source, HealingPylonEntity enchanted, ExperienceOrb orb, List<UUID> path) {
		XpTransportInstance instance = new XpTransportInstance(orb, source.m_20148_(), enchanted.m_20148_(), path);
		state.transportedXp.put(orb.m_20148_(), instance);
		orb.m_20331_(true);
		orb.f_19794_ = true;
		orb.m_20242_(true);
		orb.m_20256_(Vec3.f_82478_);
		Vec3 start = source.getHealingOrbWorldPos(1.0F);
		orb.m_6021_(start.f_82479_, start.f_82480_, start.f_82481_);
	}

	/**
	 * Carries orbs along their path each tick. On arrival it adds the captured value to the
	 * enchanted pylon and discards the orb; a pylon that changed role or a broken path releases
	 * the orb.
	 */
	private static void tickTransportedXp(ServerLevel level, LevelState state) {
		if (state.transportedXp.isEmpty())
			return;
		for (XpTransportInstance instance : new ArrayList<>(state.transportedXp.values())) {
			Entity xpEntity = level.m_8791_(instance.xpOrbId);
			if (!(xpEntity instanceof ExperienceOrb orb) || orb.m_213877_() || !orb.m_6084_()) {
				state.transportedXp.remove(instance.xpOrbId);
				continue;
			}
			List<Vec3> points = resolveTransportPath(level, instance.path);
			if (points.size() < 2) {
				releaseTransportedXp(level, state, instance);
				continue;
			}
			Entity enchantedEntity = level.m_8791_(instance.enchantedPylonId);
			if (!(enchantedEntity instanceof HealingPylonEntity enchanted) || enchanted.getPylonType() != PylonType.ENCHANTED || !enchanted.m_6084_() || enchanted.m_213877_()) {
				releaseTransportedXp(level, state, instance);
				continue;
			}
			instance.progress += XP_TRANSPORT_SPEED_BLOCKS_PER_TICK;
			double totalLength = getPathLength(points);
			if (instance.progress >= totalLength) {
				enchanted.addStoredExperience(instance.xpValue);
				orb.m_146870_();
				state.transportedXp.remove(instance.xpOrbId);
				continue;
			}
			Vec3 desired = samplePath(points, instance.progress);
			Vec3 move = desired.m_82546_(orb.m_20182_());
			orb.m_20331_(true);
			orb.f_19794_ = true;
			orb.m_20242_(true);
			orb.m_20256_(move);
			orb.m_6478_(MoverType.SELF, move);
			orb.f_19812_ = true;
			orb.f_19864_ = true;
		}
	}

	private static void releaseTransportedXp(ServerLevel level, LevelState state, XpTransportInstance instance) {
		state.transportedXp.remove(instance.xpOrbId);
		Entity entity = level.m_8791_(instance.xpOrbId);
		if (entity instanceof ExperienceOrb orb) {
			orb.m_20242_(instance.oldNoGravity);
			orb.f_19794_ = instance.oldNoPhysics;
			orb.m_20331_(instance.oldInvulnerable);
			orb.m_20256_(Vec3.f_82478_);
			orb.f_19864_ = true;
			orb.f_19812_ = true;
		}
	}

	private static int countXpTransportsFromSource(LevelState state, UUID sourceId) {
		int count = 0;
		for (XpTransportInstance instance : state.transportedXp.values()) {
			if (sourceId.equals(instance.sourcePylonId))
				count++;
		}
		return count;
	}

	/**
	 * Needs 21 members. An existing storm pylon gets its timer raised to at least 600. Otherwise
	 * the base pylon nearest the alert becomes a storm pylon with a fresh job.
	 */
	private static void ensureStormForAlert(ServerLevel level, LevelState state, HealingPylonEntity alertPylon) {
		int networkId = state.networkIdByPylon.getOrDefault(alertPylon.m_20148_(), -1);
		Set<UUID> members = state.pylonsByNetworkId.get(networkId);
		if (members == null || members.size() < STORM_NETWORK_MIN_SIZE)
			return;
		for (UUID id : members) {
			Entity entity = level.m_8791_(id);
			if (entity instanceof HealingPylonEntity pylon && pylon.getPylonType() == PylonType.STORM) {
				pylon.setTaskTicksRemaining(Math.max(pylon.getTaskTicksRemaining(), STORM_TASK_TICKS));
				return;
			}
		}
		HealingPylonEntity best = null;
		double bestDist = Double.MAX_VALUE;
		for (UUID id : members) {
			Entity entity = level.m_8791_(id);
			if (!(entity instanceof HealingPylonEntity pylon) || !pylon.m_6084_() || pylon.m_213877_() || pylon.isBeingCarriedByAnyEntity() || !pylon.getPylonType().baseType)
				continue;
			double dist = pylon.m_20280_(alertPylon);
			if (dist < bestDist) {
				bestDist = dist;
				best = pylon;
			}
		}
		if (best != null) {
			best.clearAllBeamTargets(level);
			best.setPylonType(PylonType.STORM);
			best.setTaskTicksRemaining(STORM_TASK_TICKS);
			state.stormJobsByPylon.put(best.m_20148_(), new StormJob());
		}
	}

	/**
	 * Drops jobs whose pylon is gone or no longer a storm pylon, and advances the rest once per
	 * tick.
	 */
	private static void tickStormPylons(ServerLevel level, LevelState state) {
		for (UUID id : new ArrayList<>(state.stormJobsByPylon.keySet())) {
			Entity entity = level.m_8791_(id);
			if (!(entity instanceof HealingPylonEntity pylon) || pylon.getPylonType() != PylonType.STORM) {
				state.stormJobsByPylon.remove(id);
				continue;
			}
			tickStormPylon(level, state, pylon);
		}
	}

	/**
	 * With a strike pending, counts it down, fires it, and starts the 30-tick cooldown. Otherwise
	 * it waits out the cooldown or telegraphs a strike on the nearest enemy within 14 blocks.
	 */
	private static void tickStormPylon(ServerLevel level, LevelState state, HealingPylonEntity pylon) {
		StormJob job = state.stormJobsByPylon.computeIfAbsent(pylon.m_20148_(), key -> new StormJob());
		if (job.pendingStrike != null) {
			job.pendingStrike.ticksRemaining--;
			if (job.pendingStrike.ticksRemaining <= 0) {
				strikeStormPosition(level, job.pendingStrike.strikePos);
				job.pendingStrike = null;
				job.cooldown = STORM_COOLDOWN_TICKS;
			}
			return;
		}
		if (job.cooldown > 0) {
			job.cooldown--;
			return;
		}
		LivingEntity target = findStormTarget(level, pylon);
		if (target == null) {
			job.cooldown = 10;
			return;
		}
		Vec3 strikePos = target.m_20182_();
		playStormTelegraph(level, pylon, strikePos);
		job.pendingStrike = new StormStrike(strikePos, STORM_STRIKE_DELAY_TICKS);
	}

	private static LivingEntity findStormTarget(ServerLevel level, HealingPylonEntity pylon) {
		double radiusSqr = STORM_TARGET_RADIUS * STORM_TARGET_RADIUS;
		List<LivingEntity> targets = level.m_6443_(LivingEntity.class, pylon.m_20191_().m_82400_(STORM_TARGET_RADIUS),
				entity -> entity != pylon && entity.m_6084_() && pylon.m_20280_(entity) <= radiusSqr && isEnemyOfDulling(level, entity, pylon.m_6095_()));
		targets.sort(Comparator.comparingDouble(pylon::m_20280_));
		return targets.isEmpty() ? null : targets.get(0);
	}

	/**
	 * The sound lookup may return null, in which case only the particles play. Pitch varies from
	 * 0.9 to 1.1.
	 */
	private static void playStormTelegraph(ServerLevel level, HealingPylonEntity pylon, Vec3 pos) {
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "telegraph"));
		if (sound != null)
			level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.HOSTILE, 1.5F, 0.9F + pylon.m_217043_().m_188501_() * 0.2F);
		level.m_8767_(ThedullingModParticleTypes.EFFECT.get(), pos.f_82479_, pos.f_82480_ + 0.25D, pos.f_82481_, 18, 0.45D, 0.25D, 0.45D, 0.03D);
	}

	private static void strikeStormPosition(ServerLevel level, Vec3 pos) {
		LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
		if (bolt == null)
			return;
		bolt.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
		level.m_7967_(bolt);
	}

	/**
	 * Scales logarithmically with network size, from 0.10 for a lone pylon to 0.90 at 120 pylons.
	 * Example: 10 pylons give 0.10 + 0.80 * ln 10 / ln 120 ≈ 0.485.
	 */
	public static double getPylonDamageResistance(ServerLevel level, HealingPylonEntity pylon) {
		int size = getNetworkSize(level, pylon);
		double scaled = 0.10D + 0.80D * (Math.log1p(Math.max(0, size - 1)) / Math.log1p(119.0D));
		if (scaled < 0.10D)
			return 0.10D;
		if (scaled > 0.90D)
			return 0.90D;
		return scaled;
	}

	/**
	 * Example: a base of 7 in a 5-pylon network gives 7 + 6 = 13. From 9 pylons upward it stays at
	 * 19.
	 */
	public static double getEffectiveBaseRadius(ServerLevel level, HealingPylonEntity pylon, double baseRadius) {
		int size = getNetworkSize(level, pylon);
		double bonus = Math.min(NETWORK_RADIUS_BONUS_CAP, Math.max(0, size - 1) * NETWORK_RADIUS_BONUS_PER_EXTRA_PYLON);
		return baseRadius + bonus;
	}

	/**
	 * A pylon missing from the current layout counts as a network of one.
	 */
	public static int getNetworkSize(ServerLevel level, HealingPylonEntity pylon) {
		if (level == null || pylon == null)
			return 1;
		LevelState state = stateFor(level);
		int networkId = state.networkIdByPylon.getOrDefault(pylon.m_20148_(), -1);
		if (networkId < 0)
			return 1;
		Set<UUID> members = state.pylonsByNetworkId.get(networkId);
		return members == null ? 1 : Math.max(1, members.size());
	}

	/**
	 * Returns a snapshot of every member that resolves to a pylon, or an empty list for unknown
	 * pylons.
	 */
	public static List<PylonNodeInfo> getNetworkInfo(ServerLevel level, HealingPylonEntity pylon) {
		if (level == null || pylon == null)
			return Collections.emptyList();
		LevelState state = stateFor(level);
		int networkId = state.networkIdByPylon.getOrDefault(pylon.m_20148_(), -1);
		if (networkId < 0)
			return Collections.emptyList();
		Set<UUID> members = state.pylonsByNetworkId.get(networkId);
		if (members == null || members.isEmpty())
			return Collections.emptyList();

		List<PylonNodeInfo> result = new ArrayList<>();
		long now = level.m_46467_();
		for (UUID memberId : members) {
			Entity entity = level.m_8791_(memberId);
			if (!(entity instanceof HealingPylonEntity member))
				continue;
			result.add(new PylonNodeInfo(
					memberId,
					member.m_20182_(),
					state.connectedTo.get(memberId),
					networkId,
					members.size(),
					member.getPylonType(),
					state.localAllyCounts.getOrDefault(memberId, 0),
					state.localEnemyCounts.getOrDefault(memberId, 0),
					state.underAttackUntil.getOrDefault(memberId, 0L) > now,
					member.isBeingCarriedByAnyEntity()
			));
		}
		return result;
	}

	/**
	 * Breadth-first search over the undirected links, giving the path with the fewest hops, ends
	 * included. Equal ends return a one-element list, and unreachable ends return an empty list.
	 */
	public static List<UUID> getNetworkPath(ServerLevel level, UUID from, UUID to) {
		if (level == null || from == null || to == null)
			return Collections.emptyList();
		LevelState state = stateFor(level);
		if (from.equals(to)) {
			List<UUID> self = new ArrayList<>();
			self.add(from);
			return self;
		}
		Map<UUID, Set<UUID>> adjacency = buildAdjacency(state);
		ArrayDeque<UUID> queue = new ArrayDeque<>();
		Map<UUID, UUID> parent = new HashMap<>();
		Set<UUID> seen = new HashSet<>();
		queue.add(from);
		seen.add(from);

		while (!queue.isEmpty()) {
			UUID current = queue.removeFirst();
			for (UUID next : adjacency.getOrDefault(current, Collections.emptySet())) {
				if (!seen.add(next))
					continue;
				parent.put(next, current);
				if (next.equals(to))
					return buildPath(parent, from, to);
				queue.addLast(next);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Walks the parent links back from the target and reverses them. If the walk does not end at
	 * the source, an empty list is returned.
	 */
	private static List<UUID> buildPath(Map<UUID, UUID> parent, UUID from, UUID to) {
		List<UUID> path = new ArrayList<>();
		UUID current = to;
		while (current != null) {
			path.add(current);
			if (current.equals(from))
				break;
			current = parent.get(current);
		}
		Collections.reverse(path);
		if (path.isEmpty() || !path.get(0).equals(from))
			return Collections.emptyList();
		return path;
	}

	/**
	 * An entity is an ally if veiled, if its type has the dull tag, if it carries the "dull"
	 * entity tag, or if it has the DULL attribute with a value above 0.
	 */
	public static boolean isDullAlly(LivingEntity entity) {
		if (entity == null || !entity.m_6084_())
			return false;
		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
			return true;
		if (entity.m_6095_() != null && entity.m_6095_().m_204039_(DULL_ENTITY_TYPE_TAG))
			return true;
		if (entity.m_19880_().contains("dull"))
			return true;
		if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
				&& entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
			return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
		return false;
	}

	/**
	 * Everything living is an enemy unless excluded: the ignored type, creative or spectator
	 * players, blocked entities, veiled mobs, and DULL attribute values above 0. Type and entity
	 * tags are not checked, which is why updateLocalCounts tests for allies first.
	 */
	public static boolean isEnemyOfDulling(Level level, LivingEntity entity, EntityType<?> sameTypeToIgnore) {
		if (entity == null)
			return false;
		if (!entity.m_6084_())
			return false;
		if (sameTypeToIgnore != null && entity.m_6095_() == sameTypeToIgnore)
			return false;
		if (entity instanceof Player player && (player.m_7500_() || player.m_5833_()))
			return false;
		if (NoTargetNamespaceData.isEntityBlocked(level, entity))
			return false;
		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
			return false;
		if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
				&& entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
			return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;
		return true;
	}

	/**
	 * Allies that are not pylons and are not excluded as boss or special by type tag or entity
	 * tag.
	 */
	public static boolean isValidTransportAlly(LivingEntity entity) {
		if (entity == null || !entity.m_6084_())
			return false;
		if (entity instanceof HealingPylonEntity)
			return false;
		if (!isDullAlly(entity))
			return false;
		if (entity.m_6095_() != null) {
			if (entity.m_6095_().m_204039_(BOSS_ENTITY_TYPE_TAG))
				return false;
			if (entity.m_6095_().m_204039_(SPECIAL_ENTITY_TYPE_TAG))
				return false;
		}
		if (entity.m_19880_().contains("thedulling:boss"))
			return false;
		if (entity.m_19880_().contains("thedulling:special"))
			return false;
		return true;
	}

	public static boolean isTransported(LivingEntity entity) {
		if (entity == null || !(entity.m_9236_() instanceof ServerLevel level))
			return false;
		return stateFor(level).transportedEntities.containsKey(entity.m_20148_());
	}

	/**
	 * Cancels all damage to an entity while it is in transport, covering the time before its
	 * invulnerability flag is restored.
	 */
	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		LivingEntity entity = event.getEntity();
		if (entity == null)
			return;
		if (!isTransported(entity))
			return;
		event.setCanceled(true);
	}
}
