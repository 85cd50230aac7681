/*
 * Checks the Abbot shield by having a second player strike the shield holder twice from the east.
 * The first blow comes with the shield only held and should cause ordinary knockback toward
 * negative x. The second comes after the holder raises the shield and should cause no knockback,
 * while the attacker is flung east.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * {@link AbbotShieldEvents}.
 */
class AbbotShieldEventsTest {
	@Test
	void raisingTheShieldStopsKnockbackAndABlockThrowsTheAttackerBack() {
		Host host = Host.start();
		host.player.m_7678_(0.5, 64.0, 0.5, -90.0F, 0.0F);
		host.player.m_20242_(true);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.ABBOT_SHIELD.get()));
		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);
		attacker.m_6034_(3.5, 64.0, 0.5);
		attacker.m_20242_(true);
		host.tick(20);

		// Without the shield raised, the blow pushes the holder away from the attacker, so its x
		// velocity turns negative.
		attacker.m_5706_(host.player);
		assertTrue(host.player.m_20184_().f_82479_ < 0.0, "knocked back " + host.player.m_20184_());

		// Velocity is zeroed so the second check sees only what the blocked blow adds, not the
		// leftover first knockback.
		host.player.m_20256_(Vec3.f_82478_);
		host.player.m_6672_(InteractionHand.MAIN_HAND);
		host.tick(20);
		attacker.m_5706_(host.player);
		assertEquals(0.0, host.player.m_20184_().f_82479_);
		// The attacker stands east of the blocker and is thrown further east.
		assertTrue(attacker.m_20184_().f_82479_ > 1.0, "pushed " + attacker.m_20184_());
	}
}
