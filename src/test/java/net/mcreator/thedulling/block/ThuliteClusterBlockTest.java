/*
 * Covers the thulite cluster's growth and removal. Random ticks put a thulite growth on each of
 * its six neighbours, attached to the cluster, with FACE and FACING set by side. Removing the
 * cluster clears the growths, and one grown in water leaves the water behind. growAllFaces raises
 * the random-tick game rule to 4096, then ticks until grown finds a growth on every face.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.material.Fluids;

class ThuliteClusterBlockTest {
	private static void growAllFaces(Host host, BlockPos cluster) {
		// A high random-tick rate makes all six faces grow within a few ticks instead of many
		// minutes.
		host.overworld.m_46469_().m_46170_(GameRules.f_46143_).m_151489_(4096, host.server);
		// Stops as soon as all faces are grown; the 400-tick cap keeps a stalled cluster from
		// hanging the test.
		for (int i = 0; i < 400 && !grown(host, cluster); i++)
			host.tick(1);
	}

	private static boolean grown(Host host, BlockPos cluster) {
		// Checks all six directions and returns false at the first one without a growth.
		for (Direction dir : Direction.values())
			if (!host.overworld.m_8055_(cluster.m_121945_(dir)).m_60713_(ThedullingModBlocks.THULITE_GROWTH.get()))
				return false;
		return true;
	}

	@Test
	void randomTicksGrowCrystalsOnEveryOpenFaceAttachedToTheCluster() {
		Host host = Host.start();
		BlockPos cluster = new BlockPos(0, 70, 0);
		host.overworld.m_7731_(cluster, ThedullingModBlocks.THULITE_CLUSTER.get().m_49966_(), 3);

		growAllFaces(host, cluster);

		BlockState up = host.overworld.m_8055_(cluster.m_7494_());
		BlockState down = host.overworld.m_8055_(cluster.m_7495_());
		BlockState east = host.overworld.m_8055_(cluster.m_122029_());
		assertTrue(up.m_60713_(ThedullingModBlocks.THULITE_GROWTH.get()));
		// The growth above stands on the floor, the one below hangs from the ceiling, and the east
		// one sits on a wall facing east, away from the cluster.
		assertEquals(AttachFace.FLOOR, up.m_61143_(ThuliteGrowthBlock.FACE));
		assertEquals(AttachFace.CEILING, down.m_61143_(ThuliteGrowthBlock.FACE));
		assertEquals(AttachFace.WALL, east.m_61143_(ThuliteGrowthBlock.FACE));
		assertEquals(Direction.EAST, east.m_61143_(ThuliteGrowthBlock.FACING));
	}

	@Test
	void removingTheClusterDropsItsCrystalsAndAWaterloggedOneLeavesWater() {
		Host host = Host.start();
		BlockPos cluster = new BlockPos(0, 70, 0);
		host.overworld.m_7731_(cluster, ThedullingModBlocks.THULITE_CLUSTER.get().m_49966_(), 3);
		// Water goes north of the cluster before growth so the growth there forms waterlogged.
		host.overworld.m_7731_(cluster.m_122012_(), Blocks.f_49990_.m_49966_(), 3);
		growAllFaces(host, cluster);
		assertTrue(host.overworld.m_8055_(cluster.m_122012_()).m_61143_(ThuliteGrowthBlock.WATERLOGGED));

		// Replacing the cluster with air using flag 3 notifies its neighbours, which lose their
		// support.
		host.overworld.m_7731_(cluster, Blocks.f_50016_.m_49966_(), 3);

		assertTrue(host.overworld.m_8055_(cluster.m_7494_()).m_60795_());
		assertTrue(host.overworld.m_8055_(cluster.m_122029_()).m_60795_());
		// The north spot must become a water block holding water fluid, not air.
		assertTrue(host.overworld.m_8055_(cluster.m_122012_()).m_60713_(Blocks.f_49990_));
		assertEquals(Fluids.f_76193_, host.overworld.m_6425_(cluster.m_122012_()).m_76152_());
	}
}
