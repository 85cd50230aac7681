/*
 * Places a wyrd door from an item on the ground and checks that its upper half is two blocks above
 * the ground. It then breaks the upper half and expects the lower half gone and exactly one door
 * item dropped nearby.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class WyrdDoorBlockTest {
	@Test
	void aDoorPlacedInTwoHalvesDropsItselfOnceWhenItsUpperHalfIsBroken() {
		Host host = Host.start();
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.WYRD_DOOR.get()));
		BlockPos ground = new BlockPos(2, -61, 0);
		// The hit is on the top face of the ground block (y + 1.0), so the door's lower half goes
		// one block up.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82514_(ground, 1.0), Direction.UP, ground, false));
		BlockPos lower = ground.m_7494_(), upper = lower.m_7494_();
		assertSame(ThedullingModBlocks.WYRD_DOOR.get(), host.overworld.m_8055_(upper).m_60734_());

		// The upper half's own loot never matches; the lower half, gone with it, drops the door.
		host.player.f_8941_.m_9280_(upper);
		assertTrue(host.overworld.m_8055_(lower).m_60795_());
		// A box two blocks out from the lower half catches drops from either half.
		List<ItemEntity> drops = host.overworld.m_45976_(ItemEntity.class, new AABB(lower).m_82400_(2));
		// One item only: a drop from each half would make two.
		assertEquals(1, drops.size());
		assertTrue(drops.get(0).m_32055_().m_150930_(ThedullingModItems.WYRD_DOOR.get()));
	}
}
