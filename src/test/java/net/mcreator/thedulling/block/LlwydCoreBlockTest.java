/*
 * Places a llwyd core at y 80 and runs ten ticks at the highest random tick speed. Exactly twenty
 * llwyd roots must lie within 20 blocks on each axis. The block entity's saved tag must agree on
 * that count and hold at least one tip, and a root must sit directly below the core.
 */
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
import net.minecraft.world.level.GameRules;

class LlwydCoreBlockTest {
	@Test
	void growsRootsOutwardOnRandomTicksAndSavesItsTips() {
		Host host = Host.start();
		BlockPos core = new BlockPos(0, 80, 0);
		host.overworld.m_7731_(core, ThedullingModBlocks.LLWYD_CORE.get().m_49966_(), 3);
		// The block entity is fetched once, before ticking, and its tag is read afterwards, so the
		// assertions only hold if this is the same instance the world keeps ticking.
		LlwydCoreBlockEntity be = assertInstanceOf(LlwydCoreBlockEntity.class, host.overworld.m_7702_(core));

		// At the highest random tick speed the core gets one random tick a tick.
		host.overworld.m_46469_().m_46170_(GameRules.f_46143_).m_151489_(4096, host.server);
		host.tick(10);

		CompoundTag saved = be.m_187482_();
		int roots = 0;
		for (BlockPos p : BlockPos.m_121940_(core.m_7918_(-20, -20, -20), core.m_7918_(20, 20, 20)))
			if (host.overworld.m_8055_(p).m_60713_(ThedullingModBlocks.LLWYD_ROOT.get()))
				roots++;
		// Two growth steps per random tick, each placing one root while the tips have room.
		assertEquals(20, roots);
		// The saved RootCount matches the number of root blocks found, so the stored count keeps
		// pace with the placed roots.
		assertEquals(20, saved.m_128451_("RootCount"));
		// Tips is read as a list of compound tags (tag type 10).
		assertTrue(saved.m_128437_("Tips", 10).size() >= 1);
		assertTrue(host.overworld.m_8055_(core.m_7495_()).m_60713_(ThedullingModBlocks.LLWYD_ROOT.get()));
	}
}
