/*
 * Checks two things about the Phoenix Falling enchantment on boots: it cuts fall damage to a
 * tenth, and a landing after a fall of more than five blocks spawns three small fireballs. fall
 * places one stone block under the player and drops the player from the given height above it. It
 * ticks until the player touches ground and returns the health lost.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * {@link PhoenixFallingEvents}.
 */
class PhoenixFallingEventsTest {
	private static Host withBoots() {
		Host host = Host.start();
		ItemStack boots = new ItemStack(Items.LEATHER_BOOTS);
		boots.m_41663_(ThedullingModEnchantments.PHOENIX_FALLING.get(), 1);
		host.player.m_8061_(EquipmentSlot.FEET, boots);
		return host;
	}

	private static int fireballs(Host host) {
		int n = 0;
		for (Entity e : host.overworld.getAllEntities())
			if (e instanceof SmallFireball)
				n++;
		return n;
	}

	/** Drops the player from the height onto stone and waits until it has landed; returns the health it lost. */
	private static float fall(Host host, int height) {
		// The stone at y 63 is the landing spot, so the player starts at 64 plus the height.
		host.overworld.m_46597_(new BlockPos(0, 63, 0), Blocks.f_50069_.m_49966_());
		float before = host.player.m_21223_();
		host.player.m_6034_(0.5, 64.0 + height, 0.5);
		host.tick(1);
		// The loop stops after 100 ticks, so a player that never lands cannot hang the test.
		for (int i = 0; i < 100 && !host.player.m_20096_(); i++)
			host.tick(1);
		return before - host.player.m_21223_();
	}

	@Test
	void fallDamageIsCutToATenth() {
		float unbooted = fall(Host.start(), 23);
		// The loss from a 23-block fall without boots, divided by ten, must match the loss with
		// boots within a small tolerance.
		assertEquals(unbooted / 10.0F, fall(withBoots(), 23), 1.0E-4F);
	}

	@Test
	void landingOnSolidGroundAfterMoreThanFiveBlocksFiresThreeFireballs() {
		Host host = withBoots();
		fall(host, 5);
		// A five-block fall is not more than five blocks, so no fireball appears.
		assertEquals(0, fireballs(host));
		fall(host, 7);
		// Fireballs are counted across the whole level, and the first fall made none, so all three
		// come from the seven-block fall.
		assertEquals(3, fireballs(host));
	}
}
