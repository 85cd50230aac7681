package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import host.Host;

class ThedullingModTest {
	@Test
	void startsThroughTheHostAndRunsQueuedServerWorkAfterItsTicks() {
		Host host = Host.start();
		AtomicInteger ran = new AtomicInteger();
		ThedullingMod.queueServerWork(3, ran::incrementAndGet);
		host.tick(2);
		assertEquals(0, ran.get());
		host.tick(1);
		assertEquals(1, ran.get());
		assertEquals(3, host.server.getTickCount());
	}
}
