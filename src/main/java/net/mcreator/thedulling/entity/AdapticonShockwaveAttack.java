/*
 * Starts one expanding ring through ShockwaveManager at the entity's x and z. The attack timer
 * then runs to t 50 before AdapticonBaseAttackController ends it. scheduleShockwave only copies
 * its numbers onto a ShockwaveManager.Settings builder, casting them to float.
 * rotationTowardTarget turns the horizontal offset to the target into degrees.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.ShockwaveManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class AdapticonShockwaveAttack {
	private AdapticonShockwaveAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		LivingEntity target = self.m_5448_();
		// The ring takes the target's height whenever a target exists, without checking m_6084_,
		// and otherwise the entity's own. It passes range 32, thickness 3, 80 expand ticks and
		// damage 20, with no angle or rotation.
		double targetY = target != null ? target.m_20186_() : self.m_20186_();
		scheduleShockwave(level, self.m_20185_(), targetY, self.m_20189_(), 32.0, 3.0, 80, 20.0F, 0.0, 0.0);
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
		// This 50-tick end is separate from the 80 durationTicks handed to the wave.
		if (t >= 50) {
			AdapticonBaseAttackController.endCurrentAttack(self);
		}
	}

	public static void scheduleShockwave(ServerLevel level, double x, double y, double z, double range, double thickness, int durationTicks, float damage, double angleDeg, double rotationDeg) {
		ShockwaveManager.start(level, new Vec3(x, y, z), new ShockwaveManager.Settings()
				.torusMaxRadius((float) range)
				.ringThickness((float) thickness)
				.torusExpandTicks(durationTicks)
				.damage(damage)
				.angleDeg((float) angleDeg)
				.rotationDeg((float) rotationDeg));
	}

	public static double rotationTowardTarget(TheAdapticonEntity self) {
		LivingEntity target = self.m_5448_();
		if (target == null || !target.m_6084_()) {
			return 0.0;
		}
		double dx = target.m_20185_() - self.m_20185_();
		double dz = target.m_20189_() - self.m_20189_();
		// The result is atan2(dz, dx) in degrees minus 90, then passed through m_14177_. A target
		// along +z gives 90 − 90 = 0, and one along +x gives -90.
		return Mth.m_14177_((float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F);
	}
}
