// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockStateProvider {
	public static BlockStateProvider simple(BlockState state) {
		return new BlockStateProvider() {
			@Override
			public BlockState getState(RandomSource random, BlockPos pos) {
				return state;
			}
		};
	}

	public static BlockStateProvider m_191382_(BlockState state) {
		return simple(state);
	}

	public abstract BlockState getState(RandomSource random, BlockPos pos);

	public BlockState m_213972_(RandomSource random, BlockPos pos) {
		return getState(random, pos);
	}
}
