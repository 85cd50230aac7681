/*
 * A plain block type whose property chain sets SoundType.f_154677_ and passes the pair 9f and 29f
 * to m_60913_, with one constant override.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PolishedTenebriteBlock extends Block {
	public PolishedTenebriteBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154677_).m_60913_(9f, 29f).m_60999_());
	}

	/**
	 * Answers 15 no matter which state, world or position is passed in.
	 */
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}
}
