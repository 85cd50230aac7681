package net.mcreator.thedulling.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;

public class DullHealerEntityDiesProcedure {
	/**
	 * Particles go out only through a ServerLevel; any other LevelAccessor gets nothing.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z) {
		// The healer's last pulse: a burst of heart particles where it fell.
		if (world instanceof ServerLevel _level)
			_level.m_8767_(ParticleTypes.f_123750_, x, y + 1, z, 12, 0.6, 0.6, 0.6, 0.1);
	}
}
