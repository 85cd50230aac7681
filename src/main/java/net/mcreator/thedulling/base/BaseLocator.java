/*
 * Picks a per-player base location from the per-chunk activity stats kept in BaseIndexSavedData.
 * recomputeAndStoreBase first throttles per player. It then weights and exponentially decays each
 * chunk's counters and removes entries that can no longer reach the score floor. Next it adds the
 * bed chunk, smooths each chunk with its four neighbours, and groups the surviving chunks into
 * 4-connected clusters. It stores the weighted centre of the heaviest cluster unless that cluster
 * fails to beat the old centre's area. The query methods only read the stored centres: this
 * dimension's map first, then a fallback map.
 */
package net.mcreator.thedulling.base;

import it.unimi.dsi.fastutil.longs.Long2DoubleOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.debug.PerfProbe;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * PUBLIC METHODS:
 * - recomputeAndStoreBase(ServerLevel, UUID)
 * - getBaseCenter(ServerLevel, UUID): BlockPos (nullable)
 * - getBaseAABB(ServerLevel, UUID, int radius): AABB (empty if none)
 * - isInBase(ServerLevel, UUID, BlockPos, int radius): boolean
 *
 * BEHAVIOR:
 * - Decay + trimming to keep data small (logarithmic cutoff).
 * - Hysteresis: only move base if new cluster's total >= 1.15x old local total.
 * - Centroid computed only on the winning cluster. Y via heightmap for safety.
 */
public final class BaseLocator {

    private BaseLocator() {}

    // ===== Tunables =====
    private static final double W_BED   = 200.0;
    /**
     * Score weights per counter: a chunk with 2 house blocks, 30 placements and 5000 presence
     * ticks scores 12 + 30 + 10 = 52.
     */
    private static final double W_HOUSE = 6.0;
    private static final double W_PLACE = 1.0;
    private static final double W_PRES  = 0.002;

    /**
     * A score decays to about 37% (1/e) after this many ticks, which is 5,184,000 at 20 ticks per
     * second.
     */
    private static final double TAU_TICKS = 72.0 * 60.0 * 60.0 * 20.0; // 72h

    /**
     * This floor is used three times: a chunk's undecayed score and its decayed score must reach
     * it to be kept, and its smoothed score must reach it to join clustering.
     */
    private static final double MIN_CHUNK_SCORE = 10.0;

    /**
     * Smoothing keeps 60% of a chunk's own score and adds 10% of each edge neighbour's, so a chunk
     * with no scored neighbours needs a raw score of about 16.7 to pass the floor.
     */
    private static final double SMOOTH_SELF_W = 0.6;
    private static final double SMOOTH_NB_W   = 0.1;

    /**
     * The sample around the old centre is a 7×7 chunk square (radius 3), so the old centre
     * survives if that square sums to 100 and the best cluster totals under 115.
     */
    private static final double HYST_MIN_IMPROVE = 1.15;
    private static final int OLD_CLUSTER_SAMPLE_RADIUS_CHUNKS = 3;

    // ===== Recompute throttle =====
    private static final int RECOMPUTE_PERIOD_TICKS = 200 * 30;
    /**
     * Earliest tick for each player's next recompute. It is keyed by player only, so all levels
     * share one slot, and the 0 default lets a player's first call run.
     */
    private static final Long2LongOpenHashMap NEXT_ALLOWED_TICK = new Long2LongOpenHashMap();

    static {
        NEXT_ALLOWED_TICK.defaultReturnValue(0L);
    }

    private static long keyOf(UUID id) {
        return id.getMostSignificantBits() ^ id.getLeastSignificantBits();
    }

    // ===================================================================
    // Recompute
    // ===================================================================

