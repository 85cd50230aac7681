/*
 * A plain block type with a high two-value strength and an m_60999_ setting, whose m_7753_
 * override returns a fixed value.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AngelicTenebriteBlock extends Block {
	public AngelicTenebriteBlock() {
		// Strength pair is 9 and 29, with sound SoundType.f_154678_.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154678_).m_60913_(9f, 29f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// The same 15 for every state and position.
		return 15;
	}
}
