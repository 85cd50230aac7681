/*
 * Checks how much experience a pickaxe yields when it breaks stone, with and without the Glorious
 * Fortune enchantment. The mine helper resets one block, sends a start and a stop dig action, and
 * ticks until the block clears. It then adds up and removes every live experience orb in the
 * level, putting each break's total into a set. The tests compare that set of distinct totals.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * {@link GloriousFortuneEvents}.
 */
class GloriousFortuneEventsTest {
	/** The player mines stone beside it so many times; the XP each break drops. */
	private static Set<Integer> mine(Host host, int times) {
		// A set keeps only distinct totals, so sixty breaks that drop 0, 1 or 2 shrink to {0, 1,
		// 2}.
		Set<Integer> xp = new HashSet<>();
		BlockPos pos = new BlockPos(3, -60, 0);
		for (int i = 0; i < times; i++) {
			host.overworld.m_46597_(pos, Blocks.f_50069_.m_49966_());
			host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.WEST, 320, 0);
			host.player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.WEST, 320, 0);
			// The loop stops after 100 ticks, so a block that never breaks cannot hang the test.
			for (int t = 0; t < 100 && !host.overworld.m_8055_(pos).m_60795_(); t++)
				host.tick(1);
			int dropped = 0;
			for (Entity e : host.overworld.m_8583_())
				if (e instanceof ExperienceOrb orb && !orb.m_213877_()) {
					dropped += orb.m_20801_();
					// Each counted orb is removed so that the next break does not count it again,
					// since the scan covers the whole level.
					orb.m_146870_();
				}
			xp.add(dropped);
		}
		return xp;
	}

	@Test
	void miningWithTheEnchantmentSometimesAddsOneOrTwoExperience() {
		Host host = Host.start();
		ItemStack pickaxe = new ItemStack(Items.f_42385_);
		pickaxe.m_41663_(ThedullingModEnchantments.GLORIOUS_FORTUNE.get(), 1);
		host.player.m_8061_(EquipmentSlot.MAINHAND, pickaxe);
		// Passes only if each of 0, 1 and 2 turns up at least once in sixty breaks and no other
		// total does.
		assertEquals(Set.of(0, 1, 2), mine(host, 60));
	}

	@Test
	void anUnenchantedToolAddsNone() {
		Host host = Host.start();
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
		// Every one of the fifty breaks must total zero.
		assertTrue(mine(host, 50).equals(Set.of(0)));
	}
}
