/*
 * Decides which attack each Ker uses and when, with per-Ker state kept in three UUID-keyed maps.
 * tickKer counts a cooldown down on each call. When it reaches zero, tickKer picks an attack and
 * hands the Ker to that attack's manager. The manager later calls finishAttack, which records the
 * attack and sets a new cooldown. Attacks rotate in ENABLED_ATTACKS order, skipping the previous
 * one and any attack a nearby Ker on the same target is running.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.entity.KerEntity;
import net.mcreator.thedulling.entity.KeresLeaderEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

public final class KerAttackCycleManager {
	public static final int ATTACK_LANCE_VOLLEY = 1;
	public static final int ATTACK_OVERHEAD_LANCE = 2;
	public static final int ATTACK_BEAM_SWEEP = 3;
	public static final int ATTACK_ABSORB_BEAM = 4;

	private static final int[] ENABLED_ATTACKS = {
			ATTACK_LANCE_VOLLEY,
			ATTACK_OVERHEAD_LANCE,
			ATTACK_BEAM_SWEEP,
			ATTACK_ABSORB_BEAM
	};

	private static final Map<UUID, Integer> cooldownByKer = new HashMap<>();
	private static final Map<UUID, Integer> lastAttackByKer = new HashMap<>();
	private static final Map<UUID, Integer> nextIndexByKer = new HashMap<>();

	private KerAttackCycleManager() {
	}

	public static void tickKer(KerEntity ker) {
		if (ker == null || ker.m_9236_().f_46443_) return;
		LivingEntity target = ker.m_5448_();
		// Losing the target clears all three entries, so the next fight starts with the initial
		// cooldown and a new random rotation point.
		if (target == null || !target.m_6084_()) {
			cooldownByKer.remove(ker.m_20148_());
			lastAttackByKer.remove(ker.m_20148_());
			nextIndexByKer.remove(ker.m_20148_());
			return;
		}
		// The cooldown does not count down while an attack runs.
		if (isAnyAttackActive(ker)) return;

		UUID id = ker.m_20148_();
		// A Ker with no entry starts from 25 as a leader or 50 otherwise, and the value is counted
		// down one per call. With 50, the attack starts on the 51st call, the one that finds 0.
		int cooldown = cooldownByKer.getOrDefault(id, initialCooldown(ker));
		if (cooldown > 0) {
			cooldownByKer.put(id, cooldown - 1);
			return;
		}

		int attack = pickAttack(ker, target);
		boolean started = startAttack(ker, target, attack);
		if (started) {
			// 9999 only holds the Ker back until finishAttack replaces it; a refused start retries
			// after 20 calls.
			cooldownByKer.put(id, 9999);
		} else {
			cooldownByKer.put(id, 20);
		}
	}

	public static void finishAttack(KerEntity ker, int attackId) {
		if (ker == null) return;
		ker.endManagedKerAttack();
		lastAttackByKer.put(ker.m_20148_(), attackId);
		cooldownByKer.put(ker.m_20148_(), finishCooldown(ker));
	}

	public static boolean isAnyAttackActive(KerEntity ker) {
		return KerLanceVolleyAttackManager.isActive(ker)
				|| KerOverheadLanceAttackManager.isActive(ker)
				|| KerBeamSweepAttackManager.isActive(ker)
				|| KerAbsorbBeamAttackManager.isActive(ker);
	}

	public static int getActiveAttack(KerEntity ker) {
		if (KerLanceVolleyAttackManager.isActive(ker)) return ATTACK_LANCE_VOLLEY;
		if (KerOverheadLanceAttackManager.isActive(ker)) return ATTACK_OVERHEAD_LANCE;
		if (KerBeamSweepAttackManager.isActive(ker)) return ATTACK_BEAM_SWEEP;
		if (KerAbsorbBeamAttackManager.isActive(ker)) return ATTACK_ABSORB_BEAM;
		return 0;
	}

	private static boolean startAttack(KerEntity ker, LivingEntity target, int attack) {
		return switch (attack) {
			case ATTACK_LANCE_VOLLEY -> KerLanceVolleyAttackManager.start(ker, target);
			case ATTACK_OVERHEAD_LANCE -> KerOverheadLanceAttackManager.start(ker, target);
			case ATTACK_BEAM_SWEEP -> KerBeamSweepAttackManager.start(ker, target);
			case ATTACK_ABSORB_BEAM -> KerAbsorbBeamAttackManager.start(ker, target);
			default -> false;
		};
	}

	private static int pickAttack(KerEntity ker, LivingEntity target) {
		UUID id = ker.m_20148_();
		int last = lastAttackByKer.getOrDefault(id, 0);
		int partnerAttack = findPartnerAttack(ker, target);
		// The first pick starts at a random index; each pick then stores the slot after the chosen
		// one.
		int startIndex = nextIndexByKer.computeIfAbsent(id, ignored -> ker.m_217043_().m_188503_(ENABLED_ATTACKS.length));

		for (int offset = 0; offset < ENABLED_ATTACKS.length; offset++) {
			int index = (startIndex + offset) % ENABLED_ATTACKS.length;
			int attack = ENABLED_ATTACKS[index];
			// Example: start index 2, last is ATTACK_BEAM_SWEEP and a partner runs
			// ATTACK_ABSORB_BEAM. Indexes 2 and 3 are skipped, index 0 gives ATTACK_LANCE_VOLLEY,
			// and the next start becomes 1.
			if (attack != last && attack != partnerAttack) {
				nextIndexByKer.put(id, (index + 1) % ENABLED_ATTACKS.length);
				return attack;
			}
		}

		for (int offset = 0; offset < ENABLED_ATTACKS.length; offset++) {
			int index = (startIndex + offset) % ENABLED_ATTACKS.length;
			int attack = ENABLED_ATTACKS[index];
			if (attack != last) {
				nextIndexByKer.put(id, (index + 1) % ENABLED_ATTACKS.length);
				return attack;
			}
		}

		int fallback = ENABLED_ATTACKS[startIndex % ENABLED_ATTACKS.length];
		nextIndexByKer.put(id, (startIndex + 1) % ENABLED_ATTACKS.length);
		return fallback;
	}

	private static int findPartnerAttack(KerEntity ker, LivingEntity target) {
		// Partners are other living Kers within 72 blocks of this one's box that share its target
		// and are mid-attack. Only the first one found counts, and 0 means none, which matches no
		// attack id.
		AABB area = ker.m_20191_().m_82400_(72.0D);
		List<KerEntity> partners = ker.m_9236_().m_6443_(KerEntity.class, area, other ->
				other != ker
						&& other.m_6084_()
						&& other.m_5448_() == target
						&& isAnyAttackActive(other)
		);
		if (partners.isEmpty()) return 0;
		return getActiveAttack(partners.get(0));
	}

	private static boolean isLeader(KerEntity ker) {
		return ker instanceof KeresLeaderEntity;
	}

	private static int initialCooldown(KerEntity ker) {
		return isLeader(ker) ? 25 : 50;
	}

	private static int finishCooldown(KerEntity ker) {
		// Leaders wait 22 to 41 calls between attacks and other Kers wait 45 to 80.
		return isLeader(ker) ? 22 + ker.m_217043_().m_188503_(20) : 45 + ker.m_217043_().m_188503_(36);
	}
}
