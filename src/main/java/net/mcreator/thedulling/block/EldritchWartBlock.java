/*
 * A wart block whose single strength value of 2 sets both its hardness and its blast resistance;
 * it blocks all light by returning 15.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class EldritchWartBlock extends Block {
	public EldritchWartBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56761_).m_60978_(2f));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}
}
