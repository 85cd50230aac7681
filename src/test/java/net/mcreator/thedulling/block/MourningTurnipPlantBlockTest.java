/*
 * Follows a mourning turnip plant on black dirt through its countdown. The block entity's
 * remaining ticks drop by one a tick, bone meal shortens them until fewer than 2000 remain, and
 * the value survives loading into a new block entity. When the count runs out, the plant is
 * replaced by the mourning turnip block. A second test checks that the plant is gone soon after
 * its black dirt is swapped.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.MourningTurnipPlantBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class MourningTurnipPlantBlockTest {
	@Test
	void growsEachTickTakesBoneMealDownToTheLastStretchAndKeepsItsTimeThroughASave() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.BLACK_DIRT.get().m_49966_(), 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.MOURNING_TURNIP_PLANT.get().m_49966_(), 3);
		MourningTurnipPlantBlockEntity be = assertInstanceOf(MourningTurnipPlantBlockEntity.class, host.overworld.m_7702_(pos));

		host.tick(10);
		// 17990 after ten ticks means the countdown started at 18000 and moves by one each tick.
		assertEquals(17990, be.getRemainingTicks());
		// The player uses bone meal on it five times.
		ItemStack meal = new ItemStack(Items.BONE_MEAL, 5);
		host.player.m_21008_(InteractionHand.MAIN_HAND, meal);
		// All five uses are attempted; going from 17990 to 1990 in four meals means each meal
		// takes off 4000 ticks.
		for (int i = 0; i < 5; i++)
			host.player.f_8941_.m_7179_(host.player, host.overworld, meal, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		// Four meals bring it to 1990 ticks; below 2000 it takes no more.
		assertEquals(1990, be.getRemainingTicks());
		// One meal is left, so the refused fifth use does not consume the item.
		assertEquals(1, meal.m_41613_());

		// A new entity is built directly and loaded from the live one's tag rather than placed in
		// the world, so only the saved data can carry the value across.
		MourningTurnipPlantBlockEntity read = new MourningTurnipPlantBlockEntity(pos, host.overworld.m_8055_(pos));
		read.m_142466_(be.m_187482_());
		assertEquals(1990, read.getRemainingTicks());

		// Exactly 1990 further ticks bring the count to zero, and by then the plant must have
		// become the turnip block.
		host.tick(1990);
		assertTrue(host.overworld.m_8055_(pos).m_60713_(ThedullingModBlocks.MOURNING_TURNIP_BLOCK.get()));
	}

	@Test
	void breaksWhenItsBlackDirtIsGone() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.BLACK_DIRT.get().m_49966_(), 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.MOURNING_TURNIP_PLANT.get().m_49966_(), 3);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.DULLSTONE.get().m_49966_(), 2);
		// Two ticks are allowed after the support is swapped, so the plant is not required to
		// break in the same tick.
		host.tick(2);
		assertFalse(host.overworld.m_8055_(pos).m_60713_(ThedullingModBlocks.MOURNING_TURNIP_PLANT.get()));
	}
}
