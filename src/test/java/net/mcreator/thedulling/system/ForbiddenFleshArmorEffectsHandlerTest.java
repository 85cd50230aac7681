package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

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

	@Test
	void theFullSetMinesHalfAgainAsFast() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		PlayerEvent.BreakSpeed partial = new PlayerEvent.BreakSpeed(host.player, Blocks.f_50069_.m_49966_(), 4.0F, pos);
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.FORBIDDEN_FLESH_ARMOR_CHESTPLATE.get()));
		MinecraftForge.EVENT_BUS.post(partial);
		assertEquals(4.0F, partial.getNewSpeed(), 1.0E-4);

		wearFullSet(host);
		PlayerEvent.BreakSpeed full = new PlayerEvent.BreakSpeed(host.player, Blocks.f_50069_.m_49966_(), 4.0F, pos);
		MinecraftForge.EVENT_BUS.post(full);
		assertEquals(6.0F, full.getNewSpeed(), 1.0E-4);
	}
}
