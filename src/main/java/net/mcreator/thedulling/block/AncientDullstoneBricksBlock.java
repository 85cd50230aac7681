/*
 * A plain block type with fixed sound, one strength value and an m_60999_ setting, whose m_7753_
 * override gives the same fixed value for every state and position.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AncientDullstoneBricksBlock extends Block {
	public AncientDullstoneBricksBlock() {
		// This chain matches the corner variant exactly: sound f_56742_, a single m_60978_ value
		// of 2, and m_60999_.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60978_(2f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// A constant 15 for any state, world or position.
		return 15;
	}
}
