/*
 * Defines the growing tip of a vine that the parent class is told grows in Direction.DOWN. The tip
 * can hang under a block with a face that passes m_60783_, under a WYRD_BLOOM, or under more of
 * its own vine. Placement applies the same rule. Neighbour updates either replace the tip with
 * Blocks.f_50016_ when support fails, or turn it into SWARDCREEP_PLANT when vine appears on the
 * growth side. m_6724_ returns false and m_213627_ returns 0. Both shape methods return the same
 * thin centred column.
 */
package net.mcreator.thedulling;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SwardcreepHeadBlock extends GrowingPlantHeadBlock {
    /**
     * The bounds run from 6 to 10 on x and z and from 0 to 16 on y, which makes a 4-by-4 column
     * the full block height.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(6.0D, 0.0D, 6.0D, 10.0D, 16.0D, 10.0D);
    public SwardcreepHeadBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60955_().m_60966_().m_60918_(SoundType.f_56711_).m_60953_(s -> 5), Direction.DOWN, SHAPE, false, 0.0D);
    }
    @Override
    public boolean m_6724_(BlockState state) {
        return false;
    }
    @Override
    protected Block m_7777_() {
        return (Block) ThedullingModBlocks.SWARDCREEP_PLANT.get();
    }
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos above = pos.m_7494_();
        BlockState stAbove = level.m_8055_(above);
        // Four kinds of support are accepted. The last two let a tip sit directly under stem or
        // under another tip.
        return stAbove.m_60783_(level, above, Direction.DOWN)
            || stAbove.m_60713_((Block) ThedullingModBlocks.WYRD_BLOOM.get())
            || stAbove.m_60734_() == m_7777_()
            || stAbove.m_60734_() == this;
    }
    @Override
    public BlockState m_7417_(BlockState state, Direction dir,
                                BlockState neighborState, LevelAccessor level,
                                BlockPos pos, BlockPos neighborPos) {
        // An update from the side opposite f_53859_ that leaves the position unsupported replaces
        // the tip with the default state of Blocks.f_50016_, without asking the parent.
        if (dir == f_53859_.m_122424_() && !m_7898_(state, level, pos))
            return Blocks.f_50016_.m_49966_();
        if (dir == f_53859_) {
            Block nb = neighborState.m_60734_();
            // A tip with more vine on its f_53859_ side becomes the stem's default state, so only
            // the lowest segment stays a tip.
            if (nb == this || nb == m_7777_())
                return m_7777_().m_49966_();
        }
        return super.m_7417_(state, dir, neighborState, level, pos, neighborPos);
    }
    @Override
    protected int m_213627_(RandomSource random) {
        return 0;
    }
    @Override
    protected boolean m_5971_(BlockState state) {
        // Delegates entirely to m_60795_ on the given state.
        return state.m_60795_();
    }
    /**
     * Forge's isLadder hook returns true, which lets living entities climb the vine.
     */
    public boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity) {
        return true;
    }
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockPos pos = ctx.m_8083_();
        // Returning null from placement refuses it, so a tip can't be placed where m_7898_ fails.
        return m_7898_(m_49966_(), ctx.m_43725_(), pos)
            ? m_49966_() : null;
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
