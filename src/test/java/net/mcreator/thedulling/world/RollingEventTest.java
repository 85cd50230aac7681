/*
 * Checks the scheduled path of the rolling event. With the gamerule allowed and the event
 * unlocked, the event enters the warning state once game time reaches nextTriggerTime. Turning the
 * gamerule off ends it on the next tick and reschedules it two to four days out. The disabled
 * gamerule then keeps the event from starting even when the trigger time is already due.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModGameRules;
import net.minecraft.network.chat.Component;

class RollingEventTest {
	private static boolean told(Host host, String text) {
		return host.player.receivedMessages.stream().map(Component::getString).anyMatch(text::equals);
	}

	@Test
	void anUnlockedEventComesOnScheduleAndTurningTheGameruleOffCutsItShortAndKeepsItAway() {
		Host host = Host.start();
		host.overworld.m_46469_().m_46170_(ThedullingModGameRules.ROLLING_EVENT_ALLOWED).m_46246_(true, host.server);
		RollingEventData data = RollingEventData.get(host.overworld);
		data.unlocked = true;
		// The trigger is 10 ticks ahead, so after 9 ticks the state is still 0 and after 11 it is
		// 1.
		data.nextTriggerTime = host.overworld.m_46467_() + 10;

		host.tick(9);
		assertEquals(0, data.state);
		host.tick(2);
		assertEquals(1, data.state);
		assertFalse(data.forcedByCommand);
		assertTrue(told(host, "The Rolling is coming..."));

		host.overworld.m_46469_().m_46170_(ThedullingModGameRules.ROLLING_EVENT_ALLOWED).m_46246_(false, host.server);
		host.tick(1);
		long now = host.overworld.m_46467_();
		assertEquals(0, data.state);
		assertTrue(told(host, "The Rolling has ended..."));
		// The -1 covers the tick between the event ending and the moment now was read.
		assertTrue(data.nextTriggerTime >= now + 48000 - 1 && data.nextTriggerTime <= now + 96000, "next " + data.nextTriggerTime);

		// Making the trigger due at once shows that the disabled gamerule, not the schedule, is
		// what keeps the event away.
		data.nextTriggerTime = now;
		host.tick(5);
		assertEquals(0, data.state);
	}
}
