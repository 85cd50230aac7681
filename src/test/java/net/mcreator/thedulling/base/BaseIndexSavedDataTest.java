package net.mcreator.thedulling.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * {@link BaseIndexSavedData}, filled by the events of {@link BaseHooks}.
 */
class BaseIndexSavedDataTest {
	@Test
	void placementsPresenceAndBedSpawnAreCountedSavedAndReadBack() {
		Host host = Host.start();
		UUID id = host.player.m_20148_();
		BlockPos placed = new BlockPos(40, 64, 40);
		host.overworld.m_7731_(placed, Blocks.f_50069_.m_49966_(), 3);
		MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(host.overworld, placed), Blocks.f_50069_.m_49966_(), host.player));
		MinecraftForge.EVENT_BUS.post(new PlayerSetSpawnEvent(host.player, Level.f_46428_, new BlockPos(10, 64, -5), false));
		// The player's presence is sampled every 100 ticks of game time.
		host.tick(100);

		BaseIndexSavedData data = BaseIndexSavedData.get(host.overworld);
		long placedChunk = BaseIndexSavedData.chunkKey(placed);
		long standingChunk = BaseIndexSavedData.chunkKey(host.player.m_20183_());
		assertEquals(1L, data.perPlayer.get(id).get(placedChunk).placedTotal);
		assertEquals(100L, data.perPlayer.get(id).get(standingChunk).presenceTicks);
		assertEquals(new BlockPos(10, 64, -5), data.bedSpawns.get(id));

		host.overworld.m_8895_().save();
		host.overworld.m_8895_().clearCache();
		BaseIndexSavedData read = BaseIndexSavedData.get(host.overworld);
		assertNotSame(data, read);
		assertEquals(1L, read.perPlayer.get(id).get(placedChunk).placedTotal);
		assertEquals(100L, read.perPlayer.get(id).get(standingChunk).presenceTicks);
		assertEquals(100L, read.perPlayer.get(id).get(standingChunk).lastTouched);
		assertEquals(new BlockPos(10, 64, -5), read.bedSpawns.get(id));
	}
}
