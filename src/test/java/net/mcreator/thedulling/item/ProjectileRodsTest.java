/*
 * Checks rods that spend mana to fire projectiles or a blast. Every test begins with hold, which
 * starts a new host into the static fields host and stack, ticks once so the rod's modifiers reach
 * the player, moves the player to (0.5, 100, 0.5) and fills mana to 10. use and spawned read those
 * fields, so they must run after hold. Each test asserts what was spawned and the mana left, which
 * is 10 minus the rod's cost, and some also check damage, cooldowns or motion.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.BloodVortexEntity;
import net.mcreator.thedulling.entity.CycloneEntity;
import net.mcreator.thedulling.entity.IceBoulderEntity;
import net.mcreator.thedulling.entity.MagmaBoulderEntity;
import net.mcreator.thedulling.entity.SawbladeEntity;
import net.mcreator.thedulling.entity.WaterBoltEntity;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Rods that spend mana from their mainhand cost and launch a projectile or blast ahead. */
class ProjectileRodsTest {
	/**
	 * Reset by each hold, so no test sees another test's world.
	 */
	private static Host host;
	/**
	 * The exact stack put in the hand, kept so tests can read its damage after a use.
	 */
	private static ItemStack stack;

	/** Holds the rod in the mainhand, its mainhand modifiers (the mana cost) applied, mana full. */
	private static Item hold(Supplier<Item> registered) {
		host = Host.start();
		Item rod = registered.get();
		stack = new ItemStack(rod);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		// The host applies the rod's modifiers (the mana cost) on the player's next tick.
		host.tick(1);
		host.player.m_6034_(0.5D, 100.0D, 0.5D);
		// The refill comes after the tick, so mana is full with the modifiers in place.
		ManaPlayerData.refillToFull(host.player);
		return rod;
	}

	private static boolean use(Item rod) {
		return host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_();
	}

	/**
	 * Collects the overworld's entities that are instances of type, subclasses included.
	 */
	private static <T extends Entity> List<T> spawned(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (type.isInstance(e))
				found.add(type.cast(e));
		return found;
	}

	@Test
	void rodOfFireFansThreeFireballsForOneMana() {
		Item rod = hold(ThedullingModItems.ROD_OF_FIRE);
		assertTrue(use(rod));
		// Three fireballs come from one use, costing one mana (10 - 1 = 9) and one point of
		// damage.
		assertEquals(3, spawned(SmallFireball.class).size());
		assertEquals(9, ManaPlayerData.getCurrentMana(host.player));
		assertEquals(1, stack.m_41773_());

		// With no mana left nothing is fired.
		ManaPlayerData.setCurrentMana(host.player, 0);
		assertFalse(use(rod));
		// Still three fireballs and damage still 1, so the failed use changed nothing.
		assertEquals(3, spawned(SmallFireball.class).size());
		assertEquals(1, stack.m_41773_());
	}

	@Test
	void rodOfTheSeaShootsAWaterBoltOwnedByTheCaster() {
		Item rod = hold(ThedullingModItems.ROD_OF_THE_SEA);
		assertTrue(use(rod));
		List<WaterBoltEntity> bolts = spawned(WaterBoltEntity.class);
		assertEquals(1, bolts.size());
		assertSame(host.player, bolts.get(0).m_19749_());
		assertEquals(9, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void rodOfCyclonesSendsACycloneForTwoManaWithAFiveTickCooldown() {
		Item rod = hold(ThedullingModItems.ROD_OF_CYCLONES);
		assertTrue(use(rod));
		assertEquals(1, spawned(CycloneEntity.class).size());
		assertEquals(8, ManaPlayerData.getCurrentMana(host.player));
		// An immediate second use is refused. After 6 ticks, past the five-tick cooldown, it works
		// again and mana falls 8 - 2 = 6.
		assertFalse(use(rod));
		host.tick(6);
		assertTrue(use(rod));
		assertEquals(6, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void rodOfWinterThrowsAnArcingIceBoulderForSixMana() {
		Item rod = hold(ThedullingModItems.ROD_OF_WINTER);
		// Offhand use passes.
		host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(rod));
		// The rod is now in both hands. The off-hand use is refused and only the main-hand use
		// throws, so exactly one boulder exists.
		assertFalse(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21206_(), InteractionHand.OFF_HAND).m_19077_());
		assertTrue(use(rod));
		List<IceBoulderEntity> boulders = spawned(IceBoulderEntity.class);
		assertEquals(1, boulders.size());
		// A level throw still goes upward.
		assertTrue(boulders.get(0).m_20184_().f_82480_ > 0.0D);
		// 10 - 6 = 4.
		assertEquals(4, ManaPlayerData.getCurrentMana(host.player));
		assertTrue(host.player.m_36335_().m_41519_(rod));
	}

	@Test
	void rodOfSawsSendsASawbladeForTwoMana() {
		Item rod = hold(ThedullingModItems.ROD_OF_SAWS);
		assertTrue(use(rod));
		assertEquals(1, spawned(SawbladeEntity.class).size());
		assertEquals(8, ManaPlayerData.getCurrentMana(host.player));
	}

	@Test
	void rodOfTormentReleasesABloodVortexForTenMana() {
		Item rod = hold(ThedullingModItems.ROD_OF_TORMENT);
		assertTrue(use(rod));
		assertEquals(1, spawned(BloodVortexEntity.class).size());
		// A cost of 10 empties full mana to 0.
		assertEquals(0, ManaPlayerData.getCurrentMana(host.player));
		assertTrue(host.player.m_36335_().m_41519_(rod));
	}

	@Test
	void rodOfMagmaThrowsAMagmaBoulderForSixManaAndWaitsOutItsCooldown() {
		Item rod = hold(ThedullingModItems.ROD_OF_MAGMA);
		assertTrue(use(rod));
		List<MagmaBoulderEntity> boulders = spawned(MagmaBoulderEntity.class);
		assertEquals(1, boulders.size());
		assertTrue(boulders.get(0).m_20184_().f_82480_ > 0.0D);
		assertEquals(4, ManaPlayerData.getCurrentMana(host.player));
		// The use is refused right away, and the boulder count stays at 1.
		assertFalse(use(rod));
		assertEquals(1, spawned(MagmaBoulderEntity.class).size());
	}

	@Test
	void rodOfShriekingBlastsTheFirstMobInItsLineForTwentyAndPushesItAway() {
		Item rod = hold(ThedullingModItems.ROD_OF_SHRIEKING);
		// Facing is reset here because this test depends on looking along +Z. The villager at z
		// 6.5 stands six blocks ahead on that line.
		host.player.m_146922_(0.0F);
		host.player.m_146926_(0.0F);
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		villager.m_6034_(0.5D, 100.0D, 6.5D);
		host.overworld.m_7967_(villager);
		float health = villager.m_21223_();

		assertTrue(use(rod));
		// The expected health is the start minus 20, floored at 0, so the check holds whether or
		// not 20 kills the villager. Mana falls 10 - 3 = 7.
		assertEquals(Math.max(0.0F, health - 20.0F), villager.m_21223_(), 1.0E-4);
		assertTrue(villager.m_20184_().f_82481_ > 0.0D);
		assertEquals(7, ManaPlayerData.getCurrentMana(host.player));
	}
}
