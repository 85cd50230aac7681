package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModMobEffects;

import net.minecraft.world.entity.Mob;

/**
 * The Veil: the mind control that the Savant lays on nearby mobs. A mob is veiled while it carries the
 * veilcurse effect or while its stored control end time ("dulling_mc_until") lies after the current game time.
 */
public final class VeilMindControl {
	private static final String MC_UNTIL_TAG = "dulling_mc_until";

	private VeilMindControl() {
	}

	public static boolean isVeiled(Mob mob) {
		if (mob == null)
			return false;
		if (mob.m_21023_(ThedullingModMobEffects.VEILCURSE.get()))
			return true;
		// The stored end time is compared with the level's game time. At equality the control has
		// already run out.
		return mob.getPersistentData().m_128454_(MC_UNTIL_TAG) > mob.m_9236_().m_46467_();
	}

	/**
	 * Severs the Veil at once: removes the curse and the control effect, clears the stored end time and the
	 * mob's forced target. Returns false (and changes nothing) when the mob was not veiled.
	 */
	public static boolean cleanseVeil(Mob mob) {
		// Checked first, so cleansing a mob that is not veiled leaves its target and effects
		// alone.
		if (!isVeiled(mob))
			return false;
		mob.getPersistentData().m_128473_(MC_UNTIL_TAG);
		mob.m_21195_(ThedullingModMobEffects.VEILCURSE.get());
		mob.m_21195_(ThedullingModMobEffects.MIND_CONTROLLED.get());
		mob.m_6710_(null);
		mob.m_21561_(false);
		return true;
	}
}
