/*
 * Drives a mob that fights its target in water: each tick it turns to face the target, paths
 * toward it on a fixed timer, adds a push toward it at random intervals when dashing is enabled,
 * and strikes once in reach and off cooldown. The entry and continuation checks use one shared
 * condition, so the goal ends as soon as the target is gone or either side fails its water check.
 * Start resets the attack and repath counters and draws the first dash delay, and stop halts
 * navigation.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class AquaticDashMeleeGoal extends Goal {
	private final PathfinderMob mob;
	private final double speed;
	private final int attackInterval;
	private final double reach;
	private int attackCooldown;
	private int repathCooldown;
	private final boolean enableDash;
	private final int dashMinDelayTicks;
	private final int dashMaxDelayTicks;
	private final double dashImpulse;
	private final double dashMinDist;
	private final double dashMaxDist;
	private int dashCooldown;

	public AquaticDashMeleeGoal(PathfinderMob mob, double speed, int attackInterval, double reach, boolean enableDash, int dashMinDelayTicks, int dashMaxDelayTicks, double dashImpulse, double dashMinDist, double dashMaxDist) {
		this.mob = mob;
		this.speed = speed;
		this.attackInterval = attackInterval;
		this.reach = reach;
		this.enableDash = enableDash;
		// The clamps keep the delay range valid: a minimum of at least 1 and a maximum no lower
		// than it, so the span in nextDashDelay is always at least 1.
		this.dashMinDelayTicks = Math.max(1, dashMinDelayTicks);
		this.dashMaxDelayTicks = Math.max(this.dashMinDelayTicks, dashMaxDelayTicks);
		this.dashImpulse = dashImpulse;
		this.dashMinDist = dashMinDist;
		this.dashMaxDist = dashMaxDist;

		m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.mob.m_5448_();
		return target != null && target.m_6084_() && isActuallyInWater(this.mob) && target.m_20072_();
	}

	@Override
	public boolean m_8045_() {
		LivingEntity target = this.mob.m_5448_();
		return target != null && target.m_6084_() && isActuallyInWater(this.mob) && target.m_20072_();
	}

	@Override
	public void m_8056_() {
		this.attackCooldown = 0;
		this.repathCooldown = 0;
		this.dashCooldown = nextDashDelay();
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null) return;

		this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

		// The post-decrement tests the old value, so the first tick repaths at once and later
		// repaths come every 11 ticks: 10 counts down to 0 across ten ticks, and the next tick
		// fires.
		if (this.repathCooldown-- <= 0) {
			this.repathCooldown = 10;
			this.mob.m_21573_().m_5624_(target, this.speed);
		}

		// With dashing off, the short-circuit leaves dashCooldown untouched, and tryDash may still
		// return without a push, but the next delay is drawn anyway.
		if (this.enableDash && this.dashCooldown-- <= 0) {
			this.dashCooldown = nextDashDelay();
			tryDash(target);
		}

		// Counting down before the reach test means an attackInterval of 20 allows one hit every
		// 20 ticks.
		if (this.attackCooldown > 0)
			this.attackCooldown--;

		double dist2 = this.mob.m_20280_(target);
		// Reach is squared so it can be compared with the squared distance dist2.
		double reach2 = this.reach * this.reach;
		if (dist2 <= reach2 && this.attackCooldown == 0) {
			this.attackCooldown = this.attackInterval;
			this.mob.m_21011_(InteractionHand.MAIN_HAND, true);
			this.mob.m_7327_(target);
		}
	}

	private int nextDashDelay() {
		// Both ends are counted, so delays of 20 and 40 give a span of 21.
		int span = this.dashMaxDelayTicks - this.dashMinDelayTicks + 1;
		return this.dashMinDelayTicks + this.mob.m_217043_().m_188503_(span);
	}

	private void tryDash(LivingEntity target) {
		if (!isActuallyInWater(this.mob))
			return; // don't dash outside water
		double dist2 = this.mob.m_20280_(target);
		// Both bounds are squared to match dist2, so a dash happens only between dashMinDist and
		// dashMaxDist.
		double min2 = this.dashMinDist * this.dashMinDist;
		double max2 = this.dashMaxDist * this.dashMaxDist;
		if (dist2 < min2 || dist2 > max2)
			return;

		Vec3 to = target.m_20182_().m_82546_(this.mob.m_20182_());
		// For an offset of (4, 8, 0) the direction becomes (4, 2, 0), so the dash stays mostly
		// level.
		Vec3 dir = new Vec3(to.f_82479_, to.f_82480_ * 0.25, to.f_82481_); // damp vertical component
		// A near-zero vector, as when both positions coincide, has no usable direction.
		if (dir.m_82556_() < 1.0E-6)
			return;
		// The push has length dashImpulse and is added to the current motion rather than replacing
		// it.
		Vec3 impulse = dir.m_82541_().m_82490_(this.dashImpulse);
		this.mob.m_20256_(this.mob.m_20184_().m_82549_(impulse));
		this.mob.f_19812_ = true;
		// Particles are spawned only on the server level: six of them, slightly above the mob.
		if (this.mob.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_8767_(ParticleTypes.f_123795_, this.mob.m_20185_(), this.mob.m_20186_() + 0.3, this.mob.m_20189_(), 6, 0.25, 0.15, 0.25, 0.0);
		}
	}

	private static boolean isActuallyInWater(PathfinderMob mob) {
		// True if m_20072_ holds or the fluid at the mob's block position carries
		// FluidTags.f_13131_.
		return mob.m_20072_() || mob.m_9236_().m_6425_(mob.m_20183_()).m_205070_(FluidTags.f_13131_);
	}
}
