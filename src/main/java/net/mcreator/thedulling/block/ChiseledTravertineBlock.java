/*
 * A plain block type with a single strength of 1, an m_60999_ setting and the travertine sound,
 * whose m_7753_ override returns a fixed value.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ChiseledTravertineBlock extends Block {
	public ChiseledTravertineBlock() {
		// One m_60978_ value of 1; the arcane variant instead passes the pair 1 and 0.5.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154661_).m_60978_(1f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Returns 15 for any state or position.
		return 15;
	}
}
