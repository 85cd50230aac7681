package net.mcreator.thedulling.event;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.item.BreacherPickaxeItem;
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

/**
 * Server-side sneak-mining with the Breacher Pickaxe queues a tunnel job that breaks up to five
 * more blocks straight behind the broken one, one block per tick.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BreacherPickaxeTunnelEvents {

    // Extra mined blocks total (including the normally-broken one) = 6 => 5 extra
    private static final int EXTRA_BREAKS = 5;

    // Speed: 1 => 1 block/tick => 5 ticks total
    private static final int BREAK_INTERVAL_TICKS = 1;

    // How long we remember the last clicked face
    private static final long FACE_MEMORY_TICKS = 40L; // 2 seconds

    // Remember last clicked face per player
    private static final Map<UUID, FaceMemory> LAST_FACE = new HashMap<>();

    // Queue-based progressive breaking
    private static final ArrayDeque<TunnelJob> PENDING = new ArrayDeque<>();
    /**
     * Jobs go into PENDING during the break event and move into ACTIVE only at the end of a server
     * tick, so ACTIVE is never changed from inside the break handler.
     */
    private static final ArrayList<TunnelJob> ACTIVE = new ArrayList<>();

    // Guard against recursive BreakEvent firing from our own breaks
    private static final HashSet<UUID> CHAIN_BREAKING = new HashSet<>();

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Face memory is kept only on the logical server.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        // getFace() may be null
        if (event.getFace() == null) return;

        // The clicked face is stored with the game time of the click, so resolveHitFace can reject
        // it after FACE_MEMORY_TICKS or when a different block is broken.
        LAST_FACE.put(sp.m_20148_(), new FaceMemory(event.getPos().m_7949_(), event.getFace(), sp.m_284548_().m_46467_()));
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Non-server players can't use the interaction manager below, so only ServerPlayer breaks
        // start a tunnel.
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;

        // Prevent recursion when our tunnel breaks trigger another BreakEvent
        if (CHAIN_BREAKING.contains(sp.m_20148_())) return;

        // Must be sneaking
        if (!sp.m_6144_()) return;

        // Must be in Survival
        if (sp.f_8941_ == null) return;
        // Creative, adventure and spectator breaks never start a tunnel.
        if (sp.f_8941_.m_9290_() != GameType.SURVIVAL) return;

        // Must be holding the Breacher Pickaxe
        ItemStack held = sp.m_21205_();
        if (!(held.m_41720_() instanceof BreacherPickaxeItem)) return;

        // Resolve the face we clicked
        Direction hitFace = resolveHitFace(sp, event.getPos());
        // With no fresh face memory and no matching ray trace, no tunnel direction is known and
        // nothing is queued.
        if (hitFace == null) return;

        // Tunnel direction is opposite to the face you clicked
        Direction tunnelDir = hitFace.m_122424_();

        // Start tunneling from the NEXT block after the one mined normally
        BlockPos start = event.getPos().m_121945_(tunnelDir);

        // Step 0 is the block right after the broken one, so with EXTRA_BREAKS = 5 the targets are
        // start through start + 4 along tunnelDir.
        PENDING.add(new TunnelJob(sp.m_284548_(), sp.m_20148_(), start.m_7949_(), tunnelDir, EXTRA_BREAKS));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // END is checked so each job advances once per server tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;

        // Pull new jobs into active set
        while (!PENDING.isEmpty()) {
            ACTIVE.add(PENDING.poll());
        }

        // Process active tunnels
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            TunnelJob job = ACTIVE.get(i);

            ServerPlayer sp = job.level.m_7654_().m_6846_().m_11259_(job.playerId);
            // Jobs are dropped when the player logs out, is removed or changes dimension, because
            // later breaks use that player's game mode and held tool.
            if (sp == null || sp.m_213877_() || sp.m_284548_() != job.level) {
                ACTIVE.remove(i);
                continue;
            }

            // ticksUntilNext starts at 1, so the first block breaks on the first tick after
            // queuing and then once every BREAK_INTERVAL_TICKS.
            job.ticksUntilNext--;
            if (job.ticksUntilNext > 0) continue;
            job.ticksUntilNext = BREAK_INTERVAL_TICKS;

            if (job.step >= job.maxSteps) {
                ACTIVE.remove(i);
                continue;
            }

            // If pickaxe swapped mid-tunnel, stop
            if (!(sp.m_21205_().m_41720_() instanceof BreacherPickaxeItem)) {
                ACTIVE.remove(i);
                continue;
            }

            // The target is computed before step is incremented: step 0 is start, step 4 is start
            // + 4 blocks.
            BlockPos target = job.start.m_5484_(job.dir, job.step);
            job.step++;

            // Skip unloaded or empty positions
            if (!job.level.m_46805_(target) || job.level.m_46859_(target)) {
                if (job.step >= job.maxSteps) {
                    ACTIVE.remove(i);
                }
                continue;
            }

            // The first unbreakable block, or one needing a better tool, ends the whole tunnel and
            // leaves the blocks beyond it standing.
            if (!canBreacherTunnelBreak(job.level, sp, target)) {
                ACTIVE.remove(i); // unbreakable or wrong tool stops it
                continue;
            }

            // Break via the server interaction manager (handles block entities, ticking, etc.)
            CHAIN_BREAKING.add(sp.m_20148_());
            boolean ok;
            try {
                // The mined block fires its own BreakEvent; CHAIN_BREAKING makes onBlockBreak
                // ignore it so the tunnel doesn't queue more tunnels. The finally clears the guard
                // even if the break throws.
                ok = sp.f_8941_.m_9280_(target);
            } finally {
                CHAIN_BREAKING.remove(sp.m_20148_());
            }

            // If it failed and the block is still there, stop the tunnel
            if (!ok && !job.level.m_46859_(target)) {
                ACTIVE.remove(i);
            }
        }
    }

    /**
     * Returns true only for a loaded, non-empty, breakable block that the held stack can harvest
     * while the player is in survival.
     */
    private static boolean canBreacherTunnelBreak(ServerLevel level, ServerPlayer sp, BlockPos pos) {
        // Only in Survival, and only loaded, non-empty positions
        if (sp.f_8941_ == null || sp.f_8941_.m_9290_() != GameType.SURVIVAL) return false;
        if (!level.m_46805_(pos) || level.m_46859_(pos)) return false;

        BlockState state = level.m_8055_(pos);
        float hardness = state.m_60800_(level, pos);
        // Negative hardness marks a block that can't be broken.
        if (hardness < 0.0F) return false; // unbreakable

        // Enforce the correct-tool requirement for blocks that need it
        ItemStack held = sp.m_21205_();
        // The check only applies to blocks that require the correct tool for drops, so soft blocks
        // still break with any tool.
        if (state.m_60834_() && !held.m_41735_(state)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the clicked face of brokenPos, or null when neither the face memory nor the ray
     * trace matches that block.
     */
    private static Direction resolveHitFace(ServerPlayer sp, BlockPos brokenPos) {
        // Prefer the last left-click face
        FaceMemory mem = LAST_FACE.get(sp.m_20148_());
        long now = sp.m_284548_().m_46467_();

        if (mem != null) {
            // Both the time window (40 ticks) and the same block position must match. A stale
            // click or a click on another block isn't used.
            if ((now - mem.gameTime) <= FACE_MEMORY_TICKS && mem.pos.equals(brokenPos)) {
                return mem.face;
            }
            // Forget it once it is stale
            if ((now - mem.gameTime) > FACE_MEMORY_TICKS) {
                // A fresh memory for a different block is kept; only expired entries are removed.
                LAST_FACE.remove(sp.m_20148_());
            }
        }

        // Fallback: try a server-side trace
        HitResult hit = sp.m_19907_(6.0D, 0.0F, false);
        if (hit instanceof BlockHitResult bhr && bhr.m_82425_().equals(brokenPos)) {
            return bhr.m_82434_();
        }

        return null;
    }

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

    private static class TunnelJob {
        final ServerLevel level;
        final UUID playerId;
        final BlockPos start;
        final Direction dir;
        final int maxSteps;

        int step = 0;
        /**
         * Counts down once per tick; reaching 0 allows the next break.
         */
        int ticksUntilNext = 1;

        TunnelJob(ServerLevel level, UUID playerId, BlockPos start, Direction dir, int maxSteps) {
            this.level = level;
            this.playerId = playerId;
            this.start = start;
            this.dir = dir;
            this.maxSteps = maxSteps;
        }
    }
}
