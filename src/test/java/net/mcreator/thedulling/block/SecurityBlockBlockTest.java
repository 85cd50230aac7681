package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.ActiveSecurityBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

class SecurityBlockBlockTest {
	private static List<Entity> actives(Host host) {
		List<Entity> found = new ArrayList<>();
		host.overworld.getAllEntities().forEach(e -> {
			if (e instanceof ActiveSecurityBlockEntity)
				found.add(e);
		});
		return found;
	}

	@Test
	void aHostileBlockWakesUpAsAnActiveSecurityBlockWhenAPlayerComesNear() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 63, 0);
		host.player.m_6021_(2.5, 63, 0.5);
		host.overworld.m_7731_(pos, ThedullingModBlocks.SECURITY_BLOCK.get().m_49966_(), 3);

		for (int i = 0; i < 10 && actives(host).isEmpty(); i++)
			host.tick(1);

		assertFalse(actives(host).isEmpty());
		assertFalse(host.overworld.m_8055_(pos).m_60713_(ThedullingModBlocks.SECURITY_BLOCK.get()));
	}

	@Test
	void oneAPlayerPlacedIsFriendlyAndLeavesThePlayerAlone() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 63, 0);
		host.player.m_6021_(2.5, 63, 0.5);
		SecurityBlockBlock block = (SecurityBlockBlock) ThedullingModBlocks.SECURITY_BLOCK.get();
		host.overworld.m_7731_(pos, block.m_49966_(), 3);
		block.m_6402_(host.overworld, pos, host.overworld.m_8055_(pos), host.player, ItemStack.f_41583_);

		host.tick(20);

		assertTrue(host.overworld.m_8055_(pos).m_61143_(SecurityBlockBlock.FRIENDLY));
		assertTrue(actives(host).isEmpty());
	}
}
