/*
 * Defines the full brick block paired with TravertineBrickSlabBlock. Its constructor settings are
 * identical to TravertineBlock's, and m_7753_ returns 15 for every state and position.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TravertineBricksBlock extends Block {
	public TravertineBricksBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154661_).m_60978_(1f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState blockstate, BlockGetter iblockaccess, BlockPos pos) {
		// Constant, independent of state, world and position.
		return 15;
	}
}
