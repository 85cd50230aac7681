/*
 * Drives the knight-mode attack rhythm of TheSilenceEntity: while it is in knight mode with a live
 * target, a countdown of 120–160 ticks toggles the ranged phase and summons a swarmer pair each
 * time it runs out. The countdown pauses while the mob is busy, and starting or stopping the goal
 * resets the ranged phase to off.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.TheSilenceEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class SilenceKnightModeSwitchGoal extends Goal {
	private final TheSilenceEntity mob;
	private int switchTicks;

	public SilenceKnightModeSwitchGoal(TheSilenceEntity mob) {
		this.mob = mob;
	}

	public boolean m_8036_() {
		return this.mob.isKnightMode() && this.mob.m_5448_() != null && this.mob.m_5448_().m_6084_();
	}

	public boolean m_8045_() {
		return this.m_8036_();
	}

	public boolean m_183429_() {
		// Requesting every-tick updates keeps the countdown in real ticks.
		return true;
	}

	public void m_8056_() {
		// Adds 0–40 to 120, giving 120–160 ticks.
		this.switchTicks = 120 + this.mob.m_217043_().m_188503_(41);
		this.mob.setKnightRangedPhase(false);
	}

	public void m_8041_() {
		this.mob.setKnightRangedPhase(false);
	}

	public void m_8037_() {
		LivingEntity target = this.mob.m_5448_();
		if (target != null && target.m_6084_()) {
			// Returning before the decrement freezes the countdown instead of only delaying the
			// switch.
			if (this.mob.isSilenceBusy()) {
				return;
			}

			if (--this.switchTicks > 0) {
				return;
			}

			this.mob.setKnightRangedPhase(!this.mob.isKnightRangedPhase());
			this.mob.summonKnightSwarmersPair();
			this.switchTicks = 120 + this.mob.m_217043_().m_188503_(41);
		}
	}
}
