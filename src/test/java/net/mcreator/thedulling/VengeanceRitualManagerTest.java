/*
 * Builds a Vengeance Ritual setup and checks the ritual's effect on nearby dulling creatures. The
 * setup is a brick pyramid, a ritual core, the sacrifice block above the core and a player
 * standing on top. The player uses the ritual item on the core. The test then checks that
 * creatures within reach are struck one at a time, nearest first, five ticks apart, and that each
 * strike is credited to the player.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class VengeanceRitualManagerTest {
	/**
	 * Spawns a Butcher at (x, 64, 0.5), so its distance from the core at the origin is set by x
	 * alone.
	 */
	private static Mob dullMobAt(Host host, double x) {
		Mob mob = ThedullingModEntities.BUTCHER.get().m_20615_(host.overworld);
		mob.m_20242_(true);
		mob.m_6034_(x, 64, 0.5);
		host.overworld.m_7967_(mob);
		return mob;
	}

	@Test
	void theRitualStrikesTheDullingCreaturesAroundItNearestFirstOneEveryFiveTicks() {
		Host host = Host.start();
		Mob near = dullMobAt(host, 6.5);
		Mob far = dullMobAt(host, 20.5);
		Mob outside = dullMobAt(host, 80.5);
		float full = near.m_21223_();
		// A ready ritual core on a two-layer brick pyramid with the Vengeance sacrifice on top; the player stands on it.
		BlockPos core = new BlockPos(0, 62, 0);
		// n is the depth below the core, and layer n covers -n..n on both axes, so it is 3x3 at
		// depth 1 and 5x5 at depth 2.
		for (int n = 1; n <= 2; n++)
			for (int dx = -n; dx <= n; dx++)
				for (int dz = -n; dz <= n; dz++)
					host.overworld.m_7731_(core.m_7918_(dx, -n, dz), ThedullingModBlocks.DULLSTONE_BRICKS.get().m_49966_(), 2);
		host.overworld.m_7731_(core, ThedullingModBlocks.RITUAL_CORE.get().m_49966_(), 3);
		host.overworld.m_7731_(core.m_7494_(), ThedullingModBlocks.VENGEANCE_SACRIFICE.get().m_49966_(), 3);
		host.player.m_6034_(0.5, 64, 0.5);
		host.tick(1);
		// The player uses the Vengeance Ritual on the core, which starts the ritual where the player stands.
		ItemStack ritual = new ItemStack(ThedullingModItems.VENGEANCE_RITUAL.get());
		host.player.m_21008_(InteractionHand.MAIN_HAND, ritual);
		host.player.f_8941_.m_7179_(host.player, host.overworld, ritual, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(core), Direction.UP, core, false));
		// After one tick the mob 6 blocks out is already hurt, while the mob 20 blocks out is
		// still at full health.
		host.tick(1);
		assertTrue(near.m_21223_() < full);
		assertEquals(full, far.m_21223_());
		// Four more ticks leave the far mob untouched, and the fifth hurts it, five ticks after
		// the first strike.
		host.tick(4);
		assertEquals(full, far.m_21223_());
		host.tick(1);
		assertTrue(far.m_21223_() < full);
		host.tick(20);
		// The mob 80 blocks out is still unharmed well after both strikes, so it lies beyond the
		// ritual's reach.
		assertEquals(full, outside.m_21223_());
		// The far mob records the player as its last attacker, so damage is attributed to whoever
		// started the ritual.
		assertEquals(host.player, far.m_21188_());
	}
}
