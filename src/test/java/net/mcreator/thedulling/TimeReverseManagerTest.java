/*
 * Runs a time-reverse timer on a creative player: during a 10-tick recording phase the player
 * moves and breaks a block, and a 5-tick reversing phase that follows puts both the position and
 * the block back. The sync packet's client fields follow each phase.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

class TimeReverseManagerTest {
	@Test
	void afterRecordingThePlayerIsWoundBackToWhereTheyStartedAndTheBrokenBlockReturns() {
		Host host = Host.start();
		host.player.f_8941_.changeGameModeForPlayer(GameType.CREATIVE);
		BlockPos floor = new BlockPos(0, 63, 0);
		BlockPos broken = new BlockPos(3, 64, 3);
		host.overworld.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
		// Stone both under the start and 5 blocks east gives the player ground at each spot.
		host.overworld.m_7731_(floor.m_7918_(5, 0, 0), Blocks.f_50069_.m_49966_(), 3);
		host.overworld.m_7731_(broken, Blocks.f_50069_.m_49966_(), 3);
		host.player.m_6034_(0.5, 64, 0.5);
		// startTimer takes the recording and reversing lengths in ticks; a second start while a
		// timer runs is refused.
		assertTrue(TimeReverseManager.startTimer(host.player, 10, 5));
		assertFalse(TimeReverseManager.startTimer(host.player, 10, 5));
		// The player's HUD shows each phase and its length.
		assertEquals(1, TimeReverseSyncS2CPacket.clientMode);
		assertEquals(10, TimeReverseSyncS2CPacket.clientDurationTicks);
		host.tick(1);
		host.player.m_6034_(5.5, 64, 0.5);
		// A creative player breaks the block at the first hit.
		host.player.f_8941_.m_214168_(broken, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		assertTrue(host.overworld.m_8055_(broken).m_60795_());
		// 1 + 9 = 10 ticks end the recording; mode 2 with a 5-tick length marks the reversing
		// phase.
		host.tick(9);
		assertTrue(TimeReverseManager.isReversing(host.player));
		assertEquals(2, TimeReverseSyncS2CPacket.clientMode);
		assertEquals(5, TimeReverseSyncS2CPacket.clientDurationTicks);
		// Six more ticks outlast the 5-tick reverse, after which the timer is gone and the client
		// mode is back to 0.
		host.tick(6);
		assertFalse(TimeReverseManager.isActive(host.player));
		assertEquals(0, TimeReverseSyncS2CPacket.clientMode);
		assertEquals(0.5, host.player.m_20185_(), 1.0E-6);
		assertEquals(Blocks.f_50069_, host.overworld.m_8055_(broken).m_60734_());
	}
}
