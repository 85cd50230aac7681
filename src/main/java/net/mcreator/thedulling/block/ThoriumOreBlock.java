/*
 * Defines a plain ore-style block with no state of its own. The constructor sets its sound, a
 * strength of 3 and the m_60999_ requirement, and m_7753_ always returns 15.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ThoriumOreBlock extends Block {
	public ThoriumOreBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60978_(3f).m_60999_());
	}

	@Override
	public int m_7753_(BlockState blockstate, BlockGetter iblockaccess, BlockPos pos) {
		// Constant, independent of state, world and position.
		return 15;
	}
}
