/*
 * Drives the spawning of Anthromothers, both on a natural schedule and on demand, and routes
 * server lifecycle events to the colony's other managers. At the end of each server tick it ticks
 * the progression, base and resource managers. Every 200 ticks it then checks the cooldown stored
 * with the overworld data, gathers dimensions that allow a natural spawn and have players, and
 * tries them in a random rotating order. Each spawn path finds or checks a position with the
 * shared placement helpers, then finishSpawn places, registers and announces the mother; of the
 * spawn paths, only the scheduled one resets the cooldown afterwards.
 */
package net.mcreator.thedulling;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.entity.AnthromotherEntity;
import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModGameRules;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AnthropogenesisManager {
    private static final int DAY_TICKS = 24_000;
    /**
     * Two in-game days, 48,000 ticks between natural spawns.
     */
    private static final long NATURAL_COOLDOWN_TICKS = DAY_TICKS * 2L;
    /**
     * Scheduler checks run every 200 ticks, ten seconds at the normal 20 ticks per second.
     */
    private static final int SCHEDULER_INTERVAL_TICKS = 200;
    /**
     * Ring around a player for natural spawns, in blocks; the fallback ring used late in the
     * search sits closer.
     */
    private static final int NATURAL_MIN_DISTANCE = 48;
    private static final int NATURAL_MAX_DISTANCE = 96;
    private static final int FALLBACK_MIN_DISTANCE = 16;
    private static final int FALLBACK_MAX_DISTANCE = 48;
    /**
     * Of these attempts per origin, the last quarter (32 of 128) use the fallback ring.
     */
    private static final int POSITION_ATTEMPTS_PER_ORIGIN = 128;
    /**
     * How far above and below the origin's Y the interior search scans in roofed or bedrock-topped
     * columns.
     */
    private static final int INTERIOR_VERTICAL_RADIUS = 48;
    
    /**
     * Mod dimensions where Anthropogenesis is never allowed; see isExcludedDimension.
     */
    private static final ResourceKey<Level> YVXZLIGHT_DIM =
        dimension("yvxzlight");
    private static final ResourceKey<Level> EMPTINESS_DIM =
        dimension("emptiness");
    private static final ResourceKey<Level> LOST_INTERFOLD_DIM =
        dimension("lost_interfold");

    private static final ResourceKey<Level> HEART_DIM =
        dimension("heart_of_the_dulling");

    private AnthropogenesisManager() {}

    /**
     * Pushes the next NATURAL Anthropogenesis one full cooldown into the future, starting from
     * the current game time. Forced {@link #forceAnthropogenesis} calls are unaffected.
     */
    public static void restartNaturalCooldown(ServerLevel level) {
        if (level == null) {
            return;
        }
        // Takes game time from the overworld explicitly, because the scheduler compares against
        // overworld time even when the caller's level is another dimension.
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        if (overworld != null) {
            AnthromotherColonyData.setNextAnthropogenesisGameTime(
                overworld, overworld.m_46467_() + NATURAL_COOLDOWN_TICKS
            );
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Marking on every join keeps the active set in step with mothers that load from disk or
        // arrive by other means; the set ignores duplicates.
        if (event.getEntity() instanceof AnthromotherEntity mother
                && event.getLevel() instanceof ServerLevel level) {
            AnthromotherColonyData.markMotherActive(level, mother.m_20148_());
        }
        // Anthropomorphs are tracked in the resource index while loaded and dropped from it when
        // they leave.
        if (event.getEntity() instanceof AnthropomorphEntity anthropomorph) AnthroResourceIndex.observeAnthropomorph(anthropomorph);
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof AnthropomorphEntity anthropomorph) AnthroResourceIndex.forgetAnthropomorph(anthropomorph);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clears per-server state held by the three managers when the server shuts down.
        AnthroProgressionManager.clear(event.getServer());
        AnthroBaseManager.clear(event.getServer());
        AnthroResourceIndex.clear(event.getServer());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        // The colony's director, bases and resource scans run every tick on their own phases.
        AnthroProgressionManager.tick(server);
        AnthroBaseManager.tick(server);
        AnthroResourceIndex.tick(server);
        // The tick counter modulo 200 gates the scheduler: ticks 200, 400 and 600 pass, while tick
        // 401 returns here.
        if (server == null || server.m_129921_() % SCHEDULER_INTERVAL_TICKS != 0) return;

        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            return;
        }

        // The count is global across dimensions, but each dimension compares it with its own tier
        // limit.
        int globalCount = AnthromotherColonyData.getActiveMotherCount(overworld);
        List<EligibleDimension> eligible = collectEligibleDimensions(server, globalCount);
        if (eligible.isEmpty()) {
            return;
        }

        long now = overworld.m_46467_();
        long nextEligible = AnthromotherColonyData.getNextAnthropogenesisGameTime(overworld);
        // With no stored time, the first run only starts the cooldown, so the earliest natural
        // spawn comes two days after this check.
        if (nextEligible == Long.MIN_VALUE) {
            AnthromotherColonyData.setNextAnthropogenesisGameTime(
                overworld, now + NATURAL_COOLDOWN_TICKS
            );
            return;
        }

        // Before the stored time nothing happens; once it is reached, a failed pass leaves the
        // time unchanged so the next 200-tick check retries.
        if (now < nextEligible) {
            return;
        }

        RandomSource random = overworld.m_213780_();
        // Starting at a random index and wrapping gives every eligible dimension a turn: with
        // three dimensions and start 2 the order is 2, 0, 1. The first success resets the cooldown
        // and ends the pass.
        int startIndex = random.m_188503_(eligible.size());
        for (int offset = 0; offset < eligible.size(); offset++) {
            EligibleDimension candidate = eligible.get((startIndex + offset) % eligible.size());
            AnthromotherEntity spawned = trySpawnNearPlayers(candidate.level, candidate.players);
            if (spawned != null) {
                AnthromotherColonyData.setNextAnthropogenesisGameTime(
                    overworld, now + NATURAL_COOLDOWN_TICKS
                );
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Requires permission level 2 and takes no arguments; the source's own position becomes
        // the origin.
        dispatcher.register(Commands.m_82127_("dulling_anthropogenesis")
            .requires(source -> source.m_6761_(2))
            .executes(context -> forceFromCommand(context.getSource())));
    }

    /**
     * Tries to spawn an Anthromother at a safe loaded position around the origin. Unlike the
     * scheduled event, this path ignores eligibility and cooldowns.
     */
    public static AnthromotherEntity forceAnthropogenesis(ServerLevel level, BlockPos requestedOrigin) {
        // A null origin falls back to the level's shared spawn position. The mother is created
        // before the search because her size drives the placement checks.
        if (level == null || isExcludedDimension(level)) return null;
        
        BlockPos origin = requestedOrigin == null ? level.m_220360_() : requestedOrigin;
        AnthromotherEntity mother =
            ThedullingModEntities.ANTHROMOTHER.get().m_20615_(level);
        if (mother == null) return null;

        BlockPos spawnPos = findSpawnPosition(level, mother, origin);
        if (spawnPos == null) return null;
        return finishSpawn(level, mother, spawnPos);
    }

    /**
     * Spawns at exactly the given position with no searching; it returns null when an argument is
     * null, the dimension is excluded, or the position fails isStandable.
     */
    public static AnthromotherEntity triggerAnthropogenesisAt(
        ServerLevel level,
        BlockPos position
    ) {
        if (level == null || position == null || isExcludedDimension(level)) {
            return null;
        }

        AnthromotherEntity mother =
            ThedullingModEntities.ANTHROMOTHER.get().m_20615_(level);
        if (mother == null || !isStandable(level, mother, position)) {
            return null;
        }

        return finishSpawn(level, mother, position);
    }

    public static int getGlobalAnthromotherLimit(ServerLevel level) {
        if (level == null) return 2;
        // The limit follows the level's infection tier from the world data.
        int tier = DullingWorldData.get(level).getInfectionTier(level);
        return getGlobalAnthromotherLimitForTier(tier);
    }

    public static int getGlobalAnthromotherLimitForTier(int tier) {
        // The tier is clamped to 0–6 first, so tier 9 gives 12 and a negative tier gives 2, like
        // tier 0.
        return switch (Mth.m_14045_(tier, 0, 6)) {
            case 1 -> 3;
            case 2 -> 4;
            case 3 -> 5;
            case 4 -> 6;
            case 5 -> 9;
            case 6 -> 12;
            default -> 2;
        };
    }

    /**
     * A dimension qualifies only if it is not excluded, its sequence control allows natural
     * spawns, it is in the minecraft namespace or has the modded-spawns game rule on, infection is
     * active there, the global count is below its limit, and it has at least one living
     * non-spectator player.
     */
    private static List<EligibleDimension> collectEligibleDimensions(
        MinecraftServer server,
        int globalCount
    ) {
        List<EligibleDimension> result = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            if (isExcludedDimension(level)) {
                continue;
            }

            InfectionSequenceControlData sequenceControl =
                InfectionSequenceControlData.get(level);
            if (!sequenceControl.isNaturalAnthropogenesisAllowed(level)) {
                continue;
            }

            // Dimensions outside the minecraft namespace need the MODDED_MISSIONARY_SPAWNS game
            // rule enabled in that level.
            if (!("minecraft".equals(level.m_46472_().m_135782_().m_135827_())
                    || level.m_46469_().m_46207_(
                        ThedullingModGameRules.MODDED_MISSIONARY_SPAWNS
                    ))) {
                continue;
            }
            if (!InfectionStateData.isInfectionActive(level)) continue;
            
            int limit = getGlobalAnthromotherLimit(level);
            if (globalCount >= limit) continue;
            
            List<ServerPlayer> players = new ArrayList<>();
            for (ServerPlayer player : level.m_6907_()) {
                // Dead and spectating players are left out as spawn anchors.
                if (player.m_6084_() && !player.m_5833_()) players.add(player);
            }
            if (!players.isEmpty()) result.add(new EligibleDimension(level, players));
        }
        return result;
    }

    private static AnthromotherEntity trySpawnNearPlayers(
        ServerLevel level,
        List<ServerPlayer> players
    ) {
        if (players == null || players.isEmpty()) return null;
        // One mother instance is reused for every player tried, since isStandable moves it while
        // testing.
        AnthromotherEntity mother = ThedullingModEntities.ANTHROMOTHER.get().m_20615_(level);
        if (mother == null) return null;

        // Random start with wraparound, as in onServerTick, so no player is always tried first.
        int firstPlayer = level.m_213780_().m_188503_(players.size());
        for (int offset = 0; offset < players.size(); offset++) {
            ServerPlayer player = players.get((firstPlayer + offset) % players.size());
            BlockPos spawnPos = findSpawnPosition(level, mother, player.m_20183_());
            if (spawnPos != null) return finishSpawn(level, mother, spawnPos);
        }
        return null;
    }

    private static AnthromotherEntity finishSpawn(
        ServerLevel level,
        AnthromotherEntity mother,
        BlockPos spawnPos
    ) {
        // Centres the mother on the block and gives a random yaw between 0 and 360 degrees.
        mother.m_7678_(
            spawnPos.m_123341_() + 0.5,
            spawnPos.m_123342_(),
            spawnPos.m_123343_() + 0.5,
            level.m_213780_().m_188501_() * 360.0F,
            0.0F
        );
        
        // Spawn finalisation runs with EVENT as the spawn type, the local difficulty at the spawn
        // block and an empty compound tag.
        mother.m_6518_(
            level,
            level.m_6436_(spawnPos),
            MobSpawnType.EVENT,
            null,
            new CompoundTag()
        );
        // Marked persistent so she does not despawn like ordinary mobs.
        mother.m_21530_();
        
        // If the level refuses the entity, nothing is recorded or announced.
        if (!level.m_7967_(mother)) return null;
        // Recorded here as well as in onEntityJoin; the set ignores the repeat.
        AnthromotherColonyData.markMotherActive(level, mother.m_20148_());
        broadcastAnthropogenesis(level.m_7654_());
        return mother;
    }

    private static BlockPos findSpawnPosition(
        ServerLevel level,
        AnthromotherEntity mother,
        BlockPos origin
    ) {
        RandomSource random = level.m_213780_();
        // Roofed dimensions skip the plain surface check and always search the interior below the
        // roof.
        boolean roofedDimension = level.m_6042_().f_63856_();
        
        for (int attempt = 0; attempt < POSITION_ATTEMPTS_PER_ORIGIN; attempt++) {
            // Attempts 0–95 use 48–96 blocks; attempts 96–127 drop to 16–48 when distant spots
            // keep failing.
            boolean fallbackRange = attempt >= POSITION_ATTEMPTS_PER_ORIGIN * 3 / 4;
            int minimumDistance =
                fallbackRange ? FALLBACK_MIN_DISTANCE : NATURAL_MIN_DISTANCE;
            int maximumDistance =
                fallbackRange ? FALLBACK_MAX_DISTANCE : NATURAL_MAX_DISTANCE;
            
            int distance = Mth.m_216271_(random, minimumDistance, maximumDistance);
            double angle = random.m_188500_() * (Math.PI * 2.0);
            // Polar offset floored to block coordinates: distance 60 at angle 0 gives x + 60, z +
            // 0.
            int x = origin.m_123341_() +
                Mth.m_14107_(Math.cos(angle) * distance);
            int z = origin.m_123343_() +
                Mth.m_14107_(Math.sin(angle) * distance);

            // Probe at the origin's Y, clamped into build height, used only to test chunk loading;
            // unloaded columns are skipped.
            BlockPos loadedProbe = new BlockPos(
                x,
                Mth.m_14045_(
                    origin.m_123342_(),
                    level.m_141937_(),
                    level.m_151558_() - 1
                ),
                z
            );
            if (!level.m_46805_(loadedProbe)) continue;

            // Top of the column ignoring leaves; the block beneath it is the surface floor.
            BlockPos surface = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new BlockPos(x, 0, z)
            );
            BlockState surfaceFloor = level.m_8055_(surface.m_7495_());
            
            // In an open dimension whose column is not topped by bedrock, only the surface itself
            // is tried.
            if (!roofedDimension
                    && !surfaceFloor.m_60713_(Blocks.f_50752_)) {
                if (isStandable(level, mother, surface)) return surface;
                continue;
            }

            // Bedrock directly under the surface is taken as the roof; otherwise the column is
            // scanned downward for the highest bedrock, which may find none.
            int roofFloorY = surfaceFloor.m_60713_(Blocks.f_50752_)
                ? surface.m_7495_().m_123342_()
                : findHighestBedrockY(
                    level,
                    x,
                    z,
                    surface.m_7495_().m_123342_()
                );
                
            BlockPos interior = findInteriorPosition(
                level,
                mother,
                x,
                z,
                origin.m_123342_(),
                roofFloorY
            );
            if (interior != null) return interior;
        }
        return null;
    }

    private static BlockPos findInteriorPosition(
        ServerLevel level,
        AnthromotherEntity mother,
        int x,
        int z,
        int preferredY,
        int roofFloorY
    ) {
        // Whole blocks the body occupies, at least 1; a height of 2.4 rounds up to 3.
        int bodyHeight = Math.max(1, Mth.m_14167_(mother.m_20206_()));
        int minimumY = Math.max(
            level.m_141937_() + 1,
            preferredY - INTERIOR_VERTICAL_RADIUS
        );
        // The top bound keeps the body below build height and within 48 blocks above the preferred
        // Y.
        int maximumY = Math.min(
            level.m_151558_() - bodyHeight - 1,
            preferredY + INTERIOR_VERTICAL_RADIUS
        );
        
        // MAX_VALUE means no bedrock roof was found, so only the other bounds apply; with a roof
        // at Y 127 and body height 3 the scan starts at 124.
        if (roofFloorY != Integer.MAX_VALUE) {
            maximumY = Math.min(maximumY, roofFloorY - bodyHeight);
        }

        // Scanning top-down returns the highest standable Y in range, the one nearest the roof.
        for (int y = maximumY; y >= minimumY; y--) {
            BlockPos candidate = new BlockPos(x, y, z);
            if (isStandable(level, mother, candidate)) return candidate;
        }
        return null;
    }

    private static int findHighestBedrockY(
        ServerLevel level,
        int x,
        int z,
        int startingY
    ) {
        // Starts at the given Y, capped below the build limit, and walks down to the minimum build
        // height.
        int maximumY = Math.min(
            startingY,
            level.m_151558_() - 1
        );
        for (int y = maximumY; y >= level.m_141937_(); y--) {
            if (level.m_8055_(new BlockPos(x, y, z))
                    .m_60713_(Blocks.f_50752_)) {
                return y;
            }
        }
        // Integer.MAX_VALUE marks a column with no bedrock, which findInteriorPosition reads as no
        // roof.
        return Integer.MAX_VALUE;
    }

    private static boolean isStandable(
        ServerLevel level,
        AnthromotherEntity mother,
        BlockPos feet
    ) {
        // Rejects positions outside the world border, at or below the minimum build Y, or where
        // the rounded-up body height would reach the build limit.
        if (!level.m_6857_().m_61937_(feet)
                || feet.m_123342_() <= level.m_141937_()
                || feet.m_123342_() +
                    Mth.m_14167_(mother.m_20206_()) >= level.m_151558_()) {
            return false;
        }

        BlockPos floorPos = feet.m_7495_();
        BlockState floor = level.m_8055_(floorPos);
        // The floor must be solid: not air, not bedrock, not in the block tag, free of fluid, and
        // with a sturdy upward face.
        if (floor.m_60795_()
                || floor.m_60713_(Blocks.f_50752_)
                || floor.m_204336_(BlockTags.f_13035_)
                || !floor.m_60819_().m_76178_()
                || !floor.m_60783_(level, floorPos, Direction.UP)) {
            return false;
        }

        // Moves the mother herself to the candidate so her bounding box can be tested; she stays
        // there until finishSpawn or a later test moves her.
        mother.m_7678_(
            feet.m_123341_() + 0.5,
            feet.m_123342_(),
            feet.m_123343_() + 0.5,
            0.0F,
            0.0F
        );
            
        // The box is grown by 0.001 so blocks it only touches also count; any collision rejects
        // the spot.
        AABB bounds = mother.m_20191_().m_82406_(0.001);
        if (!level.m_45756_(mother, bounds)) return false;

        BlockPos minimum = BlockPos.m_274561_(
            bounds.f_82288_,
            bounds.f_82289_,
            bounds.f_82290_
        );
        BlockPos maximum = BlockPos.m_274561_(
            bounds.f_82291_,
            bounds.f_82292_,
            bounds.f_82293_
        );
            
        // Every block the box covers must be free of fluid, which rules out spawning in water.
        for (BlockPos pos : BlockPos.m_121940_(minimum, maximum)) {
            if (!level.m_6425_(pos).m_76178_()) return false;
        }
        return true;
    }

    private static int forceFromCommand(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        // Checked here as well so the command can report why it did nothing.
        if (isExcludedDimension(level)) {
            source.m_81352_(Component.m_237113_(
                "Anthropogenesis is disabled in this dimension."
            ));
            return 0;
        }
        // The command source's exact position is floored to a block position and used as the
        // search origin.
        AnthromotherEntity mother = forceAnthropogenesis(
            level,
            BlockPos.m_274561_(
                source.m_81371_().f_82479_,
                source.m_81371_().f_82480_,
                source.m_81371_().f_82481_
            )
        );
        if (mother == null) {
            source.m_81352_(Component.m_237113_("No safe loaded spawn position was found."));
            return 0;
        }
        // Success is sent with the broadcast flag set, so other operators see it too.
        source.m_288197_(
            () -> Component.m_237113_(
                "Forced Anthropogenesis at ["
                + mother.m_20183_().m_123341_() + ", "
                + mother.m_20183_().m_123342_() + ", "
                + mother.m_20183_().m_123343_() + "]."
            ),
            true
        );
        // Returns 1 on success and 0 on either failure, as the command's result.
        return 1;
    }

    private static void broadcastAnthropogenesis(MinecraftServer server) {
        // Bold white system message sent to every player on the server, whatever their dimension.
        Component message = Component.m_237113_("Anthropogenesis...").m_130944_(
            new ChatFormatting[] { ChatFormatting.WHITE, ChatFormatting.BOLD }
        );
        server.m_6846_().m_240416_(message, false);
        
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(
            new ResourceLocation("thedulling", "anthropogenesis")
        );
        // If the sound is not registered, the message still goes out and only the sound is
        // skipped.
        if (sound == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Played to each player at full volume and normal pitch in the master category.
            player.m_6330_(
                sound,
                SoundSource.MASTER,
                1.0F,
                1.0F
            );
        }
    }

    public static boolean isExcludedDimension(ServerLevel level) {
        // Null counts as excluded, so callers treat a missing level as ineligible.
        if (level == null) return true;
        ResourceKey<Level> dimension = level.m_46472_();
        // One vanilla dimension key plus the four mod dimensions above are excluded.
        return dimension.equals(Level.f_46430_)
            || dimension.equals(YVXZLIGHT_DIM)
            || dimension.equals(EMPTINESS_DIM)

            || dimension.equals(LOST_INTERFOLD_DIM)
            || dimension.equals(HEART_DIM);
    }

    private static ResourceKey<Level> dimension(String path) {
        // Builds a dimension key in the mod's namespace.
        return ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("thedulling", path)
        );
    }

    /**
     * Pairs a level with the living non-spectator players that collectEligibleDimensions found in
     * it.
     */
    private static final class EligibleDimension {
        private final ServerLevel level;
        private final List<ServerPlayer> players;

        private EligibleDimension(ServerLevel level, List<ServerPlayer> players) {
            this.level = level;
            this.players = players;
        }
    }
}
