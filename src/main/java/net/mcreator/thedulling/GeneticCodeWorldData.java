/*
 * Keeps a map from victim UUID to an expiry game time and a display name, saved once in the
 * overworld's data storage under DATA_NAME. get loads the stored instance or creates a new one.
 * load and m_7176_ convert the map to and from a list of compounds keyed U, E and N. Each query
 * first prunes entries whose expiry is at or before the current game time, calling m_77762_ when
 * anything changed. The *Global helpers resolve the overworld from any level, so every dimension
 * reads the same map.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stores, per victim UUID, the expiry time (absolute game time) of its genetic code and the victim's display name.
 */
public class GeneticCodeWorldData extends SavedData {

    private static final String DATA_NAME = "thedulling_genetic_codes";
    private static final String NBT_LIST = "Codes";

    private final Map<UUID, Entry> entries = new HashMap<>();

    private static class Entry {
        long expiresAtGameTime;
        String displayName;

        Entry(long expiresAtGameTime, String displayName) {
            this.expiresAtGameTime = expiresAtGameTime;
            // A null name is stored as an empty string, so m_7176_ never writes null under N.
            this.displayName = displayName == null ? "" : displayName;
        }
    }

    public static GeneticCodeWorldData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                GeneticCodeWorldData::load,
                GeneticCodeWorldData::new,
                DATA_NAME
        );
    }

    public static GeneticCodeWorldData load(CompoundTag tag) {
        GeneticCodeWorldData data = new GeneticCodeWorldData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_(NBT_LIST, 10);

        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            // A compound without a U entry is skipped instead of aborting the whole load.
            if (!e.m_128403_("U")) continue;

            UUID u = e.m_128342_("U");
            long exp = e.m_128454_("E");
            String name = e.m_128461_("N");
            data.entries.put(u, new Entry(exp, name));
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();

        for (Map.Entry<UUID, Entry> en : entries.entrySet()) {
            CompoundTag e = new CompoundTag();
            e.m_128362_("U", en.getKey());
            e.m_128356_("E", en.getValue().expiresAtGameTime);
            e.m_128359_("N", en.getValue().displayName);
            list.add(e);
        }

        tag.m_128365_(NBT_LIST, list);
        return tag;
    }

    public void addCodeForNineMinutes(ServerLevel overworld, UUID victimUuid, String displayName) {
        if (victimUuid == null) return;
        cleanupExpired(overworld);

        long now = overworld.m_46467_();
        // Nine minutes at 20 ticks per second is 9 × 60 × 20 = 10,800 ticks, so a code added at
        // game time 1,000 expires at 11,800.
        long expires = now + (9L * 60L * 20L); // 9 minutes
        // Adding the same UUID again replaces its entry, which restarts the nine minutes and
        // overwrites the name.
        entries.put(victimUuid, new Entry(expires, displayName));
        this.m_77762_();
    }

    public boolean isActive(ServerLevel overworld, UUID victimUuid) {
        if (victimUuid == null) return false;
        cleanupExpired(overworld);

        Entry e = entries.get(victimUuid);
        if (e == null) return false;

        // Expiry is exclusive: at a game time equal to expiresAtGameTime the code is already
        // inactive, matching the <= test in cleanupExpired.
        return e.expiresAtGameTime > overworld.m_46467_();
    }

    private void cleanupExpired(ServerLevel overworld) {
        long now = overworld.m_46467_();
        boolean changed = false;

        Iterator<Map.Entry<UUID, Entry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Entry> en = it.next();
            if (en.getValue().expiresAtGameTime <= now) {
                it.remove();
                changed = true;
            }
        }

        // The data is marked dirty only when something was removed, so a prune that removes
        // nothing causes no save.
        if (changed) this.m_77762_();
    }

    /**
     * Always looks up in Overworld storage
     */
    public static GeneticCodeWorldData getGlobal(ServerLevel anyLevel) {
        ServerLevel overworld = anyLevel.m_7654_().m_129880_(Level.f_46428_);
        // Callers must handle null when the server returns no overworld level.
        if (overworld == null) return null;
        return get(overworld);
    }

    public static boolean isActiveGlobal(ServerLevel anyLevel, UUID victimUuid) {
        ServerLevel overworld = anyLevel.m_7654_().m_129880_(Level.f_46428_);
        if (overworld == null) return false;
        return get(overworld).isActive(overworld, victimUuid);
    }
}
