package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;

/**
 * {@link StainCondemnationEvents}.
 */
class StainCondemnationEventsTest {
	@Test
	void onlyAStainBoltCondemnsWhatItStrikesForThirtySeconds() {
		Host host = Host.start();
		LightningBolt plain = EntityType.f_20465_.m_20615_(host.overworld);
		plain.m_146884_(host.player.m_20182_());
		host.overworld.m_7967_(plain);
		host.tick(1);
		assertNull(host.player.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()));

		LightningBolt stain = EntityType.f_20465_.m_20615_(host.overworld);
		stain.getPersistentData().m_128362_("thedulling_stain_bolt_owner", host.player.m_20148_());
		stain.m_146884_(host.player.m_20182_());
		host.overworld.m_7967_(stain);
		host.tick(1);
		assertEquals(600, host.player.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()).m_19557_());
	}
}
