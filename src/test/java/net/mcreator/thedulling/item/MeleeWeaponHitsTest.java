/*
 * Swings each weapon once or twice at villagers built by one helper, then checks the player's or
 * the target's health, effects, attack speed or food. The villager helper sets the maximum before
 * the current health, so a target can start at 60 or 100. The helper places every target at the
 * same spot. The wield helper puts a fresh stack in the main hand and returns it.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Weapons whose own hit adds something to the blow. */
class MeleeWeaponHitsTest {
	private static Villager villager(Host host, float maxHealth) {
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		// The maximum is raised first, because current health set above the old maximum would be
		// clamped to it.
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
	void tenderizerHurtsItsWielderByTheSwingsCharge() {
		Host host = Host.start();
		wield(host, ThedullingModItems.TENDERIZER.get());
		Villager target = villager(host, 20.0F);
		host.player.m_21153_(20.0F);
		host.attack(target);
		// A swing at once after the start has half a tick of five charged, 0.1: 9 scaled by 0.2 + 0.1 * 0.1 * 0.8.
		assertEquals(20.0F - 9.0F * 0.208F, host.player.m_21223_(), 1.0E-4);
	}

	@Test
	void tenderizerHurtsItsWielderTheFullNineOnAFullyChargedSwing() {
		Host host = Host.start();
		wield(host, ThedullingModItems.TENDERIZER.get());
		Villager target = villager(host, 20.0F);
		// Twenty ticks charge the swing fully, so the wielder takes the full 9: 20 - 9 = 11.
		host.tick(20);
		host.player.m_21153_(20.0F);
		host.attack(target);
		assertEquals(11.0F, host.player.m_21223_(), 1.0E-4);
	}

	@Test
	void giantsbaneStrikesAgainOnlyAtTargetsAboveThreeTimesTheWieldersMaxHealth() {
		Host host = Host.start();
		wield(host, ThedullingModItems.GIANTSBANE.get());
		// Base attack is set to 7 and then read back, so the expected damage uses whatever total
		// the attribute reports.
		host.player.m_21051_(Attributes.f_22281_).m_22100_(7.0D);
		float attack = (float) host.player.m_21133_(Attributes.f_22281_);
		Villager small = villager(host, 60.0F);
		host.attack(small);
		// 60 is exactly three times the player's 20 maximum health, which is not above it, so
		// there is no second strike. Health stays above 60 less one attack.
		assertTrue(small.m_21223_() > 60.0F - attack + 1.0E-4F);

		// A just-started swing, then the second strike adds the full attack on top of it.
		Villager giant = villager(host, 100.0F);
		// The charge s is read just before the blow. The first hit deals attack times (0.2 +
		// s*s*0.8), and the second strike adds the full attack. If s were 1, the result would be
		// 100 - 7 - 7 = 86.
		float strength = host.player.m_36403_(0.5F);
		host.attack(giant);
		assertEquals(100.0F - attack * (0.2F + strength * strength * 0.8F) - attack, giant.m_21223_(), 1.0E-4);
	}

	@Test
	void cosmicGoldSwordCrushesTheTargetsArmor() {
		Host host = Host.start();
		wield(host, ThedullingModItems.COSMIC_GOLD_SWORD.get());
		Villager target = villager(host, 20.0F);
		host.attack(target);
		assertTrue(target.m_21023_(ThedullingModMobEffects.ARMOR_CRUSH.get()));
	}

	@Test
	void bloodletterKillStartsAFrenzyThatDoublesAttackSpeedWhileHeld() {
		Host host = Host.start();
		// There are three readings: bare with nothing held, base with the Bloodletter held for a
		// tick, and the frenzy, which doubles base.
		double bare = host.player.m_21133_(Attributes.f_22283_);
		wield(host, ThedullingModItems.BLOODLETTER.get());
		host.tick(1);
		double base = host.player.m_21133_(Attributes.f_22283_);
		// A hit on a 20-health villager does not kill it, so the speed stays at base.
		host.attack(villager(host, 20.0F));
		host.tick(1);
		assertEquals(base, host.player.m_21133_(Attributes.f_22283_), 1.0E-9);

		Villager dying = villager(host, 20.0F);
		// At 0.1 health the one hit kills, which starts the frenzy.
		dying.m_21153_(0.1F);
		host.attack(dying);
		host.tick(1);
		assertEquals(base * 2.0D, host.player.m_21133_(Attributes.f_22283_), 1.0E-9);
		// Put away, the frenzy stops applying.
		host.player.m_150109_().f_35977_ = 3;
		// Once the sword is away the speed falls to bare, not base, because the held weapon's own
		// speed goes too.
		host.tick(1);
		assertEquals(bare, host.player.m_21133_(Attributes.f_22283_), 1.0E-9);
	}

	@Test
	void starvingSwordCostsTwoFoodEverySwing() {
		Host host = Host.start();
		wield(host, ThedullingModItems.STARVING_SWORD.get());
		// At 100 health the target survives both swings. Food drops by 2 per swing, from 20 to 18
		// and then 16.
		Villager target = villager(host, 100.0F);
		host.attack(target);
		assertEquals(18, host.player.m_36324_().m_38702_());
		host.attack(target);
		assertEquals(16, host.player.m_36324_().m_38702_());
	}
}
