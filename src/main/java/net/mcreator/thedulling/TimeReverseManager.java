package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server-side time reversal runtime.
 *
 * <p>Quick usage:</p>
 * <pre>
 * TimeReverseManager.startTimer(player);
 * boolean active = TimeReverseManager.isTimerActive(player);
 * boolean reversing = TimeReverseManager.isReversing(player);
 * TimeReverseManager.forceStop(player);
 * </pre>
 *
 * <p>The session lifecycle is: recording -> playback/reversal -> completed.
 * During recording, sessions store player snapshots, block events, and some
 * recorded mob events. During playback/reversal, sessions rewind those events
 * and interactions are blocked by the forge handlers in this same class.</p>
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TimeReverseManager {

    /**
     * Default amount of ticks recorded from the start moment before reversal begins.
     * This is the default used by {@link #startTimer(ServerPlayer)}.
     */
    public static final int DEFAULT_RECORD_TICKS = 400;

    /**
     * Default amount of ticks used to play the recorded timeline backwards.
     * This is the default used by {@link #startTimer(ServerPlayer)}.
     */
    public static final int DEFAULT_PLAYBACK_TICKS = 100;

    /**
     * Hard limit for recorded outgoing damage entries in one session.
     */
    private static final int MAX_DAMAGE_RECORDS = 256;

    /**
     * Hard limit for recorded mob deaths in one session.
     * Also caps the cloned fresh entities created during playback.
     */
    private static final int MAX_DEATH_RECORDS = 64;

    /**
     * Hard limit for recorded block changes in one session.
     */
    private static final int MAX_BLOCK_RECORDS = 512;

    /**
     * Limit for death NBT size in character count.
     * Oversized entity dumps are skipped.
     */
    private static final int MAX_DEATH_NBT_STRING_CHARS = 32768;

    /**
     * Tag-based blacklist for outgoing-mob damage/death recording.
     *
     * <p>Entity types are added through the tag file, for example:
     * <pre>
     * { "values": ["minecraft:enderman", "minecraft:wither"] }
     * </pre>
     *
     * <p>A blacklisted mob will not be stored as a damage record or death record.</p>
     */
    private static final TagKey<EntityType<?>> TIME_REVERSAL_BLACKLIST = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("thedulling", "time_reversal_blacklist"));

    /**
     * Active timer/playback sessions keyed by player UUID.
     * Multiple players can be affected at the same time independently.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private TimeReverseManager() {
    }

    /**
     * Starts a timer for an entity if it is a server player.
     *
     * <p>The level argument is not used. Non-player entities are ignored.</p>
     *
     * @param world level context; unused
     * @param entity usually {@link ServerPlayer}; other entities are ignored
     */
    public static boolean startTimer(LevelAccessor world, Entity entity) {
        if (entity instanceof ServerPlayer player)
            return startTimer(player);
        return false;
    }

    /**
     * Starts a timer for an entity using default recording/playback durations.
     *
     * @param entity entity that triggered the action; players are accepted
     * @return true if the timer starts, false if the caller cannot support it or one is already active
     */
    public static boolean startTimer(Entity entity) {
        if (entity instanceof ServerPlayer player)
            return startTimer(player);
        return false;
    }

    /**
     * Starts a timer for a player using the default recording and playback durations.
     *
     * @param player server player that will record and later receive the reversed player controls
     * @return true if the timer starts, false if player is null or already affected
     */
    public static boolean startTimer(ServerPlayer player) {
        return startTimer(player, DEFAULT_RECORD_TICKS, DEFAULT_PLAYBACK_TICKS);
    }

    /**
     * Full generic API.
     *
     * <p>Starts recording immediately.</p>
     *
     * @param player server player that triggered the timer
     * @param recordTicks number of ticks to record before reversal starts
     * @param playbackTicks number of ticks to animate/restore the recorded timeline
     * @return true if the timer starts
     */
    public static boolean startTimer(ServerPlayer player, int recordTicks, int playbackTicks) {
        if (player == null)
            return false;
        // Non-positive durations are refused since playback index mapping needs at least one tick
        // each.
        if (recordTicks <= 0 || playbackTicks <= 0)
            return false;

        UUID playerId = player.m_20148_();
        // Only one session per player; a second start is refused while one is active.
        if (SESSIONS.containsKey(playerId))
            return false;

        Session session = new Session(playerId, player.m_9236_().m_46472_(), recordTicks, playbackTicks);
        SESSIONS.put(playerId, session);

        playSoundAtPlayer(player, "timestart", 1.0F);
        sendHud(player, 1, recordTicks);
        return true;
    }

    /**
     * Returns whether recording is currently running.
     */
    public static boolean isTimerActive(Entity entity) {
        if (entity == null)
            return false;
        Session session = SESSIONS.get(entity.m_20148_());
        return session != null && session.phase == Phase.RECORDING;
    }

    /**
     * Returns whether reversal playback is currently running.
     * Player interactions are blocked while this returns true.
     */
    public static boolean isReversing(Entity entity) {
        if (entity == null)
            return false;
        Session session = SESSIONS.get(entity.m_20148_());
        return session != null && session.phase == Phase.PLAYBACK;
    }

    /**
     * Returns whether the entity currently has either recording or playback active.
     */
    public static boolean isActive(Entity entity) {
        if (entity == null)
            return false;
        return SESSIONS.containsKey(entity.m_20148_());
    }

    /**
     * Cancels the session immediately.
     *
     * <p>This does not restore the older timeline.</p>
     *
     * @param entity player whose timer should be removed
     * @return true if a session was removed
     */
    public static boolean forceStop(Entity entity) {
        if (entity == null)
            return false;
        UUID playerId = entity.m_20148_();
        Session removed = SESSIONS.remove(playerId);
        // Clears the HUD only when the entity is a server player; the removal result is returned
        // either way.
        if (removed != null && entity instanceof ServerPlayer player) {
            sendHud(player, 0, 0);
            return true;
        }
        return removed != null;
    }

    /**
     * Cancels by stored UUID. Useful if the player entity is no longer available.
     * If the player is online, the HUD is cleared for them.
     */
    public static boolean forceStop(UUID playerUuid) {
        if (playerUuid == null)
            return false;
        Session removed = SESSIONS.remove(playerUuid);
        if (removed == null)
            return false;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null)
            return true;
        ServerPlayer player = server.m_6846_().m_11259_(playerUuid);
        if (player != null)
            sendHud(player, 0, 0);
        return true;
    }

    /**
     * Remaining live recording ticks before reversal starts.
     */
    public static int getRemainingRecordTicks(Entity entity) {
        if (entity == null)
            return 0;
        Session session = SESSIONS.get(entity.m_20148_());
        if (session != null && session.phase == Phase.RECORDING)
            return Math.max(0, session.recordTicks - session.ageTicks);
        return 0;
    }

    /**
     * Remaining playback ticks while reversal is animating.
     */
    public static int getRemainingPlaybackTicks(Entity entity) {
        if (entity == null)
            return 0;
        Session session = SESSIONS.get(entity.m_20148_());
        if (session != null && session.phase == Phase.PLAYBACK)
            return Math.max(0, session.playbackTicks - session.playbackTick);
        return 0;
    }

    /**
     * Main tick driver.
     *
     * <p>Recording writes player snapshots. Playback loops through those snapshots backwards,
     * then replays recorded block changes and mob events. Recorded block edits, deaths,
     * and damage events are applied when the reversed recording clock crosses their stored recorded tick.</p>
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null)
            return;
        if (SESSIONS.isEmpty())
            return;

        var iterator = SESSIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Session> entry = iterator.next();
            Session session = entry.getValue();
            ServerPlayer player = server.m_6846_().m_11259_(session.playerId);
            if (player == null) {
                // Player is no longer online. Do not restore; just drop session.
                iterator.remove();
                continue;
            }
            if (session.phase == Phase.RECORDING) {
                tickRecording(player, session);
            } else if (session.phase == Phase.PLAYBACK) {
                tickPlayback(server, player, session);
            }
            // Sessions are removed through the iterator, so finished sessions can be dropped while
            // iterating the map.
            if (session.finished) {
                sendHud(player, 0, 0);
                iterator.remove();
            }
        }
    }

    /**
     * Records the player every tick.
     *
     * <p>Inventory NBT is copied only when the inventory contents change.</p>
     *
     * <p>Mob/entity state is handled through damage and death hooks, not full-world snapshots.</p>
     */
    private static void tickRecording(ServerPlayer player, Session session) {
        // A dead or dying player ends the session without playback.
        if (!player.m_6084_() || player.m_21224_() || player.m_21223_() <= 0.0F) {
            session.finished = true;
            return;
        }
        // Recording is dimension-bound: leaving the starting dimension ends the session.
        if (!player.m_9236_().m_46472_().equals(session.startDimension)) {
            session.finished = true;
            return;
        }

        PlayerSnapshot snapshot = PlayerSnapshot.capture(player);
        int inventoryHash = computeInventoryHash(player);
        snapshot.inventoryHash = inventoryHash;
        // The first snapshot always stores full inventory NBT, so playback can always find a base
        // inventory at or before any index. Later snapshots store NBT only when the fingerprint
        // differs from the last stored one.
        if (session.snapshots.isEmpty() || inventoryHash != session.lastInventoryHash) {
            snapshot.inventoryNbt = saveInventory(player);
            session.lastInventoryHash = inventoryHash;
        }
        session.snapshots.add(snapshot);
        session.ageTicks++;

        // Playback begins once recordTicks snapshots exist, so snapshot indices run
        // 0..recordTicks-1.
        if (session.ageTicks >= session.recordTicks)
            startPlayback(player, session);
    }

    /**
     * Converts the completed live recording into playback mode.
     *
     * <p>Damage/death/block records keep their original recorded ticks. Playback starts from the newest snapshot
     * and moves to older ones; each tick, the recorded events crossed by that reversed snapshot position are applied.</p>
     */
    private static void startPlayback(ServerPlayer player, Session session) {
        // An empty recording has nothing to play back, so the session simply ends.
        if (session.snapshots.isEmpty()) {
            session.finished = true;
            return;
        }
        session.phase = Phase.PLAYBACK;
        session.playbackTick = 0;
        // Starts at the newest index so the first playback tick's event range begins at the end of
        // the recording.
        session.previousPlaybackSnapshotIndex = session.snapshots.size() - 1;
        // Forces the first applied snapshot to write its inventory even if the hash matches the
        // current one.
        session.lastAppliedInventoryHash = Integer.MIN_VALUE;

        playSoundAtPlayer(player, "timefinish", 1.0F);
        sendHud(player, 2, session.playbackTicks);
    }

    /**
     * Plays the recording backwards.
     *
     * <p>Recorded block changes, deaths, and outgoing-mob damage events are rewound whenever their
     * recorded tick has been crossed by the newest-to-oldest playback position. Block events are handled before
     * entity events.</p>
     */
    private static void tickPlayback(MinecraftServer server, ServerPlayer player, Session session) {
        if (!player.m_6084_() || player.m_21224_() || player.m_21223_() <= 0.0F) {
            session.finished = true;
            return;
        }
        if (!player.m_9236_().m_46472_().equals(session.startDimension)) {
            session.finished = true;
            return;
        }
        // This final pass runs one tick after the last animated tick. It snaps to snapshot 0 and
        // applies every event between the last visited index and 0, so records whose tick was
        // skipped by rounding are still rewound.
        if (session.playbackTick >= session.playbackTicks) {
            applySnapshot(player, session, 0);
            spawnReversalParticles(player);
            applyReversalEvents(server, session, session.previousPlaybackSnapshotIndex, 0);
            session.finished = true;
            return;
        }

        int snapshotIndex = getPlaybackSnapshotIndex(session);
        applySnapshot(player, session, snapshotIndex);
        // The range runs from the index visited last tick down to this one, so each snapshot span
        // is covered once. Records at the shared boundary are guarded by their applied flag.
        applyReversalEvents(server, session, session.previousPlaybackSnapshotIndex, snapshotIndex);
        session.previousPlaybackSnapshotIndex = snapshotIndex;
        session.playbackTick++;
    }

    /**
     * Maps the fixed playback duration onto the stored snapshot timeline.
     *
     * <p>Examples: 400 recorded snapshots + 100 playback ticks means every playback
     * tick moves back about 4 snapshots. 100 recorded snapshots + 400 playback ticks means
     * playback visits each old snapshot about 4 ticks in a row.</p>
     */
    private static int getPlaybackSnapshotIndex(Session session) {
        int snapshotCount = session.snapshots.size();
        if (snapshotCount <= 1)
            return 0;
        // With one playback tick the progress denominator would be zero, so playback jumps
        // straight to the oldest snapshot.
        if (session.playbackTicks <= 1)
            return 0;
        double progress = (double) session.playbackTick / (double) (session.playbackTicks - 1);
        // Maps playback progress 0..1 onto snapshot indices from newest to oldest. Example: 400
        // snapshots and 100 playback ticks give tick 0 -> index 399, tick 50 -> round(399 * (1 -
        // 50/99)) = 197, tick 99 -> index 0.
        int index = (int) Math.round((snapshotCount - 1) * (1.0 - progress));
        return Mth.m_14045_(index, 0, snapshotCount - 1);
    }

    /**
     * Applies a player snapshot server-side; the teleport also updates the client.
     */
    private static void applySnapshot(ServerPlayer player, Session session, int index) {
        if (index < 0 || index >= session.snapshots.size())
            return;
        PlayerSnapshot snapshot = session.snapshots.get(index);

        // Send a server-authoritative teleport packet once per tick. This updates the client view too.
        player.f_8906_.m_9774_(snapshot.x, snapshot.y, snapshot.z, snapshot.yRot, snapshot.xRot);
        player.m_20334_(snapshot.dx, snapshot.dy, snapshot.dz);
        player.m_146922_(snapshot.yRot);
        player.m_146926_(snapshot.xRot);
        player.m_5616_(snapshot.yHeadRot);
        player.m_5618_(snapshot.yBodyRot);
        player.m_6853_(snapshot.onGround);
        player.m_6858_(snapshot.sprinting);
        player.m_20260_(snapshot.crouching);
        player.m_20282_(snapshot.swimming);
        // The selected hotbar slot must stay within 0..8.
        player.m_150109_().f_35977_ = Mth.m_14045_(snapshot.selectedSlot, 0, 8);
        // Health is clamped to at least 1 so applying a snapshot never kills the player, and at
        // most the current max health.
        player.m_21153_(Mth.m_14036_(snapshot.health, 1.0F, player.m_21233_()));
        player.m_7911_(Math.max(0.0F, snapshot.absorption));
        player.m_20301_(snapshot.airSupply);
        player.m_7311_(snapshot.remainingFireTicks);
        player.f_19789_ = snapshot.fallDistance;
        player.m_36324_().m_38705_(snapshot.foodLevel);
        player.m_36324_().m_38717_(snapshot.saturationLevel);

        // Apply the latest known inventory at or before this timeline position.
        PlayerSnapshot inventorySnapshot = findInventorySnapshotAtOrBefore(session, index);
        // Skips reloading the inventory while the visible inventory state is unchanged, so the
        // full NBT is not rewritten and resent every tick.
        if (inventorySnapshot != null && inventorySnapshot.inventoryNbt != null && inventorySnapshot.inventoryHash != session.lastAppliedInventoryHash) {
            // The stored NBT is copied before loading so the snapshot's own list is never altered
            // by the load.
            player.m_150109_().m_36035_(inventorySnapshot.inventoryNbt.m_6426_());
            // Pushes the reloaded inventory to the client's open container view.
            player.f_36095_.m_38946_();
            session.lastAppliedInventoryHash = inventorySnapshot.inventoryHash;
        }
    }

    /**
     * Finds the latest inventory state at or before the requested snapshot.
     *
     * <p>Because inventory NBT is stored only when contents change, playback needs
     * to search backwards until it finds the last saved inventory state.</p>
     */
    private static PlayerSnapshot findInventorySnapshotAtOrBefore(Session session, int index) {
        for (int i = Math.min(index, session.snapshots.size() - 1); i >= 0; i--) {
            PlayerSnapshot snapshot = session.snapshots.get(i);
            if (snapshot.inventoryNbt != null)
                return snapshot;
        }
        return null;
    }

    /**
     * Visual-only ending effect: a small burst of clock particles within a sphere around the player.
     */
    private static void spawnReversalParticles(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double centerX = player.m_20185_();
        double centerY = player.m_20186_() + player.m_20206_() * 0.5;
        double centerZ = player.m_20189_();
        for (int i = 0; i < 10; i++) {
            double ox, oy, oz;
            do {
                ox = (player.m_217043_().m_188500_() * 2.0 - 1.0) * 1.5;
                oy = (player.m_217043_().m_188500_() * 2.0 - 1.0) * 1.5;
                oz = (player.m_217043_().m_188500_() * 2.0 - 1.0) * 1.5;
            } while (ox * ox + oy * oy + oz * oz > 2.25);
            level.m_8767_(ThedullingModParticleTypes.CLOCK_PARTICLE.get(), centerX + ox, centerY + oy, centerZ + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Records player-caused block breaking during an active recording.
     *
     * <p>Runs at LOWEST priority and skips cancelled events. Breaking stores the previous state and
     * block entity NBT, then rewind restores state/NBT and removes nearby ItemEntity drops
     * after that recorded tick is crossed.</p>
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreakRecord(BlockEvent.BreakEvent event) {
        if (event.isCanceled())
            return;
        if (!(event.getPlayer() instanceof ServerPlayer player))
            return;
        if (!isTimerActive(player))
            return;
        if (!(event.getLevel() instanceof ServerLevel level))
            return;

        Session session = SESSIONS.get(player.m_20148_());
        if (session == null || session.phase != Phase.RECORDING)
            return;
        if (session.blockRecords.size() >= MAX_BLOCK_RECORDS)
            return;

        BlockPos pos = event.getPos();
        BlockState restoreState = event.getState();
        CompoundTag blockEntityNbt = saveBlockEntity(level, pos);
        BlockRecord record = new BlockRecord();
        // Clamps the record tick into the snapshot index range 0..recordTicks-1, since ageTicks is
        // read before the current tick's snapshot is added and isRecordCrossed compares against
        // snapshot indices.
        record.tick = Mth.m_14045_(session.ageTicks, 0, Math.max(0, session.recordTicks - 1));
        record.dimension = level.m_46472_();
        record.pos = pos.m_7949_();
        record.restoreState = restoreState;
        record.blockEntityNbt = blockEntityNbt;
        record.cleanupLikelyDrops = true;
        session.blockRecords.add(record);
    }

    /**
     * Records player-caused block placement during an active recording.
     *
     * <p>Runs at LOWEST priority and skips cancelled events. Rewind restores the block that was
     * replaced by the placement when the corresponding recorded tick is crossed.</p>
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockPlaceRecord(BlockEvent.EntityPlaceEvent event) {
        if (event.isCanceled())
            return;
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        if (!isTimerActive(player))
            return;
        if (!(event.getLevel() instanceof ServerLevel level))
            return;

        Session session = SESSIONS.get(player.m_20148_());
        if (session == null || session.phase != Phase.RECORDING)
            return;
        if (session.blockRecords.size() >= MAX_BLOCK_RECORDS)
            return;

        BlockRecord record = new BlockRecord();
        // Same clamp as for breaks, so the record falls on a valid snapshot index.
        record.tick = Mth.m_14045_(session.ageTicks, 0, Math.max(0, session.recordTicks - 1));
        record.dimension = level.m_46472_();
        record.pos = event.getPos().m_7949_();
        record.restoreState = event.getBlockSnapshot().getReplacedBlock();
        record.blockEntityNbt = null;
        record.cleanupLikelyDrops = false;
        session.blockRecords.add(record);
    }

    /**
     * Cancels hurt events where the hurt entity or the attacking player
     * is being rewound.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onReversingPlayerHurtProtection(LivingHurtEvent event) {
        Entity hurt = event.getEntity();
        Entity attacker = event.getSource().m_7639_();
        // Runs at highest priority so the recording listener at lowest priority sees it as
        // cancelled and records nothing.
        if (isReversing(hurt)) {
            event.setCanceled(true);
            return;
        }
        if (attacker instanceof ServerPlayer serverPlayer && isReversing(serverPlayer)) {
            event.setCanceled(true);
        }
    }

    /**
     * Records outgoing player-vs-nonplayer damage during an active recording.
     *
     * <p>Runs at LOWEST priority and skips cancelled events.</p>
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurtRecord(LivingHurtEvent event) {
        if (event.isCanceled())
            return;
        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof ServerPlayer player))
            return;
        if (!isTimerActive(player))
            return;
        LivingEntity target = event.getEntity();
        // Only player-versus-non-player damage is recorded; players are never recorded as targets.
        if (target instanceof ServerPlayer)
            return;
        if (target.m_6095_().m_204039_(TIME_REVERSAL_BLACKLIST))
            return;

        Session session = SESSIONS.get(player.m_20148_());
        if (session == null || session.phase != Phase.RECORDING)
            return;
        if (session.damageRecords.size() >= MAX_DAMAGE_RECORDS)
            return;

        DamageRecord record = new DamageRecord();
        // Same clamp as for block records; playback compares this tick to snapshot indices.
        record.tick = Mth.m_14045_(session.ageTicks, 0, Math.max(0, session.recordTicks - 1));
        record.targetUuid = target.m_20148_();
        record.dimension = target.m_9236_().m_46472_();
        record.healthBefore = target.m_21223_();
        record.damageAmount = event.getAmount();
        record.x = target.m_20185_();
        record.y = target.m_20186_();
        record.z = target.m_20189_();
        session.damageRecords.add(record);
    }

    /**
     * Records outgoing player-vs-nonplayer deaths during an active recording.
     *
     * <p>The full death NBT is saved at this moment. During playback a fresh clone is spawned
     * from this saved NBT instead of trying to resurrect the original dead entity.</p>
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeathRecord(LivingDeathEvent event) {
        if (event.isCanceled())
            return;
        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof ServerPlayer player))
            return;
        if (!isTimerActive(player))
            return;
        LivingEntity target = event.getEntity();
        if (target instanceof ServerPlayer)
            return;
        if (target.m_6095_().m_204039_(TIME_REVERSAL_BLACKLIST))
            return;

        Session session = SESSIONS.get(player.m_20148_());
        if (session == null || session.phase != Phase.RECORDING)
            return;
        if (session.deathRecords.size() >= MAX_DEATH_RECORDS)
            return;

        CompoundTag tag = new CompoundTag();
        target.m_20240_(tag);
        // Entities whose serialized NBT exceeds the character limit are not recorded, which bounds
        // per-session memory.
        if (tag.toString().length() > MAX_DEATH_NBT_STRING_CHARS)
            return;
        ResourceLocation entityTypeId = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        if (entityTypeId == null)
            return;

        DeathRecord record = new DeathRecord();
        // Same clamp as for other records; the death's tick must be a reachable snapshot index.
        record.tick = Mth.m_14045_(session.ageTicks, 0, Math.max(0, session.recordTicks - 1));
        record.originalUuid = target.m_20148_();
        record.dimension = target.m_9236_().m_46472_();
        record.entityType = entityTypeId;
        record.entityNbt = tag;
        record.x = target.m_20185_();
        record.y = target.m_20186_();
        record.z = target.m_20189_();
        record.yRot = target.m_146908_();
        record.xRot = target.m_146909_();
        // The fallback is half the target's max health, but never below 1.
        record.healthBeforeDeath = findRecentHealthBeforeDamage(session, target.m_20148_(), record.tick, Math.max(1.0F, target.m_21233_() * 0.5F));
        session.deathRecords.add(record);
    }

    private static float findRecentHealthBeforeDamage(Session session, UUID targetUuid, int tick, float fallback) {
        for (int i = session.damageRecords.size() - 1; i >= 0; i--) {
            DamageRecord record = session.damageRecords.get(i);
            // Matches a damage record for the same target within one tick of the death, the newest
            // first, since the killing blow is recorded in the hurt event just before death.
            if (record.targetUuid.equals(targetUuid) && Math.abs(record.tick - tick) <= 1)
                return Math.max(1.0F, record.healthBefore);
        }
        return Math.max(1.0F, fallback);
    }

    /**
     * Applies recorded events while rewinding between two snapshot positions.
     * The indices are ordered so that previousIndex is the larger one.
     */
    private static void applyReversalEvents(MinecraftServer server, Session session, int previousIndex, int currentIndex) {
        if (previousIndex < currentIndex) {
            int swap = previousIndex;
            previousIndex = currentIndex;
            currentIndex = swap;
        }

        // Blocks are restored before mobs are respawned or healed, so restored terrain exists when
        // entities are placed back.
        applyBlockReversalEvents(server, session, previousIndex, currentIndex);

        // Deaths are handled before damage so a damage record for a mob that later died can find
        // the freshly spawned clone through the replacement map.
        for (DeathRecord record : session.deathRecords) {
            if (record.applied)
                continue;
            if (isRecordCrossed(record.tick, previousIndex, currentIndex)) {
                respawnDeathRecord(server, session, record);
                record.applied = true;
            }
        }

        for (DamageRecord record : session.damageRecords) {
            if (record.applied)
                continue;
            if (isRecordCrossed(record.tick, previousIndex, currentIndex)) {
                restoreDamageRecord(server, session, record);
                record.applied = true;
            }
        }
    }

    private static boolean isRecordCrossed(int recordTick, int previousIndex, int currentIndex) {
        // A record is crossed when its tick lies within the inclusive range [currentIndex,
        // previousIndex].
        return recordTick <= previousIndex && recordTick >= currentIndex;
    }

    /**
     * Restores a recorded damage event during playback.
     *
     * <p>Damage is reversed by writing the recorded healthBefore value and
     * position back to the target. If the target died later in the recording, the fresh
     * clone spawned from NBT is used.</p>
     */
    private static void restoreDamageRecord(MinecraftServer server, Session session, DamageRecord record) {
        LivingEntity target = findRecordedTarget(server, session, record);
        if (target == null)
            return;
        if (!target.m_6084_())
            return;
        float restored = Mth.m_14036_(record.healthBefore, 1.0F, target.m_21233_());
        target.m_21153_(restored);
        target.m_6021_(record.x, record.y, record.z);
    }

    /**
     * Finds the entity a damage record should affect.
     *
     * <p>The original UUID is tried first. If the mob died and was cloned by
     * a death record, the cloned UUID is looked up using the original-to-fresh UUID map.</p>
     */
    private static LivingEntity findRecordedTarget(MinecraftServer server, Session session, DamageRecord record) {
        ServerLevel level = server.m_129880_(record.dimension);
        if (level == null)
            return null;

        Entity entity = level.m_8791_(record.targetUuid);
        // Falls back to the clone's UUID only when the original UUID no longer resolves to a
        // living entity.
        if (!(entity instanceof LivingEntity living)) {
            UUID replacementUuid = session.replacementUuidByOriginalUuid.get(record.targetUuid);
            if (replacementUuid != null)
                entity = level.m_8791_(replacementUuid);
        }
        if (entity instanceof LivingEntity livingEntity)
            return livingEntity;
        return null;
    }

    /**
     * Spawns a fresh entity from the saved death NBT.
     *
     * <p>The UUID tags, passengers, and death/hurt timers are stripped from the saved NBT
     * so the clone is spawned as a new entity with its own UUID.</p>
     */
    private static void respawnDeathRecord(MinecraftServer server, Session session, DeathRecord record) {
        ServerLevel level = server.m_129880_(record.dimension);
        if (level == null)
            return;

        Optional<EntityType<?>> optionalType = BuiltInRegistries.f_256780_.m_6612_(record.entityType);
        if (optionalType.isEmpty())
            return;

        EntityType<?> type = optionalType.get();
        // The blacklist is checked again at respawn, so a type added to the tag after recording is
        // not spawned.
        if (type.m_204039_(TIME_REVERSAL_BLACKLIST))
            return;
        Entity replacement = type.m_20615_(level);
        if (replacement == null)
            return;

        CompoundTag tag = record.entityNbt.m_6426_();
        // Removes all UUID forms so the clone gets its own UUID and does not collide with any
        // entity still using the original one.
        tag.m_128473_("UUID");
        tag.m_128473_("UUIDMost");
        tag.m_128473_("UUIDLeast");
        // Passengers are dropped so their entities are not spawned with the clone.
        tag.m_128473_("Passengers");
        // Clears death and hurt timers so the clone does not appear mid death animation.
        tag.m_128473_("DeathTime");
        tag.m_128473_("HurtTime");
        // The health tag is set before load, and health is set again after spawning, clamped to
        // the clone's max health.
        tag.m_128350_("Health", Math.max(1.0F, record.healthBeforeDeath));

        replacement.m_20258_(tag);
        // Position and rotation are set after loading the tag so the recorded death position wins
        // over the saved NBT position.
        replacement.m_7678_(record.x, record.y, record.z, record.yRot, record.xRot);
        level.m_7967_(replacement);

        if (replacement instanceof LivingEntity livingReplacement) {
            livingReplacement.m_21153_(Mth.m_14036_(record.healthBeforeDeath, 1.0F, livingReplacement.m_21233_()));
        }

        // Maps original to clone so later damage records for the dead mob affect the clone.
        session.replacementUuidByOriginalUuid.put(record.originalUuid, replacement.m_20148_());
    }

    /**
     * Applies recorded block changes as the timeline rewinds past their stored recorded ticks.
     * Records are restored newest-to-oldest so two edits to one location rewind in reverse order.
     */
    private static void applyBlockReversalEvents(MinecraftServer server, Session session, int previousIndex, int currentIndex) {
        // Orders the indices so previousIndex is the upper bound, as isRecordCrossed expects.
        if (previousIndex < currentIndex) {
            int swap = previousIndex;
            previousIndex = currentIndex;
            currentIndex = swap;
        }
        // Iterates newest to oldest so several edits at one position rewind in reverse order and
        // the oldest state is written last.
        for (int i = session.blockRecords.size() - 1; i >= 0; i--) {
            BlockRecord record = session.blockRecords.get(i);
            if (record.applied)
                continue;
            if (isRecordCrossed(record.tick, previousIndex, currentIndex)) {
                restoreBlockRecord(server, record);
                record.applied = true;
            }
        }
    }

    /**
     * Restores a recorded block event.
     *
     * <p>Breaking restores the previous BlockState and any saved BlockEntity NBT. Placing restores the
     * replaced block. Breaks also remove all ItemEntity objects close to the block position.</p>
     */
    private static void restoreBlockRecord(MinecraftServer server, BlockRecord record) {
        ServerLevel level = server.m_129880_(record.dimension);
        if (level == null)
            return;
        // Drops are removed before the block is set back, so only items already near the position
        // are taken.
        if (record.cleanupLikelyDrops)
            removeLikelyBlockDrops(level, record.pos);
        // Flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(record.pos, record.restoreState, 3);
        if (record.blockEntityNbt != null) {
            BlockEntity blockEntity = level.m_7702_(record.pos);
            if (blockEntity != null) {
                blockEntity.m_142466_(record.blockEntityNbt.m_6426_());
                blockEntity.m_6596_();
                // Sends a block update so clients see the restored block entity data.
                level.m_7260_(record.pos, record.restoreState, record.restoreState, 3);
            }
        }
    }

    /** Saves BlockEntity state to restore containers, signs, etc. during rewind. */
    private static CompoundTag saveBlockEntity(ServerLevel level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null)
            return null;
        return blockEntity.m_187480_();
    }

    /** Best-effort removal of item drops near a recorded player break. */
    private static void removeLikelyBlockDrops(ServerLevel level, BlockPos pos) {
        // Removes every live item entity within 1.35 blocks of the block's cell, including items
        // not dropped by this break.
        AABB box = new AABB(pos).m_82400_(1.35);
        for (ItemEntity item : level.m_6443_(ItemEntity.class, box, item -> item.m_6084_()))
            item.m_146870_();
    }

    /**
     * Blocks entity attacks while this player is being rewound.
     */
    @SubscribeEvent
    public static void onReversingPlayerAttack(AttackEntityEvent event) {
        if (isReversing(event.getEntity()))
            event.setCanceled(true);
    }

    /**
     * Blocks item use while this player is being rewound.
     */
    @SubscribeEvent
    public static void onReversingRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (isReversing(event.getEntity()))
            event.setCanceled(true);
    }

    /** Blocks clicking blocks while rewinding. */
    @SubscribeEvent
    public static void onReversingRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isReversing(event.getEntity()))
            event.setCanceled(true);
    }

    /** Blocks entity interaction while rewinding. */
    @SubscribeEvent
    public static void onReversingEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (isReversing(event.getEntity()))
            event.setCanceled(true);
    }

    /** Blocks specific entity interactions while rewinding. */
    @SubscribeEvent
    public static void onReversingEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (isReversing(event.getEntity()))
            event.setCanceled(true);
    }

    /**
     * Safety cleanup for recorded player deaths. Recorded mob death handling still happens above.
     * If the player truly dies, the session is discarded rather than restored.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRecordedPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Session session = SESSIONS.get(player.m_20148_());
            if (session == null)
                return;
            // The session is only marked finished here; the server tick removes it and no rewind
            // is applied.
            session.finished = true;
            sendHud(player, 0, 0);
            return;
        }
    }

    /** Saves the full player inventory including offhand and armor slots. */
    private static ListTag saveInventory(ServerPlayer player) {
        ListTag tag = new ListTag();
        player.m_150109_().m_36026_(tag);
        return tag;
    }

    /**
     * Lightweight per-tick inventory fingerprint used to avoid storing full NBT every tick.
     * If this value changes, the player snapshot stores a new full inventory NBT copy.
     */
    private static int computeInventoryHash(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        int hash = 1;
        // The hash mixes each slot's index with its item NBT hash, so moving an item between slots
        // changes the value.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            hash = 31 * hash + i;
            if (stack.m_41619_()) {
                hash = 31 * hash;
            } else {
                CompoundTag itemTag = new CompoundTag();
                stack.m_41739_(itemTag);
                hash = 31 * hash + itemTag.hashCode();
            }
        }
        return hash;
    }

    /**
     * Plays a one-shot registered sound of this mod at the player's position.
     *
     * <p>Supported names:</p>
     * <ul>
     *   <li>{@code timestart} -> resolves to {@code thedulling:timestart}</li>
     *   <li>{@code timefinish} -> resolves to {@code thedulling:timefinish}</li>
     * </ul>
     */
    private static void playSoundAtPlayer(ServerPlayer player, String soundName, float volume) {
        ResourceLocation id = new ResourceLocation("thedulling", soundName);
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(id);
        if (sound == null)
            return;
        // Pitch varies at random between 0.92 and 1.08.
        float pitch = 0.92F + player.m_217043_().m_188501_() * 0.16F;
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Sends the small HUD packet only to the owning player.
     *
     * <p>The manager sends it for start, playback, completion and forced stop events.</p>
     */
    private static void sendHud(ServerPlayer player, int mode, int durationTicks) {
        // With no network channel available, HUD updates are skipped.
        if (DullingNetwork.CHANNEL == null)
            return;
        DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TimeReverseSyncS2CPacket(mode, durationTicks));
    }

    /**
     * Internal lifecycle for one affected player.
     */
    private static final class Session {
        private final UUID playerId;
        private final ResourceKey<Level> startDimension;
        private final int recordTicks;
        private final int playbackTicks;
        private final ArrayList<PlayerSnapshot> snapshots = new ArrayList<>();
        private final ArrayList<DamageRecord> damageRecords = new ArrayList<>();
        private final ArrayList<DeathRecord> deathRecords = new ArrayList<>();
        private final ArrayList<BlockRecord> blockRecords = new ArrayList<>();
        private final Map<UUID, UUID> replacementUuidByOriginalUuid = new HashMap<>();
        private Phase phase = Phase.RECORDING;
        private int ageTicks = 0;
        private int playbackTick = 0;
        private int previousPlaybackSnapshotIndex = 0;
        private boolean finished = false;
        private int lastInventoryHash = Integer.MIN_VALUE;
        private int lastAppliedInventoryHash = Integer.MIN_VALUE;

        private Session(UUID playerId, ResourceKey<Level> startDimension, int recordTicks, int playbackTicks) {
            this.playerId = playerId;
            this.startDimension = startDimension;
            this.recordTicks = recordTicks;
            this.playbackTicks = playbackTicks;
        }
    }

    /**
     * Current lifecycle phase.
     */
    private enum Phase {
        RECORDING,
        PLAYBACK
    }

    /**
     * Compact player state for one recorded tick.
     */
    private static final class PlayerSnapshot {
        private double x;
        private double y;
        private double z;
        private double dx;
        private double dy;
        private double dz;
        private float xRot;
        private float yRot;
        private float yHeadRot;
        private float yBodyRot;
        private boolean onGround;
        private boolean sprinting;
        private boolean crouching;
        private boolean swimming;
        private int selectedSlot;
        private float health;
        private float absorption;
        private int airSupply;
        private int remainingFireTicks;
        private float fallDistance;
        private int foodLevel;
        private float saturationLevel;
        private int inventoryHash = Integer.MIN_VALUE;
        private ListTag inventoryNbt;

        private static PlayerSnapshot capture(ServerPlayer player) {
            PlayerSnapshot snapshot = new PlayerSnapshot();
            snapshot.x = player.m_20185_();
            snapshot.y = player.m_20186_();
            snapshot.z = player.m_20189_();
            snapshot.dx = player.m_20184_().f_82479_;
            snapshot.dy = player.m_20184_().f_82480_;
            snapshot.dz = player.m_20184_().f_82481_;
            snapshot.xRot = player.m_146909_();
            snapshot.yRot = player.m_146908_();
            snapshot.yHeadRot = player.m_6080_();
            snapshot.yBodyRot = player.f_20883_;
            snapshot.onGround = player.m_20096_();
            snapshot.sprinting = player.m_20142_();
            snapshot.crouching = player.m_6144_();
            snapshot.swimming = player.m_6069_();
            snapshot.selectedSlot = player.m_150109_().f_35977_;
            snapshot.health = player.m_21223_();
            snapshot.absorption = player.m_6103_();
            snapshot.airSupply = player.m_20146_();
            snapshot.remainingFireTicks = player.m_20094_();
            snapshot.fallDistance = player.f_19789_;
            snapshot.foodLevel = player.m_36324_().m_38702_();
            snapshot.saturationLevel = player.m_36324_().m_38722_();
            return snapshot;
        }
    }

    /**
     * Recorded block edit event. All records are dropped when the completed session is removed,
     * while applied flags prevent replaying events twice within the same playback.
     */
    private static final class BlockRecord {
        private int tick;
        private ResourceKey<Level> dimension;
        private BlockPos pos;
        private BlockState restoreState;
        private CompoundTag blockEntityNbt;
        private boolean cleanupLikelyDrops;
        private boolean applied = false;
    }

    /**
     * Recorded outgoing damage event at a fixed recorded tick.
     */
    private static final class DamageRecord {
        private int tick;
        private UUID targetUuid;
        private ResourceKey<Level> dimension;
        private float healthBefore;
        private float damageAmount;
        private double x;
        private double y;
        private double z;
        private boolean applied = false;
    }

    /**
     * Saved death clone source. {@code healthBeforeDeath} is taken from the newest
     * matching damage record, otherwise half the mob's max health.
     */
    private static final class DeathRecord {
        private int tick;
        private UUID originalUuid;
        private ResourceKey<Level> dimension;
        private ResourceLocation entityType;
        private CompoundTag entityNbt;
        private double x;
        private double y;
        private double z;
        private float yRot;
        private float xRot;
        private float healthBeforeDeath;
        private boolean applied = false;
    }
}
