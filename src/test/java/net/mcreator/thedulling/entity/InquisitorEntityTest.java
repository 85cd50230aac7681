package net.mcreator.thedulling.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

class InquisitorEntityTest {
	@Test
	void aSoulBurstBetweenTwoSwingsDoesNotCutTheCooldownAfterTheFirst() {
		Host host = Host.start();
		// Resistance V (as /effect gives it) keeps the player, its target, alive through the swings.
		host.player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, MobEffectInstance.INFINITE_DURATION, 4));
		host.player.m_6021_(2.5, -60, 0.5);
		InquisitorEntity inquisitor = ThedullingModEntities.INQUISITOR.get().m_20615_(host.overworld);
		inquisitor.m_7678_(0.5, -60, 0.5, 0, 0);
		host.overworld.m_7967_(inquisitor);
		// The tick each of its first two swings starts; a soul burst is cast after the first.
		int[] starts = new int[2];
		int swings = 0;
		boolean swinging = false;
		for (int t = 0; t < 300 && swings < 2; t++) {
			host.tick(1);
			if (inquisitor.isDelayedMeleeActive() && !swinging)
				starts[swings++] = t;
			swinging = inquisitor.isDelayedMeleeActive();
		}
		assertTrue(swings == 2 && starts[1] - starts[0] >= 35 + 40, "swings at " + starts[0] + " and " + starts[1]);
	}
}
