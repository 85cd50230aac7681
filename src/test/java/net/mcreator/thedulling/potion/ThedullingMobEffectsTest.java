/*
 * Applies each mod effect to the host's player and steps ticks to check its timing and result:
 * armor halving and restore, damage on fixed ticks, restored gravity, position jitter, falling
 * anvils and delayed damage. The anvil curse and chaos distortion keep their next firing time in
 * the player's persistent data, which the tests read by key. Anvils dropped by the curse are found
 * by a flag in their own persistent data. condemnedThenFallen builds the same fall for both
 * condemnation tests.
 */
package net.mcreator.thedulling.potion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.phys.Vec3;

class ThedullingMobEffectsTest {
	/**
	 * Scans every entity in the overworld and keeps only falling blocks that carry the curse's
	 * flag, so any other falling block is ignored.
	 */
	private static List<FallingBlockEntity> anvils(Host host) {
		List<FallingBlockEntity> found = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof FallingBlockEntity f && f.getPersistentData().m_128471_("thedulling_anvilcurse_fb"))
				found.add(f);
		return found;
	}

	@Test
	void armorCrushHalvesArmorWhileActiveAndGivesItBackWhenItEnds() {
		Host host = Host.start();
		// Base armor of 10 halves to an exact 5, which is checked straight after the effect is
		// added, with no tick in between.
		host.player.m_21051_(Attributes.f_22284_).m_22100_(10.0D);
		MobEffect crush = ThedullingModMobEffects.ARMOR_CRUSH.get();
		// A 5-tick effect is still active after 3 ticks and gone after 6.
		host.player.m_7292_(new MobEffectInstance(crush, 5, 0));
		assertEquals(5.0D, host.player.m_21133_(Attributes.f_22284_), 1.0E-6);
		host.tick(3);
		assertTrue(host.player.m_21023_(crush));
		host.tick(3);
		assertFalse(host.player.m_21023_(crush));
		assertEquals(10.0D, host.player.m_21133_(Attributes.f_22284_), 1.0E-6);
	}

	@Test
	void birchToxinHitsPlayersOnEveryTenthTickForFourPlusAmplifier() {
		Host host = Host.start();
		host.player.m_21153_(20.0F);
		// Duration 11 and amplifier 1 make each hit 4 + 1 = 5. There is no hit on the first tick
		// and one on the second, taking 20 to 15. Nothing more lands in the next 12 ticks.
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.BIRCH_TOXIN.get(), 11, 1));
		host.tick(1);
		assertEquals(20.0F, host.player.m_21223_(), 1.0E-4);
		host.tick(1);
		assertEquals(15.0F, host.player.m_21223_(), 1.0E-4);
		host.tick(12);
		assertEquals(15.0F, host.player.m_21223_(), 1.0E-4);
	}

	@Test
	void groundedTurnsGravityBackOnEachTick() {
		Host host = Host.start();
		// Gravity is switched off first, so the effect has something to turn back on within one
		// tick.
		host.player.m_20242_(true);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.GROUNDED.get(), 40, 0));
		host.tick(1);
		assertFalse(host.player.m_20068_());
	}

	@Test
	void anvilCurseDropsAnAnvilOverTheHeadAndWaitsItsIntervalForTheNext() {
		Host host = Host.start();
		host.player.m_6034_(0.5D, 64.0D, 0.5D);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.ANVIL_CURSE.get(), 200, 0));
		host.tick(1);
		List<FallingBlockEntity> first = anvils(host);
		assertEquals(1, first.size());
		// Two blocks above the head, over the same column.
		assertEquals(64.0D + host.player.m_20206_() + 2.0D, first.get(0).m_20186_(), 1.0D);
		// Within 0.6 of the player's x of 0.5, so the anvil hangs over the same column.
		assertEquals(0.5D, first.get(0).m_20185_(), 0.6D);
		// The key holds the game time of the next drop. The curse fired on the tick just run,
		// which is one less than the time now.
		long next = host.player.getPersistentData().m_128454_("thedulling_anvilcurse_next");
		// Amplifier 0: one anvil every 40 ticks.
		assertEquals(host.overworld.m_46467_() - 1 + 40, next, 1);
	}

	@Test
	void chaosDistortionMovesTheEntityUpToOneBlockAndZapsIt() {
		Host host = Host.start();
		host.player.m_6034_(10.5D, 64.0D, 10.5D);
		host.player.m_21153_(20.0F);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.CHAOS_DISTORTION.get(), 100, 0));
		host.tick(1);
		Vec3 pos = host.player.m_20182_();
		// The position must change, and each axis must stay within one block of the start.
		assertNotEquals(new Vec3(10.5D, 64.0D, 10.5D), pos);
		assertTrue(Math.abs(pos.f_82479_ - 10.5D) <= 1.0D && Math.abs(pos.f_82480_ - 64.0D) <= 1.0D && Math.abs(pos.f_82481_ - 10.5D) <= 1.0D);
		float health = host.player.m_21223_();
		// The zap costs 1 or 2 health out of 20.
		assertTrue(health == 18.0F || health == 19.0F, "health " + health);
		// The next firing time lies after the tick on which the effect fired.
		assertTrue(host.player.getPersistentData().m_128454_("thedulling_chaosdist_next") > host.overworld.m_46467_() - 1);
	}

	/** A player at full health is condemned for 60 ticks, then falls fifteen blocks, which hurts by 12. */
	private static Host condemnedThenFallen() {
		Host host = Host.start();
		host.player.m_21153_(20.0F);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.CONDEMNATION.get(), 60, 0));
		// Adding condemnation sends the player exactly one message at once.
		assertEquals(1, host.player.receivedMessages.size());
		host.player.m_6034_(0.5, -45.0, 0.5);
		host.tick(1);
		// Ticks until the player lands, for at most 100 ticks, so the fall damage is already taken
		// when the helper returns.
		for (int i = 0; i < 100 && !host.player.m_20096_(); i++)
			host.tick(1);
		return host;
	}

	@Test
	void condemnationDealsHalfTheDamageTakenWhileActiveAgainWhenItEnds() {
		Host host = condemnedThenFallen();
		// The fall of 12 leaves 8 at once. When the effect ends it deals half of 12 again, which
		// is 6, so 8 - 6 = 2.
		assertEquals(8.0F, host.player.m_21223_(), 1.0E-4);
		host.tick(60);
		assertFalse(host.player.m_21023_(ThedullingModMobEffects.CONDEMNATION.get()));
		assertEquals(2.0F, host.player.m_21223_(), 1.0E-4);
	}

	@Test
	void aRefreshedCondemnationKeepsWhatItStoredUntilItEnds() {
		Host host = condemnedThenFallen();
		// Reapplying for a fresh 60 ticks neither deals the stored 6 early nor drops it, so health
		// ends at 2 once the new run ends.
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.CONDEMNATION.get(), 60, 0));
		assertEquals(8.0F, host.player.m_21223_(), 1.0E-4);
		host.tick(60);
		assertEquals(2.0F, host.player.m_21223_(), 1.0E-4);
	}

	@Test
	void hereticTakesATenthOfMaxHealthEverySecond() {
		Host host = Host.start();
		host.player.m_21153_(20.0F);
		// A tenth of 20 is 2. A 41-tick effect hits on the second tick (20 to 18), not again
		// through tick 21, then on tick 22 (18 to 16).
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.HERETIC.get(), 41, 0));
		host.tick(2);
		assertEquals(18.0F, host.player.m_21223_(), 1.0E-4);
		host.tick(19);
		assertEquals(18.0F, host.player.m_21223_(), 1.0E-4);
		host.tick(1);
		assertEquals(16.0F, host.player.m_21223_(), 1.0E-4);
	}
}
