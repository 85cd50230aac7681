// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public class LevelLightEngine {
	private final LevelReader level;

	public LevelLightEngine(LevelReader level) {
		this.level = level;
	}

	public int m_75831_(BlockPos pos, int skyDarkening) {
		return level.m_45524_(pos, skyDarkening);
	}
}
