// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/** Walks to the mob's target and hits it when within reach, once per attack interval. */
public class MeleeAttackGoal extends Goal {
	protected final PathfinderMob f_25540_;
	protected final PathfinderMob mob;
	private final double speedModifier;
	private final boolean followingTargetEvenIfNotSeen;
	private int ticksUntilNextPathRecalculation;
	private int ticksUntilNextAttack;

	public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
		this.f_25540_ = mob;
		this.mob = mob;
		this.speedModifier = speedModifier;
		this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	/**
	 * The game skips this check when fewer than 20 game ticks have passed since the last one, and
	 * keeps the path it builds for start to follow; here every call checks, and start paths anew.
	 */
	@Override
	public boolean canUse() {
		LivingEntity target = this.f_25540_.m_5448_();
		if (target == null || !target.m_6084_())
			return false;
		if (this.f_25540_.m_21573_().m_6570_(target, 0) != null)
			return true;
		return this.m_6639_(target) >= this.f_25540_.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
	}

	@Override
	public boolean canContinueToUse() {
		LivingEntity target = this.f_25540_.m_5448_();
		if (target == null || !target.m_6084_())
			return false;
		// The game also stops when the target is outside the mob's home restriction.
		if (!this.followingTargetEvenIfNotSeen)
			return !this.f_25540_.m_21573_().m_26571_();
		return !(target instanceof Player player) || (!player.m_5833_() && !player.m_7500_());
	}

	@Override
	public void start() {
		LivingEntity target = this.f_25540_.m_5448_();
		if (target != null)
			this.f_25540_.m_21573_().m_5624_(target, this.speedModifier);
		this.f_25540_.m_21561_(true);
		this.ticksUntilNextPathRecalculation = 0;
		this.ticksUntilNextAttack = 0;
	}

	@Override
	public void stop() {
		LivingEntity target = this.f_25540_.m_5448_();
		if (target instanceof Player player && (player.m_5833_() || player.m_7500_()))
			this.f_25540_.m_6710_(null);
		this.f_25540_.m_21561_(false);
		this.f_25540_.m_21573_().m_26573_();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		LivingEntity target = this.f_25540_.m_5448_();
		if (target == null)
			return;
		this.f_25540_.m_21563_().m_24960_(target, 30.0F, 30.0F);
		double dist = this.f_25540_.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
		this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);
		// The game additionally repaths only after the target has moved a block or on a 5% roll.
		if ((this.followingTargetEvenIfNotSeen || this.f_25540_.m_21574_().m_148306_(target)) && this.ticksUntilNextPathRecalculation <= 0) {
			this.ticksUntilNextPathRecalculation = 4 + this.f_25540_.m_217043_().m_188503_(7);
			if (dist > 1024.0D)
				this.ticksUntilNextPathRecalculation += 10;
			else if (dist > 256.0D)
				this.ticksUntilNextPathRecalculation += 5;
			if (!this.f_25540_.m_21573_().m_5624_(target, this.speedModifier))
				this.ticksUntilNextPathRecalculation += 15;
			this.ticksUntilNextPathRecalculation = this.m_183277_(this.ticksUntilNextPathRecalculation);
		}
		this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
		this.checkAndPerformAttack(target, dist);
	}

	protected void checkAndPerformAttack(LivingEntity target, double distSqr) {
		if (distSqr <= this.m_6639_(target) && this.ticksUntilNextAttack <= 0) {
			this.ticksUntilNextAttack = this.m_25566_();
			this.f_25540_.m_6674_(InteractionHand.MAIN_HAND);
			this.f_25540_.m_7327_(target);
		}
	}

	protected int m_25566_() {
		return this.m_183277_(20);
	}

	protected double m_6639_(LivingEntity target) {
		return this.getAttackReachSqr(target);
	}

	protected double getAttackReachSqr(LivingEntity target) {
		return this.f_25540_.m_20205_() * 2.0F * this.f_25540_.m_20205_() * 2.0F + target.m_20205_();
	}
}
