/*
 * Checks that adding the Inferno effect hands its duration to InfernoHandler's own counter, which
 * drops by one each tick and ends at zero. Also checks that applying a shorter inferno leaves a
 * longer running one untouched.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * {@link InfernoEffectBridgeEvents} and {@link InfernoHandler}: the effect, once added, is carried
 * on by the handler's own counter.
 */
class InfernoEventsTest {
	@Test
	void theInfernoEffectStartsTheHandlersInfernoThatBurnsForItsDuration() {
		Host host = Host.start();
		host.player.m_20242_(true);
		host.player.m_6034_(0.5, 100, 0.5);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.INFERNO.get(), 40, 0));

		// The counter takes the effect's 40 ticks as soon as the effect is added, before any tick
		// runs.
		assertEquals(40, InfernoHandler.getInfernoTicks(host.player));
		assertTrue(host.player.m_20094_() >= 40);

		host.tick(10);
		// Ten ticks take the counter from 40 to 30, and thirty more run it out.
		assertEquals(30, InfernoHandler.getInfernoTicks(host.player));
		host.tick(30);
		assertFalse(InfernoHandler.hasInferno(host.player));
	}

	@Test
	void aShorterInfernoNeverCutsARunningOne() {
		Host host = Host.start();
		InfernoHandler.applyInferno(host.player, 100);
		InfernoHandler.applyInferno(host.player, 20);
		// Applying 20 on top of 100 keeps the larger count.
		assertEquals(100, InfernoHandler.getInfernoTicks(host.player));
	}
}
