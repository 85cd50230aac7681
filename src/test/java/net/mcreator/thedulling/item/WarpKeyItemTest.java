/*
 * Checks the warp key's sneak use: it moves the player forward along their look, stops short of a
 * stone wall and starts a cooldown, both for the item use and for the static WarpKeyItem.tryBlink.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

class WarpKeyItemTest {
	@Test
	void sneakUseBlinksAlongTheLookStoppingShortOfAWallThenCoolsDown() {
		Host host = Host.start();
		Item key = ThedullingModItems.WARP_KEY.get();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(key));
		host.player.m_6034_(0.5D, 100.0D, 0.5D);
		host.player.m_146922_(0.0F);
		host.player.m_146926_(0.0F);
		// The wall fills z 8 from x −3 to 3 and y 95 to 110, covering the player's body at y 100.
		for (int y = 95; y <= 110; y++)
			for (int x = -3; x <= 3; x++)
				host.overworld.m_7731_(new BlockPos(x, y, 8), Blocks.f_50069_.m_49966_(), 3);
		host.player.m_20260_(true);

		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND);
		double z = host.player.m_20189_();
		// Starting from z 0.5, a z between 4 and 8 means the player moved forward but stopped
		// before the wall.
		assertTrue(z > 4.0D && z < 8.0D, "z " + z);
		assertEquals(0.5D, host.player.m_20185_(), 1.0E-6);
		assertTrue(host.player.m_36335_().m_41519_(key));

		// Cooling down: no second blink.
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND);
		assertEquals(z, host.player.m_20189_(), 1.0E-9);
		// tryBlink honours the same cooldown as the item use and reports the refusal as false.
		assertFalse(WarpKeyItem.tryBlink(host.player));
	}
}
