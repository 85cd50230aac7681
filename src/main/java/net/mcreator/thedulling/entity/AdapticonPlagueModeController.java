/*
 * Runs plague attacks one at a time. It waits out an 80-tick elemental cooldown, picks one of
 * three attacks that differs from the last, and passes that attack a per-attack tick counter each
 * tick until the attack calls endCurrentAttack. endCurrentAttack is public so the attack classes
 * can end themselves, and from phase 3 it only clears state, leaving visuals and cooldown to the
 * caller.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class AdapticonPlagueModeController {
	/**
	 * These codes are stored in the entity's current and last elemental attack fields, where 0
	 * marks idle.
	 */
	public static final int ATTACK_NONE = 0;
	public static final int ATTACK_VENOM_SPIKES = 1;
	public static final int ATTACK_TORTURED_SOUL_CONE = 2;
	public static final int ATTACK_RINGS_AND_SKULLS = 3;

	private static final int ATTACK_GAP_TICKS = 80;

	private AdapticonPlagueModeController() {
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level) {
		LivingEntity target = self.m_5448_();
		// Without a target, any running attack is ended. The cooldown is then held at no less than
		// 80 so an attack cannot start the moment a target returns.
		if (target == null || !target.m_6084_()) {
			if (self.getCurrentElementalAttack() != ATTACK_NONE) {
				endCurrentAttack(self);
			}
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

		int t = self.getCurrentElementalAttackTicks();
		switch (self.getCurrentElementalAttack()) {
			case ATTACK_VENOM_SPIKES -> AdapticonPlagueVenomSpikeAttack.tick(self, level, t);
			case ATTACK_TORTURED_SOUL_CONE -> AdapticonPlagueTorturedSoulConeAttack.tick(self, level, t);
			case ATTACK_RINGS_AND_SKULLS -> AdapticonPlagueRingsAndSkullsAttack.tick(self, level, t);
			// An unrecognised code ends the attack rather than leaving it stuck.
			default -> endCurrentAttack(self);
		}

		// The counter advances only if the attack is still running after its tick, which mirrors
		// the omni controller.
		if (self.getCurrentElementalAttack() != ATTACK_NONE) {
			self.setCurrentElementalAttackTicks(t + 1);
		}
	}

	private static void startRandomAttack(TheAdapticonEntity self, ServerLevel level) {
		int[] pool = {
				ATTACK_VENOM_SPIKES,
				ATTACK_TORTURED_SOUL_CONE,
				ATTACK_RINGS_AND_SKULLS
		};

		int choice = pool[self.m_217043_().m_188503_(pool.length)];
		while (pool.length > 1 && choice == self.getLastElementalAttack()) {
			choice = pool[self.m_217043_().m_188503_(pool.length)];
		}

		self.setCurrentElementalAttack(choice);
		self.setCurrentElementalAttackTicks(0);
		// The cooldown stays at 0 while an attack runs; endCurrentAttack sets it back to 80 when
		// the attack finishes.
		self.setElementalAttackCooldownTicks(0);

		switch (choice) {
			case ATTACK_VENOM_SPIKES -> AdapticonPlagueVenomSpikeAttack.start(self, level);
			case ATTACK_TORTURED_SOUL_CONE -> AdapticonPlagueTorturedSoulConeAttack.start(self, level);
			case ATTACK_RINGS_AND_SKULLS -> AdapticonPlagueRingsAndSkullsAttack.start(self, level);
			default -> endCurrentAttack(self);
		}
	}

	public static void endCurrentAttack(TheAdapticonEntity self) {
		int finished = self.getCurrentElementalAttack();
		// From phase 3 on, visuals and the elemental cooldown are skipped. In the omni controller,
		// both are handled once the whole pair has finished.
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
