/*
 * Moves a mob with no target to random nearby spots while it is in water. On start, and whenever
 * the countdown expires or navigation reports m_26571_, it samples up to 20 offsets around its
 * block and heads for the first that passes the fluid and collision tests. If none passes, it
 * paths to its own position. Stop halts navigation, and the continuation check simply repeats the
 * entry check.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class AquaticWanderGoal extends Goal {
	private final PathfinderMob mob;
	private final double speed;
	private final int intervalTicks;
	private final int radiusXZ;
	private final int radiusY;
	private int cooldown; // ticks until next re-target
	private double wx, wy, wz;

	public AquaticWanderGoal(PathfinderMob mob, double speed, int intervalTicks, int radiusXZ, int radiusY) {
		this.mob = mob;
		this.speed = speed;
		this.intervalTicks = intervalTicks;
		this.radiusXZ = radiusXZ;
		this.radiusY = radiusY;
		m_7021_(EnumSet.of(Goal.Flag.MOVE));
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public boolean m_8036_() {
		if (!isActuallyInWater(this.mob))
			return false;
		// m_20072_ is required here as well, so the fluid-tag fallback in isActuallyInWater never
		// allows entry by itself.
		return this.mob.m_5448_() == null && this.mob.m_20072_();
	}

	@Override
	public boolean m_8045_() {
		return m_8036_();
	}

	@Override
	public void m_8056_() {
		this.cooldown = 0;
		pickNewTargetAndMove();
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		// A target gained while the goal runs halts wandering at once, before the next check ends
		// it.
		if (this.mob.m_5448_() != null) {
			this.mob.m_21573_().m_26573_();
			return;
		}

		// If the countdown has run out, m_26571_ is not consulted; with an interval of 100, a
		// re-target comes every 101 ticks unless navigation reports done sooner.
		if (this.cooldown-- <= 0 || this.mob.m_21573_().m_26571_()) {
			this.cooldown = this.intervalTicks;
			pickNewTargetAndMove();
		}
	}

	private void pickNewTargetAndMove() {
		BlockPos origin = this.mob.m_20183_();
		RandomSource r = this.mob.m_217043_();
		// Try a handful of times to find a water-filled spot
		wx = this.mob.m_20185_();
		wy = this.mob.m_20186_();
		wz = this.mob.m_20189_();
		for (int i = 0; i < 20; i++) {
			// The offset spans minus radius to plus radius: a radius of 8 gives a bound of 17 and
			// offsets from -8 to 8.
			int dx = r.m_188503_(this.radiusXZ * 2 + 1) - this.radiusXZ;
			int dy = r.m_188503_(this.radiusY * 2 + 1) - this.radiusY;
			int dz = r.m_188503_(this.radiusXZ * 2 + 1) - this.radiusXZ;
			BlockPos p = origin.m_7918_(dx, dy, dz);
			if (!this.mob.m_9236_().m_6425_(p).m_205070_(FluidTags.f_13131_))
				continue;
			if (!this.mob.m_9236_().m_6425_(p.m_7494_()).m_205070_(FluidTags.f_13131_))
				continue; // block above must be water too
			if (!this.mob.m_9236_().m_8055_(p).m_60812_(this.mob.m_9236_(), p).m_83281_())
				continue; // block must have no collision
			// Adding 0.5 aims at the centre of the chosen block.
			wx = p.m_123341_() + 0.5;
			wy = p.m_123342_() + 0.5;
			wz = p.m_123343_() + 0.5;
			break;
		}
		this.mob.m_21573_().m_26519_(wx, wy, wz, this.speed);
	}

	private static boolean isActuallyInWater(PathfinderMob mob) {
		return mob.m_20072_() || mob.m_9236_().m_6425_(mob.m_20183_()).m_205070_(FluidTags.f_13131_);
	}
}
