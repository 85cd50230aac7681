/*
 * Scripts a 90-tick laser wall attack. The orbit widens from 6 to 8 over ticks 0–29, then holds
 * while a 3-laser wall fires at tick 30 and a 4-laser wall at tick 45, with "chant" playing from
 * 30 to 60. It closes back to 6 over the final 30 ticks.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.world.entity.LivingEntity;

public class DullPriestLaserWallAttack implements DullPriestAttack {
	@Override
	public int getDurationTicks() {
		return 90;
	}

	@Override
	public void onStart(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal) {
		goal.setDesiredOrbitYOffsetRange(1.0D);
		goal.setIdleLoop("idle");
	}

	@Override
	public void tick(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal, int attackTick) {
		if (attackTick < 30) {
			// p runs from 1/30 to 1, so tick 14 (p 0.5) asks for a radius of 7.
			double p = (attackTick + 1) / 30.0D;
			goal.setDesiredOrbitRadius(6.0D + 2.0D * p);
		} else if (attackTick < 60) {
			goal.setDesiredOrbitRadius(8.0D);
		} else {
			// Mirrors the ramp up: tick 89 gives p = 1.0 and radius 6, matching what onEnd then
			// reasserts.
			double p = (attackTick - 60 + 1) / 30.0D;
			goal.setDesiredOrbitRadius(8.0D - 2.0D * p);
		}

		if (attackTick == 30) {
			goal.setIdleLoop("chant");
			goal.castLaserWallAtTarget(3);
		}

		if (attackTick == 45) {
			goal.castLaserWallAtTarget(4);
		}

		if (attackTick == 60) {
			goal.setIdleLoop("idle");
		}
	}

	@Override
	public void onEnd(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal) {
		goal.setDesiredOrbitRadius(6.0D);
		goal.setDesiredOrbitYOffsetRange(1.0D);

		goal.setIdleLoop("idle");
	}
}
