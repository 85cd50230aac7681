/*
 * Defines a block that, on every placement, first runs the superclass handling and then passes the
 * level and the position, split into its three integer coordinates, to
 * DullSpawnerBlockAddedProcedure.execute.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.procedures.DullSpawnerBlockAddedProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DullSpawnerBlock extends Block {

	public DullSpawnerBlock() {
		// Here m_60953_ yields 5 for all states, unlike the 15 that m_7753_ returns below.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(10f, 7f)
				.m_60953_(state -> 5).m_60999_());
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Unlike DarkslateBlock.m_6807_, there is no f_46443_ or oldState check here, so execute
		// runs on every call, including replacements, and on either side.
		DullSpawnerBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}
}
