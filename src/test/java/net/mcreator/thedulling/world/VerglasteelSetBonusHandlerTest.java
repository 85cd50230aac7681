/*
 * Checks two effects of wearing a full Verglasteel set. The first is a warmth bonus of exactly 1.0
 * that lasts only while all four pieces are worn. The second is an effect put on a mob whose melee
 * hit lands on the wearer. wearFullSet fills the four armour slots. hitLands ticks until the
 * player's health drops, which the tests take as proof that a hit landed.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

class VerglasteelSetBonusHandlerTest {
	private static void wearFullSet(Host host) {
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.VERGLASTEEL_ARMOR_HELMET.get()));
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.VERGLASTEEL_ARMOR_CHESTPLATE.get()));
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ThedullingModItems.VERGLASTEEL_ARMOR_LEGGINGS.get()));
		host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(ThedullingModItems.VERGLASTEEL_ARMOR_BOOTS.get()));
	}

	/** Ticks until the attacker's next hit on the player lands. */
	private static void hitLands(Host host) {
		boolean hit = false;
		// The loop gives up after 40 ticks, and the assertion after it then fails the test if no
		// hit landed in that time.
		for (int i = 0; i < 40 && !hit; i++) {
			float before = host.player.m_21223_();
			host.tick(1);
			// Any drop in health across a single tick is taken as the hit.
			hit = host.player.m_21223_() < before;
		}
		assertTrue(hit);
	}

	@Test
	void theFullSetGivesOneWarmthWhileWornAndTakesItBackWhenAPieceComesOff() {
		Host host = Host.start();
		double base = host.player.m_21133_(ThedullingModAttributes.WARMTH.get());
		wearFullSet(host);

		host.tick(1);
		// Read on two ticks in a row, the bonus stays at +1.0 instead of stacking.
		assertEquals(base + 1.0, host.player.m_21133_(ThedullingModAttributes.WARMTH.get()), 1e-9);
		host.tick(1);
		assertEquals(base + 1.0, host.player.m_21133_(ThedullingModAttributes.WARMTH.get()), 1e-9);

		// Clearing the boots breaks the set, and one tick later the bonus is gone.
		host.player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
		host.tick(1);
		assertEquals(base, host.player.m_21133_(ThedullingModAttributes.WARMTH.get()), 1e-9);
	}

	@Test
	void aMeleeHitOnAFullSetWearerSlowsTheAttacker() {
		Host host = Host.start();
		Mob attacker = (Mob) ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		attacker.m_6034_(host.player.m_20185_() + 1, host.player.m_20186_(), host.player.m_20189_());
		host.overworld.m_7967_(attacker);
		attacker.m_6710_(host.player);

		hitLands(host);
		// Without the set a landed hit leaves the attacker free of the effect, so the later
		// positive check can only come from the armour.
		assertFalse(attacker.m_21023_(MobEffects.f_19597_));

		wearFullSet(host);
		hitLands(host);
		assertTrue(attacker.m_21023_(MobEffects.f_19597_));
		assertEquals(1, attacker.m_21124_(MobEffects.f_19597_).m_19564_());
	}
}