    public static void recomputeAndStoreBase(ServerLevel lvl, UUID playerId) {
        PerfProbe.begin("BaseLocator.recompute");
        try {
            final long now = lvl.m_46467_();
            final long k = keyOf(playerId);

            final long next = NEXT_ALLOWED_TICK.get(k);
            if (now < next) {
                PerfProbe.count("BaseLocator.throttled", 1);
                return;
            }
            // The slot is claimed before any data is read, so a call that finds no stats or exits
            // early still waits the full 6000 ticks.
            NEXT_ALLOWED_TICK.put(k, now + RECOMPUTE_PERIOD_TICKS);

            final BaseIndexSavedData data = BaseIndexSavedData.get(lvl);
            final Map<Long, BaseIndexSavedData.ChunkStats> map = data.perPlayer.get(playerId);
            if (map == null || map.isEmpty()) return;

            PerfProbe.begin("BaseLocator.decayAndTrim");
            final Long2DoubleOpenHashMap rawScore = new Long2DoubleOpenHashMap(Math.max(16, map.size()));
            rawScore.defaultReturnValue(0.0);
            final LongArrayList toTrim = new LongArrayList();

            for (Map.Entry<Long, BaseIndexSavedData.ChunkStats> ent : map.entrySet()) {
                long ck = ent.getKey();
                BaseIndexSavedData.ChunkStats s = ent.getValue();
                final double base =
                        s.housePlaced * W_HOUSE
                                + s.placedTotal * W_PLACE
                                + s.presenceTicks * W_PRES;

                // Entries with no activity at all are removed outright.
                if (base <= 0.0) { toTrim.add(ck); continue; }

                long dt = Math.max(0L, now - s.lastTouched);

                // The score is below the floor even before decay: the entry stays in the map but
                // scores nothing, and it is removed once more than 100 ticks have passed since it
                // was touched.
                if (base < MIN_CHUNK_SCORE) {
                    if (dt > 100) toTrim.add(ck);
                    continue;
                } else {
                    // Solving base·e^(−dt/TAU) = 10 for dt gives the age after which the decayed
                    // score falls under the floor. For example, base 100 lasts TAU·ln 10 ≈ 11.9M
                    // ticks, so stale entries are dropped without calling exp.
                    double maxDt = TAU_TICKS * Math.log(base / MIN_CHUNK_SCORE);
                    if (dt > maxDt) { toTrim.add(ck); continue; }
                }

                double sc = decayed(base, dt, TAU_TICKS);
                // This is still checked because a score right at the age limit can land just under
                // the floor after exp.
                if (sc >= MIN_CHUNK_SCORE) rawScore.put(ck, sc); else toTrim.add(ck);
            }

            PerfProbe.count("BaseLocator.trimmedEntries", toTrim.size());
            PerfProbe.count("BaseLocator.rawScore.size", rawScore.size());
            PerfProbe.end("BaseLocator.decayAndTrim");

            // Removal waits until after the loop so the entry set is not changed while it is being
            // iterated.
            if (!toTrim.isEmpty()) {
                for (int i = 0; i < toTrim.size(); i++) map.remove(toTrim.getLong(i));
                data.m_77762_();
            }
            if (rawScore.isEmpty()) return;

            // Bed seed
            BlockPos bed = data.bedSpawns.get(playerId);
            if (bed != null) {
                long c = BaseIndexSavedData.chunkKey(bed);
                // addTo starts from the 0 default, so the bed chunk counts even if it had no
                // stats; on its own it smooths to 120.
                rawScore.addTo(c, W_BED);
                PerfProbe.count("BaseLocator.bedMerge", 1);
            }

            // Smooth
            PerfProbe.begin("BaseLocator.smooth");
            final Long2DoubleOpenHashMap smoothed = new Long2DoubleOpenHashMap(rawScore.size() * 2);
            smoothed.defaultReturnValue(0.0);

            // Only chunks that already have a raw score are smoothed; neighbours missing from
            // rawScore read as 0 and gain no entry. For example, raw 15 alone gives 9 and is
            // dropped, while raw 15 beside a raw 20 gives 11.
            LongIterator keyIt = rawScore.keySet().iterator();
            while (keyIt.hasNext()) {
                long key = keyIt.nextLong();
                ChunkPos cp = longToChunk(key);

                double s = SMOOTH_SELF_W * rawScore.get(key);
                s += SMOOTH_NB_W * rawScore.get(ChunkPos.m_45589_(cp.f_45578_ + 1, cp.f_45579_));
                s += SMOOTH_NB_W * rawScore.get(ChunkPos.m_45589_(cp.f_45578_ - 1, cp.f_45579_));
                s += SMOOTH_NB_W * rawScore.get(ChunkPos.m_45589_(cp.f_45578_, cp.f_45579_ + 1));
                s += SMOOTH_NB_W * rawScore.get(ChunkPos.m_45589_(cp.f_45578_, cp.f_45579_ - 1));

                if (s >= MIN_CHUNK_SCORE) smoothed.put(key, s);
            }

            PerfProbe.count("BaseLocator.smoothed.size", smoothed.size());
            PerfProbe.end("BaseLocator.smooth");
            if (smoothed.isEmpty()) return;

            // Cluster
            PerfProbe.begin("BaseLocator.cluster");
            ObjectArrayList<LongArrayList> clusters = cluster(smoothed.keySet());
            PerfProbe.count("BaseLocator.cluster.count", clusters.size());
            PerfProbe.end("BaseLocator.cluster");

            LongArrayList best = null;
            double bestTotal = -1.0;
            // Strict > keeps the first cluster met on a tie, and that order comes from hash
            // iteration.
            for (LongArrayList cl : clusters) {
                double sum = 0.0;
                for (int i = 0; i < cl.size(); i++) sum += smoothed.get(cl.getLong(i));
                if (sum > bestTotal) { bestTotal = sum; best = cl; }
            }
            if (best == null || bestTotal <= 0.0) return;

            // Hysteresis
            BlockPos oldCenter = getBaseCenter(lvl, playerId);
            // The old centre may come from the fallback map, and keeping it writes it into this
            // dimension's map as well. Its total is a square sum rather than a cluster, so it can
            // span several clusters or cover only part of one.
            if (oldCenter != null) {
                double oldTotal = approxClusterTotalAround(oldCenter, smoothed);
                // An oldTotal of 0 means nothing scored near the old centre, so the new cluster
                // wins whatever its total.
                if (oldTotal > 0.0 && bestTotal < oldTotal * HYST_MIN_IMPROVE) {
                    putBaseCenter(lvl, playerId, oldCenter);
                    BaseIndexSavedData.get(lvl).m_77762_();
                    PerfProbe.count("BaseLocator.hysteresis.keptOld", 1);
                    return;
                }
            }

            // Centroid (winning cluster only)
            PerfProbe.begin("BaseLocator.centroid");
            double cx=0, cz=0, wsum=0;
            for (int i=0;i<best.size();i++){
                long k2 = best.getLong(i);
                double w = smoothed.get(k2);
                ChunkPos cp = longToChunk(k2);
                // Each chunk's reported coordinates are weighted by its smoothed score. Every
                // chunk here scored at least 10, so wsum is positive whenever best is non-empty.
                cx += cp.m_151390_()*w;
                cz += cp.m_151393_()*w;
                wsum += w;
            }
            if (wsum <= 0) { PerfProbe.end("BaseLocator.centroid"); return; }

            // The weighted means become block x and z; y comes from the heightmap at that column,
            // not from the stats.
            int x = Mth.m_14107_(cx/wsum);
            int z = Mth.m_14107_(cz/wsum);
            int y = safeHeight(lvl, x, z);
            BlockPos baseCenter = new BlockPos(x, y, z);
            PerfProbe.end("BaseLocator.centroid");

            putBaseCenter(lvl, playerId, baseCenter);
            BaseIndexSavedData.get(lvl).m_77762_();
            PerfProbe.count("BaseLocator.newCenter.wsumRounded", (int) Math.round(wsum));
        } finally {
            PerfProbe.end("BaseLocator.recompute");
        }
    }

