/*
 * Fire-mode attack that shoots up to five large fireballs at the target's eyes, at start and at
 * ticks 10, 20, 30 and 40. At tick 50 it restores the flying loop and ends through the fire mode
 * controller.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.phys.Vec3;

public final class AdapticonFireGhastFireballAttack {
	private AdapticonFireGhastFireballAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		self.setFlightLoopAnimation("flyingshoot");
		fireOne(self, level);
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
		if (t == 10 || t == 20 || t == 30 || t == 40) {
			fireOne(self, level);
		}
		if (t >= 50) {
			self.setFlightLoopAnimation("flying");
			AdapticonFireModeController.endCurrentAttack(self);
		}
	}

	private static void fireOne(TheAdapticonEntity self, ServerLevel level) {
		LivingEntity target = self.m_5448_();
		// A missing or dead target skips only this shot, so the attack still runs its full 50
		// ticks.
		if (target == null || !target.m_6084_())
			return;

		// The shot starts 3 blocks along the look vector and 2.5 blocks up, the same launch point
		// the magma boulder uses.
		Vec3 spawn = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0)).m_82520_(0.0, 2.5, 0.0);
		Vec3 dir = target.m_146892_().m_82546_(spawn);
		if (dir.m_82556_() <= 1.0E-6)
			dir = self.m_20252_(1.0F);

		level.m_6263_(null, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, SoundEvents.f_11923_, SoundSource.HOSTILE,
				2.0F, Mth.m_216267_(self.m_217043_(), 0.95F, 1.05F));

		// The final argument is explosion power 1. The moveTo call after it places the fireball at
		// the launch point instead of on the boss.
		LargeFireball fireball = new LargeFireball(level, self, dir.f_82479_, dir.f_82480_, dir.f_82481_, 1);
		fireball.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, self.m_146908_(), self.m_146909_());
		level.m_7967_(fireball);
	}
}
