package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.DullshotEntity;
import net.mcreator.thedulling.entity.SycophantEntity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Attack that fires a stream of dullshots at the target: after a 20-tick windup, one shot every 3 ticks for
 * 60 ticks (20 shots), standing still while casting. Ends early when the target is gone.
 */
public class SycophantDullshotMachineGunAttack implements ISycophantAttack {
	private static final int WINDUP_TICKS = 20;
	private static final int FIRE_TICKS = 60;
	private static final int SHOT_INTERVAL = 3;
	private int ticks;

	@Override
	public void start(SycophantEntity mob, LivingEntity target) {
		this.ticks = 0;
		SycophantCastingSystem.setCasting(mob, true);
	}

	@Override
	public boolean tick(SycophantEntity mob) {
		// On the client the attack never ends by itself.
		if (mob.m_9236_().f_46443_)
			return false;
		LivingEntity target = mob.m_5448_();
		// A missing or dead target ends the attack at once.
		if (target == null || !target.m_6084_())
			return true;
		mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
		mob.m_21573_().m_26573_();
		ticks++;
		// Shots fall on ticks 23, 26, ... 80: 20 shots, the last on the final tick.
		if (ticks > WINDUP_TICKS && (ticks - WINDUP_TICKS) % SHOT_INTERVAL == 0)
			DullshotEntity.shoot(mob, target);
		return ticks >= WINDUP_TICKS + FIRE_TICKS;
	}

	@Override
	public void finish(SycophantEntity mob) {
		SycophantCastingSystem.setCasting(mob, false);
	}
}
