/*
 * Drives one Anthropomorph through a bridge- or tower-building task taken from AnthroMind. A
 * per-mob throttled start check snapshots the task id, type and target and resets the progress
 * counters. Each work tick then does one of three things: it finishes the task when isDone holds,
 * it fails the task when progressDistance has not improved for STALL_LIMIT ticks, or it does one
 * bridge or tower step. Blocks go down through placeBlock, which fails the task itself when no
 * usable block can be equipped or consumed. Clearing taskId on success or failure makes the
 * continue check return false, after which the stop method halts navigation and leaves building
 * mode.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.entity.AnthropomorphEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Carries out BUILD_BRIDGE and BUILD_TOWER tasks with the building blocks the worker carries.
 * <ul>
 * <li>Bridge: walks straight at the target and, wherever the next step has no floor (air or fluid), puts a
 * block there first. Done within 2 blocks of the target.</li>
 * <li>Tower: walks under the target, then jumps and places a block beneath itself until its feet reach the
 * target's height.</li>
 * </ul>
 * Running out of blocks, or 25 work ticks without getting closer, fails the task.
 */
public final class AnthropomorphBuildPathGoal extends Goal {
	/**
	 * Compared against dx*dx+dz*dz from the target centre, so height is ignored. A mob 1.5 blocks
	 * east and 1 block south gives 3.25 and is done.
	 */
	private static final double ARRIVED_SQR = 4.0D;
	private static final int STALL_LIMIT = 25;
	/**
	 * Work-tick cap. Once ticks passes it, the continue check returns false and the stop method
	 * fails the task.
	 */
	private static final int MAX_WORK_TICKS = 600;
	private final AnthropomorphEntity mob;
	private final double speed;
	private UUID taskId;
	private AnthroTaskType type;
	private BlockPos target;
	private double bestDistance;
	private int stalledTicks;
	private int ticks;
	private int nextStartCheckTick;

	public AnthropomorphBuildPathGoal(AnthropomorphEntity mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		// Spreads the first start checks over ten ticks by entity id. For example, id 23 waits 3
		// ticks, so many workers do not all query AnthroMind on the same tick.
		this.nextStartCheckTick = mob.f_19797_ + Math.floorMod(mob.m_19879_(), 10);
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		if (!(this.mob.m_9236_() instanceof ServerLevel level) || this.mob.m_5448_() != null || this.mob.f_19797_ < this.nextStartCheckTick)
			return false;
		// Rescheduled before the task lookup, so a check that finds no build task still waits a
		// full scaled interval before retrying.
		this.nextStartCheckTick = this.mob.f_19797_ + AnthropomorphPerformance.scaledInterval(this.mob, 10);
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
		if (task.isEmpty() || !isBuildTask(task.get().type()) || task.get().target() == null || !task.get().dimension().equals(level.m_46472_().m_135782_()))
			return false;
		this.taskId = task.get().taskId();
		this.type = task.get().type();
		this.target = task.get().target().m_7949_();
		// Seeds the stall baseline from the starting distance. Later work ticks must beat it by
		// more than 0.25.
		this.bestDistance = progressDistance();
		this.stalledTicks = 0;
		this.ticks = 0;
		this.mob.markAnthroTaskExecuting(this.taskId);
		return true;
	}

	@Override
	public boolean m_8045_() {
		if (this.taskId == null || this.mob.m_5448_() != null || this.ticks > MAX_WORK_TICKS)
			return false;
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
		return task.isPresent() && this.taskId.equals(task.get().taskId());
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
		this.mob.finishAnthroBuildingMode();
		if (this.ticks > MAX_WORK_TICKS && this.taskId != null)
			this.fail();
		this.taskId = null;
		this.target = null;
	}

	@Override
	public void m_8037_() {
		// Marked on every call, including ticks skipped by shouldRunWorkTick, so the task keeps
		// its executing mark while throttled.
		this.mob.markAnthroTaskExecuting(this.taskId);
		if (!AnthropomorphPerformance.shouldRunWorkTick(this.mob) || !(this.mob.m_9236_() instanceof ServerLevel level) || this.target == null)
			return;
		// Only work ticks advance ticks, so MAX_WORK_TICKS limits work ticks, not game ticks.
		this.ticks++;
		if (this.isDone()) {
			AnthroProgressionManager.reportTaskProgress(this.mob);
			AnthroMind.clearTask(this.mob);
			this.taskId = null;
			return;
		}
		double distance = progressDistance();
		// Example: with best 8.0, a distance of 7.8 is not below 7.75, so it counts as a stall. A
		// distance of 7.7 resets the counter and lowers the baseline.
		if (distance + 0.25D < this.bestDistance) {
			this.bestDistance = distance;
			this.stalledTicks = 0;
			AnthroProgressionManager.reportTaskProgress(this.mob);
		} else if (++this.stalledTicks >= STALL_LIMIT) {
			this.fail();
			return;
		}
		if (this.type == AnthroTaskType.BUILD_TOWER)
			this.tower(level);
		else
			this.bridge(level);
	}

