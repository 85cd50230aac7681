/*
 * Runs attack id 3 for 60 ticks. The attack fires up to two flat rings of souls through
 * NullifierCollapseAttackHelper. start resets the counter and begins the first collapse with no
 * angle offset, and tick begins the second at attackTick 20 with an offset of π/8. Each collapse
 * hands the helper a callback that, if the owner is still a live StargazerAnchoriteEntity, spawns
 * eight TorturedSoulEntity projectiles spread evenly around the mob. collapsesStarted is the only
 * state kept between calls.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.StargazerAnchoriteEntity;
import net.mcreator.thedulling.entity.TorturedSoulEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class StargazerSoulCollapseRingAttack implements StargazerAnchoriteAttack {
    public static final int ID = 3;
    private static final int DURATION_TICKS = 60;
    /**
     * Counts the collapses begun in the current run. start resets it, and the check in tick uses
     * it so that no more than two are begun.
     */
    private int collapsesStarted = 0;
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
        collapsesStarted = 0;
        mob.setStargazerIdleAnimation("idlechant");
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));
        startCollapse(mob, 0.0D);
    }
    @Override
    public void tick(StargazerAnchoriteEntity mob, LivingEntity target, int attackTick) {
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));
        if (target != null && target.m_6084_())
            mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // second ring is rotated by half the spacing between souls
        if (attackTick == 20 && collapsesStarted < 2)
            startCollapse(mob, Math.PI / 8D);
    }
    @Override
    public void stop(StargazerAnchoriteEntity mob) {
        mob.m_21573_().m_26573_();
        mob.resetStargazerIdleAnimation();
    }
    private void startCollapse(StargazerAnchoriteEntity mob, final double ringAngleOffset) {
        // Collapses begin only on a ServerLevel. Elsewhere the method returns before the counter
        // is incremented, so nothing is fired or counted.
        if (!(mob.m_9236_() instanceof ServerLevel level))
            return;
        Vec3 center = mob.m_20191_().m_82399_();
        collapsesStarted++;
        // The offset is captured in the lambda, so the ring angle is fixed when the collapse
        // begins. The callback checks again that the owner is alive, because it runs whenever the
        // helper calls it.
        NullifierCollapseAttackHelper.start(level, mob, center, (callbackLevel, owner, collapseCenter) -> {
            if (owner instanceof StargazerAnchoriteEntity shooter && shooter.m_6084_())
                shootSoulRing(callbackLevel, shooter, ringAngleOffset);
        });
    }
    private static void shootSoulRing(ServerLevel level, StargazerAnchoriteEntity mob, double angleOffset) {
        // The origin is raised by 0.62 times m_20206_() minus 1. For example, a value of 3.0 gives
        // 0.62·3 − 1 = 0.86 above the mob's position.
        Vec3 origin = mob.m_20182_().m_82520_(0.0D, mob.m_20206_() * 0.62D - 1.0D, 0.0D);
        for (int i = 0; i < 8; i++) {
            // The eight angles are 45° apart. With offset 0 they are 0, π/4, …, 7π/4, and with π/8
            // each lands midway between two angles of the first ring.
            double angle = angleOffset + Math.PI * 2D * i / 8D;
            Vec3 dir = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle)).m_82541_();
            TorturedSoulEntity projectile = (TorturedSoulEntity) ThedullingModEntities.TORTURED_SOUL.get().m_20615_(level);
            // A null from the entity type skips only that direction, and the rest of the ring
            // still fires.
            if (projectile == null)
                continue;
            projectile.m_5602_(mob);
            projectile.m_7678_(origin.f_82479_, origin.f_82480_, origin.f_82481_, mob.m_146908_(), mob.m_146909_());
            // The direction has y = 0, so all eight souls leave in a horizontal ring.
            projectile.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.55F, 0.0F);
            level.m_7967_(projectile);
        }
    }
}
