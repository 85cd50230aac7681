/*
 * Keeps the mob still and chanting while it casts up to three collapses at its target: one in
 * start, then one each at ticks 10 and 20. Each cast reads the target's position anew, so the
 * collapses follow the target as it moves. A cast is skipped when the level is not a server level
 * or there is no live target.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.SepulchreAnchoriteEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/*
 * Boss moment - triple nullifier collapse:
 * - mob stands still for duration
 * - triggers 3 nullifier casts in quick succession
 */
public class AnchoriteTripleCollapseAttack implements AnchoriteAttack {
    private static final int DURATION_TICKS = 40; // 2s

    /**
     * Counts only casts that actually happened. A skipped cast is not retried, so with no target
     * at start at most two casts occur.
     */
    private int castsDone = 0;

    @Override
    public int getDurationTicks() {
        return DURATION_TICKS;
    }

    @Override
    public void start(SepulchreAnchoriteEntity mob, LivingEntity target) {
        castsDone = 0;
        mob.setAnchoriteIdleAnimation("idlechant");
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0, 1.0, 0.0));
        castAtTarget(mob, target);
    }

    @Override
    public void tick(SepulchreAnchoriteEntity mob, LivingEntity target, int attackTick) {
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0, 1.0, 0.0));

        if (target != null && target.m_6084_()) {
            mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }

        // Cast spam cadence: 1 cast + 2 quick repeats.
        if ((attackTick == 10 || attackTick == 20) && castsDone < 3) {
            castAtTarget(mob, target);
        }
    }

    @Override
    public void stop(SepulchreAnchoriteEntity mob) {
        mob.m_21573_().m_26573_();
        mob.resetAnchoriteIdleAnimation();
    }

    private void castAtTarget(SepulchreAnchoriteEntity mob, LivingEntity target) {
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return;
        if (target == null || !target.m_6084_()) return;

        // The center is read at cast time, so each of the three casts lands on the target's
        // position at that moment.
        Vec3 center = target.m_20191_().m_82399_();
        NullifierCollapseAttackHelper.start(sl, mob, center);
        // Incremented only after the helper was called, so the early returns above leave the count
        // unchanged.
        castsDone++;
    }
}
