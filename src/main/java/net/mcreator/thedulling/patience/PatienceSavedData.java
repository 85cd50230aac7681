/*
 * Saves each player's patience entry as one saved-data record for the level: score, tier, tick and
 * spawn timestamps, and a stain UUID string. get loads the record through load or creates an empty
 * one, and save writes the map as a list of compound tags keyed by player UUID. Callers that edit
 * an Entry must call setDirty, or the change is not written.
 */
package net.mcreator.thedulling.patience;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class PatienceSavedData extends SavedData {

	public static final String ID = "thedulling_patience";

	public static class Entry {
		public int patience = 0;
		public int tier = 0;
		public long lastTick = 0L;
		public long lastBaseSpawn = 0L;
		public long lastGlobalSpawn = 0L;
		public String stainUuid = ""; // optional
	}

	public final Map<UUID, Entry> byPlayer = new HashMap<>();

	@Override
	public CompoundTag save(CompoundTag root) {
		ListTag list = new ListTag();
		for (var e : byPlayer.entrySet()) {
			CompoundTag t = new CompoundTag();
			t.putUUID("id", e.getKey());
			Entry v = e.getValue();
			t.putInt("patience", v.patience);
			t.putInt("tier", v.tier);
			t.putLong("lastTick", v.lastTick);
			t.putLong("lastBaseSpawn", v.lastBaseSpawn);
			t.putLong("lastGlobalSpawn", v.lastGlobalSpawn);
			t.putString("stainUuid", v.stainUuid);
			list.add(t);
		}
		root.put("players", list);
		return root;
	}

	public static PatienceSavedData load(CompoundTag root) {
		PatienceSavedData d = new PatienceSavedData();
		// 10 is the compound tag type id. A missing "players" list, or one of another type, gives
		// an empty list, so the map starts empty.
		ListTag list = root.getList("players", 10);
		for (Tag element : list) {
			CompoundTag t = (CompoundTag) element;
			UUID id = t.getUUID("id");
			Entry v = new Entry();
			v.patience = t.getInt("patience");
			v.tier = t.getInt("tier");
			v.lastTick = t.getLong("lastTick");
			v.lastBaseSpawn = t.getLong("lastBaseSpawn");
			v.lastGlobalSpawn = t.getLong("lastGlobalSpawn");
			v.stainUuid = t.getString("stainUuid");
			d.byPlayer.put(id, v);
		}
		return d;
	}

	public static PatienceSavedData get(ServerLevel level) {
		// The storage caches the instance after the first load, so callers share it and mutate its
		// entries directly.
		return level.getDataStorage().computeIfAbsent(PatienceSavedData::load, PatienceSavedData::new, ID);
	}
}
