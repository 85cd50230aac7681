// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SnowLayerBlock extends Block {
	public static final IntegerProperty f_56581_ = BlockStateProperties.LAYERS;

	public SnowLayerBlock(BlockBehaviour.Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(f_56581_, 1));
	}

	/** Two pixels a layer; what collides is one layer less (a single layer is walked through). */
	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Block.m_49796_(0, 0, 0, 16, state.m_61143_(f_56581_) * 2, 16);
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Block.m_49796_(0, 0, 0, 16, (state.m_61143_(f_56581_) - 1) * 2, 16);
	}

	/** Stands on a block whose top face is full, or on a full snow block, never on ice or a barrier; always on soul sand. */
	@Override
	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		BlockState below = level.m_8055_(pos.m_7495_());
		// The game takes these lists from block tags that data packs can change; here they are
		// fixed blocks.
		if (below.m_60713_(Blocks.f_50126_) || below.m_60713_(Blocks.f_50354_) || below.m_60713_(Blocks.f_50375_))
			return false;
		if (below.m_60713_(Blocks.f_50135_))
			return true;
		return below.m_60783_(level, pos.m_7495_(), Direction.UP) || below.m_60713_(this) && below.m_61143_(f_56581_) == 8;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_56581_);
	}
}
