/*
 * Checks that the wraith speed handler adds its movement-speed modifier, found by a fixed UUID,
 * only after the block under the player is replaced. Ten ticks on the starting ground must show no
 * modifier, and two ticks on the new block must show one.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * {@link WraithSpeedEvents}.
 */
class WraithSpeedEventsTest {
	/**
	 * Must equal the UUID the handler gives its modifier; with any other value both lookups would
	 * search under the wrong key.
	 */
	private static final UUID WRAITH_SPEED = UUID.fromString("c6f77ac2-b2fe-45a3-a5a9-6d4d8b2d9f41");

	@Test
	void wraithSpeedBootsHurryThePlayerOnSoulSandAndNotOnGrass() {
		Host host = Host.start();
		ItemStack boots = new ItemStack(Items.IRON_BOOTS);
		boots.m_41663_(ThedullingModEnchantments.WRAITH_SPEED.get(), 1);
		host.player.m_8061_(EquipmentSlot.FEET, boots);
		host.tick(10);
		assertNull(host.player.m_21051_(Attributes.f_22279_).m_22111_(WRAITH_SPEED));
		// Only the block directly below the player's position is replaced; the two ticks give the
		// handler a chance to see it.
		host.overworld.m_46597_(host.player.m_20183_().m_7495_(), Blocks.f_50135_.m_49966_());
		host.tick(2);
		assertNotNull(host.player.m_21051_(Attributes.f_22279_).m_22111_(WRAITH_SPEED));
	}
}
