package net.mcreator.thedulling.system;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

/**
 * {@link AnvilCurseHooks}.
 */
class AnvilCurseHooksTest {
	private static boolean land(Host host, FallingBlockEntity anvil, BlockPos pos) {
		return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(host.overworld, pos), Blocks.f_50069_.m_49966_(), anvil));
	}

	@Test
	void aCursedAnvilVanishesInsteadOfLanding() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(3, 70, 3);
		FallingBlockEntity anvil = FallingBlockEntity.m_201971_(host.overworld, pos, Blocks.f_50322_.m_49966_());
		anvil.getPersistentData().m_128379_("thedulling_anvilcurse_fb", true);

		assertTrue(land(host, anvil, pos));
		assertTrue(anvil.m_213877_());
	}

	@Test
	void anOrdinaryFallingBlockLands() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(3, 70, 3);
		FallingBlockEntity sand = FallingBlockEntity.m_201971_(host.overworld, pos, Blocks.f_49992_.m_49966_());

		assertFalse(land(host, sand, pos));
		assertFalse(sand.m_213877_());
	}
}
