/*
 * Checks that ExplodingPillarOnInitialEntitySpawnProcedure.execute starts a 40-tick fuse: when it
 * runs out the pillar is removed and a player beside it is hurt, unless the pillar was removed
 * first.
 */
package net.mcreator.thedulling.procedures;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.ExplodingPillarEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;

class ExplodingPillarOnInitialEntitySpawnProcedureTest {
	@Test
	void thePillarExplodesTwoSecondsAfterItRisesAndHurtsWhoStandsBesideIt() {
		Host host = Host.start();
		host.player.m_20242_(true);
		host.player.m_6034_(1.5, 64, 0.5);
		ExplodingPillarEntity pillar = ThedullingModEntities.EXPLODING_PILLAR.get().m_20615_(host.overworld);
		pillar.m_20242_(true);
		pillar.m_6034_(0.5, 64, 0.5);
		host.overworld.m_7967_(pillar);
		float before = host.player.m_21223_();

		ExplodingPillarOnInitialEntitySpawnProcedure.execute(host.overworld, 0.5, 64, 0.5, pillar);
		// Still present after 39 ticks and gone on the 40th, so the fuse is exactly 40 ticks.
		host.tick(39);
		assertFalse(pillar.m_213877_());
		host.tick(1);
		assertTrue(pillar.m_213877_());
		assertTrue(host.player.m_21223_() < before);
	}

	@Test
	void aPillarKilledDuringTheFuseDoesNotExplode() {
		Host host = Host.start();
		host.player.m_20242_(true);
		host.player.m_6034_(1.5, 64, 0.5);
		ExplodingPillarEntity pillar = ThedullingModEntities.EXPLODING_PILLAR.get().m_20615_(host.overworld);
		pillar.m_6034_(0.5, 64, 0.5);
		host.overworld.m_7967_(pillar);
		float before = host.player.m_21223_();

		ExplodingPillarOnInitialEntitySpawnProcedure.execute(host.overworld, 0.5, 64, 0.5, pillar);
		// The pillar is removed right after the fuse starts, so when the 40 ticks run out there is
		// nothing left to explode.
		pillar.m_146870_();
		host.tick(40);
		assertTrue(host.player.m_21223_() == before);
	}
}
