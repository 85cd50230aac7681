package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;

/**
 * {@link ArcaneProtectionEvents}.
 */
class ArcaneProtectionEventsTest {
	/** The player takes the damage at full health; returns the health it lost. */
	private static float hurt(Host host, DamageSource source, float amount) {
		host.player.m_21153_(20.0F);
		host.player.m_6469_(source, amount);
		return 20.0F - host.player.m_21223_();
	}

	/** What the player's armour leaves of the damage. */
	private static float armoured(Host host, float amount) {
		return CombatRules.m_19272_(amount, (float) host.player.m_21230_(), 0.0F);
	}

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

		assertEquals(armoured(host, 2.0F), hurt(host, host.overworld.m_269111_().m_269390_(shooter, shooter), 10.0F), 1.0E-4F);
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

		// The player drinks a potion of harming (6 magic damage).
		host.player.m_21153_(20.0F);
		host.player.m_21008_(InteractionHand.MAIN_HAND, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43582_));
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
		host.tick(32);
		assertEquals(3.0F, 20.0F - host.player.m_21223_(), 1.0E-4F);

		// Another player, its swing recharged, punches the player (1 damage).
		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);
		host.tick(20);
		host.player.m_21153_(20.0F);
		attacker.m_5706_(host.player);
		assertEquals(armoured(host, 1.0F), 20.0F - host.player.m_21223_(), 1.0E-4F);
	}
}
