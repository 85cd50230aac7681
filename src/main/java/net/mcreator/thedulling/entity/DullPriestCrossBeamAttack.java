/*
 * Scripts a 90-tick cross-beam attack. The orbit widens from 6 to 10 blocks over ticks 0–19, holds
 * at 10 while the beam is cast at tick 20, and narrows back toward 6 over ticks 70–89, with the
 * "charge" loop playing until tick 70.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.world.entity.LivingEntity;

public class DullPriestCrossBeamAttack implements DullPriestAttack {
	@Override
	public int getDurationTicks() {
		return 90;
	}

	@Override
	public void onStart(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal) {
		goal.setDesiredOrbitYOffsetRange(1.0D);
		goal.setIdleLoop("charge");
	}

	@Override
	public void tick(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal, int attackTick) {
		if (attackTick < 20) {
			// p runs from 0.05 to 1.0, so tick 0 asks for 6.2 and tick 19 for exactly 10.
			double p = (attackTick + 1) / 20.0D;
			goal.setDesiredOrbitRadius(6.0D + 4.0D * p);
		} else if (attackTick < 70) {
			goal.setDesiredOrbitRadius(10.0D);
		} else {
			// At tick 89, p reaches 1.0 and the request is back to 6.
			double p = (attackTick - 70 + 1) / 20.0D;
			goal.setDesiredOrbitRadius(10.0D - 4.0D * p);
		}

		if (attackTick == 20) {
			goal.castCrossBeamAtTarget();
		}

		if (attackTick == 70) {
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
