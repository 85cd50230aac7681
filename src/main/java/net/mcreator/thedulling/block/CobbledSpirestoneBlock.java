/*
 * A plain block type identical in sound, strength 3 and m_60999_ to the chiseled spirestone, with
 * a fixed m_7753_ result.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CobbledSpirestoneBlock extends Block {
	public CobbledSpirestoneBlock() {
		// Matches the chiseled spirestone chain exactly: f_154660_, m_60978_ of 3, m_60999_.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154660_).m_60978_(3f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// 15, regardless of state or position.
		return 15;
	}
}
