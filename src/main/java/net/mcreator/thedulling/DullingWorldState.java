/*
 * Persists the snowstorm and dead-foliage flags as saved data under a fixed name. get loads it
 * from the level's data storage or creates a fresh all-false instance.
 */
package net.mcreator.thedulling;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class DullingWorldState extends SavedData {
    private static final String NAME = "thedulling_world_state";

    public boolean snowstorm = false;
    public boolean deadFoliage = false;

    public static DullingWorldState load(CompoundTag tag) {
        DullingWorldState s = new DullingWorldState();
        s.snowstorm = tag.m_128471_("Snowstorm");
        s.deadFoliage = tag.m_128471_("DeadFoliage");
        return s;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Callers must mark the instance dirty after changing the public fields, as
        // EclipseModeHandler does, for new values to be written here.
        tag.m_128379_("Snowstorm", snowstorm);
        tag.m_128379_("DeadFoliage", deadFoliage);
        return tag;
    }

    public static DullingWorldState get(ServerLevel level) {
        return level.m_8895_()
                .m_164861_(DullingWorldState::load, DullingWorldState::new, NAME);
    }
}
