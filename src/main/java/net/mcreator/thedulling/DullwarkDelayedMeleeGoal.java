package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.DullwarkEntity;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Delayed melee goal for the Dullwark.
 * - While shielded, enforces a facing-angle requirement before attacking.
 * - Deals damage on a specific animation tick, but a hit can only count if the target is still in arc.
 * - Applies a cooldown after the attack ends.
 */
public class DullwarkDelayedMeleeGoal extends Goal {
    /**
     * Attacks run over animTicks ticks: damage is checked once at hitTick, then cooldownTicks must
     * pass before the next attack.
     */
    private final DullwarkEntity mob;
    private final double speed;
    private final boolean longMemory;
    private final int animTicks;
    private final int hitTick;
    private final int cooldownTicks;

    private int animTick = 0;
    private int cooldown = 0;
    private boolean inAttack = false;
    private boolean didHit = false;

    /**
     * This is a squared distance, so the reach is about 2.83 blocks to start an attack.
     */
    private static final double REACH_SQR = 8.0D;

    // How quickly it turns to face the target (degrees per tick).
    private static final float SHIELDED_TURN_SPEED = 4.0F;
    // Attack arc: half-angle in degrees.
    private static final float SHIELDED_ATTACK_ANGLE = 25.0F;

    public DullwarkDelayedMeleeGoal(DullwarkEntity mob, double speed, boolean longMemory, int animTicks, int hitTick, int cooldownTicks) {
        this.mob = mob;
        this.speed = speed;
        this.longMemory = longMemory;
        // Clamped so that 0 <= hitTick <= animTicks and the animation lasts at least one tick; the
        // hit check then always runs before the attack ends.
        this.animTicks = Math.max(1, animTicks);
        this.hitTick = Math.max(0, Math.min(hitTick, this.animTicks));
        this.cooldownTicks = Math.max(0, cooldownTicks);
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        // Ticks every game tick rather than every other tick, so the animation and cooldown counts
        // stay in real ticks.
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
        // An attack in progress keeps the goal running even if conditions change.
        if (inAttack) return true;

        // Keeps chasing while the target is alive, whatever longMemory is.
        if (longMemory) return true;

        return true;
    }

    @Override
    public void m_8056_() {
        animTick = 0;
        cooldown = 0;
        inAttack = false;
        didHit = false;
        // Mark as aggressive
        mob.m_21561_(true);
    }

    @Override
    public void m_8041_() {
        animTick = 0;
        inAttack = false;
        didHit = false;
        mob.m_21561_(false);
        mob.m_21573_().m_26573_();

        if (mob instanceof DelayedMeleeState dmState) {
            dmState.stopDelayedMelee();
            dmState.setDelayedMeleeTick(0);
        }
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;

        // Stay aggressive while the goal runs
        mob.m_21561_(true);

        // Cooldown ticks down
        if (cooldown > 0) cooldown--;

        // If we're attacking, finish the animation.
        if (inAttack) {
            animTick++;
            if (mob instanceof DelayedMeleeState dmState) {
                dmState.setDelayedMeleeTick(animTick);
            }

            // When shield is broken, look straight at the target.
            if (mob.isShieldBroken()) {
                mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
            } else {
                // Keep turning toward the target while shielded.
                turnTowardShielded(target);
            }

            // Apply damage once on the hit tick (only if target remains in-arc)
            if (!didHit && animTick >= hitTick) {
                // 17 is a squared distance (about 4.1 blocks), looser than the start reach, so a
                // target that steps back a little can still be hit.
                if (target.m_6084_() && mob.m_20280_(target) <= 17.0D && canLandHitOn(target)) {
                    mob.m_7327_(target);
                }
                // Set even when the hit misses, so damage is tried only once per swing.
                didHit = true;
            }

            // End attack and start cooldown
            if (animTick >= animTicks) {
                inAttack = false;
                animTick = 0;
                didHit = false;
                // The cooldown starts only when the animation ends, so the gap between attack
                // starts is animTicks + cooldownTicks.
                cooldown = cooldownTicks;

                if (mob instanceof DelayedMeleeState dmState) {
                    dmState.stopDelayedMelee();
                    dmState.setDelayedMeleeTick(0);
                }
            }

            return;
        }

        // Not attacking: chase and try to start a new attack
        if (mob.isShieldBroken()) {
            handleEnragedChase(target);
        } else {
            handleShieldedChase(target);
        }

        if (cooldown == 0 && isInRange(target) && canStartAttackOn(target)) {
            startAttack();
        }
    }

    private void handleEnragedChase(LivingEntity target) {
        // While enraged, look straight at the target.
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        mob.m_21573_().m_5624_(target, speed * 2.0D);
    }

    private void handleShieldedChase(LivingEntity target) {
        // Turn gradually toward the target while shielded.
        turnTowardShielded(target);
        mob.m_21573_().m_5624_(target, speed * 2.0D);
    }

    private void turnTowardShielded(LivingEntity target) {
        float delta = getYawDeltaTo(target);
        turnBy(delta, SHIELDED_TURN_SPEED);
    }

    private float getYawDeltaTo(LivingEntity target) {
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        if ((dx * dx + dz * dz) < 1.0E-6D) return 0.0F;

        // atan2 measures from +X, while Minecraft yaw 0 faces +Z; subtracting 90 converts.
        // Example: target due +Z gives atan2 = 90, so the yaw is 0.
        float desiredYaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        // Wrapped to [-180, 180) so the turn goes the short way.
        return Mth.m_14177_(desiredYaw - mob.m_146908_());
    }

    private void turnBy(float delta, float maxStep) {
        // At most 4 degrees per tick, so a 180-degree turn takes 45 ticks before a shielded attack
        // can start.
        float newYaw = mob.m_146908_() + Mth.m_14036_(delta, -maxStep, maxStep);
        mob.m_146922_(newYaw);
        // Body and head yaw are set too, so the model does not snap back to its old facing.
        mob.m_5618_(newYaw);
        mob.m_5616_(newYaw);
    }

    private void startAttack() {
        inAttack = true;
        animTick = 0;
        didHit = false;

        // Stop pathing so the animation doesn't slide
        mob.m_21573_().m_26573_();

        if (mob instanceof DelayedMeleeState dmState) {
            dmState.startDelayedMelee();
            dmState.setDelayedMeleeTick(0);
        }

        // Trigger the vanilla swing animation server-side
        mob.m_6674_(InteractionHand.MAIN_HAND);

    }

    private boolean isInRange(LivingEntity target) {
        return mob.m_20280_(target) <= REACH_SQR;
    }

    private boolean canStartAttackOn(LivingEntity target) {
        if (mob.isShieldBroken()) return true;
        return Math.abs(getYawDeltaTo(target)) <= SHIELDED_ATTACK_ANGLE;
    }

    /**
     * Uses the same arc as starting an attack; a target that slips outside 25 degrees during the
     * swing takes no damage.
     */
    private boolean canLandHitOn(LivingEntity target) {
        if (mob.isShieldBroken()) return true;
        return Math.abs(getYawDeltaTo(target)) <= SHIELDED_ATTACK_ANGLE;
    }
}
