/*
 * Checks the rod of flying handler, which reads and spends mana through ManaPlayerData. With the
 * rod in the off hand, flight must be granted after one tick; while flying, each 100 ticks costs
 * one mana, a payment due with no mana ends the flight, and removing the rod clears both flight
 * flags. A 1-damage punch must leave flight granted, but a 6-damage harming potion must end it,
 * and it must return only after about 600 ticks.
 */
package net.mcreator.thedulling.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.network.DullingPackets;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

/**
 * {@link RodOfFlyingHandler}: mana changes reach the client over the channel that
 * {@link DullingPackets} fills.
 */
class RodOfFlyingHandlerTest {
	@Test
	void theRodInTheOffhandGrantsFlightThatCostsOneManaEveryFiveSecondsInTheAir() {
		Host host = Host.start();
		host.player.m_20242_(true);
		// Mana is filled and then read back, so the expected value after one payment is full minus
		// 1, whatever the maximum is.
		ManaPlayerData.refillToFull(host.player);
		int full = ManaPlayerData.getCurrentMana(host.player);
		host.player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ThedullingModItems.ROD_OF_FLYING.get()));
		host.tick(1);
		assertTrue(host.player.m_150110_().f_35936_);

		// Flight is switched on directly; the 100 ticks after it are the five seconds of the test
		// name at 20 ticks a second.
		host.player.m_150110_().f_35935_ = true;
		host.tick(100);
		assertEquals(full - 1, ManaPlayerData.getCurrentMana(host.player));

		host.player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
		host.tick(1);
		assertFalse(host.player.m_150110_().f_35936_);
		assertFalse(host.player.m_150110_().f_35935_);
	}

	@Test
	void withNoManaLeftTheNextPaymentEndsTheFlight() {
		Host host = Host.start();
		host.player.m_20242_(true);
		// With mana at 0 and flight switched on after the first tick, 99 more ticks must keep the
		// player flying, and the 100th, when payment falls due, must end it.
		ManaPlayerData.setCurrentMana(host.player, 0);
		host.player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ThedullingModItems.ROD_OF_FLYING.get()));
		host.tick(1);
		host.player.m_150110_().f_35935_ = true;
		host.tick(99);
		assertTrue(host.player.m_150110_().f_35935_);
		host.tick(1);
		assertFalse(host.player.m_150110_().f_35935_);
	}

	@Test
	void aHitOfTwoOrMoreEndsTheFlightForThirtySeconds() {
		Host host = Host.start();
		host.player.m_20242_(true);
		host.player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ThedullingModItems.ROD_OF_FLYING.get()));
		host.tick(1);
		host.player.m_150110_().f_35935_ = true;

		// Another player, its swing recharged, punches the player (1 damage) ...
		ServerPlayer other = new ServerPlayer(host.server, host.overworld, "Other");
		host.server.addPlayer(other);
		host.tick(20);
		other.m_5706_(host.player);
		assertTrue(host.player.m_21223_() < host.player.m_21233_());
		// The 1-damage punch hurts the player but is below the threshold of two, so flight must
		// stay granted.
		assertTrue(host.player.m_150110_().f_35936_);
		// ... then the player drinks a potion of harming (6 damage).
		host.player.m_21008_(InteractionHand.MAIN_HAND, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43582_));
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
		// The 32 ticks cover drinking the potion; its 6 damage crosses the threshold, so both
		// flags must clear.
		host.tick(32);
		assertFalse(host.player.m_150110_().f_35936_);
		assertFalse(host.player.m_150110_().f_35935_);

		// Flight stays denied through 599 more ticks and is back two ticks later, so the lockout
		// ends about thirty seconds after the potion's hit.
		host.tick(599);
		assertFalse(host.player.m_150110_().f_35936_);
		host.tick(2);
		assertTrue(host.player.m_150110_().f_35936_);
	}
}
