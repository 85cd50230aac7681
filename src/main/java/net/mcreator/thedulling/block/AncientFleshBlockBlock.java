/*
 * A plain block type with its own sound and a two-value strength, and no m_60999_ call; its
 * m_7753_ override answers a fixed value.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AncientFleshBlockBlock extends Block {
	public AncientFleshBlockBlock() {
		// m_60913_ takes two values here, 2.5 and 3, instead of the single value other blocks pass
		// to m_60978_.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56751_).m_60913_(2.5f, 3f));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Always 15, whatever arguments arrive.
		return 15;
	}
}
