package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
	void treacheryInTheOffhandSparesTheHolderATntBlast() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ThedullingModItems.TREACHERY.get()));
		// Summoned without a fuse, the TNT goes off on its first tick, a block from the player.
		host.command("/summon minecraft:tnt ~ ~ ~1");
		// One tick is enough for the fuseless TNT to go off; full health shows none of the blast
		// got through.
		host.tick(1);
		assertEquals(20.0F, host.player.m_21223_());

		// Bare-handed on untouched ground, once its hurt frames are over, the same blast kills.
		host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
		host.player.m_6034_(20.5D, -60.0D, 0.5D);
		host.tick(20);
		host.command("/summon minecraft:tnt ~ ~ ~1");
		host.tick(1);
		// Exactly zero health: without the item the blast is lethal, not just harmful.
		assertEquals(0.0F, host.player.m_21223_());
	}
}
