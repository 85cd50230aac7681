/*
 * Tests SeamlessPortalManager's placement of a linked pair, with its link and privacy records kept
 * in SeamlessPortalData, the expiry of a temporary pair, the refusal to overwrite a solid block
 * unless replacing is allowed, and the destroying of one half. It then checks how
 * SeamlessPortalMath maps a direction, a position and a yaw from one portal's pose to the other's.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.SeamlessPortalBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class SeamlessPortalTest {
	@Test
	void aTemporaryPairIsPlacedLinkedAndPrivateThenGoesAwayAfterItsTime() {
		Host host = Host.start();
		BlockPos a = new BlockPos(0, 64, 0);
		BlockPos b = new BlockPos(10, 64, 0);
		// Each spec takes a position and two directions, and the first becomes the block's FACING,
		// as the EAST check on b shows; temporary(20) sets the pair's lifetime in ticks and
		// privatePortals marks both ends private.
		SeamlessPortalManager.Result result = SeamlessPortalManager.createLinkedPair(host.overworld, SeamlessPortalManager.PortalSpec.of(a, Direction.SOUTH, Direction.NORTH),
				SeamlessPortalManager.PortalSpec.of(b, Direction.EAST, Direction.NORTH), SeamlessPortalManager.Settings.temporary(20).privatePortals(true));
		assertTrue(result.success());
		assertTrue(host.overworld.m_8055_(a).m_60734_() instanceof SeamlessPortalBlock);
		assertEquals(Direction.EAST, host.overworld.m_8055_(b).m_61143_(SeamlessPortalBlock.FACING));
		SeamlessPortalData data = SeamlessPortalData.get(host.server);
		// Looking up the link from a's position gives b's.
		assertEquals(b, data.getLinked(host.overworld, a).pos());
		assertTrue(data.isPrivate(host.overworld, b));
		// Once the 20 ticks have passed, both blocks are cleared and the link record is gone.
		host.tick(20);
		assertTrue(host.overworld.m_8055_(a).m_60795_());
		assertTrue(host.overworld.m_8055_(b).m_60795_());
		assertNull(data.getLinked(host.overworld, a));
	}

	@Test
	void aPairIsRefusedWhereASolidBlockStandsUnlessReplacingIsAllowed() {
		Host host = Host.start();
		BlockPos a = new BlockPos(0, 70, 0);
		BlockPos b = new BlockPos(5, 70, 0);
		// Stone at b makes the first attempt fail, and a stays empty, so a refused pair places
		// neither half.
		host.overworld.m_7731_(b, Blocks.f_50069_.m_49966_(), 3);
		assertFalse(SeamlessPortalManager.createLinkedPair(host.overworld, SeamlessPortalManager.PortalSpec.of(a, Direction.NORTH, Direction.NORTH),
				SeamlessPortalManager.PortalSpec.of(b, Direction.NORTH, Direction.NORTH), SeamlessPortalManager.Settings.temporary(100)).success());
		assertTrue(host.overworld.m_8055_(a).m_60795_());
		// With replaceNonPortalBlocks(true) the pair may overwrite the stone.
		assertTrue(SeamlessPortalManager.createLinkedPair(host.overworld, SeamlessPortalManager.PortalSpec.of(a, Direction.NORTH, Direction.NORTH),
				SeamlessPortalManager.PortalSpec.of(b, Direction.NORTH, Direction.NORTH), SeamlessPortalManager.Settings.temporary(100).replaceNonPortalBlocks(true)).success());
		// Destroying one half also removes the link seen from the other; a second call at the same
		// spot returns false because nothing is left there.
		assertTrue(SeamlessPortalManager.destroyPortal(host.overworld, b, true));
		assertNull(SeamlessPortalData.get(host.server).getLinked(host.overworld, a));
		assertFalse(SeamlessPortalManager.destroyPortal(host.overworld, b, true));
	}

	@Test
	void goingIntoTheFrontOfOnePortalComesOutOfTheFrontOfTheOther() {
		Host host = Host.start();
		BlockPos a = new BlockPos(0, 64, 0);
		BlockPos b = new BlockPos(20, 64, 0);
		// The blocks are placed directly, with no manager and no link, and the pose math below
		// works from these two blocks.
		host.overworld.m_7731_(a, ThedullingModBlocks.SEAMLESS_PORTAL.get().m_49966_().m_61124_(SeamlessPortalBlock.FACING, Direction.SOUTH), 3);
		host.overworld.m_7731_(b, ThedullingModBlocks.SEAMLESS_PORTAL.get().m_49966_().m_61124_(SeamlessPortalBlock.FACING, Direction.EAST), 3);
		SeamlessPortalMath.PortalPose from = SeamlessPortalMath.poseFromBlock(host.overworld, a);
		SeamlessPortalMath.PortalPose to = SeamlessPortalMath.poseFromBlock(host.overworld, b);
		// Walking north into a south-facing portal comes out heading east from the east-facing one.
		Vec3 out = SeamlessPortalMath.transformDirection(new Vec3(0, 0, -1), from, to);
		// The step (0, 0, -1) comes out as x 1 and z 0, that is (1, 0, 0); y is not checked.
		assertEquals(1.0, out.f_82479_, 1.0E-9);
		assertEquals(0.0, out.f_82481_, 1.0E-9);
		// The entry portal's centre maps exactly onto the exit portal's centre.
		Vec3 centre = SeamlessPortalMath.transformPosition(from.center(), from, to);
		assertEquals(0.0, centre.m_82554_(to.center()), 1.0E-9);
		// A point one block south of the south-facing portal has a positive signed distance, so
		// the side it faces counts as positive.
		assertTrue(from.signedDistance(from.center().m_82520_(0, 0, 1)) > 0);
		// Heading east, along +x, gives a yaw of -90 degrees in Minecraft's yaw convention.
		assertEquals(-90.0F, SeamlessPortalMath.yawFromLookVector(out), 1.0E-4F);
		// With zero padding the portal's box still overlaps its own block's cell.
		assertTrue(SeamlessPortalMath.portalAabb(from, 0.0).m_82381_(new net.minecraft.world.phys.AABB(a)));
	}
}
