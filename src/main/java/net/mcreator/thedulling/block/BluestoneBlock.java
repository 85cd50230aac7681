package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A plain block type with a two-value strength and an m_60999_ setting, whose m_7753_ override
 * returns a fixed value.
 */
public class BluestoneBlock extends Block {
	public BluestoneBlock() {
		// m_60913_ receives 0.9 and 10, so the second value is over ten times the first.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56718_).m_60913_(0.9f, 10f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Always 15, with the parameters unused.
		return 15;
	}
}
