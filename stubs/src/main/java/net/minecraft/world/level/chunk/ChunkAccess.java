// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
	protected final ChunkPos chunkPos;

	protected ChunkAccess(ChunkPos chunkPos) {
		this.chunkPos = chunkPos;
	}

	public ChunkPos m_7697_() {
		return chunkPos;
	}

	public ChunkPos getPos() {
		return chunkPos;
	}

	public abstract BlockState m_8055_(BlockPos pos);
}
