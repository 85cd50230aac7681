package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class SecurityBlockPlacementTest {
	@Test
	void aPlayerPlacesTheSecurityBlockFromItsItemAndItTurnsFriendly() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.SECURITY_BLOCK.get(), 2));
		BlockPos ground = new BlockPos(2, -61, 0);
		BlockHitResult hit = new BlockHitResult(Vec3.m_82514_(ground, 1.0), Direction.UP, ground, false);
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, hit);

		BlockState placed = host.overworld.m_8055_(ground.m_7494_());
		assertSame(ThedullingModBlocks.SECURITY_BLOCK.get(), placed.m_60734_());
		assertTrue(placed.m_61143_(SecurityBlockBlock.FRIENDLY));
		assertEquals(1, host.player.m_21205_().m_41613_());
	}
}
