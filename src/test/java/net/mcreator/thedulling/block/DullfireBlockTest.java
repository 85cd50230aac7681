/*
 * Places dullfire on darkslate and on stone and checks which one still burns after 81 ticks.
 * Dullfire on darkslate keeps burning, while dullfire on stone goes out. The second test stands a
 * player and a dulling mob in the fire for one tick: the player is blinded, hurt and set on fire,
 * while the mob is only sped up.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

class DullfireBlockTest {
	@Test
	void itKeepsBurningOnDarkslateButGoesOutWithinFourSecondsOnOtherGround() {
		Host host = Host.start();
		BlockPos onDarkslate = new BlockPos(0, 64, 0);
		BlockPos onStone = new BlockPos(4, 64, 0);
		host.overworld.m_7731_(onDarkslate.m_7495_(), ThedullingModBlocks.DARKSLATE.get().m_49966_(), 3);
		host.overworld.m_7731_(onStone.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
		host.overworld.m_7731_(onDarkslate, ThedullingModBlocks.DULLFIRE.get().m_49966_(), 3);
		host.overworld.m_7731_(onStone, ThedullingModBlocks.DULLFIRE.get().m_49966_(), 3);

		// 81 ticks is just over four seconds at twenty ticks a second, enough for the fire on
		// stone to go out.
		host.tick(81);

		assertTrue(host.overworld.m_8055_(onDarkslate).m_60713_(ThedullingModBlocks.DULLFIRE.get()));
		assertTrue(host.overworld.m_8055_(onStone).m_60795_());
	}

	@Test
	void itBlindsAndBurnsAPlayerButSpeedsUpADullingMob() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos.m_7495_(), ThedullingModBlocks.DARKSLATE.get().m_49966_(), 3);
		host.overworld.m_7731_(pos, ThedullingModBlocks.DULLFIRE.get().m_49966_(), 3);
		float health = host.player.m_21223_();
		AnthropomorphEntity dull = ThedullingModEntities.ANTHROPOMORPH.get().m_20615_(host.overworld);
		host.overworld.m_7967_(dull);

		// Both stand in the fire for a tick.
		host.player.m_6034_(0.5, 64.0, 0.5);
		dull.m_6034_(0.5, 64.0, 0.5);
		host.tick(1);

		// After one tick in the fire the player is blinded, has lost health and is burning.
		assertTrue(host.player.m_21023_(MobEffects.f_19610_));
		assertTrue(host.player.m_21223_() < health);
		assertTrue(host.player.m_6060_());
		// The Anthropomorph gains a speed effect but, unlike the player, is not blinded.
		assertTrue(dull.m_21023_(MobEffects.f_19596_));
		assertFalse(dull.m_21023_(MobEffects.f_19610_));
	}
}
