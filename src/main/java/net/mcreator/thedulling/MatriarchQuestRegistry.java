/*
 * Builds the fixed list of Matriarch quests when the class initializes, with each field adding its
 * quest to QUESTS through register, and exposes that list in registration order. Item quests come
 * from itemQuest and measure inventory counts. The seed and advancement quests instead read
 * MatriarchTravelFlags and MatriarchQuestManager's advancement counts.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class MatriarchQuestRegistry {
	/**
	 * Declared above the quest fields because static initializers run top to bottom; placed below
	 * them, register would find QUESTS still null.
	 */
	private static final List<MatriarchQuest> QUESTS = new ArrayList<>();

	public static final MatriarchQuest STARTER_IRON = register(itemQuest("starter_iron", "Bring Raw Iron", () -> Items.f_151050_, 16, true));
	public static final MatriarchQuest INFECTION_BASIC_CORES = register(itemQuest("infection_basic_cores", "Collect Basic Cores", () -> ThedullingModItems.BASIC_CORE.get(), 8, false));
	public static final MatriarchQuest DESTROY_NODE = register(itemQuest("destroy_node", "Destroy a Dull Node", () -> ThedullingModItems.NODE_CORE.get(), 1, false));
	public static final MatriarchQuest THULITE_QUEST = register(itemQuest("thulite_quest", "Collect Thulite Shards", () -> ThedullingModItems.THULITE_SHARD.get(), 4, false));
	public static final MatriarchQuest ENTROPITE_QUEST = register(itemQuest("entropite_quest", "Bring Raw Entropite", () -> ThedullingModItems.RAW_ENTROPITE.get(), 2, true));
	public static final MatriarchQuest VERGLASITE_QUEST = register(itemQuest("verglasite_quest", "Bring Verglasite", () -> ThedullingModItems.VERGLASITE.get(), 1, true));
	public static final MatriarchQuest PLANT_BURGEONING_SEED = register(new MatriarchQuest("plant_burgeoning_seed", "Plant a Burgeoning Seed") {
		@Override
		public String getProgressLine(ServerPlayer player) {
			return this.getDisplayName() + ": " + (MatriarchTravelFlags.hasPlantedBurgeoningSeed(player) ? 1 : 0) + "/1";
		}

		@Override
		public boolean isObjectiveComplete(ServerPlayer player) {
			return MatriarchTravelFlags.hasPlantedBurgeoningSeed(player);
		}

		@Override
		public boolean consumeTurnIn(ServerPlayer player) {
			// Nothing is taken on turn-in; the objective check is simply repeated.
			return this.isObjectiveComplete(player);
		}
	});
	public static final MatriarchQuest ALL_DULLING_ADVANCEMENTS = register(new MatriarchQuest("all_dulling_advancements", "Complete Dulling Advancements") {
		@Override
		public String getProgressLine(ServerPlayer player) {
			int total = MatriarchQuestManager.countNamespaceAdvancements(player, "thedulling");
			// Completed is capped at total for display. With no matching advancements total is 0,
			// so isObjectiveComplete stays false instead of passing on 0 >= 0.
			int completed = Math.min(MatriarchQuestManager.countCompletedNamespaceAdvancements(player, "thedulling"), total);
			return this.getDisplayName() + ": " + completed + "/" + total;
		}

		@Override
		public boolean isObjectiveComplete(ServerPlayer player) {
			int total = MatriarchQuestManager.countNamespaceAdvancements(player, "thedulling");
			return total > 0 && MatriarchQuestManager.countCompletedNamespaceAdvancements(player, "thedulling") >= total;
		}

		@Override
		public boolean consumeTurnIn(ServerPlayer player) {
			return this.isObjectiveComplete(player);
		}
	});

	private static MatriarchQuest register(MatriarchQuest quest) {
		QUESTS.add(quest);
		return quest;
	}

	/**
	 * The item is looked up through the supplier on each call, not when the quest is built.
	 */
	private static MatriarchQuest itemQuest(String id, String displayName, Supplier<Item> itemSupplier, int required, boolean consumeOnTurnIn) {
		return new MatriarchQuest(id, displayName) {
			@Override
			public String getProgressLine(ServerPlayer player) {
				// Progress is capped at required, so holding 20 against a requirement of 16 shows
				// 16/16.
				int current = Math.min(MatriarchQuestManager.countItem(player, itemSupplier.get()), required);
				return this.getDisplayName() + ": " + current + "/" + required;
			}

			@Override
			public boolean isObjectiveComplete(ServerPlayer player) {
				return MatriarchQuestManager.countItem(player, itemSupplier.get()) >= required;
			}

			@Override
			public boolean consumeTurnIn(ServerPlayer player) {
				// With consumeOnTurnIn false the items stay in the inventory and only the count is
				// rechecked. With true, removeItems takes exactly required.
				if (!consumeOnTurnIn)
					return this.isObjectiveComplete(player);
				return MatriarchQuestManager.removeItems(player, itemSupplier.get(), required);
			}
		};
	}

	public static List<MatriarchQuest> all() {
		// Read-only view; callers cannot add quests through it.
		return Collections.unmodifiableList(QUESTS);
	}

	public static MatriarchQuest getById(String id) {
		// Linear search by id; returns null when nothing matches, including for a null id.
		for (MatriarchQuest quest : QUESTS) {
			if (quest.getId().equals(id))
				return quest;
		}
		return null;
	}
}
