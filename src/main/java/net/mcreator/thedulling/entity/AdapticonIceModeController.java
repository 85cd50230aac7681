/*
 * Drives the Adapticon's ice-mode elemental attacks each server tick, with the same cycle as the
 * fire controller. It counts down a cooldown, rolls one of the boulder, frostshot fan or spike X
 * attacks, and forwards the elapsed tick to that attack's class. It resets the entity's shared
 * attack fields when an attack calls endCurrentAttack. The attack classes call back into
 * endCurrentAttack here, so the attack id, tick counter, last attack and cooldown on the entity
 * are the only coordination between them.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class AdapticonIceModeController {
    public static final int ATTACK_NONE = 0;
    public static final int ATTACK_ICE_BOULDER = 1;
    public static final int ATTACK_FROSTSHOT_FANS = 2;
    public static final int ATTACK_SPIKE_X = 3;
    /**
     * Ticks idle between attacks; while there is no live target, the cooldown is also held at 80
     * or more.
     */
    private static final int ATTACK_GAP_TICKS = 80;

    private AdapticonIceModeController() {
    }

    public static void tick(TheAdapticonEntity self, ServerLevel level) {
        LivingEntity target = self.m_5448_();
        if (target == null || !target.m_6084_()) {
            if (self.getCurrentElementalAttack() != ATTACK_NONE) {
                endCurrentAttack(self);
            }
            // Only raises the cooldown, so a longer pending gap is kept.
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

        // Value before this tick: start runs on one tick and tick(t=0) on the next. The increment
        // below is skipped once the attack has ended itself.
        int t = self.getCurrentElementalAttackTicks();
        switch (self.getCurrentElementalAttack()) {
            case ATTACK_ICE_BOULDER -> AdapticonIceBoulderAttack.tick(self, level, t);
            case ATTACK_FROSTSHOT_FANS -> AdapticonIceFrostshotFanAttack.tick(self, level, t);
            case ATTACK_SPIKE_X -> AdapticonIceSpikeXAttack.tick(self, level, t);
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
        int[] pool = {ATTACK_ICE_BOULDER, ATTACK_FROSTSHOT_FANS, ATTACK_SPIKE_X};
        // Re-roll so the same attack is never picked twice in a row
        int choice = pool[self.m_217043_().m_188503_(pool.length)];
        // The guard prevents an endless loop on a one-entry pool. Otherwise the loop repeats until
        // the roll differs from the last finished attack, so no attack runs twice in a row.
        while (pool.length > 1 && choice == self.getLastElementalAttack()) {
            choice = pool[self.m_217043_().m_188503_(pool.length)];
        }

        self.setCurrentElementalAttack(choice);
        self.setCurrentElementalAttackTicks(0);
        // Zero while the attack runs; the gap is restored on ending below phase 3.
        self.setElementalAttackCooldownTicks(0);

        switch (choice) {
            case ATTACK_ICE_BOULDER -> AdapticonIceBoulderAttack.start(self, level);
            case ATTACK_FROSTSHOT_FANS -> AdapticonIceFrostshotFanAttack.start(self, level);
            case ATTACK_SPIKE_X -> AdapticonIceSpikeXAttack.start(self, level);
            default -> endCurrentAttack(self);
        }
    }

    public static void endCurrentAttack(TheAdapticonEntity self) {
        int finished = self.getCurrentElementalAttack();
        // In phase 3 or higher, the visuals and the cooldown are left alone. The cooldown is still
        // 0 from startRandomAttack, so a new attack can be rolled on the next idle tick.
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
