/*
 * Persists a single flag that records whether the sacreligious altar structure has been placed.
 * The flag lives in the saved data of whichever level is passed to get and starts as false when
 * that data is first created.
 */
package net.mcreator.thedulling;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class OneTimeStructureData extends SavedData {

    private static final String NAME = "thedulling_one_time_structures";

    public boolean placed_sacreligious_altar = false;

    public static OneTimeStructureData load(CompoundTag tag) {
        OneTimeStructureData data = new OneTimeStructureData();
        data.placed_sacreligious_altar = tag.m_128471_("placed_sacreligious_altar");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("placed_sacreligious_altar", placed_sacreligious_altar);
        return tag;
    }

    /**
     * Unlike NoTargetNamespaceData, storage is taken from the given level itself, so each level
     * keeps its own flag.
     */
    public static OneTimeStructureData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                OneTimeStructureData::load,
                OneTimeStructureData::new,
                NAME
        );
    }
}
