/*
 * Starts the search animation on a GorelickEntity; for null or any other entity the call does
 * nothing.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.entity.GorelickEntity;
import net.minecraft.world.entity.Entity;

public class SearchanimProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof GorelickEntity _datEntL0)
			_datEntL0.setAnimation("search");
	}
}
