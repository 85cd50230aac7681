/*
 * Drives one Anthropomorph through mining the single block named by its gather task. If the block
 * is already air, the start check drops the task. Otherwise it picks a stand: the mob's own block
 * if its eye ray already reaches the target, else a cached reachable stand from
 * AnthropomorphResourcePathing; with no stand the goal does not start. Each work tick either walks
 * toward the stand while counting stalls, or, once the eye ray reaches the target, adds mining
 * progress, shows crack stages and on completion collects drops, breaks the block and clears the
 * task. Both fail and finishTask null taskId, which ends the goal through the continue check.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.entity.AnthropomorphEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Carries out a GATHER_RESOURCE or GATHER_FOOD task: walks to a stand next to the task's block, mines it with
 * the best tool it carries (crack stages shown to players), and keeps the drops, dropping what does not fit.
 * The task ends when the block is gone; a block that cannot be reached, cannot be mined or stops the worker for
 * 25 work ticks fails the task so the colony gives it to someone else later.
 */
public final class AnthropomorphGatherResourceGoal extends Goal {
	/**
	 * 0.9 blocks squared. moveToStand issues no path when the mob is already this close to the
	 * stand's point.
	 */
	private static final double STAND_REACHED_SQR = 0.81D;
	/**
	 * Work-tick cap. Passing it ends the goal, and the stop method then fails the task.
	 */
	private static final int MAX_WORK_TICKS = 600;
	private final AnthropomorphEntity mob;
	private final double speed;
	private UUID taskId;
	private BlockPos target;
	private BlockPos stand;
	private float miningProgress;
	/**
	 * -1 means no crack stage has been sent yet, so the first progress tick always sends one.
	 */
	private int lastCrackStage = -1;
	private int ticks;
	private int stalledTicks;
	private int nextStartCheckTick;
	/**
	 * The last position that counted as movement. Stalls are measured against it, not against the
	 * previous tick's position.
	 */
	private Vec3 lastPosition = Vec3.f_82478_;

	public AnthropomorphGatherResourceGoal(AnthropomorphEntity mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		// Spreads first start checks over ten ticks by entity id. For example, id 7 waits 7 ticks.
		this.nextStartCheckTick = mob.f_19797_ + Math.floorMod(mob.m_19879_(), 10);
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		if (!(this.mob.m_9236_() instanceof ServerLevel level) || this.mob.m_5448_() != null || this.mob.f_19797_ < this.nextStartCheckTick)
			return false;
		this.nextStartCheckTick = this.mob.f_19797_ + AnthropomorphPerformance.scaledInterval(this.mob, 10);
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
		// A target in a chunk where m_46749_ is false keeps the task for later instead of failing
		// it.
		if (task.isEmpty() || !isGatherTask(task.get().type()) || task.get().target() == null || !task.get().dimension().equals(level.m_46472_().m_135782_())
				|| !level.m_46749_(task.get().target()))
			return false;
		BlockPos blockPos = task.get().target();
		if (level.m_8055_(blockPos).m_60795_()) {
			// Someone else already took it.
			AnthroMind.clearTask(this.mob);
			return false;
		}
		// A mob already in reach works where it stands without a path search. A null from
		// findReachableStand leaves the task assigned but unstarted.
		BlockPos standPos = AnthropomorphResourcePathing.hasClearWorkRay(this.mob, level, this.mob.m_20183_(), blockPos) ? this.mob.m_20183_() : AnthropomorphResourcePathing.findReachableStand(this.mob, level, blockPos);
		if (standPos == null)
			return false;
		this.taskId = task.get().taskId();
		this.mob.markAnthroTaskExecuting(this.taskId);
		this.target = blockPos.m_7949_();
		this.stand = standPos;
		this.miningProgress = 0.0F;
		this.lastCrackStage = -1;
		this.ticks = 0;
		this.stalledTicks = 0;
		this.lastPosition = this.mob.m_20182_();
		return true;
	}

	@Override
	public boolean m_8045_() {
		if (this.taskId == null || this.target == null || this.mob.m_5448_() != null || this.ticks > MAX_WORK_TICKS)
			return false;
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
		// Also rechecks the type, so a record with this id but a non-gather type stops the goal.
		return task.isPresent() && this.taskId.equals(task.get().taskId()) && isGatherTask(task.get().type());
	}

	@Override
	public void m_8056_() {
		this.moveToStand();
	}

