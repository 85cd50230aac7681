/*
 * Keeps each player's Matriarch quest state as three boolean entries per quest id in persistent
 * data: active, pending turn-in and completed. Quests move through these states in a fixed order:
 * assignQuest, then beginQuestTurnIn, then finishQuestTurnIn. Quest objects from
 * MatriarchQuestRegistry supply the objective check and the turn-in cost, and the inventory and
 * advancement counters here serve those quests.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.advancements.Advancement;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MatriarchQuestManager {
	public static boolean isQuestActive(ServerPlayer player, String questId) {
		return player.getPersistentData().m_128471_("thedulling_matriarch_quest_active_" + questId);
	}

	public static boolean isQuestCompleted(ServerPlayer player, String questId) {
		return player.getPersistentData().m_128471_("thedulling_matriarch_quest_completed_" + questId);
	}

	public static boolean isQuestTurnInPending(ServerPlayer player, String questId) {
		return player.getPersistentData().m_128471_("thedulling_matriarch_quest_pending_" + questId);
	}

	/**
	 * Refuses a quest that is already active or completed, so assigning again never resets it.
	 * Pending is written false so the quest starts out not awaiting finish.
	 */
	public static boolean assignQuest(ServerPlayer player, MatriarchQuest quest) {
		if (player == null || quest == null)
			return false;
		if (isQuestCompleted(player, quest.getId()) || isQuestActive(player, quest.getId()))
			return false;
		player.getPersistentData().m_128379_("thedulling_matriarch_quest_active_" + quest.getId(), true);
		player.getPersistentData().m_128379_("thedulling_matriarch_quest_pending_" + quest.getId(), false);
		return true;
	}

	public static boolean beginQuestTurnIn(ServerPlayer player, MatriarchQuest quest) {
		if (player == null || quest == null)
			return false;
		// Only an active, uncompleted, not yet pending quest may start a turn-in. The pending
		// check stops a second call from running consumeTurnIn and charging the cost twice.
		if (!isQuestActive(player, quest.getId()) || isQuestCompleted(player, quest.getId()) || isQuestTurnInPending(player, quest.getId()))
			return false;
		if (!quest.isObjectiveComplete(player))
			return false;
		if (!quest.consumeTurnIn(player))
			return false;
		player.getPersistentData().m_128379_("thedulling_matriarch_quest_pending_" + quest.getId(), true);
		return true;
	}

	public static boolean finishQuestTurnIn(ServerPlayer player, MatriarchQuest quest) {
		if (player == null || quest == null)
			return false;
		// Needs the pending mark from beginQuestTurnIn. The three writes leave the quest completed
		// and neither active nor pending, which also makes assignQuest refuse it later.
		if (!isQuestActive(player, quest.getId()) || !isQuestTurnInPending(player, quest.getId()))
			return false;
		player.getPersistentData().m_128379_("thedulling_matriarch_quest_active_" + quest.getId(), false);
		player.getPersistentData().m_128379_("thedulling_matriarch_quest_pending_" + quest.getId(), false);
		player.getPersistentData().m_128379_("thedulling_matriarch_quest_completed_" + quest.getId(), true);
		return true;
	}

	/**
	 * Counts matching advancements whether done or not. A null player or m_8924_, or a null or
	 * empty namespace, gives 0.
	 */
	public static int countNamespaceAdvancements(ServerPlayer player, String namespace) {
		if (player == null || player.f_8924_ == null || namespace == null || namespace.isEmpty())
			return 0;
		int total = 0;
		for (Advancement advancement : player.f_8924_.m_129889_().m_136028_()) {
			if (!namespace.equals(advancement.m_138327_().m_135827_()))
				continue;
			total++;
		}
		return total;
	}

	public static int countCompletedNamespaceAdvancements(ServerPlayer player, String namespace) {
		if (player == null || player.f_8924_ == null || namespace == null || namespace.isEmpty())
			return 0;
		int completed = 0;
		for (Advancement advancement : player.f_8924_.m_129889_().m_136028_()) {
			if (!namespace.equals(advancement.m_138327_().m_135827_()))
				continue;
			// A matching advancement counts only when the player's progress for it passes m_8193_.
			if (player.m_8960_().m_135996_(advancement).m_8193_())
				completed++;
		}
		return completed;
	}

	public static void prepareReadyQuestTurnIn(ServerPlayer player) {
		for (MatriarchQuest quest : MatriarchQuestRegistry.all()) {
			if (isQuestActive(player, quest.getId()) && !isQuestTurnInPending(player, quest.getId()) && quest.isObjectiveComplete(player)) {
				// Starts at most one turn-in per call, for the first qualifying quest in registry
				// order, and returns even if beginQuestTurnIn refuses it.
				beginQuestTurnIn(player, quest);
				return;
			}
		}
	}

	public static List<MatriarchQuest> getActiveQuests(ServerPlayer player) {
		List<MatriarchQuest> result = new ArrayList<>();
		for (MatriarchQuest quest : MatriarchQuestRegistry.all()) {
			if (isQuestActive(player, quest.getId()))
				result.add(quest);
		}
		return result;
	}

	public static void giveTrackerIfMissing(ServerPlayer player) {
		if (player == null)
			return;
		ItemStack tracker = new ItemStack(ThedullingModItems.BURGEONING_QUEST_TRACKER.get());
		if (!player.m_150109_().m_36063_(tracker)) {
			giveItemOrDrop(player, tracker);
		}
	}

	public static void giveItemOrDrop(ServerPlayer player, ItemStack stack) {
		if (player == null || stack.m_41619_())
			return;
		ItemStack remaining = stack.m_41777_();
		// Whatever m_36054_ could not place, or any failed add, sends remaining to m_36176_
		// instead.
		if (!player.m_150109_().m_36054_(remaining) || !remaining.m_41619_()) {
			player.m_36176_(remaining, false);
		}
	}

	public static int countItem(ServerPlayer player, Item item) {
		int total = 0;
		// Sums stack sizes over every slot index, so stacks of 10 and 6 of the item give 16.
		for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
			ItemStack stack = player.m_150109_().m_8020_(i);
			if (stack.m_41720_() == item)
				total += stack.m_41613_();
		}
		return total;
	}

	public static boolean removeItems(ServerPlayer player, Item item, int amount) {
		// Checking the total first leaves a short inventory untouched. For example, amount 16 with
		// two stacks of 10 takes 10 from the first and 6 from the second, leaving 4.
		if (countItem(player, item) < amount)
			return false;
		int remaining = amount;
		for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
			ItemStack stack = player.m_150109_().m_8020_(i);
			if (stack.m_41720_() != item)
				continue;
			int taken = Math.min(stack.m_41613_(), remaining);
			stack.m_41774_(taken);
			remaining -= taken;
		}
		player.m_150109_().m_6596_();
		return remaining <= 0;
	}
}
