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
import net.mcreator.thedulling.item.MorphingAxeItem;
import net.mcreator.thedulling.item.MorphingSwordItem;
import net.mcreator.thedulling.item.TreacheryItem;
import net.mcreator.thedulling.potion.BleedingMobEffect;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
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
	void theMorphingAxeAndSwordTurnIntoEachOtherKeepingDamageAndTag() {
		Host host = Host.start();
		ItemStack axe = new ItemStack(ThedullingModItems.MORPHING_AXE.get());
		axe.m_41721_(37);
		axe.m_41784_().m_128359_("Owner", "Dev");
		host.player.m_21008_(InteractionHand.MAIN_HAND, axe);
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
		ItemStack sword = host.player.m_21205_();
		assertInstanceOf(MorphingSwordItem.class, sword.m_41720_());
		assertEquals(37, sword.m_41773_());
		assertEquals("Dev", sword.m_41783_().m_128461_("Owner"));

		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
		assertInstanceOf(MorphingAxeItem.class, host.player.m_21205_().m_41720_());
		assertEquals(37, host.player.m_21205_().m_41773_());
		// From the offhand the sword stays a sword.
		host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ThedullingModItems.MORPHING_SWORD.get()));
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.OFF_HAND), InteractionHand.OFF_HAND);
		assertFalse(host.player.m_21206_().m_41720_() instanceof MorphingAxeItem);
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
