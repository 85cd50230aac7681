/*
 * Runs the avatar's phase-one attack rotation on the server, one call to tickFirstborn per avatar
 * per tick. Each avatar has its own state, keyed by UUID, holding the running attack, a cooldown
 * and a rotation index. The cycle goes: wait out the cooldown, start the next attack, tick it
 * until it reports done, then stop it, reset the avatar's attack and idle state, and start the
 * cooldown again. Losing a valid player target discards the state via clearFirstborn, so the
 * rotation restarts from the first attack.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Server-side manager for the Firstborn phase-one attack cycle. */
public final class FirstbornPhaseOneAttackCycleManager {
    /**
     * Idle ticks between attacks; a new state also starts with this cooldown.
     */
    private static final int BETWEEN_ATTACK_COOLDOWN = 30;
    /**
     * Must match the number of cases in createNextAttack.
     */
    private static final int ATTACK_COUNT = 6;
    private static final Map<UUID, AttackState> STATES = new HashMap<>();

    private FirstbornPhaseOneAttackCycleManager() {
    }

    public static void tickFirstborn(FirstbornAvatarEntity firstborn) {
        if (firstborn == null || firstborn.m_9236_().f_46443_ || !firstborn.m_6084_()
                || firstborn.m_213877_()) {
            return;
        }

        LivingEntity target = firstborn.m_5448_();
        if (!isValidPlayerTarget(target)) {
            clearFirstborn(firstborn);
            return;
        }

        // State is created lazily when an avatar first has a valid target.
        AttackState state = STATES.computeIfAbsent(firstborn.m_20148_(), uuid -> new AttackState());
        if (state.activeAttack != null) {
            boolean stillRunning = state.activeAttack.tick(firstborn);
            if (!stillRunning) {
                // Cleanup order for a finished attack: stop the attack, reset the leash, end the
                // managed attack, then return to the concealed idle animation. clearFirstborn
                // repeats the same order.
                state.activeAttack.stop(firstborn);
                FirstbornPhaseManager.resetLeashActiveIfPresent(firstborn);
                state.activeAttack = null;
                state.cooldown = BETWEEN_ATTACK_COOLDOWN;
                firstborn.endManagedFirstbornAttack();
                firstborn.useConcealedIdleAnim();
            }
            return;
        }

        // A cooldown of 30 means 30 idle ticks; the next attack starts on the following tick.
        if (state.cooldown > 0) {
            state.cooldown -= 1;
            return;
        }

        state.activeAttack = createNextAttack(state);
        state.activeAttack.start(firstborn);
    }

    /**
     * Any running attack is stopped with the same cleanup as a normal finish, so the avatar is not
     * left mid-attack.
     */
    public static void clearFirstborn(FirstbornAvatarEntity firstborn) {
        if (firstborn == null) {
            return;
        }
        AttackState removed = STATES.remove(firstborn.m_20148_());
        if (removed != null && removed.activeAttack != null) {
            removed.activeAttack.stop(firstborn);
            FirstbornPhaseManager.resetLeashActiveIfPresent(firstborn);
            firstborn.endManagedFirstbornAttack();
            firstborn.useConcealedIdleAnim();
        }
    }

    private static FirstbornPhaseOneAttacks.PhaseOneAttack createNextAttack(AttackState state) {
        // The index starts at -1, so the first attack is case 0. It then runs through 1 to 5 and
        // wraps back to 0.
        state.nextAttackIndex = (state.nextAttackIndex + 1) % ATTACK_COUNT;
        return switch (state.nextAttackIndex) {
            case 0 -> new FirstbornPhaseOneAttacks.DevourTendrilsAttack();
            case 1 -> new FirstbornPhaseOneAttacks.AnchorOrbBarrageAttack();
            case 2 -> new FirstbornPhaseOneAttacks.TargetFaceAnchorExplosionAttack();
            case 3 -> new FirstbornPhaseOneAttacks.GroundBurstAnchorExplosionAttack();
            case 4 -> new FirstbornPhaseOneAttacks.DelayedTendrilStabAttack();
            default -> new FirstbornPhaseOneAttacks.SoulSpreadAttack();

        };
    }

    private static boolean isValidPlayerTarget(LivingEntity target) {
        if (target instanceof Player player) {
            // Only players count as targets; any other entity, or null, fails the instanceof test
            // and ends the cycle.
            return player.m_6084_() && !player.m_5833_() && !player.m_7500_();
        }
        return false;
    }

    private static final class AttackState {
        FirstbornPhaseOneAttacks.PhaseOneAttack activeAttack = null;
        int cooldown = BETWEEN_ATTACK_COOLDOWN;
        int nextAttackIndex = -1;
    }
}
