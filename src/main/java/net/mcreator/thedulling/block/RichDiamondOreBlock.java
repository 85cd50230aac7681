/*
 * Defines an ore block built from one property chain: a fixed sound type, strength 3 and a
 * correct-tool requirement for drops.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class RichDiamondOreBlock extends Block {

    public RichDiamondOreBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56742_)
                .m_60978_(3f)
                .m_60999_());
    }

    /**
     * Always returns 15, independent of the state, world or position arguments, so no light passes
     * through this block.
     */
    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 15;
    }
}
