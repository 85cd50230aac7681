/*
 * Fires up to three venom spikes at TheAdapticonEntity's target. One goes out in start and more
 * follow at t 10 and 20; at t 30 tick restores the flying loop and ends the attack through
 * AdapticonPlagueModeController. fireOne aims from a point 3.0 along m_20252_ and 2.5 up, and
 * skips the shot when there is no live target.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;

public final class AdapticonPlagueVenomSpikeAttack {
	private AdapticonPlagueVenomSpikeAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		self.setFlightLoopAnimation("flyingshoot");
		fireOne(self, level);
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
		if (t == 10 || t == 20) {
			fireOne(self, level);
		}
		if (t >= 30) {
			self.setFlightLoopAnimation("flying");
			AdapticonPlagueModeController.endCurrentAttack(self);
		}
	}

	private static void fireOne(TheAdapticonEntity self, ServerLevel level) {
		LivingEntity target = self.m_5448_();
		if (target == null || !target.m_6084_()) {
			return;
		}
		Vec3 spawn = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0)).m_82520_(0.0, 2.5, 0.0);
		Vec3 dir = target.m_146892_().m_82546_(spawn);
		// When the target point matches the spawn, the facing vector replaces the aim.
		if (dir.m_82556_() <= 1.0E-6) {
			dir = self.m_20252_(1.0F);
		}
		Entity raw = ThedullingModEntities.VENOM_SPIKE.get().m_20615_(level);
		// Only an AbstractArrow is given an owner, placed, launched and added; anything else is
		// discarded.
		if (raw instanceof AbstractArrow spike) {
			spike.m_5602_(self);
			spike.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
			spike.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.85F, 0.0F);
			level.m_7967_(spike);
		}
	}
}
