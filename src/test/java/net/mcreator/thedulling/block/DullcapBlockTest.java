/*
 * Calls the dullcap's landing methods directly to check its bounce and fall damage. Landings close
 * together bounce harder, and a long enough pause brings the bounce back down. A fall of 30 blocks
 * onto it leaves the player's health unchanged.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

class DullcapBlockTest {
	@Test
	void landingsBounceBackHarderEachTimeUntilAPauseResetsTheRamp() {
		Host host = Host.start();
		DullcapBlock dullcap = (DullcapBlock) ThedullingModBlocks.DULLCAP.get();
		// Each landing: the host calls fallOn with the fall distance, then the bounce in the same tick.

		host.player.m_20256_(new Vec3(0, -0.8, 0));
		// A first landing at 0.8 downward speed sends the player up at 0.8.
		dullcap.m_142072_(host.overworld, dullcap.m_49966_(), BlockPos.f_121853_, host.player, 3f);
		dullcap.m_5548_(host.overworld, host.player);
		assertEquals(0.8, host.player.m_20184_().f_82480_, 1e-9);

		// A landing five ticks later, at the same 0.8 downward speed, sends the player up at 1.0,
		// so bounces close together climb.
		host.tick(5);
		host.player.m_20256_(new Vec3(0, -0.8, 0));
		dullcap.m_142072_(host.overworld, dullcap.m_49966_(), BlockPos.f_121853_, host.player, 3f);
		dullcap.m_5548_(host.overworld, host.player);
		assertEquals(1.0, host.player.m_20184_().f_82480_, 1e-9);

		// After a 45-tick pause the same landing is back to 0.8, so the climb has reset.
		host.tick(45);
		host.player.m_20256_(new Vec3(0, -0.8, 0));
		dullcap.m_142072_(host.overworld, dullcap.m_49966_(), BlockPos.f_121853_, host.player, 3f);
		dullcap.m_5548_(host.overworld, host.player);
		assertEquals(0.8, host.player.m_20184_().f_82480_, 1e-9);
	}

	@Test
	void aLongFallOntoItDoesNoDamage() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.DULLCAP.get().m_49966_(), 2);
		float before = host.player.m_21223_();

		// A fall distance of 30 is called directly on the placed block, and the player's health is
		// compared before and after.
		ThedullingModBlocks.DULLCAP.get().m_142072_(host.overworld, host.overworld.m_8055_(pos), pos, host.player, 30f);

		assertEquals(before, host.player.m_21223_());
	}
}
