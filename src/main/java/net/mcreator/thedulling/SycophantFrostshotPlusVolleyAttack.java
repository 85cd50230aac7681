/*
 * Counts ticks from start and fires a volley on each 15th, at ticks 15, 30 and 45, then reports
 * done once three have fired. Each volley is the straight shot from FrostshotEntity.shoot plus
 * four tilted ones. finish releases the casting pose set by start.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.FrostshotEntity;
import net.mcreator.thedulling.entity.SycophantEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Attack that fires three volleys of frostshots in a plus shape, 15 ticks apart: one shot straight at the
 * target and four more tilted 8 degrees up, down, left and right of it.
 */
public class SycophantFrostshotPlusVolleyAttack implements ISycophantAttack {
	private static final int VOLLEYS = 3;
	private static final int VOLLEY_INTERVAL = 15;
	private static final float SPREAD_DEGREES = 8.0F;
	private static final float SPEED = 2.0F;
	private int ticks;
	private int volleysFired;

	@Override
	public void start(SycophantEntity mob, LivingEntity target) {
		this.ticks = 0;
		this.volleysFired = 0;
		SycophantCastingSystem.setCasting(mob, true);
	}

	@Override
	public boolean tick(SycophantEntity mob) {
		if (mob.m_9236_().f_46443_)
			return false;
		LivingEntity target = mob.m_5448_();
		if (target == null || !target.m_6084_())
			return true;
		mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
		ticks++;
		// The first volley waits a full interval after start.
		if (ticks % VOLLEY_INTERVAL == 0) {
			fireVolley(mob, target);
			volleysFired++;
		}
		return volleysFired >= VOLLEYS;
	}

	@Override
	public void finish(SycophantEntity mob) {
		SycophantCastingSystem.setCasting(mob, false);
	}

	private static void fireVolley(SycophantEntity mob, LivingEntity target) {
		FrostshotEntity.shoot(mob, target);
		// Origin just below eye height. The aim is normalised so the tilts work on a unit vector.
		Vec3 from = new Vec3(mob.m_20185_(), mob.m_20188_() - 0.1D, mob.m_20189_());
		Vec3 aim = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_()).m_82546_(from).m_82541_();
		float spread = (float) Math.toRadians(SPREAD_DEGREES);
		// Two turns left and right, and two pitch tilts up and down, around the straight shot.
		Vec3[] tilted = {aim.m_82524_(spread), aim.m_82524_(-spread), tiltVertical(aim, spread), tiltVertical(aim, -spread)};
		for (Vec3 direction : tilted) {
			FrostshotEntity shot = new FrostshotEntity(ThedullingModEntities.FROSTSHOT.get(), mob, mob.m_9236_());
			shot.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
			shot.m_20242_(true);
			// Inaccuracy 0 keeps the plus shape exact.
			shot.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, SPEED, 0.0F);
			mob.m_9236_().m_7967_(shot);
		}
	}

	/**
	 * Keeps the heading and adds angle to the pitch. A level aim (1, 0, 0) tilted by 8 degrees
	 * becomes about (0.990, 0.139, 0).
	 */
	private static Vec3 tiltVertical(Vec3 aim, float angle) {
		double horizontal = Math.sqrt(aim.f_82479_ * aim.f_82479_ + aim.f_82481_ * aim.f_82481_);
		// Straight up or down has no heading to keep, so it falls back to m_82496_.
		if (horizontal < 1.0E-7D)
			return aim.m_82496_(angle);
		double pitch = Math.atan2(aim.f_82480_, horizontal) + angle;
		return new Vec3(Math.cos(pitch) * aim.f_82479_ / horizontal, Math.sin(pitch), Math.cos(pitch) * aim.f_82481_ / horizontal);
	}
}
