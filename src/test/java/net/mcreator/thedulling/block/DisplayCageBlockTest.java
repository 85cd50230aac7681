/*
 * Moves a filled ilk into a display cage from a held stack and back out to an empty hand. The cage
 * takes one item from a stack of two, leaving one in hand, and returns an ilk whose stored entity
 * id matches the original.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.block.entity.DisplayCageBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.item.IlkItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class DisplayCageBlockTest {
	@Test
	void takesAFilledIlkFromTheHandAndGivesItBackToAnEmptyHand() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(1, 64, 1);
		host.overworld.m_7731_(pos, ThedullingModBlocks.DISPLAY_CAGE.get().m_49966_(), 3);
		DisplayCageBlockEntity cage = assertInstanceOf(DisplayCageBlockEntity.class, host.overworld.m_7702_(pos));
		// The ilk stores a villager's entity type, and the stack is raised to 2 so the one taken
		// can be seen in the count left behind.
		ItemStack ilk = IlkItem.createStoredIlk(EntityType.f_20492_);
		ilk.m_41764_(2);
		host.player.m_21008_(InteractionHand.MAIN_HAND, ilk);

		// Using the filled ilk on the cage's top face stores a single ilk, not the whole stack.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		assertTrue(cage.hasStoredIlk());
		assertEquals(1, cage.getStoredIlk().m_41613_());
		assertEquals(1, host.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());

		// With the hand empty, the same use takes the ilk out of the cage and into the hand.
		host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		assertFalse(cage.hasStoredIlk());
		assertEquals(IlkItem.getStoredEntityId(ilk), IlkItem.getStoredEntityId(host.player.m_21120_(InteractionHand.MAIN_HAND)));
	}
}
