/*
 * Uses flint and steel on darkslate from two sides. A side face lights nothing, while the top face
 * returns CONSUME, puts dullfire in the block above and costs the tool one point of damage.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class DarkslateBlockTest {
	@Test
	void flintAndSteelOnTheTopFaceLightsDullfireButNotOnASide() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.DARKSLATE.get().m_49966_(), 3);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42409_));

		// A click on the north face leaves the block above the darkslate as air.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.NORTH, pos, false));
		assertTrue(host.overworld.m_8055_(pos.m_7494_()).m_60795_());

		// The same click on the top face lights dullfire above the block.
		InteractionResult result = host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		assertEquals(InteractionResult.CONSUME, result);
		assertTrue(host.overworld.m_8055_(pos.m_7494_()).m_60713_(ThedullingModBlocks.DULLFIRE.get()));
		// One point of damage shows the flint and steel was used exactly once, by the top-face
		// click.
		assertEquals(1, host.player.m_21205_().m_41773_());
	}
}
