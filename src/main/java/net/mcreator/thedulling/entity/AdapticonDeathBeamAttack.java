/*
 * Death beam attack. start switches to the beam flight loop and hands DeathBeamManager a 100-tick
 * beam anchored on the boss, turning at up to 1.2 degrees per tick toward the target's
 * bounding-box center. tick restores the flying loop at 100 and ends the attack at 110.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.world.DeathBeamManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class AdapticonDeathBeamAttack {
	private AdapticonDeathBeamAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		self.setFlightLoopAnimation("flyingbeam");

		LivingEntity target = self.m_5448_();
		Vec3 initialDirection;
		if (target != null && target.m_6084_()) {
			initialDirection = target.m_20191_().m_82399_().m_82546_(self.m_20182_());
		} else {
			initialDirection = self.m_20252_(1.0F);
		}

		DeathBeamManager.start(level, self.m_20182_(), new DeathBeamManager.Settings()
				.owner(self)
				.durationTicks(100)
				.introTicks(20)
				.fadeTicks(10)
				.beamThickness(3)
				.maxRange(64)
				.damagePerPulse(2)
				.trackingSpeedDegPerTick(1.2)
				.initialDirection(initialDirection)
				.originController(DeathBeamManager.followEntity(self, Vec3.f_82478_))
				.directionController(DeathBeamManager.trackPoint(() -> {
					// The target is re-read on every call, so the beam follows changes of target.
					// With no live target it aims 16 blocks along the boss's current look vector.
					LivingEntity liveTarget = self.m_5448_();
					if (liveTarget != null && liveTarget.m_6084_()) {
						return liveTarget.m_20191_().m_82399_();
					}
					return self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(16));
				})));
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
		if (t == 100) {
			self.setFlightLoopAnimation("flying");
		}
		if (t >= 110) {
			AdapticonBaseAttackController.endCurrentAttack(self);
		}
	}
}
