/*
 * Plays the greet animation on a GorelickEntity; other entities are ignored, and the world and
 * position arguments go unused.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.entity.GorelickEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class GreetanimProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof GorelickEntity _datEntL0)
			_datEntL0.setAnimation("greet");
	}
}
