package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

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

		host.player.m_6469_(host.overworld.m_269111_().m_269036_(null, null), 10.0F);
		// Healed by 6 first, then the blast is cut by Resistance II (to 6) and by the piece (to a fifth).
		assertEquals(16.0F - 1.2F, host.player.m_21223_(), 1.0E-4F);
		MobEffectInstance resistance = host.player.m_21124_(MobEffects.f_19606_);
		assertEquals(1, resistance.m_19564_());
		assertEquals(240, resistance.m_19557_());
	}

	@Test
	void otherDamageIsNotAbsorbed() {
		Host host = Host.start();
		ItemStack chest = new ItemStack(Items.f_42740_);
		chest.m_41663_(ThedullingModEnchantments.BLAST_ABSORPTION.get(), 1);
		host.player.m_8061_(EquipmentSlot.CHEST, chest);
		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 4.0F);
		assertEquals(16.0F, host.player.m_21223_());
		assertNull(host.player.m_21124_(MobEffects.f_19606_));
	}
}
