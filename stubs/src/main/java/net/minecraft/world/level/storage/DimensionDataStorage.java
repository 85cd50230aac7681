// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data of one level, held in memory: live objects by id, and the tags written by the last save. */
public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new HashMap<>();
	private final Map<String, CompoundTag> saved = new HashMap<>();

	public DimensionDataStorage() {
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String id) {
		SavedData existing = cache.get(id);
		if (existing != null)
			return (T) existing;
		CompoundTag tag = saved.get(id);
		T data = tag != null ? loader.apply(tag.m_128469_("data")) : factory.get();
		cache.put(id, data);
		return data;
	}

	public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> loader, Supplier<T> factory, String id) {
		return m_164861_(loader, factory, id);
	}


	/** Writes every held data (as {data: ...}) and marks it clean. */
	public void m_78151_() {
		// Clean data is written too; the game writes, then clears, only data marked dirty.
		for (Map.Entry<String, SavedData> e : cache.entrySet()) {
			CompoundTag root = new CompoundTag();
			root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
			saved.put(e.getKey(), root);
			e.getValue().m_77760_(false);
		}
	}

	public void save() {
		m_78151_();
	}

	/** Host side: the tag last saved for the id, or null. */
	public CompoundTag getSavedTag(String id) {
		return saved.get(id);
	}

	/** Host side: drops the live objects so the next computeIfAbsent loads them back from the saved tags. */
	public void clearCache() {
		cache.clear();
	}
}
