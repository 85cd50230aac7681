package net.mcreator.thedulling.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * {@link WarpKeyHandler}.
 */
class WarpKeyHandlerTest {
	@Test
	void leftClickingWithTheKeyBlinksSixteenBlocksAheadThenCoolsDown() {
		Host host = Host.start();
		host.player.m_20242_(true);
		host.player.m_6034_(0.5, 64.0, 0.5);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.WARP_KEY.get()));

		MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(host.player, new BlockPos(0, 63, 0), Direction.UP,
				PlayerInteractEvent.LeftClickBlock.Action.START));
		assertEquals(16.5, host.player.m_20189_(), 1.0E-6);
		assertTrue(host.player.m_36335_().m_41519_(ThedullingModItems.WARP_KEY.get()));

		// A second click while cooling down does not blink.
		MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(host.player, new BlockPos(0, 63, 16), Direction.UP,
				PlayerInteractEvent.LeftClickBlock.Action.START));
		assertEquals(16.5, host.player.m_20189_(), 1.0E-6);
	}
}
