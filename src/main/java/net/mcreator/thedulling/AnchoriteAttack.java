package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.SepulchreAnchoriteEntity;
import net.minecraft.world.entity.LivingEntity;

/**
 * One attack of the Sepulchre Anchorite: started once, ticked with the tick count since the start until it has
 * run getDurationTicks() ticks, then stopped (also when it is cut short).
 */
public interface AnchoriteAttack {
	int getDurationTicks();

	void start(SepulchreAnchoriteEntity mob, LivingEntity target);

	void tick(SepulchreAnchoriteEntity mob, LivingEntity target, int attackTick);

	/**
	 * Called both at the normal end and when the attack is cut short, so it must undo whatever
	 * start set up.
	 */
	void stop(SepulchreAnchoriteEntity mob);
}
