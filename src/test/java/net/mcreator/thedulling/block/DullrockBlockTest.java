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

class DullrockBlockTest {
	@Test
	void eachTickGrowsAShardOnOnePendingSideTopFirst() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 70, 0);
		DullrockBlock rock = (DullrockBlock) ThedullingModBlocks.DULLROCK.get();
		host.overworld.m_7731_(pos, rock.m_49966_(), 3);
		// Only the top and the east side are waiting for a shard.
		BlockState pending = rock.m_49966_().m_61124_(DullrockBlock.P_UP, true).m_61124_(DullrockBlock.P_EAST, true);
		host.overworld.m_7731_(pos, pending, 2);

		rock.m_213897_(host.overworld.m_8055_(pos), host.overworld, pos, host.overworld.f_46441_);
		BlockState top = host.overworld.m_8055_(pos.m_7494_());
		assertTrue(top.m_60713_(ThedullingModBlocks.DULLSHARD.get()));
		assertEquals(AttachFace.FLOOR, top.m_61143_(DullshardBlock.FACE));
		assertTrue(host.overworld.m_8055_(pos.m_122029_()).m_60795_());
		assertFalse(host.overworld.m_8055_(pos).m_61143_(DullrockBlock.P_UP));

		rock.m_213897_(host.overworld.m_8055_(pos), host.overworld, pos, host.overworld.f_46441_);
		BlockState east = host.overworld.m_8055_(pos.m_122029_());
		assertTrue(east.m_60713_(ThedullingModBlocks.DULLSHARD.get()));
		assertEquals(AttachFace.WALL, east.m_61143_(DullshardBlock.FACE));
		assertEquals(Direction.EAST, east.m_61143_(DullshardBlock.FACING));
		assertFalse(host.overworld.m_8055_(pos).m_61143_(DullrockBlock.P_EAST));
	}

	@Test
	void aShardFallsOffWhenTheRockUnderItIsRemoved() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 70, 0);
		DullrockBlock rock = (DullrockBlock) ThedullingModBlocks.DULLROCK.get();
		host.overworld.m_7731_(pos, rock.m_49966_(), 3);
		host.overworld.m_7731_(pos, rock.m_49966_().m_61124_(DullrockBlock.P_UP, true), 2);
		rock.m_213897_(host.overworld.m_8055_(pos), host.overworld, pos, host.overworld.f_46441_);
		assertTrue(host.overworld.m_8055_(pos.m_7494_()).m_60713_(ThedullingModBlocks.DULLSHARD.get()));

		host.overworld.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);

		assertTrue(host.overworld.m_8055_(pos.m_7494_()).m_60795_());
	}
}
