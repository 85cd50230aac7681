/*
 * Keeps the mod's infection and Armageddon switches as saved world data. The data is always stored
 * on the overworld, so every dimension reads the same instance. The overworld has its own active
 * flag plus an ever-activated flag that stays set. Other dimensions share a map that holds only
 * switched-off entries, so a dimension without an entry counts as infected. The static helpers
 * find the shared instance with get and then read or change it, and changes flag the data for
 * saving. Dimensions in the "thedulling" namespace are kept out of the state entirely.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class InfectionStateData extends SavedData {
	private static final String DATA_NAME = "thedulling_infection_state";
	private static final String OVERWORLD_TAG = "InfectionActive";
	private static final String ARMAGEDDON_TAG = "ArmageddonActive";
	private static final String OVERWORLD_EVER_TAG = "OverworldInfectionEverActivated";
	private static final String DIMENSION_STATES_TAG = "DimensionInfectionStates";
	private boolean infectionActive = false;
	private boolean overworldInfectionEverActivated = false;
	private boolean armageddonActive = false;
	/**
	 * Only switched-off dimensions are stored here, as false; removing a key restores the default
	 * of active. The overworld never gets a key.
	 */
	private final Map<ResourceLocation, Boolean> dimensionInfectionStates = new HashMap<>();

	public static InfectionStateData get(ServerLevel level) {
		ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);

		if (overworld == null) {
			throw new IllegalStateException("Overworld not present while accessing InfectionStateData");
		}

		DimensionDataStorage storage = overworld.m_8895_();
		// Reads the saved tag through load on first access, or builds empty data with the
		// constructor when nothing is stored under DATA_NAME.
		InfectionStateData data = storage.m_164861_(InfectionStateData::load, InfectionStateData::new, DATA_NAME);

		return data;
	}

	private static InfectionStateData load(CompoundTag tag) {
		InfectionStateData data = new InfectionStateData();

		if (tag.m_128441_(OVERWORLD_TAG)) {
			data.infectionActive = tag.m_128471_(OVERWORLD_TAG);
		}

		if (tag.m_128441_(OVERWORLD_EVER_TAG)) {
			data.overworldInfectionEverActivated = tag.m_128471_(OVERWORLD_EVER_TAG);
		} else {
			// Without its own tag, the ever-activated flag copies the current active flag, so data
			// saved as active reads as having been activated.
			data.overworldInfectionEverActivated = data.infectionActive;
		}
		data.armageddonActive = tag.m_128471_(ARMAGEDDON_TAG);

		if (tag.m_128441_(DIMENSION_STATES_TAG)) {
			CompoundTag dimTag = tag.m_128469_(DIMENSION_STATES_TAG);

			for (String key : dimTag.m_128431_()) {
				ResourceLocation dimId = ResourceLocation.m_135820_(key);

				if (dimId == null) {
					continue;
				}

				// Untracked dimensions and the overworld itself are dropped on load, so a stray
				// entry can't override the overworld flag or the namespace rule.
				if (!usesInfectionState(dimId)) {
					continue;
				}

				if (Level.f_46428_.m_135782_().equals(dimId)) {
					continue;
				}

				data.dimensionInfectionStates.put(dimId, dimTag.m_128471_(key));
			}
		}

		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128379_(OVERWORLD_TAG, infectionActive);
		tag.m_128379_(OVERWORLD_EVER_TAG, overworldInfectionEverActivated);
		tag.m_128379_(ARMAGEDDON_TAG, armageddonActive);
		CompoundTag dimTag = new CompoundTag();

		for (Map.Entry<ResourceLocation, Boolean> entry : dimensionInfectionStates.entrySet()) {
			ResourceLocation dimId = entry.getKey();
			Boolean valueObj = entry.getValue();
			boolean value = valueObj != null && valueObj;

			if (!usesInfectionState(dimId)) {
				continue;
			}

			if (Level.f_46428_.m_135782_().equals(dimId)) {
				continue;
			}

			// True entries are not written, since absence already means active; a dimension
			// switched off and back on writes nothing.
			if (!value) {
				dimTag.m_128379_(dimId.toString(), false);
			}
		}

		tag.m_128365_(DIMENSION_STATES_TAG, dimTag);
		return tag;
	}

	public boolean getInfectionActive() {
		return infectionActive;
	}

	public void setInfectionActive(boolean active) {
		boolean changed = false;

		if (infectionActive != active) {
			infectionActive = active;
			changed = true;
		}

		// Once any call turns the overworld on, the ever flag stays true, and turning it off later
		// does not clear it; the data is flagged for saving only when something really changed.
		if (active && !overworldInfectionEverActivated) {
			overworldInfectionEverActivated = true;
			changed = true;
		}

		if (changed) {
			m_77762_();
		}
	}

	public boolean hasOverworldInfectionEverActivated() {
		return overworldInfectionEverActivated;
	}

	public boolean getInfectionActive(ServerLevel level) {
		if (level == null) {
			return false;
		}

		if (!usesInfectionState(level)) {
			return false;
		}

		if (level.m_46472_().equals(Level.f_46428_)) {
			return infectionActive;
		}

		// Example: a tracked dimension other than the overworld with no entry returns true; after
		// setInfectionActiveForLevel(level, false) it returns false.
		return dimensionInfectionStates.getOrDefault(level.m_46472_().m_135782_(), true);
	}

	public void setInfectionActiveForLevel(ServerLevel level, boolean active) {
		if (level == null) {
			return;
		}

		if (!usesInfectionState(level)) {
			// Untracked dimensions just lose any stale entry, and this path does not flag the data
			// for saving.
			dimensionInfectionStates.remove(level.m_46472_().m_135782_());
			return;
		}

		if (level.m_46472_().equals(Level.f_46428_)) {
			setInfectionActive(active);
			return;
		}

		ResourceLocation dimId = level.m_46472_().m_135782_();
		boolean oldValue = dimensionInfectionStates.getOrDefault(dimId, true);

		if (oldValue == active) {
			return;
		}

		// Turning a dimension on removes its key instead of storing true, so the map holds only
		// false entries.
		if (active) {
			dimensionInfectionStates.remove(dimId);
		} else {
			dimensionInfectionStates.put(dimId, false);
		}

		this.m_77762_();
	}

	public static boolean isInfectionActive(ServerLevel level) {
		return get(level).getInfectionActive(level);
	}

	public static void setInfectionActive(ServerLevel level, boolean active) {
		get(level).setInfectionActiveForLevel(level, active);
	}

	public static boolean hasOverworldInfectionEverActivated(ServerLevel level) {
		return get(level).hasOverworldInfectionEverActivated();
	}

	/**
	 * The Armageddon is one state for the whole server, kept with the overworld's data.
	 */
	public static boolean isArmageddonActiveGlobal(ServerLevel level) {
		return get(level).armageddonActive;
	}

	/**
	 * A change is saved and handed to ArmageddonManager, which runs the announcement and the blood rain.
	 */
	public static void setArmageddonActive(ServerLevel level, boolean active) {
		InfectionStateData data = get(level);
		// An unchanged state returns early, so neither a save nor ArmageddonManager is triggered
		// for a repeated value.
		if (data.armageddonActive == active)
			return;
		data.armageddonActive = active;
		data.m_77762_();
		ArmageddonManager.onArmageddonStateChanged(level.m_7654_(), active);
	}

	public static boolean usesInfectionState(ServerLevel level) {
		if (level == null) {
			return false;
		}

		return usesInfectionState(level.m_46472_().m_135782_());
	}

	private static boolean usesInfectionState(ResourceLocation dimensionId) {
		if (dimensionId == null) {
			return false;
		}

		if (Level.f_46428_.m_135782_().equals(dimensionId)) {
			return true;
		}

		// Example: the overworld returns true above, a dimension in the "thedulling" namespace
		// returns false, and any other namespace returns true.
		return !"thedulling".equals(dimensionId.m_135827_());
	}
}
