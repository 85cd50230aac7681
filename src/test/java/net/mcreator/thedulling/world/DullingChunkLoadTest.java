package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Chunk loads feeding the dulling data ({@code DullingChunkEvents}, {@code DullingWorldMaintenanceEvents}). */
class DullingChunkLoadTest {
	/**
	 * Counts darkness blocks over the chunk's 16 by 16 columns at one height, so the result runs
	 * from 0 to 256.
	 */
	private static int darkRoof(Host host, ChunkPos chunk) {
		int y = host.overworld.m_151558_() - 1;
		int n = 0;
		for (int x = 0; x < 16; x++)
			for (int z = 0; z < 16; z++)
				if (host.overworld.m_8055_(new BlockPos(chunk.m_45604_() + x, y, chunk.m_45605_() + z)).m_60713_(ThedullingModBlocks.DARKNESS.get()))
					n++;
		return n;
	}

	@Test
	void aDullingChunksDarkRoofStopsWhileTheChunkIsUnloadedAndResumesWhenThePlayerComesBack() {
		Host host = Host.start();
		// A builder in creative mode, whom the dulling's mobs leave alone.
		host.player.f_8941_.changeGameModeForPlayer(GameType.CREATIVE);
		// Far from the spawn area, which stays loaded.
		BlockPos ground = new BlockPos(648, -61, 8);
		// x 648 lies in chunk 40, far enough from spawn that leaving lets the chunk unload.
		ChunkPos chunk = new ChunkPos(ground);
		host.player.m_6021_(648.5, -60, 6.5);
		host.tick(1);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.DULLNODE.get()));
		// Placing the dullnode on the ground block's top face is what makes this chunk dulling.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.m_82514_(ground, 1.0), Direction.UP, ground, false));
		assertTrue(DullingWorldData.get(host.overworld).isChunkDulling(host.overworld, chunk));
		host.tick(100);
		int roofed = darkRoof(host, chunk);
		// After 100 ticks the roof is only partly laid, with some but not all of the 256 columns
		// covered.
		assertTrue(roofed > 0 && roofed < 256, "roofed " + roofed);

		// The player goes home: the chunk unloads and its roof stops growing.
		host.player.m_6021_(0.5, -60, 0.5);
		host.tick(200);
		// The count stays unchanged over 200 ticks away, so roof growth depends on the chunk being
		// loaded.
		assertEquals(roofed, darkRoof(host, chunk));

		// Back again: the chunk loads and the roof is laid over the whole chunk.
		host.player.m_6021_(648.5, -60, 6.5);
		// Within 700 ticks of the return, all 256 columns must be covered.
		host.tick(700);
		assertEquals(256, darkRoof(host, chunk));
	}
}
