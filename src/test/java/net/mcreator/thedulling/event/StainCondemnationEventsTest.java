package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModMobEffects;

/**
 * {@link StainCondemnationEvents}.
 */
class StainCondemnationEventsTest {
	@Test
	void onlyAStainBoltCondemnsWhatItStrikesForThirtySeconds() {
		Host host = Host.start();
		host.command("summon minecraft:lightning_bolt ~ ~ ~");
		host.tick(1);
		assertNull(host.player.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()));

		// A Stain nearby marks the player, and its bolt strikes after the windup.
		host.command("summon thedulling:stain ~4 ~ ~");
		for (int i = 0; i < 60 && host.player.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()) == null; i++)
			host.tick(1);
		assertEquals(600, host.player.m_21124_(ThedullingModMobEffects.CONDEMNATION.get()).m_19557_());
	}
}
