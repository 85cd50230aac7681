/*
 * A plain block type with sound type SoundType.f_56724_ and the value 2f in its property chain,
 * whose only behaviour beyond the defaults is one constant override.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class MarinestoneBricksBlock extends Block {
	public MarinestoneBricksBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56724_).m_60978_(2f).m_60999_());
	}

	/**
	 * Returns 15 regardless of state, world or position, so every placed instance answers alike.
	 */
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}
}
