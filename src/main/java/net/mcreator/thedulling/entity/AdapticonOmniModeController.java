/*
 * Drives a paired attack cycle in which one base attack (codes 1–5) and one elemental attack
 * (codes 101–303) run side by side. Each tick does one of three things: it waits out the shared
 * base cooldown, it starts a new pair, or it forwards each attack's own tick counter to the
 * matching attack class and then advances that counter. Once both current codes are back at 0, the
 * main texture and a 60-tick gap are restored. Losing the target records any running codes as the
 * last used, so the next pick avoids them.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class AdapticonOmniModeController {
	/**
	 * This gap is set after a pair finishes or the target is lost. The idle branch counts it down
	 * by one per tick before the next pair can start.
	 */
	private static final int ATTACK_GAP_TICKS = 60;

	/**
	 * Elemental codes are grouped by hundreds (1xx fire, 2xx ice, 3xx plague). This keeps them
	 * distinct from base codes 1–5 and from the plague controller's codes 1–3, which share the
	 * same entity fields.
	 */
	private static final int FIRE_MAGMA_BOULDER = 101;
	private static final int FIRE_GHAST_FIREBALLS = 102;
	private static final int FIRE_PLASMA_X = 103;

	private static final int ICE_BOULDER = 201;
	private static final int ICE_FROSTSHOT_FANS = 202;
	private static final int ICE_SPIKE_X = 203;

	private static final int PLAGUE_VENOM_SPIKES = 301;
	private static final int PLAGUE_TORTURED_SOUL_CONE = 302;
	private static final int PLAGUE_RINGS_AND_SKULLS = 303;

	private AdapticonOmniModeController() {
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level) {
		self.ensurePhaseThreeDaySpeed();

		LivingEntity target = self.m_5448_();
		// With no usable target, any running pair is dropped. The cooldown is raised to at least
		// 60, but a larger remaining cooldown is kept.
		if (target == null || !target.m_6084_()) {
			clearOmniAttackState(self);
			self.resetVisualState();
			if (self.getBaseAttackCooldownTicks() < ATTACK_GAP_TICKS) {
				self.setBaseAttackCooldownTicks(ATTACK_GAP_TICKS);
			}
			return;
		}

		// Idle here means neither attack is running. With cooldown 60, the next 60 calls decrement
		// it to 0 and the 61st call starts a pair. That pair's first tick then runs on the
		// following call with counter 0.
		if (self.getCurrentBaseAttack() == 0 && self.getCurrentElementalAttack() == 0) {
			int cooldown = self.getBaseAttackCooldownTicks();
			if (cooldown > 0) {
				self.setBaseAttackCooldownTicks(cooldown - 1);
				return;
			}

			startPairedAttack(self, level);
			return;
		}

		// The counter is read before dispatch, so an attack sees 0 on its first tick after start
		// and the value 50 on its fifty-first.
		int baseTicks = self.getCurrentBaseAttackTicks();
		switch (self.getCurrentBaseAttack()) {
			case 1 -> AdapticonDeathBeamAttack.tick(self, level, baseTicks);
			case 2 -> AdapticonShockwaveAttack.tick(self, level, baseTicks);
			case 3 -> AdapticonDarkEnergyAttack.tick(self, level, baseTicks);
			case 4 -> AdapticonChargeShockwaveAttack.tick(self, level, baseTicks);
			case 5 -> AdapticonBlackHoleAttack.tick(self, level, baseTicks);
			default -> {
			}
		}

		// The counter only advances if the attack did not clear its own code during this tick, so
		// a finished attack keeps its counter at 0.
		if (self.getCurrentBaseAttack() != 0) {
			self.setCurrentBaseAttackTicks(baseTicks + 1);
		}

		int elementalTicks = self.getCurrentElementalAttackTicks();
		switch (self.getCurrentElementalAttack()) {
			case FIRE_MAGMA_BOULDER -> AdapticonFireMagmaBoulderAttack.tick(self, level, elementalTicks);
			case FIRE_GHAST_FIREBALLS -> AdapticonFireGhastFireballAttack.tick(self, level, elementalTicks);
			case FIRE_PLASMA_X -> AdapticonFirePlasmaXAttack.tick(self, level, elementalTicks);
			case ICE_BOULDER -> AdapticonIceBoulderAttack.tick(self, level, elementalTicks);
			case ICE_FROSTSHOT_FANS -> AdapticonIceFrostshotFanAttack.tick(self, level, elementalTicks);
			case ICE_SPIKE_X -> AdapticonIceSpikeXAttack.tick(self, level, elementalTicks);
			case PLAGUE_VENOM_SPIKES -> AdapticonPlagueVenomSpikeAttack.tick(self, level, elementalTicks);
			case PLAGUE_TORTURED_SOUL_CONE -> AdapticonPlagueTorturedSoulConeAttack.tick(self, level, elementalTicks);
			case PLAGUE_RINGS_AND_SKULLS -> AdapticonPlagueRingsAndSkullsAttack.tick(self, level, elementalTicks);
			default -> {
			}
		}

		if (self.getCurrentElementalAttack() != 0) {
			self.setCurrentElementalAttackTicks(elementalTicks + 1);
		}

		// A pair ends only when both attacks are done. Whichever finishes first stays at 0 while
		// the other keeps ticking.
		if (self.getCurrentBaseAttack() == 0
				&& self.getCurrentElementalAttack() == 0) {
			self.resetVisualState();
			self.setTexture("theadapticonmain1");
			self.setBaseAttackCooldownTicks(ATTACK_GAP_TICKS);
		}
	}

	private static void startPairedAttack(TheAdapticonEntity self, ServerLevel level) {
		startBaseAttack(self, level, pickRandomBaseAttack(self));
		startElementalAttack(self, level, pickRandomElementalAttack(self));
	}

	/**
	 * The pick is drawn from the pool and redrawn while it equals the last base attack, so the
	 * same base attack never runs twice in a row. The length guard keeps a one-entry pool from
	 * looping forever.
	 */
	private static int pickRandomBaseAttack(TheAdapticonEntity self) {
		int[] pool = {1, 2, 3, 4, 5};
		int choice = pool[self.m_217043_().m_188503_(pool.length)];
		while (pool.length > 1 && choice == self.getLastBaseAttack()) {
			choice = pool[self.m_217043_().m_188503_(pool.length)];
		}
		return choice;
	}

	private static int pickRandomElementalAttack(TheAdapticonEntity self) {
		int[] pool = {
				FIRE_MAGMA_BOULDER,
				FIRE_GHAST_FIREBALLS,
				FIRE_PLASMA_X,
				ICE_BOULDER,
				ICE_FROSTSHOT_FANS,
				ICE_SPIKE_X,
				PLAGUE_VENOM_SPIKES,
				PLAGUE_TORTURED_SOUL_CONE,
				PLAGUE_RINGS_AND_SKULLS
		};
		int choice = pool[self.m_217043_().m_188503_(pool.length)];
		while (pool.length > 1 && choice == self.getLastElementalAttack()) {
			choice = pool[self.m_217043_().m_188503_(pool.length)];
		}
		return choice;
	}

	/**
	 * Code and counter are set before start runs so that start sees them. An unknown code leaves
	 * the base slot empty.
	 */
	private static void startBaseAttack(TheAdapticonEntity self, ServerLevel level, int attack) {
		self.setCurrentBaseAttack(attack);
		self.setCurrentBaseAttackTicks(0);

		switch (attack) {
			case 1 -> AdapticonDeathBeamAttack.start(self, level);
			case 2 -> AdapticonShockwaveAttack.start(self, level);
			case 3 -> AdapticonDarkEnergyAttack.start(self, level);
			case 4 -> AdapticonChargeShockwaveAttack.start(self, level);
			case 5 -> AdapticonBlackHoleAttack.start(self, level);
			default -> {
				self.setCurrentBaseAttack(0);
				self.setCurrentBaseAttackTicks(0);
			}
		}
	}

	private static void startElementalAttack(TheAdapticonEntity self, ServerLevel level, int attack) {
		self.setCurrentElementMode(0);
		self.setCurrentElementalAttack(attack);
		self.setCurrentElementalAttackTicks(0);

		switch (attack) {
			case FIRE_MAGMA_BOULDER -> AdapticonFireMagmaBoulderAttack.start(self, level);
			case FIRE_GHAST_FIREBALLS -> AdapticonFireGhastFireballAttack.start(self, level);
			case FIRE_PLASMA_X -> AdapticonFirePlasmaXAttack.start(self, level);
			case ICE_BOULDER -> AdapticonIceBoulderAttack.start(self, level);
			case ICE_FROSTSHOT_FANS -> AdapticonIceFrostshotFanAttack.start(self, level);
			case ICE_SPIKE_X -> AdapticonIceSpikeXAttack.start(self, level);
			case PLAGUE_VENOM_SPIKES -> AdapticonPlagueVenomSpikeAttack.start(self, level);
			case PLAGUE_TORTURED_SOUL_CONE -> AdapticonPlagueTorturedSoulConeAttack.start(self, level);
			case PLAGUE_RINGS_AND_SKULLS -> AdapticonPlagueRingsAndSkullsAttack.start(self, level);
			default -> {
				self.setCurrentElementalAttack(0);
				self.setCurrentElementalAttackTicks(0);
			}
		}
	}

	/**
	 * Only nonzero codes are recorded as last, so clearing an already idle entity keeps the
	 * earlier history for the no-repeat picks.
	 */
	private static void clearOmniAttackState(TheAdapticonEntity self) {
		if (self.getCurrentBaseAttack() != 0) {
			self.setLastBaseAttack(self.getCurrentBaseAttack());
		}
		if (self.getCurrentElementalAttack() != 0) {
			self.setLastElementalAttack(self.getCurrentElementalAttack());
		}
		self.setCurrentBaseAttack(0);
		self.setCurrentBaseAttackTicks(0);
		self.setCurrentElementalAttack(0);
		self.setCurrentElementalAttackTicks(0);
	}
}
