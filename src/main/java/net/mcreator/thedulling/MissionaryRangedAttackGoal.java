package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.DullshotEntity;
import net.mcreator.thedulling.entity.MissionaryEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * The Missionary's attack: it keeps its target within 6 to 14 blocks, closing in when farther and backing off
 * when nearer, and fires a dullshot every 30 ticks while it can see the target (playing its "shoot" animation).
 * While it recovers from an escape it does not attack.
 */
public class MissionaryRangedAttackGoal extends Goal {
	/**
	 * These are squared ranges, 36 and 196, so that distances compare without a square root every
	 * tick.
	 */
	private static final double MIN_RANGE_SQR = 6.0D * 6.0D;
	private static final double MAX_RANGE_SQR = 14.0D * 14.0D;
	private static final int ATTACK_INTERVAL = 30;
	private final MissionaryEntity mob;
	private final double speed;
	private int attackCooldown = 0;

	public MissionaryRangedAttackGoal(MissionaryEntity mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.mob.m_5448_();
		return target != null && target.m_6084_() && !this.mob.isMissionaryEscapeRecovering();
	}

	@Override
	public boolean m_8045_() {
		return this.m_8036_();
	}

	@Override
	public void m_8056_() {
		// The first shot comes 15 ticks after the goal starts, half the usual 30.
		this.attackCooldown = ATTACK_INTERVAL / 2;
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null)
			return;
		this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
		double distance = this.mob.m_20280_(target);
		boolean canSee = this.mob.m_21574_().m_148306_(target);
		// When the target is beyond 14 blocks or out of sight, the mob moves toward it.
		if (distance > MAX_RANGE_SQR || !canSee)
			this.mob.m_21573_().m_5624_(target, this.speed);
		else if (distance < MIN_RANGE_SQR) {
			// Steps 4 blocks straight away from the target on the horizontal plane. For example,
			// dx 3 and dz 4 give a length of 5 and a step of (2.4, 3.2). The 1.0E-4 floor avoids
			// dividing by zero when both share the same x and z.
			double dx = this.mob.m_20185_() - target.m_20185_();
			double dz = this.mob.m_20189_() - target.m_20189_();
			double length = Math.max(1.0E-4D, Math.sqrt(dx * dx + dz * dz));
			this.mob.m_21573_().m_26519_(this.mob.m_20185_() + dx / length * 4.0D, this.mob.m_20186_(), this.mob.m_20189_() + dz / length * 4.0D, this.speed);
		} else
			this.mob.m_21573_().m_26573_();
		// The cooldown counts down while the mob is moving, so a shot is ready as soon as the
		// target is in sight and range.
		if (this.attackCooldown > 0) {
			this.attackCooldown--;
			return;
		}
		// A shot needs sight and a distance within 14 blocks. Being closer than 6 does not stop
		// it.
		if (!canSee || distance > MAX_RANGE_SQR)
			return;
		this.attackCooldown = ATTACK_INTERVAL;
		this.mob.setAnimation("shoot");
		DullshotEntity.shoot(this.mob, target);
	}
}
