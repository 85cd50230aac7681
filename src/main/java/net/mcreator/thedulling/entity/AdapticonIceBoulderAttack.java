/*
 * Runs the ice boulder attack for AdapticonIceModeController. start throws a single ice boulder
 * toward the target from a point ahead of and above the entity, with particles and a sound. tick
 * only holds the attack open until its 20th tick. If there is no live target at start, the attack
 * is ended immediately.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class AdapticonIceBoulderAttack {
    private AdapticonIceBoulderAttack() {
    }

    public static void start(TheAdapticonEntity self, ServerLevel level) {
        LivingEntity target = self.m_5448_();
        if (target == null || !target.m_6084_()) {
            // Because this clears the attack id, the controller treats the next tick as idle and
            // counts down the cooldown set by endCurrentAttack.
            AdapticonIceModeController.endCurrentAttack(self);
            return;
        }

        Vec3 spawn = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0D)).m_82520_(0.0D, 2.5D, 0.0D);
        Vec3 aim = target.m_146892_().m_82546_(spawn);
        // A target sitting on the spawn point gives a near-zero aim vector, so the entity's
        // direction vector is used instead. The aim is not normalized here.
        if (aim.m_82556_() <= 1.0E-6D) {
            aim = self.m_20252_(1.0F);
        }

        level.m_8767_(ParticleTypes.f_123813_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 8, 0.45D, 0.45D, 0.45D, 0.02D);
        level.m_8767_(ParticleTypes.f_175821_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 16, 0.55D, 0.55D, 0.55D, 0.02D);
        level.m_6263_(null, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 1.2F);

        IceBoulderEntity boulder = new IceBoulderEntity(ThedullingModEntities.ICE_BOULDER.get(), level);
        boulder.m_5602_(self);
        boulder.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, self.m_146908_(), self.m_146909_());
        boulder.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 1.0F, 0.0F);
        level.m_7967_(boulder);
    }

    public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
        // The boulder leaves at start, so this is a fixed 20-tick hold during which no other ice
        // attack can begin.
        if (t >= 20) {
            AdapticonIceModeController.endCurrentAttack(self);
        }
    }
}
