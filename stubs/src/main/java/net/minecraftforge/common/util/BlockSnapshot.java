// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block that stood at a position before a change. */
public class BlockSnapshot {
	private final LevelAccessor level;
	private final BlockPos pos;
	private final BlockState replaced;
	private final int flags;

	public BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState replaced, int flags) {
		this.level = level;
		this.pos = pos.m_7949_();
		this.replaced = replaced;
		this.flags = flags;
	}

	public static BlockSnapshot create(LevelAccessor level, BlockPos pos) {
		return new BlockSnapshot(level, pos, level.m_8055_(pos), 3);
	}

	public LevelAccessor getLevel() {
		return level;
	}

	public BlockPos getPos() {
		return pos;
	}

	public BlockState getReplacedBlock() {
		return replaced;
	}

	public BlockState getCurrentBlock() {
		return level.m_8055_(pos);
	}

	public int getFlag() {
		return flags;
	}

	/** Puts the replaced block back. */
	public boolean restore(boolean force, boolean notifyNeighbors) {
		// Ignores force; Forge returns false when the block has changed, unless forced.
		return level.m_7731_(pos, replaced, notifyNeighbors ? flags : flags & ~1);
	}
}
