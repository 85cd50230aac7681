package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.SavantEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

class SavantTelekinesisAttackTest {
	@Test
	void aBlockLiftedOverAPlayerUnderALowCeilingFallsWithoutErasingTheCeiling() {
		Host host = Host.start();
		// The player stands in a pit on one stone block over bedrock, under a stone ceiling: once
		// the stone is lifted, the block hangs two blocks over the player's head, inside the ceiling.
		host.overworld.m_7731_(new BlockPos(0, -61, 0), Blocks.f_50016_.m_49966_(), 3);
		host.overworld.m_7731_(new BlockPos(0, -62, 0), Blocks.f_50069_.m_49966_(), 3);
		host.overworld.m_7731_(new BlockPos(0, -63, 0), Blocks.f_50752_.m_49966_(), 3);
		for (int x = -2; x <= 2; x++)
			for (int z = -2; z <= 2; z++)
				host.overworld.m_7731_(new BlockPos(x, -59, z), Blocks.f_50069_.m_49966_(), 3);
		// Feet in the air block at y -61, on the stone at -62 that the savant lifts.
		host.player.m_6021_(0.5, -61, 0.5);
		// The savant stands six blocks east, at the same height as the ceiling row.
		assertEquals(1, host.command("summon thedulling:savant 6.5 -60 0.5"));
		SavantEntity savant = host.overworld.m_6443_(SavantEntity.class, host.player.m_20191_().m_82400_(10.0), e -> true).get(0);
		savant.m_6710_(host.player);
		host.tick(1);
		// One tick after targeting, the stone under the player is already gone.
		assertSame(Blocks.f_50016_, host.overworld.m_8055_(new BlockPos(0, -62, 0)).m_60734_());
		// 60 ticks in all, long enough for the lifted block to come down.
		host.tick(59);
		for (int x = -2; x <= 2; x++)
			for (int z = -2; z <= 2; z++)
				assertSame(Blocks.f_50069_, host.overworld.m_8055_(new BlockPos(x, -59, z)).m_60734_(), "ceiling at " + x + ", " + z);
	}
}
