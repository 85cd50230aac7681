/*
 * Delays root spike spawns by server ticks, using a static PENDING list shared across all
 * dimensions. Callers queue either a fixed spot (x, ground y, z) or a tracked living target. At
 * the end of each server tick onServerTick counts every entry down. When one is due, it resolves
 * the level, any tracked target and the owner by UUID. It then checks that the ground block is
 * non-air and passes the block-state check before spawning the spike. Due entries are removed
 * whether or not a spike spawns.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.RootSpikeEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RootSpikeScheduler {
	private static final List<PendingSpike> PENDING = new ArrayList<>();

	public static void queue(ServerLevel level, double x, int groundY, double z, Entity owner, int delayTicks) {
		// Negative delays are clamped to 0. Because the tick handler decrements before testing,
		// delays of 0 and 1 both fire on the next server tick, and a delay of 3 fires on the
		// third.
		PENDING.add(new PendingSpike(level.m_46472_(), x, groundY, z, owner != null ? owner.m_20148_() : null, Math.max(0, delayTicks), false));
	}

	public static void queue(ServerLevel level, double x, int groundY, double z, Entity owner, int delayTicks, boolean dullingOwned) {
		PENDING.add(new PendingSpike(level.m_46472_(), x, groundY, z, owner != null ? owner.m_20148_() : null, Math.max(0, delayTicks), dullingOwned));
	}

	public static void queueTracked(ServerLevel level, LivingEntity target, Entity owner, int delayTicks, boolean dullingOwned) {
		// Without a target there is nothing to track, so no entry is queued.
		if (target == null)
			return;
		PENDING.add(new PendingSpike(level.m_46472_(), target.m_20148_(), owner != null ? owner.m_20148_() : null, Math.max(0, delayTicks), dullingOwned));
	}

	// Scans downward from just below the target's feet; null if no support is found or a chunk is unloaded
	private static Integer findGroundYBelow(ServerLevel level, LivingEntity target) {
		int x = Mth.m_14107_(target.m_20185_());
		int z = Mth.m_14107_(target.m_20189_());
		// Starting 0.2 below the hitbox bottom skips the block the target stands in. Feet at y
		// 64.0 give floor(63.8) = 63.
		int startY = Mth.m_14107_(target.m_20191_().f_82289_ - 0.2D);
		int minY = level.m_141937_();
		for (int y = startY; y >= minY; y--) {
			BlockPos pos = new BlockPos(x, y, z);
			// Stops with null at an unloaded chunk instead of reading past it.
			if (!level.m_46805_(pos))
				return null;
			BlockState state = level.m_8055_(pos);
			if (state.m_60795_())
				continue;
			// Air is skipped above. The first non-air block that passes the state check at its
			// position is the ground; any other block is scanned through.
			if (state.m_60838_(level, pos))
				return y;
		}
		return null;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (PENDING.isEmpty())
			return;
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null)
			return;
		Iterator<PendingSpike> it = PENDING.iterator();
		while (it.hasNext()) {
			PendingSpike pending = it.next();
			pending.delay--;
			if (pending.delay > 0)
				continue;
			// A dimension that no longer resolves to a level drops the entry without spawning.
			ServerLevel level = server.m_129880_(pending.dimension);
			if (level != null) {
				double spawnX = pending.x;
				int spawnGroundY = pending.groundY;
				double spawnZ = pending.z;
				if (pending.trackTarget) {
					Entity tracked = level.m_8791_(pending.targetUUID);
					// A tracked target that is missing, not a living entity or dead cancels the
					// spike.
					if (!(tracked instanceof LivingEntity living) || !living.m_6084_()) {
						it.remove();
						continue;
					}
					Integer trackedGroundY = findGroundYBelow(level, living);
					if (trackedGroundY == null) {
						it.remove();
						continue;
					}
					// Tracked spikes spawn at the target's current horizontal position, not where
					// it was when the spike was queued.
					spawnX = living.m_20185_();
					spawnGroundY = trackedGroundY;
					spawnZ = living.m_20189_();
				}
				BlockPos supportPos = BlockPos.m_274561_(spawnX, spawnGroundY, spawnZ);
				BlockState supportState = level.m_8055_(supportPos);
				// Repeats the support test from findGroundYBelow, so fixed-position entries are
				// checked too. A failed test drops the entry silently.
				if (!supportState.m_60795_() && supportState.m_60838_(level, supportPos)) {
					RootSpikeEntity spike = new RootSpikeEntity((EntityType<RootSpikeEntity>) ThedullingModEntities.ROOT_SPIKE.get(), level);
					spike.setOrigin(spawnX, spawnGroundY, spawnZ);
					spike.setDullingOwned(pending.dullingOwned);
					if (pending.ownerUUID != null) {
						Entity owner = level.m_8791_(pending.ownerUUID);
						// If the owner cannot be found in this level, the spike spawns without
						// one.
						if (owner != null) {
							spike.setOwner(owner);
						}
					}
					level.m_7967_(spike);
				}
			}
			// Each due entry is removed here, whether or not a spike spawned.
			it.remove();
		}
	}

	private static class PendingSpike {
		final ResourceKey<Level> dimension;
		final double x;
		final int groundY;
		final double z;
		final UUID targetUUID;
		final UUID ownerUUID;
		final boolean dullingOwned;
		final boolean trackTarget;
		/**
		 * The only mutable field, decremented once per server tick.
		 */
		int delay;

		PendingSpike(ResourceKey<Level> dimension, double x, int groundY, double z, UUID ownerUUID, int delay, boolean dullingOwned) {
			this.dimension = dimension;
			this.x = x;
			this.groundY = groundY;
			this.z = z;
			this.targetUUID = null;
			this.ownerUUID = ownerUUID;
			this.delay = delay;
			this.dullingOwned = dullingOwned;
			this.trackTarget = false;
		}

		/**
		 * Tracked entries leave position zeroed; the position is read from the target when the
		 * entry fires.
		 */
		PendingSpike(ResourceKey<Level> dimension, UUID targetUUID, UUID ownerUUID, int delay, boolean dullingOwned) {
			this.dimension = dimension;
			this.x = 0.0D;
			this.groundY = 0;
			this.z = 0.0D;
			this.targetUUID = targetUUID;
			this.ownerUUID = ownerUUID;
			this.delay = delay;
			this.dullingOwned = dullingOwned;
			this.trackTarget = true;
		}
	}
}
