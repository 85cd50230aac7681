/*
 * Stores the Rolling event state as a single saved-data record, kept in the overworld's data
 * storage under a fixed name. get finds or creates that record, load rebuilds it from a tag, and
 * the save override writes every field back under the same keys. Times use -1 for unset, and state
 * 0 means off.
 */
package net.mcreator.thedulling.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class RollingEventData extends SavedData {

    private static final String DATA_NAME = "thedulling_rolling_event";

    // state: 0 = off, 1+ = active
    public int state = 0;

    // music is stopped at this time, if not -1
    public long nextMusicStopTime = -1;

    // rolling unlock system
    public boolean unlocked = false;
    public long unlockGameTime = -1;

    // randomized scheduler (on overworld game time)
    public long nextTriggerTime = -1;

    // time when current state started (overworld game time)
    public long stateStartTime = -1;

    // end-of-event tracking (overworld game time)
    public long eventEndTime = -1;
    public long nextLoopTime = -1;

    // marks an event started via command
    public boolean forcedByCommand = false;

    /**
     * Any level passed in resolves to the overworld, so callers in other dimensions share one
     * instance.
     */
    public static RollingEventData get(ServerLevel level) {
        // Always keep one data instance tied to the overworld (global across dimensions)
        ServerLevel overworld = level.m_46472_().equals(Level.f_46428_) ? level : level.m_7654_().m_129783_();
        // load is used when a saved tag exists, and the no-argument constructor when none does.
        return overworld.m_8895_().m_164861_(RollingEventData::load, RollingEventData::new, DATA_NAME);
    }

    public static RollingEventData load(CompoundTag tag) {
        RollingEventData data = new RollingEventData();
        // State and the flags have no presence check, so a missing key reads as 0 or false,
        // meaning off and locked.
        data.state = tag.m_128451_("State");
        data.unlocked = tag.m_128471_("Unlocked");
        // Missing time keys fall back to -1 rather than 0, so an absent field reads as unset
        // instead of game time 0.
        data.unlockGameTime = tag.m_128441_("UnlockGameTime") ? tag.m_128454_("UnlockGameTime") : -1;
        data.nextTriggerTime = tag.m_128441_("NextTriggerTime") ? tag.m_128454_("NextTriggerTime") : -1;

        data.stateStartTime = tag.m_128441_("StateStartTime") ? tag.m_128454_("StateStartTime") : -1;

        data.eventEndTime = tag.m_128441_("EventEndTime") ? tag.m_128454_("EventEndTime") : -1;
        data.nextLoopTime = tag.m_128441_("NextLoopTime") ? tag.m_128454_("NextLoopTime") : -1;
        data.nextMusicStopTime = tag.m_128441_("NextMusicStopTime") ? tag.m_128454_("NextMusicStopTime") : -1;

        data.forcedByCommand = tag.m_128471_("ForcedByCommand");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("State", state);
        tag.m_128379_("Unlocked", unlocked);
        tag.m_128356_("UnlockGameTime", unlockGameTime);
        tag.m_128356_("NextTriggerTime", nextTriggerTime);
        tag.m_128356_("StateStartTime", stateStartTime);

        tag.m_128356_("EventEndTime", eventEndTime);
        tag.m_128356_("NextLoopTime", nextLoopTime);
        tag.m_128356_("NextMusicStopTime", nextMusicStopTime);

        tag.m_128379_("ForcedByCommand", forcedByCommand);
        return tag;
    }
}
