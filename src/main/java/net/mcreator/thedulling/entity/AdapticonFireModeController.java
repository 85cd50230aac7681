/*
 * Drives the Adapticon's fire-mode elemental attacks once per server tick. It waits out a
 * cooldown, then picks one of three attacks at random. On every later tick it hands that attack's
 * class the elapsed tick count, and it resets the shared bookkeeping when the attack calls
 * endCurrentAttack. All state lives on the entity (current attack id, its tick count, the last
 * attack id and the cooldown), so this controller and the attack classes coordinate only through
 * those fields.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class AdapticonFireModeController {
    public static final int ATTACK_NONE = 0;
    public static final int ATTACK_MAGMA_BOULDER = 1;
    public static final int ATTACK_GHAST_FIREBALLS = 2;
    public static final int ATTACK_PLASMA_X = 3;
    /**
     * Gap of 80 ticks between attacks. It is also held as a minimum while there is no live target,
     * so a newly acquired target gets 80 ticks before the first attack.
     */
    private static final int ATTACK_GAP_TICKS = 80;

    private AdapticonFireModeController() {
    }

    public static void tick(TheAdapticonEntity self, ServerLevel level) {
        LivingEntity target = self.m_5448_();
        if (target == null || !target.m_6084_()) {
            if (self.getCurrentElementalAttack() != ATTACK_NONE) {
                endCurrentAttack(self);
            }
            // Raises the cooldown but never lowers it: a larger stored value is kept.
            if (self.getElementalAttackCooldownTicks() < ATTACK_GAP_TICKS) {
                self.setElementalAttackCooldownTicks(ATTACK_GAP_TICKS);
            }
            return;
        }

        if (self.getCurrentElementalAttack() == ATTACK_NONE) {
            int cooldown = self.getElementalAttackCooldownTicks();
            if (cooldown > 0) {
                self.setElementalAttackCooldownTicks(cooldown - 1);
                return;
            }
            startRandomAttack(self, level);
            return;
        }

        // t is the count before this tick, so an attack sees t=0 on the tick after its start call.
        // The counter is advanced only if the attack did not end itself, because endCurrentAttack
        // has already reset it to 0.
        int t = self.getCurrentElementalAttackTicks();
        switch (self.getCurrentElementalAttack()) {
            case ATTACK_MAGMA_BOULDER -> AdapticonFireMagmaBoulderAttack.tick(self, level, t);
            case ATTACK_GHAST_FIREBALLS -> AdapticonFireGhastFireballAttack.tick(self, level, t);
            case ATTACK_PLASMA_X -> AdapticonFirePlasmaXAttack.tick(self, level, t);
            default -> {
                endCurrentAttack(self);
                return;
            }
        }
        if (self.getCurrentElementalAttack() != ATTACK_NONE) {
            self.setCurrentElementalAttackTicks(t + 1);
        }
    }

    private static void startRandomAttack(TheAdapticonEntity self, ServerLevel level) {
        int[] pool = {ATTACK_MAGMA_BOULDER, ATTACK_GHAST_FIREBALLS, ATTACK_PLASMA_X};
        // Re-roll so the same attack is never picked twice in a row
        int choice = pool[self.m_217043_().m_188503_(pool.length)];
        // The length guard stops a one-entry pool from looping forever. With three entries, each
        // re-roll has a 2 in 3 chance to differ from the last attack; when the last is
        // ATTACK_NONE, the first roll always stands.
        while (pool.length > 1 && choice == self.getLastElementalAttack()) {
            choice = pool[self.m_217043_().m_188503_(pool.length)];
        }

        self.setCurrentElementalAttack(choice);
        self.setCurrentElementalAttackTicks(0);
        // The cooldown stays 0 while an attack runs; below phase 3, endCurrentAttack restores the
        // 80-tick gap.
        self.setElementalAttackCooldownTicks(0);

        switch (choice) {
            case ATTACK_MAGMA_BOULDER -> AdapticonFireMagmaBoulderAttack.start(self, level);
            case ATTACK_GHAST_FIREBALLS -> AdapticonFireGhastFireballAttack.start(self, level);
            case ATTACK_PLASMA_X -> AdapticonFirePlasmaXAttack.start(self, level);
            default -> endCurrentAttack(self);
        }
    }

    public static void endCurrentAttack(TheAdapticonEntity self) {
        int finished = self.getCurrentElementalAttack();
        // From phase 3 up, only the attack bookkeeping is reset. The visuals are not reapplied,
        // and the cooldown left at 0 by startRandomAttack is not restored, so the next idle tick
        // can roll a new attack at once.
        if (self.getAdapticonPhase() >= 3) {
            self.setCurrentElementalAttack(ATTACK_NONE);
            self.setCurrentElementalAttackTicks(0);
            self.setLastElementalAttack(finished);
            return;
        }

        AdapticonCombatController.applyCurrentModeVisuals(self);
        self.setCurrentElementalAttack(ATTACK_NONE);
        self.setCurrentElementalAttackTicks(0);
        self.setLastElementalAttack(finished);
        self.setElementalAttackCooldownTicks(ATTACK_GAP_TICKS);
    }
}
