// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Where a dispenser acts from: its level, position and block state. */
public class BlockSource implements Position {
	private final ServerLevel level;
	private final BlockPos pos;
	private final BlockState state;

	public BlockSource(ServerLevel level, BlockPos pos, BlockState state) {
		this.level = level;
		this.pos = pos;
		this.state = state;
	}

	public ServerLevel getLevel() {
		return level;
	}

	public ServerLevel m_7727_() {
		return level;
	}

	public BlockPos getPos() {
		return pos;
	}

	public BlockPos m_7961_() {
		return pos;
	}

	public BlockState getBlockState() {
		return state;
	}

	public BlockState m_6414_() {
		return state;
	}

	@Override
	public double m_7096_() {
		return pos.getX() + 0.5;
	}

	@Override
	public double m_7098_() {
		return pos.getY() + 0.5;
	}

	@Override
	public double m_7094_() {
		return pos.getZ() + 0.5;
	}
}
