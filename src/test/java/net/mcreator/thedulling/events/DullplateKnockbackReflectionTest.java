/*
 * Checks knockback reflection: the host's player, at x -2, hits a second player at x 0.5. When the
 * target wears the dullplate chestplate and boots, the attacker's motion must point toward -x with
 * no z part; without them its x motion must stay exactly 0.
 */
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
	/** The other player at x 0.5 whom the host's player hits from x -2. */
	private static ServerPlayer wearer(Host host) {
		// A second server player is created and added to the server, so both players share the
		// host's overworld.
		ServerPlayer wearer = new ServerPlayer(host.server, host.overworld, "Wearer");
		host.server.addPlayer(wearer);
		wearer.m_6034_(0.5, 64, 0.5);
		host.player.m_6034_(-2.0, 64, 0.5);
		return wearer;
	}

	@Test
	void aWearerThrowsAMeleeAttackerBackAwayFromItself() {
		Host host = Host.start();
		ServerPlayer wearer = wearer(host);
		wearer.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.DULLPLATE_ARMOR_CHESTPLATE.get()));
		wearer.m_8061_(EquipmentSlot.FEET, new ItemStack(ThedullingModItems.DULLPLATE_ARMOR_BOOTS.get()));
		host.attack(wearer);
		// The message carries the whole motion vector, so a failure shows which way the attacker
		// actually moved.
		assertTrue(host.player.m_20184_().f_82479_ < 0.0, "pushed toward -x: " + host.player.m_20184_());
		assertEquals(0.0, host.player.m_20184_().f_82481_, 1.0E-9);
	}

	@Test
	void withoutDullplateTheAttackerStaysPut() {
		Host host = Host.start();
		host.attack(wearer(host));
		assertEquals(0.0, host.player.m_20184_().f_82479_);
	}
}
