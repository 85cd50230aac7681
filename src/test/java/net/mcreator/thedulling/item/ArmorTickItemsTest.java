/*
 * Checks three chestplates whose own armour tick changes the wearer, each run through whole server
 * ticks on a started Host. The enlightenment chestplate gets one harmful and one good effect to
 * handle; the robe of equilibrium is tested by covering and uncovering the sky above the player
 * and then moving it from the chest slot into the inventory; the imperial chestplate, worn with
 * the full set, must trade six emeralds for one mana once and then stop.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Armour pieces whose own armour tick acts on the wearer. */
class ArmorTickItemsTest {
	@Test
	void enlightenmentChestplateStripsHarmfulEffectsAndStretchesEachNewGoodOneOnce() {
		Host host = Host.start();
		ItemStack chest = new ItemStack(ThedullingModItems.ENLIGHTENMENT_ARMOR_CHESTPLATE.get());
		host.player.m_8061_(EquipmentSlot.CHEST, chest);
		// Both effects last 200 ticks at amplifier 0; by the test name the first is harmful and
		// the second good.
		host.player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
		host.player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0));

		// A tick: the effects count down (200 to 199), then the worn chestplate's armour tick.
		host.tick(1);
		assertFalse(host.player.m_21023_(MobEffects.f_19614_));
		// The good effect counted down to 199 and was then stretched by 100 to 299; the next tick
		// only counts it down to 298, so each new effect is stretched once.
		assertEquals(299, host.player.m_21124_(MobEffects.f_19596_).m_19557_());
		host.tick(1);
		assertEquals(298, host.player.m_21124_(MobEffects.f_19596_).m_19557_());
	}

	@Test
	void robeOfEquilibriumGivesStrengthInTheDarkAndTwoHealthInTheLight() {
		Host host = Host.start();
		ItemStack robe = new ItemStack(ThedullingModItems.ROBE_OF_EQUILIBRIUM_CHESTPLATE.get());
		host.player.m_8061_(EquipmentSlot.CHEST, robe);
		// Base max health is read before any tick, so the light bonus can be measured against it.
		double baseHealth = host.player.m_21133_(Attributes.f_22276_);
		host.player.m_6034_(0.5D, 64.0D, 0.5D);

		// Open sky: full light.
		host.tick(1);
		assertEquals(baseHealth + 2.0D, host.player.m_21133_(Attributes.f_22276_), 1.0E-9);
		assertFalse(host.player.m_21023_(MobEffects.f_19600_));

		// A block at y 70 over the player's column shuts out the sky; one tick later the health
		// bonus is gone and the effect is present at amplifier 1.
		host.overworld.m_7731_(new BlockPos(0, 70, 0), Blocks.f_50069_.m_49966_(), 3);
		host.tick(1);
		assertEquals(baseHealth, host.player.m_21133_(Attributes.f_22276_), 1.0E-9);
		assertEquals(1, host.player.m_21124_(MobEffects.f_19600_).m_19564_());

		// Back in the light and taken off: the bonus goes with the robe.
		host.overworld.m_7731_(new BlockPos(0, 70, 0), Blocks.f_50016_.m_49966_(), 3);
		// With y 70 cleared again the player is back in the light, and after one tick the effect
		// must be gone.
		host.tick(1);
		assertFalse(host.player.m_21023_(MobEffects.f_19600_));
		host.player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
		// The robe goes into inventory slot 8 instead of vanishing, so the test shows that only
		// wearing it gives the bonus, not carrying it.
		host.player.m_150109_().m_6836_(8, robe);
		host.tick(1);
		assertEquals(baseHealth, host.player.m_21133_(Attributes.f_22276_), 1.0E-9);
	}

	@Test
	void imperialChestplateWithTheFullSetTradesFourEmeraldsForOneMana() {
		Host host = Host.start();
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.IMPERIAL_ARMOR_HELMET.get()));
		ItemStack chest = new ItemStack(ThedullingModItems.IMPERIAL_ARMOR_CHESTPLATE.get());
		host.player.m_8061_(EquipmentSlot.CHEST, chest);
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ThedullingModItems.IMPERIAL_ARMOR_LEGGINGS.get()));
		host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(ThedullingModItems.IMPERIAL_ARMOR_BOOTS.get()));
		// Six emeralds and 5 mana: one trade takes four emeralds, leaving 2 emeralds and 6 mana.
		ItemStack emeralds = new ItemStack(Items.f_42616_, 6);
		host.player.m_150109_().m_6836_(9, emeralds);
		ManaPlayerData.setCurrentMana(host.player, 5);

		host.tick(1);
		assertEquals(6, ManaPlayerData.getCurrentMana(host.player));
		assertEquals(2, emeralds.m_41613_());
		// Two emeralds are not enough for another trade.
		host.tick(50);
		assertEquals(6, ManaPlayerData.getCurrentMana(host.player));
		assertEquals(2, emeralds.m_41613_());
	}
}
