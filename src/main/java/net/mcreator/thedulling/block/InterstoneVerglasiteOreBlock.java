/*
 * Defines an ore block with hardness 4 and a lower blast resistance of 3 that needs the correct
 * tool to drop and blocks all light.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class InterstoneVerglasiteOreBlock extends Block {
	public InterstoneVerglasiteOreBlock() {
		super(BlockBehaviour.Properties.m_284310_()
				.m_60918_(SoundType.f_154680_)
				.m_60913_(4f, 3f)
				.m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Returning 15 blocks every light level, so the block is fully opaque to lighting.
		return 15;
	}
}
