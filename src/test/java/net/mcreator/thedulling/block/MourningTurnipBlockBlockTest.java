/*
 * Tests the grown mourning turnip block on black dirt. Using the item the player holds on it must
 * remove the block, drop two mourning turnip plant items, and leave the held stack with a damage
 * value of 1. Replacing the black dirt below with stone must remove the block with no turnip
 * drops.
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class MourningTurnipBlockBlockTest {
	/**
	 * Sums counts over every item entity whose item is the plant block's item, so two single drops
	 * and one stack of two both give 2.
	 */
	private static int droppedTurnips(Host host) {
		int[] n = {0};
		host.overworld.getAllEntities().forEach(e -> {
			if (e instanceof ItemEntity item && item.m_32055_().m_41720_() == ThedullingModBlocks.MOURNING_TURNIP_PLANT.get().m_5456_())
				n[0] += item.m_32055_().m_41613_();
		});
		return n[0];
	}

	@Test
	void shearingTheTurnipHarvestsTwoPlantsAndWearsTheShears() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		// The black dirt goes in first, so the turnip has its support when it is placed.
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.BLACK_DIRT.get().m_49966_(), 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.MOURNING_TURNIP_BLOCK.get().m_49966_(), 3);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42574_));

		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));

		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		assertEquals(2, droppedTurnips(host));
		// A value of 1 on the held stack after a single use shows one point of wear per harvest.
		assertEquals(1, host.player.m_21205_().m_41773_());
	}

	@Test
	void itFallsAwayWithoutDropsWhenTheBlackDirtBelowIsGone() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.BLACK_DIRT.get().m_49966_(), 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.MOURNING_TURNIP_BLOCK.get().m_49966_(), 3);

		// Setting another block in place of the support, rather than leaving a gap, shows that
		// black dirt itself is what the turnip needs.
		host.overworld.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);

		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		// No counted turnips shows the block goes away without dropping the plant item.
		assertEquals(0, droppedTurnips(host));
	}
}
