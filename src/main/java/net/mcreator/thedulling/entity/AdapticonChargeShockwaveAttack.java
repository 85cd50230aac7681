/*
 * Charge attack that casts three shockwaves, at start and at ticks 5 and 10. At tick 50 it swings,
 * restores the plain flying loop and ends through the base controller.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.server.level.ServerLevel;

public final class AdapticonChargeShockwaveAttack {
	private AdapticonChargeShockwaveAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		self.setFlightLoopAnimation("flyingcharge");
		castShockwave(self, level);
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
		if (t == 5 || t == 10) {
			castShockwave(self, level);
		}
		if (t >= 50) {
			self.triggerAttackSwing();
			self.setFlightLoopAnimation("flying");
			AdapticonBaseAttackController.endCurrentAttack(self);
		}
	}

	private static void castShockwave(TheAdapticonEntity self, ServerLevel level) {
		// The shockwave is centered on the boss's X and Z but at the target's feet height, or at
		// the boss's own height when there is no target.
		double targetY = self.m_5448_() != null ? self.m_5448_().m_20186_() : self.m_20186_();
		double rotation = AdapticonShockwaveAttack.rotationTowardTarget(self);
		AdapticonShockwaveAttack.scheduleShockwave(level, self.m_20185_(), targetY, self.m_20189_(), 32.0, 6.0, 80, 20.0F, 180.0, rotation);
	}
}
