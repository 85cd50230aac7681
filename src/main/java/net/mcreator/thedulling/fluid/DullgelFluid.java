/*
 * Defines the dullgel source and flowing fluids on one shared Properties object, which links the
 * fluid type, both fluid forms and the dullgel block through registry suppliers. Source answers
 * m_7430_ with a constant 8 and m_7444_ with true. Flowing answers m_7430_ from its f_75948_ state
 * property and m_7444_ with false.
 */
package net.mcreator.thedulling.fluid;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModFluidTypes;
import net.mcreator.thedulling.init.ThedullingModFluids;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.fluids.ForgeFlowingFluid;

/**
 * Dullgel in its two forms; both share the dullgel fluid type and place the dullgel block, a
 * flowing cell at its own level.
 */
public abstract class DullgelFluid extends ForgeFlowingFluid {
	/**
	 * The suppliers defer registry lookups until they are called rather than reading registered
	 * objects while this static field is set up. The block supplier casts to LiquidBlock, so the
	 * DULLGEL block must be one or the call throws ClassCastException.
	 */
	public static final ForgeFlowingFluid.Properties PROPERTIES = new ForgeFlowingFluid.Properties(() -> ThedullingModFluidTypes.DULLGEL_TYPE.get(), () -> ThedullingModFluids.DULLGEL.get(), () -> ThedullingModFluids.FLOWING_DULLGEL.get())
			.explosionResistance(100f).block(() -> (LiquidBlock) ThedullingModBlocks.DULLGEL.get());

	/**
	 * Private, so only the nested Source and Flowing classes can extend it, and both share
	 * PROPERTIES.
	 */
	private DullgelFluid() {
		super(PROPERTIES);
	}

	public static class Source extends DullgelFluid {
		/**
		 * Returns 8 for every state, since the source form carries no per-state value.
		 */
		public int m_7430_(FluidState state) {
			return 8;
		}

		public boolean m_7444_(FluidState state) {
			return true;
		}
	}

	public static class Flowing extends DullgelFluid {
		/**
		 * Adds f_75948_ to the state definition; m_7430_ below can read it from a state only
		 * because it is added here.
		 */
		protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {
			super.m_7180_(builder);
			builder.m_61104_(f_75948_);
		}

		public int m_7430_(FluidState state) {
			return state.m_61143_(f_75948_);
		}

		/**
		 * Always false, so no flowing state counts as a source.
		 */
		public boolean m_7444_(FluidState state) {
			return false;
		}
	}
}
