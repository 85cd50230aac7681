/*
 * A Block whose light function and m_7753_ are both fixed at 15, with strength values -1f and
 * 3600000 through m_60913_; its m_142072_ override replaces the superclass handling with a single
 * call.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class YVXZBLOCKBlock extends Block {
	public YVXZBLOCKBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56744_).m_60913_(-1f, 3600000).m_60953_((bs) -> {
			return 15;
		}));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	/**
	 * Skips super and calls m_142535_ with the fall distance unchanged, 0.0F as the second
	 * argument and a source from level.m_269111_().m_268989_().
	 */
	@Override
	public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
		entity.m_142535_(fallDistance, 0.0F, level.m_269111_().m_268989_());
	}
}
