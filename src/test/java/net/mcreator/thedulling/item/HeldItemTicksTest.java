package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

/** Items whose tick while held acts on the holder. */
class HeldItemTicksTest {
	@Test
	void cosmicGoldPickaxeLiftsWhenLookingUpFloatsDownWhenLookingDownAndStopsOnSneak() {
		Host host = Host.start();
		ItemStack pickaxe = new ItemStack(ThedullingModItems.COSMIC_GOLD_PICKAXE.get());
		// Only in hand does it act: carried elsewhere, the player's tick leaves the holder alone.
		host.player.m_146926_(-90.0F);
		host.player.m_150109_().m_6836_(5, pickaxe);
		host.tick(1);
		assertFalse(host.player.m_21023_(MobEffects.f_19620_));

		host.player.m_150109_().m_6836_(5, ItemStack.f_41583_);
		host.player.m_21008_(InteractionHand.MAIN_HAND, pickaxe);
		host.tick(1);
		assertTrue(host.player.m_21023_(MobEffects.f_19620_));

		// Looking down swaps the lifting effect for floating down.
		host.player.m_146926_(90.0F);
		host.tick(1);
		assertTrue(host.player.m_21023_(MobEffects.f_19591_));
		assertFalse(host.player.m_21023_(MobEffects.f_19620_));

		// Sneaking removes the floating effect.
		host.player.m_20260_(true);
		host.tick(1);
		assertFalse(host.player.m_21023_(MobEffects.f_19591_));
	}
}
