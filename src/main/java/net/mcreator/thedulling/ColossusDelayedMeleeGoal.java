/*
 * AI goal that chases the target and, once it is within reach and off cooldown, plays a
 * fixed-length attack that deals melee damage at a set tick rather than on contact. Each tick
 * either advances the swing (animTick, passed on through setColossusAttackTick) or paths toward
 * the target. Finishing a swing ends the attack on the entity and starts the cooldown. start and
 * stop reset the swing state and call stopColossusAttack.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class ColossusDelayedMeleeGoal extends Goal {
    private final ColossusEntity mob;
    private final double speed;
    private final boolean longMemory;
    private final int animTicks;
    private final int hitTick;       // 0 başlı
    private final int cooldownTicks;

    private int animTick = 0;
    private int cooldown = 0;
    private boolean inAttack = false;
    private boolean didHit = false;

    // saldırı başlatma menzili (blocks^2)
    private final double reachSqr = 6.0;

    public ColossusDelayedMeleeGoal(ColossusEntity mob, double speed, boolean longMemory,
                                    int animTicks, int hitTick, int cooldownTicks) {
        this.mob = mob;
        this.speed = speed;
        this.longMemory = longMemory;
        // The clamps keep animTicks at least 1 and hitTick within 0..animTicks; for example,
        // animTicks 10 with hitTick 12 becomes 10, so the hit lands on the last tick.
        this.animTicks = Math.max(1, animTicks);
        this.hitTick = Math.max(0, Math.min(hitTick, this.animTicks));
        this.cooldownTicks = Math.max(0, cooldownTicks);

        // Claims move and look control, so other goals that need them do not run alongside this
        // one.
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        // Returning true makes the goal tick every game tick, which the tick-counted swing and
        // cooldown rely on.
        return true;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        if (t == null || !t.m_6084_()) return false;
        // Once a swing has started it always finishes, even if the path is lost; so does its cooldown.
        if (inAttack || cooldown > 0) return true;

        if (!longMemory) {
            // long memory kapalıysa: yol varsa sürdür, yol yoksa bırak
            return !mob.m_21573_().m_26571_();
        }
        return true;
    }

    @Override
    public void m_8056_() {
        animTick = 0;
        cooldown = 0;
        inAttack = false;
        didHit = false;
        mob.stopColossusAttack();
    }

    @Override
    public void m_8041_() {
        // cooldown is left as it is here, but start resets it to 0, so a cooldown does not carry
        // into the next run of the goal.
        animTick = 0;
        inAttack = false;
        didHit = false;
        mob.stopColossusAttack();
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;

        // yine de yüz dönsün
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (cooldown > 0) cooldown--;

        if (inAttack) {
            // animTick is incremented before the checks, so a hitTick of 0 or 1 both hit on the
            // first swing tick.
            animTick++;

            mob.setColossusAttackTick(animTick);

            // Damage is tried once, only if the target is alive and within squared distance 15
            // (about 3.87 blocks), which is wider than the start reach. didHit is set even when
            // the target is out of range, so there is no retry.
            if (!didHit && animTick >= hitTick) {
                // hasarı burada yapıyoruz (otomatik swing yok)
                if (target.m_6084_() && mob.m_20280_(target) <= 15.0) {
                    // normal melee hasarı
                    mob.m_7327_(target);
                }
                didHit = true;
            }

            if (animTick >= animTicks) {
                inAttack = false;
                animTick = 0;
                didHit = false;
                // Example: with cooldownTicks 20, the counter drops on each of the next 20 ticks
                // and reaches 0 on the 20th, when a new attack can start.
                cooldown = cooldownTicks;
                mob.stopColossusAttack();
            }
            return;
        }

        // attack değilken: kovalasın
        mob.m_21573_().m_5624_(target, speed);

        // menzil uygunsa attack başlat
        if (cooldown == 0 && isInRange(target)) {
            inAttack = true;
            animTick = 0;
            didHit = false;
            mob.startColossusAttack();
            mob.setColossusAttackTick(0);
            // Navigation stops so the entity stays in place during the swing; tick returns early
            // while attacking, so no new path is set.
            mob.m_21573_().m_26573_();
        }
    }

    /**
     * Compares squared distance with reachSqr 6.0, so an attack starts within about 2.45 blocks.
     */
    private boolean isInRange(LivingEntity target) {
        return mob.m_20280_(target) <= reachSqr;
    }
}
