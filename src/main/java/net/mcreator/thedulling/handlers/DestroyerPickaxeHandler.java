/*
 * Lets a sneaking survival player holding a DestroyerPickaxeItem break a 5x5x5 cube behind the
 * block they mine. Left-clicks record which face of which block was hit. When that block breaks,
 * the face sets the cube's direction, and the sorted targets are queued as a job that the server
 * tick works through eight positions at a time. CHAIN_BREAKING marks a player while the tick loop
 * breaks blocks for them, so those breaks start no new cubes.
 */
package net.mcreator.thedulling.handlers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.item.DestroyerPickaxeItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DestroyerPickaxeHandler {

    /**
     * Counts positions used, not blocks broken, so skipped positions also use up the budget; a
     * full 124-position job takes 16 ticks unless it is dropped earlier.
     */
    private static final int BLOCKS_PER_TICK = 8;
    /**
     * A remembered click counts only within this many game ticks, which is 2 seconds at the normal
     * 20 ticks per second.
     */
    private static final long FACE_MEMORY_TICKS = 40L;

    private static final Map<UUID, FaceMemory> LAST_FACE = new HashMap<>();

    private static class FaceMemory {
        final BlockPos pos;
        final Direction face;
        final long gameTime;

        FaceMemory(BlockPos pos, Direction face, long gameTime) {
            this.pos = pos;
            this.face = face;
            this.gameTime = gameTime;
        }
    }

    /**
     * One queued area break. index is the next target to handle and only moves forward, so each
     * tick resumes where the last one stopped.
     */
    private static class BreakJob {
        final ServerLevel level;
        final UUID playerId;
        final List<BlockPos> targets;
        int index = 0;

        BreakJob(ServerLevel level, UUID playerId, List<BlockPos> targets) {
            this.level = level;
            this.playerId = playerId;
            this.targets = targets;
        }
    }

    /**
     * New jobs wait here and join ACTIVE only when a tick begins its pass over the jobs.
     */
    private static final ArrayDeque<BreakJob> PENDING = new ArrayDeque<>();
    private static final ArrayList<BreakJob> ACTIVE = new ArrayList<>();

    // Players whose break events come from the area break itself and must not start a new one
    private static final HashSet<UUID> CHAIN_BREAKING = new HashSet<>();

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().isClientSide()) return;
       if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
       if (event.getFace() == null) return;

        ItemStack held = serverPlayer.getMainHandItem();
        if (!(held.getItem() instanceof DestroyerPickaxeItem)) return;

        LAST_FACE.put(serverPlayer.getUUID(),
                new FaceMemory(event.getPos().immutable(), event.getFace(), serverPlayer.serverLevel().getGameTime()));
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

       if (!(event.getPlayer() instanceof ServerPlayer serverPlayer)) return;
        if (CHAIN_BREAKING.contains(serverPlayer.getUUID())) return;

        // Creative or adventure players, and players who are not sneaking, break only the single
        // block.
        if (!serverPlayer.isShiftKeyDown()) return;
        if (serverPlayer.gameMode == null) return;
        if (serverPlayer.gameMode.getGameModeForPlayer() != GameType.SURVIVAL) return;

        ItemStack held = serverPlayer.getMainHandItem();
        if (!(held.getItem() instanceof DestroyerPickaxeItem)) return;

        BlockPos origin = event.getPos();

        Direction face = resolveHitFace(serverPlayer, origin);
        // Without a usable face, the cube is laid out as if the face matching the player's facing
        // had been hit.
        if (face == null) face = serverPlayer.getDirection();

        List<BlockPos> toBreak = collectAlignedCube5Ordered(origin, face);
        // The origin is already broken by the normal break, which leaves 124 positions.
        toBreak.remove(origin);

        if (toBreak.isEmpty()) return;

        PENDING.add(new BreakJob(serverLevel, serverPlayer.getUUID(), toBreak));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        while (!PENDING.isEmpty()) {
            ACTIVE.add(PENDING.poll());
        }

        // Walks backwards so that ACTIVE.remove(i) does not shift jobs that are still to be
        // visited.
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            BreakJob job = ACTIVE.get(i);

            ServerPlayer player = job.level.getServer().getPlayerList().getPlayer(job.playerId);
            // Logging out, being removed, changing dimension or switching away from the pickaxe
            // abandons the rest of the job.
            if (player == null || player.isRemoved() || player.serverLevel() != job.level) {
                ACTIVE.remove(i);
                continue;
            }

            ItemStack held = player.getMainHandItem();
            if (!(held.getItem() instanceof DestroyerPickaxeItem)) {
                ACTIVE.remove(i);
                continue;
            }

            // Spread the area break over several ticks
            int processed = 0;
            while (processed < BLOCKS_PER_TICK && job.index < job.targets.size()) {
                BlockPos breakPos = job.targets.get(job.index++);
                processed++;

                // Unloaded chunks, air, blocks with a negative destroy speed (unbreakable ones,
                // such as bedrock) and blocks needing a tool the held item does not suit are
                // passed over.
                if (!job.level.hasChunkAt(breakPos)) continue;

                if (job.level.isEmptyBlock(breakPos)) continue;

                BlockState st = job.level.getBlockState(breakPos);

                if (st.getDestroySpeed(job.level, breakPos) < 0.0F) continue;

                if (st.requiresCorrectToolForDrops() && !player.getMainHandItem().isCorrectToolForDrops(st)) continue;

                // destroyBlock fires its own BreakEvent. The mark makes onBlockBreak ignore that
                // event, and the finally block clears the mark even if the break throws.
                CHAIN_BREAKING.add(player.getUUID());
                try {
                    player.gameMode.destroyBlock(breakPos);
                } finally {
                    CHAIN_BREAKING.remove(player.getUUID());
                }
            }

            // An unfinished job stays in ACTIVE for the next tick.
            if (job.index >= job.targets.size()) {
                ACTIVE.remove(i);
            }
        }
    }

    /**
     * Uses the remembered click if it is at most 40 ticks old and on the same block. Otherwise it
     * ray-casts 6 blocks, ignoring fluids, and takes the face only if the hit lands on the broken
     * block. A fresh memory for another block is kept; only a stale one is removed.
     */
    private static Direction resolveHitFace(ServerPlayer player, BlockPos brokenPos) {
        FaceMemory mem = LAST_FACE.get(player.getUUID());
        long now = player.serverLevel().getGameTime();

        if (mem != null) {
            if (now - mem.gameTime <= FACE_MEMORY_TICKS && mem.pos.equals(brokenPos)) {
                return mem.face;
            }
            if (now - mem.gameTime > FACE_MEMORY_TICKS) {
                LAST_FACE.remove(player.getUUID());
            }
        }

        HitResult hr = player.pick(6.0D, 0.0F, false);
        if (hr instanceof BlockHitResult bhr) {
            if (bhr.getType() == HitResult.Type.BLOCK && bhr.getBlockPos().equals(brokenPos)) {
                return bhr.getDirection();
            }
        }

        return null;
    }

    // 5x5x5 cube extending away from the hit face, sorted from the surface inwards and from the center outwards
    private static List<BlockPos> collectAlignedCube5Ordered(BlockPos origin, Direction face) {
        List<BlockPos> out = new ArrayList<>(125);

        // Each case walks depth 0 to 4 away from the clicked face, so hitting the top digs
        // downward and hitting the north side digs toward +Z. The other two axes span -2 to 2.
        switch (face) {
            case UP -> { for (int dy = 0; dy >= -4; dy--) for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) out.add(origin.offset(dx, dy, dz)); }
            case DOWN -> { for (int dy = 0; dy <= 4; dy++) for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) out.add(origin.offset(dx, dy, dz)); }
            case NORTH -> { for (int dz = 0; dz <= 4; dz++) for (int dx = -2; dx <= 2; dx++) for (int dy = -2; dy <= 2; dy++) out.add(origin.offset(dx, dy, dz)); }
            case SOUTH -> { for (int dz = 0; dz >= -4; dz--) for (int dx = -2; dx <= 2; dx++) for (int dy = -2; dy <= 2; dy++) out.add(origin.offset(dx, dy, dz)); }
            case WEST -> { for (int dx = 0; dx <= 4; dx++) for (int dz = -2; dz <= 2; dz++) for (int dy = -2; dy <= 2; dy++) out.add(origin.offset(dx, dy, dz)); }
            case EAST -> { for (int dx = 0; dx >= -4; dx--) for (int dz = -2; dz <= 2; dz++) for (int dy = -2; dy <= 2; dy++) out.add(origin.offset(dx, dy, dz)); }
        }

        // Within a layer, the four edge neighbours of the origin column come first (Manhattan 1).
        // Next comes diagonal (1,1) before (2,0): both have Manhattan 2, but their Chebyshev
        // distances are 1 and 2. Corners (2,2) come last. List.sort is stable, so any remaining
        // ties keep loop order.
        out.sort(Comparator
                .comparingInt((BlockPos p) -> inwardDepth5(origin, p, face))
                .thenComparingInt(p -> lateralManhattan5(origin, p, face))
                .thenComparingInt(p -> lateralChebyshev5(origin, p, face))
        );

        return out;
    }

    /**
     * Returns 0 to 4 for every position in the cube.
     */
    private static int inwardDepth5(BlockPos origin, BlockPos p, Direction face) {
        return switch (face) {
            case UP -> origin.getY() - p.getY();
            case DOWN -> p.getY() - origin.getY();
            case NORTH -> p.getZ() - origin.getZ();
            case SOUTH -> origin.getZ() - p.getZ();
            case WEST -> p.getX() - origin.getX();
            case EAST -> origin.getX() - p.getX();
        };
    }

    private static int lateralManhattan5(BlockPos origin, BlockPos p, Direction face) {
        return switch (face) {
            case UP, DOWN -> Math.abs(p.getX() - origin.getX()) + Math.abs(p.getZ() - origin.getZ());
            case NORTH, SOUTH -> Math.abs(p.getX() - origin.getX()) + Math.abs(p.getY() - origin.getY());
            case WEST, EAST -> Math.abs(p.getZ() - origin.getZ()) + Math.abs(p.getY() - origin.getY());
        };
    }

    private static int lateralChebyshev5(BlockPos origin, BlockPos p, Direction face) {
        return switch (face) {
            case UP, DOWN -> Math.max(Math.abs(p.getX() - origin.getX()), Math.abs(p.getZ() - origin.getZ()));
            case NORTH, SOUTH -> Math.max(Math.abs(p.getX() - origin.getX()), Math.abs(p.getY() - origin.getY()));
            case WEST, EAST -> Math.max(Math.abs(p.getZ() - origin.getZ()), Math.abs(p.getY() - origin.getY()));
        };
    }
}
