package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.entity.DevastatorEntity;
import net.minecraft.world.entity.Entity;

/**
 * Only the "spit" animation is set here; no projectile or damage is applied.
 */
public class DevastatorSpitProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Only a DevastatorEntity gets the animation; for any other entity the call does nothing.
		if (entity instanceof DevastatorEntity _datEntL0)
			_datEntL0.setAnimation("spit");
	}
}
