package net.mcreator.thedulling.potion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;

class ManaRegenerationAndVampirismTest {
	@Test
	void manaRegenerationGivesOneManaEveryFortyTicks() {
		Host host = Host.start();
		ManaPlayerData.setCurrentMana(host.player, 0);
		host.player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.MANA_REGENERATION.get(), 200, 0));
		host.tick(80);
		assertEquals(2, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void aDullingMobWithTheVampirismHarvestHealsATenthOfItsHealthOnAKill() {
		Host host = Host.start();
		Mob dulling = (Mob) ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		dulling.m_20049_("minecraft:dull");
		dulling.m_6034_(0.5, -60, 0.5);
		host.overworld.m_7967_(dulling);
		host.command("/evolvedulling vampirism");
		assertTrue(dulling.m_21023_(ThedullingModMobEffects.VAMPIRISM.get()));

		float half = dulling.m_21233_() / 2;
		dulling.m_21153_(half);
		Mob prey = (Mob) ThedullingModEntities.SHADOW_SEARCHER.get().m_20615_(host.overworld);
		prey.m_6034_(1.5, -60, 0.5);
		host.overworld.m_7967_(prey);
		prey.m_21153_(1.0F);
		dulling.m_6710_(prey);
		for (int i = 0; i < 40 && !prey.m_21224_(); i++)
			host.tick(1);
		assertTrue(prey.m_21224_());
		assertEquals(half + dulling.m_21233_() * 0.1F, dulling.m_21223_(), 1.0E-4);
	}
}
