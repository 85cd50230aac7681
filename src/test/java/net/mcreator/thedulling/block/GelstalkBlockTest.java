/*
 * Grows a gelstalk on dullsoil, stands the player in it, and checks that the persecuted effect
 * arrives within a tick. Once the effect is removed, it must not come back within 5 ticks but must
 * be back 20 ticks after that.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;

class GelstalkBlockTest {
	@Test
	void touchingItPersecutesThePlayerAtMostOnceEverySecond() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.DULLSOIL.get().m_49966_(), 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.GELSTALK.get().m_49966_(), 3);
		host.tick(25);
		// The player steps into it and stays.
		host.player.m_6034_(0.5, 64.0, 0.5);
		host.tick(1);
		assertTrue(host.player.m_21023_(ThedullingModMobEffects.PERSECUTED.get()));

		// Removing the effect by hand lets the assertions below tell a fresh application apart
		// from the one already on the player.
		host.player.m_21195_(ThedullingModMobEffects.PERSECUTED.get());
		host.tick(5);
		assertFalse(host.player.m_21023_(ThedullingModMobEffects.PERSECUTED.get()));

		host.tick(20);
		assertTrue(host.player.m_21023_(ThedullingModMobEffects.PERSECUTED.get()));
	}
}
