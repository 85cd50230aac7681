package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.RadiantGolemEntity;
import net.mcreator.thedulling.entity.ShadowSearcherEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * {@link RadiantGolemKillHealEvents}.
 */
class RadiantGolemKillHealEventsTest {
	@Test
	void aKillHealsTheGolemByFifteen() {
		Host host = Host.start();
		RadiantGolemEntity golem = ThedullingModEntities.RADIANT_GOLEM.get().m_20615_(host.overworld);
		host.overworld.m_7967_(golem);
		golem.m_21153_(1.0F);
		ShadowSearcherEntity victim = ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);

		MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, host.overworld.m_269111_().m_269333_(golem)));
		assertEquals(16.0F, golem.m_21223_());

		// Deaths by other causes heal nothing.
		MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, host.overworld.m_269111_().m_269264_()));
		assertEquals(16.0F, golem.m_21223_());
	}
}
