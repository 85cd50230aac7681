package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.MourningTurnipPlantBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;

class MourningTurnipPlantBlockTest {
	@Test
	void growsEachTickTakesBoneMealDownToTheLastStretchAndKeepsItsTimeThroughASave() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.BLACK_DIRT.get().m_49966_(), 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.MOURNING_TURNIP_PLANT.get().m_49966_(), 3);
		MourningTurnipPlantBlock plant = (MourningTurnipPlantBlock) ThedullingModBlocks.MOURNING_TURNIP_PLANT.get();
		MourningTurnipPlantBlockEntity be = assertInstanceOf(MourningTurnipPlantBlockEntity.class, host.overworld.m_7702_(pos));

		host.tick(10);
		assertEquals(17990, be.getRemainingTicks());
		for (int i = 0; i < 5; i++)
			if (plant.m_7370_(host.overworld, pos, host.overworld.m_8055_(pos), false))
				plant.m_214148_(host.overworld, host.overworld.f_46441_, pos, host.overworld.m_8055_(pos));
		// Four meals bring it to 1990 ticks; below 2000 it takes no more.
		assertEquals(1990, be.getRemainingTicks());
		assertFalse(plant.m_7370_(host.overworld, pos, host.overworld.m_8055_(pos), false));

		MourningTurnipPlantBlockEntity read = new MourningTurnipPlantBlockEntity(pos, host.overworld.m_8055_(pos));
		read.m_142466_(be.m_187482_());
		assertEquals(1990, read.getRemainingTicks());

		host.tick(1990);
		assertTrue(host.overworld.m_8055_(pos).m_60713_(ThedullingModBlocks.MOURNING_TURNIP_BLOCK.get()));
	}

	@Test
	void breaksWhenItsBlackDirtIsGone() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.BLACK_DIRT.get().m_49966_(), 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.MOURNING_TURNIP_PLANT.get().m_49966_(), 3);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.DULLSTONE.get().m_49966_(), 2);
		host.tick(2);
		assertFalse(host.overworld.m_8055_(pos).m_60713_(ThedullingModBlocks.MOURNING_TURNIP_PLANT.get()));
	}
}
