/*
 * Exercises the rollingevent command against RollingEventData: on and off switch the state and
 * answer with chat text, which told looks for among the player's received messages. Further tests
 * cover the permission check and a forced event moving through its states on its own as ticks
 * pass. The state values seen here are 0 when idle, 1 after the warning and 2 once the event has
 * begun.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.network.chat.Component;

class RollingEventCommandTest {
	private static boolean told(Host host, String text) {
		// True only if some received message's plain text equals text exactly; a partial match
		// does not count.
		return host.player.receivedMessages.stream().map(Component::getString).anyMatch(text::equals);
	}

	@Test
	void onStartsTheEventAndOffEndsItAndSchedulesTheNextOneTwoToFourDaysLater() {
		Host host = Host.start();
		// A few ticks pass first, so the recorded start time is compared against a clock that has
		// already moved.
		host.tick(5);
		long now = host.overworld.m_46467_();

		host.command("rollingevent on");
		RollingEventData data = RollingEventData.get(host.overworld);
		assertEquals(1, data.state);
		assertTrue(data.unlocked);
		assertTrue(data.forcedByCommand);
		assertEquals(now, data.stateStartTime);
		// While the event is forced on, the schedule is parked at Long.MAX_VALUE.
		assertEquals(Long.MAX_VALUE, data.nextTriggerTime);
		assertTrue(told(host, "The Rolling is coming..."));
		assertTrue(told(host, "RollingEvent forced ON."));

		host.command("rollingevent on");
		assertTrue(told(host, "RollingEvent is already running."));

		host.command("rollingevent off");
		assertEquals(0, data.state);
		assertEquals(-1L, data.stateStartTime);
		// 48000 and 96000 ticks are two and four days of 24000 ticks each, counted from the moment
		// the command ran.
		assertTrue(data.nextTriggerTime >= now + 48000 && data.nextTriggerTime <= now + 96000, "next " + data.nextTriggerTime);
		assertTrue(told(host, "The Rolling has ended..."));
		assertTrue(told(host, "RollingEvent forced OFF."));

		host.command("rollingevent off");
		assertTrue(told(host, "RollingEvent is not running."));
	}

	@Test
	void aPlayerBelowPermissionLevelTwoCannotRunIt() {
		Host host = Host.start();
		host.player.permissionLevel = 0;
		host.command("rollingevent on");
		assertEquals(0, RollingEventData.get(host.overworld).state);
	}

	@Test
	void aForcedEventBeginsAfterFiveSecondsAndEndsOnItsOwnAfterFiveMinutes() {
		Host host = Host.start();
		host.command("rollingevent on");
		RollingEventData data = RollingEventData.get(host.overworld);

		// At 99 ticks the event is still in the warning state and by 101 it has begun, so the
		// switch falls around tick 100, five seconds at 20 ticks per second.
		host.tick(99);
		assertEquals(1, data.state);
		host.tick(2);
		assertEquals(2, data.state);
		assertTrue(told(host, "The Rolling has begun!"));
		// The active phase lasts 6000 ticks, which is five minutes.
		assertEquals(data.stateStartTime + 6000, data.eventEndTime);

		host.tick(6000);
		assertEquals(0, data.state);
		assertTrue(told(host, "The Rolling has ended..."));
		// Ending on its own also clears forcedByCommand.
		assertTrue(!data.forcedByCommand);
		// The -2 allows for the tick or two between the event ending and this read of the game
		// time.
		assertTrue(data.nextTriggerTime >= host.overworld.m_46467_() + 48000 - 2);
	}
}
