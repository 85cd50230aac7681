package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.LlwydCoreBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

class LlwydCoreBlockTest {
	@Test
	void growsRootsOutwardOnRandomTicksAndSavesItsTips() {
		Host host = Host.start();
		BlockPos core = new BlockPos(0, 80, 0);
		host.overworld.m_7731_(core, ThedullingModBlocks.LLWYD_CORE.get().m_49966_(), 3);
		LlwydCoreBlockEntity be = assertInstanceOf(LlwydCoreBlockEntity.class, host.overworld.m_7702_(core));

		for (int i = 0; i < 10; i++)
			ThedullingModBlocks.LLWYD_CORE.get().m_213898_(host.overworld.m_8055_(core), host.overworld, core, host.overworld.f_46441_);

		CompoundTag saved = be.m_187482_();
		int roots = 0;
		for (BlockPos p : BlockPos.m_121940_(core.m_7918_(-20, -20, -20), core.m_7918_(20, 20, 20)))
			if (host.overworld.m_8055_(p).m_60713_(ThedullingModBlocks.LLWYD_ROOT.get()))
				roots++;
		// Two growth steps per random tick, each placing one root while the tips have room.
		assertEquals(20, roots);
		assertEquals(20, saved.m_128451_("RootCount"));
		assertTrue(saved.m_128437_("Tips", 10).size() >= 1);
		assertTrue(host.overworld.m_8055_(core.m_7495_()).m_60713_(ThedullingModBlocks.LLWYD_ROOT.get()));
	}
}
