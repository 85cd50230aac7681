/*
 * Uses a Devastator Node three times. An empty hand only receives a hint message. A Catalyst
 * starts the summon and one catalyst is taken from the stack. A further catalyst while that summon
 * runs is refused and the stack is left unchanged.
 */
package net.mcreator.thedulling.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class DevastatorNodeBlockTest {
	@Test
	void aCatalystStartsTheSummonOnceAndAnEmptyHandOnlyGetsTheHint() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		host.overworld.m_7731_(pos, ThedullingModBlocks.DEVASTATOR_NODE.get().m_49966_(), 3);

		// The empty-hand use is checked through the player's received messages, compared by their
		// plain text.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		assertTrue(host.player.receivedMessages.stream().map(Component::getString)
				.anyMatch("Use a Catalyst on this Node to summon the Devastator."::equals));

		// A stack of two makes the consumed catalyst visible as the count dropping from 2 to 1.
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ThedullingModItems.CATALYST.get(), 2));
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		assertEquals(1, host.player.m_21205_().m_41613_());

		// The summon already running on this node refuses a second catalyst.
		host.player.f_8941_.m_7179_(host.player, host.overworld, host.player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		// The count is still 1, so the refused second use took nothing.
		assertEquals(1, host.player.m_21205_().m_41613_());
	}
}
