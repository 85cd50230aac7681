/*
 * Drives TheAdapticonEntity's base attacks as a state machine whose state lives entirely on the
 * entity: while ATTACK_NONE it counts down a cooldown, then starts a random attack other than the
 * last one, and each later call passes that attack's elapsed ticks to its tick method.
 * endCurrentAttack returns the state to ATTACK_NONE. Losing the target ends any running attack and
 * keeps the cooldown at least ATTACK_GAP_TICKS, and gaining one while idle resets it to that gap.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class AdapticonBaseAttackController {
	public static final int ATTACK_NONE = 0;
	public static final int ATTACK_DEATH_BEAM = 1;
	public static final int ATTACK_SHOCKWAVE = 2;
	public static final int ATTACK_DARK_ENERGY = 3;
	public static final int ATTACK_CHARGE_SHOCKWAVES = 4;
	public static final int ATTACK_BLACK_HOLE = 5;

	/**
	 * Idle gap between attacks, counted in calls to tick.
	 */
	private static final int ATTACK_GAP_TICKS = 80;

	private AdapticonBaseAttackController() {
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level) {
		if (self == null || !self.m_6084_())
			return;
		LivingEntity target = self.m_5448_();
		if (target == null || !target.m_6084_()) {
			if (self.getCurrentBaseAttack() != ATTACK_NONE)
				endCurrentAttack(self);
			self.setHadValidCombatTargetLastTick(false);
			if (self.getBaseAttackCooldownTicks() < ATTACK_GAP_TICKS)
				self.setBaseAttackCooldownTicks(ATTACK_GAP_TICKS);
			return;
		}
		// A freshly acquired target gets a full gap before the first attack
		if (!self.hadValidCombatTargetLastTick()) {
			self.setHadValidCombatTargetLastTick(true);
			if (self.getCurrentBaseAttack() == ATTACK_NONE)
				self.setBaseAttackCooldownTicks(ATTACK_GAP_TICKS);
		}
		if (self.getCurrentBaseAttack() == ATTACK_NONE) {
			int cd = self.getBaseAttackCooldownTicks();
			if (cd > 0) {
				self.setBaseAttackCooldownTicks(cd - 1);
				return;
			}
			startRandomAttack(self, level);
			return;
		}
		// Attack tick methods see 0 on the first call after start, because start leaves the
		// counter at 0 and it rises only after each tick.
		int t = self.getCurrentBaseAttackTicks();
		switch (self.getCurrentBaseAttack()) {
			case ATTACK_DEATH_BEAM -> AdapticonDeathBeamAttack.tick(self, level, t);
			case ATTACK_SHOCKWAVE -> AdapticonShockwaveAttack.tick(self, level, t);
			case ATTACK_DARK_ENERGY -> AdapticonDarkEnergyAttack.tick(self, level, t);
			case ATTACK_CHARGE_SHOCKWAVES -> AdapticonChargeShockwaveAttack.tick(self, level, t);
			case ATTACK_BLACK_HOLE -> AdapticonBlackHoleAttack.tick(self, level, t);
			// An unknown attack code is ended without advancing the counter.
			default -> {
				endCurrentAttack(self);
				return;
			}
		}
		// The attack may have ended itself during its tick
		if (self.getCurrentBaseAttack() != ATTACK_NONE)
			self.setCurrentBaseAttackTicks(t + 1);
	}

	private static void startRandomAttack(TheAdapticonEntity self, ServerLevel level) {
		int[] pool = new int[]{
				ATTACK_DEATH_BEAM, ATTACK_SHOCKWAVE, ATTACK_DARK_ENERGY,
				ATTACK_CHARGE_SHOCKWAVES, ATTACK_BLACK_HOLE
		};
		// Never repeat the previous attack twice in a row
		int choice = pool[self.m_217043_().m_188503_(pool.length)];
		// Rerolls until the pick differs from the last attack; when the last is ATTACK_NONE, the
		// first draw stands.
		while (pool.length > 1 && choice == self.getLastBaseAttack())
			choice = pool[self.m_217043_().m_188503_(pool.length)];
		self.setCurrentBaseAttack(choice);
		self.setCurrentBaseAttackTicks(0);
		// The cooldown stays at 0 while an attack runs.
		self.setBaseAttackCooldownTicks(0);
		switch (choice) {
			case ATTACK_DEATH_BEAM -> AdapticonDeathBeamAttack.start(self, level);
			case ATTACK_SHOCKWAVE -> AdapticonShockwaveAttack.start(self, level);
			case ATTACK_DARK_ENERGY -> AdapticonDarkEnergyAttack.start(self, level);
			case ATTACK_CHARGE_SHOCKWAVES -> AdapticonChargeShockwaveAttack.start(self, level);
			case ATTACK_BLACK_HOLE -> AdapticonBlackHoleAttack.start(self, level);
			default -> endCurrentAttack(self);
		}
	}

	public static void endCurrentAttack(TheAdapticonEntity self) {
		int finished = self.getCurrentBaseAttack();
		// At phase 3 or above, the visual reset and cooldown are skipped, so the stored cooldown
		// left at 0 by startRandomAttack lets the next attack start on the following idle call.
		if (self.getAdapticonPhase() >= 3) {
			self.setLastBaseAttack(finished);
			self.setCurrentBaseAttack(ATTACK_NONE);
			self.setCurrentBaseAttackTicks(0);
			return;
		}
		self.resetVisualState();
		self.setLastBaseAttack(finished);
		self.setCurrentBaseAttack(ATTACK_NONE);
		self.setCurrentBaseAttackTicks(0);
		self.setBaseAttackCooldownTicks(ATTACK_GAP_TICKS);
	}
}
