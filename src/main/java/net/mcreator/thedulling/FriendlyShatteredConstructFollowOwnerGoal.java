/*
 * AI goal that keeps a FriendlyShatteredConstructEntity near its owner. It starts once the owner
 * is farther than startDistance and keeps running until the construct is within stopDistance. It
 * gives way whenever the construct is ordered to stay or has an m_5448_ target, which leaves the
 * attack goal free to take control. Every 10 ticks it either repaths toward the owner or, at 14
 * blocks or more, tries to teleport beside the owner.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.FriendlyShatteredConstructEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class FriendlyShatteredConstructFollowOwnerGoal extends Goal {
	private final FriendlyShatteredConstructEntity mob;
	private final double speedModifier;
	private final float startDistance;
	private final float stopDistance;
	private int timeToRecalcPath;

	public FriendlyShatteredConstructFollowOwnerGoal(
			FriendlyShatteredConstructEntity mob,
			double speedModifier,
			float startDistance,
			float stopDistance
	) {
		this.mob = mob;
		this.speedModifier = speedModifier;
		this.startDistance = startDistance;
		this.stopDistance = stopDistance;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		if (this.mob.isOrderedToStay()) return false;

		LivingEntity owner = this.mob.getOwnerLiving();
		if (owner == null || !owner.m_6084_()) return false;

		// Don't follow while actively fighting
		if (this.mob.m_5448_() != null) return false;

		// Distances are compared squared, so a startDistance of 10 needs m_20280_ above 100.
		return this.mob.m_20280_(owner) > (double)(this.startDistance * this.startDistance);
	}

	@Override
	public boolean m_8045_() {
		if (this.mob.isOrderedToStay()) return false;

		LivingEntity owner = this.mob.getOwnerLiving();
		if (owner == null || !owner.m_6084_()) return false;

		if (this.mob.m_5448_() != null) return false;

		return this.mob.m_20280_(owner) > (double)(this.stopDistance * this.stopDistance);
	}

	@Override
	public boolean m_183429_() { return true; }

	@Override
	public void m_8056_() {
		// Resetting to 0 makes the first m_8037_ call decrement to −1 and act at once instead of
		// waiting 10 ticks.
		this.timeToRecalcPath = 0;
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		LivingEntity owner = this.mob.getOwnerLiving();
		if (owner == null) return;

		this.mob.m_21563_().m_24960_(owner, 20.0F, 20.0F);

		if (--this.timeToRecalcPath > 0) return;
		this.timeToRecalcPath = 10;

		double distSqr = this.mob.m_20280_(owner);
		// 196 is 14 squared. If no spot in the ring is valid, nothing moves and the attempt
		// repeats 10 ticks later.
		if (distSqr >= 196.0D) {
			this.tryTeleportNearOwner(owner);
		} else {
			this.mob.m_21573_().m_5624_(owner, this.speedModifier);
		}
	}

	private void tryTeleportNearOwner(LivingEntity owner) {
		BlockPos ownerPos = owner.m_20183_();

		for (int y = -1; y <= 1; y++) {
			for (int x = -2; x <= 2; x++) {
				for (int z = -2; z <= 2; z++) {
					// Skipping the inner 3×3 leaves the 16 cells two blocks out on each of three
					// layers. That makes 48 candidates, tried from the lowest layer up, and the
					// first that passes canTeleportTo wins.
					if (Math.abs(x) < 2 && Math.abs(z) < 2) continue;

					BlockPos pos = ownerPos.m_7918_(x, y, z);
					if (this.canTeleportTo(pos)) {
						this.mob.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
								this.mob.m_146908_(), this.mob.m_146909_());
						this.mob.m_21573_().m_26573_();
						return;
					}
				}
			}
		}
	}

	/**
	 * A spot needs the block below to pass m_60838_ or to hold a fluid tagged f_13131_ or
	 * f_13132_. The construct's box, centered on that block, must also pass m_45756_.
	 */
	private boolean canTeleportTo(BlockPos pos) {
		BlockPos below = pos.m_7495_();
		BlockState belowState = this.mob.m_9236_().m_8055_(below);

		boolean validSupport =
				belowState.m_60838_(this.mob.m_9236_(), below)
						|| belowState.m_60819_().m_205070_(FluidTags.f_13131_)
						|| belowState.m_60819_().m_205070_(FluidTags.f_13132_);

		if (!validSupport) return false;

		AABB box = this.mob.m_6972_(this.mob.m_20089_())
				.m_20384_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
		return this.mob.m_9236_().m_45756_(this.mob, box);
	}
}
