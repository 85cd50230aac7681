package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.FirstbornAvatarEntity;

/**
 * The Firstborn's coming: once the beam is unlocked, a fight ends when the avatar dies or is gone.
 */
class FirstbornBossSequenceTest {
	/** The beam unlocked, the player stands in it at the world's centre: four seconds on, the avatar comes 1124 ticks later. */
	private static FirstbornAvatarEntity bringTheAvatar(Host host) {
		FirstbornBossSequenceManager.unlockFromArmageddonCutscene(host.server);
		FirstbornBossSequenceData data = FirstbornBossSequenceData.get(host.overworld);
		// 1300 ticks cover the 4 seconds (80 ticks) plus 1124: 1204.
		for (int i = 0; i < 1300 && !data.isFightActive(); i++)
			host.tick(1);
		assertTrue(data.isFightActive());
		// The avatar comes within 16 blocks of the player's box.
		return host.overworld.m_45976_(FirstbornAvatarEntity.class, host.player.m_20191_().m_82400_(16)).get(0);
	}

	@Test
	void standingInTheBeamBringsTheAvatarAndKillingItEndsTheFight() {
		Host host = Host.start();
		FirstbornAvatarEntity avatar = bringTheAvatar(host);
		FirstbornBossSequenceData data = FirstbornBossSequenceData.get(host.overworld);
		assertEquals(host.player.m_20148_(), data.getTargetPlayerUuid());
		// Its death ends the fight at once and forgets the target.
		avatar.m_6074_();
		assertFalse(data.isFightActive());
		assertNull(data.getTargetPlayerUuid());
	}

	@Test
	void aPhaseThreeIntroCutShortByTheVictimsDeathStartsAgainOnTheNextPlayer() {
		Host host = Host.start();
		FirstbornAvatarEntity avatar = bringTheAvatar(host);
		// Down to 30% of its health: the phase-2 intro, then the phase-3 intro.
		avatar.m_21153_(avatar.m_21233_() * 0.3F);
		for (int i = 0; i < 400 && !FirstbornPhaseManager.isPhaseThreeIntroActive(avatar); i++)
			host.tick(1);
		assertTrue(FirstbornPhaseManager.isPhaseThreeIntroActive(avatar));
		// The player it chose dies before the transfer, and respawns.
		host.player.m_6074_();
		// Two ticks are enough to cut the intro short.
		host.tick(2);
		assertFalse(FirstbornPhaseManager.isPhaseThreeIntroActive(avatar));
		// The intro must start again on the respawned player.
		for (int i = 0; i < 400 && !FirstbornPhaseManager.isPhaseThreeIntroActive(avatar); i++)
			host.tick(1);
		assertTrue(FirstbornPhaseManager.isPhaseThreeIntroActive(avatar));
	}

	@Test
	void aFightWhoseAvatarIsGoneIsEndedOnTheNextTick() {
		Host host = Host.start();
		FirstbornBossSequenceManager.unlockFromArmageddonCutscene(host.server);
		FirstbornBossSequenceData data = FirstbornBossSequenceData.get(host.overworld);
		// Forced active with no avatar ever spawned.
		FirstbornBossSequenceManager.setFightActive(host.server, true);
		assertTrue(data.isFightActive());
		host.tick(1);
		assertFalse(data.isFightActive());
		// Ending a fight without an avatar keeps the beam unlocked.
		assertTrue(data.isBeaconUnlocked());
	}
}
