/*
 * Checks that the Breacher pickaxe, used while sneaking on the top face of a ten-block stone
 * column, clears blocks below the mined one. mineColumn builds the column and drives the server's
 * block breaking with a start and a stop action. It then waits until the top block is air before
 * giving the follow-up work time to run.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * {@link BreacherPickaxeTunnelEvents}.
 */
class BreacherPickaxeTunnelEventsTest {
	private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

	/** A stone column from y 55 to 64; the player, sneaking, mines its top face. */
	private static Host mineColumn() {
		Host host = Host.start();
		for (int y = 55; y <= 64; y++)
			host.overworld.m_7731_(new BlockPos(0, y, 0), Blocks.f_50069_.m_49966_(), 3);
		host.player.m_20242_(true);
		host.player.m_6034_(0.5, 65, 0.5);
		host.player.m_20260_(true);
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ThedullingModItems.BREACHER_PICKAXE.get()));

		// The player starts mining the top and lets go at once; the server finishes the break when it is due.
		host.player.f_8941_.m_214168_(ORIGIN, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		host.player.f_8941_.m_214168_(ORIGIN, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.UP, 320, 0);
		// The loop ends as soon as the top block turns to air, giving up after two hundred ticks.
		for (int i = 0; i < 200 && !host.overworld.m_8055_(ORIGIN).m_60795_(); i++)
			host.tick(1);
		// Eight more ticks pass before the column is read, so blocks cleared on later ticks are
		// seen too.
		host.tick(8);
		return host;
	}

	@Test
	void sneakingItTunnelsFiveBlocksOnAwayFromTheMinedFace() {
		Host host = mineColumn();
		// Mining the top at 64 and tunnelling five blocks on leaves 63 down to 59 as air, with 58
		// still stone marking where the tunnel ends.
		for (int y = 59; y <= 63; y++)
			assertTrue(host.overworld.m_8055_(new BlockPos(0, y, 0)).m_60795_(), "y " + y);
		assertEquals(Blocks.f_50069_, host.overworld.m_8055_(new BlockPos(0, 58, 0)).m_60734_());
	}
}
