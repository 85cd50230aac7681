package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;

class RodOfEarthWaveManagerTest {
	@Test
	void theWaveHitsMobsOnItsRingsOnceAndSparesThosePastItsEdge() {
		Host host = Host.start();
		BlockPos origin = new BlockPos(0, 64, 0);
		for (int x = -6; x <= 6; x++)
			for (int z = -6; z <= 6; z++) {
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
				host.overworld.m_7731_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_(), 3);
			}
		Villager onRing = new Villager(EntityType.f_20492_, host.overworld);
		onRing.m_6027_(2.5, 65, 0.5);
		Villager outside = new Villager(EntityType.f_20492_, host.overworld);
		outside.m_6027_(5.5, 65, 0.5);
		host.overworld.m_7967_(onRing);
		host.overworld.m_7967_(outside);
		float full = onRing.m_21223_();

		RodOfEarthWaveManager.start(host.overworld, host.player, origin);
		host.tick(40);

		assertEquals(full - 10.0F, onRing.m_21223_(), 0.001F);
		assertEquals(full, outside.m_21223_(), 0.001F);
		assertTrue(host.player.m_6084_());
	}
}
