/*
 * Checks that killing a mob with the Meat Cleaver multiplies its drops. killWith arms the player
 * and spawns a nearly dead Shadow Searcher that holds a stack of two. The player hits it, and the
 * helper gathers the item entities within four blocks of its box.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.ShadowSearcherEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * {@link MeatCleaverEvents}.
 */
class MeatCleaverEventsTest {
	/** The player kills an animal that holds two wheat it always drops; returns what lies on the ground. */
	private static List<ItemEntity> killWith(Host host, ItemStack weapon) {
		host.player.m_8061_(EquipmentSlot.MAINHAND, weapon);
		ShadowSearcherEntity animal = ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
		animal.m_6034_(1.5, -60.0, 0.5);
		animal.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42405_, 2));
		// With a drop chance of 2.0 the held stack drops on every kill, so the number of stacks on
		// the ground depends only on the weapon.
		animal.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
		// Health this low lets a single hit kill.
		animal.m_21153_(0.1F);
		host.overworld.m_7967_(animal);
		host.attack(animal);
		return host.overworld.getEntitiesOfClass(ItemEntity.class, animal.m_20191_().m_82400_(4.0));
	}

	@Test
	void anAnimalKilledWithTheCleaverDropsEachStackFourTimes() {
		Host host = Host.start();
		List<ItemEntity> drops = killWith(host, new ItemStack(ThedullingModItems.MEAT_CLEAVER.get()));
		// The one held stack becomes four, and each still holds two items.
		assertEquals(4, drops.size());
		for (ItemEntity drop : drops)
			assertEquals(2, drop.m_32055_().m_41613_());
	}

	@Test
	void anotherWeaponLeavesTheDropsAsTheyAre() {
		Host host = Host.start();
		// With a plain weapon the held stack drops just once.
		assertEquals(1, killWith(host, new ItemStack(Items.f_42383_)).size());
	}
}
