package net.mcreator.thedulling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.BloodRainManager;
import net.minecraftforge.event.TickEvent;

class BloodRainClientStateTest {
	// The stand-in has no client world and posts no client tick (see the README), so the client's
	// ticks run this state's own client tick handler.
	private static void clientTicks(int n) {
		for (int i = 0; i < n; i++)
			BloodRainClientState.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}

	@Test
	void bloodRainReachesTheClientAndFadesInOverFortyTicksAndOutAgainAfterItStops() {
		Host host = Host.start();
		BloodRainClientState.setActive(false);
		clientTicks(BloodRainClientState.FADE_TICKS);
		BloodRainManager.activate(host.server);
		assertTrue(BloodRainClientState.isActive());
		clientTicks(20);
		assertEquals(0.5F, BloodRainClientState.getVisualStrength());
		clientTicks(30);
		assertEquals(1.0F, BloodRainClientState.getVisualStrength());
		assertTrue(BloodRainClientState.shouldRenderIn(host.overworld));

		BloodRainManager.deactivate(host.server);
		assertFalse(BloodRainClientState.isActive());
		clientTicks(39);
		assertTrue(BloodRainClientState.shouldRenderIn(host.overworld));
		clientTicks(1);
		assertEquals(0.0F, BloodRainClientState.getVisualStrength());
		assertFalse(BloodRainClientState.shouldRenderIn(host.overworld));
	}
}
