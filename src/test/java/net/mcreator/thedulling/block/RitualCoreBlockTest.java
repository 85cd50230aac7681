/*
 * Checks that a ritual core sets RITUALREADY once it sits on a two-tier pyramid of dullstone
 * bricks with a freezing sacrifice above it. It also checks that its block entity keeps that
 * sacrifice through a save and reload, and that a missing brick clears readiness again. A second
 * test replays chunk-load order, where the block entity reads its saved tag before it has a level,
 * and expects no exception. Each test starts its own Host.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.RitualCoreBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

class RitualCoreBlockTest {
	/**
	 * Fills a full square of side 2n+1 at depth n below the core: n=1 lays a 3x3 at y-1, n=2 a 5x5
	 * at y-2. Flag 2 sends the change without neighbour updates.
	 */
	private static void layer(Host host, BlockPos core, int n) {
		for (int dx = -n; dx <= n; dx++)
			for (int dz = -n; dz <= n; dz++)
				host.overworld.m_7731_(core.m_7918_(dx, -n, dz), ThedullingModBlocks.DULLSTONE_BRICKS.get().m_49966_(), 2);
	}

	@Test
	void becomesReadyOnAPyramidOfBricksAndRecordsItsSacrifice() {
		Host host = Host.start();
		BlockPos core = new BlockPos(0, 70, 0);
		host.overworld.m_7731_(core, ThedullingModBlocks.RITUAL_CORE.get().m_49966_(), 3);
		// With neither pyramid nor sacrifice, one tick must leave the core not ready.
		host.tick(1);
		assertFalse(host.overworld.m_8055_(core).m_61143_(RitualCoreBlock.RITUALREADY));

		layer(host, core, 1);
		layer(host, core, 2);
		// The two layers just laid must count as two tiers.
		assertEquals(2, RitualCoreBlock.getPyramidLevel(host.overworld, core));
		host.overworld.m_7731_(core.m_7494_(), ThedullingModBlocks.FREEZING_SACRIFICE.get().m_49966_(), 3);
		host.tick(1);
		assertTrue(host.overworld.m_8055_(core).m_61143_(RitualCoreBlock.RITUALREADY));
		RitualCoreBlockEntity be = assertInstanceOf(RitualCoreBlockEntity.class, host.overworld.m_7702_(core));
		assertTrue(be.getSacrifice().m_60713_(ThedullingModBlocks.FREEZING_SACRIFICE.get()));

		// The saved tag goes to a fresh entity that gets the level first and is loaded second, and
		// it must restore the same sacrifice.
		CompoundTag saved = be.m_187482_();
		RitualCoreBlockEntity read = new RitualCoreBlockEntity(core, host.overworld.m_8055_(core));
		read.m_142339_(host.overworld);
		read.m_142466_(saved);
		assertTrue(read.getSacrifice().m_60713_(ThedullingModBlocks.FREEZING_SACRIFICE.get()));

		// A hole in the top layer takes the pyramid away again at the next periodic check.
		host.overworld.m_7731_(core.m_7918_(1, -1, 0), ThedullingModBlocks.DULLSTONE.get().m_49966_(), 3);
		// Twenty-one ticks reaches the next periodic check that the comment above relies on.
		host.tick(21);
		assertFalse(host.overworld.m_8055_(core).m_61143_(RitualCoreBlock.RITUALREADY));
	}

	@Test
	void aSavedCoreLoadsBeforeItsLevelIsSetAsAChunkLoadsIt() {
		Host host = Host.start();
		BlockPos core = new BlockPos(0, 70, 0);
		host.overworld.m_7731_(core, ThedullingModBlocks.RITUAL_CORE.get().m_49966_(), 3);
		host.overworld.m_7731_(core.m_7494_(), ThedullingModBlocks.FREEZING_SACRIFICE.get().m_49966_(), 3);
		host.tick(1);
		CompoundTag saved = host.overworld.m_7702_(core).m_187482_();

		// A loading chunk reads its block entities first and gives them the level afterwards.
		RitualCoreBlockEntity read = new RitualCoreBlockEntity(core, host.overworld.m_8055_(core));
		// Loading with no level set yet must not throw.
		assertDoesNotThrow(() -> read.m_142466_(saved));
		read.m_142339_(host.overworld);
		// This core had no pyramid under it, and the sacrifice read back is expected to be air.
		assertTrue(read.getSacrifice().m_60795_());
	}
}
