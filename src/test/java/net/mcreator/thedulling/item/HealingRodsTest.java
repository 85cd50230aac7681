package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class HealingRodsTest {
	/** Holds the rod in the mainhand with its mainhand modifiers (the mana cost) on the player. */
	private static ItemStack hold(Host host, Item rod) {
		ItemStack stack = new ItemStack(rod);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		for (Map.Entry<Attribute, AttributeModifier> e : stack.m_41638_(EquipmentSlot.MAINHAND).entries())
			host.player.m_21051_(e.getKey()).m_22118_(e.getValue());
		return stack;
	}

	@Test
	void rodOfHealingHealsFourForThreeManaThenWaitsOutItsCooldown() {
		Host host = Host.start();
		Item rod = ThedullingModItems.ROD_OF_HEALING.get();
		ItemStack stack = hold(host, rod);
		ManaPlayerData.refillToFull(host.player);
		host.player.m_21153_(10.0F);

		assertTrue(rod.m_7203_(host.overworld, host.player, InteractionHand.MAIN_HAND).m_19089_().m_19077_());
		assertEquals(14.0F, host.player.m_21223_(), 1.0E-4);
		assertEquals(7, ManaPlayerData.getCurrentMana(host.player));
		assertEquals(1, stack.m_41773_());
		// The cooldown refuses the next use.
		assertFalse(rod.m_7203_(host.overworld, host.player, InteractionHand.MAIN_HAND).m_19089_().m_19077_());
		assertEquals(14.0F, host.player.m_21223_(), 1.0E-4);

		host.tick(21);
		ManaPlayerData.setCurrentMana(host.player, 2);
		// Too little mana: no heal.
		assertFalse(rod.m_7203_(host.overworld, host.player, InteractionHand.MAIN_HAND).m_19089_().m_19077_());
		assertEquals(14.0F, host.player.m_21223_(), 1.0E-4);
		assertEquals(2, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void rodOfGreaterHealingHealsEightForNineManaAndNothingAtFullHealth() {
		Host host = Host.start();
		Item rod = ThedullingModItems.ROD_OF_GREATER_HEALING.get();
		hold(host, rod);
		ManaPlayerData.refillToFull(host.player);

		host.player.m_21153_(20.0F);
		assertFalse(rod.m_7203_(host.overworld, host.player, InteractionHand.MAIN_HAND).m_19089_().m_19077_());
		assertEquals(10, ManaPlayerData.getCurrentMana(host.player));

		host.player.m_21153_(6.0F);
		assertTrue(rod.m_7203_(host.overworld, host.player, InteractionHand.MAIN_HAND).m_19089_().m_19077_());
		assertEquals(14.0F, host.player.m_21223_(), 1.0E-4);
		assertEquals(1, ManaPlayerData.getCurrentMana(host.player));
		assertTrue(host.player.m_36335_().m_41519_(rod));
	}
}
