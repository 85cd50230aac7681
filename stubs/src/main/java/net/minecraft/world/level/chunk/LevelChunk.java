// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A view of one 16x16 column of a level; the level holds the blocks. */
public class LevelChunk extends ChunkAccess {
	private final Level level;

	public LevelChunk(Level level, ChunkPos pos) {
		super(pos);
		this.level = level;
	}

	public Level m_62953_() {
		return level;
	}

	@Override
	public BlockState m_8055_(BlockPos pos) {
		return level.m_8055_(pos);
	}

	public BlockState getBlockState(BlockPos pos) {
		return m_8055_(pos);
	}

	public Map<BlockPos, BlockEntity> m_62954_() {
		return level.getBlockEntitiesInChunk(chunkPos.f_45578_, chunkPos.f_45579_);
	}

	public Map<BlockPos, BlockEntity> getBlockEntities() {
		return m_62954_();
	}
}
