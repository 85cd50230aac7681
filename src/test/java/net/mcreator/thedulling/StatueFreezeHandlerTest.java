/*
 * Tags a Butcher as a statue and checks that the handler holds it where it stood on the first tick
 * after tagging, turns m_20068_ on and tells the player's client. Removing the tag releases it
 * within one tick.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.client.StatueClientState;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.Mob;

class StatueFreezeHandlerTest {
	@Test
	void aMobTaggedAsAStatueIsHeldWhereItWasFirstSeenUntilTheTagIsRemoved() {
		Host host = Host.start();
		Mob mob = ThedullingModEntities.BUTCHER.get().m_20615_(host.overworld);
		mob.m_6034_(10.5, -40, 10.5);
		host.overworld.m_7967_(mob);
		mob.m_20049_(StatueFreezeHandler.STATUE_TAG);
		host.tick(1);
		// A move made after that first tick is undone: five ticks later it is back at 10.5, -40.
		mob.m_6034_(30.5, -50, 30.5);
		host.tick(5);
		assertEquals(10.5, mob.m_20185_(), 1.0E-6);
		assertEquals(-40.0, mob.m_20186_(), 1.0E-6);
		assertTrue(mob.m_20068_());
		// The player's client is told, and draws it as a statue.
		assertTrue(StatueClientState.isStatue(mob.m_19879_()));
		mob.m_20137_(StatueFreezeHandler.STATUE_TAG);
		host.tick(1);
		assertFalse(mob.m_20068_());
		assertFalse(StatueClientState.isStatue(mob.m_19879_()));
	}
}
