/*
 * Keeps one server-wide count of live Burgeoning entities, stored with the overworld's saved data
 * so every dimension reads the same number. Spawn code can check canSpawnMore before spawning, and
 * each entity is registered when it appears and unregistered when it leaves. A boolean flag in the
 * entity's own persistent data makes both calls repeat-proof, so calling either one twice never
 * changes the count twice.
 */
package net.mcreator.thedulling.world;

import net.mcreator.thedulling.entity.BurgeoningEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class BurgeoningPopulationData extends SavedData {

	public static final int GLOBAL_MAX_BURGEONING = 50;

	private static final String DATA_NAME = "thedulling_burgeoning_population";
	private static final String COUNTED_NBT_KEY = "thedulling_burgeoning_counted";

	private int activeBurgeoningCount = 0;

	public static BurgeoningPopulationData load(CompoundTag tag) {
		BurgeoningPopulationData data = new BurgeoningPopulationData();
		// Negative stored values are clamped to zero on load.
		data.activeBurgeoningCount = Math.max(0, tag.m_128451_("ActiveBurgeoningCount"));
		return data;
	}

	public static BurgeoningPopulationData get(ServerLevel level) {
		// Without an overworld, a fresh instance is returned that is not held in storage, so
		// changes made to it are not saved.
		ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
		if (overworld == null) {
			return new BurgeoningPopulationData();
		}
		return overworld.m_8895_().m_164861_(BurgeoningPopulationData::load,
			BurgeoningPopulationData::new, DATA_NAME);
	}

	public int getActiveBurgeoningCount() {
		return this.activeBurgeoningCount;
	}

	public boolean canSpawnMore() {
		// With the cap of 50, a count of 49 allows one more spawn and a count of 50 allows none.
		return this.activeBurgeoningCount < GLOBAL_MAX_BURGEONING;
	}

	public void registerBurgeoning(BurgeoningEntity entity) {
		if (entity == null) {
			return;
		}
		CompoundTag data = entity.getPersistentData();
		if (data.m_128471_(COUNTED_NBT_KEY)) {
			return;
		}
		data.m_128379_(COUNTED_NBT_KEY, true);
		this.activeBurgeoningCount++;
		this.m_77762_();
	}

	public void unregisterBurgeoning(BurgeoningEntity entity) {
		if (entity == null) {
			return;
		}
		CompoundTag data = entity.getPersistentData();
		// An entity that was never registered, or was already unregistered, leaves the count
		// untouched, and the decrement is also floored at zero.
		if (!data.m_128471_(COUNTED_NBT_KEY)) {
			return;
		}

		data.m_128379_(COUNTED_NBT_KEY, false);
		this.activeBurgeoningCount = Math.max(0, this.activeBurgeoningCount - 1);
		this.m_77762_();
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128405_("ActiveBurgeoningCount", this.activeBurgeoningCount);
		return tag;
	}
}
