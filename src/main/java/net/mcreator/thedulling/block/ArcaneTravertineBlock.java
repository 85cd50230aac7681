/*
 * A plain block type with a two-value strength, where the second value is lower than the first,
 * plus an m_60999_ setting and a fixed m_7753_ result.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ArcaneTravertineBlock extends Block {
	public ArcaneTravertineBlock() {
		// m_60913_ gets 1 and 0.5, so the second value is half the first.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154661_).m_60913_(1f, 0.5f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Returns 15 regardless of the arguments.
		return 15;
	}
}
