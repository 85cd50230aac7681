/*
 * Drives the dayspeed command through the test host and checks that it takes over the overworld
 * clock, advancing it by the set rate each tick while the game rule f_46140_ is off. Both dayspeed
 * stop and a server stop hand that rule back and leave the handler inactive.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.world.level.GameRules;

class DaySpeedHandlerTest {
	@Test
	void theDayspeedCommandDrivesTheOverworldClockAndStopGivesTheDaylightRuleBack() {
		Host host = Host.start();
		assertTrue(host.overworld.m_46469_().m_46207_(GameRules.f_46140_));
		// The command returns 1 when it succeeds.
		assertEquals(1, host.command("dayspeed set 0.5"));
		assertFalse(host.overworld.m_46469_().m_46207_(GameRules.f_46140_));
		long before = host.overworld.m_46468_();
		host.tick(4);
		// Four ticks at 0.5 each add 2.
		assertEquals(before + 2, host.overworld.m_46468_());
		host.command("dayspeed set 200");
		host.tick(3);
		// Three ticks at 200 add 600 on top of the 2 already counted, giving 602, so a new rate
		// carries on from the current clock value instead of resetting it.
		assertEquals(before + 602, host.overworld.m_46468_());
		assertEquals(1, host.command("dayspeed stop"));
		assertFalse(DaySpeedHandler.isActive());
		assertTrue(host.overworld.m_46469_().m_46207_(GameRules.f_46140_));
	}

	@Test
	void aServerStoppingDuringAnOverrideGivesTheDaylightRuleBack() {
		Host host = Host.start();
		assertEquals(1, host.command("dayspeed set 200"));
		assertFalse(host.overworld.m_46469_().m_46207_(GameRules.f_46140_));
		// Stopping the server while the override is on must restore the rule just as dayspeed stop
		// does.
		host.server.m_7041_();
		assertFalse(DaySpeedHandler.isActive());
		assertTrue(host.overworld.m_46469_().m_46207_(GameRules.f_46140_));
	}
}
