/*
 * Gets an anthropomorph unstuck on demand. Once the entity hands over a pending reposition
 * request, the goal searches rings of nearby ground for a standable, reachable block, preferring
 * blocks that are close, away from other anthropomorphs and near the mob's objective. It then
 * walks there for at most 30 ticks. When no block qualifies, it instead adds a small horizontal
 * push toward a free direction and does not run. While active it keeps re-marking the current task
 * as executing and claims move, look and jump control.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class AnthropomorphRepositionGoal extends Goal {
	private static final int MAX_RECOVERY_TICKS = 30;
	/**
	 * Compared with a squared distance: 0.64 means the mob has arrived once it is within 0.8
	 * blocks of the spot.
	 */
	private static final double REACHED_SQR = 0.6400000000000001D;

	private final AnthropomorphEntity mob;
	private BlockPos recoveryPos;
	private int recoveryTicks;
	private int repathCooldown;

	public AnthropomorphRepositionGoal(AnthropomorphEntity mob) {
		this.mob = mob;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public boolean m_8036_() {
		// The request is consumed only on a server level, and once consumed it is gone, even when
		// no spot is found below.
		if (!(this.mob.m_9236_() instanceof ServerLevel level) || !this.mob.consumeAnthroRepositionRequest())
			return false;
		this.recoveryPos = this.chooseRecoveryPos(level);
		if (this.recoveryPos == null) {
			this.pushAwayFromObstructionAndCrowd(level);
			return false;
		}
		this.recoveryTicks = 0;
		this.repathCooldown = 0;
		return true;
	}

	@Override
	public boolean m_8045_() {
		return this.recoveryPos != null && this.mob.m_6084_() && this.recoveryTicks < MAX_RECOVERY_TICKS
				&& this.mob.m_20182_().m_82557_(Vec3.m_82539_(this.recoveryPos)) > REACHED_SQR;
	}

	@Override
	public void m_8056_() {
		this.mob.m_21573_().m_26573_();
		this.pulseInterruptedTask();
		this.moveToRecoveryPos();
	}

	@Override
	public void m_8037_() {
		this.pulseInterruptedTask();
		this.recoveryTicks++;
		// repathCooldown starts at 0, so the first tick re-issues the move at once; after that it
		// counts down from 10, re-pathing every 10 ticks.
		if (--this.repathCooldown <= 0) {
			this.repathCooldown = 10;
			this.moveToRecoveryPos();
		}
		if (this.recoveryPos != null)
			this.mob.m_21563_().m_24946_(this.recoveryPos.m_123341_() + 0.5D, this.recoveryPos.m_123342_() + 1.0D, this.recoveryPos.m_123343_() + 0.5D);
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
		this.recoveryPos = null;
		this.recoveryTicks = 0;
		this.repathCooldown = 0;
	}

	/**
	 * Searches square rings of radius 1 to 4 at three heights each (one below, level, one above)
	 * and returns the lowest-scored cell that has a complete path. An outer ring is tried only
	 * when no cell of the inner rings is reachable, and null means none was.
	 */
	private BlockPos chooseRecoveryPos(ServerLevel level) {
		BlockPos origin = this.mob.m_20183_();
		BlockPos objective = this.currentObjective();
		List<AnthropomorphEntity> neighbors = level.m_6443_(AnthropomorphEntity.class, this.mob.m_20191_().m_82400_(5.0D),
				other -> other != this.mob && other.m_6084_());

		for (int radius = 1; radius <= 4; radius++) {
			List<RecoveryCandidate> candidates = new ArrayList<>();
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					if (Math.max(Math.abs(dx), Math.abs(dz)) != radius)
						continue;
					for (int dy = -1; dy <= 1; dy++) {
						BlockPos candidate = origin.m_7918_(dx, dy, dz);
						if (!this.safeStandGeometry(level, candidate))
							continue;
						// Lower scores win. The radius term is equal within a ring, so order comes
						// from the other terms: the objective adds 0.02 per squared block (9 gives
						// 0.18), and each neighbour within squared distance 25 adds (25 − d²) × 8,
						// e.g. 128 at d² = 9, so crowding outweighs the objective.
						double score = radius;
						if (objective != null)
							score += candidate.m_123331_(objective) * 0.02D;
						for (AnthropomorphEntity neighbor : neighbors) {
							double distance = candidate.m_123331_(neighbor.m_20183_());
							score += Math.max(0.0D, 25.0D - distance) * 8.0D;
						}
						candidates.add(new RecoveryCandidate(candidate.m_7949_(), score));
					}
				}
			}
			candidates.sort(Comparator.comparingDouble(RecoveryCandidate::score));
			for (RecoveryCandidate candidate : candidates) {
				Path path = this.mob.m_21573_().m_7864_(candidate.pos(), 0);
				if (path != null && path.m_77403_())
					return candidate.pos();
			}
		}
		return null;
	}

	private boolean safeStandGeometry(ServerLevel level, BlockPos pos) {
		BlockPos floorPos = pos.m_7495_();
		if (!level.m_46749_(pos) || !level.m_46749_(floorPos) || !level.m_6425_(pos).m_76178_())
			return false;
		BlockState floor = level.m_8055_(floorPos);
		if (!floor.m_60783_(level, floorPos, Direction.UP))
			return false;
		// At least two blocks, otherwise ceil(height) + 1: a 1.8-tall mob needs 3 clear blocks.
		int bodyHeight = Math.max(2, (int) Math.ceil(this.mob.m_20206_()) + 1);
		for (int y = 0; y < bodyHeight; y++) {
			BlockPos bodyPos = pos.m_6630_(y);
			if (!level.m_46749_(bodyPos) || !level.m_6425_(bodyPos).m_76178_())
				return false;
			BlockState state = level.m_8055_(bodyPos);
			if (!state.m_60812_(level, bodyPos).m_83281_())
				return false;
		}
		return true;
	}

	/**
	 * Priority goes to a living attack target, then the current task's target unless that task
	 * establishes or expands a base, then the navigation's target, which may be null. A task with
	 * a null target also falls back to the navigation target.
	 */
	private BlockPos currentObjective() {
		if (this.mob.m_5448_() != null && this.mob.m_5448_().m_6084_())
			return this.mob.m_5448_().m_20183_();
		BlockPos navigationTarget = this.mob.m_21573_().m_26567_();
		return AnthroMind.getCurrentTask(this.mob).filter(task -> task.type() != AnthroTaskType.ESTABLISH_BASE
				&& task.type() != AnthroTaskType.EXPAND_BASE).map(task -> task.target()).orElse(navigationTarget);
	}

	private void moveToRecoveryPos() {
		if (this.recoveryPos != null)
			this.mob.m_21573_().m_26519_(this.recoveryPos.m_123341_() + 0.5D, this.recoveryPos.m_123342_(), this.recoveryPos.m_123343_() + 0.5D, 1.15D);
	}

	private void pulseInterruptedTask() {
		AnthroMind.getCurrentTask(this.mob).ifPresent(task -> this.mob.markAnthroTaskExecuting(task.taskId()));
	}

	private void pushAwayFromObstructionAndCrowd(ServerLevel level) {
		Vec3 away = Vec3.f_82478_;
		for (Direction direction : Direction.Plane.HORIZONTAL) {
			double stepX = direction.m_122429_();
			double stepZ = direction.m_122431_();
			// Each blocked cardinal side, probed by shifting the box 0.35 blocks, adds the
			// opposite unit step, so walls on both east and west cancel out.
			if (!level.m_45756_(this.mob, this.mob.m_20191_().m_82386_(stepX * 0.35D, 0.0D, stepZ * 0.35D)))
				away = away.m_82520_(-stepX, 0.0D, -stepZ);
		}
		for (AnthropomorphEntity neighbor : level.m_6443_(AnthropomorphEntity.class, this.mob.m_20191_().m_82400_(2.5D),
				other -> other != this.mob && other.m_6084_())) {
			Vec3 delta = this.mob.m_20182_().m_82546_(neighbor.m_20182_());
			if (delta.m_82556_() > 0.0001D)
				away = away.m_82549_(delta.m_82541_());
		}
		Vec3 objectiveDirection = Vec3.f_82478_;
		BlockPos objective = this.currentObjective();
		if (objective != null) {
			objectiveDirection = Vec3.m_82539_(objective).m_82546_(this.mob.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
			if (objectiveDirection.m_82556_() > 0.0001D)
				objectiveDirection = objectiveDirection.m_82541_();
		}

		Vec3 preferred = away.m_82556_() < 0.0001D ? objectiveDirection : away.m_82541_();
		Vec3 escape = this.chooseFreeEscapeDirection(level, preferred, objectiveDirection);
		// All eight directions collided, so no push is applied.
		if (escape.m_82556_() < 0.0001D)
			return;
		Vec3 motion = this.mob.m_20184_();
		Vec3 push = escape.m_82490_(0.24D);
		this.mob.m_20334_(motion.f_82479_ + push.f_82479_, motion.f_82480_, motion.f_82481_ + push.f_82481_);
		if (this.mob.m_20096_())
			this.mob.m_21569_().m_24901_();
	}

	/**
	 * Scores each of the eight surrounding directions whose 0.35-block probe is free as 2 ×
	 * dot(preferred) + 0.35 × dot(objective). With preferred west and objective north, west scores
	 * 2.0 and north-west about 1.66, so west wins. If all directions are blocked, the zero vector
	 * is returned.
	 */
	private Vec3 chooseFreeEscapeDirection(ServerLevel level, Vec3 preferred, Vec3 objectiveDirection) {
		Vec3 best = Vec3.f_82478_;
		double bestScore = -Double.MAX_VALUE;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0)
					continue;
				Vec3 direction = new Vec3(dx, 0.0D, dz).m_82541_();
				if (!level.m_45756_(this.mob, this.mob.m_20191_().m_82386_(direction.f_82479_ * 0.35D, 0.0D, direction.f_82481_ * 0.35D)))
					continue;
				double score = preferred.m_82556_() > 0.0001D ? direction.m_82526_(preferred) * 2.0D : this.mob.m_217043_().m_188500_() * 0.1D;
				if (objectiveDirection.m_82556_() > 0.0001D)
					score += direction.m_82526_(objectiveDirection) * 0.35D;
				if (score > bestScore) {
					bestScore = score;
					best = direction;
				}
			}
		}
		return best;
	}

	private record RecoveryCandidate(BlockPos pos, double score) {
	}
}
