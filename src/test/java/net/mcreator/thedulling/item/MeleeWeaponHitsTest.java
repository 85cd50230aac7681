package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Weapons whose own hit adds something to the blow. */
class MeleeWeaponHitsTest {
	private static Villager villager(Host host, float maxHealth) {
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		villager.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
		villager.m_21153_(maxHealth);
		villager.m_6034_(1.5D, 64.0D, 0.5D);
		host.overworld.m_7967_(villager);
		return villager;
	}

	private static ItemStack wield(Host host, Item weapon) {
		ItemStack stack = new ItemStack(weapon);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		return stack;
	}

	@Test
	void tenderizerHurtsItsWielderMoreTheHarderTheSwing() {
		Host host = Host.start();
		Item tenderizer = ThedullingModItems.TENDERIZER.get();
		ItemStack stack = wield(host, tenderizer);
		Villager target = villager(host, 20.0F);
		host.player.m_21153_(20.0F);
		host.attack(target);
		// A just-started swing (half a tick of five charged, 0.1): 9 scaled by 0.2 + 0.1 * 0.1 * 0.8.
		assertEquals(20.0F - 9.0F * 0.208F, host.player.m_21223_(), 1.0E-4);

		// The host resets the charge before the weapon's hit, so a full swing reaches the check only by a direct hit.
		host.tick(25);
		host.player.m_21153_(20.0F);
		tenderizer.m_7579_(stack, target, host.player);
		assertEquals(11.0F, host.player.m_21223_(), 1.0E-4);
	}

	@Test
	void giantsbaneStrikesAgainOnlyAtTargetsAboveThreeTimesTheWieldersMaxHealth() {
		Host host = Host.start();
		wield(host, ThedullingModItems.GIANTSBANE.get());
		host.player.m_21051_(Attributes.f_22281_).m_22100_(7.0D);
		float attack = (float) host.player.m_21133_(Attributes.f_22281_);
		Villager small = villager(host, 60.0F);
		host.attack(small);
		assertTrue(small.m_21223_() > 60.0F - attack + 1.0E-4F);

		// A just-started swing, then the second strike tops the blow up to the full attack.
		Villager giant = villager(host, 100.0F);
		host.attack(giant);
		assertEquals(100.0F - attack, giant.m_21223_(), 1.0E-4);
	}

	@Test
	void maulerAddsTheDamageThatAFifthOfTheTargetsArmorWouldHaveStopped() {
		Host host = Host.start();
		Item mauler = ThedullingModItems.MAULER.get();
		ItemStack stack = wield(host, mauler);
		host.player.m_21051_(Attributes.f_22281_).m_22100_(10.0D);
		// A direct hit: after a player's real swing the target's hurt frames swallow the smaller second hit.
		Villager bare = villager(host, 40.0F);
		mauler.m_7579_(stack, bare, host.player);
		assertEquals(40.0F, bare.m_21223_(), 1.0E-4);

		Villager armored = villager(host, 40.0F);
		armored.m_21051_(Attributes.f_22284_).m_22100_(20.0D);
		mauler.m_7579_(stack, armored, host.player);
		assertTrue(armored.m_21223_() < 40.0F);
	}

	@Test
	void shadowSwordFullSwingInTheDarkEchoesHalfTheAttackASecondLater() {
		Host host = Host.start();
		Item sword = ThedullingModItems.SHADOW_SWORD.get();
		ItemStack stack = wield(host, sword);
		host.player.m_21051_(Attributes.f_22281_).m_22100_(8.0D);
		host.player.m_6034_(0.5D, 64.0D, 0.5D);
		host.player.m_20242_(true);
		host.overworld.m_7731_(new BlockPos(0, 70, 0), Blocks.f_50069_.m_49966_(), 3);
		Villager target = villager(host, 40.0F);
		target.m_20242_(true);
		host.tick(25);

		sword.m_7579_(stack, target, host.player);
		assertTrue(host.player.m_36335_().m_41519_(sword));
		assertEquals(40.0F, target.m_21223_(), 1.0E-4);
		host.tick(21);
		// Half the attack: the base 8 with the sword's own modifiers, applied as it is held.
		assertEquals(40.0F - (float) host.player.m_21133_(Attributes.f_22281_) / 2.0F, target.m_21223_(), 1.0E-4);
	}

	@Test
	void cosmicGoldSwordCrushesArmorAndHealsTheWielderOnAFullSwing() {
		Host host = Host.start();
		Item sword = ThedullingModItems.COSMIC_GOLD_SWORD.get();
		ItemStack stack = wield(host, sword);
		Villager target = villager(host, 20.0F);
		host.player.m_21153_(10.0F);
		host.tick(25);
		sword.m_7579_(stack, target, host.player);
		assertTrue(target.m_21023_(ThedullingModMobEffects.ARMOR_CRUSH.get()));
		assertEquals(11.0F, host.player.m_21223_(), 1.0E-4);
	}

	@Test
	void bloodletterKillStartsAFrenzyThatDoublesAttackSpeedWhileHeld() {
		Host host = Host.start();
		double bare = host.player.m_21133_(Attributes.f_22283_);
		wield(host, ThedullingModItems.BLOODLETTER.get());
		host.tick(1);
		double base = host.player.m_21133_(Attributes.f_22283_);
		host.attack(villager(host, 20.0F));
		host.tick(1);
		assertEquals(base, host.player.m_21133_(Attributes.f_22283_), 1.0E-9);

		Villager dying = villager(host, 20.0F);
		dying.m_21153_(0.1F);
		host.attack(dying);
		host.tick(1);
		assertEquals(base * 2.0D, host.player.m_21133_(Attributes.f_22283_), 1.0E-9);
		// Put away, the frenzy stops applying.
		host.player.m_150109_().f_35977_ = 3;
		host.tick(1);
		assertEquals(bare, host.player.m_21133_(Attributes.f_22283_), 1.0E-9);
	}

	@Test
	void starvingSwordCostsTwoFoodEverySwing() {
		Host host = Host.start();
		wield(host, ThedullingModItems.STARVING_SWORD.get());
		Villager target = villager(host, 100.0F);
		host.attack(target);
		assertEquals(18, host.player.m_36324_().m_38702_());
		host.attack(target);
		assertEquals(16, host.player.m_36324_().m_38702_());
	}
}
