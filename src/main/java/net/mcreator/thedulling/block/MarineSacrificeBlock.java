/*
 * A plain block type whose constructor fixes a property chain with sound type SoundType.f_56742_
 * and the value 2f, adding no behaviour beyond one constant override.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class MarineSacrificeBlock extends Block {
	public MarineSacrificeBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60978_(2f).m_60999_());
	}

	/**
	 * Ignores its arguments and answers 15 for every state, world and position.
	 */
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}
}
