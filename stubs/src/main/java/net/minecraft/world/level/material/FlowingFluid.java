// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A fluid with a source form and a flowing form (levels 1 to 8). */
public abstract class FlowingFluid extends Fluid {
	public static final BooleanProperty f_75947_ = BlockStateProperties.FALLING;
	public static final BooleanProperty FALLING = f_75947_;
	public static final IntegerProperty f_75948_ = BlockStateProperties.LEVEL_FLOWING;
	public static final IntegerProperty LEVEL = f_75948_;

	@Override
	protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
		builder.m_61104_(FALLING);
	}

	public abstract Fluid getFlowing();

	public Fluid m_5613_() {
		return getFlowing();
	}

	public abstract Fluid getSource();

	public Fluid m_5615_() {
		return getSource();
	}

	public FluidState m_76068_(boolean falling) {
		return getSource(falling);
	}

	public FluidState getSource(boolean falling) {
		return getSource().m_76145_().m_61124_(FALLING, falling);
	}

	public FluidState m_75953_(int level, boolean falling) {
		return getFlowing(level, falling);
	}

	public FluidState getFlowing(int level, boolean falling) {
		FluidState state = getFlowing().m_76145_();
		if (state.m_61138_(LEVEL))
			state = state.m_61124_(LEVEL, Math.max(1, Math.min(8, level)));
		return state.m_61124_(FALLING, falling);
	}

	@Override
	public boolean isSame(Fluid other) {
		return other == getSource() || other == getFlowing();
	}

	@Override
	public int getAmount(FluidState state) {
		return isSource(state) ? 8 : state.m_61138_(LEVEL) ? state.m_61143_(LEVEL) : 8;
	}

	/** The flowing form: carries a LEVEL property. */
	abstract static class FlowingForm extends FlowingFluid {
		@Override
		protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
			super.createFluidStateDefinition(builder);
			builder.m_61104_(LEVEL);
		}

		@Override
		public boolean isSource(FluidState state) {
			return false;
		}
	}
}
