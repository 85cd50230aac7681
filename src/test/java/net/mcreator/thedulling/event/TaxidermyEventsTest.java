/*
 * Checks that melee kills with a Taxidermy-enchanted sword sometimes drop an Ilk item that stores
 * the victim's entity type, and that kills without the enchantment drop none. ilksAfterKills
 * equips the weapon and kills the given number of weakened Shadow Searchers one by one at the same
 * spot. It then scans every entity in the level for Ilk stacks.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.ShadowSearcherEntity;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.item.IlkItem;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * {@link TaxidermyEvents}.
 */
class TaxidermyEventsTest {
	private static List<ItemStack> ilksAfterKills(Host host, ItemStack weapon, int kills) {
		host.player.m_8061_(EquipmentSlot.MAINHAND, weapon);
		// The player's tick takes up the weapon's attack damage.
		host.tick(1);
		for (int i = 0; i < kills; i++) {
			ShadowSearcherEntity victim = ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
			victim.m_6034_(1, -60, 1);
			host.overworld.m_7967_(victim);
			// Half a point of health lets one hit kill each victim.
			victim.m_21153_(0.5F);
			host.attack(victim);
		}
		List<ItemStack> ilks = new ArrayList<>();
		// The scan covers the whole level, so a fresh host for each test keeps Ilks from other
		// kills out of the count.
		for (Entity e : host.overworld.getAllEntities())
			if (e instanceof ItemEntity item && item.m_32055_().m_41720_() == ThedullingModItems.ILK.get())
				ilks.add(item.m_32055_());
		return ilks;
	}

	@Test
	void aboutHalfTheMeleeKillsWithTheEnchantmentDropAnIlkHoldingTheVictim() {
		Host host = Host.start();
		ItemStack sword = new ItemStack(Items.f_42383_);
		sword.m_41663_(ThedullingModEnchantments.TAXIDERMY.get(), 1);
		List<ItemStack> ilks = ilksAfterKills(host, sword, 60);
		// The count must be more than 5 and fewer than 55 out of 60. This allows a wide random
		// spread around half but still fails when almost no kill, or almost every kill, drops one.
		// The message reports the count.
		assertTrue(ilks.size() > 5 && ilks.size() < 55, "ilks " + ilks.size());
		// Only the first Ilk is checked for the stored entity type.
		assertSame(ThedullingModEntities.SHADOW_SEARCHER.get(), IlkItem.getStoredEntityType(ilks.get(0)));
	}

	@Test
	void killsWithoutTheEnchantmentDropNone() {
		Host host = Host.start();
		assertEquals(0, ilksAfterKills(host, new ItemStack(Items.f_42383_), 20).size());
	}
}
