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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * {@link TaxidermyEvents}.
 */
class TaxidermyEventsTest {
	private static List<ItemStack> ilksAfterKills(Host host, ItemStack weapon, int kills) {
		host.player.m_8061_(EquipmentSlot.MAINHAND, weapon);
		for (int i = 0; i < kills; i++) {
			ShadowSearcherEntity victim = ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
			victim.m_6034_(3, 64, 3);
			MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, host.overworld.m_269111_().m_269075_(host.player)));
		}
		List<ItemStack> ilks = new ArrayList<>();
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
		assertTrue(ilks.size() > 5 && ilks.size() < 55, "ilks " + ilks.size());
		assertSame(ThedullingModEntities.SHADOW_SEARCHER.get(), IlkItem.getStoredEntityType(ilks.get(0)));
	}

	@Test
	void killsWithoutTheEnchantmentDropNone() {
		Host host = Host.start();
		assertEquals(0, ilksAfterKills(host, new ItemStack(Items.f_42383_), 20).size());
	}
}
