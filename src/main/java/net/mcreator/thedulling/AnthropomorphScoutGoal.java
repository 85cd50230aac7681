/*
 * Walks an anthropomorph to the target of its current scout-resource task. It reports the scout as
 * finished when the mob arrives, when the target is unreachable at start, and whenever the goal
 * stops. It runs only without an attack target and in the task's dimension, and it gives up after
 * 300 work ticks. If the mob repeatedly fails to move, the goal raises a reposition request
 * instead of pushing on.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class AnthropomorphScoutGoal extends Goal {
	private final AnthropomorphEntity mob;
	private final double speed;
	private UUID taskId;
	private BlockPos target;
	private int ticks;
	private int stalledTicks;
	private int nextStartCheckTick;
	private Vec3 lastPosition = Vec3.f_82478_;

	public AnthropomorphScoutGoal(AnthropomorphEntity mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		// The first start check is offset 0 to 9 ticks by entity id, so checks for many mobs fall
		// on different ticks.
		this.nextStartCheckTick = mob.f_19797_ + Math.floorMod(mob.m_19879_(), 10);
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		if (!(this.mob.m_9236_() instanceof ServerLevel level) || this.mob.m_5448_() != null || this.mob.f_19797_ < this.nextStartCheckTick)
			return false;
		this.nextStartCheckTick = this.mob.f_19797_ + AnthropomorphPerformance.scaledInterval(this.mob, 10);
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
		if (task.isEmpty() || task.get().type() != AnthroTaskType.SCOUT_RESOURCE || task.get().target() == null
				|| !task.get().dimension().equals(level.m_46472_().m_135782_()))
			return false;
		Path path = this.mob.m_21573_().m_7864_(task.get().target(), 0);
		// An unreachable target ends the task outright instead of leaving it to be retried.
		if (path == null || !path.m_77403_()) {
			AnthroProgressionManager.reportScoutFinished(this.mob);
			AnthroMind.clearTask(this.mob);
			return false;
		}
		this.taskId = task.get().taskId();
		this.mob.markAnthroTaskExecuting(this.taskId);
		this.target = task.get().target().m_7949_();
		this.ticks = 0;
		this.stalledTicks = 0;
		this.lastPosition = this.mob.m_20182_();
		return true;
	}

	@Override
	public boolean m_8045_() {
		if (this.taskId == null || this.target == null || this.mob.m_5448_() != null || this.ticks > 300)
			return false;
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
		return task.isPresent() && this.taskId.equals(task.get().taskId()) && task.get().type() == AnthroTaskType.SCOUT_RESOURCE;
	}

	@Override
	public void m_8056_() {
		this.move();
	}

	@Override
	public void m_8037_() {
		this.mob.markAnthroTaskExecuting(this.taskId);
		if (!AnthropomorphPerformance.shouldRunWorkTick(this.mob))
			return;
		this.ticks++;
		// Stalled means moving less than 0.1 blocks (squared 0.01) from the last point where
		// motion was seen. After 25 such work ticks the path is dropped and a reposition is
		// requested.
		if (this.mob.m_20182_().m_82557_(this.lastPosition) < 0.01D)
			this.stalledTicks++;
		else {
			this.stalledTicks = 0;
			this.lastPosition = this.mob.m_20182_();
		}
		if (this.stalledTicks >= 25) {
			this.stalledTicks = 0;
			this.mob.m_21573_().m_26573_();
			this.mob.requestAnthroReposition();
			return;
		}
		// Arrival means being within squared distance 4, i.e. 2 blocks, of the target block.
		if (this.mob.m_20183_().m_123331_(this.target) <= 4.0D) {
			AnthroProgressionManager.reportScoutFinished(this.mob);
			AnthroMind.clearTask(this.mob);
			return;
		}
		// Re-issues the path on work ticks 1, 31, 61 and so on, and only once navigation has
		// finished.
		if (this.ticks % 30 == 1 && this.mob.m_21573_().m_26571_())
			this.move();
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
		AnthroProgressionManager.reportScoutFinished(this.mob);
		// Only a timeout clears the task; when the goal is stopped by an attack target or a task
		// change, the task is left in place.
		if (this.ticks > 300)
			AnthroMind.clearTask(this.mob);
		this.taskId = null;
		this.target = null;
		this.ticks = 0;
		this.stalledTicks = 0;
		this.lastPosition = Vec3.f_82478_;
	}

	private void move() {
		if (this.target != null)
			this.mob.m_21573_().m_26519_(this.target.m_123341_() + 0.5D, this.target.m_123342_(), this.target.m_123343_() + 0.5D, this.speed);
	}
}
