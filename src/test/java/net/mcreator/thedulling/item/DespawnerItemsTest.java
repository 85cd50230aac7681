/*
 * Checks three despawner items. Each test starts a fresh host, places entities along the x axis at
 * y 64 and has the player use a despawner from the main hand. It then asserts which entities are
 * gone. The dulling despawner is used twice, once before and once after f_35937_ is set on the
 * player's m_150110_(), so one test covers both the refusal and the sweep. The other two tests set
 * that flag before spawning anything.
 */
package net.mcreator.thedulling.item;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class DespawnerItemsTest {
	/**
	 * Creates an entity of the given type in the overworld, moves it to (x, 64, 0.5) and adds it.
	 * Distinct x values keep the entities apart, for example 2.5, 12.5 and 20.5 in the stain test.
	 */
	private static Entity spawn(Host host, EntityType<?> type, double x) {
		Entity entity = type.m_20615_(host.overworld);
		entity.m_6034_(x, 64.0D, 0.5D);
		host.overworld.m_7967_(entity);
		return entity;
	}

	private static void use(Host host, Item despawner) {
		// The despawner is put in the main hand first and then read back from the player, so the
		// use acts on the stack the player actually holds.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(despawner));
		host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND);
	}

	@Test
	void dullingDespawnerRemovesOnlyMobsWithTheDullAttributeAndOnlyInCreative() {
		Host host = Host.start();
		Entity abductor = spawn(host, ThedullingModEntities.ABDUCTOR.get(), 2.5D);
		// The villager is built directly rather than through spawn, so it keeps the position the
		// constructor gives it. It serves as a mob that must survive the sweep.
		Villager villager = new Villager(EntityType.f_20492_, host.overworld);
		host.overworld.m_7967_(villager);

		use(host, ThedullingModItems.DULLING_DESPAWNER.get());
		// Before the flag is set, the use must leave the abductor in place.
		assertFalse(abductor.m_213877_());

		host.player.m_150110_().f_35937_ = true;
		use(host, ThedullingModItems.DULLING_DESPAWNER.get());
		assertTrue(abductor.m_213877_());
		assertFalse(villager.m_213877_());
		// The sweep must not reach the player who made it.
		assertFalse(host.player.m_213877_());
	}

	@Test
	void demigodDespawnerRemovesOnlyDemigods() {
		Host host = Host.start();
		host.player.m_150110_().f_35937_ = true;
		Entity demigod = spawn(host, ThedullingModEntities.DEMIGOD.get(), 2.5D);
		Entity abductor = spawn(host, ThedullingModEntities.ABDUCTOR.get(), 6.5D);
		use(host, ThedullingModItems.DEMIGOD_DESPAWNER.get());
		assertTrue(demigod.m_213877_());
		assertFalse(abductor.m_213877_());
	}

	@Test
	void stainDespawnerRemovesStainsAndWarpminds() {
		Host host = Host.start();
		host.player.m_150110_().f_35937_ = true;
		Entity stain = spawn(host, ThedullingModEntities.STAIN.get(), 2.5D);
		// Stain and warpmind are both expected gone, while the abductor at x 20.5 stays.
		Entity warpmind = spawn(host, ThedullingModEntities.WARPMIND.get(), 12.5D);
		Entity abductor = spawn(host, ThedullingModEntities.ABDUCTOR.get(), 20.5D);
		use(host, ThedullingModItems.STAIN_DESPAWNER.get());
		assertTrue(stain.m_213877_());
		assertTrue(warpmind.m_213877_());
		assertFalse(abductor.m_213877_());
	}
}
