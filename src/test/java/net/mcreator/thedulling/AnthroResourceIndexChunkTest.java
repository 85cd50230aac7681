package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;

/** {@link AnthroResourceIndex}: a local scan around a player is dropped when its chunk unloads. */
class AnthroResourceIndexChunkTest {
	/** Thorium ore showing beside a far-off player, in the next chunk; the player's local scan is queued on game tick 10. */
	private static List<BlockPos> oresFoundAfterTheScan(boolean playerGoesHome) {
		Host host = Host.start();
		// x 1009 lies in chunk 63 (1009 / 16 = 63.06), beside the player's chunk 62 at x 1006.5.
		BlockPos ore = new BlockPos(1009, -60, 8);
		host.overworld.m_46597_(ore, ThedullingModBlocks.THORIUM_ORE.get().m_49966_());
		host.player.m_6021_(1006.5, -60, 8.5);
		// The scan must be queued before the player can leave.
		host.tick(10);
		if (playerGoesHome)
			host.player.m_6021_(0.5, -60, 0.5);
		// 150 ticks give the scan time to run, or the left chunk time to unload first.
		host.tick(150);
		return AnthroMindData.get(host.overworld).getSites(host.overworld.m_46472_().m_135782_(), AnthroMindData.SiteKind.VALUABLE_RESOURCE)
				.stream().map(AnthroMindData.MemorySite::pos).filter(ore::equals).toList();
	}

	@Test
	void aLocalScanFindsTheOreUnlessThePlayerLeavesAndItsChunkUnloads() {
		assertEquals(1, oresFoundAfterTheScan(false).size());
		// Leaving the area drops the queued scan, so the ore is never recorded.
		assertEquals(0, oresFoundAfterTheScan(true).size());
	}
}
