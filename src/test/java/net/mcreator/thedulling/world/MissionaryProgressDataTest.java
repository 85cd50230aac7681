/*
 * Adds missionary points one at a time in a new nether level through MissionaryProgressData,
 * counting probe entities to see when one spawns. It then saves the overworld's data storage,
 * clears its cache, and reads the data back to check the stored count and the thresholds set on
 * load.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.ProbeEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

class MissionaryProgressDataTest {
	private static int probes(ServerLevel level) {
		List<Entity> all = new ArrayList<>();
		level.getAllEntities().forEach(all::add);
		return (int) all.stream().filter(e -> e instanceof ProbeEntity).count();
	}

	@Test
	void everyTenthNetherPointSpawnsATerracubeAndTheCountsAreReadBackClamped() {
		Host host = Host.start();
		ServerLevel nether = new ServerLevel(host.server, Level.f_46429_);
		host.server.addLevel(nether);
		Villager source = new Villager(EntityType.f_20492_, nether);
		source.m_6027_(0.5, 64, 0.5);
		nether.m_7967_(source);

		MissionaryProgressData data = MissionaryProgressData.get(nether);
		// Nine points spawn nothing and the tenth spawns one probe, so the nether threshold starts
		// at 10.
		for (int i = 0; i < 9; i++)
			data.addPointAndMaybeSpawn(nether, source);
		assertEquals(0, probes(nether));
		data.addPointAndMaybeSpawn(nether, source);
		assertEquals(1, probes(nether));
		assertEquals(10, data.getMissionaryPointsNether());
		// Nether points are counted apart from the other count, which stays at 0.
		assertEquals(0, data.getMissionaryPoints());

		// Saving and then clearing the cache makes the next get build the data from what was
		// saved, rather than reuse the object in memory.
		host.overworld.m_8895_().save();
		host.overworld.m_8895_().clearCache();
		MissionaryProgressData read = MissionaryProgressData.get(nether);
		assertEquals(10, read.getMissionaryPointsNether());
		// Loading raises each threshold into its dimension's range.
		assertEquals(20, read.getDynamicThresholdNether());
		assertEquals(28, read.getDynamicThresholdEnd());
	}
}
