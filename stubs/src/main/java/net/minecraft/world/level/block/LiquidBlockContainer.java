// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public interface LiquidBlockContainer {
	default boolean m_6044_(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
		return canPlaceLiquid(level, pos, state, fluid);
	}

	boolean canPlaceLiquid(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid);

	default boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState) {
		return placeLiquid(level, pos, state, fluidState);
	}

	boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState);
}
