/*
 * A plain Block with sound f_56751_, m_60913_(4f, 3f) and 0.5f for both m_60956_ and m_60967_;
 * m_7753_ is overridden to return 15 whatever the state, world or position.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class VisceralFleshBlockBlock extends Block {
	public VisceralFleshBlockBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56751_).m_60913_(4f, 3f).m_60956_(0.5f).m_60967_(0.5f));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

}
