/*
 * Holds a single world-wide base index: activity stats per player and per chunk, each player's
 * last reported spawn, and base centers stored both overall and under a dimension string. m_7176_
 * writes each map as its own list of compound tags under "beds", "centers", "centers_per_dim" and
 * "players", and load builds a fresh instance from the same names, so the two methods must change
 * together. get returns the shared instance, chunkKey builds the long keys for perPlayer, and
 * dimKey gives a level's dimension id as a string.
 */
package net.mcreator.thedulling.base;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public class BaseIndexSavedData extends SavedData {
    public static final String ID = "thedulling_base_index";

    /**
     * Counters for one player in one chunk. The chunk key is not a field: it lives in the
     * enclosing map and is added as "ckey" only when the stats are written out.
     */
    public static class ChunkStats {
        public long placedTotal = 0;   // blocks placed by this player in this chunk
        public long housePlaced = 0;   // subset that are "housey"
        public long presenceTicks = 0; // ticks spent in this chunk
        public long lastTouched = 0;   // game time of the last update

        /**
         * Writes four long fields under their own names. m_7176_ adds "ckey" to the same tag, so
         * all five names must stay distinct.
         */
        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128356_("placedTotal", placedTotal);
            t.m_128356_("housePlaced", housePlaced);
            t.m_128356_("presenceTicks", presenceTicks);
            t.m_128356_("lastTouched", lastTouched);
            return t;
        }

        /**
         * Reads the same four names that save writes and ignores the extra "ckey" entry.
         */
        public static ChunkStats load(CompoundTag t) {
            ChunkStats s = new ChunkStats();
            s.placedTotal = t.m_128454_("placedTotal");
            s.housePlaced = t.m_128454_("housePlaced");
            s.presenceTicks = t.m_128454_("presenceTicks");
            s.lastTouched = t.m_128454_("lastTouched");
            return s;
        }
    }

    // player -> (chunkKey -> stats)
    public final Map<UUID, Map<Long, ChunkStats>> perPlayer = new HashMap<>();
    // bed spawns
    public final Map<UUID, BlockPos> bedSpawns = new HashMap<>();
    /**
     * baseCenters holds one position per player UUID. baseCentersPerDim nests the same
     * UUID-to-position map under a dimension string.
     */
    public final Map<UUID, BlockPos> baseCenters = new HashMap<>();
    public final Map<String, Map<UUID, BlockPos>> baseCentersPerDim = new HashMap<>();

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        // beds
        ListTag beds = new ListTag();
        // Each position is flattened into three int fields ("bx/by/bz" for beds, "cx/cy/cz" for
        // centers), stored beside the player UUID under "id".
        for (var e : bedSpawns.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("id", e.getKey());
            t.m_128405_("bx", e.getValue().m_123341_());
            t.m_128405_("by", e.getValue().m_123342_());
            t.m_128405_("bz", e.getValue().m_123343_());
            beds.add(t);
        }
        root.m_128365_("beds", beds);

        ListTag centers = new ListTag();
        for (var e : baseCenters.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("id", e.getKey());
            t.m_128405_("cx", e.getValue().m_123341_());
            t.m_128405_("cy", e.getValue().m_123342_());
            t.m_128405_("cz", e.getValue().m_123343_());
            centers.add(t);
        }
        root.m_128365_("centers", centers);

        // per-dimension base centers
        ListTag perDim = new ListTag();
        // Writes one compound per dimension, holding the dimension string and its own nested list
        // of player entries, so this map is saved as two levels of lists.
        for (var dimEntry : baseCentersPerDim.entrySet()) {
            CompoundTag dimTag = new CompoundTag();
            dimTag.m_128359_("dim", dimEntry.getKey());
            ListTag players = new ListTag();
            for (var e : dimEntry.getValue().entrySet()) {
                CompoundTag t = new CompoundTag();
                t.m_128362_("id", e.getKey());
                t.m_128405_("cx", e.getValue().m_123341_());
                t.m_128405_("cy", e.getValue().m_123342_());
                t.m_128405_("cz", e.getValue().m_123343_());
                players.add(t);
            }
            dimTag.m_128365_("players", players);
            perDim.add(dimTag);
        }
        root.m_128365_("centers_per_dim", perDim);

        // per-player chunk stats
        ListTag players = new ListTag();
        for (var pe : perPlayer.entrySet()) {
            CompoundTag p = new CompoundTag();
            p.m_128362_("id", pe.getKey());
            ListTag chunks = new ListTag();
            // The chunk's long key goes inside each stats compound because compound entries are
            // keyed by strings, not longs.
            for (var ce : pe.getValue().entrySet()) {
                CompoundTag c = ce.getValue().save();
                c.m_128356_("ckey", ce.getKey());
                chunks.add(c);
            }
            p.m_128365_("chunks", chunks);
            players.add(p);
        }
        root.m_128365_("players", players);

        return root;
    }

    /**
     * Each list is read as compound elements (NBT list type 10) under the names m_7176_ used. A
     * repeated UUID or chunk key keeps the last entry read.
     */
    public static BaseIndexSavedData load(CompoundTag root) {
        BaseIndexSavedData d = new BaseIndexSavedData();

        for (Tag t0 : root.m_128437_("beds", 10)) {
            CompoundTag t = (CompoundTag) t0;
            d.bedSpawns.put(t.m_128342_("id"), new BlockPos(t.m_128451_("bx"), t.m_128451_("by"), t.m_128451_("bz")));
        }

        // base centers
        for (Tag t0 : root.m_128437_("centers", 10)) {
            CompoundTag t = (CompoundTag) t0;
            d.baseCenters.put(t.m_128342_("id"), new BlockPos(t.m_128451_("cx"), t.m_128451_("cy"), t.m_128451_("cz")));
        }

        // per-dimension base centers
        for (Tag dim0 : root.m_128437_("centers_per_dim", 10)) {
            CompoundTag dimTag = (CompoundTag) dim0;
            String dim = dimTag.m_128461_("dim");
            Map<UUID, BlockPos> map = new HashMap<>();
            for (Tag t0 : dimTag.m_128437_("players", 10)) {
                CompoundTag t = (CompoundTag) t0;
                map.put(t.m_128342_("id"), new BlockPos(t.m_128451_("cx"), t.m_128451_("cy"), t.m_128451_("cz")));
            }
            d.baseCentersPerDim.put(dim, map);
        }

        // per-player chunk stats
        for (Tag t0 : root.m_128437_("players", 10)) {
            CompoundTag p = (CompoundTag) t0;
            UUID id = p.m_128342_("id");
            Map<Long, ChunkStats> cmap = new HashMap<>();
            for (Tag c0 : p.m_128437_("chunks", 10)) {
                CompoundTag c = (CompoundTag) c0;
                long ck = c.m_128454_("ckey");
                cmap.put(ck, ChunkStats.load(c));
            }
            d.perPlayer.put(id, cmap);
        }
        return d;
    }

    /**
     * Only the level's server is used, so calls from any dimension get the same instance. Its
     * per-chunk stats therefore have no dimension split.
     */
    public static BaseIndexSavedData get(ServerLevel level) {
        // stored in the overworld's data storage
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                BaseIndexSavedData::load, BaseIndexSavedData::new, ID);
    }

    /**
     * Both overloads return the same value for a block and for its chunk, so every block in one
     * 16-by-16 chunk column gives one key. For example, blocks (0,64,0) and (15,10,15) share a
     * key.
     */
    public static long chunkKey(BlockPos pos) {
        return new ChunkPos(pos).m_45588_();
    }
    public static long chunkKey(ChunkPos cp) {
        return cp.m_45588_();
    }

    /**
     * Returns the dimension's ResourceLocation in its text form, so it can serve as a String map
     * key and be written with m_128359_ as in m_7176_.
     */
    public static String dimKey(ServerLevel lvl) {
        ResourceLocation rl = lvl.m_46472_().m_135782_();
        return rl.toString(); // e.g. "minecraft:overworld"
    }
}
