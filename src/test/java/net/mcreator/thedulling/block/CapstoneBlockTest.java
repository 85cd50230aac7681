/*
 * Uses a capstone in the overworld to send the player into the lost_interfold dimension at height
 * 200. The same x is kept, and slow falling is applied for the drop. A capstone at the same
 * position in that dimension sends the player back to the overworld.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class CapstoneBlockTest {
	/**
	 * Key for the mod's lost_interfold dimension, used to fetch that server level so the player's
	 * level can be compared to it.
	 */
	private static final ResourceKey<Level> LOST_INTERFOLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "lost_interfold"));

	@Test
	void usingItTakesThePlayerToTheLostInterfoldAndBackWithSlowFalling() {
		Host host = Host.start();
		ServerLevel interfold = host.server.m_129880_(LOST_INTERFOLD);
		CapstoneBlock capstone = new CapstoneBlock();
		BlockPos pos = new BlockPos(0, 63, 0);
		host.overworld.m_7731_(pos, capstone.m_49966_(), 3);
		// An off-centre x of 5.5 lets the test check that the jump keeps the player's horizontal
		// position.
		host.player.m_6021_(5.5, 64, -3.5);

		InteractionResult result = host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		// The use returns CONSUME, and the player is now in the interfold at y 200 with x
		// unchanged and slow falling on.
		assertEquals(InteractionResult.CONSUME, result);
		assertSame(interfold, host.player.m_9236_());
		assertEquals(200.0, host.player.m_20186_());
		assertEquals(5.5, host.player.m_20185_());
		assertTrue(host.player.m_21023_(MobEffects.f_19591_));

		// A capstone in the Lost Interfold leads back.
		interfold.m_7731_(pos, capstone.m_49966_(), 3);
		// The click runs against the interfold level, where the player now stands.
		host.player.f_8941_.m_7179_(host.player, interfold, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		assertSame(host.overworld, host.player.m_9236_());
	}
}
