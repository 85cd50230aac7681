/*
 * Plays the iron starter quest at a Heart of the Matriarch block. Each talk is a right-click with
 * an empty hand followed by 100 ticks of dialogue, and the test checks between talks that the
 * quest is handed out, that nothing is taken while too few items are held, that it is turned in
 * once enough are held, and that it is rewarded only once.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class MatriarchQuestTest {
	/** The player right-clicks the heart with an empty hand and waits for the dialogue to end. */
	private static void talk(Host host, BlockPos heart) {
		host.player.f_8941_.m_7179_(host.player, host.overworld, ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(heart), Direction.WEST, heart, false));
		host.tick(100);
	}

	@Test
	void theIronQuestHandedOutAtTheHeartIsTurnedInWithItsItemsAndRewardedOnce() {
		Host host = Host.start();
		BlockPos heart = new BlockPos(2, -60, 0);
		host.overworld.m_7731_(heart, ThedullingModBlocks.HEART_OF_THE_MATRIARCH.get().m_49966_(), 3);
		// Two talks are held before the quest is checked as active.
		talk(host, heart);
		talk(host, heart);
		assertTrue(MatriarchQuestManager.isQuestActive(host.player, "starter_iron"));
		host.player.m_150109_().m_36054_(new ItemStack(Items.f_151050_, 15));
		// With 15 of the quest item held, the turn-in does not happen and none are taken.
		talk(host, heart);
		assertEquals(15, MatriarchQuestManager.countItem(host.player, Items.f_151050_));
		host.player.m_150109_().m_36054_(new ItemStack(Items.f_151050_, 3));
		// With 18 held, the turn-in takes 16 and leaves 2.
		talk(host, heart);
		assertEquals(2, MatriarchQuestManager.countItem(host.player, Items.f_151050_));
		assertTrue(MatriarchQuestManager.isQuestCompleted(host.player, "starter_iron"));
		assertFalse(MatriarchQuestManager.isQuestActive(host.player, "starter_iron"));
		// The reward is 15 hallowed leaves.
		assertEquals(15, MatriarchQuestManager.countItem(host.player, ThedullingModItems.HALLOWED_LEAF.get()));
		// One more talk after completion gives no second reward.
		talk(host, heart);
		assertEquals(15, MatriarchQuestManager.countItem(host.player, ThedullingModItems.HALLOWED_LEAF.get()));
	}
}
