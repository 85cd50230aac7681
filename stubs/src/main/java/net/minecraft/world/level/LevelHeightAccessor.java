// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
	/**
	 * The minimum of -64 and the height of 384 are fixed here; Minecraft's level takes both from
	 * its dimension type.
	 */
	default int getMinBuildHeight() {
		return -64;
	}

	default int m_141937_() {
		return getMinBuildHeight();
	}

	default int getHeight() {
		return 384;
	}

	default int m_141928_() {
		return getHeight();
	}

	default int getMaxBuildHeight() {
		return getMinBuildHeight() + getHeight();
	}

	default int m_151558_() {
		return getMaxBuildHeight();
	}

	default boolean isOutsideBuildHeight(int y) {
		return y < getMinBuildHeight() || y >= getMaxBuildHeight();
	}

	default boolean m_151562_(int y) {
		return isOutsideBuildHeight(y);
	}

	default boolean isOutsideBuildHeight(BlockPos pos) {
		return isOutsideBuildHeight(pos.m_123342_());
	}

	default boolean m_151570_(BlockPos pos) {
		return isOutsideBuildHeight(pos);
	}
}
