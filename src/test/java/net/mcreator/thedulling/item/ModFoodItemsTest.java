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
	@Test
	void emeraldAppleRaisesMaxManaByFourAndFillsItOnlyOnce() {
		Host host = Host.start();
		Item apple = ThedullingModItems.EMERALD_APPLE.get();
		ManaPlayerData.setCurrentMana(host.player, 3);
		ItemStack stack = new ItemStack(apple);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		apple.m_5922_(stack, host.overworld, host.player);
		assertEquals(14, ManaPlayerData.getMaxMana(host.player));
		assertEquals(14, ManaPlayerData.getCurrentMana(host.player));

		// A second apple cannot even be started, and eating one anyway gives nothing more.
		ItemStack second = new ItemStack(apple);
		host.player.m_21008_(InteractionHand.MAIN_HAND, second);
		assertFalse(apple.m_7203_(host.overworld, host.player, InteractionHand.MAIN_HAND).m_19089_().m_19077_());
		apple.m_5922_(second, host.overworld, host.player);
		assertEquals(14, ManaPlayerData.getMaxMana(host.player));
	}

	@Test
	void fleshAppleGivesHungerAndNausea() {
		Host host = Host.start();
		Item apple = ThedullingModItems.FLESH_APPLE.get();
		ItemStack stack = new ItemStack(apple, 2);
		apple.m_5922_(stack, host.overworld, host.player);
		assertEquals(1, stack.m_41613_());
		assertEquals(600, host.player.m_21124_(MobEffects.f_19612_).m_19557_());
		assertEquals(200, host.player.m_21124_(MobEffects.f_19604_).m_19557_());
	}

	@Test
	void turnipStewRegeneratesAndLeavesTheBowl() {
		Host host = Host.start();
		Item stew = ThedullingModItems.TURNIP_STEW.get();
		ItemStack result = stew.m_5922_(new ItemStack(stew), host.overworld, host.player);
		assertSame(Items.f_42399_, result.m_41720_());
		assertTrue(host.player.m_21023_(MobEffects.f_19605_));
		assertEquals(200, host.player.m_21124_(MobEffects.f_19605_).m_19557_());
	}
}
