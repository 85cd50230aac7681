/*
 * Defines a block with no behaviour beyond its property chain, which uses SoundType.f_56724_,
 * m_60978_(2) and m_60999_, and an m_7753_ fixed at 15.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DiamondAncientDullstoneBlock extends Block {

    public DiamondAncientDullstoneBlock() {
        super(
            BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56724_)
                .m_60978_(2)
                .m_60999_()
        );
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        // This returns 15 for every state and position, the same value that DivineSacrificeBlock
        // and DivineCrystalCoreBlock return.
        return 15;
    }
}
