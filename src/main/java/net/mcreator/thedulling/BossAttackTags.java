/*
 * Holds four string keys, prefixed thedulling_, for boss attack and melee state; the private
 * constructor blocks instantiation.
 */
package net.mcreator.thedulling;

public final class BossAttackTags {
	public static final String ATTACK_ACTIVE = "thedulling_attack_active";
	public static final String NEXT_ATTACK_TICK = "thedulling_next_attack_tick";
	public static final String MELEE_ACTIVE = "thedulling_melee_active";
	public static final String MELEE_LOCK_UNTIL = "thedulling_melee_lock_until";

	private BossAttackTags() {
	}
}