	private void bridge(ServerLevel level) {
		// Only the horizontal heading is used, so a target above or below still gives a level step
		// direction. Closer than 0.01 blocks there is no heading to normalise.
		Vec3 toTarget = Vec3.m_82512_(this.target).m_82546_(this.mob.m_20182_());
		Vec3 flat = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
		if (flat.m_82556_() < 1.0E-4D)
			return;
		flat = flat.m_82541_();
		// The floor one unit step ahead, one block below the feet. For example, feet at (0.5, 64,
		// 0.5) heading east check block (1, 63, 0).
		BlockPos nextFloor = BlockPos.m_274561_(this.mob.m_20185_() + flat.f_82479_, this.mob.m_20186_() - 1.0D, this.mob.m_20189_() + flat.f_82481_);
		// A failed placement skips this step's movement, so the mob does not walk over the gap.
		// When blocks ran out, placeBlock has already failed the task.
		if (needsFloor(level, nextFloor) && !this.placeBlock(level, nextFloor))
			return;
		// Moves toward the target centre at the mob's current height, so the walk stays level
		// along the line of placed blocks.
		this.mob.m_21566_().m_6849_(this.target.m_123341_() + 0.5D, this.mob.m_20186_(), this.target.m_123343_() + 0.5D, this.speed);
	}

	private void tower(ServerLevel level) {
		double dx = this.target.m_123341_() + 0.5D - this.mob.m_20185_();
		double dz = this.target.m_123343_() + 0.5D - this.mob.m_20189_();
		// 2.25 is 1.5 blocks squared. Farther away, the mob first walks under the target and
		// starts a new path only when m_26571_ reports true.
		if (dx * dx + dz * dz > 2.25D) {
			if (this.mob.m_21573_().m_26571_())
				this.mob.m_21573_().m_26519_(this.target.m_123341_() + 0.5D, this.mob.m_20186_(), this.target.m_123343_() + 0.5D, this.speed);
			return;
		}
		this.mob.m_21573_().m_26573_();
		// On the ground it only jumps. The block is placed on a later airborne work tick.
		if (this.mob.m_20096_()) {
			this.mob.m_21569_().m_24901_();
			return;
		}
		// At the top of the jump the block goes in under the feet.
		BlockPos under = this.mob.m_20183_();
		// Only air is filled, so on a tick where the feet block is occupied nothing is placed and
		// the mob lands and jumps again.
		if (level.m_8055_(under).m_60795_())
			this.placeBlock(level, under);
	}

	private boolean placeBlock(ServerLevel level, BlockPos pos) {
		if (!DullingCityProtection.canMobModify(level, pos, this.mob))
			return false;
		ItemStack block = this.mob.equipBestAnthroBuildingBlock(level, pos);
		// An empty stack or a non-block item means nothing can be built, which fails the whole
		// task rather than just this placement.
		if (block.m_41619_() || !(block.m_41720_() instanceof BlockItem blockItem)) {
			this.fail();
			return false;
		}
		BlockState state = blockItem.m_40614_().m_49966_();
		// The world changes only after a block was consumed, so no block is placed without paying
		// for it.
		if (!this.mob.consumeAnthroBuildingBlock(level, pos)) {
			this.fail();
			return false;
		}
		level.m_7731_(pos, state, 3);
		return true;
	}

	private boolean isDone() {
		if (this.type == AnthroTaskType.BUILD_TOWER)
			return this.mob.m_20186_() >= this.target.m_123342_() - 0.5D;
		double dx = this.target.m_123341_() + 0.5D - this.mob.m_20185_();
		double dz = this.target.m_123343_() + 0.5D - this.mob.m_20189_();
		return dx * dx + dz * dz <= ARRIVED_SQR;
	}

	private double progressDistance() {
		if (this.type == AnthroTaskType.BUILD_TOWER)
			return Math.max(0.0D, this.target.m_123342_() - this.mob.m_20186_()) + Math.sqrt(this.mob.m_20183_().m_123331_(new BlockPos(this.target.m_123341_(), this.mob.m_20183_().m_123342_(), this.target.m_123343_())));
		return Math.sqrt(this.mob.m_20183_().m_123331_(this.target));
	}

	private void fail() {
		// Reports and clears only if the current task is still this one, so a task reassigned
		// meanwhile is left alone. The navigation stop and the taskId reset happen either way.
		AnthroMind.getCurrentTask(this.mob).filter(task -> task.taskId().equals(this.taskId)).ifPresent(task -> {
			AnthroProgressionManager.reportTaskFailure(this.mob, task);
			AnthroMind.clearTask(this.mob);
		});
		this.mob.m_21573_().m_26573_();
		this.taskId = null;
	}

	private static boolean needsFloor(ServerLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		// Any block with an empty collision shape counts as missing floor.
		return state.m_60812_(level, pos).m_83281_();
	}

	private static boolean isBuildTask(AnthroTaskType type) {
		return type == AnthroTaskType.BUILD_BRIDGE || type == AnthroTaskType.BUILD_TOWER;
	}
}
