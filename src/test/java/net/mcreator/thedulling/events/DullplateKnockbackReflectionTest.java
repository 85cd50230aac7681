package net.mcreator.thedulling.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * {@link DullplateKnockbackReflection}.
 */
class DullplateKnockbackReflectionTest {
	private static ServerPlayer hitBy(Host host) {
		ServerPlayer attacker = new ServerPlayer(host.server, host.overworld, "Attacker");
		host.server.addPlayer(attacker);
		attacker.m_6034_(-2.0, 64, 0.5);
		host.player.m_6034_(0.5, 64, 0.5);
		host.player.m_6469_(host.overworld.m_269111_().m_269075_(attacker), 1.0F);
		return attacker;
	}

	@Test
	void aWearerThrowsAMeleeAttackerBackAwayFromItself() {
		Host host = Host.start();
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.DULLPLATE_ARMOR_CHESTPLATE.get()));
		host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(ThedullingModItems.DULLPLATE_ARMOR_BOOTS.get()));
		ServerPlayer attacker = hitBy(host);
		assertTrue(attacker.m_20184_().f_82479_ < 0.0, "pushed toward -x: " + attacker.m_20184_());
		assertEquals(0.0, attacker.m_20184_().f_82481_, 1.0E-9);
	}

	@Test
	void withoutDullplateTheAttackerStaysPut() {
		Host host = Host.start();
		ServerPlayer attacker = hitBy(host);
		assertEquals(0.0, attacker.m_20184_().f_82479_);
	}
}
