package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * {@link ArcaneProtectionEvents}.
 */
class ArcaneProtectionEventsTest {
	@Test
	void fourPiecesCutProjectilesByEightyPercentAndMarkTheShooter() {
		Host host = Host.start();
		EquipmentSlot[] slots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
		ItemStack[] pieces = { new ItemStack(Items.LEATHER_HELMET), new ItemStack(Items.LEATHER_CHESTPLATE), new ItemStack(Items.LEATHER_LEGGINGS), new ItemStack(Items.LEATHER_BOOTS) };
		for (int i = 0; i < 4; i++) {
			pieces[i].m_41663_(ThedullingModEnchantments.ARCANE_PROTECTION.get(), 1);
			host.player.m_8061_(slots[i], pieces[i]);
		}
		ServerPlayer shooter = new ServerPlayer(host.server, host.overworld, "Shooter");
		host.server.addPlayer(shooter);

		LivingHurtEvent event = new LivingHurtEvent(host.player, host.overworld.m_269111_().m_269390_(shooter, shooter), 10.0F);
		MinecraftForge.EVENT_BUS.post(event);
		assertEquals(2.0F, event.getAmount(), 1.0E-4F);
		assertEquals(200, shooter.m_21124_(MobEffects.f_19619_).m_19557_());
		MobEffectInstance slowness = shooter.m_21124_(MobEffects.f_19597_);
		assertEquals(1, slowness.m_19564_());
		assertEquals(220, slowness.m_19557_());
	}

	@Test
	void onePieceHalvesMagicButNotMeleeDamage() {
		Host host = Host.start();
		ItemStack chest = new ItemStack(Items.LEATHER_CHESTPLATE);
		chest.m_41663_(ThedullingModEnchantments.ARCANE_PROTECTION.get(), 1);
		host.player.m_8061_(EquipmentSlot.CHEST, chest);

		LivingHurtEvent magic = new LivingHurtEvent(host.player, host.overworld.m_269111_().m_269264_(), 8.0F);
		MinecraftForge.EVENT_BUS.post(magic);
		assertEquals(4.0F, magic.getAmount(), 1.0E-4F);

		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);
		LivingHurtEvent melee = new LivingHurtEvent(host.player, host.overworld.m_269111_().m_269075_(attacker), 8.0F);
		MinecraftForge.EVENT_BUS.post(melee);
		assertEquals(8.0F, melee.getAmount(), 1.0E-4F);
	}
}
