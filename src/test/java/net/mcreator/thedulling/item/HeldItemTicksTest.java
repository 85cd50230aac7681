/*
 * Drives held-item effects through player ticks. The cosmic gold pickaxe is tried first in an
 * inventory slot and then in the main hand while the player's pitch and sneak state change. The
 * phase cutter is used right after a hit to make the player invulnerable, then dropped to see that
 * state wear off.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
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

		// Slot 5 is emptied first, so the pickaxe is only in the main hand.
		host.player.m_150109_().m_6836_(5, ItemStack.f_41583_);
		host.player.m_21008_(InteractionHand.MAIN_HAND, pickaxe);
		host.tick(1);
		assertTrue(host.player.m_21023_(MobEffects.f_19620_));

		host.player.m_146926_(90.0F);
		host.tick(1);
		assertTrue(host.player.m_21023_(MobEffects.f_19591_));
		assertFalse(host.player.m_21023_(MobEffects.f_19620_));

		// Sneaking must clear the effect that looking down gave.
		host.player.m_20260_(true);
		host.tick(1);
		assertFalse(host.player.m_21023_(MobEffects.f_19591_));
	}

	@Test
	void phaseCutterBlinkLeavesNoInvulnerabilityOnceTheSwordIsDroppedAtOnce() {
		Host host = Host.start();
		ItemStack sword = new ItemStack(ThedullingModItems.PHASE_CUTTER.get());
		host.player.m_21008_(InteractionHand.MAIN_HAND, sword);
		host.player.m_6034_(0.5D, -60.0D, 0.5D);
		Villager target = new Villager(EntityType.f_20492_, host.overworld);
		target.m_6034_(0.5D, -60.0D, 3.5D);
		host.overworld.m_7967_(target);
		host.attack(target);
		// The sword is used straight after the hit, so its blink follows that strike.
		host.player.f_8941_.m_6261_(host.player, host.overworld, sword, InteractionHand.MAIN_HAND);
		host.tick(1);
		assertTrue(host.player.m_20147_());

		host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		host.player.m_36176_(sword, false);
		// Ten ticks after the sword is thrown away the invulnerability must be gone, even though
		// the sword no longer ticks in hand.
		host.tick(10);
		assertFalse(host.player.m_20147_());
	}
}
