/*
 * A flower-type plant that can sit only on BLACK_DIRT and hands its bonemeal and ticking logic to
 * a MourningTurnipPlantBlockEntity. m_142194_ creates that entity for each position. A ticker runs
 * its serverTick only where f_46443_ is false. The bonemeal methods consult the entity and answer
 * false, or do nothing, when no such entity is present at pos. Fire values are fixed for every
 * face.
 */
package net.mcreator.thedulling.block;

import javax.annotation.Nullable;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.block.entity.MourningTurnipPlantBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class MourningTurnipPlantBlock extends FlowerBlock
        implements BonemealableBlock, EntityBlock {

    public MourningTurnipPlantBlock() {
        // FlowerBlock is given a supplier of MobEffects.f_19596_ and the value 100; m_53522_ below
        // returns the same 100.
        super(
                () -> MobEffects.f_19596_,
                100,
                BlockBehaviour.Properties.m_284310_()
                        .m_284180_(MapColor.f_283915_)
                        .m_60918_(SoundType.f_56758_)
                        .m_60966_()
                        .m_60910_()
                        .m_222979_(BlockBehaviour.OffsetType.XZ)
                        .m_278166_(PushReaction.DESTROY)
        );
    }

    @Override
    public int m_53522_() {
        return 100;
    }

    /**
     * Fixed values that ignore every argument: 100 here and 60 from getFireSpreadSpeed, for any
     * face.
     */
    public int getFlammability(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
        return 100;
    }
    public int getFireSpreadSpeed(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
        return 60;
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter world, BlockPos pos) {
        // Only the passed state is tested against BLACK_DIRT; world and pos are ignored, so the
        // caller decides which position's state is passed in.
        return state.m_60713_(ThedullingModBlocks.BLACK_DIRT.get());
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader world, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // Passes the state one m_7495_ step from pos, together with that position, into m_6266_,
        // so every soil check goes through the one rule.
        return m_6266_(world.m_8055_(below), world, below);
    }

    // -------------------------------------------------------------------------
    //  BonemealableBlock  –  bonemeal forwards to the block entity
    // -------------------------------------------------------------------------

    @Override
    public boolean m_7370_(LevelReader world, BlockPos pos, BlockState state, boolean clientSide) {
        // Answers false when the entity at pos is missing or of another type; otherwise it returns
        // whatever canAcceptBonemeal reports.
        if (world.m_7702_(pos) instanceof MourningTurnipPlantBlockEntity be) {
            return be.canAcceptBonemeal();
        }
        return false;
    }

    @Override
    public boolean m_214167_(Level world, RandomSource random, BlockPos pos, BlockState state) {
        // Answers true whatever the random source gives, so this block adds no gate beyond the
        // entity check in m_7370_.
        return true;
    }

    @Override
    public void m_214148_(ServerLevel world, RandomSource random, BlockPos pos, BlockState state) {
        // Does nothing when no MourningTurnipPlantBlockEntity is at pos; otherwise the entity does
        // the bonemeal work with the server level.
        if (world.m_7702_(pos) instanceof MourningTurnipPlantBlockEntity be) {
            be.applyBonemeal(world);
        }
    }

    // -------------------------------------------------------------------------
    //  EntityBlock
    // -------------------------------------------------------------------------

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MourningTurnipPlantBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                 BlockEntityType<T> type) {
        // There is no ticker where f_46443_ is true. Elsewhere only the registered
        // MOURNING_TURNIP_PLANT type gets one, matched by identity, and that match is what makes
        // the cast inside the lambda hold.
        if (level.f_46443_) return null;
        return type == ThedullingModBlockEntities.MOURNING_TURNIP_PLANT.get()
                ? (tickLevel, tickPos, tickState, blockEntity) ->
                MourningTurnipPlantBlockEntity.serverTick(tickLevel, tickPos, tickState,
                        (MourningTurnipPlantBlockEntity) blockEntity)
                : null;
    }
}
