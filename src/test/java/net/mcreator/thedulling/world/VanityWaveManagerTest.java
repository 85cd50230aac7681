package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Display;
import net.minecraft.world.level.block.Blocks;

class VanityWaveManagerTest {
	@Test
	void theWavePopsFloorBlocksInRingsAroundTheOriginThatPassTheFilterThenClearsUp() {
		Host host = Host.start();
		for (int x = -6; x <= 6; x++)
			for (int z = -6; z <= 6; z++)
				for (int y = 62; y <= 63; y++)
					host.overworld.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 2);
		VanityWaveManager.Settings settings = VanityWaveManager.Settings.defaults();
		settings.popFilter = (level, p) -> p.m_123341_() >= 0;

		VanityWaveManager.start(host.overworld, new BlockPos(0, 63, 0), settings);

		Set<BlockPos> popped = new HashSet<>();
		for (int t = 0; t < 40; t++) {
			host.tick(1);
			host.overworld.getAllEntities().forEach(e -> {
				if (e instanceof Display.BlockDisplay)
					popped.add(BlockPos.m_274561_(e.m_20185_(), e.m_20186_() - settings.spawnLift, e.m_20189_()));
			});
		}

		assertTrue(popped.contains(new BlockPos(1, 63, 0)), popped.toString());
		assertTrue(popped.contains(new BlockPos(3, 63, 0)), popped.toString());
		assertFalse(popped.contains(new BlockPos(0, 63, 0)));
		for (BlockPos p : popped) {
			assertTrue(p.m_123341_() >= 0 && p.m_123342_() == 63, p.toString());
			assertTrue(Math.abs(p.m_123341_()) <= 4 && Math.abs(p.m_123343_()) <= 4, p.toString());
		}
		host.tick(40);
		boolean[] anyLeft = {false};
		host.overworld.getAllEntities().forEach(e -> anyLeft[0] |= e instanceof Display.BlockDisplay);
		assertFalse(anyLeft[0]);
		assertTrue(host.overworld.m_8055_(new BlockPos(1, 63, 0)).m_60713_(Blocks.f_50069_));
	}
}
