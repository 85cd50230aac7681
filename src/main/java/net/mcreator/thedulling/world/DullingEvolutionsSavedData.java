/*
 * Holds, per server, the evolution points collected so far and the set of unlocked evolution ids.
 * get always fetches the instance from the overworld's data storage under one name, building it
 * with load from disk or with the empty constructor. The save method writes both fields back.
 */
package net.mcreator.thedulling.world;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class DullingEvolutionsSavedData extends SavedData {
	private static final String DATA_NAME = "thedulling_evolutions";

	public int evolutionPoints = 0;
	/**
	 * A HashSet, so an id is stored only once and its order in the saved list is arbitrary.
	 */
	public final Set<String> unlocked = new HashSet<>();

	public static DullingEvolutionsSavedData get(MinecraftServer server) {
		ServerLevel overworld = server.m_129783_();
		return overworld.m_8895_().m_164861_(DullingEvolutionsSavedData::load, DullingEvolutionsSavedData::new,
				DATA_NAME);
	}

	public static DullingEvolutionsSavedData load(CompoundTag tag) {
		DullingEvolutionsSavedData data = new DullingEvolutionsSavedData();

		data.evolutionPoints = tag.m_128451_("evolutionPoints");

		// Reads a list of string tags (type 8). A missing key or a list of another type gives an
		// empty list, so the set starts empty.
		ListTag list = tag.m_128437_("unlocked", 8); // 8 = TAG_String
		for (int i = 0; i < list.size(); i++)
			data.unlocked.add(list.m_128778_(i));

		// compat com versões anteriores:
		if (tag.m_128441_("fireAdapted") && tag.m_128471_("fireAdapted")) {
			// An old boolean flag is turned into the matching id. The save method writes only the
			// list, so the flag is gone after the next save.
			data.unlocked.add("fire_adapted");
		}

		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128405_("evolutionPoints", evolutionPoints);

		ListTag list = new ListTag();
		for (String id : unlocked)
			list.add(StringTag.m_129297_(id));
		tag.m_128365_("unlocked", list);

		return tag;
	}
}
