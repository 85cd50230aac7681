// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A fluid with a source form and a flowing form (levels 1 to 8). On its scheduled tick a flowing cell
 * takes the level its neighbours give it (and updates its neighbours when that changes, so cells cut off
 * from their source dry up), and the fluid spreads down, or else (a flowing cell only where its own fluid
 * is not below it) to the open sides with its level less the drop-off (the stand-in spreads to every open
 * side, without the host's search for the nearest drop).
 */
public abstract class FlowingFluid extends Fluid {
	public static final BooleanProperty f_75947_ = BlockStateProperties.FALLING;
	public static final BooleanProperty FALLING = f_75947_;
	public static final IntegerProperty f_75948_ = BlockStateProperties.LEVEL_FLOWING;
	public static final IntegerProperty LEVEL = f_75948_;
	private static final Direction[] SIDES = { Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST };

	@Override
	protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
		builder.m_61104_(FALLING);
	}

	public abstract Fluid m_5613_();

	public Fluid getFlowing() {
		return m_5613_();
	}

	public abstract Fluid m_5615_();

	public Fluid getSource() {
		return m_5615_();
	}

	protected abstract boolean m_6760_(Level level);

	/** Forge: whether two sources beside a cell make it a source. */
	public boolean canConvertToSource(FluidState state, Level level, BlockPos pos) {
		return m_6760_(level);
	}

	protected abstract void m_7456_(LevelAccessor level, BlockPos pos, BlockState state);

	protected abstract int m_6719_(LevelReader level);

	protected abstract int m_6713_(LevelReader level);

	public FluidState m_76068_(boolean falling) {
		return getSource(falling);
	}

	public FluidState getSource(boolean falling) {
		return m_5615_().m_76145_().m_61124_(FALLING, falling);
	}

	public FluidState m_75953_(int level, boolean falling) {
		return getFlowing(level, falling);
	}

	public FluidState getFlowing(int level, boolean falling) {
		FluidState state = m_5613_().m_76145_();
		// Levels outside 1 to 8 are clamped here; the game throws on a level the property does not
		// allow.
		if (state.m_61138_(LEVEL))
			state = state.m_61124_(LEVEL, Math.max(1, Math.min(8, level)));
		return state.m_61124_(FALLING, falling);
	}

	/** The LiquidBlock level of a fluid state: 0 for a source, 8 - amount for a flowing cell, plus 8 when falling. */
	public static int m_76092_(FluidState state) {
		return state.m_76170_() ? 0 : 8 - Math.min(state.m_76186_(), 8) + (state.m_61143_(FALLING) ? 8 : 0);
	}

	public static int getLegacyLevel(FluidState state) {
		return m_76092_(state);
	}

	@Override
	protected Vec3 m_7000_(BlockGetter level, BlockPos pos, FluidState state) {
		// Always zero here, so the fluid pushes nothing; the game works out a flow from the levels
		// of neighbouring cells.
		return Vec3.f_82478_;
	}

	@Override
	public float m_6098_(FluidState state, BlockGetter level, BlockPos pos) {
		return level.m_6425_(pos.m_7494_()).m_76152_().m_6212_(state.m_76152_()) ? 1.0F : m_7427_(state);
	}

	@Override
	public float m_7427_(FluidState state) {
		return state.m_76186_() / 9.0F;
	}

	@Override
	public VoxelShape m_7999_(FluidState state, BlockGetter level, BlockPos pos) {
		return Shapes.m_83048_(0, 0, 0, 1, m_6098_(state, level, pos), 1);
	}

	@Override
	protected void m_75995_(Level level, BlockPos pos, FluidState state) {
		if (!state.m_76170_()) {
			FluidState next = getNewLiquid(level, pos);
			if (next.m_76178_()) {
				state = next;
				level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
			} else if (next != state) {
				state = next;
				level.m_7731_(pos, next.m_76188_(), 2);
				level.m_186469_(pos, next.m_76152_(), m_6718_(level));
				level.m_46672_(pos, next.m_76188_().m_60734_());
			}
		}
		spread(level, pos, state);
	}

	private void spread(Level level, BlockPos pos, FluidState state) {
		if (state.m_76178_())
			return;
		BlockPos below = pos.m_7495_();
		BlockState belowState = level.m_8055_(below);
		if (canHold(level, below, belowState, 8)) {
			spreadTo(level, below, belowState, getFlowing(8, true));
			// Returns even when three or more sources are beside the cell; the game then also
			// spreads it to the sides.
			return;
		}
		if (!state.m_76170_() && belowState.m_60819_().m_76152_().m_6212_(this))
			return;
		int amount = state.m_61143_(FALLING) ? 7 : state.m_76186_() - m_6713_(level);
		if (amount <= 0)
			return;
		for (Direction side : SIDES) {
			BlockPos to = pos.m_121945_(side);
			BlockState toState = level.m_8055_(to);
			if (canHold(level, to, toState, amount))
				spreadTo(level, to, toState, getFlowing(amount, false));
		}
	}

	/** Air, a lower flowing cell of this fluid, a replaceable block without fluid, or a container that takes it. */
	private boolean canHold(Level level, BlockPos pos, BlockState state, int amount) {
		// Block shapes between the two cells and the target fluid's m_5486_ are not consulted
		// here, unlike the game.
		FluidState there = state.m_60819_();
		if (!there.m_76178_())
			return there.m_76152_().m_6212_(this) && !there.m_76170_() && there.m_76186_() < amount;
		if (state.m_60734_() instanceof LiquidBlockContainer container)
			return container.m_6044_(level, pos, state, m_5613_());
		return state.m_60795_() || state.m_247087_();
	}

	private void spreadTo(Level level, BlockPos pos, BlockState state, FluidState fluid) {
		if (state.m_60734_() instanceof LiquidBlockContainer container && state.m_60819_().m_76178_()) {
			container.m_7361_(level, pos, state, fluid);
			return;
		}
		if (!state.m_60795_() && state.m_60819_().m_76178_())
			m_7456_(level, pos, state);
		level.m_7731_(pos, fluid.m_76188_(), 3);
	}

	/** The state a flowing cell takes from its neighbours, as the host works it out. */
	private FluidState getNewLiquid(Level level, BlockPos pos) {
		int max = 0;
		int sources = 0;
		for (Direction side : SIDES) {
			FluidState there = level.m_6425_(pos.m_121945_(side));
			if (there.m_76152_().m_6212_(this)) {
				if (there.m_76170_())
					sources++;
				max = Math.max(max, there.m_76186_());
			}
		}
		if (sources >= 2 && canConvertToSource(level.m_6425_(pos), level, pos)) {
			BlockState belowState = level.m_8055_(pos.m_7495_());
			FluidState belowFluid = belowState.m_60819_();
			if ((!belowState.m_60795_() && belowFluid.m_76178_()) || (belowFluid.m_76152_().m_6212_(this) && belowFluid.m_76170_()))
				return getSource(false);
		}
		FluidState above = level.m_6425_(pos.m_7494_());
		if (!above.m_76178_() && above.m_76152_().m_6212_(this))
			return getFlowing(8, true);
		int amount = max - m_6713_(level);
		return amount <= 0 ? Fluids.f_76191_.m_76145_() : getFlowing(amount, false);
	}
}
