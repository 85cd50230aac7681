/*
 * A plain block type built from a fixed property chain using SoundType.f_154660_ and the value 3f,
 * and carrying one constant override.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PolishedSpirestoneBlock extends Block {
	public PolishedSpirestoneBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154660_).m_60978_(3f).m_60999_());
	}

	/**
	 * Every argument is ignored, so the answer is 15 for each state and position.
	 */
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}
}
