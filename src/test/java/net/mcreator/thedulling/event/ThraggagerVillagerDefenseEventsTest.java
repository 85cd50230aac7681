package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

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
		assertFalse(ThraggagerVillagerDefenseEvents.isMarkedVillagerThreat(host.player));

		MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(villager, host.overworld.m_269111_().m_269075_(host.player), 1.0F));
		// Hurting someone other than a villager marks nobody.
		MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(host.player, host.overworld.m_269111_().m_269075_(bystander), 1.0F));
		assertTrue(ThraggagerVillagerDefenseEvents.isMarkedVillagerThreat(host.player));
		assertFalse(ThraggagerVillagerDefenseEvents.isMarkedVillagerThreat(bystander));
	}
}
