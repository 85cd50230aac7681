/*
 * Checks that queueServerWork delays by server ticks: two entries with a delay of 3 have not run
 * after 2 ticks, both run on the third, and neither runs again later.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import host.Host;

class ThedullingModTest {
	@Test
	void runsQueuedServerWorkOnceItsTicksHavePassed() {
		Host host = Host.start();
		AtomicInteger ran = new AtomicInteger();
		Runnable work = ran::incrementAndGet;
		ThedullingMod.queueServerWork(3, work);
		ThedullingMod.queueServerWork(3, work);
		host.tick(2);
		assertEquals(0, ran.get());
		host.tick(1);
		assertEquals(2, ran.get(), "the same action queued twice runs twice");
		host.tick(5);
		assertEquals(2, ran.get());
	}
}
