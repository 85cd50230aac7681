package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.GeneticCodeWorldData;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;

/**
 * The effect handlers of event/ ({@link BleedingEvents}, {@link TenebrousCurseEvents},
 * {@link CondemnationEvents}, {@link GeneticStrengthEvents}, {@link CatalyzingCurseEvents}) change
 * the damage and healing of the entity that carries the effect when the hurt, damage and heal
 * events are posted.
 */
class EffectDamageEventsTest {
	@Test
	void bleedingStopsEveryHeal() {
		Host host = Host.start();
		host.player.m_21153_(10.0F);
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
		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 4.0F);
		assertEquals(14.0F, host.player.m_21223_());
	}

	@Test
	void condemnationStoresTheDamageTakenUnlessThePayoutIsRunning() {
		Host host = Host.start();
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.CONDEMNATION.get(), 200, 0));
		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 3.0F);
		host.player.f_19802_ = 0;
		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 2.0F);
		assertEquals(5.0F, host.player.getPersistentData().m_128457_("thedulling_condemn_stored_damage"));

		host.player.getPersistentData().m_128379_("thedulling_condemn_payout_guard", true);
		host.player.f_19802_ = 0;
		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 2.0F);
		assertEquals(5.0F, host.player.getPersistentData().m_128457_("thedulling_condemn_stored_damage"));
	}

	@Test
	void geneticStrengthAddsHalfTheMaximumHealthOfAMarkedVictim() {
		Host host = Host.start();
		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);
		attacker.m_7292_(new MobEffectInstance(ThedullingModMobEffects.GENETIC_STRENGTH.get(), 200, 0));

		host.player.m_6469_(host.overworld.m_269111_().m_269075_(attacker), 2.0F);
		assertEquals(18.0F, host.player.m_21223_());

		GeneticCodeWorldData.getGlobal(host.overworld).addCodeForNineMinutes(host.overworld, host.player.m_20148_(), "Dev");
		host.player.f_19802_ = 0;
		host.player.m_6469_(host.overworld.m_269111_().m_269075_(attacker), 2.0F);
		assertEquals(6.0F, host.player.m_21223_());
	}

	@Test
	void catalyzingCurseDropsAnOrbOfOneOrTwoXpForEachHit() {
		Host host = Host.start();
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.CATALYZING_CURSE.get(), 200, 0));
		host.player.m_6469_(host.overworld.m_269111_().m_269264_(), 2.0F);

		List<ExperienceOrb> orbs = new ArrayList<>();
		for (Entity e : host.overworld.getAllEntities())
			if (e instanceof ExperienceOrb orb)
				orbs.add(orb);
		assertEquals(1, orbs.size());
		assertTrue(orbs.get(0).m_20801_() >= 1 && orbs.get(0).m_20801_() <= 2);
	}
}
