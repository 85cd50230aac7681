// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structure starts of one level. The stand-in generates none: only starts put in by code (addStart) exist. */
public class StructureManager {
	private final Level level;
	private final List<StructureStart> starts = new ArrayList<>();

	public StructureManager(Level level) {
		this.level = level;
	}

	/** Host side: places a structure start into the level. */
	public void addStart(StructureStart start) {
		if (start != null && start.isValid()) starts.add(start);
	}

	/** Host side: the valid starts placed into the level. */
	public List<StructureStart> getStarts() {
		return List.copyOf(starts);
	}

	/** The start of that structure whose box contains pos, else the invalid start. */
	public StructureStart getStructureWithPieceAt(BlockPos pos, ResourceKey<Structure> key) {
		Structure structure = level.m_9598_().registryOrThrow(Registries.STRUCTURE).get(key);
		if (structure == null) return StructureStart.INVALID_START;
		// The start's whole bounding box counts here, where Minecraft needs pos inside one of its
		// pieces.
		for (StructureStart start : starts)
			if (start.getStructure() == structure && start.getBoundingBox().isInside(pos)) return start;
		return StructureStart.INVALID_START;
	}

	public StructureStart m_220488_(BlockPos pos, ResourceKey<Structure> key) {
		return getStructureWithPieceAt(pos, key);
	}
}
