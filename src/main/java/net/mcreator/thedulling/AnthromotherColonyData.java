/*
 * Keeps, as saved world data, a set of active Anthromother UUIDs and one game-time value for the
 * next natural Anthropogenesis. Every static accessor first goes through get, which always
 * resolves the overworld's data storage, so whichever level a caller passes, all of them read and
 * write the same instance. Mutators mark the data dirty only when a value really changes. load and
 * the save override convert between the set and a list of compound tags.
 */
package net.mcreator.thedulling;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World data, stored on the overworld, that records which Anthromothers are currently active
 * and the game time at which the next natural Anthropogenesis may happen.
 */
public final class AnthromotherColonyData extends SavedData {
    /**
     * Saved data is looked up by this name, so a different name would not find data already
     * written.
     */
    private static final String DATA_NAME = "thedulling_anthromother_colonies";
    private static final String NBT_ACTIVE_MOTHERS = "ActiveMothers";
    private static final String NBT_UUID = "UUID";
    private static final String NBT_NEXT_ANTHROPOGENESIS_TIME = "NextAnthropogenesisGameTime";

    private final Set<UUID> activeMothers = new HashSet<>();
    /**
     * Long.MIN_VALUE means no time has been scheduled yet; the scheduler reads it as a signal to
     * start the first cooldown, not as a time already passed.
     */
    private long nextAnthropogenesisGameTime = Long.MIN_VALUE;

    /**
     * Routes through the server's overworld and creates an empty instance on first use, or loads
     * the stored one if it exists.
     */
    public static AnthromotherColonyData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
            AnthromotherColonyData::load,
            AnthromotherColonyData::new,
            DATA_NAME
        );
    }

    public static boolean isMotherActive(ServerLevel level, UUID motherUuid) {
        // A null UUID is reported inactive without touching the storage.
        return motherUuid != null && get(level).activeMothers.contains(motherUuid);
    }

    public static int getActiveMotherCount(ServerLevel level) {
        return level == null ? 0 : get(level).activeMothers.size();
    }

    public static Set<UUID> getActiveMotherIds(ServerLevel level) {
        // Returns an unmodifiable copy, so callers cannot change the stored set and later changes
        // do not show in it.
        return level == null ? Set.of() : Set.copyOf(get(level).activeMothers);
    }

    public static long getNextAnthropogenesisGameTime(ServerLevel level) {
        return level == null ? Long.MIN_VALUE : get(level).nextAnthropogenesisGameTime;
    }

    public static void setNextAnthropogenesisGameTime(ServerLevel level, long gameTime) {
        if (level == null) {
            return;
        }
        AnthromotherColonyData data = get(level);
        // Skips the dirty flag when the time is unchanged, so repeated identical writes cause no
        // extra save.
        if (data.nextAnthropogenesisGameTime != gameTime) {
            data.nextAnthropogenesisGameTime = gameTime;
            data.m_77762_();
        }
    }

    public static void markMotherActive(ServerLevel level, UUID motherUuid) {
        if (motherUuid == null) {
            return;
        }
        AnthromotherColonyData data = get(level);
        // Set.add returns false for a UUID already present, so a mother rejoining the world does
        // not dirty the data again.
        if (data.activeMothers.add(motherUuid)) {
            data.m_77762_();
        }
    }

    public static void markMotherInactive(ServerLevel level, UUID motherUuid) {
        if (motherUuid == null) {
            return;
        }
        AnthromotherColonyData data = get(level);
        // Only an actual removal marks the data dirty; unknown UUIDs change nothing.
        if (data.activeMothers.remove(motherUuid)) {
            data.m_77762_();
        }
    }

    private static AnthromotherColonyData load(CompoundTag tag) {
        AnthromotherColonyData data = new AnthromotherColonyData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_(NBT_ACTIVE_MOTHERS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Entries lacking a UUID are skipped rather than failing the load.
            if (entry.m_128403_(NBT_UUID)) data.activeMothers.add(entry.m_128342_(NBT_UUID));
        }
        // When the key is absent the MIN_VALUE default stays, so the scheduler starts a fresh
        // cooldown.
        if (tag.m_128441_(NBT_NEXT_ANTHROPOGENESIS_TIME)) {
            data.nextAnthropogenesisGameTime = tag.m_128454_(NBT_NEXT_ANTHROPOGENESIS_TIME);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (UUID motherUuid : activeMothers) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_(NBT_UUID, motherUuid);
            list.add(entry);
        }
        tag.m_128365_(NBT_ACTIVE_MOTHERS, list);
        // The sentinel is written as is, so an unscheduled state survives a save and reload.
        tag.m_128356_(NBT_NEXT_ANTHROPOGENESIS_TIME, nextAnthropogenesisGameTime);
        return tag;
    }
}
