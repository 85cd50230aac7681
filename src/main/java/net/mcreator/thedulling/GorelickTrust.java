package net.mcreator.thedulling;

import net.minecraft.world.entity.player.Player;

/**
 * How much the Gorelicks trust one player, shared by every Gorelick. Starts at 0; below 0 they turn hostile.
 * Kept in the player's persistent data, between -1000 and 1000.
 */
public final class GorelickTrust {
	private static final String TRUST_TAG = "thedulling_gorelick_trust";
	private static final int MIN_TRUST = -1000;
	private static final int MAX_TRUST = 1000;

	private GorelickTrust() {
	}

	public static int getTrust(Player player) {
		// With no player, the trust reads as neutral (0).
		if (player == null)
			return 0;
		return player.getPersistentData().m_128451_(TRUST_TAG);
	}

	public static void addTrust(Player player, int amount) {
		if (player == null)
			return;
		// The value is clamped on every write. For example, 990 + 25 stores 1000, and -995 - 10
		// stores -1000.
		int next = Math.max(MIN_TRUST, Math.min(MAX_TRUST, getTrust(player) + amount));
		player.getPersistentData().m_128405_(TRUST_TAG, next);
	}
}
