package net.mcreator.thedulling.fluid;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModFluidTypes;
import net.mcreator.thedulling.init.ThedullingModFluids;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.fluids.FluidType;

/**
 * Dullgel in its two forms; each form finds the other through the fluid registry, and both place
 * the dullgel block.
 */
public abstract class DullgelFluid extends FlowingFluid {
	private DullgelFluid() {
	}

	public FluidType getFluidType() {
		return ThedullingModFluidTypes.DULLGEL_TYPE.get();
	}

	@Override
	public Fluid getFlowing() {
		return ThedullingModFluids.FLOWING_DULLGEL.get();
	}

	@Override
	public Fluid getSource() {
		return ThedullingModFluids.DULLGEL.get();
	}

	@Override
	protected BlockState createLegacyBlock(FluidState state) {
		return ThedullingModBlocks.DULLGEL.get().m_49966_();
	}

	public static class Source extends DullgelFluid {
		@Override
		public boolean isSource(FluidState state) {
			return true;
		}

		@Override
		public int getAmount(FluidState state) {
			return 8;
		}
	}

	public static class Flowing extends DullgelFluid {
		@Override
		protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
			super.createFluidStateDefinition(builder);
			builder.m_61104_(LEVEL);
		}

		@Override
		public boolean isSource(FluidState state) {
			return false;
		}

		@Override
		public int getAmount(FluidState state) {
			return state.m_61143_(LEVEL);
		}
	}
}
