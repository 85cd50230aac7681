/*
 * A plain block type with a single low strength value and no m_60999_ call, whose m_7753_ override
 * returns a fixed value.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BlackDirtBlock extends Block {
	public BlackDirtBlock() {
		// Only sound and one m_60978_ value of 0.5 are set; m_60999_ is not called.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56739_).m_60978_(0.5f));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Constant 15, independent of state or position.
		return 15;
	}
}
