/*
 * Regrows dullstone broken in the heart_of_the_dulling dimension after a random delay. The break
 * handler records the packed position in a per-level saved timing wheel. At the end of each tick
 * in that dimension, the wheel drains up to 32 entries from the bucket under its cursor and puts
 * dullstone back wherever the spot is air or replaceable. Positions in unloaded chunks are retried
 * 200 ticks later, and the wheel is saved with the level, so pending regrowth survives a restart.
 */
package net.mcreator.thedulling.system;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DullstoneRegrowth {
    private static final ResourceKey<Level> DIM_HEART = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("thedulling", "heart_of_the_dulling"));

    /**
     * This is 2400 ticks, so delays span 2400 to 3200, well below the 8192 slots, and a new entry
     * never wraps past the cursor.
     */
    private static final int DELAY_MIN_T = 20 * 60 * 2;
    private static final int DELAY_MAX_T = 3200;

    private static final int REQUEUE_T = 200;
    private static final int MAX_PER_TICK = 32;
    /**
     * 8192 is a power of two, so & WHEEL_MASK is the same as modulo WHEEL_SIZE.
     */
    private static final int WHEEL_SIZE = 4096 * 2;
    private static final int WHEEL_MASK = WHEEL_SIZE - 1;

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_() != DIM_HEART) return;

        var broken = e.getState();
        if (!broken.m_60713_((Block) ThedullingModBlocks.DULLSTONE.get())) return;

        var data = DullstoneRegrowthData.get(level);
        // nextInt(801) gives 0 to 800, so a delay of 2400 to 3200 ticks.
        int delay = DELAY_MIN_T + level.f_46441_.m_188503_(DELAY_MAX_T - DELAY_MIN_T + 1);
        data.schedule(level, e.getPos(), delay);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.level instanceof ServerLevel level)) return;
        if (level.m_46472_() != DIM_HEART) return;

        var data = DullstoneRegrowthData.get(level);
        data.tick(level);
    }

    // Timing wheel of packed block positions, bucketed by due tick modulo the wheel size.
    static final class DullstoneRegrowthData extends SavedData {
        /**
         * wheel index i holds the positions handled when the cursor reaches i. scheduled mirrors
         * every queued position, so schedule never queues a position twice.
         */
        private final List<ArrayDeque<Long>> wheel;
        private final Set<Long> scheduled;
        private int cursor = 0;

        DullstoneRegrowthData() {
            wheel = new ArrayList<>(WHEEL_SIZE);
            for (int i = 0; i < WHEEL_SIZE; i++) wheel.add(new ArrayDeque<>());
            scheduled = new HashSet<>();
        }

        DullstoneRegrowthData(CompoundTag tag) {
            this();
            // Clamped so a bad saved cursor cannot index outside the wheel. List type 9 selects
            // nested lists; buckets beyond WHEEL_SIZE are ignored and non-long entries are
            // skipped.
            cursor = Mth.m_14045_(tag.m_128451_("cursor"), 0, WHEEL_MASK);
            ListTag wheels = tag.m_128437_("wheel", 9);
            int limit = Math.min(wheels.size(), WHEEL_SIZE);
            for (int i = 0; i < limit; i++) {
                ListTag bucket = wheels.m_128744_(i);
                ArrayDeque<Long> q = wheel.get(i);
                for (Tag t : bucket) if (t instanceof LongTag lt) {
                    long pos = lt.m_7046_();
                    q.add(pos);
                    scheduled.add(pos);
                }
            }
        }

        static DullstoneRegrowthData get(ServerLevel level) {
            // Loads the data from the level's data storage under this name, or creates it there.
            return level.m_8895_().m_164861_(DullstoneRegrowthData::new,DullstoneRegrowthData::new, "thedulling_dullstone_regrowth");
        }

        void schedule(ServerLevel level, BlockPos pos, int delayTicks) {
            long lp = pos.m_121878_();
            // A position already waiting keeps its first delay if it is broken again before it
            // regrows.
            if (!scheduled.add(lp)) return;
            // Example: cursor 8000 and delay 2400 give due 10400, which is slot 10400 & 8191 =
            // 2208. A delay below 1 is raised to 1, so the entry lands after the current slot.
            long due = cursor + (long) Math.max(1, delayTicks);
            // The slot is counted from the cursor, which advances one slot per processed tick.
            int slot = (int) (due & WHEEL_MASK);
            wheel.get(slot).add(lp);
            this.m_77762_();
        }
        /**
         * Called only after tick removed lp from scheduled, so the position is added back without
         * a duplicate check.
         */
        void requeue(ServerLevel level, long lp, int delayTicks) {
            long due = cursor + (long) Math.max(1, delayTicks);
            int slot = (int) (due & WHEEL_MASK);
            wheel.get(slot).add(lp);
            scheduled.add(lp);
            this.m_77762_();
        }


        /**
         * Handles at most 32 positions from the cursor's bucket per call. The cursor moves on only
         * once that bucket is empty, so a bucket with more than 32 entries holds the cursor for
         * extra ticks, and every later slot comes due that much later.
         */
        void tick(ServerLevel level) {
            ArrayDeque<Long> q = wheel.get(cursor);
            if (q.isEmpty()) {
                advance();
                return;
            }

            int processed = 0;
            while (processed < MAX_PER_TICK && !q.isEmpty()) {
                long lp = q.pollFirst();
                // Removed first, so a later break at the same spot can schedule it again even when
                // this entry is skipped below.
                scheduled.remove(lp);
                processed++;

                BlockPos pos = BlockPos.m_122022_(lp);
                // The chunk is not loaded, so the position is retried 200 slots on instead.
                if (!level.m_46749_(pos)) {
                    requeue(level, lp, REQUEUE_T);
                    continue;
                }

                // only regrow into air or replaceable blocks
                BlockState current = level.m_8055_(pos);
                // An occupied position is dropped for good, not rescheduled.
                if (!current.m_60795_() && !current.m_247087_()) continue;
                BlockState restore = ThedullingModBlocks.DULLSTONE.get().m_49966_();
                level.m_7731_(pos, restore, 3);
                level.m_8767_(ParticleTypes.f_123759_,pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 6, 0.2, 0.2, 0.2, 0.01);
            }

            if (q.isEmpty()) advance();
            // Marks the data dirty so the drained entries are saved.
            if (processed > 0) this.m_77762_();
        }
        private void advance() {
            cursor = (cursor + 1) & WHEEL_MASK;
        }

        /**
         * Writes every bucket in slot order, empty ones included, so bucket i reloads into slot i.
         * The scheduled set is not written; it is rebuilt from the buckets on load.
         */
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("cursor", cursor);

            ListTag wheels = new ListTag();
            for (int i = 0; i < WHEEL_SIZE; i++) {
                ArrayDeque<Long> q = wheel.get(i);
                ListTag bucket = new ListTag();
                for (Long lp : q) bucket.add(LongTag.m_128882_(lp));
                wheels.add(bucket);
            }
            tag.m_128365_("wheel", wheels);
            return tag;
        }
    }
}
