package net.mcreator.thedulling.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class DullshotProjectileHitsBlockProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// A puff of smoke where the shot hits; the shot is then gone, so it never sticks in the
		// block.
		if (entity.m_9236_() instanceof ServerLevel _level)
			_level.m_8767_(ParticleTypes.f_123762_, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 6, 0.1, 0.1, 0.1, 0.02);
		// The smoke is spawned first, while the shot still exists at its hit position.
		if (!entity.m_9236_().m_5776_())
			entity.m_146870_();
	}
}
