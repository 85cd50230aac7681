/*
 * Checks how Boneling minions raised for the player behave. A minion takes as its target whatever
 * the owner hits and whatever hurts the owner. An attack on the owner is cancelled and the target
 * cleared, and a slain minion leaves no items or experience orbs. minionOf spawns a Boneling and
 * makes it the player's minion. Each test then places the minion and drives the fight.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.BlackguardEntity;
import net.mcreator.thedulling.entity.BonelingEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * {@link RodOfNecromancyEvents}.
 */
class RodOfNecromancyEventsTest {
	private static BonelingEntity minionOf(Host host) {
		BonelingEntity boneling = ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		host.overworld.m_7967_(boneling);
		boneling.makeNecromancyMinion(host.player, 300);
		return boneling;
	}

	@Test
	void minionsGoForWhatTheOwnerHitsAndWhatHitsTheOwner() {
		Host host = Host.start();
		BonelingEntity boneling = minionOf(host);
		// Beyond its follow range from the blackguard, so only the owner's orders aim it there.
		boneling.m_6034_(45.5, -60.0, 0.5);
		// A second player serves as the enemy that the owner hits.
		ServerPlayer enemy = new ServerPlayer(host.server, host.overworld, "Enemy");
		host.server.addPlayer(enemy);
		enemy.m_6034_(1.5, -60.0, 0.5);

		host.attack(enemy);
		// The minion takes the owner's target at once, with no tick run after the hit.
		assertSame(enemy, boneling.getTarget());

		BlackguardEntity blackguard = ThedullingModEntities.BLACKGUARD.get().m_20615_(host.overworld);
		// The blackguard is placed one block beside the player.
		blackguard.m_6034_(host.player.m_20185_() - 1, host.player.m_20186_(), host.player.m_20189_());
		host.overworld.m_7967_(blackguard);
		// Setting the player as the target directly starts the attack.
		blackguard.m_6710_(host.player);
		// The loop runs at most 40 ticks and stops as soon as the player first loses health.
		for (int i = 0; i < 40 && host.player.m_21223_() == 20.0F; i++)
			host.tick(1);
		assertTrue(host.player.m_21223_() < 20.0F);
		// The minion turns on the blackguard even though it stands far away, because the
		// blackguard hurt the owner.
		assertSame(blackguard, boneling.getTarget());
	}

	@Test
	void aMinionsAttackOnItsOwnerIsCancelled() {
		Host host = Host.start();
		BonelingEntity boneling = minionOf(host);
		// The minion starts one block from its owner and is aimed straight at it.
		boneling.m_6034_(host.player.m_20185_() + 1, host.player.m_20186_(), host.player.m_20189_());
		boneling.m_6710_(host.player);
		host.tick(40);
		// Forty ticks pass without the owner losing any health.
		assertEquals(20.0F, host.player.m_21223_());
		// The minion's target is cleared as well.
		assertNull(boneling.getTarget());
	}

	@Test
	void minionsDropNoLootAndNoExperience() {
		Host host = Host.start();
		BonelingEntity boneling = minionOf(host);
		boneling.m_6034_(1.5, -60.0, 0.5);
		boneling.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42405_));
		// A drop chance of 2.0 makes sure the held item would drop if minions dropped loot, so an
		// empty result means the drop was suppressed.
		boneling.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
		boneling.m_21153_(0.1F);
		host.attack(boneling);
		// Health of 0.1 lets the single hit kill the minion, which this line confirms.
		assertTrue(boneling.m_21224_());
		assertTrue(host.overworld.getEntitiesOfClass(ItemEntity.class, boneling.m_20191_().m_82400_(4.0)).isEmpty());
		assertTrue(host.overworld.getEntitiesOfClass(ExperienceOrb.class, boneling.m_20191_().m_82400_(4.0)).isEmpty());
	}
}
