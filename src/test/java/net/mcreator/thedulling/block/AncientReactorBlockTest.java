/*
 * Uses the reactor's menu to load an enchanted ancient book into slot 0 and a plain item into slot
 * 1. Activation then empties the book slot and puts the enchantment on the item at the same level.
 * The test also saves the block entity, replaces the block and loads the tag into the new block
 * entity, to show the enchanted item survives.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.AncientReactorBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.inventory.ReactorUIMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

class AncientReactorBlockTest {
	@Test
	void movesTheBooksEnchantmentsOntoTheItemAndKeepsTheItemThroughASave() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.ANCIENT_REACTOR.get().m_49966_(), 3);
		AncientReactorBlockEntity reactor = assertInstanceOf(AncientReactorBlockEntity.class, host.overworld.m_7702_(pos));
		ItemStack book = new ItemStack(ThedullingModItems.ANCIENT_ENCHANTED_BOOK.get());
		// The book carries one enchantment at level 3, the level the item is expected to end up
		// with.
		EnchantmentHelper.setEnchantments(Map.of(Enchantments.f_44977_, 3), book);
		ReactorUIMenu menu = (ReactorUIMenu) reactor.createMenu(1, host.player.m_150109_(), host.player);
		menu.m_38853_(0).m_5852_(book);
		menu.m_38853_(1).m_5852_(new ItemStack(Items.f_42388_));

		// Activation succeeds, the book slot is left empty, and the item in slot 1 now holds the
		// enchantment at level 3.
		assertTrue(AncientReactorBlockEntity.tryActivate(host.overworld, pos, host.player));
		assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
		assertEquals(3, EnchantmentHelper.m_44843_(Enchantments.f_44977_, menu.m_38853_(1).m_7993_()));
		// Nothing left to move: a second try changes nothing.
		assertFalse(AncientReactorBlockEntity.tryActivate(host.overworld, pos, host.player));

		// The tag is taken before the block goes, since replacing it with air and then a new
		// reactor leaves an empty block entity.
		CompoundTag saved = reactor.m_187482_();
		host.overworld.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.ANCIENT_REACTOR.get().m_49966_(), 3);
		AncientReactorBlockEntity reloaded = assertInstanceOf(AncientReactorBlockEntity.class, host.overworld.m_7702_(pos));
		// Loading the saved tag restores the contents, and a new menu shows slot 1 still holding
		// the enchanted item.
		reloaded.m_142466_(saved);
		ReactorUIMenu again = (ReactorUIMenu) reloaded.createMenu(2, host.player.m_150109_(), host.player);
		assertTrue(again.m_38853_(1).m_7993_().m_150930_(Items.f_42388_));
		assertEquals(3, EnchantmentHelper.m_44843_(Enchantments.f_44977_, again.m_38853_(1).m_7993_()));
	}
}
