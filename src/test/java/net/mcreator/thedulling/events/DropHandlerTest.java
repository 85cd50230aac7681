package net.mcreator.thedulling.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.TheIncredidullEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

/**
 * {@link DropHandler}.
 */
class DropHandlerTest {
	@Test
	void theIncredidullKilledByAPlayerAlwaysDropsItsCore() {
		Host host = Host.start();
		TheIncredidullEntity boss = ThedullingModEntities.THE_INCREDIDULL.get().m_20615_(host.overworld);
		boss.m_6034_(5, 64, 5);
		List<ItemEntity> drops = new ArrayList<>();
		MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(boss, host.overworld.m_269111_().m_269075_(host.player), drops, 0, true));

		assertEquals(1, drops.size());
		assertSame(ThedullingModItems.INCREDIBLE_CORE.get(), drops.get(0).m_32055_().m_41720_());
		assertEquals(5.0, drops.get(0).m_20185_());
	}

	@Test
	void otherKillersGetNoCore() {
		Host host = Host.start();
		TheIncredidullEntity boss = ThedullingModEntities.THE_INCREDIDULL.get().m_20615_(host.overworld);
		List<ItemEntity> drops = new ArrayList<>();
		MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(boss, host.overworld.m_269111_().m_269264_(), drops, 0, false));
		assertTrue(drops.isEmpty());
	}
}