	@Override
	public void m_8037_() {
		this.mob.markAnthroTaskExecuting(this.taskId);
		if (!AnthropomorphPerformance.shouldRunWorkTick(this.mob) || !(this.mob.m_9236_() instanceof ServerLevel level))
			return;
		this.ticks++;
		BlockState state = level.m_8055_(this.target);
		// A block that vanished by other means counts as success, not failure.
		if (state.m_60795_()) {
			this.finishTask(level);
			return;
		}
		this.mob.m_21563_().m_24946_(this.target.m_123341_() + 0.5D, this.target.m_123342_() + 0.5D, this.target.m_123343_() + 0.5D);
		// Reach is measured as m_8036_ measures it: from an eye centred on the block the mob stands in.
		boolean inReach = AnthropomorphResourcePathing.hasClearWorkRay(this.mob, level, this.mob.m_20183_(), this.target);
		if (!inReach) {
			// Moving less than 0.1 blocks from the recorded position counts as a stalled tick.
			// Real movement resets both the count and the reference point.
			if (this.mob.m_20182_().m_82557_(this.lastPosition) < 0.01D)
				this.stalledTicks++;
			else {
				this.stalledTicks = 0;
				this.lastPosition = this.mob.m_20182_();
			}
			if (this.stalledTicks >= 25) {
				this.fail();
				return;
			}
			// The path is reissued on work ticks 1, 21, 41 and so on, or sooner when m_26571_
			// reports true.
			if (this.ticks % 20 == 1 || this.mob.m_21573_().m_26571_())
				this.moveToStand();
			return;
		}
		// Once in reach the mob stops walking and mines from there, which may be short of the
		// stand.
		this.mob.m_21573_().m_26573_();
		this.mine(level, state);
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
		if (this.target != null && this.mob.m_9236_() instanceof ServerLevel level)
			level.m_6801_(this.mob.m_19879_(), this.target, -1);
		this.mob.finishAnthroMiningMode();
		// Running out of time fails the task; losing it to combat leaves it to resume later.
		if (this.ticks > MAX_WORK_TICKS)
			this.fail();
		this.taskId = null;
		this.target = null;
		this.stand = null;
		this.ticks = 0;
	}

	private void mine(ServerLevel level, BlockState state) {
		// A negative m_60800_ value, or city protection, fails the task at once instead of waiting
		// for the stall limit.
		if (state.m_60800_(level, this.target) < 0.0F || !DullingCityProtection.canMobModify(level, this.target, this.mob)) {
			this.fail();
			return;
		}
		// The tool is chosen again every tick, so a tool change mid-dig alters the rate from the
		// next tick.
		this.mob.equipBestAnthroMiningTool(state);
		float progress = this.mob.getAnthroMiningProgressPerTick(state, this.target);
		if (progress <= 0.0F) {
			this.fail();
			return;
		}
		this.miningProgress += progress;
		// Ten stages across progress 0 to 1. For example, 0.07 per tick reaches 0.35 after five
		// ticks, which is stage 3. At 1.0 or more the stage stays clamped at 9.
		int crackStage = Math.min(9, (int) (this.miningProgress * 10.0F));
		// Cracks are resent, and progress is reported, only when the stage changes.
		if (crackStage != this.lastCrackStage) {
			level.m_6801_(this.mob.m_19879_(), this.target, crackStage);
			this.lastCrackStage = crackStage;
			AnthroProgressionManager.reportTaskProgress(this.mob);
		}
		if (this.miningProgress < 1.0F)
			return;
		List<ItemStack> drops;
		try {
			// Drops are computed before the block is removed, while its state and block entity
			// still exist. Any exception yields no drops instead of aborting the dig.
			drops = Block.m_49874_(state, level, this.target, level.m_7702_(this.target), this.mob, this.mob.m_21205_());
		} catch (Throwable ignored) {
			drops = List.of();
		}
		level.m_6801_(this.mob.m_19879_(), this.target, -1);
		// If removal fails, the task fails and the computed drops are not handed out.
		if (!level.m_46953_(this.target, false, this.mob)) {
			this.fail();
			return;
		}
		this.mob.onAnthroMiningToolUsed();
		// Cached stands may have depended on the removed block, so they are dropped, and blocks
		// newly exposed around the hole are passed to the resource index.
		AnthropomorphResourcePathing.invalidate(this.mob);
		AnthroResourceIndex.observeExposedNeighbors(level, this.target);
		for (ItemStack drop : drops) {
			ItemStack remainder = this.mob.insertIntoAnthroInventory(drop);
			// Whatever the inventory cannot hold is passed to m_19983_ on the mob.
			if (!remainder.m_41619_())
				this.mob.m_19983_(remainder);
		}
		this.finishTask(level);
	}

	private void finishTask(ServerLevel level) {
		AnthroProgressionManager.reportTaskProgress(this.mob);
		this.mob.finishAnthroMiningMode();
		AnthroMind.clearTask(this.mob);
		this.taskId = null;
	}

	private void fail() {
		// Reports and clears only if the current task is still this one, so a task reassigned
		// meanwhile is left alone.
		AnthroMind.getCurrentTask(this.mob).filter(task -> task.taskId().equals(this.taskId)).ifPresent(task -> {
			AnthroProgressionManager.reportTaskFailure(this.mob, task);
			AnthroMind.clearTask(this.mob);
		});
		this.mob.m_21573_().m_26573_();
		this.taskId = null;
	}

	private void moveToStand() {
		if (this.stand == null)
			return;
		Vec3 center = Vec3.m_82539_(this.stand);
		if (this.mob.m_20182_().m_82557_(center) <= STAND_REACHED_SQR)
			return;
		this.mob.m_21573_().m_26519_(center.f_82479_, center.f_82480_, center.f_82481_, this.speed);
	}

	private static boolean isGatherTask(AnthroTaskType type) {
		return type == AnthroTaskType.GATHER_RESOURCE || type == AnthroTaskType.GATHER_FOOD;
	}
}
