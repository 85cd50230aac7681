/*
 * Follows blood rain from the server into client state. Activation marks it active at once. Visual
 * strength rises evenly over 40 ticks, 0.5 at tick 20 and full by tick 50. After deactivation it
 * stays renderable for 39 ticks and reaches zero on the 40th.
 */
package net.mcreator.thedulling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.BloodRainManager;

class BloodRainClientStateTest {
	@Test
	void bloodRainReachesTheClientAndFadesInOverFortyTicksAndOutAgainAfterItStops() {
		Host host = Host.start();
		BloodRainManager.activate(host.server);
		assertTrue(BloodRainClientState.isActive());
		host.tick(20);
		// 20 of 40 fade-in ticks gives 0.5.
		assertEquals(0.5F, BloodRainClientState.getVisualStrength());
		host.tick(30);
		assertEquals(1.0F, BloodRainClientState.getVisualStrength());
		assertTrue(BloodRainClientState.shouldRenderIn(host.overworld));

		BloodRainManager.deactivate(host.server);
		// Activity drops at once while rendering goes on during the fade-out.
		assertFalse(BloodRainClientState.isActive());
		host.tick(39);
		assertTrue(BloodRainClientState.shouldRenderIn(host.overworld));
		host.tick(1);
		assertEquals(0.0F, BloodRainClientState.getVisualStrength());
		assertFalse(BloodRainClientState.shouldRenderIn(host.overworld));
	}
}
