/*
 * Drives real player actions: placing a block, setting a spawn point, standing still and walking
 * with frost walker boots. It then reads how BaseIndexSavedData records them. The data holds
 * per-player, per-chunk counters for placements, presence ticks and last touch, plus each player's
 * spawn position. The first test also saves the data and clears the cache, forcing a fresh read to
 * prove the values persist.
 */
package net.mcreator.thedulling.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@link BaseIndexSavedData}, filled by the events of {@link BaseHooks}.
 */
class BaseIndexSavedDataTest {
	@Test
	void placementsPresenceAndBedSpawnAreCountedSavedAndReadBack() {
		Host host = Host.start();
		UUID id = host.player.m_20148_();
		// The player places a dullstone block on the ground beside it.
		BlockPos ground = new BlockPos(1, -61, 0);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModBlocks.DULLSTONE.get()));
		// Clicking the top face of the ground block places the held dullstone one block up, at
		// ground.above().
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false));
		BlockPos placed = ground.m_7494_();
		assertEquals(ThedullingModBlocks.DULLSTONE.get(), host.overworld.m_8055_(placed).m_60734_());
		// The player sets its spawn point where it stands.
		BlockPos spawn = host.player.m_20183_();
		// spawnpoint with no arguments uses the player's own block, which was captured just before
		// as spawn.
		host.command("spawnpoint");
		// The player's presence is sampled every 100 ticks of game time.
		host.tick(100);

		BaseIndexSavedData data = BaseIndexSavedData.get(host.overworld);
		// Counters are found by player UUID and then by chunk key, so the placement and the
		// presence are each looked up under their own chunk.
		long placedChunk = BaseIndexSavedData.chunkKey(placed);
		long standingChunk = BaseIndexSavedData.chunkKey(host.player.m_20183_());
		assertEquals(1L, data.perPlayer.get(id).get(placedChunk).placedTotal);
		assertEquals(100L, data.perPlayer.get(id).get(standingChunk).presenceTicks);
		assertEquals(spawn, data.bedSpawns.get(id));

		// Saving and then clearing the cache makes get build a new instance from stored data,
		// which assertNotSame confirms.
		host.overworld.m_8895_().save();
		host.overworld.m_8895_().clearCache();
		BaseIndexSavedData read = BaseIndexSavedData.get(host.overworld);
		assertNotSame(data, read);
		assertEquals(1L, read.perPlayer.get(id).get(placedChunk).placedTotal);
		assertEquals(100L, read.perPlayer.get(id).get(standingChunk).presenceTicks);
		// lastTouched reads 100, the same figure as the 100 ticks that have passed.
		assertEquals(100L, read.perPlayer.get(id).get(standingChunk).lastTouched);
		assertEquals(spawn, read.bedSpawns.get(id));
	}

	@Test
	void frostedIceThatAPlayersFrostWalkerBootsLayCountsAsItsPlacements() {
		Host host = Host.start();
		ItemStack boots = new ItemStack(Items.LEATHER_BOOTS);
		boots.m_41663_(Enchantments.f_44974_, 1);
		host.player.m_8061_(EquipmentSlot.FEET, boots);
		// The player stands at y -60, level with the water blocks placed one layer lower at y -61.
		host.player.m_6034_(0.5, -60.0, 0.5);
		host.overworld.m_46597_(new BlockPos(2, -61, 0), Blocks.f_49990_.m_49966_());
		host.overworld.m_46597_(new BlockPos(3, -61, 0), Blocks.f_49990_.m_49966_());
		host.tick(1);
		// The player walks one block on towards the water.
		host.player.f_8906_.m_7185_(new ServerboundMovePlayerPacket.PosRot(1.5, -60.0, 0.5, 0.0F, 0.0F, true));
		host.tick(1);
		assertSame(Blocks.f_50449_, host.overworld.m_8055_(new BlockPos(2, -61, 0)).m_60734_());
		assertSame(Blocks.f_50449_, host.overworld.m_8055_(new BlockPos(3, -61, 0)).m_60734_());
		// Both ice blocks lie in the chunk of (2, -61, 0), so that chunk's placement count is 2,
		// one per frozen block.
		assertEquals(2L, BaseIndexSavedData.get(host.overworld).perPlayer.get(host.player.m_20148_()).get(BaseIndexSavedData.chunkKey(new BlockPos(2, -61, 0))).placedTotal);
	}
}
