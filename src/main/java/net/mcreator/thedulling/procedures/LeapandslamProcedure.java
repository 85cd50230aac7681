/*
 * Starts the leap-and-slam animation on a ShatteredTitanEntity; null or any other entity changes
 * nothing.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.entity.ShatteredTitanEntity;
import net.minecraft.world.entity.Entity;

public class LeapandslamProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof ShatteredTitanEntity _datEntL20)
			_datEntL20.setAnimation("leapandslamattack");
	}
}
