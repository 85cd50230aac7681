/*
 * Drives the Rod of Earth through a real item use on a stone platform and checks the damage done
 * by the wave it starts. A 13 by 13 slab two blocks thick is laid at y 63 to 64. One villager
 * stands 2 blocks from the origin and another stands 5 blocks out. After 40 ticks only the nearer
 * villager has lost exactly 10 health, and the player is still alive.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

class RodOfEarthWaveManagerTest {
	@Test
	void theWaveHitsMobsOnItsRingsOnceAndSparesThosePastItsEdge() {
		Host host = Host.start();
		BlockPos origin = new BlockPos(0, 64, 0);
		// Two layers put the walking surface at y 64, so the mobs are placed at y 65.
		for (int x = -6; x <= 6; x++)
			for (int z = -6; z <= 6; z++) {
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
				host.overworld.m_7731_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_(), 3);
			}
		Villager onRing = new Villager(EntityType.f_20492_, host.overworld);
		// At x 2.5 the villager is centred 2 blocks east of the origin's centre at 0.5, while the
		// other at 5.5 is 5 blocks out, which the test treats as past the wave's edge.
		onRing.m_6027_(2.5, 65, 0.5);
		Villager outside = new Villager(EntityType.f_20492_, host.overworld);
		outside.m_6027_(5.5, 65, 0.5);
		host.overworld.m_7967_(onRing);
		host.overworld.m_7967_(outside);
		float full = onRing.m_21223_();

		// The player stands on the stone at the origin and uses the Rod of Earth, which starts the wave there.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.ROD_OF_EARTH.get()));
		host.player.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_() + 1.0, origin.m_123343_() + 0.5);
		// Waits up to 100 ticks for the player to land on the platform so the use happens while
		// standing, and stops as soon as it is grounded.
		for (int i = 0; i < 100 && !host.player.m_20096_(); i++)
			host.tick(1);
		// Filling mana first means a lack of it cannot be what stops the use.
		ManaPlayerData.refillToFull(host.player);
		assertTrue(host.player.f_8941_.m_6261_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND).m_19077_());
		host.tick(40);

		// Forty ticks give the wave time to pass, and a loss of exactly 10 rather than a multiple
		// shows the villager was struck only once.
		assertEquals(full - 10.0F, onRing.m_21223_(), 0.001F);
		assertEquals(full, outside.m_21223_(), 0.001F);
		assertTrue(host.player.m_6084_());
	}
}
