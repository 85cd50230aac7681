/*
 * A plain block type with fixed sound, one strength value and an m_60999_ setting, whose m_7753_
 * override gives the same fixed value for every state and position.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AncientCornerDullstoneBlock extends Block {
	public AncientCornerDullstoneBlock() {
		// The sound is SoundType.f_56742_ and m_60978_ receives a single value of 2, not a pair.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60978_(2f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Ignores state, world and position, so every placement yields 15.
		return 15;
	}
}
