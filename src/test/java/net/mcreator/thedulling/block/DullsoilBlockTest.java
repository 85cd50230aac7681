/*
 * Exercises dullsoil in two ways. Bone meal used on the soil's top face, sent through the player's
 * game-mode handler as a click would be, must leave a dullsprout above it. A player standing on a
 * 5 by 5 patch must, within 500 ticks, lead to a protector entity appearing on or next to the
 * patch.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class DullsoilBlockTest {
	@Test
	void boneMealSproutsADullsproutOnTop() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.DULLSOIL.get().m_49966_(), 2);
		// Placing dullsoil may sprout a gelstalk on it (1 in 8); bone meal needs the air above.
		host.overworld.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 2);
		// The player uses bone meal on its top.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE_MEAL));
		// The hit result names the soil position and the up face, so the use lands on the soil's
		// top, and the stack passed is the one just put in the main hand.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));

		assertTrue(host.overworld.m_8055_(pos.m_7494_()).m_60713_(ThedullingModBlocks.DULLSPROUT.get()));
	}

	@Test
	void aPlayerWalkingOnDullsoilSoonRaisesAProtectorOnTheSoilNearby() {
		Host host = Host.start();
		for (int x = -2; x <= 2; x++)
			for (int z = -2; z <= 2; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), ThedullingModBlocks.DULLSOIL.get().m_49966_(), 2);
		// The player stands on it.
		host.player.m_6021_(0.5, 64, 0.5);

		List<Entity> protectors = new ArrayList<>();
		// Each tick the whole entity list is scanned; the loop ends on the first tick that any
		// protector exists, or after 500 ticks.
		for (int step = 0; step < 500 && protectors.isEmpty(); step++) {
			host.tick(1);
			host.overworld.getAllEntities().forEach(e -> {
				if (e.m_6095_() == ThedullingModEntities.PROTECTOR.get())
					protectors.add(e);
			});
		}

		assertTrue(!protectors.isEmpty());
		// It comes up on the patch (the mob may have taken a step since).
		BlockPos at = protectors.get(0).m_20183_();
		// The patch spans -2 to 2 on x and z, so allowing up to 3 gives one block of slack past
		// its edge, and y of at least 64 means the mob is at or above the top of the soil layer at
		// 63.
		assertTrue(Math.abs(at.m_123341_()) <= 3 && Math.abs(at.m_123343_()) <= 3 && at.m_123342_() >= 64, "at " + at);
	}
}
