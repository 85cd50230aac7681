/*
 * Defines a block that returns 15 from m_7753_, false from m_7420_ and RenderShape.INVISIBLE as
 * its render shape, and answers all three shape queries with Shapes.m_83040_(). None of its
 * methods read the state, world or position, so every placed copy answers in the same way.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DarknessBlock extends Block {

    public DarknessBlock() {
        // The arguments -1 and 3600000 passed to m_60913_ are the same ones DevastatorNodeBlock
        // uses, so the two blocks share these values.
        super(BlockBehaviour.Properties.m_284310_()
            .m_60918_(SoundType.f_279557_)
            .m_60913_(-1, 3600000)
            .m_60910_()
            .m_60955_()
            .m_222994_()
        );
    }

    /**
     * Blocks all light passing through (15).
     */
    @Override
    public int m_7753_(BlockState _state, BlockGetter _reader, BlockPos _pos) {
        return 15;
    }

    // Does not let skylight pass down
    @Override
    public boolean m_7420_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return false;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // With INVISIBLE, no model is drawn for this block, but the light and shape overrides in
        // this class still apply.
        return RenderShape.INVISIBLE;
    }

    // Empty outline shape
    @Override
    public VoxelShape m_5940_(BlockState s, BlockGetter w, BlockPos p, CollisionContext c) {
        return Shapes.m_83040_();
    }

    // Empty visual shape
    @Override
    public VoxelShape m_5909_(BlockState s, BlockGetter w, BlockPos p, CollisionContext c) {
        return Shapes.m_83040_();
    }

    // Empty shape
    @Override
    public VoxelShape m_7952_(BlockState s, BlockGetter w, BlockPos p) {
        // All three shape overrides return the same value, so they agree with each other. Changing
        // only one of them would make them disagree.
        return Shapes.m_83040_();
    }
}
