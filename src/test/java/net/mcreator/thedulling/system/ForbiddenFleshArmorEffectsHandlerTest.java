/*
 * Checks the forbidden flesh armour set bonus. With all four pieces worn, movement speed is 1.5
 * times its base and mining is faster, and the speed bonus goes away when the set is broken. Each
 * test reads the base value before equipping and asserts only after a tick, so the handler is
 * expected to react on the tick after the equipment changes.
 */
package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.event.ToolEventsTest;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class ForbiddenFleshArmorEffectsHandlerTest {
	/**
	 * Fills each of the four armour slots and replaces whatever was there. Nothing is asserted
	 * until the caller ticks.
	 */
	private static void wearFullSet(Host host) {
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_HELMET.get()));
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_CHESTPLATE.get()));
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_LEGGINGS.get()));
		host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_BOOTS.get()));
	}

	@Test
	void theFullSetSpeedsMovementByHalfUntilAPieceComesOff() {
		Host host = Host.start();
		double base = host.player.m_21133_(Attributes.f_22279_);
		wearFullSet(host);
		host.tick(1);
		assertEquals(base * 1.5D, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
		// The second tick must give the same value, so the bonus is applied once and not stacked:
		// 1.5 * 1.5 would fail this check.
		host.tick(1);
		assertEquals(base * 1.5D, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
		// Emptying only the head slot breaks the set, and speed returns exactly to base.
		host.player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
		host.tick(1);
		assertEquals(base, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
	}

	@Test
	void theFullSetMinesHalfAgainAsFast() {
		Host host = Host.start();
		host.tick(10);
		// A chestplate alone is not the full set, so this measurement uses the plain pickaxe
		// speed.
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_CHESTPLATE.get()));
		// The player mines a gold block (hardness 5) with a diamond pickaxe (speed 8) in ceil(30 * 5 / 8) - 1 ticks ...
		assertEquals(18, ToolEventsTest.ticksToMine(host, Items.f_42390_, Blocks.f_50074_));
		// With the full set the same formula gives ceil(30 * 5 / 12) - 1 = ceil(12.5) - 1 = 12,
		// against ceil(18.75) - 1 = 18 before.
		wearFullSet(host);
		// ... and at speed 8 * 1.5.
		assertEquals(12, ToolEventsTest.ticksToMine(host, Items.f_42390_, Blocks.f_50074_));
	}
}
