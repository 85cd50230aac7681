/*
 * Checks that leggings with Shadow Sneak raise the player's movement speed attribute 3.4 times and
 * add an effect, but only while the player crouches. It also checks that the speed returns to its
 * base when the player stops crouching.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * {@link ShadowSneakEvents}.
 */
class ShadowSneakEventsTest {
	@Test
	void crouchingWithShadowSneakIsFasterAndInvisible() {
		Host host = Host.start();
		double base = host.player.m_21133_(Attributes.f_22279_);
		ItemStack leggings = new ItemStack(Items.LEATHER_LEGGINGS);
		leggings.m_41663_(ThedullingModEnchantments.SHADOW_SNEAK.get(), 1);
		host.player.m_8061_(EquipmentSlot.LEGS, leggings);

		// Wearing the leggings alone leaves the speed at its base after one tick.
		host.tick(1);
		assertEquals(base, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);

		host.player.m_20260_(true);
		host.tick(1);
		// The attribute value itself is multiplied, so a base of 0.1 would read 0.34.
		assertEquals(base * 3.4, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
		assertNotNull(host.player.m_21124_(MobEffects.f_19609_));

		host.player.m_20260_(false);
		host.tick(1);
		// Standing up removes the boost within one tick, and the speed must match the base exactly
		// rather than stay raised.
		assertEquals(base, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
	}
}
