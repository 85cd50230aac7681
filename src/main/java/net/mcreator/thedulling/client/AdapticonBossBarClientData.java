/*
 * Keeps the last phase and mode put for each boss bar UUID in a static ConcurrentHashMap, so put,
 * get, remove and clear may be called from different threads. get returns null for an unknown
 * UUID.
 */
package net.mcreator.thedulling.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AdapticonBossBarClientData {
	public record BossBarState(int phase, int mode) {
	}

	private static final Map<UUID, BossBarState> STATES = new ConcurrentHashMap<>();

	private AdapticonBossBarClientData() {
	}

	public static void put(UUID bossBarId, int phase, int mode) {
		STATES.put(bossBarId, new BossBarState(phase, mode));
	}

	public static BossBarState get(UUID bossBarId) {
		return STATES.get(bossBarId);
	}

	public static void remove(UUID bossBarId) {
		STATES.remove(bossBarId);
	}

	public static void clear() {
		STATES.clear();
	}
}
