/*
 * Dark energy attack that fires three volleys from the corners of a triangle around the boss:
 * corner 0 at start, corner 1 at tick 5 and corner 2 at tick 10. The attack ends at tick 30. Each
 * volley goes to DarkEnergyAttackManager as four projectiles one tick apart at speed 0.35, and
 * tracks the target while it is alive.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.world.DarkEnergyAttackManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class AdapticonDarkEnergyAttack {
	private static final double TRIANGLE_RADIUS = 7;
	private static final double TRIANGLE_HEIGHT = 2;

	private AdapticonDarkEnergyAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		spawnDarkEnergy(self, level, 0);
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
		if (t == 5) {
			spawnDarkEnergy(self, level, 1);
		} else if (t == 10) {
			spawnDarkEnergy(self, level, 2);
		} else if (t >= 30) {
			AdapticonBaseAttackController.endCurrentAttack(self);
		}
	}

	private static void spawnDarkEnergy(TheAdapticonEntity self, ServerLevel level, int index) {
		Vec3 spawnPos = getTrianglePoint(self, index);
		LivingEntity target = self.m_5448_();
		DarkEnergyAttackManager.Settings settings = new DarkEnergyAttackManager.Settings()
				.owner(self)
				.projectileCount(4)
				.projectileIntervalTicks(1)
				.projectileSpeed(0.35);
		if (target != null && target.m_6084_()) {
			settings.targetController(DarkEnergyAttackManager.trackEntity(target));
		}
		DarkEnergyAttackManager.start(level, spawnPos, settings);
	}

	private static Vec3 getTrianglePoint(TheAdapticonEntity self, int index) {
		LivingEntity target = self.m_5448_();
		double baseAngle;
		if (target != null && target.m_6084_()) {
			// Boss minus target puts corner 0 on the far side of the boss from the target. Corners
			// sit 120° apart at radius 7 and 2 blocks above the feet. Example: with the target due
			// -X of the boss, baseAngle is 0 and the corners fall at 0°, 120° and 240°.
			baseAngle = Math.atan2(self.m_20189_() - target.m_20189_(), self.m_20185_() - target.m_20185_());
		} else {
			// Without a target the triangle turns with the tick counter at 0.15 rad per tick.
			// Because corners spawn 5 ticks apart, each one is shifted a further 0.75 rad.
			baseAngle = self.f_19797_ * 0.15;
		}
		double angle = baseAngle + (Math.PI * 2.0 / 3.0) * index;
		return new Vec3(self.m_20185_() + Math.cos(angle) * TRIANGLE_RADIUS,
				self.m_20186_() + TRIANGLE_HEIGHT,
				self.m_20189_() + Math.sin(angle) * TRIANGLE_RADIUS);
	}
}
