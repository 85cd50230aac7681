/*
 * Drives the boss each server tick by health phase. Above 60% of max health it runs the base
 * attack controller; at or below 60% it runs one of three elemental mode controllers; at or below
 * 20% it hands off to the omni mode controller. Phase changes only ever go up and reset the attack
 * state stored on the entity, and each transition plays a shriek and shakes nearby players'
 * screens. In phase two the element rotates every 320 ticks to a random different element, and
 * each swap strikes lightning and changes the texture.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.network.PacketDistributor;

public final class AdapticonCombatController {
	public static final int PHASE_ONE = 1;
	public static final int PHASE_TWO = 2;
	public static final int PHASE_THREE = 3;
	public static final int ELEMENT_NONE = 0;
	public static final int ELEMENT_FIRE = 1;
	public static final int ELEMENT_ICE = 2;
	public static final int ELEMENT_PLAGUE = 3;
	private static final int PHASE_SHIFT_SHAKE_TICKS = 30;
	private static final float PHASE_SHIFT_SHAKE_INTENSITY = 1.8F;
	private static final float PHASE_SHIFT_SHRIEK_VOLUME = 5.0F;
	private static final float PHASE_SHIFT_SHRIEK_PITCH = 0.8F;

	/**
	 * This is the phase-two countdown between element swaps; switchElementMode reloads it with
	 * this value.
	 */
	private static final int ELEMENT_SWITCH_INTERVAL = 320;

	private AdapticonCombatController() {
	}

	private static void playPhaseShiftShriekAndShake(TheAdapticonEntity self, ServerLevel level) {
		net.minecraft.sounds.SoundEvent sound = net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
				.getValue(new net.minecraft.resources.ResourceLocation("thedulling", "adapticonshriek"));
		if (sound != null) {
			level.m_6263_(null, self.m_20185_(), self.m_20186_(), self.m_20189_(), sound, net.minecraft.sounds.SoundSource.HOSTILE, PHASE_SHIFT_SHRIEK_VOLUME, PHASE_SHIFT_SHRIEK_PITCH);
		}

		// Uses the same floored follow-range radius as the black hole shake, but measured from the
		// boss itself.
		double range = Math.max(1.0, self.m_21133_(Attributes.f_22277_));
		double rangeSqr = range * range;
		for (ServerPlayer player : level.m_6907_()) {
			if (player.m_5833_())
				continue;
			if (player.m_20280_(self) > rangeSqr)
				continue;
			net.mcreator.thedulling.DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					new net.mcreator.thedulling.ScreenShakeS2CPacket(PHASE_SHIFT_SHAKE_TICKS, PHASE_SHIFT_SHAKE_INTENSITY));
		}
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level) {
		if (self == null || !self.m_6084_())
			return;

		// Phase three is checked first, so a single hit from above 60% to at or below 20% skips
		// phase two entirely. Example: with max health 500 and health falling to 90, 90 ≤ 100
		// enters phase three. The phase-two check then fails because the phase is already 3.
		if (self.getAdapticonPhase() < PHASE_THREE && self.m_21223_() <= self.m_21233_() * 0.2F) {
			enterPhaseThree(self, level);
		}
		if (self.getAdapticonPhase() < PHASE_TWO && self.m_21223_() <= self.m_21233_() * 0.6F) {
			enterPhaseTwo(self, level);
		}

		// Dispatch reads the phase after the transitions, so a newly entered phase runs its
		// controller on the same tick.
		if (self.getAdapticonPhase() >= PHASE_THREE) {
			AdapticonOmniModeController.tick(self, level);
		} else if (self.getAdapticonPhase() >= PHASE_TWO) {
			tickPhaseTwo(self, level);
		} else {
			AdapticonBaseAttackController.tick(self, level);
		}
	}

	private static void enterPhaseTwo(TheAdapticonEntity self, ServerLevel level) {
		if (self.getCurrentBaseAttack() != 0) {
			AdapticonBaseAttackController.endCurrentAttack(self);
		}
		self.setAdapticonPhase(PHASE_TWO);
		self.setCurrentElementalAttack(0);
		self.setCurrentElementalAttackTicks(0);
		self.setLastElementalAttack(0);
		self.setElementalAttackCooldownTicks(80);
		// The zero set here is immediately replaced with 320 by switchElementMode below.
		self.setElementalModeSwitchTicks(0);
		playPhaseShiftShriekAndShake(self, level);
		// The previous mode is normally ELEMENT_NONE here, so any of the three elements can be
		// picked.
		switchElementMode(self, level, pickNextElementMode(self.getCurrentElementMode(), self));
	}

	private static void enterPhaseThree(TheAdapticonEntity self, ServerLevel level) {
		if (self.getCurrentBaseAttack() != 0) {
			AdapticonBaseAttackController.endCurrentAttack(self);
		}
		if (self.getCurrentElementalAttack() != 0) {
			// Each element controller ends its own attack. For any other mode, the default branch
			// clears the attack fields directly.
			switch (self.getCurrentElementMode()) {
			case ELEMENT_FIRE:
				AdapticonFireModeController.endCurrentAttack(self);
				break;
			case ELEMENT_ICE:
				AdapticonIceModeController.endCurrentAttack(self);
				break;
			case ELEMENT_PLAGUE:
				AdapticonPlagueModeController.endCurrentAttack(self);
				break;
			default:
				self.setCurrentElementalAttack(0);
				self.setCurrentElementalAttackTicks(0);
				break;
			}
		}
		self.setAdapticonPhase(PHASE_THREE);
		self.setCurrentElementMode(ELEMENT_NONE);
		self.setElementalModeSwitchTicks(0);
		self.setCurrentElementalAttack(0);
		self.setCurrentElementalAttackTicks(0);
		self.setLastElementalAttack(0);
		self.setBaseAttackCooldownTicks(60);
		self.setFlightLoopAnimation("flying");
		self.setTexture("theadapticonmain1");
		self.m_20049_("thedulling_enchanted");
		self.setPhaseThreeDaySpeedActive(true);
		self.ensurePhaseThreeDaySpeed();
		playPhaseShiftShriekAndShake(self, level);
	}

	private static void tickPhaseTwo(TheAdapticonEntity self, ServerLevel level) {
		// The countdown is decremented before it is checked, so a swap happens 320 ticks after the
		// previous one.
		int switchTicks = self.getElementalModeSwitchTicks() - 1;
		self.setElementalModeSwitchTicks(switchTicks);
		if (switchTicks <= 0) {
			switchElementMode(self, level, pickNextElementMode(self.getCurrentElementMode(), self));
		}
		switch (self.getCurrentElementMode()) {
		case ELEMENT_FIRE:
			AdapticonFireModeController.tick(self, level);
			break;
		case ELEMENT_ICE:
			AdapticonIceModeController.tick(self, level);
			break;
		case ELEMENT_PLAGUE:
			AdapticonPlagueModeController.tick(self, level);
			break;
		// ELEMENT_NONE or any unknown value forces fire mode, which also resets the countdown. No
		// mode controller runs on that tick.
		default:
			switchElementMode(self, level, ELEMENT_FIRE);
			break;
		}
	}

	/**
	 * Rerolls until the pick differs from currentMode, so while currentMode is one of the three,
	 * each roll repeats it with chance 1/3. The single-element branch keeps the loop from spinning
	 * forever on a one-entry list.
	 */
	private static int pickNextElementMode(int currentMode, TheAdapticonEntity self) {
		int[] availableModes = { ELEMENT_FIRE, ELEMENT_ICE, ELEMENT_PLAGUE };
		if (availableModes.length == 1) {
			return availableModes[0];
		}
		int choice = availableModes[self.m_217043_().m_188503_(availableModes.length)];
		while (choice == currentMode) {
			choice = availableModes[self.m_217043_().m_188503_(availableModes.length)];
		}
		return choice;
	}

	/**
	 * Every swap, including the first one on entering phase two, strikes a normal, non-visual
	 * lightning bolt at the boss's feet.
	 */
	public static void switchElementMode(TheAdapticonEntity self, ServerLevel level, int mode) {
		self.setCurrentElementMode(mode);
		self.setElementalModeSwitchTicks(ELEMENT_SWITCH_INTERVAL);
		summonModeSwapLightning(self, level);
		applyElementModeVisuals(self, mode);
	}

	/**
	 * Reapplies the texture for the stored mode without touching the mode, the countdown or
	 * lightning.
	 */
	public static void applyCurrentModeVisuals(TheAdapticonEntity self) {
		applyElementModeVisuals(self, self.getCurrentElementMode());
	}

	public static void applyElementModeVisuals(TheAdapticonEntity self, int mode) {
		switch (mode) {
		case ELEMENT_FIRE:
			self.setTexture("theadapticonmainfire");
			break;
		case ELEMENT_ICE:
			self.setTexture("theadapticonmainice");
			break;
		case ELEMENT_PLAGUE:
			self.setTexture("theadapticonmainplague");
			break;
		default:
			self.setTexture("theadapticonmain1");
			break;
		}
		// Every visual update forces the plain flying loop, replacing any attack-specific flight
		// animation.
		self.setFlightLoopAnimation("flying");
	}

	private static void summonModeSwapLightning(TheAdapticonEntity self, ServerLevel level) {
		var bolt = EntityType.f_20465_.m_20615_(level);
		if (bolt != null) {
			bolt.m_6027_(self.m_20185_(), self.m_20186_(), self.m_20189_());
			level.m_7967_(bolt);
		}
	}
}
