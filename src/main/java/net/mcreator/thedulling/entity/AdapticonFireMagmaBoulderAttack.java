/*
 * Fire-mode attack that throws one magma boulder at the target's eyes from a point in front of and
 * above the boss, with smoke-style particles and a sound at that point. It then waits until tick
 * 20 to end through the fire mode controller. Without a live target it ends at once and spawns
 * nothing.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class AdapticonFireMagmaBoulderAttack {
	private AdapticonFireMagmaBoulderAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		LivingEntity target = self.m_5448_();
		if (target == null || !target.m_6084_()) {
			AdapticonFireModeController.endCurrentAttack(self);
			return;
		}

		Vec3 spawn = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0)).m_82520_(0.0, 2.5, 0.0);
		Vec3 aim = target.m_146892_().m_82546_(spawn);
		// If the target's eyes coincide with the launch point, the unit look vector replaces the
		// zero-length aim.
		if (aim.m_82556_() <= 1.0E-6) {
			aim = self.m_20252_(1.0F);
		}

		level.m_8767_(ParticleTypes.f_123813_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 8, 0.45, 0.45, 0.45, 0.02);
		level.m_8767_(ParticleTypes.f_123756_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 16, 0.55, 0.55, 0.55, 0.02);
		level.m_6263_(null, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 1.2F);

		MagmaBoulderEntity boulder = new MagmaBoulderEntity(ThedullingModEntities.MAGMA_BOULDER.get(), level);
		// The owner is set before launch, so hits are credited to the boss.
		boulder.m_5602_(self);
		boulder.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, self.m_146908_(), self.m_146909_());
		// shoot normalizes the aim, so the boulder leaves at speed 1.0 with no spread whatever the
		// target's distance.
		boulder.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 1.0F, 0.0F);
		level.m_7967_(boulder);
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
		if (t >= 20) {
			AdapticonFireModeController.endCurrentAttack(self);
		}
	}
}
