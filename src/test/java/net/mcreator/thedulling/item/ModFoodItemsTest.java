/*
 * Checks three foods by eating them through the player's use of the main-hand stack, ticking until
 * m_6117_ turns false. The emerald apple test checks max and current mana through ManaPlayerData.
 * The other two check effect durations and what remains in the hand.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class ModFoodItemsTest {
	/** The player eats the stack from its main hand to the end; returns what is left in the hand. */
	private static ItemStack eat(Host host, ItemStack stack) {
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		host.player.f_8941_.m_6261_(host.player, host.overworld, stack, InteractionHand.MAIN_HAND);
		// At most 100 ticks are run, so a food that never finishes ends the loop instead of
		// hanging the test.
		for (int i = 0; i < 100 && host.player.m_6117_(); i++)
			host.tick(1);
		// The hand is read again because eating can leave a different stack there, as with the
		// stew's bowl.
		return host.player.m_21205_();
	}

	@Test
	void emeraldAppleRaisesMaxManaByFourAndFillsItOnlyOnce() {
		Host host = Host.start();
		Item apple = ThedullingModItems.EMERALD_APPLE.get();
		// Mana starts at 3 so the fill is visible: max becomes 10 + 4 = 14, and current jumps to
		// 14 rather than to 3 + 4.
		ManaPlayerData.setCurrentMana(host.player, 3);
		eat(host, new ItemStack(apple));
		assertEquals(14, ManaPlayerData.getMaxMana(host.player));
		assertEquals(14, ManaPlayerData.getCurrentMana(host.player));

		// A second apple cannot even be started.
		ItemStack second = new ItemStack(apple);
		host.player.m_21008_(InteractionHand.MAIN_HAND, second);
		// The second apple is refused outright and m_6117_ stays false, so eating never begins and
		// max mana remains 14.
		assertFalse(host.player.f_8941_.m_6261_(host.player, host.overworld, second, InteractionHand.MAIN_HAND).m_19077_());
		assertFalse(host.player.m_6117_());
		assertEquals(14, ManaPlayerData.getMaxMana(host.player));
	}

	@Test
	void fleshAppleGivesHungerAndNausea() {
		Host host = Host.start();
		Item apple = ThedullingModItems.FLESH_APPLE.get();
		// Two apples go in and one is left after eating.
		assertEquals(1, eat(host, new ItemStack(apple, 2)).m_41613_());
		assertEquals(600, host.player.m_21124_(MobEffects.f_19612_).m_19557_());
		assertEquals(200, host.player.m_21124_(MobEffects.f_19604_).m_19557_());
	}

	@Test
	void turnipStewRegeneratesAndLeavesTheBowl() {
		Host host = Host.start();
		Item stew = ThedullingModItems.TURNIP_STEW.get();
		assertSame(Items.f_42399_, eat(host, new ItemStack(stew)).m_41720_());
		assertTrue(host.player.m_21023_(MobEffects.f_19605_));
		assertEquals(200, host.player.m_21124_(MobEffects.f_19605_).m_19557_());
	}
}
