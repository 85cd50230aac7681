/*
 * Limits naturally spawned mobs in the heart_of_the_dulling dimension to 50 at a time. Spawn
 * checks deny or discard a natural spawn once the count is at the cap, and mobs that do spawn get
 * a persistent tag. Join and leave events add and remove tagged mobs from a shared UUID set. Every
 * 100 game ticks the set is rebuilt from the level's entities and any tagged mobs past the cap are
 * discarded. The static set and the int that mirrors its size are shared by every handler.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HeartNaturalSpawnCap {

	/**
	 * Each handler compares the event's level against this key and ignores all other dimensions.
	 */
	private static final ResourceKey<Level> HEART_DIM = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("thedulling", "heart_of_the_dulling"));
	private static final int NATURAL_SPAWN_CAP = 50;

	/**
	 * Persistent data is saved with the entity, so a reloaded mob keeps the tag and is counted
	 * again when it rejoins.
	 */
	private static final String NBT_NATURAL_HEART_SPAWN = "thedulling_heart_natural_spawn";
	/**
	 * Keyed by UUID so a mob that fires join twice is counted once; the int below is reset to this
	 * set's size after each change.
	 */
	private static final Set<UUID> LIVE_NATURAL_HEART_MOBS = new HashSet<>();
	private static int liveNaturalHeartMobs = 0;

	@SubscribeEvent
	public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
		if (event.getSpawnType() != MobSpawnType.NATURAL)
			return;

		if (!(event.getLevel() instanceof ServerLevel level))
			return;
		if (!level.dimension().equals(HEART_DIM))
			return;

		// Uses the count as of the last join, leave or rebuild; with 50 counted, the position is
		// denied.
		if (liveNaturalHeartMobs >= NATURAL_SPAWN_CAP) {
			event.setResult(Event.Result.DENY);
		}
	}

	@SubscribeEvent
	public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
		if (event.getSpawnType() != MobSpawnType.NATURAL)
			return;

		if (!(event.getLevel() instanceof ServerLevel level))
			return;
		if (!level.dimension().equals(HEART_DIM))
			return;

		Mob mob = event.getEntity();
		// The tag is set before the cap test, so a mob discarded here is still tagged.
		mob.getPersistentData().putBoolean(NBT_NATURAL_HEART_SPAWN, true);

		if (liveNaturalHeartMobs >= NATURAL_SPAWN_CAP) {
			mob.discard();
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level))
			return;
		if (!level.dimension().equals(HEART_DIM))
			return;

		Entity entity = event.getEntity();
		if (!(entity instanceof Mob))
			return;
		if (!isMarkedNaturalHeartSpawn(entity))
			return;

		UUID id = entity.getUUID();
		// An already counted mob returns here, so it is not discarded by the cap test even when
		// the count is exactly 50.
		if (LIVE_NATURAL_HEART_MOBS.contains(id)) {
			return;
		}

		if (liveNaturalHeartMobs >= NATURAL_SPAWN_CAP) {
			event.setCanceled(true);
			entity.discard();
			return;
		}

		if (LIVE_NATURAL_HEART_MOBS.add(id)) {
			liveNaturalHeartMobs = LIVE_NATURAL_HEART_MOBS.size();
		}
	}

	@SubscribeEvent
	public static void onEntityLeave(EntityLeaveLevelEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level))
			return;
		if (!level.dimension().equals(HEART_DIM))
			return;

		Entity entity = event.getEntity();
		if (!(entity instanceof Mob))
			return;

		// There is no tag check here, since untagged mobs are never in the set and remove just
		// returns false.
		if (LIVE_NATURAL_HEART_MOBS.remove(entity.getUUID())) {
			liveNaturalHeartMobs = LIVE_NATURAL_HEART_MOBS.size();
		}
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.level instanceof ServerLevel level))
			return;
		if (!level.dimension().equals(HEART_DIM))
			return;
		// Runs only when game time is a multiple of 100, for example at 0, 100 and 200.
		if ((level.getGameTime() % 100L) != 0L)
			return;

		rebuildAndCullExcess(level);
	}

	private static void rebuildAndCullExcess(ServerLevel level) {
		// Starting empty means the set ends up holding only living tagged mobs found in the level
		// right now.
		LIVE_NATURAL_HEART_MOBS.clear();
		List<Mob> excess = new ArrayList<>();

		for (Entity entity : level.getAllEntities()) {
			if (!(entity instanceof Mob mob))
				continue;
			if (!mob.isAlive())
				continue;
			if (!isMarkedNaturalHeartSpawn(mob))
				continue;

			// The first 50 tagged mobs in iteration order are kept; with 53 tagged, the last 3
			// seen are discarded.
			if (LIVE_NATURAL_HEART_MOBS.size() >= NATURAL_SPAWN_CAP) {
				excess.add(mob);
				continue;
			}

			LIVE_NATURAL_HEART_MOBS.add(mob.getUUID());
		}

		// Discarding happens after the scan so the entity collection is not changed while it is
		// being iterated.
		for (Mob mob : excess) {
			mob.discard();
		}

		liveNaturalHeartMobs = LIVE_NATURAL_HEART_MOBS.size();
	}

	private static boolean isMarkedNaturalHeartSpawn(Entity entity) {
		// getBoolean gives false when the key is absent, so untagged entities are never counted.
		return entity.getPersistentData().getBoolean(NBT_NATURAL_HEART_SPAWN);
	}
}
