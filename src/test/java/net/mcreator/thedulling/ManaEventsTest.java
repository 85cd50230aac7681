package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/**
 * {@link ManaEvents}.
 */
class ManaEventsTest {
	@Test
	void aPlayerSlainByAMobRespawnsWithTheManaItHadAndTheRunGoesOn() {
		Host host = Host.start();
		ServerPlayer dead = host.player;
		ManaPlayerData.setCurrentMana(dead, 3);
		Mob boneling = (Mob) ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		boneling.m_146884_(dead.m_20182_());
		host.overworld.m_7967_(boneling);

		dead.m_6469_(host.overworld.m_269111_().m_269333_(boneling), 1000.0F);
		assertTrue(dead.m_21224_());
		for (int i = 0; i < 40 && host.player == dead; i++)
			host.tick(1);

		assertNotSame(dead, host.player);
		assertEquals(ManaPlayerData.getCurrentMana(dead), ManaPlayerData.getCurrentMana(host.player));
		assertEquals(host.player.m_21233_(), host.player.m_21223_());
		assertTrue(dead.receivedMessages.stream().anyMatch(m -> m.getString().startsWith("Dev was slain by")));
		host.tick(20);
		assertTrue(host.player.m_6084_());
	}
}
