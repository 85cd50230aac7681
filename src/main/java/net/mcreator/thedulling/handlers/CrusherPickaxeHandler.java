package net.mcreator.thedulling.handlers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.item.CrusherPickaxeItem;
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
public class CrusherPickaxeHandler {

    /**
     * Caps blocks attempted per job per tick; skipped or unloaded positions still use up the
     * budget.
     */
    private static final int BLOCKS_PER_TICK = 4;

    // Remember last hit face per player
    private static final long FACE_MEMORY_TICKS = 40L;
    /**
     * This map is keyed by player UUID, and an entry is removed only when it has gone stale and
     * the player breaks another block.
     */
    private static final Map<UUID, FaceMemory> LAST_FACE = new HashMap<>();

    private static final ArrayDeque<BreakJob> PENDING = new ArrayDeque<>();
    private static final ArrayList<BreakJob> ACTIVE = new ArrayList<>();

    // Prevent recursion: while we are breaking our chain blocks, do NOT start another chain.
    private static final HashSet<UUID> CHAIN_BREAKING = new HashSet<>();

    /**
     * Capture the face the player is hitting while holding the Crusher Pickaxe.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        if (event.getFace() == null) return;

        ItemStack held = sp.m_21205_();
        if (!(held.m_41720_() instanceof CrusherPickaxeItem)) return;

        // The position is stored immutable because the event's position may be mutable.
        LAST_FACE.put(sp.m_20148_(), new FaceMemory(event.getPos().m_7949_(), event.getFace(), sp.m_284548_().m_46467_()));
    }

    /**
     * When a block is broken while sneaking with the Crusher Pickaxe in survival, schedule the aligned 3x3x3 to break.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;

        // Don't let our own chained breaking re-trigger another chained break.
        if (CHAIN_BREAKING.contains(sp.m_20148_())) return;

        // Requires sneaking
        if (!sp.m_6144_()) return;

        // Survival mode only
        if (sp.f_8941_ == null || sp.f_8941_.m_9290_() != GameType.SURVIVAL) return;

        // Only care when the pickaxe used is the Crusher Pickaxe
        ItemStack held = sp.m_21205_();
        if (!(held.m_41720_() instanceof CrusherPickaxeItem)) return;

        BlockPos origin = event.getPos();

        Direction face = resolveHitFace(sp, origin);
        // Falls back to the player's horizontal facing, so the cube then extends horizontally even
        // when mining up or down.
        if (face == null) face = sp.m_6350_(); // fallback (rare)

        List<BlockPos> toBreak = collectAlignedCubeOrdered(origin, face);

        // Don't queue the anchor block again, it is already being broken.
        toBreak.remove(origin);

        if (toBreak.isEmpty()) return;

        // Jobs are only queued here, and the server tick does the breaking.
        PENDING.add(new BreakJob(level, sp.m_20148_(), toBreak));
    }

    /**
     * Spread the heavy work over server ticks (lag-friendly).
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Activate new jobs
        while (!PENDING.isEmpty()) {
            // Pending jobs are moved into the active list before any work, so a job queued this
            // tick starts at this tick's end.
            ACTIVE.add(PENDING.poll());
        }

        // Work jobs
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            BreakJob job = ACTIVE.get(i);

            ServerPlayer sp = job.level.m_7654_().m_6846_().m_11259_(job.playerId);
            // A job is dropped once its player has logged out, has been removed, or has changed
            // dimension.
            if (sp == null || sp.m_213877_() || sp.m_284548_() != job.level) {
                ACTIVE.remove(i);
                continue;
            }

            // cancel if no longer holding the tool
            if (!(sp.m_21205_().m_41720_() instanceof CrusherPickaxeItem)) {
                ACTIVE.remove(i);
                continue;
            }

            int processed = 0;
            while (processed < BLOCKS_PER_TICK && job.index < job.targets.size()) {
                BlockPos bp = job.targets.get(job.index++);
                processed++;

                // Unloaded positions are skipped rather than loaded, and they still count toward
                // the per-tick budget.
                if (!job.level.m_46805_(bp)) continue;
                if (job.level.m_46859_(bp)) continue;

                BlockState st = job.level.m_8055_(bp);

                float hardness = st.m_60800_(job.level, bp);
                // A negative destroy speed marks an unbreakable block.
                if (hardness < 0.0f) continue; // unbreakable (bedrock)

                // Skip blocks that need a proper tool the held item isn't correct for
                if (st.m_60834_() && !sp.m_21205_().m_41735_(st)) continue;

                // Break it as if the player broke it (drops use the tool correctly)
                CHAIN_BREAKING.add(sp.m_20148_());
                try {
                    // This goes through the game-mode break path, so break events, tool durability
                    // and drops apply just as for a normal break.
                    sp.f_8941_.m_9280_(bp);
                } finally {
                    CHAIN_BREAKING.remove(sp.m_20148_());
                }
            }

            if (job.index >= job.targets.size()) {
                ACTIVE.remove(i);
            }
        }
    }

    // -----------------------
    // Helpers
    // -----------------------

    private static Direction resolveHitFace(ServerPlayer sp, BlockPos brokenPos) {
        FaceMemory mem = LAST_FACE.get(sp.m_20148_());
        long now = sp.m_284548_().m_46467_();

        if (mem != null) {
            // A face is reused only if it was recorded within 40 ticks and on this exact block.
            if (now - mem.gameTime <= FACE_MEMORY_TICKS && mem.pos.equals(brokenPos)) {
                return mem.face;
            }
            // old memory -> clear
            if (now - mem.gameTime > FACE_MEMORY_TICKS) {
                LAST_FACE.remove(sp.m_20148_());
            }
        }

        // Fallback: use what the player is looking at
        HitResult hr = sp.m_19907_(6.0D, 0.0f, false);
        if (hr instanceof BlockHitResult bhr && bhr.m_6662_() == HitResult.Type.BLOCK && bhr.m_82425_().equals(brokenPos)) {
            return bhr.m_82434_();
        }

        return null;
    }

    /**
     * Builds an ordered aligned 3x3x3 cube based on broken face direction.
     * Order:
     *  - go inward depth first (break as you sink in)
     *  - then radiate out across the lateral plane (center-first in that plane)
     */
    private static List<BlockPos> collectAlignedCubeOrdered(BlockPos origin, Direction face) {
        List<BlockPos> out = new ArrayList<>(27);

        switch (face) {
            case UP -> {
                // going DOWN, plane is X,Z (3x3 slice)
                for (int dy = 0; dy >= -2; dy--)
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dz = -1; dz <= 1; dz++)
                            out.add(origin.m_7918_(dx, dy, dz));
            }
            case DOWN -> {
                // going UP, plane is X,Z
                for (int dy = 0; dy <= 2; dy++)
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dz = -1; dz <= 1; dz++)
                            out.add(origin.m_7918_(dx, dy, dz));
            }
            case NORTH -> {
                // going SOUTH, plane is X,Y
                for (int dz = 0; dz <= 2; dz++)
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dy = -1; dy <= 1; dy++)
                            out.add(origin.m_7918_(dx, dy, dz));
            }
            case SOUTH -> {
                // going NORTH, plane is X,Y
                for (int dz = 0; dz >= -2; dz--)
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dy = -1; dy <= 1; dy++)
                            out.add(origin.m_7918_(dx, dy, dz));
            }
            case WEST -> {
                // going EAST, plane is Z,Y
                for (int dx = 0; dx <= 2; dx++)
                    for (int dz = -1; dz <= 1; dz++)
                        for (int dy = -1; dy <= 1; dy++)
                            out.add(origin.m_7918_(dx, dy, dz));
            }
            case EAST -> {
                // going WEST, plane is Z,Y
                for (int dx = 0; dx >= -2; dx--)
                    for (int dz = -1; dz <= 1; dz++)
                        for (int dy = -1; dy <= 1; dy++)
                            out.add(origin.m_7918_(dx, dy, dz));
            }
        }

        // Sort: inward depth first, then lateral distance from center-of-face
        out.sort(Comparator
                .comparingInt((BlockPos p) -> inwardDepth(origin, p, face))
                .thenComparingInt(p -> lateralManhattan(origin, p, face))
                .thenComparingInt(p -> lateralChebyshev(origin, p, face))
        );

        return out;
    }

    /**
     * Returns 0 to 2 for cube positions, counted positive in the direction away from the clicked
     * face.
     */
    private static int inwardDepth(BlockPos origin, BlockPos pos, Direction face) {
        return switch (face) {
            case UP -> origin.m_123342_() - pos.m_123342_();
            case DOWN -> pos.m_123342_() - origin.m_123342_();
            case NORTH -> pos.m_123343_() - origin.m_123343_();
            case SOUTH -> origin.m_123343_() - pos.m_123343_();
            case WEST -> pos.m_123341_() - origin.m_123341_();
            case EAST -> origin.m_123341_() - pos.m_123341_();
        };
    }

    private static int lateralManhattan(BlockPos origin, BlockPos pos, Direction face) {
        return switch (face) {
            case UP, DOWN -> Math.abs(pos.m_123341_() - origin.m_123341_()) + Math.abs(pos.m_123343_() - origin.m_123343_());
            case NORTH, SOUTH -> Math.abs(pos.m_123341_() - origin.m_123341_()) + Math.abs(pos.m_123342_() - origin.m_123342_());
            case WEST, EAST -> Math.abs(pos.m_123343_() - origin.m_123343_()) + Math.abs(pos.m_123342_() - origin.m_123342_());
        };
    }

    private static int lateralChebyshev(BlockPos origin, BlockPos pos, Direction face) {
        return switch (face) {
            case UP, DOWN -> Math.max(Math.abs(pos.m_123341_() - origin.m_123341_()), Math.abs(pos.m_123343_() - origin.m_123343_()));
            case NORTH, SOUTH -> Math.max(Math.abs(pos.m_123341_() - origin.m_123341_()), Math.abs(pos.m_123342_() - origin.m_123342_()));
            case WEST, EAST -> Math.max(Math.abs(pos.m_123343_() - origin.m_123343_()), Math.abs(pos.m_123342_() - origin.m_123342_()));
        };
    }

    // -----------------------
    // Data
    // -----------------------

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

    private static class BreakJob {
        final ServerLevel level;
        final UUID playerId;
        final List<BlockPos> targets;
        /**
         * Index of the next target to try, and it advances even for skipped positions, so every
         * job ends after its target list.
         */
        int index = 0;

        BreakJob(ServerLevel level, UUID playerId, List<BlockPos> targets) {
            this.level = level;
            this.playerId = playerId;
            this.targets = targets;
        }
    }
}
