/*
 * Covers the gorestalk's growth and support. A stalk on ancient flesh, under the highest random
 * tick speed, grows upward with TIP set only on its top segment and stops at nine blocks above the
 * flesh. A three-segment chain standing on flesh must be gone entirely once the flesh is replaced
 * with air.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;

class GorestalkBlockTest {
	/** Runs level ticks at the highest random tick speed, where each randomly ticking block gets one random tick a tick. */
	private static void randomTicks(Host host, int ticks) {
		host.overworld.m_46469_().m_46170_(GameRules.f_46143_).m_151489_(4096, host.server);
		host.tick(ticks);
	}

	@Test
	void theTipGrowsUpwardSegmentBySegmentToNineBlocks() {
		Host host = Host.start();
		BlockPos flesh = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(flesh, ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get().m_49966_(), 3);
		GorestalkBlock stalk = (GorestalkBlock) ThedullingModBlocks.GORESTALK.get();
		host.overworld.m_7731_(flesh.m_7494_(), stalk.m_49966_(), 3);

		// After 16 ticks the stalk reaches height 2 with TIP set, and height 1 no longer has it,
		// so growth moves the tip up rather than leaving tips below.
		randomTicks(host, 16);
		assertTrue(host.overworld.m_8055_(flesh.m_6630_(2)).m_60713_(stalk));
		assertTrue(host.overworld.m_8055_(flesh.m_6630_(2)).m_61143_(GorestalkBlock.TIP));
		assertFalse(host.overworld.m_8055_(flesh.m_6630_(1)).m_61143_(GorestalkBlock.TIP));

		// 176 more ticks make 11 growth steps of 16, more than the 7 needed to go from height 2 to
		// 9, so air at height 10 shows the cap.
		randomTicks(host, 16 * 11);
		assertTrue(host.overworld.m_8055_(flesh.m_6630_(9)).m_60713_(stalk));
		assertTrue(host.overworld.m_8055_(flesh.m_6630_(10)).m_60795_());
	}

	@Test
	void removingTheFleshBelowBreaksTheWholeChain() {
		Host host = Host.start();
		BlockPos flesh = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(flesh, ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get().m_49966_(), 3);
		GorestalkBlock stalk = (GorestalkBlock) ThedullingModBlocks.GORESTALK.get();
		// The segments are placed directly at heights 1 to 3 rather than grown, so this test does
		// not depend on growth timing.
		for (int y = 1; y <= 3; y++)
			host.overworld.m_7731_(flesh.m_6630_(y), stalk.m_49966_(), 3);

		host.overworld.m_7731_(flesh, Blocks.f_50016_.m_49966_(), 3);

		// Each segment is checked on its own, so a chain that lost only its bottom would fail with
		// that segment's height in the message.
		for (int y = 1; y <= 3; y++)
			assertTrue(host.overworld.m_8055_(flesh.m_6630_(y)).m_60795_(), "segment " + y);
	}
}
