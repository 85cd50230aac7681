/*
 * On spawn, queues a task through ThedullingMod.queueServerWork with a delay of 5000. When the
 * task runs, it sets the entity's health to zero if the entity is still alive and living.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.ThedullingMod;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class ArchitectOnInitialEntitySpawnProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		ThedullingMod.queueServerWork(5000, () -> {
			// The alive check runs when the task fires, not at spawn, so an entity that died or
			// was removed during the delay is left alone.
			if (entity.m_6084_()) {
				if (entity instanceof LivingEntity _entity)
					_entity.m_21153_(0);
			}
		});
	}
}
