/*
 * A colossus special attack that pushes the colossus straight up, fires three projectiles at its
 * target while it is airborne, and ends with a shockwave when it lands. start records the start
 * tick and resets the per-leap flags, and tick runs each tick until it returns true once the
 * landing shockwave has fired. finish turns back on the idle goals that start turned off. The
 * three fields hold the state of a single leap, so start must run before tick, and one instance
 * can carry only one leap at a time.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SpecialLeap implements IColossusSpecial {
    /**
     * Tick count when the leap began; the volley waits until at least 10 ticks have passed since
     * this value.
     */
    private int startTick;
    /**
     * Set after the volley so that it fires at most once per leap.
     */
    private boolean shotDone;
    /**
     * A landing only counts after the colossus has been seen off the ground; without this flag,
     * the first tick, taken while still grounded, would end the leap at once.
     */
    private boolean leftGround;

    @Override public int id() { return 4; }
    @Override public int durationTicks(ColossusEntity col) { return 200; }

    @Override
    public void start(ColossusEntity col, LivingEntity target) {
        col.disableIdleGoals();
        col.hardStop();

        // A purely vertical push of 1.35 with no horizontal part, applied right after hardStop, so
        // the leap goes straight up.
        col.m_20334_(0.0, 1.35, 0.0);
        col.f_19812_ = true;

        startTick = col.f_19797_;
        shotDone = false;
        leftGround = false;
    }

    @Override
    public boolean tick(ColossusEntity col) {
        if (!leftGround && !col.m_20096_()) {
            leftGround = true;
        }

        LivingEntity target = col.m_5448_();

        // The volley needs 10 elapsed ticks and the colossus still in the air; if the target is
        // missing or dead, shotDone stays false, so later airborne ticks try again.
        if (!shotDone && col.f_19797_ - startTick >= 10 && !col.m_20096_()) {
            if (target != null && target.m_6084_()) {
                shootThreeDullblasts(col, target);
                shotDone = true;
            }
        }

        // Returning true ends the special; while the colossus stays airborne, tick keeps returning
        // false.
        if (leftGround && col.m_20096_()) {
            landingExplosionNoDull(col, 9.0f);
            return true;
        }

        return false;
    }

    @Override
    public void finish(ColossusEntity col) {
        col.enableIdleGoals();
    }

    private void shootThreeDullblasts(ColossusEntity col, LivingEntity target) {
        if (col.m_9236_().f_46443_) return;

        Vec3 start = col.m_20299_(1.0f);
        Vec3 aim = target.m_20299_(1.0f);
        Vec3 dir = aim.m_82546_(start).m_82541_();

        // The side shots are the aim direction turned by plus and minus 10 degrees with m_82524_,
        // giving a fan of three with the middle shot aimed from start toward the target point.
        float ang = (float) Math.toRadians(10.0);
        Vec3 left = dir.m_82524_(ang);
        Vec3 mid = dir;
        Vec3 right = dir.m_82524_(-ang);

        Vec3[] dirs = { left, mid, right };

        for (Vec3 d : dirs) {
            Entity ent = ThedullingModEntities.DARK_ENERGY_PROJECTILE.get().m_20615_(col.m_9236_());
            // Only entities that are a Projectile get set up and added to the level; any other
            // spawned type is dropped.
            if (ent instanceof Projectile proj) {
                proj.m_5602_(col);
                proj.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
                proj.m_6686_(d.f_82479_, d.f_82480_, d.f_82481_, 1.2f, 0.0f);
                col.m_9236_().m_7967_(proj);
            }
        }
    }

    private void landingExplosionNoDull(ColossusEntity col, float power) {
        if (!(col.m_9236_() instanceof ServerLevel sl)) return;

        Vec3 c = col.m_20182_();

        // Effet visuel simple
        sl.m_8767_(ParticleTypes.f_123812_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        col.m_9236_().m_5594_(null, col.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 4.0f, 1.0f);

        // Rayon de l'onde de choc
        double radius = power * 2.0;

        // With power 9 the radius is 18, so the box is a 36-block cube; it is only a rough filter,
        // and the distance check below cuts off its corners.
        AABB box = new AABB(
                c.f_82479_ - radius, c.f_82480_ - radius, c.f_82481_ - radius,
                c.f_82479_ + radius, c.f_82480_ + radius, c.f_82481_ + radius
        );

        for (LivingEntity le : col.m_9236_().m_45976_(LivingEntity.class, box)) {
            if (le == col) continue;

            // IMMUNITÉ ABSOLUE si l'entité possède le Dull de base
            if (le.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
                continue;
            }

            double dist = le.m_20270_(col);
            if (dist > radius) continue;

            // Damage and knockback fall off in a straight line: at distance 0 the scale is 1 (40
            // damage), at 9 blocks with radius 18 it is 0.5 (20 damage), and at the edge it is 0.
            double scale = 1.0 - (dist / radius);

            float damage = (float) (40.0 * scale);
            le.m_6469_(col.m_269291_().m_269333_(col), damage);

            Vec3 push = le.m_20182_().m_82546_(c);
            // Skips entities almost exactly at the centre, where normalizing a near-zero vector
            // would give no usable direction.
            if (push.m_82556_() > 1.0e-4) {
                Vec3 kb = push.m_82541_().m_82490_(1.2 * scale);
                // Knockback is added to the current motion: 1.2 times scale horizontally away from
                // the centre, plus a lift of 0.35 times scale.
                le.m_20256_(le.m_20184_().m_82520_(kb.f_82479_, 0.35 * scale, kb.f_82481_));
                le.f_19812_ = true;
            }
        }
    }
}
