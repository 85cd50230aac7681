/*
 * Holds the ids of entities currently flagged as enchanted. The set is backed by a
 * ConcurrentHashMap, so it can be read and changed from several threads together.
 */
package net.mcreator.thedulling.client;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side set of entity ids currently marked as enchanted.
 */
@OnlyIn(Dist.CLIENT)
public class EnchantedClientState {
	private static final Set<Integer> ENCHANTED_IDS = Collections.newSetFromMap(new ConcurrentHashMap<>());

	public static boolean isEnchanted(int entityId) {
		return ENCHANTED_IDS.contains(entityId);
	}

	/**
	 * true adds the id and false removes it. Repeating either call changes nothing, since a set
	 * holds each id at most once.
	 */
	public static void setEnchanted(int entityId, boolean value) {
		if (value) {
			ENCHANTED_IDS.add(entityId);
		} else {
			ENCHANTED_IDS.remove(entityId);
		}
	}
}
