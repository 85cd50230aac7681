/*
 * Delays bone spike spawns by a number of server ticks. Callers add entries to one static list,
 * either at a fixed ground position or tracking a living target by UUID. At each tick end the
 * handler counts every entry down, then spawns a BoneSpikeEntity over a full solid block at ground
 * level and removes the entry. Tracked entries pick their position only when they fire, from where
 * the target stands then. Entries whose level, target, ground or support block is missing are
 * dropped without a spike.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.BoneSpikeEntity;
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
public class BoneSpikeScheduler {

    /**
     * Shared by all dimensions; entries leave it only once their delay has run out.
     */
    private static final List<PendingSpike> PENDING = new ArrayList<>();

    private static class PendingSpike {
        final ResourceKey<Level> dimension;
        final double x;
        final int groundY;
        final double z;
        final UUID targetUUID;
        final UUID ownerUUID;
        final boolean dullingOwned;
        /**
         * Set only by the tracking constructor; it decides whether the stored coordinates or the
         * target's current position are used.
         */
        final boolean trackTarget;
        int delay;

        PendingSpike(ResourceKey<Level> dimension, double x, int groundY, double z,
                     UUID ownerUUID, int delay, boolean dullingOwned) {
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

        PendingSpike(ResourceKey<Level> dimension, UUID targetUUID, UUID ownerUUID,
                     int delay, boolean dullingOwned) {
            this.dimension = dimension;
            // These coordinates are not read for tracked entries; the tick handler takes the
            // position from the target instead.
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

    // Default queue helper (non-dulling owner)
    public static void queue(ServerLevel level, double x, int groundY, double z, Entity owner, int delayTicks) {
        // Negative delays are clamped to 0, and a null owner leaves the spike without an owner.
        PENDING.add(new PendingSpike(level.dimension(), x, groundY, z,
                owner != null ? owner.getUUID() : null, Math.max(0, delayTicks), false));
    }

    // Explicit queue helper so we can mark spike entity as "dullingOwned"
    public static void queue(ServerLevel level, double x, int groundY, double z, Entity owner, int delayTicks, boolean dullingOwned) {
        PENDING.add(new PendingSpike(level.dimension(), x, groundY, z,
                owner != null ? owner.getUUID() : null, Math.max(0, delayTicks), dullingOwned));
    }

    /**
     * A null target queues nothing; only UUIDs are kept, so target and owner are looked up again
     * when the entry fires.
     */
    public static void queueTracked(ServerLevel level, LivingEntity target, Entity owner, int delayTicks, boolean dullingOwned) {
        if (target == null) return;
        PENDING.add(new PendingSpike(level.dimension(), target.getUUID(),
                owner != null ? owner.getUUID() : null, Math.max(0, delayTicks), dullingOwned));
    }

    private static Integer findGroundYBelow(ServerLevel level, LivingEntity target) {
        int x = Mth.floor(target.getX());
        int z = Mth.floor(target.getZ());
        // Starts just below the target's feet: a target standing on a block top at y 64.0 gives
        // floor(63.8) = 63, the block under it.
        int startY = Mth.floor(target.getBoundingBox().minY - 0.2D);
        int minY = level.getMinBuildHeight();

        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            // An unloaded chunk ends the search with null rather than loading it.
            if (!level.hasChunkAt(pos)) return null;

            BlockState state = level.getBlockState(pos);
            // Only a non-air block with a full-cube collision shape counts as ground, so partial
            // blocks such as slabs are scanned past.
            if (!state.isAir() && state.isCollisionShapeFullBlock(level, pos)) {
                return y;
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING.isEmpty()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        Iterator<PendingSpike> it = PENDING.iterator();
        while (it.hasNext()) {
            PendingSpike pending = it.next();
            // Decrementing before the check means a delay of 0 or 1 fires at the first tick end
            // and a delay of 3 fires at the third.
            pending.delay--;

            if (pending.delay > 0) continue;

            // A level that is not loaded skips the spawn, but the entry is still removed below.
            ServerLevel level = server.getLevel(pending.dimension);
            if (level != null) {
                double spawnX = pending.x;
                int spawnGroundY = pending.groundY;
                double spawnZ = pending.z;

                if (pending.trackTarget) {
                    Entity tracked = level.getEntity(pending.targetUUID);
                    if (!(tracked instanceof LivingEntity living) || !living.isAlive()) {
                        it.remove();
                        continue;
                    }

                    Integer trackedGroundY = findGroundYBelow(level, living);
                    if (trackedGroundY == null) {
                        it.remove();
                        continue;
                    }
                    spawnX = living.getX();
                    spawnGroundY = trackedGroundY;
                    spawnZ = living.getZ();
                }

                // For fixed entries this is the only support check; for tracked ones it repeats
                // what findGroundYBelow already passed.
                BlockPos supportPos = BlockPos.containing(spawnX, spawnGroundY, spawnZ);
                BlockState supportState = level.getBlockState(supportPos);

                if (!supportState.isAir() && supportState.isCollisionShapeFullBlock(level, supportPos)) {
                    BoneSpikeEntity spike = new BoneSpikeEntity((EntityType) ThedullingModEntities.BONE_SPIKE.get(), level);
                    spike.setOrigin(spawnX, spawnGroundY, spawnZ);
                    spike.setDullingOwned(pending.dullingOwned);

                    if (pending.ownerUUID != null) {
                        // The owner is looked up in the spike's level only; if not found there the
                        // spike spawns without one.
                        Entity owner = level.getEntity(pending.ownerUUID);
                        if (owner != null) {
                            spike.setOwner(owner);
                        }
                    }
                    level.addFreshEntity(spike);
                }
            }
            // Every fired entry is removed, whether or not a spike was spawned.
            it.remove();
        }
    }
}
