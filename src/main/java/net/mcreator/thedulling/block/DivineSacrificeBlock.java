/*
 * Defines a block whose property chain matches DiamondAncientDullstoneBlock except for using
 * SoundType.f_56742_, and whose m_7753_ returns a constant 15.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DivineSacrificeBlock extends Block {

    public DivineSacrificeBlock() {
        super(
            BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56742_)
                .m_60978_(2)
                .m_60999_()
        );
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        // Nothing here depends on the state, world or position, so every placed copy answers in
        // the same way.
        return 15;
    }
}
