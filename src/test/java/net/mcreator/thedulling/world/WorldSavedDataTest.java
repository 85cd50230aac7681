/*
 * Round-trips several saved-data classes through the overworld's data storage. Each test fills one
 * of them, then calls saveAndReload, which writes every data file and drops the cached instances,
 * and then fetches the data again to compare. Because the cache is cleared, get has to build a
 * fresh object from what was saved, which assertNotSame confirms where it is used. The tests also
 * check rules each class keeps: kill thresholds that grow, points clamped at zero, a chunk counted
 * as dulling because of a block in it, and a burgeoning count that tracks only living entities in
 * the overworld.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.BurgeoningEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;

class WorldSavedDataTest {
	/** Saves every data of the overworld and drops the live copies, as a restart would. */
	private static void saveAndReload(Host host) {
		// Saving has to come before clearing, or the changes held in the dropped copies would be
		// lost.
		host.overworld.m_8895_().save();
		host.overworld.m_8895_().clearCache();
	}

	@Test
	void rollingEventDataIsSavedAndReadBack() {
		Host host = Host.start();
		RollingEventData data = RollingEventData.get(host.overworld);
		// Values such as state 3 and time 120 differ from the defaults, so a field that failed to
		// load could not pass by chance.
		data.state = 3;
		data.unlocked = true;
		data.unlockGameTime = 120L;
		data.nextTriggerTime = 50000L;
		data.forcedByCommand = true;
		saveAndReload(host);

		RollingEventData read = RollingEventData.get(host.overworld);
		assertNotSame(data, read);
		assertEquals(3, read.state);
		assertTrue(read.unlocked);
		assertEquals(120L, read.unlockGameTime);
		assertEquals(50000L, read.nextTriggerTime);
		// eventEndTime was never set, so it comes back as -1, its unset value.
		assertEquals(-1L, read.eventEndTime);
		assertTrue(read.forcedByCommand);
	}

	@Test
	void cosmicGoldMemoryKeepsKillsPerTypeAndGivesABonusEveryGrowingThreshold() {
		Host host = Host.start();
		CosmicGoldMemoryData data = CosmicGoldMemoryData.get(host.overworld);
		for (int i = 0; i < 150; i++)
			data.addKill(EntityType.f_20492_);
		data.addKill(EntityType.f_20499_);
		saveAndReload(host);

		CosmicGoldMemoryData read = CosmicGoldMemoryData.get(host.overworld);
		assertEquals(150, read.getKills(EntityType.f_20492_));
		assertEquals(1, read.getKills(EntityType.f_20499_));
		// 50 kills for the first bonus, 100 more for the second.
		assertEquals(2, read.getBonusAgainst(EntityType.f_20492_));
		// The totals are cumulative: 50 kills for the first bonus, 150 for the second and 300 for
		// the next, so the gaps run 50, 100 and 150.
		assertEquals(300, read.getNextThresholdTotal(EntityType.f_20492_));
		// One kill is below the first threshold of 50, and kills are kept per type, so this type
		// has no bonus.
		assertEquals(0, read.getBonusAgainst(EntityType.f_20499_));
	}

	@Test
	void evolutionsDataKeepsPointsAndUnlockedEvolutions() {
		Host host = Host.start();
		// Unlike the other data here, this data is fetched through the server rather than a level.
		DullingEvolutionsSavedData data = DullingEvolutionsSavedData.get(host.server);
		data.evolutionPoints = 7;
		data.unlocked.add("fire_adapted");
		data.unlocked.add("water_adapted");
		saveAndReload(host);

		DullingEvolutionsSavedData read = DullingEvolutionsSavedData.get(host.server);
		assertEquals(7, read.evolutionPoints);
		// Two distinct entries come back, so the set kept both of them.
		assertEquals(2, read.unlocked.size());
		assertTrue(read.unlocked.contains("water_adapted"));
	}

	@Test
	void dullingPointsNeverGoBelowZeroAndAreReadBack() {
		Host host = Host.start();
		net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
		tag.m_128405_("points", 7);
		// load builds an instance straight from a tag holding 7 points, separate from the one kept
		// in storage.
		DullingPointsData data = DullingPointsData.load(tag);
		data.removePoints(host.overworld, 4);
		assertEquals(3, data.getPoints(host.overworld));
		// Removing 10 from 3 clamps the points at 0 instead of going to -7.
		data.removePoints(host.overworld, 10);
		assertEquals(0, data.getPoints(host.overworld));

		// The stored instance reads 0 here and still reads 0 after the round trip.
		DullingPointsData stored = DullingPointsData.get(host.overworld);
		assertEquals(0, stored.getPoints(host.overworld));
		saveAndReload(host);
		assertEquals(0, DullingPointsData.get(host.overworld).getPoints(host.overworld));
	}

	@Test
	void dullingWorldDataCountsAChunkWithADullnodeAsDullingAndReadsItBack() {
		Host host = Host.start();
		BlockPos node = new BlockPos(40, 60, 40);
		// (40,60,40) lies in chunk (2,2), since 40 shifted right by 4 is 2.
		host.overworld.m_7731_(node, ThedullingModBlocks.DULLNODE.get().m_49966_(), 3);
		DullingWorldData data = DullingWorldData.get(host.overworld);
		data.setHighestTierAnnounced(3);
		data.unlockKeresRevenge(host.overworld);
		assertTrue(data.isChunkDulling(host.overworld, new ChunkPos(node)));
		// Only one node is placed, so exactly one chunk counts as dulling.
		assertEquals(1, data.getTotalDullingChunks(host.overworld));
		saveAndReload(host);

		DullingWorldData read = DullingWorldData.get(host.overworld);
		assertNotSame(data, read);
		assertTrue(read.isChunkDulling(host.overworld, new ChunkPos(node)));
		assertEquals(1, read.getTotalDullingChunks(host.overworld));
		assertEquals(3, read.getHighestTierAnnounced());
		assertTrue(read.isKeresRevengeUnlocked(host.overworld));
	}

	@Test
	void burgeoningPopulationCountsEachEntityOnceAndIsReadBack() {
		Host host = Host.start();
		BurgeoningEntity first = ThedullingModEntities.BURGEONING.get().m_20615_(host.overworld);
		BurgeoningEntity second = ThedullingModEntities.BURGEONING.get().m_20615_(host.overworld);
		BurgeoningPopulationData data = BurgeoningPopulationData.get(host.overworld);
		// The count is checked relative to before, because the world may already hold burgeonings.
		int before = data.getActiveBurgeoningCount();
		// Both join by day and count themselves on each tick, once each.
		first.m_6034_(5.5, -60, 0.5);
		second.m_6034_(-5.5, -60, 0.5);
		host.overworld.m_7967_(first);
		host.overworld.m_7967_(second);
		// Two ticks give both entities a tick in which to count themselves.
		host.tick(2);
		assertEquals(before + 2, data.getActiveBurgeoningCount());
		saveAndReload(host);
		assertEquals(before + 2, BurgeoningPopulationData.get(host.overworld).getActiveBurgeoningCount());
		// One slain by the player no longer counts once its death animation is done.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42388_));
		// The player is moved next to first, which stands at x 5.5.
		host.player.m_6021_(4.5, -60, 0.5);
		// Hits repeat 11 ticks apart until first is no longer alive.
		while (first.m_6084_()) {
			host.attack(first);
			host.tick(11);
		}
		// Forty more ticks let the death animation finish so that first is removed.
		host.tick(40);
		// (Burgeonings may have come meanwhile: the count is of those alive.)
		int alive = 0;
		for (Entity entity : host.overworld.m_8583_())
			if (entity instanceof BurgeoningEntity && !entity.m_213877_())
				alive++;
		assertTrue(first.m_213877_());
		assertEquals(before + alive, BurgeoningPopulationData.get(host.overworld).getActiveBurgeoningCount());
		// Night falls: they leave the overworld and no longer count.
		host.overworld.setDayTime(13000L);
		host.tick(1);
		// Once the day time is set to 13000, a single tick is enough for the count to fall back to
		// its value before the two were added.
		assertEquals(before, BurgeoningPopulationData.get(host.overworld).getActiveBurgeoningCount());
	}
}
