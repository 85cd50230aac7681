/*
 * Exercises the shredder block in a started host world. One test places a shredder with a block on
 * top and steps ticks to see that block removed unless it is too hard. The other saves the
 * shredder's block-entity tag and a held villager's tag, restores both into a fresh host, and
 * checks that the villager keeps losing health there.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ShredderBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;

class ShredderBlockTest {
	@Test
	void shredsTheBlockOnTopInEightyTicksButLeavesOnesTooHard() {
		Host host = Host.start();
		BlockPos shredder = new BlockPos(40, 64, 40);
		host.overworld.m_7731_(shredder, ThedullingModBlocks.SHREDDER.get().m_49966_(), 3);
		// Placing the shredder must also create a ShredderBlockEntity at the same spot; if it does
		// not, the test stops before any ticks run.
		assertInstanceOf(ShredderBlockEntity.class, host.overworld.m_7702_(shredder));
		host.overworld.m_7731_(shredder.m_7494_(), Blocks.f_50069_.m_49966_(), 3);

		// The block above still stands after 40 ticks and is gone after 85 in all, so the shred
		// finishes between those two counts.
		host.tick(40);
		assertTrue(host.overworld.m_8055_(shredder.m_7494_()).m_60713_(Blocks.f_50069_));
		host.tick(45);
		assertTrue(host.overworld.m_8055_(shredder.m_7494_()).m_60795_());

		// A second shredder ten blocks east keeps the two runs apart.
		BlockPos second = new BlockPos(50, 64, 40);
		host.overworld.m_7731_(second, ThedullingModBlocks.SHREDDER.get().m_49966_(), 3);
		host.overworld.m_7731_(second.m_7494_(), Blocks.f_50681_.m_49966_(), 3);
		host.tick(100);
		// A lantern's hardness of 5 is above a shredder's limit of 3.
		assertTrue(host.overworld.m_8055_(second.m_7494_()).m_60713_(Blocks.f_50681_));
	}

	@Test
	void aMobHeldWhenTheWorldIsSavedIsShreddedOnAfterItLoads() {
		Host host = Host.start();
		BlockPos shredder = new BlockPos(40, 64, 40);
		host.overworld.m_7731_(shredder, ThedullingModBlocks.SHREDDER.get().m_49966_(), 3);
		Villager villager = EntityType.f_20492_.m_20615_(host.overworld);
		villager.m_7678_(40.5, 65, 40.5, 0, 0);
		host.overworld.m_7967_(villager);
		host.tick(10);
		// The world is saved with the villager held, and loaded on the next start.
		CompoundTag savedShredder = host.overworld.m_7702_(shredder).m_187482_();
		CompoundTag savedVillager = new CompoundTag();
		villager.m_20223_(savedVillager);
		Host next = Host.start();
		next.overworld.m_7731_(shredder, ThedullingModBlocks.SHREDDER.get().m_49966_(), 3);
		// The shredder reads its saved tag before the restored villager is added to the new world,
		// so the health check needs it to go on shredding a mob that arrived after that read.
		next.overworld.m_7702_(shredder).m_142466_(savedShredder);
		Villager loaded = (Villager) EntityType.m_20642_(savedVillager, next.overworld).orElseThrow();
		next.overworld.m_7967_(loaded);
		// Health is read once the villager is back, and any drop over the next 20 ticks counts as
		// shredding.
		float health = loaded.m_21223_();
		next.tick(20);
		assertTrue(loaded.m_21223_() < health);
	}
}
