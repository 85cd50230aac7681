/*
 * Keeps one point count as saved data: get finds or creates it under DATA_NAME through load or the
 * constructor, and the save method writes the "points" key that load reads back, so the two keys
 * must change together.
 */
package net.mcreator.thedulling.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The world's dulling points, kept on the overworld so every dimension reads one count. Points
 * never go below zero.
 */
public class DullingPointsData extends SavedData {
	private static final String DATA_NAME = "thedulling_points";

	private int points = 0;

	public static DullingPointsData get(ServerLevel level) {
		ServerLevel overworld = level.m_7654_().m_129783_();
		return overworld.m_8895_().m_164861_(DullingPointsData::load, DullingPointsData::new, DATA_NAME);
	}

	public static DullingPointsData load(CompoundTag tag) {
		DullingPointsData data = new DullingPointsData();
		// A stored negative count loads as 0.
		data.points = Math.max(0, tag.m_128451_("points"));
		return data;
	}

	public int getPoints(ServerLevel level) {
		return points;
	}

	/**
	 * Zero or negative amounts change nothing; otherwise the count is floored, so 3 points minus 5
	 * leaves 0.
	 */
	public void removePoints(ServerLevel level, int amount) {
		if (amount <= 0)
			return;
		points = Math.max(0, points - amount);
		this.m_77762_();
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128405_("points", points);
		return tag;
	}
}
