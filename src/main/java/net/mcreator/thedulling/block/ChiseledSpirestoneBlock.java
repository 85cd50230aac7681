/*
 * A plain block type with the spirestone sound, a single strength of 3 and an m_60999_ setting,
 * whose m_7753_ override returns a fixed value.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ChiseledSpirestoneBlock extends Block {
	public ChiseledSpirestoneBlock() {
		// Sound SoundType.f_154660_ with one m_60978_ value of 3.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154660_).m_60978_(3f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Constant 15 whatever the arguments.
		return 15;
	}
}
