/*
 * Each test starts a fresh Host and drives Armageddon either by breaking a placed core through the
 * player's game mode or by setting the flag in InfectionStateData, then checks the state at tick
 * counts just before and after the points where it changes.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

/**
 * The Armageddon announcement: it runs for 500 ticks and then unlocks the Firstborn's beam, unless Armageddon
 * ends first.
 */
class ArmageddonManagerTest {
	@Test
	void breakingTheSacreligiousCoreStartsArmageddonOnceTheApocalypseBeamHasRun() {
		Host host = Host.start();
		BlockPos core = host.player.m_20183_().m_7918_(3, 0, 0);
		host.overworld.m_7731_(core, ThedullingModBlocks.SACRELIGIOUS_CORE.get().m_49966_(), 3);
		assertTrue(host.player.f_8941_.m_9280_(core));
		// Armageddon is still off at 390 ticks and on by 410, so the beam's run ends between the
		// two.
		host.tick(390);
		assertFalse(InfectionStateData.isArmageddonActiveGlobal(host.overworld));
		host.tick(20);
		assertTrue(InfectionStateData.isArmageddonActiveGlobal(host.overworld));
		assertTrue(ArmageddonManager.isAnnouncementBusy());
	}

	@Test
	void theAnnouncementEndsByUnlockingTheFirstbornBeamWithAnInvitation() {
		Host host = Host.start();
		host.overworld.m_7731_(host.player.m_20183_().m_7495_(), Blocks.f_50069_.m_49966_(), 3);
		InfectionStateData.setArmageddonActive(host.overworld, true);
		host.tick(300);
		assertTrue(ArmageddonManager.isAnnouncementBusy());
		assertFalse(FirstbornBossSequenceData.get(host.overworld).isBeaconUnlocked());
		// Messages are counted here so that only ones sent in the last 210 ticks, from 300 to 510,
		// raise the count.
		int told = host.player.receivedMessages.size();
		host.tick(210);
		assertFalse(ArmageddonManager.isAnnouncementBusy());
		assertTrue(FirstbornBossSequenceData.get(host.overworld).isBeaconUnlocked());
		assertTrue(host.player.receivedMessages.size() > told);
	}

	@Test
	void endingArmageddonDuringTheAnnouncementCancelsItWithoutUnlockingTheBeam() {
		Host host = Host.start();
		host.overworld.m_7731_(host.player.m_20183_().m_7495_(), Blocks.f_50069_.m_49966_(), 3);
		InfectionStateData.setArmageddonActive(host.overworld, true);
		host.tick(150);
		// Ending it takes effect at once, checked with no tick in between; the 400 further ticks
		// pass the 500-tick mark without unlocking the beam or starting blood rain.
		InfectionStateData.setArmageddonActive(host.overworld, false);
		assertFalse(ArmageddonManager.isAnnouncementBusy());
		host.tick(400);
		assertFalse(FirstbornBossSequenceData.get(host.overworld).isBeaconUnlocked());
		assertFalse(BloodRainManager.isBloodRainActive(host.server));
	}
}
