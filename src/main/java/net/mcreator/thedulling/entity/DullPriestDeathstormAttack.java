/*
 * Scripts a 50-tick deathstorm. The orbit widens from 6 to 9 over ticks 0–19, holds at 9 while the
 * storm is cast at tick 20, and returns to 6 over the last 10 ticks. Along the way priest.m_21011_
 * is called for the main hand at tick 30.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public class DullPriestDeathstormAttack implements DullPriestAttack {
	@Override
	public int getDurationTicks() {
		return 50;
	}

	@Override
	public void onStart(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal) {
		goal.setDesiredOrbitYOffsetRange(1.0D);
		goal.setIdleLoop("idle");
	}

	@Override
	public void tick(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal, int attackTick) {
		if (attackTick < 20) {
			double p = (attackTick + 1) / 20.0D;
			goal.setDesiredOrbitRadius(6.0D + 3.0D * p);
		} else if (attackTick < 40) {
			goal.setDesiredOrbitRadius(9.0D);
		} else {
			// Divides by 10, not 20, because only ticks 40–49 remain; tick 49 gives p = 1.0 and
			// radius 6.
			double p = (attackTick - 40 + 1) / 10.0D;
			goal.setDesiredOrbitRadius(9.0D - 3.0D * p);
		}

		if (attackTick == 20) {
			goal.castDeathstorm();
		}

		if (attackTick == 30) {
			priest.m_21011_(InteractionHand.MAIN_HAND, true);
		}
	}

	@Override
	public void onEnd(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal) {
		goal.setDesiredOrbitRadius(6.0D);
		goal.setDesiredOrbitYOffsetRange(1.0D);

		goal.setIdleLoop("idle");
	}
}
