package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A SlabBlock subclass with a single strength of 12 and an m_60999_ setting, whose m_7753_
 * override returns 0 instead of the 15 used by the full blocks.
 */
public class BloodstoneBrickSlabBlock extends SlabBlock {
	public BloodstoneBrickSlabBlock() {
		// These properties match the full bricks block: SoundType.f_56729_, m_60978_ of 12, and
		// m_60999_.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56729_).m_60978_(12f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// 0 here, unlike the 15 that the matching full bricks block returns.
		return 0;
	}
}
