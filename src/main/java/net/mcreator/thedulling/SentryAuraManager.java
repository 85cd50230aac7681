package net.mcreator.thedulling;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

/**
 * A player's sentry aura: a pool of points, kept in the player's persistent data, that soaks up incoming
 * damage before health does (one point per point of damage). The damage mixin asks it first; while the rest of
 * a partly soaked hit is applied, the bypass flag keeps the aura from being asked twice.
 */
public final class SentryAuraManager {
	private static final String AURA_TAG = "thedulling_sentry_aura";
	/**
	 * Keyed by UUID in a synchronized set. The flag stays set until setDamageBypass(false), so
	 * whoever sets it must clear it after the hit.
	 */
	private static final Set<UUID> BYPASS = Collections.synchronizedSet(new HashSet<>());

	private SentryAuraManager() {
	}

	/**
	 * Takes what it can of the damage out of the aura and returns the damage left for the player.
	 */
	public static float absorbDamage(Player player, DamageSource source, float amount) {
		if (player == null || amount <= 0.0F)
			return amount;
		// A pool at or below 0 absorbs nothing, and the damage is returned unchanged.
		float pool = player.getPersistentData().m_128457_(AURA_TAG);
		if (pool <= 0.0F)
			return amount;
		// Pool 5 against damage 8 absorbs 5, removes the tag and returns 3. Pool 10 against damage
		// 4 leaves 6 and returns 0.
		float absorbed = Math.min(pool, amount);
		float left = pool - absorbed;
		// An emptied pool is removed rather than kept at 0.
		if (left <= 0.0F)
			player.getPersistentData().m_128473_(AURA_TAG);
		else
			player.getPersistentData().m_128350_(AURA_TAG, left);
		return amount - absorbed;
	}

	public static boolean isDamageBypassActive(Player player) {
		return player != null && BYPASS.contains(player.m_20148_());
	}

	public static void setDamageBypass(Player player, boolean bypass) {
		if (player == null)
			return;
		if (bypass)
			BYPASS.add(player.m_20148_());
		else
			BYPASS.remove(player.m_20148_());
	}
}
