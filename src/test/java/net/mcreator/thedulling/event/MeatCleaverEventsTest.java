package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

/**
 * {@link MeatCleaverEvents}.
 */
class MeatCleaverEventsTest {
	private static List<ItemEntity> killWith(Host host, ItemStack weapon) {
		ShadowSearcherEntity animal = ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
		host.player.m_8061_(EquipmentSlot.MAINHAND, weapon);
		List<ItemEntity> drops = new ArrayList<>();
		drops.add(new ItemEntity(host.overworld, 1, 64, 1, new ItemStack(Items.f_42405_, 2)));
		MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(animal, host.overworld.m_269111_().m_269075_(host.player), drops, 0, true));
		return drops;
	}

	@Test
	void anAnimalKilledWithTheCleaverDropsEachStackFourTimes() {
		Host host = Host.start();
		List<ItemEntity> drops = killWith(host, new ItemStack(ThedullingModItems.MEAT_CLEAVER.get()));
		assertEquals(4, drops.size());
		for (ItemEntity drop : drops)
			assertEquals(2, drop.m_32055_().m_41613_());
	}

	@Test
	void anotherWeaponLeavesTheDropsAsTheyAre() {
		Host host = Host.start();
		assertEquals(1, killWith(host, new ItemStack(Items.f_42383_)).size());
	}
}
