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

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A plant (vine) made of a head block and body blocks, growing in one direction. */
public abstract class GrowingPlantBlock extends Block {
	protected final Direction f_53859_;
	protected final boolean f_53860_;
	protected final VoxelShape f_53861_;

	protected GrowingPlantBlock(BlockBehaviour.Properties properties, Direction growthDirection, VoxelShape shape, boolean scheduleFluidTicks) {
		super(properties);
		this.f_53859_ = growthDirection;
		this.f_53861_ = shape;
		this.f_53860_ = scheduleFluidTicks;
	}

	protected abstract GrowingPlantHeadBlock m_7272_();

	protected abstract Block m_7777_();

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockState state = context.m_43725_().m_8055_(context.m_8083_().m_121945_(f_53859_));
		// A new head gets the default AGE of 0, whereas Minecraft gives a freshly placed head a
		// random age below 25.
		return !state.m_60713_(m_7272_()) && !state.m_60713_(m_7777_()) ? m_7272_().m_49966_() : m_7777_().m_49966_();
	}

	@Override
	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		BlockPos supportPos = pos.m_121945_(f_53859_.m_122424_());
		BlockState support = level.m_8055_(supportPos);
		if (support.m_60713_(m_7272_()) || support.m_60713_(m_7777_()))
			return true;
		return support.m_60783_(level, supportPos, f_53859_);
	}

	@Override
	public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (!state.m_60710_(level, pos))
			level.m_46961_(pos, true);
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return f_53861_;
	}
}
