package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.SycophantEntity;

/**
 * The Sycophant's casting pose: while it casts it stands still and plays its "cast" animation; when casting
 * ends it goes back to its normal animations. Kept in its persistent data, so a reload does not leave it
 * frozen in the pose (the attack controller clears it on the next tick without a running attack).
 */
public final class SycophantCastingSystem {
	private static final String CASTING_TAG = "thedulling_sycophant_casting";

	private SycophantCastingSystem() {
	}

	public static void setCasting(SycophantEntity mob, boolean casting) {
		if (mob == null)
			return;
		// The old value is read first so the animation switches only on a change. The navigation
		// stop repeats on every casting call.
		boolean was = mob.getPersistentData().m_128471_(CASTING_TAG);
		mob.getPersistentData().m_128379_(CASTING_TAG, casting);
		if (casting) {
			mob.m_21573_().m_26573_();
			if (!was)
				mob.setAnimation("cast");
		} else if (was) {
			mob.setAnimation("empty");
		}
	}
}
