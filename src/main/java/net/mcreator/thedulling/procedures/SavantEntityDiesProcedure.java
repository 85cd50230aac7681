/*
 * Spawns 20 EYE particles one block above the death position, spread 0.7 sideways and 0.9 upward;
 * client calls do nothing.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;

public class SavantEntityDiesProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z) {
		// The savant's eyes scatter where it fell.
		if (world instanceof ServerLevel _level)
			_level.m_8767_(ThedullingModParticleTypes.EYE.get(), x, y + 1, z, 20, 0.7, 0.9, 0.7, 0.05);
	}
}
