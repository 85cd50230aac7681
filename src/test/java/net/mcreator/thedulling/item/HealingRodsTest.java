/*
 * Checks the two healing rods against the mana kept by ManaPlayerData. Each test holds the rod,
 * lets one tick pass and fills mana. It then sets health, uses the rod and asserts health,
 * remaining mana, stack damage and cooldown. hold runs before refillToFull, so the refill happens
 * with the rod's modifiers already on the player. Full mana here is 10, which is why each
 * remaining-mana figure is 10 minus the cost.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class HealingRodsTest {
	/** Holds the rod in the mainhand, its mainhand modifiers (the mana cost) applied. */
	private static ItemStack hold(Host host, Item rod) {
		ItemStack stack = new ItemStack(rod);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		// The host applies the rod's modifiers (the mana cost) on the player's next tick.
		host.tick(1);
		// The same stack object stays in the hand, so the caller can read its damage after a use.
		return stack;
	}

	@Test
	void rodOfHealingHealsFourForThreeManaThenWaitsOutItsCooldown() {
		Host host = Host.start();
		Item rod = ThedullingModItems.ROD_OF_HEALING.get();
		ItemStack stack = hold(host, rod);
		ManaPlayerData.refillToFull(host.player);
		// Health 10 leaves room for the heal: 10 + 4 = 14 is asserted below, and mana drops 10 - 3
		// = 7.
		host.player.m_21153_(10.0F);

		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());
		assertEquals(14.0F, host.player.m_21223_(), 1.0E-4);
		assertEquals(7, ManaPlayerData.getCurrentMana(host.player));
		// The successful use has added one point of damage to the stack.
		assertEquals(1, stack.m_41773_());
		// The cooldown refuses the next use.
		assertFalse(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());
		assertEquals(14.0F, host.player.m_21223_(), 1.0E-4);

		// 21 ticks outlast the cooldown. Mana is then set to 2, below the cost of 3, so the
		// refusal that follows comes from mana alone.
		host.tick(21);
		ManaPlayerData.setCurrentMana(host.player, 2);
		// Too little mana: no heal.
		assertFalse(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());
		assertEquals(14.0F, host.player.m_21223_(), 1.0E-4);
		assertEquals(2, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void rodOfGreaterHealingHealsEightForNineManaAndNothingAtFullHealth() {
		Host host = Host.start();
		Item rod = ThedullingModItems.ROD_OF_GREATER_HEALING.get();
		hold(host, rod);
		ManaPlayerData.refillToFull(host.player);

		// At 20 health the use is refused and mana stays at 10, so nothing is spent on a heal that
		// cannot happen.
		host.player.m_21153_(20.0F);
		assertFalse(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());
		assertEquals(10, ManaPlayerData.getCurrentMana(host.player));

		host.player.m_21153_(6.0F);
		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());
		// 6 + 8 = 14 health, and 10 - 9 = 1 mana left.
		assertEquals(14.0F, host.player.m_21223_(), 1.0E-4);
		assertEquals(1, ManaPlayerData.getCurrentMana(host.player));
		assertTrue(host.player.m_36335_().m_41519_(rod));
	}
}
