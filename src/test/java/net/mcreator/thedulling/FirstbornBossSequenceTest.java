package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;

/**
 * The Firstborn's coming: once the beam is unlocked, a fight ends when the avatar dies or is gone.
 */
class FirstbornBossSequenceTest {
	@Test
	void killingTheAvatarEndsTheFightAndForgetsItsTarget() {
		Host host = Host.start();
		FirstbornBossSequenceManager.unlockFromArmageddonCutscene(host.server);
		FirstbornBossSequenceData data = FirstbornBossSequenceData.get(host.overworld);
		FirstbornAvatarEntity avatar = new FirstbornAvatarEntity(ThedullingModEntities.FIRSTBORN_AVATAR.get(), host.overworld);
		avatar.m_6034_(0.5, 70, 0.5);
		host.overworld.m_7967_(avatar);
		FirstbornBossSequenceManager.onFirstbornAvatarBecameActive(avatar);
		data.setTargetPlayerUuid(host.player.m_20148_());
		host.tick(1);
		assertTrue(data.isFightActive());
		avatar.m_6074_();
		assertFalse(data.isFightActive());
		assertNull(data.getTargetPlayerUuid());
	}

	@Test
	void aFightWhoseAvatarIsGoneIsEndedOnTheNextTick() {
		Host host = Host.start();
		FirstbornBossSequenceManager.unlockFromArmageddonCutscene(host.server);
		FirstbornBossSequenceData data = FirstbornBossSequenceData.get(host.overworld);
		FirstbornBossSequenceManager.setFightActive(host.server, true);
		assertTrue(data.isFightActive());
		host.tick(1);
		assertFalse(data.isFightActive());
		assertTrue(data.isBeaconUnlocked());
	}
}
