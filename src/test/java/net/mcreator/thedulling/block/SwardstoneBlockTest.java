/*
 * Checks swardstone's GLOWING state. Stepping on it lights it with light emission 5, and it goes
 * dark between sixty and eighty-three ticks later. A neighbouring block change lights it with no
 * tick at all. Each test makes its own SwardstoneBlock and places its default state.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

class SwardstoneBlockTest {
	@Test
	void glowsWhenSteppedOnAndFadesAfterSixtyToEightyTicks() {
		Host host = Host.start();
		SwardstoneBlock swardstone = new SwardstoneBlock();
		BlockPos pos = new BlockPos(2, 63, 2);
		host.overworld.m_7731_(pos, swardstone.m_49966_(), 3);

		// The player steps on it (landing takes a tick), then goes back to the ground.
		host.player.m_6034_(2.5, 64.0, 2.5);
		host.tick(2);
		// Moving the player away after two ticks stops any further steps from keeping it lit.
		host.player.m_6034_(0.5, -60.0, 0.5);
		BlockState lit = host.overworld.m_8055_(pos);
		assertTrue(lit.m_61143_(SwardstoneBlock.GLOWING));
		assertEquals(5, swardstone.getLightEmission(lit, host.overworld, pos));

		// 2 + 58 = 60 ticks after the step it must still glow.
		host.tick(58);
		assertTrue(host.overworld.m_8055_(pos).m_61143_(SwardstoneBlock.GLOWING));
		// 60 + 23 = 83 ticks after the step it must be dark.
		host.tick(23);
		assertFalse(host.overworld.m_8055_(pos).m_61143_(SwardstoneBlock.GLOWING));
	}

	@Test
	void aNeighbourChangeRelightsIt() {
		Host host = Host.start();
		SwardstoneBlock swardstone = new SwardstoneBlock();
		BlockPos pos = new BlockPos(2, 63, 2);
		host.overworld.m_7731_(pos, swardstone.m_49966_(), 3);
		assertFalse(host.overworld.m_8055_(pos).m_61143_(SwardstoneBlock.GLOWING));

		// Stone set above with flag 3 notifies the swardstone as a neighbour.
		host.overworld.m_7731_(pos.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
		assertTrue(host.overworld.m_8055_(pos).m_61143_(SwardstoneBlock.GLOWING));
	}
}
