package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A SlabBlock subclass with a two-value strength and an m_60999_ setting, whose m_7753_ override
 * returns 0 for every state, including each slab half.
 */
public class BloomstoneBrickSlabBlock extends SlabBlock {
	public BloomstoneBrickSlabBlock() {
		// Strength pair 2 and 10 with sound SoundType.f_154661_.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154661_).m_60913_(2f, 10f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Answers 0 for every state and position, whichever half the slab occupies.
		return 0;
	}
}
