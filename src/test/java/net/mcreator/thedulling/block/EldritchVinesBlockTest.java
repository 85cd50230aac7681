/*
 * Plants an eldritch vine on eldritch nylium and runs ticks at the highest random tick speed. The
 * vine must add a segment above itself on the sixteenth tick and stop once the column reaches
 * fourteen blocks above the nylium.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;

class EldritchVinesBlockTest {
	/** Runs level ticks at the highest random tick speed, where each randomly ticking block gets one random tick a tick. */
	private static void randomTicks(Host host, int ticks) {
		host.overworld.m_46469_().m_46170_(GameRules.f_46143_).m_151489_(4096, host.server);
		host.tick(ticks);
	}

	@Test
	void theVineGrowsUpOneSegmentPerSixteenTicksAndStopsAtFourteen() {
		Host host = Host.start();
		BlockPos nylium = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(nylium, ThedullingModBlocks.ELDRITCH_NYLIUM.get().m_49966_(), 3);
		host.overworld.m_7731_(nylium.m_7494_(), ThedullingModBlocks.ELDRITCH_VINES.get().m_49966_(), 3);

		// After 15 ticks the second block above the nylium must still be air, and after one more
		// it must be vine, so the first growth lands exactly on tick 16.
		randomTicks(host, 15);
		assertTrue(host.overworld.m_8055_(nylium.m_6630_(2)).m_60795_());
		randomTicks(host, 1);
		assertTrue(host.overworld.m_8055_(nylium.m_6630_(2)).m_60713_(ThedullingModBlocks.ELDRITCH_VINES.get()));

		// Another 240 ticks is 15 more growth steps of 16 ticks, more than the 12 needed to fill
		// heights 3 to 14, so air at height 15 shows that growth is capped.
		randomTicks(host, 16 * 15);
		assertTrue(host.overworld.m_8055_(nylium.m_6630_(14)).m_60713_(ThedullingModBlocks.ELDRITCH_VINES.get()));
		assertTrue(host.overworld.m_8055_(nylium.m_6630_(15)).m_60795_());
	}
}
