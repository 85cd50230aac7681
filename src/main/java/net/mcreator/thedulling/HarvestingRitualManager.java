package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
/**
 * HarvestingRitualManager
 *
 * Server-side tick-driven manager responsible for executing the "Harvest Ritual".
 * The ritual scans a horizontal radius around a central block, within a limited
 * vertical column range, and performs two actions for per-column blocks:
 *
 * - Crops (implements {@link CropBlock}):
 *   - If fully grown (age cap reached), harvest the crop and:
 *       1) Replant it if a matching seed-like drop can be used,
 *       2) Replace the crop block with air otherwise.
 *       3) Spawn all remaining drops at the triggering player's position.
 *   - If not fully grown, attempt at most one bonemeal-like growth step using
 *     {@link BonemealableBlock}.
 *
 * - Nether Wart (implements {@link NetherWartBlock}):
 *   - If fully grown, harvest and replant it if a matching drop exists, otherwise replace it with air.
 *   - No bone meal growth logic is handled here.
 *
 * Performance/behavior constraints:
 * - Work is time-sliced per dimension to avoid lag spikes.
 * - Only a fixed number of columns are processed per tick ({@link #COLUMNS_PER_TICK}).
 * - The horizontal scan area is limited to a circular domain in XZ with a fixed radius.
 * - Drops are spawned as item entities at the initiating player (or at the harvested block if the player is absent).
 *
 * Implementation notes:
 * - The ritual uses a precomputed list of column offsets ({@link #ORDERED_OFFSETS})
 *   sorted by squared distance, so processing prioritizes blocks closer to the center.
 * - Block scanning is performed from a limited Y window around the center Y level.
 * - Vanilla drops are generated via {@link Block#m_49869_}.
 *
 * Thread-safety:
 * - This manager is expected to run only on the server thread via Forge ticks.
 * - Active jobs are stored per {@link ResourceKey} for {@link Level} (dimension).
 */
public class HarvestingRitualManager {

    /**
     * Scan radius (in blocks) in the X/Z plane around the center position.
     * Columns outside this circular radius are not processed.
     */
    private static final int RADIUS = 64;

    /**
     * Vertical scan range (in blocks) above and below the center Y level.
     * Only blocks within [centerY - VERTICAL_RANGE, centerY + VERTICAL_RANGE] are checked.
     */
    private static final int VERTICAL_RANGE = 12;

    /**
     * Maximum number of XZ columns processed per server tick for a single job.
     * This is used to distribute the workload across multiple ticks.
     */
    private static final int COLUMNS_PER_TICK = 12;

    /**
     * Dimension-scoped list of active ritual jobs.
     * Each entry corresponds to an independent ritual run started by the player.
     */
    private static final Map<ResourceKey<Level>, List<Job>> ACTIVE = new HashMap<>();

    /**
     * Precomputed, sorted set of XZ offsets relative to the center position.
     * Filtering is performed once at class initialization to avoid per-tick allocations.
     */
    private static final List<ColumnOffset> ORDERED_OFFSETS = buildOffsets();

