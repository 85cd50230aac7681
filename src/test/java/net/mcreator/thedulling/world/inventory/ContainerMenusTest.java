package net.mcreator.thedulling.world.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class ContainerMenusTest {
	/** The player uses the block with an empty hand; returns the menu it opened. */
	private static AbstractContainerMenu use(Host host, BlockPos pos) {
		// Uses the centre of the block's top face with an empty stack. Whatever menu the player
		// has open afterwards is returned.
		host.player.f_8941_.m_7179_(host.player, host.overworld, ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		return host.player.f_36096_;
	}

	/** The player shift-clicks the slot, as the server handles the client's click. */
	private static void shiftClick(Host host, AbstractContainerMenu menu, int slot) {
		// Button 0 with a quick move is a shift-click.
		menu.m_150399_(slot, 0, ClickType.QUICK_MOVE, host.player);
	}

	@Test
	void theReactorMenuOpensOnItsBlockAndShiftClickMovesTheBookIntoItsSlot() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(1, -60, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.ANCIENT_REACTOR.get().m_49966_(), 3);
		// Inventory slots 9 and 10 appear in this menu as slots 2 and 3, after the reactor's two
		// slots 0 and 1.
		host.player.m_150109_().m_6836_(9, new ItemStack(ThedullingModItems.ANCIENT_ENCHANTED_BOOK.get()));
		host.player.m_150109_().m_6836_(10, new ItemStack(Items.f_42616_, 3));

		ReactorUIMenu menu = assertInstanceOf(ReactorUIMenu.class, use(host, pos));
		assertTrue(menu.m_6875_(host.player));

		// Menu slot 2 is inventory slot 9, and the book goes into reactor slot 0.
		shiftClick(host, menu, 2);
		assertTrue(menu.m_38853_(0).m_7993_().m_150930_(ThedullingModItems.ANCIENT_ENCHANTED_BOOK.get()));
		assertTrue(host.player.m_150109_().m_8020_(9).m_41619_());

		// Anything goes into the target slot; from there it goes back to the player.
		shiftClick(host, menu, 3);
		assertEquals(3, menu.m_38853_(1).m_7993_().m_41613_());
		// Shift-clicking reactor slot 1 sends its stack back to the player.
		shiftClick(host, menu, 1);
		assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
	}

	@Test
	void theReactorMenuClosesOnceThePlayerWalksAwayFromTheReactor() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(1, -60, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.ANCIENT_REACTOR.get().m_49966_(), 3);
		// The player uses the reactor with an empty hand.
		host.player.f_8941_.m_7179_(host.player, host.overworld, ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		assertInstanceOf(ReactorUIMenu.class, host.player.f_36096_);
		// One tick beside the reactor leaves the menu open, so the closing below comes from
		// distance alone.
		host.tick(1);
		assertInstanceOf(ReactorUIMenu.class, host.player.f_36096_);

		// It walks 20 blocks off, five blocks a step.
		for (int step = 1; step <= 4; step++)
			host.player.f_8906_.m_7185_(new ServerboundMovePlayerPacket.PosRot(0.5 - 5 * step, -60.0, 0.5, 0.0F, 0.0F, true));
		// After a tick away, the open menu is the player's own inventory menu again.
		host.tick(1);
		assertSame(host.player.f_36095_, host.player.f_36096_);
	}

	@Test
	void theStitchingTableMenuPutsEachItemInItsOwnSlot() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(1, -60, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.STITCHING_TABLE.get().m_49966_(), 3);
		// Here inventory slots 9 and 10 appear as menu slots 3 and 4, after the table's three
		// slots.
		host.player.m_150109_().m_6836_(9, new ItemStack(Items.f_42388_));
		host.player.m_150109_().m_6836_(10, new ItemStack(Items.f_42616_, 4));

		StitchingTableMenu menu = assertInstanceOf(StitchingTableMenu.class, use(host, pos));
		assertTrue(menu.m_6875_(host.player));

		shiftClick(host, menu, 3);
		// The item goes into table slot 1, not the first one.
		assertTrue(menu.tableItem(1).m_150930_(Items.f_42388_));
		// An emerald is no table item: it moves from the main rows to the hotbar (whose first slot
		// holds the lens the player got at login).
		shiftClick(host, menu, 4);
		assertTrue(menu.tableItem(0).m_41619_());
		assertTrue(host.player.m_150109_().m_8020_(10).m_41619_());
		// Hotbar slot 0 holds the lens, so the four emeralds go to slot 1.
		assertEquals(4, host.player.m_150109_().m_8020_(1).m_41613_());
	}
}
