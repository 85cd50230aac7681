/*
 * Checks registered enchantments without ticking the world. One test walks every entry of the
 * mod's enchantment registry and compares the two cost values at each level from 1 to the maximum;
 * the other fixes which items the arm-cannon enchantments accept and which pairs may be combined.
 * Host.start() is called only to bring the game and its registries up; the host itself is not
 * used.
 */
package net.mcreator.thedulling.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.RegistryObject;

class ThedullingModRegistriesTest {
	@Test
	void everyEnchantmentCostsNoMoreAtItsMinimumThanAtItsMaximumOnEachLevel() {
		Host.start();
		// An enchantment whose maximum is below 1 runs no level and passes; the message names the
		// entry and the level that failed.
		for (RegistryObject<Enchantment> entry : ThedullingModEnchantments.REGISTRY.getEntries()) {
			Enchantment e = entry.get();
			for (int level = 1; level <= e.m_6586_(); level++)
				assertTrue(e.m_6183_(level) <= e.m_6175_(level), entry.getId() + " level " + level);
		}
	}

	@Test
	void armCannonEnchantmentsGoOnTheArmCannonOnlyAndKeepTheirExclusions() {
		Host.start();
		ItemStack cannon = new ItemStack(ThedullingModItems.ARM_CANNON.get());
		ItemStack sword = new ItemStack(Items.f_42383_);
		Enchantment blasting = ThedullingModEnchantments.BLASTING.get();
		Enchantment cursedBarrel = ThedullingModEnchantments.CURSED_BARREL.get();
		Enchantment overclock = ThedullingModEnchantments.OVERCLOCK.get();
		Enchantment blazing = ThedullingModEnchantments.BLAZING.get();
		Enchantment cooling = ThedullingModEnchantments.COOLING.get();
		// Each of these six must be accepted on the arm cannon and refused on a sword.
		for (Enchantment e : new Enchantment[]{blasting, cursedBarrel, overclock, blazing, cooling, ThedullingModEnchantments.MARKSMAN.get()}) {
			assertTrue(e.m_6081_(cannon), e.toString());
			assertFalse(e.m_6081_(sword), e.toString());
		}
		// Blasting excludes cursed barrel and cursed barrel excludes overclock, yet blasting and
		// overclock combine, so exclusion here does not carry over through a third enchantment.
		assertFalse(blasting.m_44695_(cursedBarrel));
		assertFalse(cursedBarrel.m_44695_(overclock));
		assertTrue(blasting.m_44695_(overclock));
		assertFalse(blazing.m_44695_(cooling));
		// Blazing goes up to level 4 and cooling to 3.
		assertEquals(4, blazing.m_6586_());
		assertEquals(3, cooling.m_6586_());

		// Radiant smite and scourge of arachne stand in the damage family with sharpness.
		Enchantment radiant = ThedullingModEnchantments.RADIANT_SMITE.get();
		assertFalse(radiant.m_44695_(ThedullingModEnchantments.SCOURGE_OF_ARACHNE.get()));
		assertFalse(radiant.m_44695_(Enchantments.f_44977_));
		// Woodening must still combine with radiant smite, so the damage family does not take in
		// every mod enchantment.
		assertTrue(radiant.m_44695_(ThedullingModEnchantments.WOODENING.get()));
	}
}
