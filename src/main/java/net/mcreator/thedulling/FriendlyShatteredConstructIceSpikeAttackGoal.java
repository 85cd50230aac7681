/*
 * Close-range attack goal for a FriendlyShatteredConstructEntity. While its target is alive, the
 * construct chases until within 6 blocks, then stands still and plays a 40-tick attack that fires
 * one row of ice spikes partway through. The row aims at the target's last recorded position, and
 * each spike goes to IceSpikeScheduler with a growing delay. attackCooldown counts down every
 * tick, including during the animation, and gates the next attack.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.FriendlyShatteredConstructEntity;
import net.mcreator.thedulling.event.IceSpikeScheduler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FriendlyShatteredConstructIceSpikeAttackGoal extends Goal {

	private final FriendlyShatteredConstructEntity mob;
	private final double speedModifier;

	private int attackCooldown;
	private int attackAnimTicks;
	private boolean strikeDone;

	private double lastTargetX;
	private double lastTargetY;
	private double lastTargetZ;

	public FriendlyShatteredConstructIceSpikeAttackGoal(FriendlyShatteredConstructEntity mob, double speedModifier) {
		this.mob = mob;
		this.speedModifier = speedModifier;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.mob.m_5448_();
		return target != null && target.m_6084_();
	}

	@Override
	public boolean m_8045_() {
		LivingEntity target = this.mob.m_5448_();
		return target != null && target.m_6084_();
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
		this.attackAnimTicks = 0;
		this.attackCooldown = 0;
		this.strikeDone = false;
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null) return;

		// Constantly track last target position (so spikes fire toward the target even if it moves off)
		this.lastTargetX = target.m_20185_();
		this.lastTargetY = target.m_20191_().f_82289_;
		this.lastTargetZ = target.m_20189_();

		this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

		// Because the cooldown also drops during the 40 animation ticks, a cooldown of 35 to 41
		// lets the next attack start 41 ticks after the last one, and 45 pushes it to 45 ticks, if
		// the target is still in range.
		if (this.attackCooldown > 0) this.attackCooldown--;

		// The range check is skipped during the animation, so the construct stays put even if the
		// target moves off.
		if (this.attackAnimTicks > 0) {
			this.tickAttackAnimation();
			return;
		}

		double distanceSqr = this.mob.m_20280_(target);
		double maxRange = 6.0D;

		if (distanceSqr > maxRange * maxRange) {
			this.mob.m_21573_().m_5624_(target, this.speedModifier);
			return;
		}

		// Stand still to attack
		this.mob.m_21573_().m_26573_();
		this.freezeHorizontalMovement();

		if (this.attackCooldown <= 0) {
			this.startAttack();
		}
	}

	private void startAttack() {
		// Timing: duration = 40, strike at 30
		this.attackAnimTicks = 40;
		this.attackCooldown = 35 + this.mob.m_217043_().m_188503_(11);
		this.strikeDone = false;

		this.mob.m_21011_(InteractionHand.MAIN_HAND, true);
	}

	private void tickAttackAnimation() {
		this.mob.m_21573_().m_26573_();
		this.freezeHorizontalMovement();

		// countdown starts at 40 and strikes at 30 => (41 - attackAnimTicks) == 30
		int animProgress = 41 - this.attackAnimTicks;

		// strikeDone makes the row fire once, on the animation's 30th tick when attackAnimTicks is
		// 11, which leaves 10 more frozen ticks.
		if (!this.strikeDone && animProgress >= 30) {
			this.strikeDone = true;
			this.fireSpikeRow();
		}

		this.attackAnimTicks--;
	}

	private void freezeHorizontalMovement() {
		Vec3 motion = this.mob.m_20184_();
		this.mob.m_20334_(0.0D, motion.f_82480_, 0.0D);
		this.mob.m_6858_(false);
	}

	private void fireSpikeRow() {
		if (!(this.mob.m_9236_() instanceof ServerLevel level)) return;

		// Feedback during spell: pitch up + swing already started; add particles/sound
		level.m_6263_(null, this.mob.m_20185_(), this.mob.m_20186_(), this.mob.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 1.8F);
		level.m_8767_(ParticleTypes.f_123813_, this.mob.m_20185_(), this.mob.m_20227_(0.6D), this.mob.m_20189_(), 8, 0.35D, 0.30D, 0.35D, 0.02D);

		double dx = this.lastTargetX - this.mob.m_20185_();
		double dz = this.lastTargetZ - this.mob.m_20189_();
		double len = Math.sqrt(dx * dx + dz * dz);

		// If target is basically on top of us, use the look direction as fallback
		if (len < 1.0E-4D) {
			Vec3 look = this.mob.m_20154_();
			dx = look.f_82479_;
			dz = look.f_82481_;
			len = Math.sqrt(dx * dx + dz * dz);
			// If the look vector has no horizontal part either, the sound and particles have
			// already played but no spikes are queued.
			if (len < 1.0E-4D) return;
		}

		double dirX = dx / len;
		double dirZ = dz / len;

		// Ground spike start:
		// start the scan above whichever is higher:
		// - the top of the construct
		// - the target's last feet Y (so it's good if the target jumped)
		double searchStartY = Math.max(this.mob.m_20191_().f_82292_ + 2.0D, this.lastTargetY + 2.0D);

		// Spikes are credited to the m_269323_ value when it is non-null, otherwise to the
		// construct itself.
		Entity spikeOwner = this.mob.m_269323_() != null ? this.mob.m_269323_() : this.mob;

		// 8 blocks forward
		for (int i = 0; i < 8; i++) {
			// Spike i sits i+1 blocks out and is delayed i*5 ticks. With direction (0.6, 0.8),
			// spike 2 lands 3 blocks away at offset (1.8, 2.4) and starts 10 ticks late, and the
			// eighth waits 35.
			double dist = (double) (i + 1);
			double spikeX = this.mob.m_20185_() + dirX * dist;
			double spikeZ = this.mob.m_20189_() + dirZ * dist;

			Integer groundY = findGroundYBelow(level, spikeX, spikeZ, searchStartY);
			// A column with no ground found is skipped, which leaves a gap in the row rather than
			// ending it.
			if (groundY == null) continue;

			BlockPos supportPos = BlockPos.m_274561_(spikeX, (double) groundY, spikeZ);
			BlockState supportState = level.m_8055_(supportPos);
			if (supportState.m_60795_() || !supportState.m_60838_(level, supportPos)) continue;

			// Schedule spike growth: (x, groundY, z) marks the support block.
			IceSpikeScheduler.queue(level, spikeX, groundY, spikeZ, spikeOwner, i * 5, true);
		}
	}

	/**
	 * Scans down from the floored start height to m_141937_ inclusive, passing over m_60795_
	 * states and any block failing m_60838_, and returns the first y that passes. It returns null
	 * as soon as a position fails m_46805_, or when nothing qualifies.
	 */
	private static Integer findGroundYBelow(ServerLevel level, double x, double z, double startY) {
		int bx = Mth.m_14107_(x);
		int bz = Mth.m_14107_(z);
		int yStart = Mth.m_14107_(startY);

		int minY = level.m_141937_();
		for (int y = yStart; y >= minY; y--) {
			BlockPos pos = new BlockPos(bx, y, bz);
			if (!level.m_46805_(pos)) return null;

			BlockState state = level.m_8055_(pos);
			if (state.m_60795_()) continue;

			if (state.m_60838_(level, pos)) return y;
		}

		return null;
	}
}
