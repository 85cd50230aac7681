/*
 * Hooks the Forge join-level event and passes each dull living entity, along with its server, to
 * DullingEvolutionManager; other entities go through untouched.
 */
package net.mcreator.thedulling.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 *    Applies all evolutions server-side whenever a dull living entity joins a level.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class DullingEvolutionEvents {

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		// Levels where m_5776_ is true are skipped, and the ServerLevel cast below relies on the
		// rest being server levels.
		if (event.getLevel().m_5776_()) return;

		Entity e = event.getEntity();
		if (!(e instanceof LivingEntity le)) return;
		if (!DullingEvolutionManager.isDull(le)) return;

		MinecraftServer server = ((ServerLevel) event.getLevel()).m_7654_();
		DullingEvolutionManager.applyAllEvolutions(server, le);
	}
}
