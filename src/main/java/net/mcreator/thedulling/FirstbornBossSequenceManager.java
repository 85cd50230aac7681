/*
 * Runs the Firstborn encounter on the server: it unlocks a beam at the world centre, counts how
 * long each player stands in it, runs a timed spawn sequence, then tracks the spawned avatar until
 * the fight ends. Persistent flags live in FirstbornBossSequenceData for the overworld. Per-player
 * stand counters and the set of avatar UUIDs live in static memory only. onServerTick drives the
 * state machine in this order: unlocked beam, then the trigger, then the spawn sequence, then the
 * fight, then back to the beam. Every state change is followed by beam and wind packets, so
 * clients mirror the server flags.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side state for the Firstborn beam trigger, spawn sequence and fight tracking.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FirstbornBossSequenceManager {

    /**
     * Block column of the beam and the height sent in every beacon packet; the trigger test
     * measures from the centre of this column.
     */
    private static final int BEAM_CENTER_X = 0;
    private static final int BEAM_CENTER_Z = 0;
    private static final int BEAM_ORIGIN_Y = 60;

    // Standing inside this radius for 4 seconds triggers the spawn sequence.
    private static final double BEAM_TRIGGER_RADIUS = 3.0;
    /**
     * Squared so the trigger test can compare squared distances without a square root: 3.0 gives
     * 9.0.
     */
    private static final double BEAM_TRIGGER_RADIUS_SQ = BEAM_TRIGGER_RADIUS * BEAM_TRIGGER_RADIUS;
    /**
     * 80 consecutive server ticks at 20 ticks per second.
     */
    private static final int BEAM_REQUIRED_STAND_TICKS = 4 * 20;

    // The beam fades out over the first 5 seconds after activation.
    private static final int BEAM_FADE_OUT_TICKS = 5 * 20;

    // The "murmuring wind" visual is synchronized to the firstbornspawn sound. The Firstborn
    // entity only becomes visible after this delay.
    private static final int SPAWN_SOUND_TO_ENTITY_DELAY_TICKS = 1124;

    // Interval at which the beam state is resent to all clients.
    private static final int SYNC_INTERVAL_TICKS = 40;

    /**
     * RGB colour applied to the invitation chat message.
     */
    private static final int FIRSTBORN_RED = 0xFF2020;

    /**
     * Static-only holder; never instantiated.
     */
    private FirstbornBossSequenceManager() {}

    /**
     * Player UUID to consecutive ticks spent inside the trigger radius. It is not persisted, so
     * progress is lost on restart.
     */
    private static final Map<UUID, Integer> BEAM_STAND_TICKS = new HashMap<>();
    /**
     * UUIDs of avatars believed to be alive. It is a cache that resolveActiveFirstborns prunes and
     * refills each tick.
     */
    private static final Set<UUID> ACTIVE_FIRSTBORNS = new HashSet<>();

    /**
     * Resets the encounter to its unlocked-beam state and clears any sequence, fight or target.
     * Calling it again is allowed, but the chat invitation goes out only the first time.
     */
    public static void unlockFromArmageddonCutscene(MinecraftServer server) {
        if (server == null) return;

        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        FirstbornBossSequenceData data = FirstbornBossSequenceData.get(overworld);
        // Read before the flag is set below; otherwise the broadcast could never fire.
        boolean shouldBroadcast = !data.hasInvitationDelivered();

        data.setInvitationDelivered(true);
        data.setBeaconUnlocked(true);
        data.setSpawnSequenceActive(false);
        data.setSpawnSequenceTicks(0);
        data.setFightActive(false);
        data.clearTargetPlayer();

        if (shouldBroadcast) {
            broadcastFirstbornInvitation(server);
        }

        syncBeamToAll(server);
    }
    /**
     * Forces the fight flag. Turning it off also cancels any spawn sequence, so shouldBeamBeActive
     * can turn true again.
     */
    public static void setFightActive(MinecraftServer server, boolean active) {
        if (server == null) return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        FirstbornBossSequenceData data = FirstbornBossSequenceData.get(overworld);
        data.setFightActive(active);
        if (!active) {
            data.setSpawnSequenceActive(false);
            data.setSpawnSequenceTicks(0);
        }
        // Partial stand progress is discarded on any state change, so a player must stand a full
        // 80 ticks again.
        BEAM_STAND_TICKS.clear();
        syncBeamToAll(server);
    }

    /**
     * Externally forces the spawn-sequence flag. Deactivating it resets the tick counter so a
     * later sequence starts from 0.
     */
    public static void setSpawnSequenceActive(MinecraftServer server, boolean active) {
        if (server == null) return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;
        FirstbornBossSequenceData data = FirstbornBossSequenceData.get(overworld);
        data.setSpawnSequenceActive(active);
        if (!active) {
            data.setSpawnSequenceTicks(0);
        }
        BEAM_STAND_TICKS.clear();
        syncBeamToAll(server);
    }

    /**
     * Skips client-side levels so only the server's copy is tracked. Registering the avatar also
     * marks the fight active.
     */
    public static void onFirstbornAvatarBecameActive(FirstbornAvatarEntity firstborn) {
        if (firstborn == null || firstborn.m_9236_().f_46443_) return;
        ACTIVE_FIRSTBORNS.add(firstborn.m_20148_());
        MinecraftServer server = firstborn.m_20194_();
        if (server != null) {
            setFightActive(server, true);
        }
    }

    /**
     * Only drops the UUID and resyncs. The fight flag is cleared later by onServerTick once no
     * avatar can be found.
     */
    public static void onFirstbornAvatarRemoved(FirstbornAvatarEntity firstborn) {
        if (firstborn == null || firstborn.m_9236_().f_46443_) return;
        ACTIVE_FIRSTBORNS.remove(firstborn.m_20148_());
        MinecraftServer server = firstborn.m_20194_();
        if (server != null) syncBeamToAll(server);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires in two phases; handling only END runs the logic once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        FirstbornBossSequenceData data = FirstbornBossSequenceData.get(overworld);
        // Resolved before the branch below. This also prunes dead UUIDs from ACTIVE_FIRSTBORNS
        // every tick.
        boolean firstbornPresent = hasTrackedFirstbornPresent(server);

        // A running spawn sequence takes precedence, so the fight-end check cannot fire while the
        // avatar is still pending.
        if (data.isSpawnSequenceActive()) {
            tickSpawnSequence(server, overworld, data);
        } else if (data.isFightActive() && !firstbornPresent) {
            data.setFightActive(false);
            data.clearTargetPlayer();
            syncBeamToAll(server);
        }

        // Stand counters only accumulate while the beam is up; at any other time they are wiped
        // every tick.
        if (shouldBeamBeActive(data)) {
            tickBeamPlayers(server, overworld, data);
        } else {
            BEAM_STAND_TICKS.clear();
        }

        // Periodic resync every 40 server ticks covers clients that missed an event-driven packet.
        if (server.m_129921_() % SYNC_INTERVAL_TICKS == 0) {
            syncBeamToAll(server);
        }
    }

    /**
     * Counts ticks since the trigger, which reset the count to 0. The first tick stores 1, so the
     * avatar appears on the 1124th tick, about 56 seconds at 20 ticks per second.
     */
    private static void tickSpawnSequence(MinecraftServer server, ServerLevel overworld, FirstbornBossSequenceData data) {
        int ticks = data.getSpawnSequenceTicks() + 1;
        data.setSpawnSequenceTicks(ticks);

        // Wait for the full spawn sound window before making the entity visible.
        if (ticks < SPAWN_SOUND_TO_ENTITY_DELAY_TICKS) return;

        spawnFirstbornAvatar(server, overworld, data);
    }

    private static void spawnFirstbornAvatar(MinecraftServer server, ServerLevel overworld, FirstbornBossSequenceData data) {
        ServerPlayer target = findOnlinePlayer(server, data.getTargetPlayerUuid());
        // Falls back to a random player if the stored target is offline, fails the m_6084_ or
        // m_5833_ checks, or is outside the overworld.
        if (target == null || !target.m_6084_() || target.m_5833_() || !Level.f_46428_.equals(target.m_284548_().m_46472_())) {
            target = pickFallbackTarget(overworld);
        }
        // With no player to target, the sequence is aborted. The beacon stays unlocked, so the
        // beam reappears with the syncs below.
        if (target == null) {
            data.setSpawnSequenceActive(false);
            data.setSpawnSequenceTicks(0);
            data.setFightActive(false);
            data.clearTargetPlayer();
            syncSpawnWindStopToAll(server);
            syncBeamToAll(server);
            return;
        }

        FirstbornAvatarEntity firstborn = new FirstbornAvatarEntity(ThedullingModEntities.FIRSTBORN_AVATAR.get(), overworld);

        // Spawn above the target player.
        double x = target.m_20185_();
        // Placed 9 blocks above the target and turned 180 degrees from the target's yaw.
        double y = target.m_20186_() + 9.0D;
        double z = target.m_20189_();
        firstborn.m_7678_(x, y, z, target.m_146908_() + 180.0F, 0.0F);
        firstborn.m_6710_(target);
        firstborn.m_20242_(true);
        firstborn.useConcealedIdleAnim();
        firstborn.setVortexRadiusImmediate(5.0F);
        firstborn.setHoverParameters(16.0D, 16.0D);

        overworld.m_7967_(firstborn);
        // Tracked immediately so the fight-end check on the next tick finds it.
        ACTIVE_FIRSTBORNS.add(firstborn.m_20148_());

        // Looked up before the target UUID is overwritten below. The player who triggered the beam
        // gets the shake even if a fallback target was chosen; if they are offline, the fallback
        // target gets it.
        ServerPlayer originalTrigger = findOnlinePlayer(server, data.getTargetPlayerUuid());
        ServerPlayer shakeTarget = originalTrigger != null ? originalTrigger : target;
        sendSpawnScreenShake(shakeTarget);

        // The actual target, possibly the fallback, becomes the stored target for the fight.
        data.setTargetPlayerUuid(target.m_20148_());
        data.setSpawnSequenceActive(false);
        data.setSpawnSequenceTicks(0);
        data.setFightActive(true);

        // Once the entity spawns, stop the murmuring wind on all clients.
        syncSpawnWindStopToAll(server);
        syncBeamToAll(server);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Late joiners get the current beam and wind state immediately rather than waiting for the
        // periodic sync.
        if (event.getEntity() instanceof ServerPlayer player) {
            syncBeamToPlayer(player);
            syncSpawnWindToPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Respawning restarts the player's stand count from zero.
            BEAM_STAND_TICKS.remove(player.m_20148_());
            syncBeamToPlayer(player);
            syncSpawnWindToPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Leaving the overworld would otherwise leave a stale count; the tick loop also prunes
            // it.
            BEAM_STAND_TICKS.remove(player.m_20148_());
            syncBeamToPlayer(player);
            syncSpawnWindToPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        Entity dead = event.getEntity();
        // A dying player loses stand progress and is resynced; the return keeps players out of the
        // avatar branch.
        if (dead instanceof ServerPlayer player) {
            BEAM_STAND_TICKS.remove(player.m_20148_());
            syncBeamToPlayer(player);
            syncSpawnWindToPlayer(player);
            return;
        }
        // Killing the avatar ends the whole encounter but leaves the beacon unlocked, so the beam
        // returns and the fight can be triggered again.
        if (dead instanceof FirstbornAvatarEntity firstborn && !dead.m_9236_().f_46443_) {
            ACTIVE_FIRSTBORNS.remove(firstborn.m_20148_());
            MinecraftServer server = firstborn.m_20194_();
            if (server != null) {
                ServerLevel overworld = server.m_129880_(Level.f_46428_);
                if (overworld != null) {
                    FirstbornBossSequenceData data = FirstbornBossSequenceData.get(overworld);
                    data.setFightActive(false);
                    data.setSpawnSequenceActive(false);
                    data.setSpawnSequenceTicks(0);
                    data.clearTargetPlayer();
                    syncBeamToAll(server);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static maps outlive a server instance within the same JVM, so they are emptied to keep
        // UUIDs from leaking into the next server.
        BEAM_STAND_TICKS.clear();
        ACTIVE_FIRSTBORNS.clear();
    }

    private static void tickBeamPlayers(MinecraftServer server, ServerLevel overworld, FirstbornBossSequenceData data) {
        // Collects every eligible player this tick, so counters for absent players can be pruned
        // afterwards.
        Set<UUID> seenThisTick = new HashSet<>();
        for (ServerPlayer player : overworld.m_6907_()) {
            if (player == null || !player.m_6084_() || player.m_5833_()) continue;

            UUID uuid = player.m_20148_();
            seenThisTick.add(uuid);

            if (!isPlayerInsideFirstbornTrigger(player)) {
                BEAM_STAND_TICKS.remove(uuid);
                continue;
            }

            // Counter increments only on consecutive ticks inside the radius; stepping out removes
            // it entirely above.
            int ticks = BEAM_STAND_TICKS.getOrDefault(uuid, 0) + 1;
            // On the 80th consecutive tick the sequence starts. The return skips pruning and other
            // players, which is harmless because the trigger clears all counters.
            if (ticks >= BEAM_REQUIRED_STAND_TICKS) {
                triggerFirstbornFromBeam(server, player, data);
                return;
            }
            BEAM_STAND_TICKS.put(uuid, ticks);
        }

        BEAM_STAND_TICKS.keySet().removeIf(uuid -> !seenThisTick.contains(uuid));
    }

    private static boolean isPlayerInsideFirstbornTrigger(ServerPlayer player) {
        // Only overworld players can trigger, regardless of coordinates.
        if (player == null || !Level.f_46428_.equals(player.m_284548_().m_46472_())) return false;
        double dx = (BEAM_CENTER_X + 0.5D) - player.m_20185_();
        // Distance is measured from the block centre. For example, a player at x=2.5, z=2.5 gives
        // dx=dz=-2, and 8 ≤ 9 puts them inside; at x=3.6, z=0.5 the squared distance is 9.61,
        // which is outside.
        double dz = (BEAM_CENTER_Z + 0.5D) - player.m_20189_();
        return dx * dx + dz * dz <= BEAM_TRIGGER_RADIUS_SQ;
    }

    private static void triggerFirstbornFromBeam(MinecraftServer server, ServerPlayer player, FirstbornBossSequenceData data) {
        if (server == null || player == null || data == null) return;
        // Re-checked so a state change earlier in the same tick cannot start a second sequence.
        if (!shouldBeamBeActive(data)) return;

        // Stand counts are cleared so no one else triggers during the sequence.
        BEAM_STAND_TICKS.clear();

        data.setTargetPlayerUuid(player.m_20148_());
        data.setSpawnSequenceActive(true);
        data.setSpawnSequenceTicks(0);
        data.setFightActive(false);

        // The trigger sound is played to every online player.
        playGlobalNotifySound(server, "firstbornspawn", 1.0F, 1.0F);

        // Fade the beam out over 5 seconds and start the spawn wind.
        syncBeamFadeToAll(server);
        // Elapsed 0 tells clients the wind starts now and lasts the full 1124-tick delay, matching
        // tickSpawnSequence.
        syncSpawnWindStartToAll(server, player, SPAWN_SOUND_TO_ENTITY_DELAY_TICKS, 0);
        // The entity spawns only after SPAWN_SOUND_TO_ENTITY_DELAY_TICKS, and the
        // activating player gets the screen shake at that same moment.
    }

    /**
     * The beam shows only when unlocked, with no spawn sequence running and no fight running.
     */
    private static boolean shouldBeamBeActive(FirstbornBossSequenceData data) {
        return data != null && data.isBeaconUnlocked() && !data.isSpawnSequenceActive() && !data.isFightActive();
    }

    private static void syncBeamToAll(MinecraftServer server) {
        if (server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) syncBeamToPlayer(player);
    }

    private static void syncBeamToPlayer(ServerPlayer player) {
        if (player == null) return;
        MinecraftServer server = player.f_8924_;
        if (server == null) return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;
        FirstbornBossSequenceData data = FirstbornBossSequenceData.get(overworld);

        // During the opening sequence, no new/late sync should bring the beam back
        // or reset its fade-out animation. The trigger sync alone owns this state.
        if (data.isSpawnSequenceActive() && data.getSpawnSequenceTicks() < BEAM_FADE_OUT_TICKS) return;

        // Players outside the overworld are always told the beam is off.
        boolean active = shouldBeamBeActive(data) && Level.f_46428_.equals(player.m_284548_().m_46472_());
        DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FirstbornBeaconS2CPacket(active, BEAM_CENTER_X, BEAM_CENTER_Z, BEAM_ORIGIN_Y));
    }

    private static void syncBeamFadeToAll(MinecraftServer server) {
        if (server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // The fade packet carries the 100-tick fade duration and goes only to overworld
            // players; others already see no beam.
            if (player == null || !Level.f_46428_.equals(player.m_284548_().m_46472_())) continue;
            DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new FirstbornBeaconS2CPacket(false, BEAM_CENTER_X, BEAM_CENTER_Z, BEAM_ORIGIN_Y, BEAM_FADE_OUT_TICKS));
        }
    }

    /**
     * The packet includes the target's entity id, which the wind effect refers to, plus total
     * duration and ticks already elapsed.
     */
    private static void syncSpawnWindStartToAll(MinecraftServer server, ServerPlayer target, int durationTicks, int elapsedTicks) {
        if (server == null || target == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player == null || !Level.f_46428_.equals(player.m_284548_().m_46472_())) continue;
            DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new FirstbornSpawnWindS2CPacket(true, target.m_19879_(), durationTicks, elapsedTicks));
        }
    }

    private static void syncSpawnWindStopToAll(MinecraftServer server) {
        if (server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // The stop packet goes to every player regardless of dimension, so any lingering wind
            // ends.
            DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new FirstbornSpawnWindS2CPacket(false, -1, 0, 0));
        }
    }

    private static void syncSpawnWindToPlayer(ServerPlayer player) {
        if (player == null) return;
        MinecraftServer server = player.f_8924_;
        if (server == null) return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;
        FirstbornBossSequenceData data = FirstbornBossSequenceData.get(overworld);
        // Outside a sequence, or for players outside the overworld, an explicit stop is sent so a
        // rejoining or travelling client cannot keep an old wind running.
        if (!data.isSpawnSequenceActive()) {
            DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FirstbornSpawnWindS2CPacket(false, -1, 0, 0));
            return;
        }
        if (!Level.f_46428_.equals(player.m_284548_().m_46472_())) {
            DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FirstbornSpawnWindS2CPacket(false, -1, 0, 0));
            return;
        }

        ServerPlayer target = findOnlinePlayer(server, data.getTargetPlayerUuid());
        // If the target is offline or outside the overworld, nothing is sent, and the client keeps
        // its current wind state.
        if (target == null || !Level.f_46428_.equals(target.m_284548_().m_46472_())) return;

        // Late joiners receive the elapsed ticks so their wind lines up with the sound already
        // playing; for example, joining at tick 600 sends elapsed 600 of 1124.
        int elapsed = data.getSpawnSequenceTicks();
        int remaining = Math.max(1, SPAWN_SOUND_TO_ENTITY_DELAY_TICKS - elapsed);
        DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new FirstbornSpawnWindS2CPacket(true, target.m_19879_(), SPAWN_SOUND_TO_ENTITY_DELAY_TICKS, elapsed));
    }
    private static void sendSpawnScreenShake(ServerPlayer player) {
        // Shake the given player's screen as the Firstborn enters.
        if (player == null) return;
        DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ScreenShakeS2CPacket(50, 2.8F));
    }
    private static void playGlobalNotifySound(MinecraftServer server, String soundId, float volume, float pitch) {
        // Looks the sound up in the Forge sound registry by mod namespace; if it is not
        // registered, an error is logged and nothing plays.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", soundId));
        if (sound == null) {
            System.err.println("[TheDulling] Missing Firstborn sound event: thedulling:" + soundId);
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Played to each player individually on the MASTER source, so the sound reaches every
            // online player in every dimension.
            player.m_6330_(sound, SoundSource.MASTER, volume, pitch);
        }
    }

    private static ServerPlayer findOnlinePlayer(MinecraftServer server, UUID uuid) {
        if (server == null || uuid == null) return null;
        return server.m_6846_().m_11259_(uuid);
    }

    /**
     * Picks uniformly at random, using the level's random source, among overworld players that
     * pass the m_6084_ and m_5833_ checks; it returns null when there are none.
     */
    private static ServerPlayer pickFallbackTarget(ServerLevel overworld) {
        if (overworld == null) return null;
        List<ServerPlayer> candidates = new ArrayList<>();
        for (ServerPlayer player : overworld.m_6907_()) {
            if (player == null || !player.m_6084_() || player.m_5833_()) continue;
            candidates.add(player);
        }
        if (candidates.isEmpty()) return null;
        return candidates.get(overworld.f_46441_.m_188503_(candidates.size()));
    }

    /**
     * Searches every loaded level for the UUID and ignores entities flagged by m_213877_.
     */
    private static FirstbornAvatarEntity findFirstbornByUuid(MinecraftServer server, UUID uuid) {
        if (server == null || uuid == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof FirstbornAvatarEntity firstborn && !firstborn.m_213877_()) return firstborn;
        }
        return null;
    }

    /**
     * Returns the live avatars. UUIDs that no longer resolve are dropped from the cache.
     */
    private static List<FirstbornAvatarEntity> resolveActiveFirstborns(MinecraftServer server) {
        List<FirstbornAvatarEntity> found = new ArrayList<>();
        if (server == null) return found;
        Iterator<UUID> iterator = ACTIVE_FIRSTBORNS.iterator();
        while (iterator.hasNext()) {
            UUID uuid = iterator.next();
            FirstbornAvatarEntity firstborn = findFirstbornByUuid(server, uuid);
            if (firstborn == null || firstborn.m_213877_()) {
                iterator.remove();
                continue;
            }
            found.add(firstborn);
        }
        // If the cache yields nothing, every entity in every level is scanned, and any avatar
        // found is re-registered. An avatar that was never registered, such as one loaded from
        // disk, is still recognised this way.
        if (found.isEmpty()) {
            for (ServerLevel level : server.m_129785_()) {
                for (Entity entity : level.m_142646_().m_142273_()) {
                    if (entity instanceof FirstbornAvatarEntity firstborn && !firstborn.m_213877_()) {
                        found.add(firstborn);
                        ACTIVE_FIRSTBORNS.add(firstborn.m_20148_());
                    }
                }
            }
        }
        return found;
    }

    private static boolean hasTrackedFirstbornPresent(MinecraftServer server) {
        return !resolveActiveFirstborns(server).isEmpty();
    }

    private static void broadcastFirstbornInvitation(MinecraftServer server) {
        // The text block keeps its blank lines as paragraph breaks, and the whole message is
        // styled in FIRSTBORN_RED.
        Component message = Component.m_237113_("""
                <???>: Heretic. At last, you have earned the honor of my attention.

                You have brought many grievances unto my Church. You entered my inner sanctum. You insulted my Adapticon. Most offensive of all, you disobeyed my blessing of invulnerability, and shattered one of my Demigods.

                And now you dare to undo my work, allowing your disgusting sun to show its face to the cosmos once more.

                For this final offense, I shall bear the flesh and bone of false gods fallen before my Church, and personally grant you a most glorious death.

                Come to me. I await your answer at the place where you doomed this world.""")
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(FIRSTBORN_RED)));
        // Sent to every player on the server's player list.
        server.m_6846_().m_240416_(message, false);
    }
}
