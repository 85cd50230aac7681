/*
 * Heals a Radiant Golem by 15 health when it kills another entity, either directly or with a
 * projectile it owns. Client-side deaths, golems that are no longer alive and the golem's own
 * death are ignored.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.entity.RadiantGolemEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RadiantGolemKillHealEvents {
	private static final float KILL_HEAL_AMOUNT = 15.0F;

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		if (event == null || event.getEntity() == null)
			return;
		if (event.getEntity().m_9236_().f_46443_)
			return;
		RadiantGolemEntity golem = getRadiantGolemKiller(event);
		if (golem == null || !golem.m_6084_())
			return;
		if (event.getEntity() == golem)
			return;
		golem.m_5634_(KILL_HEAL_AMOUNT);
	}

	private static RadiantGolemEntity getRadiantGolemKiller(LivingDeathEvent event) {
		// Direct kill: the causing entity is the golem itself.
		Entity sourceEntity = event.getSource().m_7639_();
		if (sourceEntity instanceof RadiantGolemEntity golem)
			return golem;
		Entity directEntity = event.getSource().m_7640_();
		// Ranged kill: the direct entity is a projectile whose owner is the golem.
		if (directEntity instanceof Projectile projectile && projectile.m_19749_() instanceof RadiantGolemEntity golem)
			return golem;
		return null;
	}
}
