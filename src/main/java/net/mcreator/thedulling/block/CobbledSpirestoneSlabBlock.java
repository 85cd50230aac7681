package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A SlabBlock subclass with the spirestone sound, a single strength of 2 and an m_60999_ setting,
 * whose m_7753_ override returns 0 for every state.
 */
public class CobbledSpirestoneSlabBlock extends SlabBlock {
	public CobbledSpirestoneSlabBlock() {
		// Strength 2 here, lower than the 3 used by the full cobbled spirestone block.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154660_).m_60978_(2f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// 0 for every state, while the full cobbled block returns 15.
		return 0;
	}
}
