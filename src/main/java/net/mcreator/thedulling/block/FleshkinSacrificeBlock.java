/*
 * Defines a plain block with sound f_56742_, an m_60978_ of 2.0, m_60999_, and an m_7753_ that
 * returns 15 regardless of state, level or position.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Its construction matches ExperienceSacrificeBlock exactly; only the class differs.
 */
public class FleshkinSacrificeBlock extends Block {
    public FleshkinSacrificeBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56742_)
                .m_60978_(2.0f)
                .m_60999_()
        );
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 15;
    }
}
