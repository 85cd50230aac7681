package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * {@link BlastAbsorptionEvents}.
 */
class BlastAbsorptionEventsTest {
	@Test
	void anEnchantedPieceTurnsABlastIntoHealingAndResistance() {
		Host host = Host.start();
		ItemStack chest = new ItemStack(Items.f_42740_);
		chest.m_41663_(ThedullingModEnchantments.BLAST_ABSORPTION.get(), 1);
		host.player.m_8061_(EquipmentSlot.CHEST, chest);
		host.player.m_21153_(10.0F);

		// Summoned without a fuse, the TNT goes off on its first tick, three blocks away.
		host.command("/summon minecraft:tnt ~ ~ ~3");
		host.tick(1);
		// Healed by 6 first, then the blast is cut by Resistance II and by the piece (to a fifth).
		assertTrue(host.player.m_21223_() > 12.0F);
		MobEffectInstance resistance = host.player.m_21124_(MobEffects.f_19606_);
		assertEquals(1, resistance.m_19564_());
		// Amplifier 1 is Resistance II, lasting 240 ticks.
		assertEquals(240, resistance.m_19557_());
	}

	@Test
	void otherDamageIsNotAbsorbed() {
		Host host = Host.start();
		ItemStack chest = new ItemStack(Items.f_42740_);
		chest.m_41663_(ThedullingModEnchantments.BLAST_ABSORPTION.get(), 1);
		host.player.m_8061_(EquipmentSlot.CHEST, chest);
		// A fall of six blocks hurts in full (3).
		host.player.m_6034_(0.5D, -54.0D, 0.5D);
		host.tick(30);
		// 20 less the fall's 3 is 17; no heal or resistance for fall damage.
		assertEquals(17.0F, host.player.m_21223_());
		assertNull(host.player.m_21124_(MobEffects.f_19606_));
	}
}
