/*
 * Checks the whaling handler by reading the player's attack damage and attack speed as a baseline
 * with a plain trident in the main hand. The enchanted trident in the off hand must leave both
 * values unchanged, and moved to the main hand it must raise damage by exactly 3.0 and speed by
 * 0.4.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * {@link WhalingEvents}.
 */
class WhalingEventsTest {
	@Test
	void aWhalingTridentInTheMainHandHitsHarderAndFaster() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42713_));
		host.tick(1);
		double damage = host.player.m_21133_(Attributes.f_22281_);
		double speed = host.player.m_21133_(Attributes.f_22283_);
		ItemStack trident = new ItemStack(Items.f_42713_);
		trident.m_41663_(ThedullingModEnchantments.WHALING.get(), 1);

		// The plain trident stays in the main hand here, so any change could only come from the
		// off hand, and none is allowed.
		host.player.m_21008_(InteractionHand.OFF_HAND, trident);
		host.tick(1);
		assertEquals(damage, host.player.m_21133_(Attributes.f_22281_), 1.0E-9);
		assertEquals(speed, host.player.m_21133_(Attributes.f_22283_), 1.0E-9);

		host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
		// The off hand is emptied first, so the enchanted stack is in the main hand alone when the
		// bonus is read.
		host.player.m_21008_(InteractionHand.MAIN_HAND, trident);
		host.tick(1);
		assertEquals(damage + 3.0, host.player.m_21133_(Attributes.f_22281_), 1.0E-9);
		assertEquals(speed + 0.4, host.player.m_21133_(Attributes.f_22283_), 1.0E-9);
	}
}
