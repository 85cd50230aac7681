package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;

/**
 * {@link StainCondemnationEvents}.
 */
class StainCondemnationEventsTest {
	@Test
	void onlyAStainBoltCondemnsWhatItStrikesForThirtySeconds() {
		Host host = Host.start();
		LightningBolt plain = EntityType.f_20465_.m_20615_(host.overworld);
		MinecraftForge.EVENT_BUS.post(new EntityStruckByLightningEvent(host.player, plain));
		assertNull(host.player.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()));

		LightningBolt stain = EntityType.f_20465_.m_20615_(host.overworld);
		stain.getPersistentData().m_128362_("thedulling_stain_bolt_owner", host.player.m_20148_());
		MinecraftForge.EVENT_BUS.post(new EntityStruckByLightningEvent(host.player, stain));
		assertEquals(600, host.player.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()).m_19557_());
	}
}
