package net.mcreator.thedulling.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;

public class DullSpawnerBlockAddedProcedure {
	/**
	 * The 0.5 offsets centre the burst on the block from its corner coordinates, one block up.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z) {
		// Portal particles rise from the placed spawner; nothing happens on the client.
		if (world instanceof ServerLevel _level)
			_level.m_8767_(ParticleTypes.f_123760_, x + 0.5, y + 1, z + 0.5, 20, 0.3, 0.3, 0.3, 0.2);
	}
}
