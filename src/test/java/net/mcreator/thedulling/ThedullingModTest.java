package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

class ThedullingModTest {
	@Test
	void startsThroughTheHostAndFillsItsRegistries() {
		Host.start();
		assertEquals("thedulling:taxidermy", ThedullingModEnchantments.TAXIDERMY.getId().toString());
		assertSame(ThedullingModEnchantments.TAXIDERMY.get(), ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("thedulling", "taxidermy")));
		assertSame(ThedullingModItems.WAND_OF_BUILDING.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("thedulling", "wand_of_building")));
	}

	@Test
	void runsQueuedServerWorkOnceItsTicksHavePassed() {
		Host host = Host.start();
		AtomicInteger ran = new AtomicInteger();
		Runnable work = ran::incrementAndGet;
		ThedullingMod.queueServerWork(3, work);
		ThedullingMod.queueServerWork(3, work);
		host.tick(2);
		assertEquals(0, ran.get());
		host.tick(1);
		assertEquals(2, ran.get(), "the same action queued twice runs twice");
		host.tick(5);
		assertEquals(2, ran.get());
	}
}
