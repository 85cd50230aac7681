package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;

/**
 * {@link AbbotShieldEvents}.
 */
class AbbotShieldEventsTest {
	@Test
	void raisingTheShieldStopsKnockbackAndABlockThrowsTheAttackerBack() {
		Host host = Host.start();
		host.player.m_6034_(0.5, 64.0, 0.5);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.ABBOT_SHIELD.get()));
		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);
		attacker.m_6034_(3.5, 64.0, 0.5);

		LivingKnockBackEvent before = new LivingKnockBackEvent(host.player, 0.4F, 1.0, 0.0);
		MinecraftForge.EVENT_BUS.post(before);
		assertEquals(0.4F, before.getStrength());

		host.player.m_6672_(InteractionHand.MAIN_HAND);
		LivingKnockBackEvent raised = new LivingKnockBackEvent(host.player, 0.4F, 1.0, 0.0);
		MinecraftForge.EVENT_BUS.post(raised);
		assertEquals(0.0F, raised.getStrength());

		MinecraftForge.EVENT_BUS.post(new ShieldBlockEvent(host.player, host.overworld.m_269111_().m_269075_(attacker), 4.0F));
		// The attacker stands east of the blocker and is thrown further east.
		assertTrue(attacker.m_20184_().f_82479_ > 1.0, "pushed " + attacker.m_20184_());
	}
}
