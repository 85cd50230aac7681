/*
 * Checks the warp key: starting to break a block with the key in the main hand must move the
 * player to z 16.5 and put the key on cooldown, and a second start while it cools down must leave
 * the player where it is.
 */
package net.mcreator.thedulling.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * {@link WarpKeyHandler}.
 */
class WarpKeyHandlerTest {
	@Test
	void leftClickingWithTheKeyBlinksSixteenBlocksAheadThenCoolsDown() {
		Host host = Host.start();
		host.tick(10);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.WARP_KEY.get()));

		host.player.f_8941_.m_214168_(new BlockPos(0, -61, 0), ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		// The clicked block is at z 0, whose centre is 0.5, so 16.5 is sixteen blocks further
		// along +z.
		assertEquals(16.5, host.player.m_20189_(), 1.0E-6);
		assertTrue(host.player.m_36335_().m_41519_(ThedullingModItems.WARP_KEY.get()));

		// A second click while cooling down does not blink.
		host.player.f_8941_.m_214168_(new BlockPos(0, -61, 16), ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		// An unchanged z shows the second click, made during the cooldown, did not move the
		// player.
		assertEquals(16.5, host.player.m_20189_(), 1.0E-6);
	}
}
