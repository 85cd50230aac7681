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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import java.util.function.Supplier;

import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
	public static final IntegerProperty f_54688_ = BlockStateProperties.LEVEL;
	public static final IntegerProperty LEVEL = f_54688_;
	private final Supplier<? extends FlowingFluid> supplier;

	public LiquidBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties properties) {
		super(properties);
		this.supplier = fluid;
		m_49959_(m_49966_().m_61124_(LEVEL, 0));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(LEVEL);
	}

	public FlowingFluid getFluid() {
		return supplier.get();
	}

	@Override
	public FluidState getFluidState(BlockState state) {
		int level = state.m_61143_(LEVEL);
		FlowingFluid fluid = supplier.get();
		if (level == 0)
			return fluid.m_76068_(false);
		return fluid.m_75953_(level >= 8 ? 8 : 8 - level, level >= 8);
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Always empty; Minecraft gives a still source a solid top for entities that can stand on
		// that fluid, such as striders on lava.
		return Shapes.m_83040_();
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
		return false;
	}

	@Override
	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		// Always schedules the fluid tick; Minecraft first runs shouldSpreadLiquid, which can turn
		// lava touching water into obsidian or cobblestone and then skips the tick.
		level.m_186469_(pos, state.m_60819_().m_76152_(), supplier.get().m_6718_(level));
		super.onPlace(state, level, pos, oldState, isMoving);
	}

	@Override
	public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
		// The same shortcut as in onPlace: there is no lava and water check before the tick is
		// scheduled.
		level.m_186469_(pos, state.m_60819_().m_76152_(), supplier.get().m_6718_(level));
		super.neighborChanged(state, level, pos, neighborBlock, neighborPos, isMoving);
	}
}
