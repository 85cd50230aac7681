package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.TheSilenceEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Melee cycle of The Silence in its spider forms (darkbreather, and the knight's melee phase): it scuttles at
 * the target at burst speed while farther than 6 blocks, and within 4 blocks lunges through it, hitting every
 * living thing the lunge passes within 1.2 blocks of (the target by its normal attack). One lunge every 30
 * ticks, never while another action plays.
 */
public class SilenceSpiderMeleeGoal extends Goal {
	/**
	 * Compared with the squared distance, so no square root is taken per tick: 6 blocks is 36, 4
	 * blocks is 16.
	 */
	private static final double BURST_DISTANCE_SQR = 6.0D * 6.0D;
	private static final double LUNGE_DISTANCE_SQR = 4.0D * 4.0D;
	private static final double LUNGE_SPEED = 0.9D;
	private static final double LUNGE_HIT_RADIUS_SQR = 1.2D * 1.2D;
	private static final int LUNGE_TICKS = 6;
	private static final int COOLDOWN_TICKS = 30;
	private final TheSilenceEntity mob;
	private Vec3 lungeStart;
	private int lungeTicks;
	private int cooldown;

	public SilenceSpiderMeleeGoal(TheSilenceEntity mob) {
		this.mob = mob;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.mob.m_5448_();
		return this.mob.usesSpiderMeleeCycle() && target != null && target.m_6084_();
	}

	@Override
	public boolean m_8045_() {
		// A lunge in flight runs to its end even after the target is lost or the form changes, so
		// its hits still land.
		return this.m_8036_() || this.lungeTicks > 0;
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8056_() {
		// The first lunge can come 15 ticks after the goal starts, half the usual wait.
		this.cooldown = COOLDOWN_TICKS / 2;
		this.lungeTicks = 0;
		this.mob.setCreeping(true);
	}

	@Override
	public void m_8041_() {
		// Burst speed is dropped here so the mob does not keep it once another goal takes over.
		this.mob.setBurstMoveSpeed(false);
		this.mob.m_21573_().m_26573_();
		this.lungeTicks = 0;
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.mob.m_5448_();
		if (this.lungeTicks > 0) {
			this.tickLunge(target);
			return;
		}
		if (target == null)
			return;
		this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
		double distance = this.mob.m_20280_(target);
		this.mob.setBurstMoveSpeed(distance > BURST_DISTANCE_SQR);
		// The cooldown only counts down between lunges, since a running lunge returns early above.
		if (this.cooldown > 0)
			this.cooldown--;
		if (distance <= LUNGE_DISTANCE_SQR && this.cooldown <= 0 && !this.mob.isSilenceBusy()) {
			this.startLunge(target);
			return;
		}
		this.mob.m_21573_().m_5624_(target, 1.0D);
	}

	private void startLunge(LivingEntity target) {
		this.mob.m_21573_().m_26573_();
		this.lungeStart = this.mob.m_20182_();
		Vec3 direction = target.m_20182_().m_82546_(this.lungeStart);
		direction = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
		// With the target straight above or below, the flat direction is near zero and cannot be
		// normalized, so the mob's own vector is used instead.
		if (direction.m_82556_() < 1.0E-6D)
			direction = this.mob.m_20154_();
		direction = direction.m_82541_().m_82490_(LUNGE_SPEED);
		// 0.9 blocks per tick flat, plus a small hop of 0.25 up.
		this.mob.m_20334_(direction.f_82479_, 0.25D, direction.f_82481_);
		this.mob.f_19812_ = true;
		this.mob.m_6674_(InteractionHand.MAIN_HAND);
		this.lungeTicks = LUNGE_TICKS;
		this.cooldown = COOLDOWN_TICKS;
	}

	private void tickLunge(LivingEntity target) {
		// Hits are resolved once, on the last of the 6 ticks, along the path from the start to
		// where the mob ended up.
		this.lungeTicks--;
		if (this.lungeTicks > 0)
			return;
		// The lunge is over: everything it passed close to is hit.
		Vec3 end = this.mob.m_20182_();
		// The search box spans the whole path, widened by 1.5 blocks. The segment check below
		// trims it to 1.2 blocks of the path.
		for (LivingEntity victim : this.mob.m_9236_().m_6443_(LivingEntity.class, this.mob.m_20191_().m_82369_(this.lungeStart.m_82546_(end)).m_82400_(1.5D),
				e -> e != this.mob && e.m_6084_())) {
			if (TheSilenceEntity.distanceToSegmentSqr(victim.m_20182_(), this.lungeStart, end) > LUNGE_HIT_RADIUS_SQR)
				continue;
			// If the target is gone, nothing matches it and only the 4-damage hits on others
			// apply.
			if (victim == target)
				this.mob.m_7327_(victim);
			else if (!DullAllyGuard.isDull(victim))
				victim.m_6469_(this.mob.m_269291_().m_269333_(this.mob), 4.0F);
		}
	}
}
