package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * A player fishing in a pond: {@link LuckOfTheSevenSeasEvents} on the catch, and the Irresistible Lure hook mixin
 * ({@code FishingHookMixin}) on the wait for a bite.
 */
class FishingEventsTest {
	/**
	 * The items fishHeld counts; a copy of the catch adds to one of them.
	 */
	private static final Item[] FISH = {Items.f_42526_, Items.f_42527_, Items.f_42528_, Items.f_42529_};

	/** A player at the edge of a two-deep pond, facing it, holding a rod with the given enchantments. */
	@SafeVarargs
	private static Host fisher(Supplier<? extends Enchantment>... enchantments) {
		Host host = Host.start();
		ItemStack rod = new ItemStack(Items.f_42523_);
		for (Supplier<? extends Enchantment> enchantment : enchantments)
			rod.m_41663_(enchantment.get(), 1);
		// A 7 by 8 pond, two blocks deep at y -62 and -61, starting two blocks in front of the
		// player along z.
		for (int x = -3; x <= 3; x++)
			for (int z = 2; z <= 9; z++)
				for (int y = -62; y <= -61; y++)
					host.overworld.m_46597_(new BlockPos(x, y, z), Blocks.f_49990_.m_49966_());
		host.player.m_6034_(0.5, -60, 0.5);
		// Both angles are zero so the cast heads straight into the pond.
		host.player.m_146922_(0.0F);
		host.player.m_146926_(0.0F);
		host.player.m_21008_(InteractionHand.MAIN_HAND, rod);
		return host;
	}

	private static void useRod(Host host) {
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND);
	}

	/**
	 * Casts and watches the bobber: once it floats in the water, returns the ticks until it plunges under a bite, or
	 * -1 if none within the limit.
	 */
	private static int castAndWaitForBite(Host host, int limit) {
		useRod(host);
		FishingHook hook = host.player.f_36083_;
		assertNotNull(hook);
		while (!hook.m_20069_())
			host.tick(1);
		for (int t = 1; t <= limit; t++) {
			host.tick(1);
			// A downward speed past 0.15 is taken as the plunge of a bite.
			if (hook.m_20184_().f_82480_ < -0.15)
				return t;
		}
		return -1;
	}

	private static int fishHeld(Host host) {
		int n = 0;
		for (Item fish : FISH)
			n += host.player.m_150109_().m_18947_(fish);
		return n;
	}

	@Test
	void luckOfTheSevenSeasSometimesGivesACopyOfTheCatchStraightIntoTheInventory() {
		Host host = fisher(ThedullingModEnchantments.LUCK_OF_THE_SEVEN_SEAS, ThedullingModEnchantments.IRRESISTIBLE_LURE);
		boolean copied = false;
		// The copy is random, so up to 150 casts are tried, stopping at the first copy.
		for (int cast = 0; cast < 150 && !copied; cast++) {
			// With the lure, every cast must bite within 300 ticks.
			assertTrue(castAndWaitForBite(host, 300) > 0);
			FishingHook hook = host.player.f_36083_;
			AABB atHook = hook.m_20191_().m_82400_(1.0);
			int before = fishHeld(host);
			useRod(host);
			// The catch itself flies out of the water towards the player.
			ItemEntity caught = host.overworld.m_6443_(ItemEntity.class, atHook, e -> true).get(0);
			// The copy goes straight into the inventory while the catch is still in flight, so
			// this difference counts only the copy.
			int copies = fishHeld(host) - before;
			if (copies > 0) {
				copied = true;
				// The copy matches the catch in count and in item.
				assertEquals(caught.m_32055_().m_41613_(), copies);
				assertTrue(host.player.m_150109_().m_18949_(Set.of(caught.m_32055_().m_41720_())));
			}
			// Forty ticks let the catch arrive. before is read again on each cast, so the catch is
			// not counted as a copy.
			host.tick(40);
		}
		assertTrue(copied);
	}

	@Test
	void irresistibleLureHasTheFishComeAtOnceSoOnlyTheHookingIsWaitedFor() {
		Host host = fisher(ThedullingModEnchantments.IRRESISTIBLE_LURE);
		// The rod counts as Lure 5, so a fish comes after up to 100 ticks, then takes 20 to 80 to bite (about 100 on
		// average); the hook's lure takes 500 more off the first wait, leaving the hooking (50 on average).
		int total = 0;
		// Twenty casts average out the random wait.
		for (int cast = 0; cast < 20; cast++) {
			int ticks = castAndWaitForBite(host, 400);
			assertTrue(ticks > 0);
			total += ticks;
			useRod(host);
			// Reeling in clears the hook, so the next cast starts afresh.
			assertNull(host.player.f_36083_);
		}
		// 80 sits between about 50 with the lure and about 100 without; a total of 1500 averages
		// 75 and passes.
		assertTrue(total / 20 < 80, "average wait " + total / 20);
	}
}
