package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

/**
 * {@link DullstoneRegrowth}.
 */
class DullstoneRegrowthTest {
	private static ServerLevel heart(Host host) {
		return host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "heart_of_the_dulling")));
	}

	/** The player mines the dullstone set beside it until it breaks (no tool is made for it: 150 ticks). */
	private static void mineDullstone(Host host, ServerPlayer player, BlockPos pos) {
		ServerLevel level = player.m_284548_();
		level.m_46597_(pos, ThedullingModBlocks.DULLSTONE.get().m_49966_());
		player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.WEST, 320, 0);
		player.f_8941_.m_214168_(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.WEST, 320, 0);
		for (int i = 0; i < 300 && !level.m_8055_(pos).m_60795_(); i++)
			host.tick(1);
		assertTrue(level.m_8055_(pos).m_60795_());
	}

	@Test
	void dullstoneBrokenInTheHeartGrowsBackAfterTwoToThreeMinutesAlsoAcrossASave() {
		Host host = Host.start();
		ServerLevel heart = heart(host);
		// A player in the Heart stands on a floor beside the dullstone.
		heart.m_46597_(new BlockPos(3, 69, -2), Blocks.f_50069_.m_49966_());
		ServerPlayer miner = new ServerPlayer(host.server, heart, "Miner");
		miner.m_6034_(3.5, 70.0, -1.5);
		host.server.addPlayer(miner);
		BlockPos pos = new BlockPos(4, 70, -2);
		mineDullstone(host, miner, pos);
		// The miner logs out, so no mob comes to the Heart near it while the stone grows back.
		host.server.getPlayerList().removePlayer(miner);

		host.tick(100);
		heart.m_8895_().save();
		heart.m_8895_().clearCache();
		host.tick(2200);
		assertTrue(heart.m_8055_(pos).m_60795_());
		// Dullstone may erode into dullrock soon after it is placed, so the block is looked at on
		// the tick it comes back.
		for (int i = 0; i < 1000 && heart.m_8055_(pos).m_60795_(); i++)
			host.tick(1);
		assertSame(ThedullingModBlocks.DULLSTONE.get(), heart.m_8055_(pos).m_60734_());
	}

	@Test
	void dullstoneBrokenInTheOverworldStaysBroken() {
		Host host = Host.start();
		host.tick(10);
		BlockPos pos = new BlockPos(1, -60, 0);
		mineDullstone(host, host.player, pos);
		host.tick(3300);
		assertTrue(host.overworld.m_8055_(pos).m_60795_());
	}
}
