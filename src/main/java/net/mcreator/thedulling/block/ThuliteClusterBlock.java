/*
 * Grows ThuliteGrowthBlock crystals onto its own faces. Each call to m_213898_ rolls once for each
 * of the six directions and, on a 1 in 8 roll, checks the neighboring position. If that position
 * is empty, or holds the still fluid block, a growth state is built by makeGrowthStateForFace so
 * that the cluster itself is the supporting block. The state is placed only if the growth's own
 * m_7898_ check passes. The m_60977_ flag in the constructor is the only setting that differs from
 * the plain blocks.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.material.Fluids;

public class ThuliteClusterBlock extends Block {
	public ThuliteClusterBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154662_).m_60978_(4f).m_60999_().m_60977_());
	}

	@Override
	public int m_7753_(BlockState blockstate, BlockGetter iblockaccess, BlockPos pos) {
		return 15;
	}

	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Fetched from the registry holder on every call, so the growth block must be registered
        // before this method runs.
        Block growthBlock = (Block) ThedullingModBlocks.THULITE_GROWTH.get();

        // Rolls six times per call, so on average three calls in four produce at least one
        // attempt.
        for (Direction dir : Direction.values()) {
            // random chance per face
            if (random.m_188503_(8) == 0) {
                BlockPos growPos = pos.m_121945_(dir);
                BlockState growPosState = level.m_8055_(growPos);

                // True only when the block there is Blocks.f_49990_ and its fluid is
                // Fluids.f_76193_. That is the same fluid ThuliteGrowthBlock reports when
                // WATERLOGGED is set, so the crystal keeps the fluid it replaces.
                boolean waterlogged = growPosState.m_60713_(Blocks.f_49990_) && growPosState.m_60819_().m_76152_() == Fluids.f_76193_;

                // Air or Water required
                if (growPosState.m_60795_() || waterlogged) {
                    // choose correct AttachFace
                    BlockState newGrowthState = makeGrowthStateForFace(growthBlock.m_49966_(), dir, waterlogged);

                    // Must be supported by the block behind the growth
                    if (newGrowthState.m_60710_(level, growPos)) {
                        // Nothing is placed when the support check fails, so a face of the cluster
                        // that is not sturdy never grows crystals.
                        level.m_7731_(growPos, newGrowthState, 3);
                    }
                }
            }
        }
    }

	// Helper - set correct AttachFace for growth block
    private static BlockState makeGrowthStateForFace(
            BlockState state, Direction dir, boolean waterlogged
    ) {
        // A crystal above the cluster sits on its floor, so ThuliteGrowthBlock's m_7898_ looks one
        // block down and finds the cluster.
        if (dir == Direction.UP) {
            return state
                .m_61124_(ThuliteGrowthBlock.FACE, AttachFace.FLOOR)
                .m_61124_(ThuliteGrowthBlock.FACING, Direction.NORTH)
                .m_61124_(ThuliteGrowthBlock.WATERLOGGED, waterlogged);
        } else if (dir == Direction.DOWN) {
            // A crystal below the cluster hangs from its ceiling, and the support check looks one
            // block up, again at the cluster.
            return state
                .m_61124_(ThuliteGrowthBlock.FACE, AttachFace.CEILING)
                .m_61124_(ThuliteGrowthBlock.FACING, Direction.NORTH)
                .m_61124_(ThuliteGrowthBlock.WATERLOGGED, waterlogged);
        } else {
            // FACING is the growth direction, and the support check steps back opposite FACING.
            // For example, growing EAST puts the crystal at pos east and checks pos east stepped
            // west, which is the cluster.
            return state
                .m_61124_(ThuliteGrowthBlock.FACE, AttachFace.WALL)
                .m_61124_(ThuliteGrowthBlock.FACING, dir)
                .m_61124_(ThuliteGrowthBlock.WATERLOGGED, waterlogged);
        }
    }
}
