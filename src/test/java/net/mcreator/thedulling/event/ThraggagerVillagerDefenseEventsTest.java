/*
 * Checks that hurting a villager marks the attacker as a villager threat in
 * ThraggagerVillagerDefenseEvents, and that hurting anyone else gives no mark. The player hits a
 * villager, then a bystander player hits the player. Only the player ends up marked.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;

/**
 * {@link ThraggagerVillagerDefenseEvents}.
 */
class ThraggagerVillagerDefenseEventsTest {
	@Test
	void whoeverHurtsAVillagerIsMarkedAsAThreat() {
		Host host = Host.start();
		Villager villager = EntityType.f_20492_.m_20615_(host.overworld);
		host.overworld.m_7967_(villager);
		ServerPlayer bystander = new ServerPlayer(host.server, host.overworld, "Bystander");
		host.server.addPlayer(bystander);
		// Nobody is marked before any hit.
		assertFalse(ThraggagerVillagerDefenseEvents.isMarkedVillagerThreat(host.player));

		host.attack(villager);
		// Hurting someone other than a villager marks nobody.
		bystander.m_5706_(host.player);
		assertTrue(ThraggagerVillagerDefenseEvents.isMarkedVillagerThreat(host.player));
		// The bystander hurt a player rather than a villager, so it stays unmarked.
		assertFalse(ThraggagerVillagerDefenseEvents.isMarkedVillagerThreat(bystander));
	}
}
