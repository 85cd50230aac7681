/*
 * Checks three mod effects: the instant-mana amount per level and its cap at 10, insulation's
 * warmth attribute bonus while active, and the llwyd curse's damage timing, including an
 * invulnerable player.
 */
package net.mcreator.thedulling.potion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

class ManaWarmthAndLlwydMobEffectsTest {
	@Test
	void instantManaRestoresFourManaDoubledPerLevelOnEachTick() {
		Host host = Host.start();
		ManaPlayerData.setCurrentMana(host.player, 0);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.INSTANT_MANA.get(), 100, 0));
		host.tick(1);
		// Level 0 restores 4 in one tick; level 1 below restores 8, so the amount doubles with
		// each level.
		assertEquals(4, ManaPlayerData.getCurrentMana(host.player));

		// The level-0 effect is removed and mana set back to 0 before the level-1 effect is added,
		// so the second check measures that level alone.
		host.player.m_21195_(ThedullingModMobEffects.INSTANT_MANA.get());
		ManaPlayerData.setCurrentMana(host.player, 0);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.INSTANT_MANA.get(), 100, 1));
		host.tick(1);
		assertEquals(8, ManaPlayerData.getCurrentMana(host.player));
		// The restore never goes past the maximum of 10.
		host.tick(1);
		// A second tick would bring 8 up to 16, but the result is capped at 10.
		assertEquals(10, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void insulationAddsTwoWarmthWhileActiveAndTakesItBackWhenItEnds() {
		Host host = Host.start();
		MobEffect insulation = ThedullingModMobEffects.INSULATION.get();
		host.player.m_7292_(new MobEffectInstance(insulation, 3, 0));
		// Warmth reads 2 as soon as the effect is added, with no tick needed.
		assertEquals(2.0D, host.player.m_21133_(ThedullingModAttributes.WARMTH.get()), 1.0E-6);
		// Five ticks outlast the 3-tick effect, so the effect is gone and warmth is back to 0.
		host.tick(5);
		assertFalse(host.player.m_21023_(insulation));
		assertEquals(0.0D, host.player.m_21133_(ThedullingModAttributes.WARMTH.get()), 1.0E-6);
	}

	@Test
	void llwydCurseHurtsOnEveryFourthTickButSparesTheInvulnerable() {
		Host host = Host.start();
		host.player.m_21153_(20.0F);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.LLWYD_CURSE.get(), 40, 0));
		host.tick(4);
		// Four ticks give exactly one hit of 1, taking 20 down to 19.
		assertEquals(19.0F, host.player.m_21223_(), 1.0E-4);

		host.player.m_21195_(ThedullingModMobEffects.LLWYD_CURSE.get());
		host.tick(20);
		host.player.m_21153_(20.0F);
		host.player.m_20331_(true);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.LLWYD_CURSE.get(), 40, 0));
		host.tick(20);
		// Twenty ticks would be five fourth-ticks, yet health stays at 20.
		assertEquals(20.0F, host.player.m_21223_(), 1.0E-4);
	}
}
