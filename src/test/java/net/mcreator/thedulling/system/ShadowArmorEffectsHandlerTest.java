/*
 * Checks each shadow armour piece and the full set by equipping pieces on the host player,
 * ticking, and then reading effects, movement speed, health lost or jump velocity. Several bonuses
 * apply only in the dark, which roof provides, so roof is called before the pieces are equipped
 * and the tick is run. magicHurt resets health to 20 on every call, so the losses it returns can
 * be compared directly with one another.
 */
package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class ShadowArmorEffectsHandlerTest {
	private static void wearFullSet(Host host) {
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.SHADOW_ARMOR_HELMET.get()));
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.SHADOW_ARMOR_CHESTPLATE.get()));
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ThedullingModItems.SHADOW_ARMOR_LEGGINGS.get()));
		host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(ThedullingModItems.SHADOW_ARMOR_BOOTS.get()));
	}

	/** A roof of stone over the player's column keeps the sky light out. */
	private static void roof(Host host) {
		// The player is placed six blocks below the stone set at y 70 by the last call.
		host.player.m_6034_(0.5D, 64.0D, 0.5D);
		host.player.m_20242_(true);
		host.overworld.m_7731_(new BlockPos(0, 70, 0), Blocks.f_50069_.m_49966_(), 3);
	}

	@Test
	void theHelmetGivesNightVisionAndClearsBlindness() {
		Host host = Host.start();
		host.player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 0));
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.SHADOW_ARMOR_HELMET.get()));
		host.tick(1);
		// The helmet on its own is enough: one effect is gained, and the 200-tick effect applied
		// before it is already gone after a single tick.
		assertTrue(host.player.m_21023_(MobEffects.f_19611_));
		assertFalse(host.player.m_21023_(MobEffects.f_19610_));
	}

	@Test
	void theFullSetInTheDarkHidesThePlayerAndDoublesTheirSpeed() {
		Host host = Host.start();
		double base = host.player.m_21133_(Attributes.f_22279_);
		roof(host);
		wearFullSet(host);
		host.tick(1);
		assertTrue(host.player.m_21023_(MobEffects.f_19609_));
		// With the full set in the dark, speed doubles to base * 2.
		assertEquals(base * 2.0D, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);

		// Boots alone: one and a half times.
		host.player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
		host.tick(1);
		assertEquals(base * 1.5D, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
		// Taking the boots off as well leaves the chestplate and leggings, and speed falls back
		// exactly to base.
		host.player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
		host.tick(1);
		assertEquals(base, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
	}

	@Test
	void theChestplateCutsDamageTakenInTheDarkOnly() {
		Host host = Host.start();
		host.player.m_6034_(0.5D, 64.0D, 0.5D);
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.SHADOW_ARMOR_CHESTPLATE.get()));
		// Without the roof the player is not in the dark, so the full 6 damage comes through the
		// chestplate.
		assertEquals(6.0F, magicHurt(host), 1.0E-4);

		roof(host);
		// Under the roof the chestplate alone cuts the 6 down to 4.8, which is 20% off.
		assertEquals(4.8F, magicHurt(host), 1.0E-4);

		wearFullSet(host);
		// The full set cuts the damage further to 3.6, which is 40% off the 6.
		assertEquals(3.6F, magicHurt(host), 1.0E-4);
	}

	/** The player drinks a potion of harming (6 magic damage, which armour lets through) at full health; returns the health it lost. */
	private static float magicHurt(Host host) {
		// Health is set back to 20 so each call measures from the same start. The 32 ticks that
		// follow cover the time taken to drink a potion.
		host.player.m_21153_(20.0F);
		host.player.m_21008_(InteractionHand.MAIN_HAND, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43582_));
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
		host.tick(32);
		return 20.0F - host.player.m_21223_();
	}

	@Test
	void theLeggingsRaiseTheJump() {
		Host host = Host.start();
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ThedullingModItems.SHADOW_ARMOR_LEGGINGS.get()));
		// Waits, for at most 100 ticks, until the player is on the ground, so that the jump starts
		// from standing.
		for (int i = 0; i < 100 && !host.player.m_20096_(); i++)
			host.tick(1);
		host.player.m_20256_(new Vec3(0.1D, 0.0D, 0.0D));
		host.jump();
		// With the leggings alone, the vertical speed is 0.42 * sqrt(1.5), about 0.514. That
		// raises the jump height, which grows with the square of the launch speed, by half. The
		// horizontal 0.1 set above is left as it was.
		assertEquals(0.42D * Math.sqrt(1.5D), host.player.m_20184_().f_82480_, 1.0E-9);
		assertEquals(0.1D, host.player.m_20184_().f_82479_, 1.0E-9);

		wearFullSet(host);
		host.player.m_20256_(Vec3.f_82478_);
		host.jump();
		// With the full set, the vertical speed is 0.42 * sqrt(2), about 0.594, which doubles the
		// height.
		assertEquals(0.42D * Math.sqrt(2.0D), host.player.m_20184_().f_82480_, 1.0E-9);
	}
}
