/*
 * Checks that each five-second step of PatienceManager gives every player a PatienceSavedData
 * entry. The entry survives a save and a cache clear, and is reset when the level holds no stain.
 */
package net.mcreator.thedulling.patience;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import host.Host;

/**
 * {@link PatienceSavedData}, kept by {@link PatienceManager} every five seconds through {@link PatienceHooks}.
 */
class PatienceSavedDataTest {
	@Test
	void eachFiveSecondStepKeepsAnEntryPerPlayerThatIsSavedAndReadBack() {
		Host host = Host.start();
		UUID id = host.player.m_20148_();
		// 100 ticks is one five-second step, which creates the entry with lastTick 100.
		host.tick(100);

		PatienceSavedData data = PatienceSavedData.get(host.overworld);
		PatienceSavedData.Entry e = data.byPlayer.get(id);
		assertEquals(100L, e.lastTick);
		e.patience = PatienceManager.TIER2 + 10;
		e.tier = 2;
		e.lastBaseSpawn = 40L;
		e.lastGlobalSpawn = 60L;
		e.stainUuid = "stain";

		// Saving and then clearing the cache makes get build a new instance from the saved data,
		// which assertNotSame confirms.
		host.overworld.m_8895_().save();
		host.overworld.m_8895_().clearCache();
		PatienceSavedData read = PatienceSavedData.get(host.overworld);
		assertNotSame(data, read);
		PatienceSavedData.Entry r = read.byPlayer.get(id);
		assertEquals(PatienceManager.TIER2 + 10, r.patience);
		assertEquals(2, r.tier);
		assertEquals(100L, r.lastTick);
		assertEquals(40L, r.lastBaseSpawn);
		assertEquals(60L, r.lastGlobalSpawn);
		assertEquals("stain", r.stainUuid);
	}

	@Test
	void withNoStainInTheLevelPatienceAndTierDropToZeroAtTheNextStep() {
		Host host = Host.start();
		host.tick(100);
		PatienceSavedData.Entry e = PatienceSavedData.get(host.overworld).byPlayer.get(host.player.m_20148_());
		e.patience = PatienceManager.TIER2 + 10;
		e.tier = 2;

		// At the step at tick 200, with no stain, patience and tier drop to 0 and both spawn times
		// and lastTick move to 200.
		host.tick(100);
		assertEquals(0, e.patience);
		assertEquals(0, e.tier);
		assertEquals(200L, e.lastBaseSpawn);
		assertEquals(200L, e.lastGlobalSpawn);
		assertEquals(200L, e.lastTick);
	}
}
