package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * {@link TreacheryEvents}.
 */
class TreacheryEventsTest {
	@Test
	void holdingTreacheryInEitherHandCancelsOnlyExplosionDamage() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ThedullingModItems.TREACHERY.get()));
		host.player.m_6469_(host.overworld.m_269111_().m_269036_(null, null), 6.0F);
		assertEquals(20.0F, host.player.m_21223_());
		host.tick(20);
		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 6.0F);
		assertEquals(14.0F, host.player.m_21223_());

		host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
		host.tick(20);
		host.player.m_6469_(host.overworld.m_269111_().m_269036_(null, null), 6.0F);
		assertTrue(host.player.m_21223_() < 14.0F);
	}
}