    // ===================================================================
    // Public API
    // ===================================================================

    /** Per-dimension base center; falls back to overworld storage. */
    public static BlockPos getBaseCenter(ServerLevel lvl, UUID id) {
        BaseIndexSavedData data = BaseIndexSavedData.get(lvl);
        String dim = BaseIndexSavedData.dimKey(lvl);
        // A hit in this dimension's map wins; otherwise the shared baseCenters map is read, which
        // can also yield null.
        Map<UUID, BlockPos> byPlayer = data.baseCentersPerDim.get(dim);
        if (byPlayer != null) {
            BlockPos p = byPlayer.get(id);
            if (p != null) return p;
        }
        return data.baseCenters.get(id);
    }

    /** AABB around the base center of the requested dimension. */
    public static AABB getBaseAABB(ServerLevel lvl, UUID id, int radius) {
        BlockPos c = getBaseCenter(lvl, id);
        // With no centre the result is a zero-size box at the origin rather than null.
        if (c == null) return AABB.m_165882_(new Vec3(0,0,0), 0, 0, 0);
        // The one-block box at the centre is grown by radius on every side.
        return new AABB(c).m_82400_(radius);
    }

    /** True if pos is within radius of this dimension's base center. */
    public static boolean isInBase(ServerLevel lvl, UUID id, BlockPos p, int radius) {
        BlockPos c = getBaseCenter(lvl, id);
        // A null centre gives false; otherwise the distance test against radius is left to
        // BlockPos.
        return c != null && p.m_123314_(c, radius);
    }

