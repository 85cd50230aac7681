/*
 * Runs the frostshot fan attack for AdapticonIceModeController. start switches to a charging
 * flight loop. At tick 40 the entity swings and releases three stacked fans of nine frostshots
 * each, 27 projectiles, and the attack ends at tick 50. Each fan is aimed at the target from its
 * own spawn height and spread sideways by rotating that aim around the world vertical axis.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public final class AdapticonIceFrostshotFanAttack {
    /**
     * Nine yaw offsets 6 degrees apart, centered on the aim and covering 48 degrees from edge to
     * edge.
     */
    private static final double[] FAN_ANGLES_DEG = {-24.0D, -18.0D, -12.0D, -6.0D, 0.0D, 6.0D, 12.0D, 18.0D, 24.0D};
    /**
     * Added to the usual 2.5-block raise, so the three fans spawn 5.0, 2.5 and 0.0 blocks above
     * the entity's forward point.
     */
    private static final double[] FAN_VERTICAL_OFFSETS = {2.5D, 0.0D, -2.5D};

    private AdapticonIceFrostshotFanAttack() {
    }

    public static void start(TheAdapticonEntity self, ServerLevel level) {
        self.setFlightLoopAnimation("flyingcharge");
    }

    public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
        // The exact match fires once; the charge animation covers ticks 0 to 39.
        if (t == 40) {
            self.triggerAttackSwing();
            self.setFlightLoopAnimation("flying");
            fireFans(self, level);
        }
        if (t >= 50) {
            AdapticonIceModeController.endCurrentAttack(self);
        }
    }

    private static void fireFans(TheAdapticonEntity self, ServerLevel level) {
        LivingEntity target = self.m_5448_();
        // If the target is gone at tick 40, nothing is fired, but the attack still waits until
        // tick 50 to end.
        if (target == null || !target.m_6084_()) {
            return;
        }

        Vec3 fxPos = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0D)).m_82520_(0.0D, 2.5D, 0.0D);
        level.m_8767_(ParticleTypes.f_123813_, fxPos.f_82479_, fxPos.f_82480_, fxPos.f_82481_, 8, 0.45D, 0.45D, 0.45D, 0.02D);
        level.m_6263_(null, fxPos.f_82479_, fxPos.f_82480_, fxPos.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 1.2F);
        level.m_6263_(null, fxPos.f_82479_, fxPos.f_82480_, fxPos.f_82481_, SoundEvents.f_11703_, SoundSource.HOSTILE, 2.0F, 0.2F);
        level.m_6263_(null, fxPos.f_82479_, fxPos.f_82480_, fxPos.f_82481_, SoundEvents.f_12282_, SoundSource.HOSTILE, 2.0F, 0.2F);

        // Fallback aim taken from the entity's own position, used when a fan's spawn point
        // coincides with the target.
        Vec3 baseForward = target.m_146892_().m_82546_(self.m_20182_()).m_82541_();
        Vec3 worldUp = new Vec3(0.0D, 1.0D, 0.0D);

        // Three stacked horizontal fans, each aimed at the target from its own height
        for (double verticalOffset : FAN_VERTICAL_OFFSETS) {
            Vec3 spawn = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0D)).m_82520_(0.0D, 2.5D + verticalOffset, 0.0D);
            Vec3 forward = target.m_146892_().m_82546_(spawn);
            if (forward.m_82556_() <= 1.0E-6D) {
                forward = baseForward;
            } else {
                forward = forward.m_82541_();
            }

            for (double angleDeg : FAN_ANGLES_DEG) {
                // Rotating about world up keeps each shot's vertical component, so a fan tilted
                // down toward the target stays tilted across its whole width.
                Vec3 dir = rotateAroundAxis(forward, worldUp, Math.toRadians(angleDeg)).m_82541_();
                spawnFrostshot(level, self, spawn, dir);
            }
        }
    }

    private static void spawnFrostshot(ServerLevel level, TheAdapticonEntity self, Vec3 spawn, Vec3 dir) {
        Entity raw = ThedullingModEntities.FROSTSHOT.get().m_20615_(level);
        // If the registered type does not produce a Projectile, that shot is dropped without
        // error.
        if (raw instanceof Projectile projectile) {
            projectile.m_5602_(self);
            projectile.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
            projectile.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.0F, 0.0F);
            level.m_7967_(projectile);
        }
    }

    // Rodrigues' rotation formula
    private static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double angleRad) {
        // The axis is normalized here, so callers may pass it at any non-zero length.
        Vec3 nAxis = axis.m_82541_();
        double cos = Math.cos(angleRad);
        double sin = Math.sin(angleRad);

        Vec3 term1 = vector.m_82490_(cos);
        Vec3 term2 = nAxis.m_82537_(vector).m_82490_(sin);
        // Example: rotating (1,0,0) by 90 degrees about (0,1,0) gives term1 of about zero, term2 =
        // (0,0,-1) and term3 = 0, so the result is about (0,0,-1).
        Vec3 term3 = nAxis.m_82490_(nAxis.m_82526_(vector) * (1.0D - cos));
        return term1.m_82549_(term2).m_82549_(term3);
    }
}
