package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

class BlockRegistriesTest {
	@Test
	void eachBlockEntityTypeIsMadeByItsBlockWhenPlaced() {
		Host host = Host.start();
		int x = 0;
		for (RegistryObject<?> type : ThedullingModBlockEntities.REGISTRY.getEntries()) {
			Block block = ForgeRegistries.BLOCKS.getValue(type.getId());
			assertNotNull(block, type.getId().toString());
			BlockPos pos = new BlockPos(x, 100, 0);
			x += 4;
			host.overworld.m_7731_(pos, block.m_49966_(), 3);
			BlockEntity be = host.overworld.m_7702_(pos);
			assertNotNull(be, type.getId().toString());
			assertSame(type.get(), be.m_58903_());
		}
	}
}
