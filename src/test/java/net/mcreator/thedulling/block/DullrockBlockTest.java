/*
 * Tests how dullrock grows shards: a placed rock marks some of its sides as pending, and each
 * pending side later gets a shard and has its mark cleared. The marking is outside the test's
 * control, so rockMarking keeps placing fresh rocks on a grid until one marks every side a test
 * needs. tickUntilCleared then advances the world one tick at a time until the chosen mark drops.
 * The first test checks that the top side is served while the east side is still air, and that the
 * east shard later hangs on the wall facing east. The second test checks that a top shard does not
 * outlive its rock.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

class DullrockBlockTest {
	/** Places dullrock in open air, four blocks apart, until one marks all the given sides as waiting for a shard. */
	private static BlockPos rockMarking(Host host, BooleanProperty... sides) {
		// There are at most 2000 tries, laid out by i % 40 and i / 40 in rows of 40 with 4 blocks
		// between rocks. Try 41 lands at (4, 70, 4), and x runs from 0 to 156 while z runs from 0
		// to 196, so a shard one block out never touches the next rock.
		for (int i = 0; i < 2000; i++) {
			BlockPos pos = new BlockPos(4 * (i % 40), 70, 4 * (i / 40));
			host.overworld.m_7731_(pos, ThedullingModBlocks.DULLROCK.get().m_49966_(), 3);
			BlockState state = host.overworld.m_8055_(pos);
			// all starts true and is ANDed with each requested side, so a call with no sides
			// returns the first rock placed.
			boolean all = true;
			for (BooleanProperty side : sides)
				all &= state.m_61143_(side);
			if (all)
				return pos;
		}
		throw new AssertionError("no dullrock marked those sides");
	}

	/** Ticks until the rock's pending mark for the side is cleared. */
	private static void tickUntilCleared(Host host, BlockPos pos, BooleanProperty side) {
		// The loop gives up after 400 ticks even if the mark stays, so the assertion below reports
		// the failure instead of the test looping forever.
		for (int i = 0; i < 400 && host.overworld.m_8055_(pos).m_61143_(side); i++)
			host.tick(1);
		assertFalse(host.overworld.m_8055_(pos).m_61143_(side));
	}

	@Test
	void eachTickGrowsAShardOnOnePendingSideTopFirst() {
		Host host = Host.start();
		BlockPos pos = rockMarking(host, DullrockBlock.P_UP, DullrockBlock.P_EAST);

		tickUntilCleared(host, pos, DullrockBlock.P_UP);
		BlockState top = host.overworld.m_8055_(pos.m_7494_());
		assertTrue(top.m_60713_(ThedullingModBlocks.DULLSHARD.get()));
		// The top shard stands on the floor face, and at this moment the east neighbour is still
		// air, which is what shows the top is grown before the east.
		assertEquals(AttachFace.FLOOR, top.m_61143_(DullshardBlock.FACE));
		assertTrue(host.overworld.m_8055_(pos.m_122029_()).m_60795_());

		tickUntilCleared(host, pos, DullrockBlock.P_EAST);
		BlockState east = host.overworld.m_8055_(pos.m_122029_());
		assertTrue(east.m_60713_(ThedullingModBlocks.DULLSHARD.get()));
		assertEquals(AttachFace.WALL, east.m_61143_(DullshardBlock.FACE));
		assertEquals(Direction.EAST, east.m_61143_(DullshardBlock.FACING));
	}

	@Test
	void aShardFallsOffWhenTheRockUnderItIsRemoved() {
		Host host = Host.start();
		BlockPos pos = rockMarking(host, DullrockBlock.P_UP);
		tickUntilCleared(host, pos, DullrockBlock.P_UP);
		assertTrue(host.overworld.m_8055_(pos.m_7494_()).m_60713_(ThedullingModBlocks.DULLSHARD.get()));

		host.overworld.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);

		assertTrue(host.overworld.m_8055_(pos.m_7494_()).m_60795_());
	}
}
