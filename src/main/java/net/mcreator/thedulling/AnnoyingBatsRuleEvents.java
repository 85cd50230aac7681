/*
 * Stops entities of type EntityType.f_20549_ from joining a level while the ANNOYING_BATS_RULE
 * game rule is true.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModGameRules;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class AnnoyingBatsRuleEvents {
	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		Entity entity = event.getEntity();
		if (entity == null) return;
		if (entity.m_6095_() != EntityType.f_20549_) return;

		Level level = event.getLevel();
		// Returns when level.m_5776_() is true, so only the other side cancels joins.
		if (level == null || level.m_5776_()) return;

		// The rule is read at each join, so changing it affects only later joins and leaves
		// entities already present alone.
		if (!level.m_46469_().m_46207_(ThedullingModGameRules.ANNOYING_BATS_RULE)) return;

		// Cancel the join and also discard the entity immediately.
		event.setCanceled(true);
		entity.m_146870_();
	}
}
