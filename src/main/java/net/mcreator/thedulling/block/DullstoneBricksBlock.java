/*
 * Dullstone bricks that block all light. When newly placed on the server, they have one chance in
 * six of turning into Watchful Dullstone Bricks through a single tick scheduled 30 to 60 ticks
 * later.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DullstoneBricksBlock extends Block {
	public DullstoneBricksBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(3f, 10f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		super.m_6807_(state, level, pos, oldState, isMoving);
		if (level.f_46443_)
			return;
		// A change between two states of this same block is not a fresh placement, so it gets no
		// roll.
		if (oldState.m_60713_(state.m_60734_()))
			return;
		if (!(level instanceof ServerLevel sl))
			return;
		if (sl.m_213780_().m_188503_(6) == 0) {
			int delay = 30 + sl.m_213780_().m_188503_(31);
			sl.m_186460_(pos, this, delay);
		}
	}

	@Override
	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// If the block was replaced before the tick fires, nothing is swapped.
		if (!state.m_60713_(this))
			return;
		level.m_7731_(pos, ThedullingModBlocks.WATCHFUL_DULLSTONE_BRICKS.get().m_49966_(), 3);
	}
}
