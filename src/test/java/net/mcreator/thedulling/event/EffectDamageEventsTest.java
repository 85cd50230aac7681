package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * The effect handlers of event/ ({@link BleedingEvents}, {@link TenebrousCurseEvents},
 * {@link GeneticStrengthEvents}, {@link CatalyzingCurseEvents}) change
 * the damage and healing of the entity that carries the effect when the hurt, damage and heal
 * events are posted.
 */
class EffectDamageEventsTest {
	@Test
	void bleedingStopsEveryHeal() {
		Host host = Host.start();
		host.player.m_21153_(10.0F);
		// Before the effect a heal of 4 works (10 to 14), so the unchanged 14 below is down to
		// bleeding alone.
		host.player.m_5634_(4.0F);
		assertEquals(14.0F, host.player.m_21223_());
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.BLEEDING.get(), 200, 0));
		host.player.m_5634_(4.0F);
		assertEquals(14.0F, host.player.m_21223_());
	}

	@Test
	void tenebrousCurseTakesHalfAgainAsMuchDamage() {
		Host host = Host.start();
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.TENEBROUS_CURSE.get(), 200, 0));
		// A fall of seven blocks hurts by 4.
		host.player.m_6034_(0.5, -53.0, 0.5);
		host.tick(1);
		for (int i = 0; i < 100 && !host.player.m_20096_(); i++)
			host.tick(1);
		// A fall of 4 made half again as much is 6, leaving 20 - 6 = 14.
		assertEquals(14.0F, host.player.m_21223_());
	}

	/** Ticks until the player is hit; returns the damage of that hit. */
	private static float nextHit(Host host) {
		// 2400 ticks bound the wait, since the second hit comes 90 seconds (1800 ticks) after the
		// first.
		for (int i = 0; i < 2400; i++) {
			float before = host.player.m_21223_();
			host.tick(1);
			if (host.player.m_21223_() < before)
				return before - host.player.m_21223_();
		}
		// Zero means no hit in time, and then the sum asserted below cannot match.
		return 0.0F;
	}

	@Test
	void geneticStrengthAddsHalfTheMaximumHealthOfTheVictimAnInjectorProcessed() {
		Host host = Host.start();
		host.command("summon thedulling:injector ~2 ~ ~");
		// The injector's hit starts processing the player's code; 90 seconds on it is done, and the
		// injector, strengthened with its allies, hits the marked player for 10 more.
		float plain = nextHit(host);
		float strengthened = nextHit(host);
		// The extra 10 is half the player's maximum health of 20.
		assertEquals(plain + 10.0F, strengthened, 1.0E-4);
	}

	@Test
	void catalyzingCurseDropsAnOrbOfOneOrTwoXpForEachHit() {
		Host host = Host.start();
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.CATALYZING_CURSE.get(), 200, 0));
		// A fall of five blocks; the orb drops at the player, who picks it up.
		host.player.m_6034_(0.5, -55.0, 0.5);
		host.tick(1);
		for (int i = 0; i < 100 && !host.player.m_20096_(); i++)
			host.tick(1);
		// The fall is a single hit, so exactly one orb drops, worth 1 or 2.
		assertTrue(host.player.f_36080_ >= 1 && host.player.f_36080_ <= 2, "xp " + host.player.f_36080_);
	}
}
