/*
 * Checks rods that summon allies or shape the ground. hold restarts the host into the static
 * fields and lays a 25 by 25 stone floor at y 63 only when asked. It then places the player at y
 * 64, passes floor to m_6853_ and fills mana. Without the floor, the rods are expected to fail and
 * refund: no entities, mana still 10 and no cooldown. With the floor, tests check the summons'
 * owner, the mana left and the cooldown.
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
import net.mcreator.thedulling.entity.BonelingEntity;
import net.mcreator.thedulling.entity.FriendlyShatteredConstructEntity;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Rods that summon allies or shape the ground, which need a floor to stand on. */
class SummoningRodsTest {
	private static Host host;
	private static ItemStack stack;

	/** Mana full, the rod in the mainhand with its modifiers on the player, above a stone floor if asked, wide enough that a summoned ally can't push the player off it. */
	private static Item hold(Supplier<Item> registered, boolean floor) {
		host = Host.start();
		Item rod = registered.get();
		if (floor)
			for (int x = -12; x <= 12; x++)
				for (int z = -12; z <= 12; z++)
					host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
		stack = new ItemStack(rod);
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		// The host applies the rod's modifiers (the mana cost) on the player's next tick.
		host.tick(1);
		host.player.m_6034_(0.5D, 64.0D, 0.5D);
		// floor is passed here so the player's state agrees with whether there is ground under it
		// at y 64.
		host.player.m_6853_(floor);
		ManaPlayerData.refillToFull(host.player);
		return rod;
	}

	private static boolean use(Item rod) {
		return host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_();
	}

	private static <T extends Entity> List<T> spawned(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Entity e : host.overworld.m_8583_())
			if (type.isInstance(e))
				found.add(type.cast(e));
		return found;
	}

	@Test
	void rodOfNecromancyRaisesThreeBonelingsOfTheCasterForThreeMana() {
		Item rod = hold(ThedullingModItems.ROD_OF_NECROMANCY, true);
		assertTrue(use(rod));
		List<BonelingEntity> pack = spawned(BonelingEntity.class);
		// Three bonelings each hold the player's UUID, and mana falls 10 - 3 = 7.
		assertEquals(3, pack.size());
		for (BonelingEntity boneling : pack)
			assertEquals(host.player.m_20148_(), boneling.getNecroOwnerUUID());
		assertEquals(7, ManaPlayerData.getCurrentMana(host.player));
		assertTrue(host.player.m_36335_().m_41519_(rod));
	}

	@Test
	void rodOfNecromancyWithNowhereToStandGivesTheManaBack() {
		Item rod = hold(ThedullingModItems.ROD_OF_NECROMANCY, false);
		// With nowhere to stand the use fails. Mana is still 10 and no cooldown started, so
		// nothing is spent on a failed summon.
		assertFalse(use(rod));
		assertTrue(spawned(BonelingEntity.class).isEmpty());
		assertEquals(10, ManaPlayerData.getCurrentMana(host.player));
		assertFalse(host.player.m_36335_().m_41519_(rod));
	}

	@Test
	void rodOfConjuringSummonsAConstructOwnedByTheCasterForTenMana() {
		Item rod = hold(ThedullingModItems.ROD_OF_CONJURING, true);
		assertTrue(use(rod));
		List<FriendlyShatteredConstructEntity> constructs = spawned(FriendlyShatteredConstructEntity.class);
		assertEquals(1, constructs.size());
		assertSame(host.player, constructs.get(0).getOwnerLiving());
		// A cost of 10 uses all the mana, and the stack takes one point of damage.
		assertEquals(0, ManaPlayerData.getCurrentMana(host.player));
		assertEquals(1, stack.m_41773_());
		// A 600-tick cooldown.
		host.tick(599);
		// After 599 of the 600 ticks the cooldown must still be running.
		assertTrue(host.player.m_36335_().m_41519_(rod));
	}

	@Test
	void rodOfMountainsWorksOnlyStandingOnSolidGroundAndShieldsTheCaster() {
		Item rod = hold(ThedullingModItems.ROD_OF_MOUNTAINS, false);
		assertFalse(use(rod));
		assertEquals(10, ManaPlayerData.getCurrentMana(host.player));

		// hold starts a fresh host, so the attempt on the floor does not inherit the failed one.
		// Mana falls 10 - 2 = 8 and a 120-tick effect follows.
		rod = hold(ThedullingModItems.ROD_OF_MOUNTAINS, true);
		assertTrue(use(rod));
		assertEquals(8, ManaPlayerData.getCurrentMana(host.player));
		assertEquals(120, host.player.m_21124_(MobEffects.f_19606_).m_19557_());
		assertTrue(host.player.m_36335_().m_41519_(rod));
	}
}
