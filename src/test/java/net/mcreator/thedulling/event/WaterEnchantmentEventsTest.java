/*
 * Checks three enchantment handlers through a started Host, each test giving the player one
 * enchanted leather piece and then ticking the server. The two effect tests share a helper that
 * first keeps the eyes dry and expects no effect, then places water at eye height and expects a
 * level-two effect with 199 ticks left. The walker test puts water in the ground beside the player
 * and expects it replaced, then lays a magma block underfoot, where 20 ticks must do no harm but a
 * five-block fall must.
 */
package net.mcreator.thedulling.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;

/**
 * Water enchantment handlers of event/: {@link AbyssalAffinityEvents}, {@link SharkStriderEvents},
 * {@link JotunheimWalkerEvents}.
 */
class WaterEnchantmentEventsTest {
	/**
	 * Starts a fresh host, builds a one-item stack of the given item, applies the enchantment at
	 * value 1, passes it with the slot to the player, and places the player at 0.5, 64, 0.5, the
	 * column the water helper later fills. The Supplier is only read after Host.start(), so the
	 * registry entry is fetched once the game is up.
	 */
	private static Host wearing(EquipmentSlot slot, Item item, Supplier<? extends Enchantment> enchantment) {
		Host host = Host.start();
		ItemStack stack = new ItemStack(item);
		stack.m_41663_(enchantment.get(), 1);
		host.player.m_8061_(slot, stack);
		host.player.m_6034_(0.5, 64.0, 0.5);
		return host;
	}

	/**
	 * The first tick with dry eyes must show no effect, so an effect seen later can only come from
	 * the water.
	 */
	private static void assertGivenLevelTwoWhileTheEyesAreInWater(Host host, MobEffect effect) {
		host.player.m_20242_(true);
		host.tick(1);
		assertNull(host.player.m_21124_(effect));

		// The water goes in the player's own column at eye height, and one more tick must show the
		// effect.
		host.overworld.m_46597_(BlockPos.m_274561_(0.5, host.player.m_20188_(), 0.5), Blocks.f_49990_.m_49966_());
		host.tick(1);
		MobEffectInstance instance = host.player.m_21124_(effect);
		// An amplifier of 1 is level two, as the test names expect.
		assertEquals(1, instance.m_19564_());
		// Given as the tick starts, then counted down once in the same tick.
		assertEquals(199, instance.m_19557_());
	}

	@Test
	void abyssalAffinityGivesHasteTwoWhileTheEyesAreInWater() {
		Host host = wearing(EquipmentSlot.HEAD, Items.LEATHER_HELMET, ThedullingModEnchantments.ABYSSAL_AFFINITY);
		assertGivenLevelTwoWhileTheEyesAreInWater(host, MobEffects.f_19598_);
	}

	@Test
	void sharkStriderGivesDolphinsGraceTwoWhileTheEyesAreInWater() {
		Host host = wearing(EquipmentSlot.FEET, Items.LEATHER_BOOTS, ThedullingModEnchantments.SHARK_STRIDER);
		assertGivenLevelTwoWhileTheEyesAreInWater(host, MobEffects.f_19593_);
	}

	@Test
	void jotunheimWalkerFreezesTheWaterUnderfootAndCancelsHotFloorDamage() {
		Host host = wearing(EquipmentSlot.FEET, Items.LEATHER_BOOTS, ThedullingModEnchantments.JOTUNHEIM_WALKER);
		// Water in the ground beside the player, who stands on the grass.
		host.player.m_6034_(0.5, -60.0, 0.5);
		// Two separate water cells, at x 1 and x 3 one block below the feet, show that the freeze
		// reaches past the nearest cell; three ticks later both must be the same replacement
		// block.
		host.overworld.m_46597_(new BlockPos(1, -61, 0), Blocks.f_49990_.m_49966_());
		host.overworld.m_46597_(new BlockPos(3, -61, 0), Blocks.f_49990_.m_49966_());
		host.tick(3);
		assertSame(Blocks.f_50449_, host.overworld.m_8055_(new BlockPos(1, -61, 0)).m_60734_());
		assertSame(Blocks.f_50449_, host.overworld.m_8055_(new BlockPos(3, -61, 0)).m_60734_());

		// The hot floor of a magma block underfoot does no harm; other damage does.
		host.overworld.m_46597_(new BlockPos(0, -61, 0), Blocks.f_50450_.m_49966_());
		// Health is read before the magma block has had a tick to act, so the 20 ticks that follow
		// must leave it unchanged within 1.0E-4.
		float health = host.player.m_21223_();
		host.tick(20);
		assertEquals(health, host.player.m_21223_(), 1.0E-4);
		// A fall of five blocks onto it.
		host.player.m_6034_(0.5, -55.0, 0.5);
		// The loop ticks until the ground check is true, capped at 100 ticks so a player that
		// never lands cannot hang the test; the health drop afterwards shows the fall still hurts.
		host.tick(1);
		for (int i = 0; i < 100 && !host.player.m_20096_(); i++)
			host.tick(1);
		assertTrue(host.player.m_21223_() < health);
	}
}
