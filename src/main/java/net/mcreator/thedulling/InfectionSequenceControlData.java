/*
 * Persists, as world saved data, the set of dimension ids where natural Anthropogenesis is
 * switched off; a dimension missing from the set is allowed. get resolves the single store, load
 * rebuilds the set from a saved string list, and the save override writes it back. The setter
 * marks the data dirty only on a real change.
 */
package net.mcreator.thedulling;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Controls over the infection sequence, per dimension: where natural Anthropogenesis (an Anthromother appearing
 * on its own) may happen. Every dimension allows it until it is switched off. One store, kept on the overworld.
 */
public class InfectionSequenceControlData extends SavedData {
	private static final String DATA_NAME = "thedulling_infection_sequence_control";
	private static final String BLOCKED_TAG = "NaturalAnthropogenesisBlocked";
	private final Set<ResourceLocation> naturalAnthropogenesisBlocked = new HashSet<>();

	public static InfectionSequenceControlData get(ServerLevel level) {
		ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
		// If no overworld is loaded, the given level's storage is used instead, which holds a
		// store separate from the overworld one.
		ServerLevel storageLevel = overworld != null ? overworld : level;
		return storageLevel.m_8895_().m_164861_(InfectionSequenceControlData::load, InfectionSequenceControlData::new, DATA_NAME);
	}

	public static InfectionSequenceControlData load(CompoundTag tag) {
		InfectionSequenceControlData data = new InfectionSequenceControlData();
		// 8 is NBT's string tag type; each entry's text is parsed back into a dimension id.
		ListTag blocked = tag.m_128437_(BLOCKED_TAG, 8);
		for (Tag element : blocked) {
			ResourceLocation id = ResourceLocation.m_135820_(element.m_7916_());
			// A string that does not parse as an id yields null and is dropped.
			if (id != null)
				data.naturalAnthropogenesisBlocked.add(id);
		}
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag blocked = new ListTag();
		for (ResourceLocation id : naturalAnthropogenesisBlocked)
			blocked.add(StringTag.m_129297_(id.toString()));
		tag.m_128365_(BLOCKED_TAG, blocked);
		return tag;
	}

	public boolean isNaturalAnthropogenesisAllowed(ServerLevel level) {
		return !naturalAnthropogenesisBlocked.contains(level.m_46472_().m_135782_());
	}

	public void setNaturalAnthropogenesisAllowed(ServerLevel level, boolean allowed) {
		// Set add and remove report whether the set changed, so blocking an already blocked
		// dimension, or allowing an allowed one, leaves the data unmarked.
		boolean changed = allowed ? naturalAnthropogenesisBlocked.remove(level.m_46472_().m_135782_()) : naturalAnthropogenesisBlocked.add(level.m_46472_().m_135782_());
		if (changed)
			m_77762_();
	}
}
