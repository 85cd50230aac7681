/*
 * Defines a plain block set up like ExperienceSacrificeBlock, except for sound type f_56723_: an
 * m_60978_ of 2.0, m_60999_, and an m_7753_ that returns 15 for every state and position.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ForaminiteBlock extends Block {
    public ForaminiteBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56723_)
                .m_60978_(2.0f)
                .m_60999_()
        );
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 15;
    }
}
