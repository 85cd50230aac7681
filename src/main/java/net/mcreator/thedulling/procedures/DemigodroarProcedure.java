/*
 * Starts the roar animation on a DemigodEntity; the demigod director calls it on the first intro
 * tick.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.entity.DemigodEntity;
import net.minecraft.world.entity.Entity;

public class DemigodroarProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof DemigodEntity _datEntL0)
			_datEntL0.setAnimation("roar");
	}
}
