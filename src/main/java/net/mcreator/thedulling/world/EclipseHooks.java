package net.mcreator.thedulling.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Static checks for the eclipse mode.
 */
public final class EclipseHooks {

	private EclipseHooks() {
	}

	/**
	 * Returns true if the eclipse mode is active for THIS level. Only the
	 * overworld can have an active eclipse.
	 */
	public static boolean isEclipseActive(ServerLevel level) {
		// Só na dimensão overworld
		if (!level.m_46472_().equals(net.minecraft.world.level.Level.f_46428_))
			return false;

		// The eclipse flag is read from the overworld's data after the dimension check has passed.
		DullingWorldData data = DullingWorldData.get(level);
		return data.isEclipseModeActive();
	}

}
