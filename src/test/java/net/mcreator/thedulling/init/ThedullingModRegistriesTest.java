package net.mcreator.thedulling.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.item.DullplateArmorItem;
import net.mcreator.thedulling.item.TreacheryItem;
import net.mcreator.thedulling.potion.BleedingMobEffect;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

class ThedullingModRegistriesTest {
	@Test
	void everyItemEffectPotionAndEnchantmentIsRegisteredOnceUnderItsName() {
		Host.start();
		Set<Item> items = new HashSet<>();
		for (RegistryObject<Item> entry : ThedullingModItems.REGISTRY.getEntries())
			assertTrue(items.add(entry.get()), entry.getId().toString());
		assertInstanceOf(TreacheryItem.class, ForgeRegistries.ITEMS.getValue(new ResourceLocation("thedulling", "treachery")));
		assertInstanceOf(DullplateArmorItem.Helmet.class, ThedullingModItems.DULLPLATE_ARMOR_HELMET.get());
		assertSame(ThedullingModItems.HEXRINGER_CORE.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("thedulling", "hexringer_core")));

		assertInstanceOf(BleedingMobEffect.class, ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling", "bleeding")));
		MobEffect inferno = ThedullingModMobEffects.INFERNO.get();
		assertEquals(MobEffectCategory.HARMFUL, inferno.m_19483_());
		assertSame(inferno, ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling", "inferno")));

		assertSame(ThedullingModPotions.FABLED_CONCOCTION.get(), ForgeRegistries.POTIONS.getValue(new ResourceLocation("thedulling", "fabled_concoction")));
		for (RegistryObject<Enchantment> entry : ThedullingModEnchantments.REGISTRY.getEntries()) {
			Enchantment e = entry.get();
			assertSame(e, ForgeRegistries.ENCHANTMENTS.getValue(entry.getId()));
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
		for (Enchantment e : new Enchantment[]{blasting, cursedBarrel, overclock, blazing, cooling, ThedullingModEnchantments.MARKSMAN.get()}) {
			assertTrue(e.m_6081_(cannon), e.toString());
			assertFalse(e.m_6081_(sword), e.toString());
		}
		assertFalse(blasting.m_44695_(cursedBarrel));
		assertFalse(cursedBarrel.m_44695_(overclock));
		assertTrue(blasting.m_44695_(overclock));
		assertFalse(blazing.m_44695_(cooling));
		assertEquals(4, blazing.m_6586_());
		assertEquals(3, cooling.m_6586_());

		// Radiant smite and scourge of arachne stand in the damage family with sharpness.
		Enchantment radiant = ThedullingModEnchantments.RADIANT_SMITE.get();
		assertFalse(radiant.m_44695_(ThedullingModEnchantments.SCOURGE_OF_ARACHNE.get()));
		assertFalse(radiant.m_44695_(Enchantments.f_44977_));
		assertTrue(radiant.m_44695_(ThedullingModEnchantments.WOODENING.get()));
	}
}
