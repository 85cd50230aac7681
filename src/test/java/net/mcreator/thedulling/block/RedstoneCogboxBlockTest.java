/*
 * Checks the redstone cogbox's timer. With a one-second interval it turns on exactly on the
 * twentieth tick and outputs 15 upward while on. It turns off ten ticks later with output 0, and
 * its saved tag holds the interval and tick counter. A second test places a block above the cogbox
 * with no lectern book and checks that it stays off with its saved interval at 0.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.RedstoneCogboxBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

class RedstoneCogboxBlockTest {
	@Test
	void pulsesForTenTicksEveryIntervalAndKeepsItsTimingThroughASave() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		RedstoneCogboxBlock block = (RedstoneCogboxBlock) ThedullingModBlocks.REDSTONE_COGBOX.get();
		host.overworld.m_7731_(pos, block.m_49966_(), 3);
		RedstoneCogboxBlockEntity cogbox = assertInstanceOf(RedstoneCogboxBlockEntity.class, host.overworld.m_7702_(pos));
		// One second is stored as 20 ticks, as the IntervalTicks check below confirms.
		cogbox.setIntervalSeconds(1);

		// 19 ticks leave it off and the 20th turns it on, so the pulse starts when the counter
		// reaches the interval.
		host.tick(19);
		assertFalse(cogbox.isPowered());
		host.tick(1);
		assertTrue(cogbox.isPowered());
		assertEquals(15, block.m_6378_(host.overworld.m_8055_(pos), host.overworld, pos, Direction.UP));
		host.tick(10);
		assertFalse(cogbox.isPowered());
		assertEquals(0, block.m_6378_(host.overworld.m_8055_(pos), host.overworld, pos, Direction.UP));

		CompoundTag saved = cogbox.m_187482_();
		assertEquals(20, saved.m_128451_("IntervalTicks"));
		// The counter reads 10 when the pulse has ended, 30 ticks after placement, which fits a
		// counter reset when the pulse began at tick 20.
		assertEquals(10, saved.m_128451_("TickCounter"));
	}

	@Test
	void withoutALecternBookANeighbourChangeSwitchesItOff() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.REDSTONE_COGBOX.get().m_49966_(), 3);
		RedstoneCogboxBlockEntity cogbox = assertInstanceOf(RedstoneCogboxBlockEntity.class, host.overworld.m_7702_(pos));
		cogbox.setIntervalSeconds(1);
		// The block set above is a neighbour change. 40 ticks would allow two pulses at a
		// one-second interval, yet the cogbox must be off with its interval cleared to 0.
		host.overworld.m_7731_(pos.m_7494_(), ThedullingModBlocks.DULLSTONE.get().m_49966_(), 3);
		host.tick(40);
		assertFalse(cogbox.isPowered());
		assertEquals(0, cogbox.m_187482_().m_128451_("IntervalTicks"));
	}
}
