/*
 * Checks two combat handlers, each with a live attacker. A wounded Blackguard should regain health
 * when its hit on the player lands. Demonic Reflection on four armour pieces should send part of
 * another player's blow back at that attacker.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.BlackguardEntity;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Combat handlers of event/: {@link BlackguardLifestealEvents}, {@link DemonicReflectionEvents}.
 */
class CombatEventsTest {
	@Test
	void aBlackguardHealsTwoWhenItDamagesItsTarget() {
		Host host = Host.start();
		BlackguardEntity blackguard = ThedullingModEntities.BLACKGUARD.get().m_20615_(host.overworld);
		blackguard.m_6034_(host.player.m_20185_() + 1, host.player.m_20186_(), host.player.m_20189_());
		host.overworld.m_7967_(blackguard);
		// Starting at 5 leaves room below the maximum, so a heal of 2 shows as exactly 7.
		blackguard.m_21153_(5.0F);
		blackguard.m_6710_(host.player);

		// Ticking stops on the first drop in the player's health, up to forty ticks, so the
		// measured heal comes from one hit.
		for (int i = 0; i < 40 && host.player.m_21223_() == 20.0F; i++)
			host.tick(1);
		assertTrue(host.player.m_21223_() < 20.0F);
		assertEquals(7.0F, blackguard.m_21223_());
	}

	@Test
	void fourDemonicReflectionPiecesReflectTwentyToTwentyFivePercent() {
		Host host = Host.start();
		EquipmentSlot[] slots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
		ItemStack[] pieces = { new ItemStack(Items.LEATHER_HELMET), new ItemStack(Items.LEATHER_CHESTPLATE), new ItemStack(Items.LEATHER_LEGGINGS), new ItemStack(Items.LEATHER_BOOTS) };
		for (int i = 0; i < 4; i++) {
			pieces[i].m_41663_(ThedullingModEnchantments.DEMONIC_REFLECTION.get(), 1);
			host.player.m_8061_(slots[i], pieces[i]);
		}
		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);

		// A base attack of 8 gives a blow large enough for the 20 to 25 percent band to be
		// measured.
		attacker.m_21051_(Attributes.f_22281_).m_22100_(8.0D);
		// Twenty ticks let the attacker's swing recharge, so the blow lands at full strength.
		host.tick(20);
		float before = host.player.m_21223_();
		attacker.m_5706_(host.player);
		float dealt = before - host.player.m_21223_();
		float taken = 20.0F - attacker.m_21223_();
		// Allowing a small tolerance, the damage reflected must lie between a fifth and a quarter
		// of the damage dealt. For example, 6 dealt allows 1.2 to 1.5 taken.
		assertTrue(dealt > 0.0F && taken >= dealt * 0.2F - 1.0E-4F && taken <= dealt * 0.25F + 1.0E-4F, "reflected " + taken + " of " + dealt);
	}
}
