/*
 * Defines a fence gate that builds on FenceGateBlock with WoodType.f_61830_ and a fixed property
 * chain, and overrides m_7753_ to return 0. That is unlike most other blocks in this package,
 * which return 15.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public class DarkslateTileFenceGateBlock extends FenceGateBlock {

    public DarkslateTileFenceGateBlock() {
        // The lambda (s, w, p) -> false answers false for every state and position, whether the
        // gate is open or closed.
        super(
            BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_154679_)
                .m_60913_(5f, 10f)
                .m_60999_()
                .m_60955_()
                .m_60924_((s, w, p) -> false)
                .m_280606_(),
            WoodType.f_61830_
        );
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }
}
