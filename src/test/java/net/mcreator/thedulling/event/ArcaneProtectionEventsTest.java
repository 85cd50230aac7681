/*
 * Checks Arcane Protection against two kinds of harm. In one case a bow shot hits a player wearing
 * four enchanted leather pieces. In the other, a player wearing one piece drinks a harming potion
 * and is then punched. Expected damage is compared after the same armour reduction the game
 * applies, so the difference shows only the enchantment's own cut. The ranged case also checks the
 * effects laid on the shooter.
 */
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

/**
 * {@link ArcaneProtectionEvents}.
 */
class ArcaneProtectionEventsTest {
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
		// Another player, three blocks off and facing the player, draws a bow for ten ticks and lets go:
		// the arrow flies at about 1.25 blocks a tick and hits for 3.
		ServerPlayer shooter = new ServerPlayer(host.server, host.overworld, "Shooter");
		shooter.m_7678_(host.player.m_20185_() - 3.0, host.player.m_20186_(), host.player.m_20189_(), -90.0F, 0.0F);
		host.server.addPlayer(shooter);
		shooter.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
		shooter.m_150109_().m_36054_(new ItemStack(Items.f_42412_));
		shooter.f_8941_.m_6261_(shooter, host.overworld, shooter.m_21120_(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
		host.tick(10);
		// Health is reset just before release, so any drop measured afterwards comes from the
		// arrow alone.
		host.player.m_21153_(20.0F);
		shooter.m_5810_();
		// The loop allows up to ten ticks for the arrow to cross the three blocks and stops on the
		// first tick that health falls.
		for (int i = 0; i < 10 && host.player.m_21223_() == 20.0F; i++)
			host.tick(1);
		// The arrow's 3 cut by eighty percent leaves 0.6, which the armour then reduces further.
		assertEquals(armoured(host, 0.6F), 20.0F - host.player.m_21223_(), 1.0E-4F);
		// The shooter is marked with one effect lasting 200 ticks, plus slowness at amplifier 1
		// (level II) lasting 220.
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
		// Thirty-two ticks cover drinking the potion, so its damage has landed by the check.
		host.tick(32);
		// The potion's 6 magic damage, halved by one piece, gives 3. Armour does not reduce magic
		// damage, so no armoured call is needed here.
		assertEquals(3.0F, 20.0F - host.player.m_21223_(), 1.0E-4F);

		// Another player, its swing recharged, punches the player (1 damage).
		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);
		host.tick(20);
		host.player.m_21153_(20.0F);
		attacker.m_5706_(host.player);
		// The punch is reduced only by armour, which shows that the halving applies to magic
		// damage alone.
		assertEquals(armoured(host, 1.0F), 20.0F - host.player.m_21223_(), 1.0E-4F);
	}
}
