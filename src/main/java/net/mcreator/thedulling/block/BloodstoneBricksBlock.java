package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A plain block type using the same sound, strength 12 and m_60999_ setting as the bloodstone
 * slab, but with a fixed m_7753_ result of 15.
 */
public class BloodstoneBricksBlock extends Block {
	public BloodstoneBricksBlock() {
		// These match the slab's chain, so only the m_7753_ value differs between the two.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56729_).m_60978_(12f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// 15 for every state, where the slab returns 0.
		return 15;
	}
}
