// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** A template held as block states by offset; placing sets them at the position (no rotation or mirror). */
public class StructureTemplate {
	private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();

	/** Host side: puts a block state in the template at an offset. */
	public StructureTemplate setBlock(BlockPos offset, BlockState state) {
		blocks.put(offset.immutable(), state);
		return this;
	}

	public Map<BlockPos, BlockState> getBlocks() {
		return blocks;
	}

	public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
		if (blocks.isEmpty()) return false;
		// Pivot, settings and random go unused; the game also applies the settings' processors.
		for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) level.m_7731_(pos.offset(e.getKey()), e.getValue(), flags);
		return true;
	}

	public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
		return placeInWorld(level, pos, pivot, settings, random, flags);
	}
}
