/*
 * Defines a FlowerBlock that carries BLEEDING for 100 to its base class and reports the Forge
 * plant type CAVE. It may stand only where the state at pos.m_7495_() is ANCIENT_FLESH_BLOCK or
 * GORESTONE.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.PlantType;

public class GoreTendonsBlock extends FlowerBlock {
    public GoreTendonsBlock() {
        // OffsetType.NONE applies no per-position offset, unlike the XZ offset used by the other
        // plants in this package.
        super(
                () -> ThedullingModMobEffects.BLEEDING.get(),
                100,
                BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56751_).m_60966_().m_60910_().m_280170_().m_222979_(BlockBehaviour.OffsetType.NONE).m_278166_(PushReaction.DESTROY)
        );
    }

    @Override
    public int m_53522_() {
        // Same 100 as the effect duration passed to the constructor.
        return 100;
    }

    @Override
    public boolean m_6266_(BlockState groundState, BlockGetter worldIn, BlockPos pos) {
        // Either block is enough. Every other state fails, including the DULLSOIL that
        // GelstalkBlock accepts.
        return groundState.m_60713_(ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get()) || groundState.m_60713_(ThedullingModBlocks.GORESTONE.get());
    }

    @Override
    public boolean m_7898_(BlockState blockstate, LevelReader worldIn, BlockPos pos) {
        // Reads the state at pos.m_7495_() and defers to m_6266_, so placement and the ground rule
        // cannot disagree.
        BlockPos blockpos = pos.m_7495_();
        BlockState groundState = worldIn.m_8055_(blockpos);
        return m_6266_(groundState, worldIn, blockpos);
    }

    @Override
    public PlantType getPlantType(BlockGetter world, BlockPos pos) {
        return PlantType.CAVE;
    }
}
