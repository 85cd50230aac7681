/*
 * Each test starts a fresh Host and reaches one data pack entry through play: a mob effect's
 * damage, the skull sparing tagged mobs, an item given to a Gorelick, a block's drop when broken,
 * and a player mining with a pickaxe. Mobs come from mobAt, hovering at y 80 so they do not fall
 * before the check.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.event.ToolEventsTest;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/**
 * The mod's data pack as the server loads it at start: its damage types, entity-type tags, advancements,
 * block loot tables and mineable tags, each reached through the mod's own code or a player's mining.
 */
class DataPackTest {
	/**
	 * Spawns a mob at (x, 80, 0.5) with two flags set before it joins the level; the x value keeps
	 * the mobs of one test apart.
	 */
	private static Mob mobAt(Host host, EntityType<? extends Mob> type, double x) {
		Mob mob = type.m_20615_(host.overworld);
		mob.m_20242_(true);
		mob.m_21557_(true);
		mob.m_6034_(x, 80, 0.5);
		host.overworld.m_7967_(mob);
		return mob;
	}

	@Test
	void theLlwydCurseHurtsWithTheModsOwnDamageType() {
		Host host = Host.start();
		Mob mob = mobAt(host, ThedullingModEntities.GORELICK.get(), 0.5);
		float full = mob.m_21223_();
		mob.m_7292_(new MobEffectInstance(ThedullingModMobEffects.LLWYD_CURSE.get(), 40));
		// The 40-tick effect must have cost health within its first 8 ticks.
		host.tick(8);
		assertTrue(mob.m_21223_() < full);
	}

	@Test
	void theProfaneSkullSparesTheGorelicksOfTheTagAndNoOtherMob() {
		Host host = Host.start();
		host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ThedullingModItems.PROFANE_SKULL.get()));
		// The two mobs sit at x 4.5 and 10.5; the same attack leaves the Gorelick at full health
		// while the other mob loses some.
		Mob gorelick = mobAt(host, ThedullingModEntities.GORELICK.get(), 4.5);
		Mob other = mobAt(host, ThedullingModEntities.SHAMBLER.get(), 10.5);
		float gorelickFull = gorelick.m_21223_();
		float otherFull = other.m_21223_();
		host.attack(gorelick);
		host.attack(other);
		assertEquals(gorelickFull, gorelick.m_21223_());
		assertTrue(other.m_21223_() < otherFull);
	}

	@Test
	void aGiftToAGorelickCompletesTheFleshkinAdvancement() {
		Host host = Host.start();
		Mob gorelick = mobAt(host, ThedullingModEntities.GORELICK.get(), 2.5);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.GORELICK_GIFT.get()));
		var fleshkin = host.server.m_129889_().m_136041_(new ResourceLocation("thedulling", "fleshkin"));
		// The advancement is checked undone before the interaction and done right after, with no
		// tick between, so the interaction itself awards it.
		assertFalse(host.player.m_8960_().m_135996_(fleshkin).m_8193_());
		host.player.m_36157_(gorelick, InteractionHand.MAIN_HAND);
		assertTrue(host.player.m_8960_().m_135996_(fleshkin).m_8193_());
	}

	@Test
	void aBrokenBlockDropsItselfByItsLootTable() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 90, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.EXOTIC_OBSIDIAN.get().m_49966_(), 3);
		// The break runs with drops on; exactly one item entity within 2 blocks must appear,
		// carrying the block's own item.
		host.overworld.m_46961_(pos, true);
		List<ItemEntity> drops = host.overworld.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2));
		assertEquals(1, drops.size());
		assertEquals(ThedullingModItems.EXOTIC_OBSIDIAN.get(), drops.get(0).m_32055_().m_41720_());
	}

	@Test
	void aPlayerMinesTravertineWithAPickaxeAtPickaxeSpeedAndGetsIt() {
		Host host = Host.start();
		host.tick(10);
		// Hardness 1 at the iron pickaxe's speed 6: ceil(30 * 1 / 6) - 1 ticks (by hand: 99, and no drop).
		assertEquals(4, ToolEventsTest.ticksToMine(host, Items.f_42385_, ThedullingModBlocks.TRAVERTINE.get()));
		List<ItemEntity> drops = host.overworld.m_45976_(ItemEntity.class, new AABB(host.player.m_20183_()).m_82400_(3));
		// Exactly one item, the travertine item, must lie within 3 blocks of the player.
		assertEquals(1, drops.size());
		assertEquals(ThedullingModItems.TRAVERTINE.get(), drops.get(0).m_32055_().m_41720_());
	}
}
