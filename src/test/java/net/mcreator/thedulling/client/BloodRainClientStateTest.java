package net.mcreator.thedulling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraftforge.event.TickEvent;

class BloodRainClientStateTest {
	// Its own client tick handler only: the stand-in does not apply the mixins that other client
	// tick subscribers need to build their render types.
	private static void clientTicks(int n) {
		for (int i = 0; i < n; i++)
			BloodRainClientState.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}

	@Test
	void bloodRainFadesInOverFortyClientTicksAndOutAgainAfterItStops() {
		Host.start();
		BloodRainClientState.setActive(true);
		clientTicks(20);
		assertEquals(0.5F, BloodRainClientState.getVisualStrength(), 1.0E-4F);
		clientTicks(30);
		assertEquals(1.0F, BloodRainClientState.getVisualStrength());
		BloodRainClientState.setActive(false);
		clientTicks(39);
		assertTrue(BloodRainClientState.getVisualStrength() > 0.0F);
		clientTicks(1);
		assertEquals(0.0F, BloodRainClientState.getVisualStrength());
	}
}
