package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;

import org.junit.jupiter.api.Test;

import com.google.common.collect.HashMultimap;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;

/**
 * {@link WhalingEvents}.
 */
class WhalingEventsTest {
	private static ItemAttributeModifierEvent query(ItemStack stack, EquipmentSlot slot) {
		ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(stack, slot, HashMultimap.create());
		MinecraftForge.EVENT_BUS.post(event);
		return event;
	}

	@Test
	void aWhalingTridentInTheMainHandHitsHarderAndFaster() {
		Host.start();
		ItemStack trident = new ItemStack(Items.f_42713_);
		trident.m_41663_(ThedullingModEnchantments.WHALING.get(), 1);

		ItemAttributeModifierEvent event = query(trident, EquipmentSlot.MAINHAND);
		Collection<AttributeModifier> damage = event.getModifiers().get(Attributes.f_22281_);
		Collection<AttributeModifier> speed = event.getModifiers().get(Attributes.f_22283_);
		assertEquals(1, damage.size());
		assertEquals(3.0, damage.iterator().next().m_22218_());
		assertEquals(1, speed.size());
		assertEquals(0.4, speed.iterator().next().m_22218_());

		assertTrue(query(trident, EquipmentSlot.OFFHAND).getModifiers().isEmpty());
		assertTrue(query(new ItemStack(Items.f_42713_), EquipmentSlot.MAINHAND).getModifiers().isEmpty());
	}
}