    /**
     * Starts a new harvest ritual job at the given center position in the provided level.
     * The ritual is executed incrementally via {@link #onLevelTick(TickEvent.LevelTickEvent)}.
     *
     * @param level  The server level where the ritual is executed.
     * @param center The central block position of the scan area (typically the ritual block position).
     * @param player The player whom the job stores as a source of drop delivery/positioning.
     */
    public static void start(ServerLevel level, BlockPos center, Player player) {
        // Jobs are keyed by dimension, so only ticks of that same level advance them. Several jobs
        // can run at once, even at the same center, and each one scans every offset independently.
        ACTIVE.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>())
                .add(new Job(center.m_7949_(), player.m_20148_()));
    }

    /**
     * Per-tick server logic.
     * Advances all active jobs in the dimension, allowing each job to process up to
     * {@link #COLUMNS_PER_TICK} columns.
     *
     * Jobs are removed from the active list when they complete.
     *
     * @param e Forge level tick event. Only processes {@link TickEvent.Phase#END} on {@link ServerLevel} instances.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.level instanceof ServerLevel level)) return;

        List<Job> jobs = ACTIVE.get(level.m_46472_());
        if (jobs == null || jobs.isEmpty()) return;

        // Iterate backwards so that removing a finished job by index does not shift the jobs that
        // have not been visited yet.
        for (int i = jobs.size() - 1; i >= 0; i--) {
            Job job = jobs.get(i);
            boolean finished = job.tick(level);

            if (finished) {
                jobs.remove(i);
            }
        }

        // Drop the empty list so that later ticks return early at the null check instead of
        // iterating nothing.
        if (jobs.isEmpty()) {
            ACTIVE.remove(level.m_46472_());
        }
    }

    /**
     * Represents a single active ritual execution.
     * A job maintains the center position, the initiating player UUID, and an index
     * that advances through {@link #ORDERED_OFFSETS}.
     */
    private static final class Job {
        /**
         * Center position of the ritual scan area, converted to immutable coordinates for safety.
         */
        private final BlockPos center;

        /**
         * UUID of the initiating player used to resolve the player for drop delivery/positioning.
         */
        private final UUID playerId;

        /**
         * Current progress index within {@link #ORDERED_OFFSETS}.
         */
        private int index = 0;

        private Job(BlockPos center, UUID playerId) {
            this.center = center;
            this.playerId = playerId;
        }

        /**
         * Executes one tick of work for this ritual job.
         *
         * Processing flow:
         * - Resolves the {@link ServerPlayer} from the stored UUID.
         * - Iterates up to {@link #COLUMNS_PER_TICK} column offsets in sorted order.
         * - For each column, scans Y-range and applies harvest/bonemeal logic.
         * - Once all columns are processed, plays a completion sound and finishes the job.
         *
         * @param level The server level where the job is executed.
         * @return True if the job has processed all offsets and should be removed; false otherwise.
         */
        private boolean tick(ServerLevel level) {
            // The player is looked up again every tick by UUID, so a logout leaves it null.
            // Harvesting still runs, and drops and the end sound then fall back to block or center
            // positions.
            var server = level.m_7654_();
            ServerPlayer player = server.m_6846_().m_11259_(playerId);

            int processed = 0;

            // With 12 columns per tick, a full job takes about ORDERED_OFFSETS.size() / 12 ticks.
            // At radius 64 there are roughly 12,900 columns, so a run lasts about 1,080 ticks,
            // around 54 seconds at 20 ticks per second.
            while (index < ORDERED_OFFSETS.size() && processed < COLUMNS_PER_TICK) {
                ColumnOffset off = ORDERED_OFFSETS.get(index++);
                processColumn(level, center, off, player);
                processed++;
            }

            // The check runs after the loop, so a job that consumes its last columns this tick
            // finishes in the same tick. Pitch falls in [0.7, 0.8).
            if (index >= ORDERED_OFFSETS.size()) {
                float randomPitch = 0.7f + level.f_46441_.m_188501_() * 0.1f;

                // If player exists, play at player, else at center
                double sx = player != null ? player.m_20185_() : center.m_123341_() + 0.5;
                double sy = player != null ? player.m_20186_() : center.m_123342_() + 0.5;
                double sz = player != null ? player.m_20189_() : center.m_123343_() + 0.5;

                level.m_6263_(null, sx, sy, sz, SoundEvents.f_11699_, SoundSource.PLAYERS, 1.0f, randomPitch);
                return true;
            }

            return false;
        }
    }

    /**
     * Processes a single XZ column at the offset (x,z) relative to the ritual center.
     * The method iterates over a limited Y window and applies block-specific handling:
     *
     * - Mature {@link CropBlock} -> harvested via {@link #harvestAndHandleDrops}
     * - Immature {@link CropBlock} -> attempts a single bonemeal-like growth step via {@link #trySingleBonemeal}
     * - Fully grown {@link NetherWartBlock} -> harvested via {@link #harvestAndHandleDrops}
     *
     * @param level  Target server level.
     * @param center Center position of the ritual.
     * @param off    Offset describing the column to process.
     * @param player Player used to receive drops and to position the drop spawn fallback.
     */
    private static void processColumn(ServerLevel level, BlockPos center, ColumnOffset off, ServerPlayer player) {
        // The scan window is a maximum of 25 blocks tall (2 * 12 + 1), clamped to the level's
        // build limits. The upper bound is exclusive, hence the minus one.
        int x = center.m_123341_() + off.dx;
        int z = center.m_123343_() + off.dz;

        int yMin = Math.max(level.m_141937_(), center.m_123342_() - VERTICAL_RANGE);
        int yMax = Math.min(level.m_151558_() - 1, center.m_123342_() + VERTICAL_RANGE);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // A single mutable position is reused for every Y. Any call that might keep the position
        // is given pos.m_7949_() instead.
        for (int y = yMin; y <= yMax; y++) {
            pos.m_122178_(x, y, z);
            BlockState st = level.m_8055_(pos);

            Block b = st.m_60734_();

            if (b instanceof CropBlock crop) {
                if (crop.m_52307_(st)) {
                    harvestAndHandleDrops(level, pos.m_7949_(), st, player);
                }
                else {
                    trySingleBonemeal(level, pos, st);
                }
                // Crops are handled completely here, so a CropBlock subclass never reaches the
                // nether wart branch.
                continue;
            }

            if (b instanceof NetherWartBlock) {
                int age = st.m_61143_(NetherWartBlock.f_54967_);
                // Age 3 is the cap of the nether wart age property. Immature wart is left alone
                // and is never grown.
                if (age >= 3) {
                    harvestAndHandleDrops(level, pos.m_7949_(), st, player);
                }
            }
        }
    }

    /**
     * Performs a single bonemeal-like growth step on the given position if the block supports it.
     * This is intended for immature crops only (age not at cap).
     *
     * Execution rules:
     * - Block must implement {@link BonemealableBlock}.
     * - It must be eligible ({@link BonemealableBlock#m_7370_}), rollable, and growable.
     * - If all conditions pass, applies one call to {@link BonemealableBlock#m_214148_}.
     * - Also triggers the vanilla particle effect event id 1505 similar to true bonemeal use.
     *
     * @param level Target server level.
     * @param pos   Position of the crop.
     * @param st    Current block state.
     */
    private static void trySingleBonemeal(ServerLevel level, BlockPos pos, BlockState st) {
        if (!(st.m_60734_() instanceof BonemealableBlock bonemealable)) return;

        // The flag passed is false, meaning this call is a server-side growth attempt rather than
        // a client prediction.
        if (!bonemealable.m_7370_(level, pos, st, false)) return;

        if (!bonemealable.m_214167_(level, level.f_46441_, pos, st)) return;

        bonemealable.m_214148_(level, level.f_46441_, pos, st);

        // Particles are emitted only after a growth call actually ran. Failed checks return
        // earlier without any effect.
        level.m_46796_(1505, pos, 0);
    }

    /**
     * Harvests a mature crop or mature nether wart, then replants it or clears the block.
     * Then, all generated drops are spawned at the player.
     *
     * Replanting:
     * - After drops are generated, one matching "seed-like" item is searched:
     *   - Looks for a {@link BlockItem} whose {@link BlockItem#m_40614_()} equals the harvested block type.
     * - If found, it is consumed from the drops list and the block is replanted
     *   (crops at age 0, nether wart in its default state).
     * - Otherwise, the block is replaced by air.
     *
     * Drop behavior:
     * - Normal block drops are spawned via {@link #spawnDropAtPlayer} at the player (or at the harvested block as fallback).
     * - Destruction effect event id 2001 is emitted with the old state id.
     *
     * @param level  Target server level.
     * @param pos    Block position being harvested.
     * @param st     Original block state before harvest.
     * @param player Player used to receive drops and to compute spawn location.
     */
    private static void harvestAndHandleDrops(ServerLevel level, BlockPos pos, BlockState st, ServerPlayer player) {
        // Drops are computed from the state before the block is replaced, using the block entity
        // at this position, which may be null.
        List<ItemStack> drops = Block.m_49869_(st, level, pos, level.m_7702_(pos));

        Block base = st.m_60734_();
        ItemStack reuseSeed = findReplantableDrop(drops, base);
        // Replanting happens only if one seed was really taken from the drops. The "seed" is a
        // BlockItem that places this same block, so the replant always costs one drop.
        boolean replant = consumeOneMatchingDrop(drops, reuseSeed);

        // The break effect is sent before setBlock, with the id of the original state, so the
        // particles show the harvested crop.
        level.m_46796_(2001, pos, Block.m_49956_(st)); // BLOCK_DESTROY_EFFECT
        if (!replant) {
            // Flag 3 updates neighbours and notifies clients.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        else if (base instanceof CropBlock crop) {
            // Replanting as the crop's own block at age 0 keeps modded subclasses intact, instead
            // of falling back to vanilla wheat.
            BlockState reset = crop.m_52289_(0);
            level.m_7731_(pos, reset, 3);
        }
        else if (base instanceof NetherWartBlock) {
            // Nether wart is replanted as the vanilla nether wart default state, which is age 0.
            level.m_7731_(pos, Blocks.f_50200_.m_49966_(), 3);
        }
        else {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }

        for (ItemStack s : drops) {
            // This skips the stack that consumeOneMatchingDrop may have reduced to zero.
            if (s.m_41619_()) continue;
            spawnDropAtPlayer(level, s, player, pos);
        }
    }

    /**
     * Searches the drop list for a seed-like item that can replant the given crop block.
     *
     * Matching logic:
     * - The drop stack must be non-empty.
     * - The stack must contain a {@link BlockItem}.
     * - {@link BlockItem#m_40614_()} must match the provided {@code cropBlock}.
     *
     * If multiple seed-like stacks exist, the first match is returned as a copy.
     *
     * @param drops     Generated drops from the harvested block.
     * @param cropBlock Block type being replanted.
     * @return A copy of the first matching seed-like stack, or {@link ItemStack#f_41583_} if none found.
     */
    private static ItemStack findReplantableDrop(List<ItemStack> drops, Block cropBlock) {
        for (ItemStack s : drops) {
            if (s.m_41619_()) continue;

            if (s.m_41720_() instanceof BlockItem bi && bi.m_40614_() == cropBlock) {
                // The match is returned as a copy so that the template cannot alias the drop stack
                // it is later compared against.
                return s.m_41777_();
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Consumes exactly one item from the drop list that matches the provided template stack.
     *
     * Notes:
     * - This is used to "pay" for replanting a crop using one of the harvested seed drops.
     * - The method treats {@link ItemStack#m_150942_(ItemStack, ItemStack)} as a same-item comparison.
     * - Consumption decrements stack size by 1; the stack remains in the list (possibly with size 0).
     *
     * @param drops    Mutable drop list to consume from.
     * @param template Template stack representing an item that must match.
     * @return True if a matching non-empty stack was found and decremented; false otherwise.
     */
    private static boolean consumeOneMatchingDrop(List<ItemStack> drops, ItemStack template) {
        // An empty template (no seed found) means there is no replant.
        if (template.m_41619_()) return false;

        for (ItemStack s : drops) {
            if (s.m_41619_()) continue;
            if (ItemStack.m_150942_(s, template)) {
                if (s.m_41613_() > 0) {
                    s.m_41774_(1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Spawns a dropped item stack directly at the player's position.
     * If the player is not available, the spawn location falls back to the given block position.
     *
     * The spawned {@link ItemEntity} has zero initial velocity and its pickup delay
     * removed via {@link ItemEntity#m_32061_()} so it can be collected right away.
     *
     * @param level     Target server level.
     * @param stack     Item stack to spawn.
     * @param player    Player used as the primary spawn anchor.
     * @param fallback  Fallback block position when the player is unavailable.
     */
    private static void spawnDropAtPlayer(ServerLevel level, ItemStack stack, ServerPlayer player, BlockPos fallback) {
        double sx;
        double sy;
        double sz;

        if (player != null) {
            sx = player.m_20185_();
            sy = player.m_20186_() + 0.25;
            sz = player.m_20189_();
        }
        else {
            sx = fallback.m_123341_() + 0.5;
            sy = fallback.m_123342_() + 0.5;
            sz = fallback.m_123343_() + 0.5;
        }

        // A copy is spawned so that the entity never shares a stack with the drops list.
        ItemEntity e = new ItemEntity(level, sx, sy, sz, stack.m_41777_());
        e.m_20334_(0, 0, 0);
        e.m_32061_();
        level.m_7967_(e);
    }

    /**
     * Immutable XZ offset descriptor used by the ritual, storing cached distance for sorting.
     */
    private static final class ColumnOffset {
        private final int dx;
        private final int dz;
        private final int dist2;

        private ColumnOffset(int dx, int dz, int dist2) {
            this.dx = dx;
            this.dz = dz;
            this.dist2 = dist2;
        }
    }

    /**
     * Builds the list of XZ offsets within the circular radius and sorts them by distance
     * from the center (ascending squared distance). This improves early coverage of nearby blocks.
     *
     * The resulting list excludes any offsets whose squared distance exceeds the squared radius.
     *
     * @return Sorted list of column offsets used by ritual jobs.
     */
    private static List<ColumnOffset> buildOffsets() {
        List<ColumnOffset> out = new ArrayList<>();
        // The comparison uses the squared radius, which is inclusive. At radius 64, the offset
        // (64,0) is kept and (64,1) is dropped.
        int r2 = RADIUS * RADIUS;

        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 > r2) continue;
                out.add(new ColumnOffset(dx, dz, d2));
            }
        }

        // The sort is stable on dist2 alone, so ties keep the dx-then-dz loop order, which makes
        // processing order deterministic.
        out.sort(Comparator.comparingInt(a -> a.dist2));
        return out;
    }
}
