package net.mcreator.thedulling.world;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.RollerEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Turns other living mobs into rollers and runs a per-player roller spawner while The Rolling is
 * in state 2, then removes every roller once when that state ends.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class RollerSpawn {

    // === NBT keys ===
    // per-player
    private static final String P_NEXT_SPAWN_TICK = "thedullingRollingNextSpawnTick";

    // per-entity
    private static final String E_MANUAL = "thedullingRollingManual";
    /**
     * Marks rollers that came from converting another mob; these have no owner and never touch any
     * player's manual counter.
     */
    private static final String E_HIJACK = "thedullingRollingHijack";
    private static final String E_OWNER  = "thedullingRollingOwner"; // UUID

    // per-player counter: authoritative cap for spawner-owned rollers
    private static final String P_MANUAL_COUNT = "thedullingRollingManualCount";

    // === Manual spawning config ===
    private static final int MANUAL_CAP_PER_PLAYER = 10;

    // 3–6 seconds in ticks
    private static final int MANUAL_MIN_DELAY = 60;   // 3.0 sec
    private static final int MANUAL_MAX_DELAY = 120;  // 6.0 sec

    /**
     * Offsets are drawn with a square-root radius, so points spread evenly over the disc instead
     * of bunching at the player.
     */
    private static final double SPAWN_RADIUS_XZ = 8.0;

    // Spawn height behavior:
    // We pick around the player first, then pick a random Y between player Y and player Y + SPAWN_Y_UP.
    private static final int SPAWN_Y_UP = 24;   // up to player.y + 24

    /**
     * Each attempt is cheap; after 20 misses the spawner gives up and waits for its next timer.
     */
    private static final int FIND_AIR_TRIES = 20;

    // Edge detector so we clean up ONCE when the event turns off
    private static boolean lastActive = false;

    /**
     * The tag lives in the "minecraft" namespace, so any pack can add entity types to it to keep
     * them from being converted.
     */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.entity.EntityType<?>> DULL_ENTITY_TAG =
            net.minecraft.tags.TagKey.m_203882_(
                    net.minecraft.core.registries.Registries.f_256939_,
                    new ResourceLocation("minecraft", "dull")
            );



    /**
     * Only the overworld's saved event data is read, so every dimension uses the overworld's
     * state. Here state 2 means the event has begun.
     */
    private static boolean isRollingActive(MinecraftServer server) {
        if (server == null) return false;

        ServerLevel overworld = server.m_129783_();
        if (overworld == null) return false;

        RollingEventData data = RollingEventData.get(overworld);
        return data != null && data.state == 2;
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Must be server-side level
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        MinecraftServer server = level.m_7654_();
        if (!isRollingActive(server)) return;

        // Ignore entities loaded from disk
        if (event.loadedFromDisk()) return;

        Entity e = event.getEntity();

        // Living only
        if (!(e instanceof LivingEntity)) return;

        // Never convert players
        if (e instanceof ServerPlayer) return;

        // Never convert rollers
        if (e instanceof RollerEntity) return;

        // Never convert entities tagged as "minecraft:dull"
        if (e.m_6095_().m_204039_(DULL_ENTITY_TAG)) return;

        // IMPORTANT: defer until AFTER the entity is fully enqueued
        final UUID id = e.m_20148_();

        // The entity is added on a later server task and looked up again by UUID. All the filters
        // run again there, because the entity may already be gone or changed by then.
        server.execute(() -> {
            // Re-fetch: entity may have despawned or been replaced in the same tick
            Entity live = level.m_8791_(id); // ServerLevel#getEntityByUuid
            if (live == null) return;
            if (!(live instanceof LivingEntity)) return;
            if (live instanceof ServerPlayer) return;
            if (live instanceof RollerEntity) return;
            if (live.m_6095_().m_204039_(DULL_ENTITY_TAG)) return;

            double x = live.m_20185_();
            double y = live.m_20186_();
            double z = live.m_20189_();
            float yaw = live.m_146908_();

            // discard the original living entity
            live.m_146870_();

            // AUTO conversion: hijacked roller without owner => does not count toward the manual cap
            spawnRoller(level, x, y, z, yaw, true, null);
        });
    }


    /**
     * This fires for any removal, including chunk unload, so an unloaded roller also frees a cap
     * slot. When its chunk loads again it is counted no more.
     */
    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // Server-side only
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        Entity e = event.getEntity();
        if (!(e instanceof RollerEntity)) return;

        // Only count MANUAL rollers
        if (!e.getPersistentData().m_128471_(E_MANUAL)) return;
        // Only rollers with an owner are counted, because incManualCount only runs for spawns that
        // carry an owner UUID.
        if (!e.getPersistentData().m_128403_(E_OWNER)) return;

        MinecraftServer server = level.m_7654_();
        if (server == null) return;

        // This triggers for ANY removal reason (discard, despawn, chunk unload, etc)
        UUID owner = e.getPersistentData().m_128342_(E_OWNER);
        ServerPlayer sp = findPlayerByUUID(server, owner);

        // The counter is kept on the player, so it only changes while the owner is online; a
        // roller that leaves while they are offline changes nothing.
        if (sp != null) {
            decManualCount(sp);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;

        // Overworld only
        if (!level.m_46472_().equals(Level.f_46428_)) return;

        MinecraftServer server = level.m_7654_();

        boolean active = isRollingActive(server);

// If event just ended, remove all rollers once
        if (lastActive && !active) {
            despawnAllRollers(server);
        }
        lastActive = active;

// If event is not active, skip spawner work
        if (!active) return;

        // The timers compare against overworld game time, even for players in other dimensions,
        // because they were written with this same clock.
        long now = level.m_46467_();

        // Iterate players and manage their personal 3–6s timers
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            if (!(sp.m_9236_() instanceof ServerLevel playerLevel)) continue;

            // A missing timer counts as already due
            long next = sp.getPersistentData().m_128441_(P_NEXT_SPAWN_TICK)
                    ? sp.getPersistentData().m_128454_(P_NEXT_SPAWN_TICK)
                    : 0L;

            if (now < next) continue;

            // IMPORTANT: do NOT "catch up" missed spawns (so it can't spam).
            // If player is at cap, we just skip spawning but still roll the next timer.

            int manualCount = getManualCount(sp);
            // A player at the cap still gets a fresh 3–6 s delay here. Without it, the cap would
            // be checked again on every tick.
            if (manualCount >= MANUAL_CAP_PER_PLAYER) {
                sp.getPersistentData().m_128356_(P_NEXT_SPAWN_TICK,
                        now + randBetween(playerLevel.m_213780_(), MANUAL_MIN_DELAY, MANUAL_MAX_DELAY));
                continue;
            }

            // Find a spawnable spot near THIS player
            BlockPos spawnPos = findAirNearPlayer(playerLevel, sp,playerLevel.m_213780_());
            // A null spot spawns nothing but still falls through to reschedule, so failed searches
            // cost at most 20 tries every 60–120 ticks per player.
            if (spawnPos != null) {
                boolean spawned = spawnRoller(
                        playerLevel,
                        spawnPos.m_123341_() + 0.5,
                        spawnPos.m_123342_(),
                        spawnPos.m_123343_() + 0.5,
                        sp.m_146908_(),
                        false,
                        sp.m_20148_() // owner for manual
                );

                // The counter only goes up once addFreshEntity succeeds. A roller rejected for
                // collision never takes a slot.
                if (spawned) {
                    incManualCount(sp); // authoritative
                }
            }

            // Set the next independent 3–6 seconds timer from "now"
            // (If spawn failed, we avoid hammering the CPU by waiting too.)
            sp.getPersistentData().m_128356_(P_NEXT_SPAWN_TICK,
                    now + randBetween(playerLevel.m_213780_(), MANUAL_MIN_DELAY, MANUAL_MAX_DELAY));
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;

        MinecraftServer server = level.m_7654_();
        if (!isRollingActive(server)) return;

        // The overworld clock is used here to match onLevelTick, even when the player logs in to
        // another dimension.
        long now = server.m_129783_().m_46467_(); // overworld tick
        // Initialize if missing
        if (!sp.getPersistentData().m_128441_(P_NEXT_SPAWN_TICK)) {
            sp.getPersistentData().m_128356_(P_NEXT_SPAWN_TICK,
                    now + randBetween(level.m_213780_(), MANUAL_MIN_DELAY, MANUAL_MAX_DELAY));
        }
    }

    /**
     * Picks random positions within SPAWN_RADIUS_XZ of the player on X/Z and up to SPAWN_Y_UP blocks above
     * the player, and returns the first loaded one with air at feet and head. Returns null if none is found.
     */
    private static BlockPos findAirNearPlayer(ServerLevel level, ServerPlayer sp, RandomSource random) {
        double px = sp.m_20185_();
        double pz = sp.m_20189_();
        int py = sp.m_20183_().m_123342_();

        for (int i = 0; i < FIND_AIR_TRIES; i++) {
            double ang = random.m_188500_() * (Math.PI * 2.0);
            double rad = Math.sqrt(random.m_188500_()) * SPAWN_RADIUS_XZ; // more uniform than linear

            double x = px + Math.cos(ang) * rad;
            double z = pz + Math.sin(ang) * rad;

            // Pick a Y near the player
            int y = py + random.m_188503_(SPAWN_Y_UP + 1); // 0..SPAWN_Y_UP

            BlockPos c = BlockPos.m_274561_(x, y, z);

            // Need loaded chunk, feet + head air
            if (level.m_46749_(c)
                    && level.m_8055_(c).m_60795_()
                    && level.m_8055_(c.m_7494_()).m_60795_()) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns true only when the roller was actually added. Persistent data is written before
     * finalizeSpawn and the add, so the join and leave handlers already see the tags.
     */
    private static boolean spawnRoller(ServerLevel level, double x, double y, double z, float yaw, boolean hijacked, UUID owner) {
        RollerEntity roller = ThedullingModEntities.ROLLER.get().m_20615_(level);
        if (roller == null) return false;

        roller.m_7678_(x, y, z, yaw, 0.0f);

        // Tag entity
        if (hijacked) {
            roller.getPersistentData().m_128379_(E_HIJACK, true);
        } else {
            roller.getPersistentData().m_128379_(E_MANUAL, true);
            if (owner != null) {
                roller.getPersistentData().m_128362_(E_OWNER, owner);
            }
        }

        // Initialize spawn state for the mob
        roller.m_6518_(level, level.m_6436_(roller.m_20183_()), MobSpawnType.EVENT, null, null);

        // Only spawn if no collision
        if (!level.m_45786_(roller)) {  // checkNoCollision
            return false;
        }

        return level.m_7967_(roller);   // addFreshEntity
    }

    /*
     * Not used; the per-player counter NBT is used instead.
     */
    private static int countManualRollersFor(MinecraftServer server, UUID owner) {
        int count = 0;
        for (ServerLevel level : server.m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (!(e instanceof RollerEntity)) continue;
                if (!e.m_6084_()) continue;

                if (!e.getPersistentData().m_128471_(E_MANUAL)) continue;
                if (!e.getPersistentData().m_128403_(E_OWNER)) continue;

                if (owner.equals(e.getPersistentData().m_128342_(E_OWNER))) {
                    count++;
                    if (count >= MANUAL_CAP_PER_PLAYER) return count; // early exit
                }
            }
        }
        return count;
    }

    private static int getManualCount(ServerPlayer sp) {
        return sp.getPersistentData().m_128451_(P_MANUAL_COUNT);
    }

    /**
     * Clamped at 0 so extra leave events, such as those after a reset, can't push the count below
     * zero.
     */
    private static void setManualCount(ServerPlayer sp, int value) {
        sp.getPersistentData().m_128405_(P_MANUAL_COUNT, Math.max(0, value));
    }

    private static void incManualCount(ServerPlayer sp) {
        setManualCount(sp, getManualCount(sp) + 1);
    }

    private static void decManualCount(ServerPlayer sp) {
        setManualCount(sp, getManualCount(sp) - 1);
    }

    private static ServerPlayer findPlayerByUUID(MinecraftServer server, UUID id) {
        // PlayerList#getPlayer
        return server.m_6846_().m_11259_(id);
    }

    /**
     * Spawner timers and counters are cleared first. The removals below then fire leave events
     * whose decrements are clamped at 0.
     */
    private static void despawnAllRollers(MinecraftServer server) {
        if (server == null) return;

        // Reset player spawner state
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            sp.getPersistentData().m_128473_(P_NEXT_SPAWN_TICK);
            sp.getPersistentData().m_128405_(P_MANUAL_COUNT, 0);
        }

        // Remove every RollerEntity in every dimension
        for (ServerLevel level : server.m_129785_()) {
            // copy list to avoid concurrent modification
            List<Entity> toRemove = new ArrayList<>();
            for (Entity e : level.m_8583_()) {
                if (e instanceof RollerEntity) toRemove.add(e);
            }
            for (Entity e : toRemove) {
                // discard is the standard removal
                e.m_146870_(); // Entity#discard
            }
        }
    }

    /**
     * Both bounds are inclusive: randBetween(r, 60, 120) calls nextInt(61) and returns 60..120.
     * Reversed or equal bounds give min.
     */
    private static int randBetween(RandomSource random, int minInclusive, int maxInclusive) {
        if (maxInclusive <= minInclusive) return minInclusive;
        return minInclusive + random.m_188503_((maxInclusive - minInclusive) + 1);
    }
}
