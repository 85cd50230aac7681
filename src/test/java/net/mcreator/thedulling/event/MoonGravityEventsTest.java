package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;

/**
 * {@link MoonGravityEvents}, with the moon gravity that the full Exo set turns on.
 */
class MoonGravityEventsTest {
	private static void endTick(Host host) {
		MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, host.player));
	}

	@Test
	void moonGravityBoostsTheJumpAndCapsTheFallSpeed() {
		Host host = Host.start();
		// Moon gravity comes from the full Exo set.
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.EXO_HELMET.get()));
		host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.EXO_CHESTPLATE.get()));
		host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ThedullingModItems.EXO_LEGGINGS.get()));
		host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(ThedullingModItems.EXO_BOOTS.get()));

		host.player.m_6853_(true);
		endTick(host);
		host.player.m_6853_(false);
		host.player.m_20334_(0.0, 0.42, 0.0);
		endTick(host);
		assertEquals(0.42 * 1.22 + 0.022, host.player.m_20184_().f_82480_, 1.0E-9);

		host.player.m_20334_(0.0, -0.5, 0.0);
		endTick(host);
		assertEquals(-0.24, host.player.m_20184_().f_82480_, 1.0E-9);

		LivingFallEvent fall = new LivingFallEvent(host.player, 10.0F, 1.0F);
		MinecraftForge.EVENT_BUS.post(fall);
		assertEquals(3.5F, fall.getDistance(), 1.0E-4F);
	}

	@Test
	void withoutMoonGravityMotionAndFallsAreLeftAlone() {
		Host host = Host.start();
		host.player.m_20334_(0.0, -0.5, 0.0);
		endTick(host);
		assertEquals(-0.5, host.player.m_20184_().f_82480_, 1.0E-9);
		LivingFallEvent fall = new LivingFallEvent(host.player, 10.0F, 1.0F);
		MinecraftForge.EVENT_BUS.post(fall);
		assertEquals(10.0F, fall.getDistance(), 1.0E-4F);
	}
}
