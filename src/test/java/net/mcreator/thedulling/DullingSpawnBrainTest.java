package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * The spawn brain watches dulling chunks on its server-tick pulse and answers an intruding player with a wave of
 * the tier's mobs, spawned around them by the spawn event manager.
 */
class DullingSpawnBrainTest {
	@Test
	void aPlayerStandingInADullingChunkIsAnsweredWithAWaveOfTheTiersMobs() {
		Host host = Host.start();
		// The spawn pool and the mob classes come from the mod's entity-type tags.
		TagKey<EntityType<?>> tierZero = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "spawn_tier/0"));
		// The host example's flat ground: its grass top is at y -61.
		host.player.m_6034_(8.5, -60, 8.5);
		// Under the grass top, inside the player's chunk, so that chunk counts as dulling.
		BlockPos node = new BlockPos(2, -62, 2);
		host.overworld.m_7731_(node, ThedullingModBlocks.DULLNODE.get().m_49966_(), 3);
		AABB around = new AABB(host.player.m_20183_()).m_82400_(32);
		// 100 ticks are short of the pulse: no wave yet.
		host.tick(100);
		assertTrue(host.overworld.m_45976_(Mob.class, around).isEmpty());
		// 15 ticks more carry past the pulse and the wave arrives.
		host.tick(15);
		List<Mob> wave = host.overworld.m_45976_(Mob.class, around);
		assertFalse(wave.isEmpty());
		// Every mob must be of tier 0 and standing on the grass top at y -60.
		assertTrue(wave.stream().allMatch(mob -> mob.m_6095_().m_204039_(tierZero) && mob.m_20186_() == -60.0), wave.toString());
	}
}
