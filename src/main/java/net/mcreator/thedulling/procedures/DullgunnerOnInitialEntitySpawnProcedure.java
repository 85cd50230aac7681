package net.mcreator.thedulling.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side muzzle flash of a dullgunner shot: flame and smoke a little in front of the eyes,
 * along the look direction.
 */
public class DullgunnerOnInitialEntitySpawnProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		if (!(world instanceof Level _level))
			return;
		Vec3 look = entity.m_20154_();
		// 0.9 along the look vector: looking straight along x, the flash sits 0.9 blocks out.
		double px = x + look.f_82479_ * 0.9;
		// y also gets m_20192_, so the flash starts that far above y.
		double py = y + entity.m_20192_() + look.f_82480_ * 0.9;
		double pz = z + look.f_82481_ * 0.9;
		for (int i = 0; i < 4; i++) {
			_level.m_7106_(ParticleTypes.f_123744_, px, py, pz, look.f_82479_ * 0.05, look.f_82480_ * 0.05, look.f_82481_ * 0.05);
			// Smoke drifts with 0.1 of the look on x and z, plus a fixed 0.02 upward.
			_level.m_7106_(ParticleTypes.f_123762_, px, py, pz, look.f_82479_ * 0.1, 0.02, look.f_82481_ * 0.1);
		}
	}
}
