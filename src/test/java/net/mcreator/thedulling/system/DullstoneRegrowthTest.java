package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * {@link DullstoneRegrowth}.
 */
class DullstoneRegrowthTest {
	private static ServerLevel heart(Host host) {
		return host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "heart_of_the_dulling")));
	}

	@Test
	void dullstoneBrokenInTheHeartGrowsBackAfterTwoToThreeMinutesAlsoAcrossASave() {
		Host host = Host.start();
		ServerLevel heart = heart(host);
		BlockPos pos = new BlockPos(4, 70, -2);
		MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(heart, pos, ThedullingModBlocks.DULLSTONE.get().m_49966_(), host.player));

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
		BlockPos pos = new BlockPos(4, 70, -2);
		MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(host.overworld, pos, ThedullingModBlocks.DULLSTONE.get().m_49966_(), host.player));
		host.tick(3300);
		assertTrue(host.overworld.m_8055_(pos).m_60795_());
	}
}
