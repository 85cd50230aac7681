/*
 * With a target, the server also places 32 particles on a radius-3 circle 0.1 above the target's
 * feet and bursts 12 more at the target's position.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.entity.DemigodEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Telegraph of the meteor attack: the demigod plays its meteor animation and a ring of flames
 * marks the ground around its target.
 */
public class DemigodmeteorProcedure {
	private static final double RING_RADIUS = 3.0D;
	private static final int RING_POINTS = 32;

	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// This runs before the server and target checks, so a client call or a mob with no target
		// still animates.
		if (entity instanceof DemigodEntity _datEntL0)
			_datEntL0.setAnimation("meteor");
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return;
		if (!(entity instanceof Mob mob))
			return;
		LivingEntity target = mob.m_5448_();
		if (target == null)
			return;
		double cx = target.m_20185_();
		double cy = target.m_20186_() + 0.1D;
		double cz = target.m_20189_();
		for (int i = 0; i < RING_POINTS; i++) {
			// Points are 2π/32 apart: i = 8 gives a = π/2, which puts that point at (cx, cz + 3).
			double a = (Math.PI * 2.0D) * i / RING_POINTS;
			// A count of 1 with zero spread and speed keeps each particle exactly on its point.
			level.m_8767_(ParticleTypes.f_123744_, cx + Math.cos(a) * RING_RADIUS, cy, cz + Math.sin(a) * RING_RADIUS, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
		level.m_8767_(ParticleTypes.f_123755_, cx, cy, cz, 12, 0.8D, 0.1D, 0.8D, 0.01D);
	}
}
