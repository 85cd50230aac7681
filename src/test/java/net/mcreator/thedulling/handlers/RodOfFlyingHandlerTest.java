package net.mcreator.thedulling.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.network.DullingPackets;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * {@link RodOfFlyingHandler}: mana changes reach the client over the channel that
 * {@link DullingPackets} fills.
 */
class RodOfFlyingHandlerTest {
	@Test
	void theRodInTheOffhandGrantsFlightThatCostsOneManaEveryFiveSecondsInTheAir() {
		Host host = Host.start();
		host.player.m_20242_(true);
		ManaPlayerData.refillToFull(host.player);
		int full = ManaPlayerData.getCurrentMana(host.player);
		host.player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ThedullingModItems.ROD_OF_FLYING.get()));
		host.tick(1);
		assertTrue(host.player.m_150110_().f_35936_);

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

		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 1.0F);
		assertTrue(host.player.m_150110_().f_35936_);
		host.tick(20);
		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 2.0F);
		assertFalse(host.player.m_150110_().f_35936_);
		assertFalse(host.player.m_150110_().f_35935_);

		host.tick(599);
		assertFalse(host.player.m_150110_().f_35936_);
		host.tick(2);
		assertTrue(host.player.m_150110_().f_35936_);
	}
}
