/*
 * Places a Burgeoning Heart and checks its behaviour over time. On stone in daytime it releases
 * spores and grows one Burgeoning while staying in place. When its saved spawn total is already
 * 12, it turns into a birch log on the next tick.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.BurgeoningHeartBlockEntity;
import net.mcreator.thedulling.entity.BurgeoningEntity;
import net.mcreator.thedulling.entity.BurgeoningSporeEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;

class BurgeoningHeartBlockTest {
	/**
	 * The one-element array lets the lambda raise the count, which is taken by instance check over
	 * all the overworld's entities.
	 */
	private static long count(Host host, Class<?> type) {
		long[] n = {0};
		host.overworld.getAllEntities().forEach(e -> {
			if (type.isInstance(e))
				n[0]++;
		});
		return n[0];
	}

	@Test
	void duringTheDayItReleasesSporesAndGrowsOneBurgeoningNearby() {
		Host host = Host.start();
		// A 19x19 stone floor at y 63 gives the heart ground from -9 to 9 on both axes.
		for (int x = -9; x <= 9; x++)
			for (int z = -9; z <= 9; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 2);
		BlockPos heart = new BlockPos(0, 64, 0);
		host.overworld.setDayTime(1000);
		host.overworld.m_7731_(heart, ThedullingModBlocks.BURGEONING_HEART.get().m_49966_(), 3);

		boolean sawSpore = false;
		// Runs up to 12000 ticks in steps of five and stops once a Burgeoning exists and a spore
		// has been seen. sawSpore latches because spores seen at one check may be gone by a later
		// one.
		for (int i = 0; i < 12000 && (count(host, BurgeoningEntity.class) == 0 || !sawSpore); i += 5) {
			host.tick(5);
			sawSpore |= count(host, BurgeoningSporeEntity.class) > 0;
		}

		// The loop ends with exactly one Burgeoning, and the heart block is still there.
		assertEquals(1, count(host, BurgeoningEntity.class));
		assertTrue(sawSpore);
		assertTrue(host.overworld.m_8055_(heart).m_60713_(ThedullingModBlocks.BURGEONING_HEART.get()));
	}

	@Test
	void aHeartSavedWithTwelveSpawnsWithersIntoABirchLog() {
		Host host = Host.start();
		BlockPos heart = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(heart, ThedullingModBlocks.BURGEONING_HEART.get().m_49966_(), 3);
		BurgeoningHeartBlockEntity be = (BurgeoningHeartBlockEntity) host.overworld.m_7702_(heart);
		CompoundTag saved = be.m_187482_();
		// The total is set in the saved tag and loaded back, since the block entity exposes it
		// only through its saved data.
		saved.m_128405_("TotalBurgeoningSpawns", 12);
		be.m_142466_(saved);

		host.tick(1);

		assertTrue(host.overworld.m_8055_(heart).m_60713_(Blocks.f_50001_));
	}
}
