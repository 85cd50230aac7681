/*
 * Uses an axe on a wyrd log through the player's normal block interaction. The test checks that
 * the block becomes a stripped wyrd log, keeps its X axis, and costs the axe one point of damage.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@link WyrdStrippingToolHandler}.
 */
class WyrdStrippingToolHandlerTest {
	@Test
	void anAxeStripsAWyrdLogKeepingItsAxis() {
		Host host = Host.start();
		BlockPos log = new BlockPos(1, -60, 0);
		// The log lies along X rather than the default axis, so a kept axis can be told apart from
		// a reset one.
		host.overworld.m_46597_(log, ThedullingModBlocks.WYRD_LOG.get().m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X));
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42386_));

		// The hit targets the log's centre on its west face and runs through the player's game
		// mode like a real right-click.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(log), Direction.WEST, log, false));

		assertSame(ThedullingModBlocks.STRIPPED_WYRD_LOG.get(), host.overworld.m_8055_(log).m_60734_());
		assertEquals(Direction.Axis.X, host.overworld.m_8055_(log).m_61143_(RotatedPillarBlock.f_55923_));
		// One point of damage on the axe shows the strip counted as a single tool use.
		assertEquals(1, host.player.m_21205_().m_41773_());
	}
}
