/*
 * Expands a break made with the held PlangentShovelItem into a 5x5 sheet of blocks in the plane of
 * the hit face, and spreads the extra breaks over server ticks. Left-click events record the
 * clicked position and face per player in LAST_FACE. The break event reads that record back, or
 * ray-traces, to pick the plane, then builds a nearest-first target list and queues it in PENDING.
 * At each tick end, PENDING jobs move to ACTIVE and every job visits at most BLOCKS_PER_TICK
 * targets. While each break runs, the player sits in CHAIN_BREAKING so the break event it raises
 * is ignored. All of this state is static and shared by every player and level.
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

import net.mcreator.thedulling.item.PlangentShovelItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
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
public class PlangentShovelHandler {
    /**
     * This counts every target visited, skipped ones included, so a 24-target job always finishes
     * in 4 ticks (6+6+6+6).
     */
    private static final int BLOCKS_PER_TICK = 6;
    /**
     * A recorded face is used only if the break comes within 40 game ticks of the click.
     */
    private static final long FACE_MEMORY_TICKS = 20 * 2;

    /**
     * Holds the latest click per player UUID; each click replaces the old entry, and entries are
     * removed only when resolveHitFace finds them expired.
     */
    private static final Map<UUID, FaceMemory> LAST_FACE = new HashMap<>();
    /**
     * Break events only queue jobs here; jobs run from the next tick end, so no extra block is
     * broken inside the event that queued it.
     */
    private static final ArrayDeque<BreakJob> PENDING = new ArrayDeque<>();
    /**
     * Walked backwards in onServerTick so that remove(i) never shifts an entry that has not yet
     * been visited.
     */
    private static final ArrayList<BreakJob> ACTIVE = new ArrayList<>();
    // Players whose breaks are currently issued by this handler, so they don't trigger a new sheet
    private static final HashSet<UUID> CHAIN_BREAKING = new HashSet<>();

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (event.getFace() == null) return;
        ItemStack held = sp.m_21205_();
        if (!(held.m_41720_() instanceof PlangentShovelItem)) return;
        // Overwrites any earlier record; the timestamp comes from m_46467_, the same clock
        // resolveHitFace compares against.
        LAST_FACE.put(sp.m_20148_(), new FaceMemory(event.getPos().m_7949_(), event.getFace(), sp.m_284548_().m_46467_()));
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        // Breaks issued by onServerTick raise this same event; without this check, each of them
        // would queue another sheet and the chain would keep spreading.
        if (CHAIN_BREAKING.contains(sp.m_20148_())) return;
        if (!sp.m_6144_()) return;

        // Only GameType.SURVIVAL starts a sheet; a null f_8941_ also returns early.
        if (sp.f_8941_ == null || sp.f_8941_.m_9290_() != GameType.SURVIVAL) return;

        ItemStack held = sp.m_21205_();
        if (!(held.m_41720_() instanceof PlangentShovelItem)) return;

        BlockPos origin = event.getPos();
        BlockState originState = sl.m_8055_(origin);
        // The origin must carry BlockTags.f_144283_, and each target is checked against the same
        // tag again when its turn comes.
        if (!originState.m_204336_(BlockTags.f_144283_)) return;

        Direction face = resolveHitFace(sp, origin);
        // With neither a fresh stored face nor a matching ray hit, the sheet falls back to the x/z
        // plane.
        if (face == null) face = Direction.UP;

        List<BlockPos> toBreak = collectSheet5Ordered(origin, face);
        // The event itself breaks the origin, so dropping it leaves at most 24 targets.
        toBreak.remove(origin);
        if (toBreak.isEmpty()) return;

        // The job stores the player's UUID rather than the player, so each tick looks the player
        // up again.
        PENDING.add(new BreakJob(sl, sp.m_20148_(), toBreak));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        while (!PENDING.isEmpty()) {
            ACTIVE.add(PENDING.poll());
        }

        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            BreakJob job = ACTIVE.get(i);
            // Looks the player up by UUID on every tick; a null result means the player is no
            // longer listed.
            ServerPlayer sp = job.level.m_7654_().m_6846_().m_11259_(job.playerId);

            // Jobs are dropped, not paused, if the player is missing, if m_213877_ is true, or if
            // the player is now in a different level from the job's.
            if (sp == null || sp.m_213877_() || sp.m_284548_() != job.level) {
                ACTIVE.remove(i); continue;
            }
            // Switching away from the shovel cancels the rest of the sheet for good.
            if (!(sp.m_21205_().m_41720_() instanceof PlangentShovelItem)) {
                ACTIVE.remove(i); continue;
            }

            int processed = 0;
            while (processed < BLOCKS_PER_TICK && job.index < job.targets.size()) {
                // The index advances before any check, so a skipped position still uses one of the
                // six slots.
                BlockPos bp = job.targets.get(job.index++);
                processed++;

                if (!job.level.m_46805_(bp) || job.level.m_46859_(bp)) continue;
                BlockState st = job.level.m_8055_(bp);

                if (!st.m_204336_(BlockTags.f_144283_)) continue;
                // A negative m_60800_ result means the position is skipped.
                if (st.m_60800_(job.level, bp) < 0) continue;

                // When m_60834_ holds for the state, the held item's m_41735_ must also accept it.
                if (st.m_60834_() && !sp.m_21205_().m_41735_(st)) continue;

                CHAIN_BREAKING.add(sp.m_20148_());
                // The finally clears the player even if the break throws; otherwise that player's
                // later breaks would never start a sheet again.
                try { sp.f_8941_.m_9280_(bp); }
                finally { CHAIN_BREAKING.remove(sp.m_20148_()); }
            }

            // An unfinished job stays in ACTIVE and resumes next tick from its saved index.
            if (job.index >= job.targets.size()) ACTIVE.remove(i);
        }
    }

    /**
     * Returns the face hit on brokenPos, or null. A stored face wins if it is for the same
     * position and at most 40 ticks old. For example, a click at time 1000 is used by a break at
     * 1040; at 1041 the entry is deleted and the ray trace decides.
     */
    private static Direction resolveHitFace(ServerPlayer sp, BlockPos brokenPos) {
        FaceMemory mem = LAST_FACE.get(sp.m_20148_());
        long now = sp.m_284548_().m_46467_();
        if (mem != null) {
            if (now - mem.gameTime <= FACE_MEMORY_TICKS && mem.pos.equals(brokenPos)) return mem.face;
            // Only a stale entry is deleted; a fresh entry for a different position is kept.
            if (now - mem.gameTime > FACE_MEMORY_TICKS) LAST_FACE.remove(sp.m_20148_());
        }

        // Fall back to ray-tracing the block the player is looking at
        HitResult hr = sp.m_19907_(6.0D, 0.0F, false);
        // The 6.0-block ray counts only if it hits brokenPos itself, so looking at any other block
        // yields null.
        if (hr instanceof BlockHitResult bhr) {
            if (bhr.m_6662_() == HitResult.Type.BLOCK && bhr.m_82425_().equals(brokenPos)) {
                return bhr.m_82434_();
            }
        }
        return null;
    }

    // 5x5 sheet in the plane of the hit face, nearest positions first
    private static List<BlockPos> collectSheet5Ordered(BlockPos origin, Direction face) {
        // The two in-plane axes each run over offsets -2..2, giving 25 positions including the
        // origin; the offset along the face normal stays 0.
        List<BlockPos> out = new ArrayList<>(25);

        switch (face) {
            case UP, DOWN -> {
                for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) out.add(origin.m_7918_(dx, 0, dz));
            }
            case NORTH, SOUTH -> {
                for (int dx = -2; dx <= 2; dx++) for (int dy = -2; dy <= 2; dy++) out.add(origin.m_7918_(dx, dy, 0));
            }
            case EAST, WEST -> {
                for (int dz = -2; dz <= 2; dz++) for (int dy = -2; dy <= 2; dy++) out.add(origin.m_7918_(0, dy, dz));
            }
        }

        // Ties in Manhattan distance are broken by Chebyshev distance. For example, in-plane
        // offsets (2,0) and (1,1) both score 2, but their Chebyshev values are 2 and 1, so (1,1)
        // comes first. List.sort is stable, so any remaining ties keep their loop order.
        out.sort(Comparator.<BlockPos>comparingInt(p -> planeManhattan(origin, p, face))
                .thenComparingInt(p -> planeChebyshev(origin, p, face)));

        return out;
    }

    /**
     * Sums the two in-plane offsets and ignores the axis along the face normal.
     */
    private static int planeManhattan(BlockPos origin, BlockPos pos, Direction face) {
        return switch (face) {
            case UP, DOWN -> Math.abs(pos.m_123341_() - origin.m_123341_()) + Math.abs(pos.m_123343_() - origin.m_123343_());
            case NORTH, SOUTH -> Math.abs(pos.m_123341_() - origin.m_123341_()) + Math.abs(pos.m_123342_() - origin.m_123342_());
            case EAST, WEST -> Math.abs(pos.m_123343_() - origin.m_123343_()) + Math.abs(pos.m_123342_() - origin.m_123342_());
        };
    }

    /**
     * Takes the larger of the two in-plane offsets; it is used only as the sort tie-breaker.
     */
    private static int planeChebyshev(BlockPos origin, BlockPos pos, Direction face) {
        return switch (face) {
            case UP, DOWN -> Math.max(Math.abs(pos.m_123341_() - origin.m_123341_()), Math.abs(pos.m_123343_() - origin.m_123343_()));
            case NORTH, SOUTH -> Math.max(Math.abs(pos.m_123341_() - origin.m_123341_()), Math.abs(pos.m_123342_() - origin.m_123342_()));
            case EAST, WEST -> Math.max(Math.abs(pos.m_123343_() - origin.m_123343_()), Math.abs(pos.m_123342_() - origin.m_123342_()));
        };
    }

    private static class FaceMemory {
        final BlockPos pos;
        final Direction face;
        final long gameTime;
        FaceMemory(BlockPos pos, Direction face, long gameTime) { this.pos = pos; this.face = face; this.gameTime = gameTime; }
    }

    /**
     * One queued sheet; index is the next target to visit and only ever increases.
     */
    private static class BreakJob {
        final ServerLevel level;
        final UUID playerId;
        final List<BlockPos> targets;
        int index = 0;
        BreakJob(ServerLevel level, UUID playerId, List<BlockPos> targets) { this.level = level; this.playerId = playerId; this.targets = targets; }
    }
}
