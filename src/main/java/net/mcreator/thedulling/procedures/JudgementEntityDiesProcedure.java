package net.mcreator.thedulling.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;

public class JudgementEntityDiesProcedure {
	/**
	 * A spread of 0.8, 1.0 and 0.8 makes the burst taller than wide, centred one block above y.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z) {
		// A flash of end rod sparks where the judgement fell.
		if (world instanceof ServerLevel _level)
			_level.m_8767_(ParticleTypes.f_123810_, x, y + 1, z, 30, 0.8, 1.0, 0.8, 0.08);
	}
}
