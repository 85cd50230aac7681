package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.ThedullingMod;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * The pillar rises, and 40 ticks (2 seconds) later it explodes where it stands and is removed. The
 * explosion breaks no blocks.
 */
public class ExplodingPillarOnInitialEntitySpawnProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		// The check inside runs when the work fires, 40 ticks later, not at spawn.
		ThedullingMod.queueServerWork(40, () -> {
			// A pillar killed or removed during the fuse does not explode.
			if (!entity.m_6084_())
				return;
			if (world instanceof Level _level && !_level.m_5776_())
				_level.m_254849_(null, entity.m_20185_(), entity.m_20186_() + 0.5, entity.m_20189_(), 3.0F, Level.ExplosionInteraction.NONE);
			// Reached even when world is not a Level, so the pillar is still removed, just without
			// an explosion.
			entity.m_146870_();
		});
	}
}
