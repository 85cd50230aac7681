/*
 * Carries the Matriarch dialogue, quest and flag entries in a player's persistent data over to the
 * new player when Forge fires PlayerEvent.Clone. For each of five key prefixes, it first gathers
 * the matching keys on the original and then writes each key's tag onto the new player. The
 * original's capabilities are revived around this work.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MatriarchPlayerPersistence {
	/**
	 * These prefixes must stay equal to the literal keys written by MatriarchQuestManager and
	 * MatriarchTravelFlags. A key that starts with none of them is left behind on clone.
	 */
	private static final String DIALOGUE_SEEN_PREFIX = "thedulling_matriarch_seen_";
	private static final String QUEST_ACTIVE_PREFIX = "thedulling_matriarch_quest_active_";
	private static final String QUEST_COMPLETED_PREFIX = "thedulling_matriarch_quest_completed_";
	private static final String QUEST_PENDING_PREFIX = "thedulling_matriarch_quest_pending_";
	private static final String QUEST_FLAG_PREFIX = "thedulling_matriarch_flag_";

	@SubscribeEvent
	public static void onPlayerClone(PlayerEvent.Clone event) {
		Player oldPlayer = event.getOriginal();
		Player newPlayer = event.getEntity();
		if (oldPlayer == null || newPlayer == null)
			return;
		// Revived before any read and invalidated in the finally block, so the original is put
		// back even if a copy throws.
		event.getOriginal().reviveCaps();
		try {
			copyPrefixedPersistentData(oldPlayer, newPlayer, DIALOGUE_SEEN_PREFIX);
			copyPrefixedPersistentData(oldPlayer, newPlayer, QUEST_ACTIVE_PREFIX);
			copyPrefixedPersistentData(oldPlayer, newPlayer, QUEST_COMPLETED_PREFIX);
			copyPrefixedPersistentData(oldPlayer, newPlayer, QUEST_PENDING_PREFIX);
			copyPrefixedPersistentData(oldPlayer, newPlayer, QUEST_FLAG_PREFIX);
		} finally {
			event.getOriginal().invalidateCaps();
		}
	}

	private static void copyPrefixedPersistentData(Player oldPlayer, Player newPlayer, String prefix) {
		List<String> keysToCopy = new ArrayList<>();
		for (String key : oldPlayer.getPersistentData().m_128431_()) {
			if (key.startsWith(prefix))
				keysToCopy.add(key);
		}
		for (String key : keysToCopy) {
			Tag value = oldPlayer.getPersistentData().m_128423_(key);
			if (value != null) {
				newPlayer.getPersistentData().m_128365_(key, value.m_6426_());
			}
		}
	}
}
