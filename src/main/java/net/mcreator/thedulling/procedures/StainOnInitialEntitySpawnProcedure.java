package net.mcreator.thedulling.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;

public class StainOnInitialEntitySpawnProcedure {
	/**
	 * Only a ServerLevel spawns the cloud, half a block above the given y.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z) {
		// The stain seeps in as a cloud of squid ink.
		if (world instanceof ServerLevel _level)
			_level.m_8767_(ParticleTypes.f_123765_, x, y + 0.5, z, 20, 0.6, 0.4, 0.6, 0.02);
	}
}
