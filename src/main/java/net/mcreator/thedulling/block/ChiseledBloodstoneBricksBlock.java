/*
 * A plain block type sharing the bloodstone sound, the single strength of 12 and the m_60999_
 * setting, with a fixed m_7753_ result.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ChiseledBloodstoneBricksBlock extends Block {
	public ChiseledBloodstoneBricksBlock() {
		// Same chain as the plain bloodstone bricks: f_56729_, m_60978_ of 12, m_60999_.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56729_).m_60978_(12f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// 15 for all states and positions.
		return 15;
	}
}
