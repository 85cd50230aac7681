// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public interface SimpleWaterloggedBlock extends LiquidBlockContainer {
	@Override
	default boolean canPlaceLiquid(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
		// A state without the waterlogged property gives false in this stub, where the game reads
		// the property directly and throws.
		return fluid == Fluids.f_76193_ && state.m_61138_(BlockStateProperties.WATERLOGGED) && !state.m_61143_(BlockStateProperties.WATERLOGGED);
	}

	@Override
	default boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState) {
		if (!canPlaceLiquid(level, pos, state, fluidState.m_76152_()))
			return false;
		if (!level.m_5776_()) {
			level.m_7731_(pos, state.m_61124_(BlockStateProperties.WATERLOGGED, true), 3);
			level.m_186469_(pos, fluidState.m_76152_(), fluidState.m_76152_().m_6718_(level));
		}
		return true;
	}
}
