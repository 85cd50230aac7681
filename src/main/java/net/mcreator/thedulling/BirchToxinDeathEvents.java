/*
 * When an entity dies on the server while it has the BIRCH_TOXIN effect, three burgeoning spores
 * are spawned around the body, each with a random yaw and a small random drift.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.BurgeoningSporeEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BirchToxinDeathEvents {
	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		LivingEntity entity = event.getEntity();
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return;
		// m_21124_ gives null when the effect is absent, so other deaths spawn nothing.
		if (entity.m_21124_(ThedullingModMobEffects.BIRCH_TOXIN.get()) == null)
			return;

		// Spawn three spores around the body
		for (int i = 0; i < 3; i++) {
			BurgeoningSporeEntity spore = new BurgeoningSporeEntity(ThedullingModEntities.BURGEONING_SPORE.get(), level);
			// If each random draw lies in 0 to 1, spores land within 0.75 blocks horizontally and
			// 0.25 to 0.75 above the body, and drift upward at 0.04 to 0.10 with a horizontal
			// drift of up to 0.075 each way.
			double x = entity.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 1.5;
			double y = entity.m_20186_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
			double z = entity.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 1.5;
			spore.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
			spore.m_20334_((level.f_46441_.m_188500_() - 0.5) * 0.15, 0.04 + level.f_46441_.m_188500_() * 0.06, (level.f_46441_.m_188500_() - 0.5) * 0.15);
			level.m_7967_(spore);
		}
	}
}
