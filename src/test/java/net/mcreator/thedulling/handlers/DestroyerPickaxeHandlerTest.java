package net.mcreator.thedulling.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
 * {@link DestroyerPickaxeHandler}.
 */
class DestroyerPickaxeHandlerTest {
	private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

	/** Stone from y 58 to 64 in a 7 by 7 square around the origin; the player mines its top. */
	private static Host quarry() {
		Host host = Host.start();
		for (int x = -3; x <= 3; x++)
			for (int y = 58; y <= 64; y++)
				for (int z = -3; z <= 3; z++)
					host.overworld.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
		// With no gravity the player stays above the top while the blocks beneath it are broken.
		host.player.m_20242_(true);
		host.player.m_6034_(0.5, 65, 0.5);
		// Sneaking is set on every run, since the area break depends on it.
		host.player.m_20260_(true);
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ThedullingModItems.DESTROYER_PICKAXE.get()));

		// The player starts mining the top and lets go at once; the server finishes the break when it is due.
		host.player.f_8941_.m_214168_(ORIGIN, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		host.player.f_8941_.m_214168_(ORIGIN, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.UP, 320, 0);
		// The wait for the mined block is capped at 200 ticks.
		for (int i = 0; i < 200 && !host.overworld.m_8055_(ORIGIN).m_60795_(); i++)
			host.tick(1);
		// 124 blocks at 8 a tick.
		host.tick(16);
		return host;
	}

	/**
	 * Counts the blocks that are not air in the 5 by 5 by 5 cube: x and z from -2 to 2, y from 64
	 * down to 60, which is 125 blocks.
	 */
	private static int stoneLeftInTheCube(Host host) {
		int stone = 0;
		for (int dx = -2; dx <= 2; dx++)
			for (int dy = 0; dy >= -4; dy--)
				for (int dz = -2; dz <= 2; dz++)
					if (!host.overworld.m_8055_(ORIGIN.m_7918_(dx, dy, dz)).m_60795_())
						stone++;
		return stone;
	}

	@Test
	void sneakingInSurvivalItBreaksTheFiveByFiveByFiveCubeBelowTheMinedFace() {
		Host host = quarry();
		assertEquals(0, stoneLeftInTheCube(host));
		// x 3 lies just outside the cube and must still be stone.
		assertEquals(Blocks.f_50069_, host.overworld.m_8055_(new BlockPos(3, 64, 0)).m_60734_());
		// y 59, one below the cube's bottom at 60, must still be stone.
		assertEquals(Blocks.f_50069_, host.overworld.m_8055_(new BlockPos(0, 59, 0)).m_60734_());
	}
}
