package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.SwardcreepHeadBlock;
import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

class BlockRegistriesTest {
	@Test
	void everyBlockClassIsRegisteredOnceUnderTheNameItsCallersUse() {
		Host.start();
		assertInstanceOf(DullsoilBlock.class, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thedulling", "dullsoil")));
		assertInstanceOf(SwardcreepHeadBlock.class, ThedullingModBlocks.SWARDCREEP.get());
		assertInstanceOf(RotatedPillarBlock.class, ThedullingModBlocks.WYRD_LOG.get());
		assertSame(ThedullingModBlocks.WATCHFUL_DULLSTONE_BRICKS.get(), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thedulling", "watchful_dullstone_bricks")));

		// Each concrete block class of the block package stands in the registry exactly once.
		Set<Class<?>> classes = ThedullingModBlocks.REGISTRY.getEntries().stream().map(RegistryObject::get).map(Object::getClass)
				.filter(c -> c.getPackageName().equals("net.mcreator.thedulling.block")).collect(Collectors.toSet());
		long perClass = ThedullingModBlocks.REGISTRY.getEntries().stream().map(RegistryObject::get)
				.filter(b -> b.getClass().getPackageName().equals("net.mcreator.thedulling.block")).count();
		assertEquals(138, classes.size());
		assertEquals(classes.size(), perClass);
	}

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
		assertEquals(10, x / 4);
	}
}
