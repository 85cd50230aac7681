/*
 * A 100-tick beam attack for the stargazer anchorite. start sets the chant animation and, on a
 * server level with a live target, hands the beam to DeathBeamManager through a settings object.
 * tick and stop only keep the mob still, turn it toward the target and reset the animation; the
 * beam's lifetime comes from the durationTicks set in its settings.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.StargazerAnchoriteEntity;
import net.mcreator.thedulling.world.DeathBeamManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class StargazerDeathBeamAttack implements StargazerAnchoriteAttack {
    public static final int ID = 1;

    // 5 sec d'attaque totale :
    // intro (10) + hold (80) + fade (10)
    private static final int DURATION_TICKS = 100;

    @Override
    public int getAttackId() {
        return ID;
    }

    @Override
    public int getDurationTicks() {
        return DURATION_TICKS;
    }

    @Override
    public void start(StargazerAnchoriteEntity mob, LivingEntity target) {
        // Pendant toute l'attaque, on force idlechant.
        mob.setStargazerIdleAnimation("idlechant");

        mob.m_21573_().m_26573_();

        // Multiplying motion by (0, 1, 0) zeroes the horizontal parts but keeps vertical motion,
        // so the mob stops sliding but can still fall.
        mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));

        // The animation change and motion reset come before these checks, so they apply even when
        // no beam is created.
        if (!(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (target == null || !target.m_6084_()) {
            return;
        }

        // The emitter sits 2 blocks above the mob's height: a mob 3 tall fires from 5 blocks above
        // its position.
        Vec3 origin = mob.m_20182_().m_82520_(0.0D, mob.m_20206_() + 2.0D, 0.0D);

        Vec3 initialDirection = target.m_20191_().m_82399_().m_82546_(origin);
        // Falls back to DEFAULT_DOWN when the target's box centre coincides with the origin, where
        // the direction would have zero length.
        if (initialDirection.m_82556_() < 1.0E-6D) {
            initialDirection = DeathBeamManager.DEFAULT_DOWN;
        }

        // The beam's duration uses the same constant the attack reports, keeping both at 100
        // ticks; the follow offset is built from the height read now and stays a fixed vector
        // afterwards.
        DeathBeamManager.start(level, origin, new DeathBeamManager.Settings()
                .owner(mob)
                .durationTicks(DURATION_TICKS)
                .introTicks(10)
                .fadeTicks(10)
                .beamThickness(1.0D)
                .damagePerPulse(2.0F)
                .maxRange(48.0D)
                .trackingSpeedDegPerTick(0.5D)
                .initialDirection(initialDirection)

                // Le point d'émission suit toujours la hauteur de l'anchorite.
                .originController(DeathBeamManager.followEntity(
                        mob,
                        new Vec3(0.0D, mob.m_20206_() + 2.0D, 0.0D)
                ))

                // L'orientation tracke la cible pendant toute la durée.
                .directionController(DeathBeamManager.trackEntity(target)));
    }

    @Override
    public void tick(StargazerAnchoriteEntity mob, LivingEntity target, int attackTick) {
        mob.m_21573_().m_26573_();

        mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));

        // The mob turns to face the target only while it is alive, while horizontal motion is
        // frozen every tick regardless.
        if (target != null && target.m_6084_()) {
            mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }
    }

    @Override
    public void stop(StargazerAnchoriteEntity mob) {
        mob.m_21573_().m_26573_();

        // À la toute fin de l'attaque, on revient à l'animation normale.
        mob.resetStargazerIdleAnimation();
    }
}
