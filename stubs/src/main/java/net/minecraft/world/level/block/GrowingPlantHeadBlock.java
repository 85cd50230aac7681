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

import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class GrowingPlantHeadBlock extends GrowingPlantBlock implements BonemealableBlock {
	public static final IntegerProperty f_53924_ = BlockStateProperties.AGE_25;
	public static final IntegerProperty AGE = f_53924_;
	private final double growPerTickProbability;

	protected GrowingPlantHeadBlock(BlockBehaviour.Properties properties, Direction growthDirection, VoxelShape shape, boolean scheduleFluidTicks, double growPerTickProbability) {
		super(properties, growthDirection, shape, scheduleFluidTicks);
		this.growPerTickProbability = growPerTickProbability;
		m_49959_(m_49966_().m_61124_(AGE, 0));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(AGE);
	}

	@Override
	protected GrowingPlantHeadBlock m_7272_() {
		return this;
	}

	protected abstract int m_213627_(RandomSource random);

	protected abstract boolean m_5971_(BlockState state);

	@Override
	public boolean m_6724_(BlockState state) {
		return state.m_61143_(AGE) < 25;
	}

	@Override
	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Minecraft wraps this roll in Forge's crop-grow hooks, so mods can allow or deny the
		// growth; no hook is called here.
		if (state.m_61143_(AGE) < 25 && random.m_188500_() < growPerTickProbability) {
			BlockPos next = pos.m_121945_(f_53859_);
			if (m_5971_(level.m_8055_(next))) {
				level.m_46597_(next, state.m_61122_(AGE));
				level.m_46597_(pos, m_7777_().m_49966_());
			}
		}
	}

	@Override
	public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		if (direction == f_53859_.m_122424_() && !state.m_60710_(level, pos))
			level.m_186460_(pos, this, 1);
		if (direction == f_53859_ && (neighborState.m_60713_(this) || neighborState.m_60713_(m_7777_())))
			return m_7777_().m_49966_();
		// Never consults the scheduleFluidTicks flag; Minecraft schedules a water tick here when
		// it is set.
		return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
	}

	@Override
	public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
		return m_5971_(level.m_8055_(pos.m_121945_(f_53859_)));
	}

	@Override
	public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
		return true;
	}

	@Override
	public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		BlockPos p = pos.m_121945_(f_53859_);
		int age = Math.min(state.m_61143_(AGE) + 1, 25);
		int count = m_213627_(random);
		for (int i = 0; i < count && m_5971_(level.m_8055_(p)); i++) {
			level.m_46597_(p, state.m_61124_(AGE, age));
			age = Math.min(age + 1, 25);
			p = p.m_121945_(f_53859_);
		}
	}
}
