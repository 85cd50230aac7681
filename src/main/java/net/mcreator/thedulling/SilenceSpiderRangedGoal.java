/*
 * Runs from per-tick calls. The start hook sets a short first cooldown. Each tick then either
 * counts down a windup, holding the mob frozen and firing the fan at its end, or keeps the range
 * and counts down the cooldown. The stop hook halts movement and drops any pending windup. Only
 * cooldown and windup carry over between ticks, and a nonzero windup takes over the whole tick.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.ShadowSpitEntity;
import net.mcreator.thedulling.entity.TheSilenceEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Ranged cycle of The Silence (whisperer, and the knight's ranged phase): it keeps 8 to 16 blocks from its
 * target and every 50 ticks stands still, plays its cast animation and 10 ticks later spits three globs of
 * shadow in a fan, one straight at the target and one 15 degrees to each side.
 */
public class SilenceSpiderRangedGoal extends Goal {
	/**
	 * Squared, 64 and 256, so they compare directly with the squared distance taken each tick
	 * without a square root.
	 */
	private static final double MIN_RANGE_SQR = 8.0D * 8.0D;
	private static final double MAX_RANGE_SQR = 16.0D * 16.0D;
	private static final int CAST_INTERVAL = 50;
	private static final int CAST_WINDUP = 10;
	private static final double FAN_RADIANS = Math.toRadians(15.0D);
	private static final float SPIT_SPEED = 1.4F;
	private final TheSilenceEntity mob;
	/**
	 * Ticks until the next cast may begin: 25 at start, 50 after each cast. It counts down only on
	 * ticks with no windup, so the 10 windup ticks come on top of it.
	 */
	private int cooldown;
	/**
	 * Ticks left before the fan fires; nonzero means a cast is in progress.
	 */
	private int windup;

	public SilenceSpiderRangedGoal(TheSilenceEntity mob) {
		this.mob = mob;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.mob.m_5448_();
		// Range plays no part here, so the goal stays active with a far target and simply closes
		// in.
		return this.mob.usesSpiderRangedCycle() && target != null && target.m_6084_();
	}

	@Override
	public boolean m_8045_() {
		// Nothing keeps the goal alive mid-cast: if the mob leaves the ranged cycle or loses its
		// target during a windup, the goal ends and the stop hook clears the pending spit.
		return this.m_8036_();
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8056_() {
		// Half an interval, 25 ticks, so the first cast comes sooner than later ones.
		this.cooldown = CAST_INTERVAL / 2;
		this.windup = 0;
		this.mob.setCreeping(true);
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
		// Cleared so a later restart cannot fire a fan left over from an interrupted cast.
		this.windup = 0;
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null)
			return;
		this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
		// While winding up, range keeping and the cooldown are skipped. Set to 10, windup fires
		// the fan on the tenth tick after the cast began.
		if (this.windup > 0) {
			this.mob.freezeHorizontalMovement();
			if (--this.windup == 0)
				this.spitFan(target);
			return;
		}
		// Three bands: beyond 256 it closes in, under 64 it backs off, and in between it stops
		// moving.
		double distance = this.mob.m_20280_(target);
		if (distance > MAX_RANGE_SQR)
			this.mob.m_21573_().m_5624_(target, 1.0D);
		else if (distance < MIN_RANGE_SQR) {
			Vec3 away = this.mob.m_20182_().m_82546_(target.m_20182_());
			// Zeroing y keeps the retreat point at the mob's own height.
			away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
			// If mob and target share x and z there is no direction away, so it does not retreat
			// that tick.
			if (away.m_82556_() > 1.0E-6D) {
				// The point 4 blocks away is recomputed each tick, so the mob keeps backing off
				// until it is 8 blocks out.
				Vec3 to = this.mob.m_20182_().m_82549_(away.m_82541_().m_82490_(4.0D));
				this.mob.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.0D);
			}
		} else
			this.mob.m_21573_().m_26573_();
		if (this.cooldown > 0) {
			this.cooldown--;
			return;
		}
		// Once the cooldown is at 0 it stays there, so a blocked cast happens on the first tick
		// the mob is free and within 16 blocks.
		if (this.mob.isSilenceBusy() || distance > MAX_RANGE_SQR)
			return;
		this.cooldown = CAST_INTERVAL;
		this.windup = CAST_WINDUP;
		this.mob.playCastAnimation();
	}

	private void spitFan(LivingEntity target) {
		ShadowSpitEntity.shoot(this.mob, target);
		// Eye-to-eye aim, so the side globs start from the same sight line as the straight one.
		Vec3 aim = target.m_146892_().m_82546_(this.mob.m_146892_());
		for (double angle : new double[] {FAN_RADIANS, -FAN_RADIANS}) {
			Vec3 direction = TheSilenceEntity.rotateFlat(aim, angle);
			ShadowSpitEntity spit = new ShadowSpitEntity(ThedullingModEntities.SHADOW_SPIT.get(), this.mob, this.mob.m_9236_());
			// Takes x and z from the turned direction but y from the unturned aim, so the side
			// globs climb or drop like the centre one.
			spit.m_6686_(direction.f_82479_, aim.f_82480_, direction.f_82481_, SPIT_SPEED, 1.0F);
			this.mob.m_9236_().m_7967_(spit);
		}
	}
}
