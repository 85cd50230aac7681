/*
 * Checks that using a morphing tool in the main hand swaps it for its paired form while keeping
 * damage and enchantment. assertMorphs gives a fresh stack 7 damage and an enchantment at level 2,
 * uses it and reads the main hand again, because the morph leaves a different item there. Each
 * test runs both directions on the same host. A last test shows that an off-hand use changes
 * nothing.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

class MorphingToolsTest {
	/** Uses the tool in the main hand and checks it turned into the other form with its damage and enchantments. */
	private static void assertMorphs(Host host, Supplier<Item> from, Supplier<Item> to) {
		ItemStack stack = new ItemStack(from.get());
		// The distinct values 7 and 2 show that the new form carried them over rather than
		// starting fresh.
		stack.m_41721_(7);
		stack.m_41663_(Enchantments.f_44986_, 2);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
		// Read after the use: the hand now holds the new stack, not stack.
		ItemStack now = host.player.m_21205_();
		assertSame(to.get(), now.m_41720_());
		assertEquals(7, now.m_41773_());
		assertEquals(2, EnchantmentHelper.m_44843_(Enchantments.f_44986_, now));
	}

	@Test
	void swordAndAxeTurnIntoEachOtherKeepingDamageAndEnchantments() {
		Host host = Host.start();
		assertMorphs(host, ThedullingModItems.MORPHING_SWORD, ThedullingModItems.MORPHING_AXE);
		// The reverse call starts from a new stack of the axe, so it checks the other direction on
		// its own.
		assertMorphs(host, ThedullingModItems.MORPHING_AXE, ThedullingModItems.MORPHING_SWORD);
	}

	@Test
	void pickaxeAndShovelTurnIntoEachOtherKeepingDamageAndEnchantments() {
		Host host = Host.start();
		assertMorphs(host, ThedullingModItems.MORPHING_PICKAXE, ThedullingModItems.MORPHING_SHOVEL);
		assertMorphs(host, ThedullingModItems.MORPHING_SHOVEL, ThedullingModItems.MORPHING_PICKAXE);
	}

	@Test
	void inTheOffhandNothingMorphs() {
		Host host = Host.start();
		Item sword = ThedullingModItems.MORPHING_SWORD.get();
		host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(sword));
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.OFF_HAND), InteractionHand.OFF_HAND);
		// After an off-hand use, the off-hand item must still be the sword.
		assertSame(sword, host.player.m_21206_().m_41720_());
	}
}
