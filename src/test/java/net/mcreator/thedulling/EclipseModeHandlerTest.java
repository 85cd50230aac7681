/*
 * Turns eclipse mode on through the overworld's saved data and checks, three ticks later, that the
 * climate state gains snowstorm and dead foliage, the eclipse overlay state is on and the player
 * got the message exactly once. Clearing the mode undoes all three within one tick.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.world.DullingWorldData;

class EclipseModeHandlerTest {
	@Test
	void eclipseModeBringsSnowstormAndDeadFoliageAndTellsThePlayerOnceThenTakesThemAway() {
		Host host = Host.start();
		DullingWorldData data = DullingWorldData.get(host.overworld);
		DullingWorldState climate = DullingWorldState.get(host.overworld);
		data.activateEclipseMode();
		host.tick(3);
		assertTrue(climate.snowstorm);
		assertTrue(climate.deadFoliage);
		assertTrue(EclipseSunOverlay.EclipseState.isEclipseActive());
		assertEquals(1, host.player.receivedMessages.stream()
				.filter(m -> m.getString().equals("The Sun is gone...")).count());
		data.clearEclipseMode();
		host.tick(1);
		assertFalse(climate.snowstorm);
		assertFalse(climate.deadFoliage);
		assertFalse(EclipseSunOverlay.EclipseState.isEclipseActive());
	}
}
