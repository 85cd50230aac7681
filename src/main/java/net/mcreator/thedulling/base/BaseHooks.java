/*
 * Tracks where each player builds and spends time by adding to per-chunk counters in the shared
 * BaseIndexSavedData, and decides when to rebuild that player's base location. Block placements,
 * spawn changes and a presence sample every five seconds each add a weighted count to a total kept
 * in the player's persistent data. maybeRecompute calls BaseLocator.recomputeAndStoreBase once
 * that total reaches DIRTY_THRESHOLD and RECOMP_MIN_GAP ticks have passed since the last rebuild.
 * Placements and spawn changes call m_77762_ on the index at once, while presence samples do so on
 * a slower schedule.
 */
package net.mcreator.thedulling.base;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class BaseHooks {

    private static final String NBT_BASE_DIRTY = "thedulling_base_dirty";
    private static final String NBT_BASE_LAST_RECOMP = "thedulling_base_last_recompute";
    private static final String NBT_BASE_LAST_FLUSH = "thedulling_base_last_flush";

    // Tuning
    private static final int DIRTY_THRESHOLD = 25;          // how many qualifying events before auto-recompute
    private static final long RECOMP_MIN_GAP = 400;         // min ticks between auto-recomputes (20s)
    private static final long PRESENCE_FLUSH_GAP = 1200;    // coalesce presence saves: 1 min

    /**
     * The count is kept per player in the player's persistent data, not in the shared index.
     */
    private static void markDirty(ServerPlayer sp, int delta) {
        CompoundTag tag = sp.getPersistentData();
        tag.m_128405_(NBT_BASE_DIRTY, tag.m_128451_(NBT_BASE_DIRTY) + delta);
    }

    /**
     * Unless forced, this runs at most once per PRESENCE_FLUSH_GAP ticks per player: after a flush
     * at 1200, the samples from 1300 to 2300 return early and the one at 2400 flushes. Every flush
     * records now, including a forced one, so a forced flush also restarts the 1200-tick wait.
     */
    private static void maybeFlushPresence(ServerLevel lvl, ServerPlayer sp, long now, boolean force) {
        CompoundTag tag = sp.getPersistentData();
        long lastFlush = tag.m_128454_(NBT_BASE_LAST_FLUSH);
        if (!force && now - lastFlush < PRESENCE_FLUSH_GAP) return;

        BaseIndexSavedData.get(lvl).m_77762_();
        tag.m_128356_(NBT_BASE_LAST_FLUSH, now);
    }

    private static void maybeRecompute(ServerLevel lvl, ServerPlayer sp, long now) {
        CompoundTag tag = sp.getPersistentData();
        int dirty = tag.m_128451_(NBT_BASE_DIRTY);
        long last = tag.m_128454_(NBT_BASE_LAST_RECOMP);

        // Both conditions must hold. A count of 26 at tick 1000 with the last rebuild at 500 runs
        // the rebuild. A count that reaches 25 sooner keeps growing, and the first qualifying
        // event after the gap triggers the rebuild.
        if (dirty >= DIRTY_THRESHOLD && now - last >= RECOMP_MIN_GAP) {
            // snapshot any unflushed presence before heavy work
            maybeFlushPresence(lvl, sp, now, true);
            BaseLocator.recomputeAndStoreBase(lvl, sp.m_20148_());
            // Resetting to 0 rather than subtracting 25 discards any count above the threshold.
            tag.m_128405_(NBT_BASE_DIRTY, 0);
            tag.m_128356_(NBT_BASE_LAST_RECOMP, now);
        }
    }

    // Placement
    @SubscribeEvent(priority = EventPriority.NORMAL, receiveCanceled = true)
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent e) {
        // Only server players on a ServerLevel count. Because of receiveCanceled, placements that
        // other handlers canceled are counted too.
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (!(e.getLevel() instanceof ServerLevel lvl)) return;

        var dataIdx = BaseIndexSavedData.get(lvl);
        var id = sp.m_20148_();
        long ckey = BaseIndexSavedData.chunkKey(e.getPos());

        Map<Long, BaseIndexSavedData.ChunkStats> m = dataIdx.perPlayer.computeIfAbsent(id, k -> new HashMap<>());
        var s = m.computeIfAbsent(ckey, k -> new BaseIndexSavedData.ChunkStats());
        s.placedTotal += 1;
        // With placements weighted 2 below, thirteen placements make 26 and pass the threshold of
        // 25.
        if (HouseFlag.isHousey(e.getPlacedBlock())) s.housePlaced += 1;
        s.lastTouched = lvl.m_46467_();

        dataIdx.m_77762_();

        // Count this event for recompute pacing
        markDirty(sp, 2); // heavier weight for placements
        maybeRecompute(lvl, sp, lvl.m_46467_());
    }

    @SubscribeEvent
    public static void onSetSpawn(PlayerEvent.PlayerChangedDimensionEvent e) {
        // no-op
    }

    @SubscribeEvent
    public static void onSpawnSet(PlayerSetSpawnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel lvl)) return;
        // A null spawn returns early and leaves any earlier bedSpawns entry for the player in
        // place. A single spawn change (weight 25) reaches the threshold alone, but the rebuild
        // still waits for the gap.
        if (e.getNewSpawn() == null) return;

        var dataIdx = BaseIndexSavedData.get(lvl);
        dataIdx.bedSpawns.put(sp.m_20148_(), e.getNewSpawn());
        dataIdx.m_77762_();

        // Spawn changes are a strong signal -> high weight + immediate recompute attempt
        markDirty(sp, 25);
        maybeRecompute(lvl, sp, lvl.m_46467_());
    }

    // Presence (continuous: online)
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel lvl)) return;

        long time = lvl.m_46467_();
        if (time % 100 != 0) return; // every 5s

        var dataIdx = BaseIndexSavedData.get(lvl);
        BlockPos p = sp.m_20183_();
        long ckey = BaseIndexSavedData.chunkKey(p);
        Map<Long, BaseIndexSavedData.ChunkStats> m = dataIdx.perPlayer.computeIfAbsent(sp.m_20148_(), k -> new HashMap<>());
        var s = m.computeIfAbsent(ckey, k -> new BaseIndexSavedData.ChunkStats());
        s.presenceTicks += 100;
        s.lastTouched = time;

        // Coalesce saves
        maybeFlushPresence(lvl, sp, time, false);

        // Light weight per 5s sample
        markDirty(sp, 1);
        maybeRecompute(lvl, sp, time);
    }
}
