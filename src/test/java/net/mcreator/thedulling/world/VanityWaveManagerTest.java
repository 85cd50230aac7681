/*
 * Uses the Bishop War Axe and watches the block display entities that its landing wave spawns. The
 * floor is two layers at y 62 to 63 over a 13 by 13 area. For 80 ticks, every tick, each block
 * display is mapped back to the block it stands for by subtracting the configured spawn lift. The
 * test then requires rings around the player with the block underfoot left alone and nothing
 * beyond 2 blocks. After 40 more ticks it requires that all displays are gone and the floor is
 * intact.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

class VanityWaveManagerTest {
	@Test
	void theBishopWarAxesLandingPopsTheFloorInRingsAroundThePlayerThenClearsUp() {
		Host host = Host.start();
		for (int x = -6; x <= 6; x++)
			for (int z = -6; z <= 6; z++)
				for (int y = 62; y <= 63; y++)
					host.overworld.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 2);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.BISHOP_WAR_AXE.get()));
		host.player.m_6034_(0.5, 64, 0.5);
		host.tick(1);
		ManaPlayerData.refillToFull(host.player);
		// The player leaps with the axe; landing starts the wave from the block under its feet.
		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());

		// Displays stand spawnLift above the block they mimic, so subtracting the same offset
		// turns each one back into its source position.
		double lift = VanityWaveManager.Settings.defaults().spawnLift;
		Set<BlockPos> popped = new HashSet<>();
		for (int t = 0; t < 80; t++) {
			host.tick(1);
			// Sampled every tick because the displays do not last; a display seen even once
			// counts.
			host.overworld.getAllEntities().forEach(e -> {
				if (e instanceof Display.BlockDisplay)
					popped.add(BlockPos.m_274561_(e.m_20185_(), e.m_20186_() - lift, e.m_20189_()));
			});
		}

		assertTrue(popped.contains(new BlockPos(1, 63, 0)), popped.toString());
		assertTrue(popped.contains(new BlockPos(-2, 63, 0)), popped.toString());
		// The origin column is the centre of the rings and is never popped.
		assertFalse(popped.contains(new BlockPos(0, 63, 0)));
		for (BlockPos p : popped) {
			assertTrue(p.m_123342_() == 63, p.toString());
			// Every popped block lies in the top layer and within 2 blocks on each axis, so the
			// wave ends at radius 2.
			assertTrue(Math.abs(p.m_123341_()) <= 2 && Math.abs(p.m_123343_()) <= 2, p.toString());
		}
		host.tick(40);
		boolean[] anyLeft = {false};
		host.overworld.getAllEntities().forEach(e -> anyLeft[0] |= e instanceof Display.BlockDisplay);
		assertFalse(anyLeft[0]);
		// The floor block at (1,63,0) is still the same block once the displays clear, so popping
		// does not remove it for good.
		assertTrue(host.overworld.m_8055_(new BlockPos(1, 63, 0)).m_60713_(Blocks.f_50069_));
	}
}
