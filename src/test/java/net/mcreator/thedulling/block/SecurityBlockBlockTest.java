/*
 * Checks both sides of the security block. One set straight into the world is replaced by an
 * ActiveSecurityBlockEntity once a player stands two blocks away. One placed by a player from an
 * item gets FRIENDLY set and wakes no active entity over twenty ticks. actives scans every
 * overworld entity for that type.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.ActiveSecurityBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class SecurityBlockBlockTest {
	/**
	 * Gathers every matching entity rather than stopping at the first, so callers can test for
	 * emptiness.
	 */
	private static List<Entity> actives(Host host) {
		List<Entity> found = new ArrayList<>();
		host.overworld.getAllEntities().forEach(e -> {
			if (e instanceof ActiveSecurityBlockEntity)
				found.add(e);
		});
		return found;
	}

	@Test
	void aHostileBlockWakesUpAsAnActiveSecurityBlockWhenAPlayerComesNear() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 63, 0);
		// Puts the player two blocks east of the block's centre.
		host.player.m_6021_(2.5, 63, 0.5);
		host.overworld.m_7731_(pos, ThedullingModBlocks.SECURITY_BLOCK.get().m_49966_(), 3);

		// Polls for at most ten ticks and stops as soon as one active entity exists.
		for (int i = 0; i < 10 && actives(host).isEmpty(); i++)
			host.tick(1);

		assertFalse(actives(host).isEmpty());
		// The block itself must have left its position, replaced by the entity.
		assertFalse(host.overworld.m_8055_(pos).m_60713_(ThedullingModBlocks.SECURITY_BLOCK.get()));
	}

	@Test
	void oneAPlayerPlacedIsFriendlyAndLeavesThePlayerAlone() {
		Host host = Host.start();
		// The player places it from its hand on the ground beside it.
		BlockPos ground = new BlockPos(0, -61, 0);
		BlockPos pos = ground.m_7494_();
		host.player.m_6021_(2.5, -60, 0.5);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.SECURITY_BLOCK.get()));
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false));

		// Twenty ticks give a hostile block ample time to wake; a friendly one must still not.
		host.tick(20);

		assertTrue(host.overworld.m_8055_(pos).m_61143_(SecurityBlockBlock.FRIENDLY));
		assertTrue(actives(host).isEmpty());
	}
}
