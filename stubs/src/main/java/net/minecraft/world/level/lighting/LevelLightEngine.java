// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public class LevelLightEngine {
	private final LevelReader level;

	public LevelLightEngine(LevelReader level) {
		this.level = level;
	}

	/** Raw brightness: the sky light (full where the sky is seen) less the darkening, or the block light if higher. */
	public int m_75831_(BlockPos pos, int skyDarkening) {
		int sky = level.m_6042_().f_63855_() && level.m_45527_(pos) ? 15 : 0;
		return Math.max(sky - skyDarkening, level.m_8055_(pos).m_60791_());
	}
}
