package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * {@link GloriousFortuneEvents}.
 */
class GloriousFortuneEventsTest {
	private static Set<Integer> mine(Host host, int times) {
		Set<Integer> xp = new HashSet<>();
		for (int i = 0; i < times; i++) {
			BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(host.overworld, new BlockPos(0, 64, 0), Blocks.f_50069_.m_49966_(), host.player);
			MinecraftForge.EVENT_BUS.post(event);
			xp.add(event.getExpToDrop());
		}
		return xp;
	}

	@Test
	void miningWithTheEnchantmentSometimesAddsOneOrTwoExperience() {
		Host host = Host.start();
		ItemStack pickaxe = new ItemStack(Items.f_42385_);
		pickaxe.m_41663_(ThedullingModEnchantments.GLORIOUS_FORTUNE.get(), 1);
		host.player.m_8061_(EquipmentSlot.MAINHAND, pickaxe);
		assertEquals(Set.of(0, 1, 2), mine(host, 200));
	}

	@Test
	void anUnenchantedToolAddsNone() {
		Host host = Host.start();
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
		assertTrue(mine(host, 50).equals(Set.of(0)));
	}
}
