/*
 * Contract for one priest attack: a duration in ticks, a per-tick step that receives the current
 * tick, and optional start and end hooks.
 */
package net.mcreator.thedulling.entity;

import net.minecraft.world.entity.LivingEntity;

public interface DullPriestAttack {
	int getDurationTicks();

	default void onStart(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal) {
	}

	void tick(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal, int tick);

	default void onEnd(DullPriestEntity priest, LivingEntity target, DullPriestCombatGoal goal) {
	}
}
