/*
 * Checks the heal a Radiant Golem gets from a kill. The golem, left on 1 health, is set on a
 * nearly dead Shadow Searcher and must end on 16 once that searcher dies. A second searcher killed
 * by the player's blow must leave the golem's health unchanged.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.RadiantGolemEntity;
import net.mcreator.thedulling.entity.ShadowSearcherEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;

/**
 * {@link RadiantGolemKillHealEvents}.
 */
class RadiantGolemKillHealEventsTest {
	@Test
	void aKillHealsTheGolemByFifteen() {
		Host host = Host.start();
		RadiantGolemEntity golem = ThedullingModEntities.RADIANT_GOLEM.get().m_20615_(host.overworld);
		golem.m_6034_(0.5, -60.0, 5.5);
		host.overworld.m_7967_(golem);
		// 1 health plus the heal of 15 gives the 16 checked below. The victim's 0.5 lets one hit
		// finish it.
		golem.m_21153_(1.0F);
		ShadowSearcherEntity victim = ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
		victim.m_6034_(1.5, -60.0, 5.5);
		host.overworld.m_7967_(victim);
		victim.m_21153_(0.5F);
		golem.m_6710_(victim);

		// The golem gets up to 60 ticks to land the killing blow.
		for (int i = 0; i < 60 && !victim.m_21224_(); i++)
			host.tick(1);
		assertTrue(victim.m_21224_());
		assertEquals(16.0F, golem.m_21223_());

		// Deaths by other causes heal nothing.
		ShadowSearcherEntity other = ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
		host.overworld.m_7967_(other);
		other.m_21153_(0.5F);
		host.tick(20);
		// Read just before the blow, as an arrow the golem shot may still come down on it.
		float beforeTheBlow = golem.m_21223_();
		host.attack(other);
		assertTrue(other.m_21224_());
		assertEquals(beforeTheBlow, golem.m_21223_());
	}
}
