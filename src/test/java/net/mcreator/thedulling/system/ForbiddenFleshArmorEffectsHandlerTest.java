package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class ForbiddenFleshArmorEffectsHandlerTest {
	private static void wearFullSet(Host host) {
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_HELMET.get()));
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_CHESTPLATE.get()));
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_LEGGINGS.get()));
		host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_BOOTS.get()));
	}

	@Test
	void theFullSetSpeedsMovementByHalfUntilAPieceComesOff() {
		Host host = Host.start();
		double base = host.player.m_21133_(Attributes.f_22279_);
		wearFullSet(host);
		host.tick(1);
		assertEquals(base * 1.5D, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
		host.tick(1);
		assertEquals(base * 1.5D, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
		host.player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
		host.tick(1);
		assertEquals(base, host.player.m_21133_(Attributes.f_22279_), 1.0E-9);
	}

	/** The player mines a gold block (5) beside it with a diamond pickaxe (8), letting go at once; returns the ticks. */
	private static int ticksToMineGold(Host host) {
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42390_));
		BlockPos pos = host.player.m_20183_().m_122029_();
		host.overworld.m_46597_(pos, Blocks.f_50074_.m_49966_());
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.WEST, 320, 0);
		host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.WEST, 320, 0);
		int ticks = 0;
		for (; !host.overworld.m_8055_(pos).m_60795_() && ticks < 1000; ticks++)
			host.tick(1);
		return ticks;
	}

	@Test
	void theFullSetMinesHalfAgainAsFast() {
		Host host = Host.start();
		host.tick(10);
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_CHESTPLATE.get()));
		// ceil(30 * 5 / 8) - 1 ticks ...
		assertEquals(18, ticksToMineGold(host));
		wearFullSet(host);
		// ... and at speed 8 * 1.5.
		assertEquals(12, ticksToMineGold(host));
	}
}
