/*
 * Checks that an Elytra worn in the heart of the dulling dimension is moved from the chest slot
 * into the inventory, while one worn in the overworld stays on. One player is placed in each
 * dimension, and both are checked after a single tick.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * {@link ElytraBanHandler}.
 */
class ElytraBanHandlerTest {
	/**
	 * One ElytraItem instance serves both players, and the inventory count and assertSame below
	 * compare against it by identity.
	 */
	private static final Item ELYTRA = new ElytraItem(new Item.Properties());

	@Test
	void anElytraWornInTheHeartIsMovedFromTheChestIntoTheInventory() {
		Host host = Host.start();
		// The dimension is looked up by its key in the level registry, and the second player is
		// created there.
		ServerLevel heart = host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling:heart_of_the_dulling")));
		ServerPlayer flyer = new ServerPlayer(host.server, heart, "Flyer");
		host.server.addPlayer(flyer);
		flyer.m_8061_(EquipmentSlot.CHEST, new ItemStack(ELYTRA));
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ELYTRA));

		host.tick(1);
		assertTrue(flyer.m_6844_(EquipmentSlot.CHEST).m_41619_());
		assertEquals(1, flyer.m_150109_().m_18947_(ELYTRA));
		// In the overworld the Elytra stays on.
		assertSame(ELYTRA, host.player.m_6844_(EquipmentSlot.CHEST).m_41720_());
	}
}
