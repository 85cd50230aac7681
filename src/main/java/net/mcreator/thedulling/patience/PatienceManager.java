/*
 * Keeps a per-player patience score that rises while a Stain is alive in the player's level and
 * falls when the player kills dull-tagged creatures or breaks dullblock-tagged blocks. tick5s
 * drives the score and maps it to a tier from 0 to 6. At higher tiers it spawns mobs near the
 * player's base or near the player, and it can teleport the Stain and a Warpmind to the base.
 * Scores, tiers and spawn timestamps live in PatienceSavedData entries, while the last known base
 * position for retargeting lives in the player's persistent NBT. The nested StainTracker builds an
 * in-memory set of Stain UUIDs per dimension from join and leave events, and every spawn or
 * teleport path checks it first.
 */
package net.mcreator.thedulling.patience;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.mcreator.thedulling.base.BaseLocator;
import net.mcreator.thedulling.entity.WarpmindEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class PatienceManager {
	private PatienceManager() {
	}

	// ---- Balance ----
	public static final int INCREASE_PER_5S = 1;
	/**
	 * A dull kill undoes 12 calls of growth, which is 60 seconds; a dullblock undoes 3 calls,
	 * which is 15 seconds.
	 */
	public static final int REDUCE_PER_DULL_KILL = 12;
	public static final int REDUCE_PER_DULLBLOCK = 3;

	/**
	 * Thresholds are in patience points. At 1 point per 5 s, tier 1 needs 100 calls (8 minutes 20
	 * seconds) of unbroken Stain presence, and tier 6 needs 1800 calls (150 minutes).
	 */
	public static final int TIER1 = 100;
	public static final int TIER2 = 250;
	public static final int TIER3 = 500;
	public static final int TIER4 = 800;
	public static final int TIER5 = 1200;
	public static final int TIER6 = 1800;

	// cooldowns (game ticks; 20 ticks/sec)
	private static final long BASE_SPAWN_COOLDOWN = 300; // 15s
	/**
	 * These are measured against lastBaseSpawn and lastGlobalSpawn in the saved entry. With tick5s
	 * running every 100 ticks, 300 allows at most one base spawn per three calls, and 600 allows
	 * one global spawn per six calls.
	 */
	private static final long GLOBAL_SPAWN_COOLDOWN = 600; // 30s
	/**
	 * 6000 ticks, compared against the retarget time stored in the player's NBT rather than in the
	 * saved data.
	 */
	private static final long RETELEPORT_COOLDOWN = 20 * 5 * 60; // 5 minutes

	// ---- NBT cache keys (players) ----
	private static final String NBT_LAST_BASE_X = "thedulling_patience_last_base_x";
	private static final String NBT_LAST_BASE_Y = "thedulling_patience_last_base_y";
	private static final String NBT_LAST_BASE_Z = "thedulling_patience_last_base_z";
	/**
	 * Stored in getPersistentData, so these values are saved with the player entity rather than in
	 * PatienceSavedData.
	 */
	private static final String NBT_LAST_RETGT = "thedulling_patience_last_retarget_time";

	// ---- Tags ----
	// Dull creatures
	public static final TagKey<EntityType<?>> DULL_ENTITIES = TagKey.create(Registries.ENTITY_TYPE,
			new ResourceLocation("thedulling", "dull"));
	// Dullblocks
	public static final TagKey<Block> DULLBLOCK_TAG = BlockTags.create(new ResourceLocation("thedulling", "dullblock"));

	// ---------------- Core loop ----------------

	public static void tick5s(ServerLevel level, ServerPlayer player) {
		// Runs once per player per 100-tick pulse. The order matters: growth, then the tier
		// recompute (which can fire the tier-5 assault), then spawns that read the new tier. The
		// changed flag gathers every mutation, so setDirty is called once and only when something
		// was written.
		PatienceSavedData data = PatienceSavedData.get(level);
		// A player's first call creates a zeroed entry; it reaches disk only after a later change
		// marks the data dirty.
		PatienceSavedData.Entry e = data.byPlayer.computeIfAbsent(player.getUUID(), k -> new PatienceSavedData.Entry());
		long now = level.getGameTime();

		boolean changed = false;

		// No Stain = no patience either. Hard reset + exit.
		boolean anyStain = StainTracker.anyStain(level);
		// With no Stain, score and tier go straight to 0 and both spawn timestamps restart from
		// now. lastTick still advances even when nothing else changed.
		if (!anyStain) {
			if (e.patience != 0 || e.tier != 0) {
				e.patience = 0;
				int oldTier = e.tier;
				e.tier = 0;
				e.lastBaseSpawn = now;
				e.lastGlobalSpawn = now;
				changed = true;
			}
			e.lastTick = now;
			if (changed)
				data.setDirty();
			return; // <- important: do NOT increase patience or spawn anything
		}

		// 1) Increase patience (+1 per 5s) only when a Stain exists.
		int oldP = e.patience;
		// The cap keeps the +1 far from int overflow. The negative check pulls any below-zero
		// value, such as one read from saved data, back to 0.
		e.patience = Math.min(e.patience + INCREASE_PER_5S, 2000000000);
		if (e.patience < 0)
			e.patience = 0;
		if (e.patience != oldP)
			changed = true;

		// 2) Recompute tier
		int oldTier = e.tier;
		int newTier = computeTier(e.patience);
		if (newTier != oldTier) {
			e.tier = newTier;
			changed = true;
			// onTierChange runs after e.tier is updated, on both rising and falling changes, but
			// it acts only when the new tier is 5.
			onTierChange(level, player, oldTier, newTier, e);
		}

		// 3) Base spawns at tier 1+ (only if base exists)
		if (e.tier >= 1) {
			BlockPos base = BaseLocator.getBaseCenter(level, player.getUUID());
			if (base != null) {
				// trySpawnNearBase fetches the base again and repeats the Stain check itself; the
				// lookup here only skips the call when no base exists.
				if (trySpawnNearBase(level, player, e, now)) {
					changed = true;
				}
			}
		}

		// 4) Global/near-player spawns
		if (e.tier >= 5) {
			// At tier 6 both harass methods share lastGlobalSpawn. If this tier-5 call spawns, it
			// sets lastGlobalSpawn to now, and tryGlobalHarass then fails its cooldown in the same
			// pulse. A tier-6 spawn therefore happens only when this attempt finds no spot or
			// cannot create its mob.
			if (tryTier5GlobalHarass(level, player, e, now))
				changed = true;
		}
		if (e.tier >= 6) {
			if (tryGlobalHarass(level, player, e, now))
				changed = true;
			if (tryRetargetAssaultIfBaseMoved(level, player, e, now))
				changed = true;
		}

		e.lastTick = now;
		if (changed)
			data.setDirty();
	}

	/**
	 * Lowers the killer's patience by 12, floored at 0, only for victims whose type is in the dull
	 * entity tag. No entry is created for other victims. The tier stays as it is until the next
	 * tick5s recomputes it.
	 */
	public static void onPlayerKill(ServerLevel level, ServerPlayer killer, LivingEntity victim) {
		if (victim.getType().is(DULL_ENTITIES)) {
			PatienceSavedData data = PatienceSavedData.get(level);
			PatienceSavedData.Entry e = data.byPlayer.computeIfAbsent(killer.getUUID(),
					k -> new PatienceSavedData.Entry());
			int old = e.patience;
			e.patience = Math.max(0, e.patience - REDUCE_PER_DULL_KILL);
			if (e.patience != old)
				data.setDirty();
		}
	}

	/**
	 * Same flow as onPlayerKill for blocks in the dullblock tag, subtracting 3. setDirty runs only
	 * when the score actually moved, so a break at patience 0 writes nothing.
	 */
	public static void onBreakDullBlock(ServerLevel level, ServerPlayer player, BlockState broken) {
		if (broken.is(DULLBLOCK_TAG)) {
			PatienceSavedData data = PatienceSavedData.get(level);
			PatienceSavedData.Entry e = data.byPlayer.computeIfAbsent(player.getUUID(),
					k -> new PatienceSavedData.Entry());
			int old = e.patience;
			e.patience = Math.max(0, e.patience - REDUCE_PER_DULLBLOCK);
			if (e.patience != old)
				data.setDirty();
		}
	}

	// ---------------- Tier + visuals ----------------

	private static int computeTier(int p) {
		// Tests the highest threshold first. For example, 820 passes TIER4 (800) but not TIER5
		// (1200) and gives 4; anything below 100, including 0, gives 0.
		if (p >= TIER6)
			return 6;
		if (p >= TIER5)
			return 5;
		if (p >= TIER4)
			return 4;
		if (p >= TIER3)
			return 3;
		if (p >= TIER2)
			return 2;
		if (p >= TIER1)
			return 1;
		return 0;
	}

	/**
	 * Both a rise from 4 and a fall from 6 that land on 5 broadcast the message and trigger the
	 * assault. Because patience rises one point per call, a rising score always passes through 5.
	 */
	private static void onTierChange(ServerLevel level, ServerPlayer player, int oldTier, int newTier,
			PatienceSavedData.Entry e) {
		// Tier 5 assault — only if a Stain exists
		if (newTier == 5) {
			broadcast(player, "The dulling has come for you.", ChatFormatting.DARK_RED);
			triggerTier5Assault(level, player);
		}
	}

	/**
	 * Reaches every player in the sender's level only, not players in other dimensions.
	 */
	private static void broadcast(Player who, String msg, ChatFormatting color) {
		who.level().players().forEach(
				p -> p.sendSystemMessage(Component.literal(msg).withStyle(color)));
	}

	// ---------------- Spawners ----------------

	private static boolean trySpawnNearBase(ServerLevel level, ServerPlayer player, PatienceSavedData.Entry e,
			long now) {
		// Absolute guard: no Stain => no spawns
		if (!StainTracker.anyStain(level))
			return false;

		// Needs an existing base with the player strictly within 32 blocks of it. The cooldown
		// counts only from the last successful base spawn, so a failed attempt retries on the next
		// call.
		BlockPos base = BaseLocator.getBaseCenter(level, player.getUUID());
		if (base == null)
			return false;
		if (!player.blockPosition().closerThan(base, 32))
			return false;
		if (now - e.lastBaseSpawn < BASE_SPAWN_COOLDOWN)
			return false;

		RandomSource rng = level.getRandom();
		List<Supplier<EntityType<?>>> table;
		switch (e.tier) {
			// Suppliers delay the registry lookups, so get() is called only on the chosen entry.
			case 1 -> table = List.of(ThedullingModEntities.SHAMBLER::get, ThedullingModEntities.APOSTLE::get);
			case 2 -> table = List.of(ThedullingModEntities.SHAMBLER::get, ThedullingModEntities.APOSTLE::get,
					ThedullingModEntities.DRILLER::get);
			case 3 -> table = List.of(ThedullingModEntities.SHAMBLER::get, ThedullingModEntities.APOSTLE::get,
					ThedullingModEntities.DRILLER::get, ThedullingModEntities.COLLECTOR::get,
					ThedullingModEntities.SNATCHER::get);
			case 4, 5, 6 -> table = List.of(ThedullingModEntities.COLLECTOR::get, ThedullingModEntities.SNATCHER::get,
					ThedullingModEntities.DRILLER::get);
			default -> table = List.of();
		}
		if (table.isEmpty())
			return false;

		EntityType<?> type;
		// At tier 3, a 20% roll picks a Collector or an Inquisitor directly. Otherwise the bound
		// of 3 limits the draw to the first three table entries. Other tiers draw across the whole
		// table; tier 2, for example, picks index 0 to 2.
		if (e.tier == 3 && rng.nextFloat() < 0.20f) {
			type = rng.nextBoolean() ? ThedullingModEntities.COLLECTOR.get() : ThedullingModEntities.INQUISITOR.get();
		} else {
			int bound = Math.min(table.size(), e.tier == 3 ? 3 : table.size());
			type = table.get(rng.nextInt(bound)).get();
		}

		// Searches 10 to 22 blocks from the base center, needing 3 blocks of headroom, over up to
		// 12 tries. A null spot or a failed create leaves lastBaseSpawn unchanged.
		BlockPos spot = findGroundSpot(level, base, 10, 22, 3, 12);
		if (spot != null) {
			Entity spawned = type.create(level);
			if (spawned != null) {
				spawned.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, rng.nextFloat() * 360f, 0f);
				level.addFreshEntity(spawned);
				e.lastBaseSpawn = now;
				return true;
			}
		}
		return false;
	}

	private static boolean tryTier5GlobalHarass(ServerLevel level, ServerPlayer player, PatienceSavedData.Entry e,
			long now) {
		// Spawns a Shambler or an Apostle 8 to 16 blocks from the player, wherever the player is,
		// at most once per 600 ticks counted from lastGlobalSpawn.
		if (e.tier < 5)
			return false;
		// Absolute guard: no Stain => no spawns
		if (!StainTracker.anyStain(level))
			return false;

		if (now - e.lastGlobalSpawn < GLOBAL_SPAWN_COOLDOWN)
			return false;

		RandomSource rng = level.getRandom();
		EntityType<?> type = rng.nextBoolean() ? ThedullingModEntities.SHAMBLER.get()
				: ThedullingModEntities.APOSTLE.get();

		BlockPos around = player.blockPosition();
		BlockPos spot = findGroundSpot(level, around, 8, 16, 3, 12);
		if (spot != null) {
			Entity mob = type.create(level);
			if (mob != null) {
				mob.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, rng.nextFloat() * 360, 0);
				level.addFreshEntity(mob);
				e.lastGlobalSpawn = now;
				return true;
			}
		}
		return false;
	}

	private static boolean tryGlobalHarass(ServerLevel level, ServerPlayer player, PatienceSavedData.Entry e,
			long now) {
		// Same flow as tryTier5GlobalHarass, but it draws an Inquisitor or a Collector and uses
		// the same lastGlobalSpawn timestamp.
		if (e.tier < 6)
			return false;
		// Absolute guard: no Stain => no spawns
		if (!StainTracker.anyStain(level))
			return false;

		if (now - e.lastGlobalSpawn < GLOBAL_SPAWN_COOLDOWN)
			return false;

		RandomSource rng = level.getRandom();
		EntityType<?> type = rng.nextBoolean() ? ThedullingModEntities.INQUISITOR.get()
				: ThedullingModEntities.COLLECTOR.get();

		BlockPos around = player.blockPosition();
		BlockPos spot = findGroundSpot(level, around, 8, 16, 3, 12);
		if (spot != null) {
			Entity mob = type.create(level);
			if (mob != null) {
				mob.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, rng.nextFloat() * 360, 0);
				level.addFreshEntity(mob);
				e.lastGlobalSpawn = now;
				return true;
			}
		}
		return false;
	}

	// SAFE: retarget only when a Stain exists; reads last-known base from NBT
	private static boolean tryRetargetAssaultIfBaseMoved(ServerLevel level, ServerPlayer player,
			PatienceSavedData.Entry e, long now) {
		if (!StainTracker.anyStain(level))
			return false;
		BlockPos base = BaseLocator.getBaseCenter(level, player.getUUID());
		if (base == null)
			return false;

		// Missing keys read as 0, so the first call compares the base against (0,0,0) with a last
		// retarget time of 0. For a base at (100, 64, -20) at game time 10000, baseChanged and
		// cooldownOk are both true and the assault runs at once. The seeding branch below runs
		// only when the keys are absent and that first branch did not fire.
		CompoundTag tag = player.getPersistentData();
		int lastX = tag.getInt(NBT_LAST_BASE_X);
		int lastY = tag.getInt(NBT_LAST_BASE_Y);
		int lastZ = tag.getInt(NBT_LAST_BASE_Z);
		long lastRetarget = tag.getLong(NBT_LAST_RETGT);

		boolean baseChanged = base.getX() != lastX || base.getY() != lastY || base.getZ() != lastZ;
		boolean cooldownOk = (now - lastRetarget) >= RETELEPORT_COOLDOWN;

		// Both conditions must hold. A move inside the 5-minute window is not recorded, so later
		// calls compare against the old position and fire once the cooldown passes.
		if (baseChanged && cooldownOk) {
			triggerTier5Assault(level, player); // only acts if a Stain exists
			tag.putInt(NBT_LAST_BASE_X, base.getX());
			tag.putInt(NBT_LAST_BASE_Y, base.getY());
			tag.putInt(NBT_LAST_BASE_Z, base.getZ());
			tag.putLong(NBT_LAST_RETGT, now);
			return true;
		}
		if (!tag.contains(NBT_LAST_BASE_X)) {
			tag.putInt(NBT_LAST_BASE_X, base.getX());
			tag.putInt(NBT_LAST_BASE_Y, base.getY());
			tag.putInt(NBT_LAST_BASE_Z, base.getZ());
			tag.putLong(NBT_LAST_RETGT, now);
			return true;
		}
		return false;
	}

	// Teleports the Stain near the player's base and brings the first Warpmind
	// above it (Stain must exist).
	private static void triggerTier5Assault(ServerLevel level, ServerPlayer player) {
		// Needs a Stain, a base and a resolvable live Stain entity; if any of these is missing,
		// nothing moves.
		if (!StainTracker.anyStain(level))
			return; // safety
		BlockPos base = BaseLocator.getBaseCenter(level, player.getUUID());
		if (base == null)
			return;

		LivingEntity stain = StainTracker.anyStainEntity(level);
		if (stain == null)
			return;

		// Looks for a clear 7 by 7 footprint, 5 blocks high, within 16 blocks of the base. If all
		// 36 tries fail, the Stain goes 24 blocks straight above the base center.
		BlockPos spot = findClearColumn(level, base, 16, 3, 5);
		if (spot == null) {
			spot = base.above(24);
		}

		stain.teleportTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);

		// The cast lets the Warpmind EntityType act as the type filter. Only the first live
		// Warpmind in this level is moved, to 10 blocks above the Stain's new position.
		List<? extends WarpmindEntity> warps = level
				.getEntities((EntityTypeTest) ThedullingModEntities.WARPMIND.get(), EntitySelector.ENTITY_STILL_ALIVE);
		if (!warps.isEmpty()) {
			Entity w = warps.get(0);
			w.teleportTo(stain.getX(), stain.getY() + 10.0, stain.getZ());
		}
	}

	// ---------------- Helpers ----------------
	private static BlockPos findGroundSpot(ServerLevel level, BlockPos center, int rmin, int rmax, int yClear,
			int tries) {
		// Each try picks a random angle and a random distance between rmin and rmax, then takes
		// the heightmap top for that column: the first block above the highest motion-blocking
		// non-leaf block. It rejects liquid at that block or just below, and any collision or
		// fluid in the yClear blocks from there up. Returns null when every try fails.
		RandomSource rng = level.getRandom();
		for (int i = 0; i < tries; i++) {
			double ang = rng.nextDouble() * Math.PI * 2.0;
			double dist = Mth.nextDouble(rng, rmin, rmax);
			int x = Mth.floor(center.getX() + Math.cos(ang) * dist);
			int z = Mth.floor(center.getZ() + Math.sin(ang) * dist);
			int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			BlockPos p = new BlockPos(x, y, z);
			if (isLiquid(p, level) || isLiquid(p.below(), level))
				continue;
			if (!hasHeadroom(level, p, yClear))
				continue;
			return p;
		}
		return null;
	}

	private static BlockPos findClearColumn(ServerLevel level, BlockPos center, int radius, int width, int height) {
		// Works like findGroundSpot, but the distance runs from 0 to radius, there is a fixed 36
		// tries, and it uses a box check. width is passed on as a half-width, so 3 covers x and z
		// from -3 to 3.
		RandomSource rng = level.getRandom();
		for (int i = 0; i < 36; i++) {
			double ang = rng.nextDouble() * Math.PI * 2.0;
			double dist = rng.nextDouble() * radius;
			int x = Mth.floor(center.getX() + Math.cos(ang) * dist);
			int z = Mth.floor(center.getZ() + Math.sin(ang) * dist);
			int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			BlockPos base = new BlockPos(x, y, z);
			if (isLiquid(base, level) || isLiquid(base.below(), level))
				continue;
			if (!hasBoxClearance(level, base, width, height))
				continue;
			return base;
		}
		return null;
	}

	private static boolean hasHeadroom(ServerLevel level, BlockPos pos, int height) {
		// Checks pos and the height-1 blocks above it; height 3 means pos, pos+1 and pos+2.
		for (int dy = 0; dy < height; dy++) {
			BlockPos p = pos.above(dy);
			if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty())
				return false;
			if (!level.getBlockState(p).getFluidState().isEmpty())
				return false;
		}
		return true;
	}

	private static boolean hasBoxClearance(ServerLevel level, BlockPos pos, int halfWidth, int height) {
		// Every block in a (2·halfWidth+1) by (2·halfWidth+1) by height box from pos upward must
		// be free of collision and fluid. halfWidth 3 and height 5 check 7×7×5 = 245 blocks,
		// returning false at the first blocked one.
		for (int dx = -halfWidth; dx <= halfWidth; dx++)
			for (int dz = -halfWidth; dz <= halfWidth; dz++)
				for (int dy = 0; dy < height; dy++) {
					BlockPos p = pos.offset(dx, dy, dz);
					if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty())
						return false;
					if (!level.getBlockState(p).getFluidState().isEmpty())
						return false;
				}
		return true;
	}

	private static boolean isLiquid(BlockPos pos, ServerLevel level) {
		return !level.getBlockState(pos).getFluidState().isEmpty();
	}

	// ---------------- Stain tracker (Forge events) ----------------
	@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static final class StainTracker {
		private StainTracker() {
		}

		/**
		 * Not saved; it is rebuilt only from join and leave events while the server runs. It is
		 * keyed by dimension, so a Stain in one dimension does not count for another.
		 */
		private static final Map<ResourceKey<Level>, Set<UUID>> STAINS_BY_DIM = new ConcurrentHashMap<>();

		private static Set<UUID> setFor(ServerLevel lvl) {
			// Creates an empty set on first lookup, so anyStain for a dimension with no recorded
			// Stain returns false.
			return STAINS_BY_DIM.computeIfAbsent(lvl.dimension(),
					k -> ConcurrentHashMap.newKeySet());
		}

		public static boolean anyStain(ServerLevel lvl) {
			return !setFor(lvl).isEmpty();
		}

		public static LivingEntity anyStainEntity(ServerLevel lvl) {
			// Returns the first UUID that resolves in this level to a live Stain. UUIDs whose
			// entity is not found or not alive are skipped, so anyStain can be true while this
			// returns null.
			for (var id : setFor(lvl)) {
				var e = lvl.getEntity(id);
				if (e instanceof LivingEntity le && e.getType() == ThedullingModEntities.STAIN.get() && e.isAlive())
					return le;
			}
			return null;
		}

		@SubscribeEvent
		public static void onJoin(EntityJoinLevelEvent e) {
			if (e.getLevel().isClientSide())
				return;
			if (!(e.getLevel() instanceof ServerLevel s))
				return;
			// Only Stain-type entities are recorded; onLeave removes the UUID from the same
			// dimension's set.
			if (e.getEntity().getType() == ThedullingModEntities.STAIN.get()) {
				setFor(s).add(e.getEntity().getUUID());
			}
		}

		@SubscribeEvent
		public static void onLeave(EntityLeaveLevelEvent e) {
			if (e.getLevel().isClientSide())
				return;
			if (!(e.getLevel() instanceof ServerLevel s))
				return;
			if (e.getEntity().getType() == ThedullingModEntities.STAIN.get()) {
				setFor(s).remove(e.getEntity().getUUID());
			}
		}
	}
}
