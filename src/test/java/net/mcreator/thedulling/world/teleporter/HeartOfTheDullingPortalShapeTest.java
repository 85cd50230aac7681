/*
 * Builds hollow cube frames of dullstone bricks and checks how HeartOfTheDullingPortalShape and
 * portalSpawn respond to them. frame keeps only the cells that lie on two or three outer faces,
 * which are the cube's edges and corners. A closed frame of size 5 is found with an outer size of
 * 5, fills its 3x3x3 interior with portal, and then counts as a valid lit cube. A frame with one
 * corner swapped for plain dullstone yields no shape, and portalSpawn places nothing.
 */
package net.mcreator.thedulling.world.teleporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.HeartOfTheDullingPortalBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

class HeartOfTheDullingPortalShapeTest {
	/** The twelve edges of a cube of dullstone bricks with the given outer size. */
	private static void frame(Host host, BlockPos min, int outer) {
		int last = outer - 1;
		for (int x = 0; x <= last; x++)
			for (int y = 0; y <= last; y++)
				for (int z = 0; z <= last; z++) {
					// edges counts how many outer faces a cell touches: 1 is inside a face, 2 is
					// on an edge and 3 is a corner. For outer 5 this keeps the 8 corners plus 12
					// edges of 3 cells each, 44 bricks in all.
					int edges = (x == 0 || x == last ? 1 : 0) + (y == 0 || y == last ? 1 : 0) + (z == 0 || z == last ? 1 : 0);
					if (edges >= 2)
						host.overworld.m_7731_(min.m_7918_(x, y, z), ThedullingModBlocks.DULLSTONE_BRICKS.get().m_49966_(), 2);
				}
	}

	@Test
	void aCubeFrameOfDullstoneBricksFillsItsInsideWithPortal() {
		Host host = Host.start();
		BlockPos min = new BlockPos(10, 64, 10);
		frame(host, min, 5);
		BlockPos inside = min.m_7918_(2, 2, 2);

		// The search starts from the centre cell at offset (2,2,2).
		HeartOfTheDullingPortalShape shape = HeartOfTheDullingPortalShape.findEmptyPortalShape(host.overworld, inside, Direction.Axis.X).orElseThrow();
		assertEquals(5, shape.getOuterSize());
		HeartOfTheDullingPortalBlock.portalSpawn(host.overworld, inside);

		int portals = 0;
		for (BlockPos p : BlockPos.m_121940_(min, min.m_7918_(4, 4, 4)))
			if (host.overworld.m_8055_(p).m_60713_(ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get()))
				portals++;
		// Only the 3x3x3 interior is filled; the faces stay open.
		assertEquals(27, portals);
		assertTrue(HeartOfTheDullingPortalShape.isValidLitCube(host.overworld, min, 5));
	}

	@Test
	void anOpenFrameLightsNothing() {
		Host host = Host.start();
		BlockPos min = new BlockPos(10, 64, 10);
		frame(host, min, 5);
		// Replacing the (4,4,4) corner with plain dullstone leaves the frame incomplete.
		host.overworld.m_7731_(min.m_7918_(4, 4, 4), ThedullingModBlocks.DULLSTONE.get().m_49966_(), 2);
		assertFalse(HeartOfTheDullingPortalShape.findEmptyPortalShape(host.overworld, min.m_7918_(2, 2, 2), Direction.Axis.X).isPresent());
		HeartOfTheDullingPortalBlock.portalSpawn(host.overworld, min.m_7918_(2, 2, 2));
		// The centre is still air, so portalSpawn did nothing once no shape was found.
		assertTrue(host.overworld.m_8055_(min.m_7918_(2, 2, 2)).m_60795_());
	}
}
