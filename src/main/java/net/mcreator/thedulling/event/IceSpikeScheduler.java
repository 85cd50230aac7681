/*
 * Schedules ice spikes to appear after a delay in ticks. Callers queue either a fixed ground
 * position or a tracked target, optionally with an X/Z offset, into one static list. At the end of
 * each server tick every entry's delay drops by one. A due tracked entry takes its position from
 * the target at that moment and searches down for ground. Any due entry spawns an IceSpikeEntity
 * only if a full solid block supports it, and every due entry leaves the list whether it spawned
 * or not.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.IceSpikeEntity;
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
public class IceSpikeScheduler {

	/**
	 * Entries are kept in insertion order and are processed in that order each tick.
	 */
	private static final List<PendingSpike> PENDING = new ArrayList<>();

	/**
	 * The delay is clamped to at least 0, and the owner is stored as a UUID and looked up again at
	 * spawn time. Because the tick decrements before testing, delays 0 and 1 both fire on the next
	 * tick end, and a delay of 3 fires on the third.
	 */
	public static void queue(ServerLevel level, double x, int groundY, double z, Entity owner, int delayTicks) {
		PENDING.add(new PendingSpike(level.dimension(), x, groundY, z, owner != null ? owner.getUUID() : null, Math.max(0, delayTicks), true));
	}

	public static void queue(ServerLevel level, double x, int groundY, double z, Entity owner, int delayTicks, boolean protectPlayerAllies) {
		PENDING.add(new PendingSpike(level.dimension(), x, groundY, z, owner != null ? owner.getUUID() : null, Math.max(0, delayTicks), protectPlayerAllies));
	}

	/**
	 * The target's position is not read now; the spike lands where the target stands when the
	 * delay runs out. A null target queues nothing.
	 */
	public static void queueTracked(ServerLevel level, LivingEntity target, Entity owner, int delayTicks) {
		if (target == null)
			return;
		PENDING.add(new PendingSpike(level.dimension(), target.getUUID(), 0.0D, 0.0D, owner != null ? owner.getUUID() : null, Math.max(0, delayTicks), true));
	}

	public static void queueTracked(ServerLevel level, LivingEntity target, Entity owner, int delayTicks, boolean protectPlayerAllies) {
		if (target == null)
			return;
		PENDING.add(new PendingSpike(level.dimension(), target.getUUID(), 0.0D, 0.0D, owner != null ? owner.getUUID() : null, Math.max(0, delayTicks), protectPlayerAllies));
	}

	/**
	 * The offsets are added to the target's X and Z at fire time, so a ring of spikes can be
	 * placed around a moving target.
	 */
	public static void queueTrackedOffset(ServerLevel level, LivingEntity target, double offsetX, double offsetZ, Entity owner, int delayTicks, boolean protectPlayerAllies) {
		if (target == null)
			return;
		PENDING.add(new PendingSpike(level.dimension(), target.getUUID(), offsetX, offsetZ, owner != null ? owner.getUUID() : null, Math.max(0, delayTicks), protectPlayerAllies));
	}

	/**
	 * Walks one block column down from startY to the level's minimum build height. It returns the
	 * first block that is not air and has a full collision shape, and null if the column reaches
	 * an unloaded position or has no such block.
	 */
	private static Integer findGroundYBelow(ServerLevel level, double x, double z, double startY) {
		int bx = Mth.floor(x);
		int bz = Mth.floor(z);
		int yStart = Mth.floor(startY);
		int minY = level.getMinBuildHeight();

		for (int y = yStart; y >= minY; y--) {
			BlockPos pos = new BlockPos(bx, y, bz);
			if (!level.isLoaded(pos))
				return null;
			BlockState state = level.getBlockState(pos);
			if (!state.isAir() && state.isCollisionShapeFullBlock(level, pos))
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
		// Without a running server there are no levels to look up, so the queue is left untouched
		// until a later tick.
		if (server == null)
			return;

		Iterator<PendingSpike> it = PENDING.iterator();
		while (it.hasNext()) {
			PendingSpike pending = it.next();
			// A delay of 0 becomes -1 here, which still counts as due.
			pending.delay--;
			if (pending.delay > 0)
				continue;

			ServerLevel level = server.getLevel(pending.dimension);
			// If the dimension is not available, the entry falls through to the removal at the end
			// and is dropped.
			if (level != null) {
				double spawnX = pending.x;
				int spawnGroundY = pending.groundY;
				double spawnZ = pending.z;

				if (pending.trackTarget) {
					Entity tracked = level.getEntity(pending.targetUUID);
					// A target that is not found, not living or dead cancels the spike.
					if (!(tracked instanceof LivingEntity living) || !living.isAlive()) {
						it.remove();
						continue;
					}
					spawnX = living.getX() + pending.offsetX;
					spawnZ = living.getZ() + pending.offsetZ;

					// The search starts 0.2 below the target's feet. For a target standing on a
					// block top at Y 64.0, it starts at 63.8, floors to 63, and finds the block it
					// stands on.
					Integer trackedGroundY = findGroundYBelow(level, spawnX, spawnZ, living.getBoundingBox().minY - 0.2D);
					if (trackedGroundY == null) {
						it.remove();
						continue;
					}
					spawnGroundY = trackedGroundY;
				}

				BlockPos supportPos = BlockPos.containing(spawnX, spawnGroundY, spawnZ);
				BlockState supportState = level.getBlockState(supportPos);
				// Fixed-position entries are checked here too, so a spike is dropped if the block
				// at groundY has stopped being a full solid block during the delay.
				if (supportState.isAir() || !supportState.isCollisionShapeFullBlock(level, supportPos)) {
					it.remove();
					continue;
				}

				IceSpikeEntity spike = new IceSpikeEntity(ThedullingModEntities.ICE_SPIKE.get(), level);
				spike.setOrigin(spawnX, spawnGroundY, spawnZ);
				spike.setProtectPlayerAllies(pending.protectPlayerAllies);
				// The owner is set only if it is still present in this level; otherwise the spike
				// has no owner.
				if (pending.ownerUUID != null) {
					Entity owner = level.getEntity(pending.ownerUUID);
					if (owner != null)
						spike.setOwner(owner);
				}
				level.addFreshEntity(spike);
			}

			// Every due entry is removed through the iterator, which is what allows removal while
			// looping.
			it.remove();
		}
	}

	/**
	 * Each entry is in one of two modes, chosen by its constructor through trackTarget. The fields
	 * the other mode uses are set to zero or null.
	 */
	private static class PendingSpike {
		final ResourceKey<Level> dimension;
		final double x;
		final int groundY;
		final double z;
		final java.util.UUID targetUUID;
		final java.util.UUID ownerUUID;
		final boolean trackTarget;
		final double offsetX;
		final double offsetZ;
		final boolean protectPlayerAllies;
		/**
		 * This is the only mutable field; the server tick counts it down.
		 */
		int delay;

		PendingSpike(ResourceKey<Level> dimension, double x, int groundY, double z, java.util.UUID ownerUUID, int delay, boolean protectPlayerAllies) {
			this.dimension = dimension;
			this.x = x;
			this.groundY = groundY;
			this.z = z;
			this.targetUUID = null;
			this.ownerUUID = ownerUUID;
			this.trackTarget = false;
			this.offsetX = 0.0D;
			this.offsetZ = 0.0D;
			this.protectPlayerAllies = protectPlayerAllies;
			this.delay = delay;
		}

		PendingSpike(ResourceKey<Level> dimension, java.util.UUID targetUUID, double offsetX, double offsetZ, java.util.UUID ownerUUID, int delay, boolean protectPlayerAllies) {
			this.dimension = dimension;
			this.x = 0.0D;
			this.groundY = 0;
			this.z = 0.0D;
			this.targetUUID = targetUUID;
			this.ownerUUID = ownerUUID;
			this.trackTarget = true;
			this.offsetX = offsetX;
			this.offsetZ = offsetZ;
			this.protectPlayerAllies = protectPlayerAllies;
			this.delay = delay;
		}
	}
}
