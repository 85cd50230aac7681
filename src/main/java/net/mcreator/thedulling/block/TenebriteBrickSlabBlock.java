/*
 * Defines a slab that keeps the parent slab's states and behaviour. It uses the same sound and
 * strength settings as TenebriteBricksBlock, but its m_7753_ returns 0 where the full brick block
 * returns 15.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TenebriteBrickSlabBlock extends SlabBlock {
	public TenebriteBrickSlabBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154678_).m_60913_(9f, 29f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState blockstate, BlockGetter iblockaccess, BlockPos pos) {
		// Returns 0 for every slab state, whether bottom, top or double.
		return 0;
	}
}
