/*
 * Builds a portal frame by hand, then checks that the heart item lights it and that the portal
 * carries the player to the heart_of_the_dulling dimension and back. Every frame brick goes in
 * through the same use-on-block call the igniter later uses, so placement follows the item path
 * rather than setting blocks directly. After lighting, the player is moved into the frame and
 * ticked once, and the dimension key is checked. It then leaves the arrival portal, waits and
 * re-enters it to return.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class HeartOfTheDullingItemTest {
	/** The player uses the item in its hand on the face of the block at against. */
	private static void useOn(Host host, BlockPos against, Direction face) {
		// Builds a hit at the centre of against, with face as the side that was hit. A held block
		// item then lands on the neighbour across that face.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(against), face, against, false));
	}

	@Test
	void theIgniterLightsAFrameThePlayerBuildsAndThePortalTakesItToTheHeart() {
		Host host = Host.start();
		// The twelve edges of a 4-wide cube on the ground, each brick placed from the hand against a block already there.
		BlockPos min = new BlockPos(3, -60, 3);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModBlocks.DULLSTONE_BRICKS.get(), 32));
		// Positions where at least two of x, y and z are 0 or 3 form the cube's edges. That gives
		// 8 corners plus 12 edges × 2 inner blocks = 32, the stack size, so the empty-hand check
		// below confirms every brick was placed.
		for (int y = 0; y <= 3; y++)
			for (int x = 0; x <= 3; x++)
				for (int z = 0; z <= 3; z++)
					if ((x % 3 == 0 ? 1 : 0) + (y % 3 == 0 ? 1 : 0) + (z % 3 == 0 ? 1 : 0) >= 2) {
						BlockPos pos = min.m_7918_(x, y, z);
						// The loops run y, then x, then z in ascending order, so each new brick
						// has an earlier neighbour below, to the north or to the west; the bottom
						// layer uses the ground. orElseThrow fails the test if no neighbour is
						// found.
						Direction from = Stream.of(Direction.DOWN, Direction.NORTH, Direction.WEST).filter(d -> !host.overworld.m_8055_(pos.m_121945_(d)).m_60795_()).findFirst().orElseThrow();
						// Clicks the face of that neighbour that points back at pos, so the brick
						// lands at pos.
						useOn(host, pos.m_121945_(from), from.m_122424_());
					}
		assertEquals(0, host.player.m_21205_().m_41613_());

		ItemStack igniter = new ItemStack(ThedullingModItems.HEART_OF_THE_DULLING.get());
		host.player.m_21008_(InteractionHand.MAIN_HAND, igniter);
		// The igniter is used on top of a bottom-edge block. The portal is expected inside the
		// frame at (1, 1, 1) from min, and the igniter takes one point of damage.
		useOn(host, min.m_7918_(1, 0, 0), Direction.UP);
		assertSame(ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get(), host.overworld.m_8055_(min.m_7918_(1, 1, 1)).m_60734_());
		assertEquals(1, igniter.m_41773_());

		// (2, 1, 2) from min lies inside the frame's interior.
		host.player.m_6021_(min.m_123341_() + 2.0, min.m_123342_() + 1.0, min.m_123343_() + 2.0);
		host.tick(1);
		assertEquals(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "heart_of_the_dulling")), host.player.m_9236_().m_46472_());

		// It arrives in a portal there: it steps out, waits out its portal cooldown, and steps back in.
		Vec3 arrival = host.player.m_20182_();
		// 20 blocks up is clear of the arrival portal, so the player is out of it while the 11
		// ticks pass.
		host.player.m_6021_(arrival.f_82479_, arrival.f_82480_ + 20.0, arrival.f_82481_);
		host.tick(11);
		host.player.m_6021_(arrival.f_82479_, arrival.f_82480_, arrival.f_82481_);
		host.tick(1);
		// The return is confirmed two ways: the player is back in the overworld, and the block at
		// its new position is a portal block.
		assertSame(host.overworld, host.player.m_9236_());
		assertSame(ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get(), host.overworld.m_8055_(host.player.m_20183_()).m_60734_());
	}
}
