/*
 * A plain Block whose m_60953_ function gives 12 for every state while m_7753_ returns 15; the two
 * constants sit in different places and must be changed separately. It also uses sound f_56724_,
 * m_60913_(2.5f, 6f) and m_60999_.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class WeepersLanternBlock extends Block {
	public WeepersLanternBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56724_).m_60913_(2.5f, 6f).m_60953_(s -> 12).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}
}
