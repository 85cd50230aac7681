package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class MatriarchQuestTest {
	@Test
	void anItemQuestIsTrackedTurnedInWithItsItemsAndCompletedOnce() {
		Host host = Host.start();
		MatriarchQuest quest = MatriarchQuestRegistry.STARTER_IRON;
		assertEquals("starter_iron", quest.getId());
		assertTrue(MatriarchQuestManager.assignQuest(host.player, quest));
		assertFalse(MatriarchQuestManager.assignQuest(host.player, quest));
		host.player.m_150109_().m_36054_(new ItemStack(Items.f_151050_, 15));
		assertEquals("Bring Raw Iron: 15/16", quest.getProgressLine(host.player));
		assertFalse(MatriarchQuestManager.beginQuestTurnIn(host.player, quest));
		host.player.m_150109_().m_36054_(new ItemStack(Items.f_151050_, 3));
		assertTrue(MatriarchQuestManager.beginQuestTurnIn(host.player, quest));
		assertEquals(2, MatriarchQuestManager.countItem(host.player, Items.f_151050_));
		assertTrue(MatriarchQuestManager.finishQuestTurnIn(host.player, quest));
		assertTrue(MatriarchQuestManager.isQuestCompleted(host.player, "starter_iron"));
		assertTrue(MatriarchQuestManager.getActiveQuests(host.player).isEmpty());
		assertFalse(MatriarchQuestManager.assignQuest(host.player, quest));
	}
}
