/*
 * Defines a slab that keeps the parent slab's states and behaviour. Its sound, strength and
 * m_60999_ settings are copied from TravertineBricksBlock, but m_7753_ returns 0 instead of 15.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TravertineBrickSlabBlock extends SlabBlock {
	public TravertineBrickSlabBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154661_).m_60978_(1f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState blockstate, BlockGetter iblockaccess, BlockPos pos) {
		// Returns 0 for every slab state, whether bottom, top or double.
		return 0;
	}
}
