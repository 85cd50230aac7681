/*
 * Checks the two routes by which VeilMindControl treats a mob as veiled. The first route is a mob
 * carrying both the veilcurse and mind-controlled effects. The second is a tick deadline stored in
 * the mob's persistent data under dulling_mc_until, which counts only while game time is before
 * it.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;

class VeilMindControlTest {
	@Test
	void theVeilcurseVeilsAMobUntilItIsCleansedOnce() {
		Host host = Host.start();
		Villager mob = new Villager(EntityType.f_20492_, host.overworld);
		assertFalse(VeilMindControl.isVeiled(mob));
		// cleanseVeil on an unveiled mob returns false, so its result tells whether anything was
		// removed.
		assertFalse(VeilMindControl.cleanseVeil(mob));
		mob.m_7292_(new MobEffectInstance(ThedullingModMobEffects.VEILCURSE.get(), 600, 0));
		mob.m_7292_(new MobEffectInstance(ThedullingModMobEffects.MIND_CONTROLLED.get(), 600, 0));
		assertTrue(VeilMindControl.isVeiled(mob));
		assertTrue(VeilMindControl.cleanseVeil(mob));
		assertFalse(VeilMindControl.isVeiled(mob));
		// Cleansing removes the mind-controlled effect too, and a second cleanse finds nothing
		// left.
		assertFalse(mob.m_21023_(ThedullingModMobEffects.MIND_CONTROLLED.get()));
		assertFalse(VeilMindControl.cleanseVeil(mob));
	}

	@Test
	void theSavantsStoredControlTimeVeilsOnlyUntilItPasses() {
		Host host = Host.start();
		Villager mob = new Villager(EntityType.f_20492_, host.overworld);
		// The deadline is current game time plus 5, so five ticks bring game time up to it and the
		// veil ends.
		mob.getPersistentData().m_128356_("dulling_mc_until", host.overworld.m_46467_() + 5);
		assertTrue(VeilMindControl.isVeiled(mob));
		host.tick(5);
		assertFalse(VeilMindControl.isVeiled(mob));
	}
}
