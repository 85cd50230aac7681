/*
 * Schedules one Sycophant's attacks on the server. With no live target it finishes any running
 * attack, clears the cooldown and turns casting off. Gaining a target starts a 100-tick wait,
 * after which one of four attacks is chosen at random. The chosen attack is ticked until it
 * reports done, then finished, and the 100-tick wait starts again.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.SycophantEntity;
import net.minecraft.world.entity.LivingEntity;

public class SycophantAttackController {
    private final SycophantEntity mob;
    /**
     * Marks the tick on which a target is acquired, so that the first attack also waits out the
     * cooldown.
     */
    private boolean hadTargetLastTick = false;
    private int attackCooldownTicks = 0;
    private ISycophantAttack activeAttack = null;
    public SycophantAttackController(SycophantEntity mob) {
        this.mob = mob;
    }
    public void tickServer() {
        if (mob.m_9236_().f_46443_)
            return;
        LivingEntity target = mob.m_5448_();
        boolean hasTarget = target != null && target.m_6084_();
        if (!hasTarget) {
            hadTargetLastTick = false;
            attackCooldownTicks = 0;
            if (activeAttack != null) {
                activeAttack.finish(mob);
                activeAttack = null;
            }
            SycophantCastingSystem.setCasting(mob, false);
            return;
        }
        if (!hadTargetLastTick) {
            // Traced: a target gained at tick T sets 100, which is decremented to 99 on the same
            // tick. It reaches 0 at T+99, and the attack starts at T+100.
            attackCooldownTicks = 100;
            hadTargetLastTick = true;
        }
        if (activeAttack != null) {
            // The cooldown doesn't count down while an attack runs. After the tick on which the
            // attack finishes, the next attack starts 101 ticks later, because the decrement only
            // begins on the following tick.
            boolean done = activeAttack.tick(mob);
            if (done) {
                activeAttack.finish(mob);
                activeAttack = null;
                attackCooldownTicks = 100;
            }
            return;
        }
        if (attackCooldownTicks > 0) {
            attackCooldownTicks--;
            return;
        }
        startRandomAttack(target);
    }
    private void startRandomAttack(LivingEntity targetSnapshot) {
        int pick = mob.m_217043_().m_188503_(4);
        switch (pick) {
        case 0 -> activeAttack = new SycophantSummonTerracubeAttack();
        case 1 -> activeAttack = new SycophantDullshotMachineGunAttack();
        case 2 -> activeAttack = new SycophantFrostshotPlusVolleyAttack();
        // Any result other than 0, 1 or 2 falls to the powder snow drop through default.
        default -> activeAttack = new SycophantPowderSnowDropAttack();
        }
        // The target is passed once at start, and later calls to tick receive only the mob.
        activeAttack.start(mob, targetSnapshot);
    }
}
