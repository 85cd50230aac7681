/*
 * Checks that mana regeneration adds mana over time and that the mana bar value follows it. Also
 * checks that a Dulling mob given vampirism through the evolvedulling command heals when it kills
 * its prey.
 */
package net.mcreator.thedulling.potion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.client.ManaClientData;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

class ManaRegenerationAndVampirismTest {
	@Test
	void manaRegenerationGivesOneManaEveryFortyTicks() {
		Host host = Host.start();
		// The rod of torment spends all ten; the host applies its modifiers (the cost) on the next tick.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.ROD_OF_TORMENT.get()));
		host.tick(1);
		// The use must come after the tick, once the cost modifier is in place, so that it spends
		// all ten mana.
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND);
		assertEquals(0, ManaPlayerData.getCurrentMana(host.player));
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.MANA_REGENERATION.get(), 200, 0));
		host.tick(80);
		// The effect lasts 200 ticks at level 0. Eighty ticks at one mana per 40 ticks gives 2.
		assertEquals(2, ManaPlayerData.getCurrentMana(host.player));
		// The player's mana bar shows it.
		assertEquals(2, ManaClientData.getCurrentMana());
	}

	@Test
	void aDullingMobWithTheVampirismHarvestHealsATenthOfItsHealthOnAKill() {
		Host host = Host.start();
		Mob dulling = (Mob) ThedullingModEntities.SHAMBLER.get().m_20615_(host.overworld);
		dulling.m_6034_(0.5, -60, 0.5);
		host.overworld.m_7967_(dulling);
		host.command("/evolvedulling vampirism");
		assertTrue(dulling.m_21023_(ThedullingModMobEffects.VAMPIRISM.get()));

		// Starting at half health leaves room for the heal, so a cap at the maximum cannot hide
		// it.
		float half = dulling.m_21233_() / 2;
		dulling.m_21153_(half);
		// The player it goes after, nearly dead.
		ServerPlayer prey = host.player;
		prey.m_21153_(1.0F);
		// The loop is capped at 40 ticks, so a mob that never kills still ends the test.
		for (int i = 0; i < 40 && !prey.m_21224_(); i++)
			host.tick(1);
		assertTrue(prey.m_21224_());
		// The heal is a tenth of maximum health: with a maximum of 20, half is 10 and the kill
		// brings it to 12.
		assertEquals(half + dulling.m_21233_() * 0.1F, dulling.m_21223_(), 1.0E-4);
	}
}
