/*
 * Tests the cold value kept in the player's persistent data under thedulling_cold. It stays full
 * at 20 in the overworld, drains inside the lost interfold, comes back near a lit campfire, and at
 * 0 holds the player frozen until a kill with the verglasteel sword. enterInterfold builds a floor
 * and moves the player onto it, and each test reads the value back through cold. The client cold
 * bar is checked against the server value.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.client.ColdBarClientState;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class LostInterfoldColdHandlerTest {
	private static final ResourceKey<Level> LOST_INTERFOLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "lost_interfold"));
	private static final String COLD = "thedulling_cold";

	private static ServerLevel enterInterfold(Host host) {
		ServerLevel interfold = host.server.m_129880_(LOST_INTERFOLD);
		// Builds a 7 by 7 stone floor at y 63, from -3 to 3 on x and z, under the player's feet at
		// y 64.
		for (int x = -3; x <= 3; x++)
			for (int z = -3; z <= 3; z++)
				interfold.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 2);
		host.player.m_8999_(interfold, 0.5, 64, 0.5, 0f, 0f);
		return interfold;
	}

	private static int cold(Host host) {
		return host.player.getPersistentData().m_128451_(COLD);
	}

	@Test
	void coldDrainsInTheLostInterfoldAndALitCampfireBringsItBack() {
		Host host = Host.start();
		ServerLevel interfold = enterInterfold(host);

		host.tick(210);
		int drained = cold(host);
		// After 210 ticks the value has fallen from 20 into a range of 13 to 17, not to one exact
		// number.
		assertTrue(drained >= 13 && drained <= 17, "cold " + drained);
		// The player's cold bar shows it.
		assertEquals(drained, ColdBarClientState.getCold());

		// A lit campfire two blocks from the player brings cold back to the full 20 within 200
		// ticks.
		interfold.m_7731_(new BlockPos(2, 64, 0), Blocks.f_50683_.m_49966_(), 3);
		host.tick(200);
		assertEquals(20, cold(host));
		assertEquals(20, ColdBarClientState.getCold());
	}

	@Test
	void atZeroColdThePlayerIsHeldFrozenUntilAVerglasteelKillWarmsItBack() {
		Host host = Host.start();
		enterInterfold(host);
		host.tick(1);
		// Ticks, for at most 1200 ticks, until cold reaches 0, then 20 more so the frozen state
		// has time to build.
		for (int i = 0; i < 1200 && cold(host) > 0; i++)
			host.tick(1);
		host.tick(20);
		assertEquals(0, cold(host));
		// While the player is held frozen, these two values must be equal.
		assertEquals(host.player.m_146891_(), host.player.m_146888_());

		// A killing blow with the verglasteel sword gives back 2.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.VERGLASTEEL_SWORD.get()));
		Villager prey = new Villager(EntityType.f_20492_, host.player.m_9236_());
		prey.m_6034_(1.5, 64, 0.5);
		// The villager is left at 0.1 health so that a single blow kills it.
		prey.m_21153_(0.1F);
		host.player.m_9236_().m_7967_(prey);
		host.attack(prey);
		// The kill gives back 2 cold, and the second value drops to 0, so the freeze ends.
		assertEquals(2, cold(host));
		assertEquals(0, host.player.m_146888_());
	}

	@Test
	void inTheOverworldWithoutAnEclipseColdStaysFull() {
		Host host = Host.start();
		host.tick(200);
		// Two hundred ticks in the overworld leave cold at the full 20.
		assertEquals(20, cold(host));
	}
}
