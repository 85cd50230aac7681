/*
 * Checks that a stitching table's weapon slot keeps its item across closing and reopening the
 * menu, drops it as an item when the table is broken, and keeps it across a save and reload of the
 * block entity. open runs the block state's use handler with a centred top-face hit and requires
 * the player's open container to be a StitchingTableMenu. The sword goes in by quick-moving it
 * from player inventory slot 9.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.StitchingTableBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.world.inventory.StitchingTableMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class StitchingTableBlockTest {
	@Test
	void theTableKeepsItsWeaponAcrossCloseAndReopenAndDropsItWhenBroken() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(1, -60, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.STITCHING_TABLE.get().m_49966_(), 3);
		// Slot 9 is the first main-inventory slot after the nine hotbar slots.
		host.player.m_150109_().m_6836_(9, new ItemStack(Items.f_42388_));

		StitchingTableMenu menu = open(host, pos);
		// Shift-click the sword from the first main row into the table's weapon slot.
		menu.m_7648_(host.player, 3);
		// tableItem(1) is the table's weapon slot.
		assertTrue(menu.tableItem(1).m_150930_(Items.f_42388_));
		// Closing must leave the sword in the table, which the reopen below proves by reading it
		// back.
		host.player.m_6915_();

		assertTrue(open(host, pos).tableItem(1).m_150930_(Items.f_42388_));
		host.player.m_6915_();

		// Breaks the table through the player's game mode, then looks for the sword among item
		// entities within two blocks of it.
		host.player.f_8941_.m_9280_(pos);
		assertTrue(host.overworld.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2)).stream().anyMatch(e -> e.m_32055_().m_150930_(Items.f_42388_)));
	}

	@Test
	void theTableKeepsItsWeaponAcrossASaveAndLoad() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(1, -60, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.STITCHING_TABLE.get().m_49966_(), 3);
		host.player.m_150109_().m_6836_(9, new ItemStack(Items.f_42388_));
		open(host, pos).m_7648_(host.player, 3);
		host.player.m_6915_();

		// As its chunk is saved and loaded again: saved with its metadata, then a new block entity reads it and takes its place.
		CompoundTag saved = host.overworld.m_7702_(pos).m_187482_();
		StitchingTableBlockEntity read = new StitchingTableBlockEntity(pos, host.overworld.m_8055_(pos));
		read.m_142466_(saved);
		// Setting the loaded entity replaces the old one at pos, so the reopened menu can only see
		// the sword through the save and load.
		host.overworld.m_151523_(read);
		assertTrue(open(host, pos).tableItem(1).m_150930_(Items.f_42388_));
	}

	private static StitchingTableMenu open(Host host, BlockPos pos) {
		host.overworld.m_8055_(pos).m_60664_(host.overworld, host.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		// Both checks the container type and returns it cast.
		return assertInstanceOf(StitchingTableMenu.class, host.player.f_36096_);
	}
}
