/*
 * Defines the stem segment of the same vine. m_7272_ pairs it with SWARDCREEP as its tip. Support
 * is checked against the block directly above, first for tip or stem and then by the parent's
 * rule. An update from above that leaves the stem unsupported replaces it with Blocks.f_50016_.
 * Like the tip, the stem can be climbed and uses the same thin column for both of its shapes.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GrowingPlantBodyBlock;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Stem part of the vine; only the head, more stem or a solid ceiling may be above it.
 */
public class SwardcreepPlantBlock extends GrowingPlantBodyBlock {
    /**
     * The bounds match the tip's column, so a segment looks the same when the tip converts into
     * the stem.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(6.0D, 0.0D, 6.0D, 10.0D, 16.0D, 10.0D);
    public SwardcreepPlantBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60955_().m_60966_().m_60918_(SoundType.f_56711_).m_60953_(s -> 5), Direction.DOWN, SHAPE, false);
    }

    @Override
    protected GrowingPlantHeadBlock m_7272_() {
        return (GrowingPlantHeadBlock) ThedullingModBlocks.SWARDCREEP.get();
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos above = pos.m_7494_();
        Block b = level.m_8055_(above).m_60734_();
        // Tip or stem above is accepted without consulting the parent, and the parent's rule
        // decides every other block.
        return b == m_7272_() || b == this || super.m_7898_(state, level, pos);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Breaks when the block above stops supporting it, which takes down the whole chain
        // below.
        if (dir == Direction.UP && !m_7898_(state, level, pos))
            return Blocks.f_50016_.m_49966_();
        // Updates from every other direction, and supported updates from above, are handled by the
        // parent.
        return super.m_7417_(state, dir, neighborState, level, pos, neighborPos);
    }

    /**
     * Forge's isLadder hook returns true, so the stem can be climbed like the tip.
     */
    public boolean isLadder(BlockState state, LevelReader world, BlockPos pos, LivingEntity entity) {
        return true;
    }

    @Override
    public VoxelShape m_5940_(BlockState s, BlockGetter w, BlockPos p, CollisionContext c) {
        return SHAPE;
    }
    @Override
    public VoxelShape m_7952_(BlockState s, BlockGetter w, BlockPos p) {
        return SHAPE;
    }
}
