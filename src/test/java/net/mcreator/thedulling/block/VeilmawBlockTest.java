/*
 * Tests the veilmaw trap set on a dullstone floor. A player stepping on it removes the block and
 * leaves exactly one shambling in the world. An anthropomorph standing on it leaves it in place.
 * shamblings counts ShamblingEntity instances among all overworld entities.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.mcreator.thedulling.entity.ShamblingEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;

class VeilmawBlockTest {
	private static long shamblings(Host host) {
		// A one-element array holds the count because the lambda cannot assign a local variable.
		long[] n = {0};
		host.overworld.getAllEntities().forEach(e -> {
			if (e instanceof ShamblingEntity)
				n[0]++;
		});
		return n[0];
	}

	@Test
	void aPlayerSteppingOnItSpringsTheTrapAndAShamblingTakesItsPlace() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.DULLSTONE.get().m_49966_(), 2);
		host.overworld.m_7731_(pos, ThedullingModBlocks.VEILMAW.get().m_49966_(), 2);

		// The player steps onto it.
		host.player.m_6034_(0.5, 65.0, 0.5);
		host.tick(2);

		assertTrue(host.overworld.m_8055_(pos).m_60795_());
		// Exactly one: a second spawn would fail here.
		assertEquals(1, shamblings(host));
	}

	@Test
	void aDullingMobPassesThroughWithoutSpringingIt() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.DULLSTONE.get().m_49966_(), 2);
		host.overworld.m_7731_(pos, ThedullingModBlocks.VEILMAW.get().m_49966_(), 2);
		// The mob is created and added to the level before it is moved onto the trap.
		AnthropomorphEntity dull = ThedullingModEntities.ANTHROPOMORPH.get().m_20615_(host.overworld);
		host.overworld.m_7967_(dull);

		// The mob steps onto it.
		dull.m_6034_(0.5, 65.0, 0.5);
		host.tick(2);

		assertTrue(host.overworld.m_8055_(pos).m_60713_(ThedullingModBlocks.VEILMAW.get()));
	}
}
