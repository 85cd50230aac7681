/*
 * Runs delayed spawn waves on the server. schedule turns a request into a PendingWave holding a
 * copied queue of mob types and an absolute start time in game ticks. On each level tick,
 * onLevelTick takes up to perTick types from the front of each started wave of that level and
 * hands them to spawnOne. A wave leaves the list once its queue is empty. spawnOne tries a few
 * random surface spots in a ring around the centre.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs the spawn waves the spawn brain schedules: after a delay, the wave's mobs appear around its centre a
 * few per tick, on the surface 12 to 24 blocks out, as event spawns.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class DullingSpawnEventManager {
	private static final int MIN_DISTANCE = 12;
	private static final int MAX_DISTANCE = 24;
	private static final int PLACEMENT_ATTEMPTS = 8;
	/**
	 * Shared by all server levels; each wave is matched to its level on tick.
	 */
	private static final List<PendingWave> WAVES = new ArrayList<>();

	private DullingSpawnEventManager() {
	}

	/**
	 * Queues a wave at center: after delayTicks, perTick of the types spawn each tick until all have.
	 */
	public static void schedule(ServerLevel level, BlockPos center, int perTick, int delayTicks, List<EntityType<? extends Mob>> types) {
		if (level == null || center == null || types == null || types.isEmpty())
			return;
		// Copying the types into an ArrayDeque isolates the wave from later changes to the
		// caller's list. perTick is raised to at least 1 and the delay to at least 0; for example,
		// delay 40 at game time 1000 starts the wave at 1040.
		WAVES.add(new PendingWave(level, center.m_7949_(), Math.max(1, perTick), level.m_46467_() + Math.max(0, delayTicks), new ArrayDeque<>(types)));
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
			return;
		Iterator<PendingWave> iterator = WAVES.iterator();
		while (iterator.hasNext()) {
			PendingWave wave = iterator.next();
			// Waves of other levels, or waves whose start time has not come, are left untouched.
			if (wave.level != level || level.m_46467_() < wave.startGameTime)
				continue;
			// Types are taken in list order; 10 types at 3 per tick spawn as 3, 3, 3, 1 over four
			// ticks. A type is removed even if its placement then fails, so that mob is lost
			// rather than retried.
			for (int i = 0; i < wave.perTick && !wave.remaining.isEmpty(); i++)
				spawnOne(level, wave.center, wave.remaining.poll());
			if (wave.remaining.isEmpty())
				iterator.remove();
		}
	}

	private static void spawnOne(ServerLevel level, BlockPos center, EntityType<? extends Mob> type) {
		RandomSource random = level.m_213780_();
		for (int attempt = 0; attempt < PLACEMENT_ATTEMPTS; attempt++) {
			double angle = random.m_188500_() * Math.PI * 2.0D;
			// Distance is uniform from 12 up to but not including 24 blocks, in a random
			// direction.
			double distance = MIN_DISTANCE + random.m_188500_() * (MAX_DISTANCE - MIN_DISTANCE);
			int x = center.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
			int z = center.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
			// Height comes from the surface heightmap that ignores leaves, so mobs land on top of
			// terrain rather than in tree canopies.
			BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
			// Positions rejected by the level check, or holding any fluid, cost one of the 8
			// attempts.
			if (!level.m_46749_(pos) || !level.m_6425_(pos).m_76178_())
				continue;
			Mob mob = type.m_20615_(level);
			// A type that creates no mob ends the search immediately instead of using up the
			// remaining attempts.
			if (mob == null)
				return;
			mob.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, random.m_188501_() * 360.0F, 0.0F);
			// Finalised as an EVENT spawn with no spawn data or tag before the mob is added to the
			// level.
			mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
			level.m_7967_(mob);
			// One mob per call; if all 8 attempts fail, nothing is spawned for this type.
			return;
		}
	}

	private static final class PendingWave {
		final ServerLevel level;
		final BlockPos center;
		final int perTick;
		final long startGameTime;
		final Deque<EntityType<? extends Mob>> remaining;

		PendingWave(ServerLevel level, BlockPos center, int perTick, long startGameTime, Deque<EntityType<? extends Mob>> remaining) {
			this.level = level;
			this.center = center;
			this.perTick = perTick;
			this.startGameTime = startGameTime;
			this.remaining = remaining;
		}
	}
}
