// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelReader;

/** Points of interest of one level, held in memory by position. */
public class PoiManager {
	private final Map<BlockPos, PoiRecord> records = new LinkedHashMap<>();

	public PoiManager() {
	}

	public void m_217919_(BlockPos pos, Holder<PoiType> type) {
		BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
		this.records.put(key, new PoiRecord(key, type));
	}

	public void m_27056_(LevelReader level, BlockPos pos, int radius) {
	}

	/**
	 * Ignores occupancy; vanilla Minecraft filters records by it.
	 */
	public Stream<PoiRecord> m_27166_(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) {
		double max = (double) radius * radius;
		return new ArrayList<>(this.records.values()).stream()
				.filter(r -> r.m_27257_().m_123331_(pos) <= max)
				.filter(r -> type.test(r.m_218018_()));
	}

	public enum Occupancy {
		HAS_SPACE, IS_OCCUPIED, ANY
	}
}