    // ===================================================================
    // Helpers
    // ===================================================================

    /** Write base center to this-dim map; mirror to overworld if applicable. */
    private static void putBaseCenter(ServerLevel lvl, UUID id, BlockPos center) {
        BaseIndexSavedData data = BaseIndexSavedData.get(lvl);
        String dim = BaseIndexSavedData.dimKey(lvl);
        // The dimension's map is created on the first write to it.
        data.baseCentersPerDim.computeIfAbsent(dim, k -> new HashMap<>()).put(id, center);
        if (lvl.m_7654_().m_129783_() == lvl) data.baseCenters.put(id, center);
    }

    private static int safeHeight(ServerLevel lvl, int x, int z) {
        // Takes the column top from the heightmap type that skips leaves, so the centre does not
        // sit on a tree canopy.
        return lvl.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    private static double decayed(double raw, long dt, double tauTicks) {
        // Non-positive scores decay to 0, and a non-positive tau turns decay off.
        if (raw <= 0) return 0;
        if (tauTicks <= 0) return raw;
        return raw * Math.exp(-(double) dt / tauTicks);
    }

    private static ChunkPos longToChunk(long key) {
        return new ChunkPos(ChunkPos.m_45592_(key), ChunkPos.m_45602_(key));
    }

    /**
     * Breadth-first flood fill over the four edge neighbours. seen is marked on enqueue, so each
     * key lands in exactly one component, and chunks touching only diagonally form separate
     * clusters.
     */
    private static ObjectArrayList<LongArrayList> cluster(LongSet keys) {
        LongOpenHashSet pool = new LongOpenHashSet(keys);
        LongOpenHashSet seen = new LongOpenHashSet();
        ObjectArrayList<LongArrayList> out = new ObjectArrayList<>();

        LongIterator poolIt = pool.iterator();
        while (poolIt.hasNext()) {
            long start = poolIt.nextLong();
            if (!seen.add(start)) continue;

            LongArrayFIFOQueue q = new LongArrayFIFOQueue();
            LongArrayList comp = new LongArrayList();

            q.enqueue(start);
            while (!q.isEmpty()) {
                long cur = q.dequeueLong();
                comp.add(cur);
                ChunkPos c = longToChunk(cur);

                long n1 = ChunkPos.m_45589_(c.f_45578_ + 1, c.f_45579_);
                long n2 = ChunkPos.m_45589_(c.f_45578_ - 1, c.f_45579_);
                long n3 = ChunkPos.m_45589_(c.f_45578_, c.f_45579_ + 1);
                long n4 = ChunkPos.m_45589_(c.f_45578_, c.f_45579_ - 1);

                if (pool.contains(n1) && seen.add(n1)) q.enqueue(n1);
                if (pool.contains(n2) && seen.add(n2)) q.enqueue(n2);
                if (pool.contains(n3) && seen.add(n3)) q.enqueue(n3);
                if (pool.contains(n4) && seen.add(n4)) q.enqueue(n4);
            }
            out.add(comp);
        }
        return out;
    }

    private static double approxClusterTotalAround(BlockPos center, Long2DoubleOpenHashMap smoothed) {
        // Shifting right by 4 floors block coordinates to chunk coordinates, negatives included: x
        // = −1 maps to chunk −1.
        int cx = center.m_123341_() >> 4;
        int cz = center.m_123343_() >> 4;
        final int r = OLD_CLUSTER_SAMPLE_RADIUS_CHUNKS;
        double sum = 0.0;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                long key = ChunkPos.m_45589_(cx + dx, cz + dz);
                // Chunks missing from smoothed add 0 through the map's default.
                sum += smoothed.get(key);
            }
        }
        return sum;
    }
}
