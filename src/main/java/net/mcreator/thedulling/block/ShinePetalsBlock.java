/*
 * Extends PinkPetalsBlock with its own property chain. That chain includes a per-state value
 * driven by the flower count, and a lambda passed to m_60991_ that is true for every state. Both
 * fire overrides return 0, so the block neither burns nor spreads fire.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.PinkPetalsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class ShinePetalsBlock extends PinkPetalsBlock {
    public ShinePetalsBlock () {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60918_(SoundType.f_56740_)
                .m_60966_()
                .m_60910_().m_60955_().m_278166_(PushReaction.DESTROY).m_60953_(state -> {
                    int flowerAmount = state.m_61143_(BlockStateProperties.f_271526_);
                    // Maps a count of 1 to 4, 2 to 8 and 3 to 12. Any other count, such as 4,
                    // falls to the default of 15.
                    return switch (flowerAmount) {
                        case 3 -> 12;
                        case 2 -> 8;
                        case 1 -> 4;
                        default -> 15;
                    };
                }).m_60991_((state, getter, pos) -> true));
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
        return 0;
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
        return 0;
    }
}
