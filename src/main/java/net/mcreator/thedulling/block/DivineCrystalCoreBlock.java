/*
 * Defines a block with a fixed property chain whose m_60953_ lambda returns 15 for every state,
 * and whose m_7753_ also returns 15 regardless of position.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DivineCrystalCoreBlock extends Block {

    public DivineCrystalCoreBlock() {
        super(
            BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_154654_)
                .m_60913_(30, 999)
                .m_60953_(state -> 15)
                .m_60999_()
        );
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        // This has the same value as the m_60953_ lambda above, and the two are not linked, so
        // changing one leaves the other as it is.
        return 15;
    }
}
