/*
 * Tests the portal into the heart_of_the_dulling level. litPortal builds the edges of a 5-block
 * dullstone brick cube and fills it through HeartOfTheDullingPortalBlock.portalSpawn, and portals
 * counts the portal blocks inside that cube. The tests check three things: the 27 inner blocks
 * survive random ticks while the frame is whole and all vanish once a corner is removed; a player
 * set in the middle ends up in the heart level; and after ten ticks outside the arrival portal,
 * the player can step back through it to the overworld.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class HeartOfTheDullingPortalBlockTest {
	/**
	 * This key names the destination level, which is looked up on the server and compared with the
	 * player's level after crossing.
	 */
	private static final ResourceKey<Level> HEART = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "heart_of_the_dulling"));

	/** The twelve edges of a 5-wide cube of dullstone bricks, lit into a portal. */
	private static BlockPos litPortal(Host host) {
		BlockPos min = new BlockPos(10, 64, 10);
		for (int x = 0; x <= 4; x++)
			for (int y = 0; y <= 4; y++)
				for (int z = 0; z <= 4; z++) {
					// edges counts how many of x, y and z lie on a face (0 or 4); two or more
					// means a cube edge or corner, so (0, 0, 2) is placed but (0, 2, 2), in a
					// face's middle, is not.
					int edges = (x == 0 || x == 4 ? 1 : 0) + (y == 0 || y == 4 ? 1 : 0) + (z == 0 || z == 4 ? 1 : 0);
					if (edges >= 2)
						host.overworld.m_7731_(min.m_7918_(x, y, z), ThedullingModBlocks.DULLSTONE_BRICKS.get().m_49966_(), 2);
				}
		// The fill starts from the centre block at offset (2, 2, 2).
		HeartOfTheDullingPortalBlock.portalSpawn(host.overworld, min.m_7918_(2, 2, 2));
		return min;
	}

	private static int portals(Host host, BlockPos min) {
		int n = 0;
		// Counts over the whole 5 by 5 by 5 box, frame included; a lit frame gives 27, the 3 by 3
		// by 3 interior.
		for (BlockPos p : BlockPos.m_121940_(min, min.m_7918_(4, 4, 4)))
			if (host.overworld.m_8055_(p).m_60713_(ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get()))
				n++;
		return n;
	}

	@Test
	void randomTicksCollapseThePortalOnceItsFrameIsBroken() {
		Host host = Host.start();
		BlockPos min = litPortal(host);
		assertEquals(27, portals(host, min));
		host.overworld.m_46469_().m_46170_(GameRules.f_46143_).m_151489_(4096, host.server);

		// 40 ticks at the highest random tick speed with the frame intact must leave all 27 portal
		// blocks in place.
		host.tick(40);
		assertEquals(27, portals(host, min));

		// Removing the corner at min breaks the frame; up to 40 more ticks are allowed for the
		// collapse to reach every portal block.
		host.overworld.m_7731_(min, Blocks.f_50016_.m_49966_(), 3);
		for (int i = 0; i < 40 && portals(host, min) > 0; i++)
			host.tick(1);
		assertEquals(0, portals(host, min));
	}

	@Test
	void steppingIntoThePortalTakesThePlayerToTheHeartOfTheDulling() {
		Host host = Host.start();
		ServerLevel heart = host.server.m_129880_(HEART);
		BlockPos min = litPortal(host);
		BlockPos inside = min.m_7918_(2, 2, 2);
		// The player is set at the middle of the centre block's x and z, at its bottom y.
		host.player.m_6021_(inside.m_123341_() + 0.5, inside.m_123342_(), inside.m_123343_() + 0.5);

		host.tick(1);

		assertSame(heart, host.player.m_9236_());
	}

	@Test
	void aPlayerCrossesBackThroughTheHeartPortalTenTicksAfterArriving() {
		Host host = Host.start();
		BlockPos inside = litPortal(host).m_7918_(2, 2, 2);
		host.player.m_6021_(inside.m_123341_() + 0.5, inside.m_123342_(), inside.m_123343_() + 0.5);
		host.tick(1);
		assertSame(host.server.m_129880_(HEART), host.player.m_9236_());

		// Out of the exit portal onto its frame's top edge for ten ticks, then back into it.
		Vec3 arrival = host.player.m_20182_();
		// The offset is taken from where the player arrived, and standing one block above that
		// position keeps the player out of the portal during the ten ticks.
		BlockPos edge = BlockPos.m_274446_(arrival).m_7918_(-2, 3, 1);
		host.player.m_6021_(edge.m_123341_() + 0.5, edge.m_123342_() + 1.0, edge.m_123343_() + 0.5);
		host.tick(10);
		// Going back to the exact arrival coordinates puts the player inside the portal it came
		// out of.
		host.player.m_6021_(arrival.f_82479_, arrival.f_82480_, arrival.f_82481_);
		host.tick(1);
		assertSame(host.overworld, host.player.m_9236_());
	}
}
