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
		// Only in hand does it act.
		host.player.m_146926_(-90.0F);
		pickaxe.m_41666_(host.overworld, host.player, 5, false);
		assertFalse(host.player.m_21023_(MobEffects.f_19620_));

		host.player.m_21008_(InteractionHand.MAIN_HAND, pickaxe);
		pickaxe.m_41666_(host.overworld, host.player, 0, true);
		assertTrue(host.player.m_21023_(MobEffects.f_19620_));

		host.player.m_146926_(90.0F);
		pickaxe.m_41666_(host.overworld, host.player, 0, true);
		assertTrue(host.player.m_21023_(MobEffects.f_19591_));
		assertFalse(host.player.m_21023_(MobEffects.f_19620_));

		host.player.m_20260_(true);
		pickaxe.m_41666_(host.overworld, host.player, 0, true);
		assertFalse(host.player.m_21023_(MobEffects.f_19591_));
	}
}
