package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * {@link MoonGravityEvents}, with the moon gravity that the full Exo set turns on.
 */
class MoonGravityEventsTest {
	private static Host standing(boolean exo) {
		Host host = Host.start();
		// Moon gravity comes from the full Exo set.
		if (exo) {
			host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.EXO_HELMET.get()));
			host.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ThedullingModItems.EXO_CHESTPLATE.get()));
			host.player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ThedullingModItems.EXO_LEGGINGS.get()));
			host.player.m_8061_(EquipmentSlot.FEET, new ItemStack(ThedullingModItems.EXO_BOOTS.get()));
		}
		// The player settles on the ground first (at most 100 ticks), then one more tick passes so
		// the jump starts from rest.
		for (int i = 0; i < 100 && !host.player.m_20096_(); i++)
			host.tick(1);
		host.tick(1);
		return host;
	}

	/** The player jumps and one tick runs; returns its upward motion. */
	private static double jumpTick(Host host) {
		host.jump();
		host.tick(1);
		return host.player.m_20184_().f_82480_;
	}

	/** The player lands from ten blocks one tick after this; returns the health it lost. */
	private static float landFromTen(Host host) {
		// Raised 0.05 with a small downward motion so it lands on the next tick with a fall
		// distance of 10 already counted.
		host.player.m_6034_(0.5, host.player.m_20186_() + 0.05, 0.5);
		host.player.m_20334_(0.0, -0.1, 0.0);
		host.player.f_19789_ = 10.0F;
		float before = host.player.m_21223_();
		host.tick(1);
		return before - host.player.m_21223_();
	}

	/** The player falls fast from high up for one tick; returns its downward motion. */
	private static double fallTick(Host host) {
		host.player.m_6034_(0.5, 100.0, 0.5);
		host.player.m_20334_(0.0, -0.5, 0.0);
		host.tick(1);
		return host.player.m_20184_().f_82480_;
	}

	@Test
	void moonGravityBoostsTheJumpAndCapsTheFallSpeed() {
		double plain = jumpTick(standing(false));
		// Moon gravity gives 1.22 times the plain upward motion plus 0.022.
		assertEquals(plain * 1.22 + 0.022, jumpTick(standing(true)), 1.0E-9);

		Host host = standing(true);
		// A 10-block fall costs 7 without moon gravity (see the next test) but only 1 with it.
		assertEquals(1.0F, landFromTen(host), 1.0E-4F);
		// The fall speed is capped at 0.24 even from a start of 0.5.
		assertEquals(-0.24, fallTick(host), 1.0E-9);
	}

	@Test
	void withoutMoonGravityMotionAndFallsAreLeftAlone() {
		Host host = standing(false);
		assertEquals(7.0F, landFromTen(host), 1.0E-4F);
		// One tick of plain gravity pulls 0.08 down and then applies 0.98 drag: -0.58 * 0.98 =
		// -0.5684.
		assertEquals((-0.5 - 0.08) * 0.98, fallTick(host), 1.0E-9);
	}
}
