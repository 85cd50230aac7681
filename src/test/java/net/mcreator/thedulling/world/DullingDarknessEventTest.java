/*
 * Places two lights, a campfire, stone and a distant torch around the player, then runs the
 * darkness command. It checks that the nearby lights are gone, the campfire is unlit, the stone
 * and the torch 40 blocks away are untouched, and nyctophobia appears only within the 101 ticks
 * after the command.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;

class DullingDarknessEventTest {
	@Test
	void theDarknessBreaksLightsNearThePlayerDousesCampfiresAndSoonBringsNyctophobia() {
		Host host = Host.start();
		host.player.m_6021_(0.5, 64, 0.5);
		BlockPos torch = new BlockPos(3, 64, 0);
		BlockPos lantern = new BlockPos(0, 66, -5);
		BlockPos campfire = new BlockPos(-4, 64, 2);
		BlockPos stone = new BlockPos(2, 63, 2);
		BlockPos farTorch = new BlockPos(40, 64, 0);
		host.overworld.m_7731_(torch, Blocks.f_50081_.m_49966_(), 3);
		host.overworld.m_7731_(lantern, Blocks.f_50681_.m_49966_(), 3);
		host.overworld.m_7731_(campfire, Blocks.f_50683_.m_49966_(), 3);
		host.overworld.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
		host.overworld.m_7731_(farTorch, Blocks.f_50081_.m_49966_(), 3);

		// The assertions that follow run with no tick in between, so the blocks must change during
		// the command itself.
		host.command("thedulling darkness");

		assertTrue(host.overworld.m_8055_(torch).m_60795_());
		assertTrue(host.overworld.m_8055_(lantern).m_60795_());
		assertFalse(host.overworld.m_8055_(campfire).m_61143_(CampfireBlock.f_51227_));
		assertTrue(host.overworld.m_8055_(stone).m_60713_(Blocks.f_50069_));
		assertTrue(host.overworld.m_8055_(farTorch).m_60713_(Blocks.f_50081_));
		// The command does not give the effect itself; the check after 101 ticks shows it arrives
		// within that window.
		assertFalse(host.player.m_21023_(ThedullingModMobEffects.NYCTOPHOBIA.get()));

		host.tick(101);
		assertTrue(host.player.m_21023_(ThedullingModMobEffects.NYCTOPHOBIA.get()));
	}
}
