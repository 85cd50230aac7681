/*
 * Drives an anthropomorph through one economy task taken from AnthroMind: looting, withdrawing
 * from or depositing into a container, or crafting, smithing or smelting at a station. The start
 * check picks a stand position near the task target. Each work tick then either walks toward that
 * stand or, once the target is within reach along a clear ray, uses the target and counts use
 * ticks. Container tasks open the block or a nearby Dullchest, move items once, record the
 * remaining value as a site estimate and close it again. Station tasks retry a step every fourth
 * use tick. A stalled or overlong approach hands control to the path goals, and stopping resets
 * all per-task state.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.mcreator.thedulling.entity.DullchestEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AnthropomorphEconomyGoal extends Goal {
	private static final double SPEED = 1.0D;
	/**
	 * Squared distances: 0.81 means within 0.9 blocks of the stand centre, and 20.25 means within
	 * 4.5 blocks from the eyes to the target centre.
	 */
	private static final double STAND_REACHED_SQR = 0.81D;
	private static final double USE_REACH_SQR = 20.25D;
	private static final int START_CHECK_INTERVAL = 10;
	private static final int REPATH_INTERVAL = 40;
	private static final int STALL_TICKS = 25;
	/**
	 * Counted in work ticks spent approaching, so 240 calls of tickApproach before the goal
	 * yields.
	 */
	private static final int MAX_APPROACH_TICKS = 20 * 12;
	/**
	 * Container timeline in use ticks: items move once at 10, and the container closes and the
	 * task ends at 40.
	 */
	private static final int CONTAINER_TRANSFER_TICK = 10;
	private static final int MIN_CONTAINER_OPEN_TICKS = 40;
	private static final int MIN_STATION_USE_TICKS = 20;
	private static final int MAX_CRAFT_STEPS = 8;

	private final AnthropomorphEntity mob;
	/**
	 * Per-task state, filled when the goal starts and cleared on stop; taskId and taskType must
	 * still match AnthroMind's current task for the goal to continue.
	 */
	private UUID taskId;
	private AnthroTaskType taskType;
	private BlockPos targetPos;
	private BlockPos standPos;
	private Container container;
	private DullchestEntity dullchest;
	private int nextStartCheckTick;
	private int approachTicks;
	private int repathCooldown;
	private int stalledTicks;
	private int useTicks;
	private int craftSteps;
	private int remainingContainerValue;
	/**
	 * Last position that counted as progress, compared each approach tick to detect stalling.
	 */
	private Vec3 lastPosition = Vec3.f_82478_;
	private boolean opened;
	private boolean actionPerformed;
	private boolean noMoreWork;
	// Set when the approach stalls so the path goals can reposition the mob
	private boolean yieldingToPathGoal;

	public AnthropomorphEconomyGoal(AnthropomorphEntity mob) {
		this.mob = mob;
		// Staggers the first check by entity id, so id 37 first checks 7 ticks after construction
		// and mobs spread over the interval.
		this.nextStartCheckTick = mob.f_19797_ + Math.floorMod(mob.m_19879_(), START_CHECK_INTERVAL);
		this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public boolean m_8036_() {
		// Never starts without a server level, while the mob has an attack target, before the
		// scheduled tick, or while the checked game rule is off.
		if (!(this.mob.m_9236_() instanceof ServerLevel level) || this.mob.m_5448_() != null
				|| this.mob.f_19797_ < this.nextStartCheckTick
				|| !level.m_46469_().m_46207_(GameRules.f_46132_))
			return false;
		// Rescheduled before the task lookup, so a failed lookup also waits one scaled interval
		// plus 0 to 4 random ticks.
		this.nextStartCheckTick = this.mob.f_19797_
				+ AnthropomorphPerformance.scaledInterval(this.mob, START_CHECK_INTERVAL)
				+ this.mob.m_217043_().m_188503_(5);
		Optional<AnthroMindData.TaskRecord> optional = AnthroMind.getCurrentTask(this.mob);
		if (optional.isEmpty())
			return false;
		AnthroMindData.TaskRecord task = optional.get();
		// The target must be in the mob's current dimension and loaded, otherwise the goal does
		// not start.
		if (!isEconomyTask(task.type()) || task.target() == null
				|| !task.dimension().equals(level.m_46472_().m_135782_()) || !level.m_46749_(task.target()))
			return false;
		BlockPos stand;
		// If the target can already be used from here, the mob's own block becomes the stand;
		// otherwise no reachable stand means no start.
		if (canUseTargetFromCurrentPosition(level, task.target()))
			stand = this.mob.m_20183_().m_7949_();
		else {
			stand = AnthropomorphResourcePathing.findReachableStand(this.mob, level, task.target());
			if (stand == null)
				return false;
		}
		this.taskId = task.taskId();
		this.mob.markAnthroTaskExecuting(this.taskId);
		this.taskType = task.type();
		this.targetPos = task.target().m_7949_();
		this.standPos = stand;
		this.container = null;
		this.dullchest = null;
		this.approachTicks = 0;
		this.repathCooldown = 0;
		this.stalledTicks = 0;
		this.useTicks = 0;
		this.craftSteps = 0;
		this.remainingContainerValue = 0;
		this.lastPosition = this.mob.m_20182_();
		this.opened = false;
		this.actionPerformed = false;
		this.noMoreWork = false;
		this.yieldingToPathGoal = false;
		return true;
	}

	@Override
	public boolean m_8045_() {
		// Stops as soon as the task is replaced or cleared in AnthroMind, or once tickApproach has
		// yielded to the path goals.
		if (!(this.mob.m_9236_() instanceof ServerLevel) || this.taskId == null || this.mob.m_5448_() != null
				|| this.yieldingToPathGoal)
			return false;
		return AnthroMind.getCurrentTask(this.mob).filter(task -> this.taskId.equals(task.taskId()))
				.filter(task -> task.type() == this.taskType).isPresent();
	}

	@Override
	public void m_8056_() {
		this.mob.beginAnthroEconomyMode();
		this.moveToStand();
	}

	@Override
	public void m_8041_() {
		// The container is closed before targetPos is cleared, because closeContainer does nothing
		// without a target.
		if (this.mob.m_9236_() instanceof ServerLevel level)
			this.closeContainer(level);
		this.mob.m_21573_().m_26573_();
		this.mob.finishAnthroEconomyMode();
		this.taskId = null;
		this.taskType = null;
		this.targetPos = null;
		this.standPos = null;
		this.container = null;
		this.dullchest = null;
		this.approachTicks = 0;
		this.repathCooldown = 0;
		this.stalledTicks = 0;
		this.useTicks = 0;
		this.craftSteps = 0;
		this.remainingContainerValue = 0;
		this.lastPosition = Vec3.f_82478_;
		this.opened = false;
		this.actionPerformed = false;
		this.noMoreWork = false;
		this.yieldingToPathGoal = false;
	}

	@Override
	public void m_8037_() {
		if (!(this.mob.m_9236_() instanceof ServerLevel level) || this.targetPos == null || this.taskType == null)
			return;
		// The task is marked as executing on every tick, even ticks that skip work; the periodic
		// renewal passes 400 to AnthroMind.renewTask.
		this.mob.markAnthroTaskExecuting(this.taskId);
		if (AnthropomorphPerformance.shouldRunPeriodicWork(this.mob, 100))
			AnthroMind.renewTask(this.mob, 400L);
		if (!AnthropomorphPerformance.shouldRunWorkTick(this.mob))
			return;
		// Reach is rechecked every work tick; drifting out of reach resumes the approach without
		// resetting useTicks.
		if (!canUseTargetFromCurrentPosition(level, this.targetPos)) {
			this.tickApproach(level);
			return;
		}
		this.mob.m_21573_().m_26573_();
		this.mob.m_21563_().m_24946_(this.targetPos.m_123341_() + 0.5D, this.targetPos.m_123342_() + 0.5D,
				this.targetPos.m_123343_() + 0.5D);
		this.useTicks++;
		if (isContainerTask(this.taskType))
			this.tickContainer(level);
		else
			this.tickStation(level);
	}

	private void tickApproach(ServerLevel level) {
		this.approachTicks++;
		// A missing stand or an approach longer than 240 work ticks gives up on walking.
		if (this.standPos == null || this.approachTicks >= MAX_APPROACH_TICKS) {
			this.yieldToPathGoals();
			return;
		}
		// Paths again when the 40-tick cooldown runs out or navigation has finished early.
		if (--this.repathCooldown <= 0 || this.mob.m_21573_().m_26571_()) {
			this.repathCooldown = REPATH_INTERVAL;
			this.moveToStand();
		}
		// A squared move under 0.01 means less than 0.1 blocks since the last recorded position;
		// 25 such work ticks trigger the yield.
		if (this.mob.m_20182_().m_82557_(this.lastPosition) < 0.01D)
			this.stalledTicks++;
		else {
			this.stalledTicks = 0;
			this.lastPosition = this.mob.m_20182_();
		}
		if (this.stalledTicks >= STALL_TICKS)
			this.yieldToPathGoals();
	}

	private void tickContainer(ServerLevel level) {
		// Resolved lazily on the first use tick; when neither a block container nor a Dullchest is
		// found, the site is forgotten and the task ends.
		if (this.container == null) {
			this.container = this.resolveContainer(level);
			if (this.container == null) {
				AnthroMindData.get(level).forgetSite(level.m_46472_().m_135782_(), this.targetPos);
				this.finishTask(level);
				return;
			}
		}
		if (!this.opened)
			this.openContainer(level);
		// The transfer runs once, on the first use tick at or after 10, and a looted container's
		// value is recorded right after it.
		if (!this.actionPerformed && this.useTicks >= CONTAINER_TRANSFER_TICK) {
			this.actionPerformed = switch (this.taskType) {
				case LOOT_CONTAINER -> this.lootAllUseful(level);
				case WITHDRAW -> this.withdrawUseful();
				case DEPOSIT -> this.depositSurplus();
				default -> true;
			};
			this.actionPerformed = true;
			this.updateContainerEstimate(level);
		}
		if (this.useTicks >= MIN_CONTAINER_OPEN_TICKS)
			this.finishTask(level);
	}

	private void tickStation(ServerLevel level) {
		// Steps run on use ticks 1, 5, 9 and so on until a step reports no more work.
		if (this.useTicks % 4 == 1 && !this.noMoreWork) {
			switch (this.taskType) {
				case CRAFT -> {
					boolean crafted = this.mob.craftBestUsefulAnthroItem(level);
					if (crafted) {
						this.craftSteps++;
						this.actionPerformed = true;
					}
					// Crafting repeats until a craft fails or 8 succeed; eight successes put the
					// last on use tick 29, so the task ends there.
					this.noMoreWork = !crafted || this.craftSteps >= MAX_CRAFT_STEPS;
				}
				case SMITH -> {
					this.actionPerformed = this.mob.smithBestUsefulAnthroItem(level);
					this.noMoreWork = true;
				}
				case SMELT -> {
					this.actionPerformed = level.m_7702_(
							this.targetPos) instanceof AbstractFurnaceBlockEntity furnace
							&& this.mob.loadAnthroFurnace(level, furnace);
					this.noMoreWork = true;
				}
				default -> this.noMoreWork = true;
			}
		}
		// Even when the first step fails, the task waits until 20 use ticks before finishing.
		if (this.useTicks >= MIN_STATION_USE_TICKS && this.noMoreWork)
			this.finishTask(level);
	}

	/**
	 * Each wanted stack is copied into the mob's inventory, and whatever does not fit is written
	 * back to its slot; the loot predicate and the preparation call must both accept the stack.
	 */
	private boolean lootAllUseful(ServerLevel level) {
		boolean movedAny = false;
		for (int slot = 0; slot < this.container.m_6643_(); ++slot) {
			ItemStack stored = this.container.m_8020_(slot);
			if (stored.m_41619_() || !this.mob.wantsAnthroLootStack(stored) || !this.mob.prepareForAnthroLootStack(stored))
				continue;
			ItemStack original = stored.m_41777_();
			ItemStack remainder = this.mob.insertIntoAnthroInventory(original);
			int moved = original.m_41613_() - remainder.m_41613_();
			if (moved > 0) {
				this.container.m_6836_(slot, remainder.m_41619_() ? ItemStack.f_41583_ : remainder);
				movedAny = true;
			}
		}
		// The container is marked changed once, and only when some items moved.
		if (movedAny)
			this.container.m_6596_();
		return movedAny;
	}

	private boolean withdrawUseful() {
		boolean movedAny = false;
		for (int slot = 0; slot < this.container.m_6643_(); ++slot) {
			ItemStack stored = this.container.m_8020_(slot);
			if (stored.m_41619_() || !this.mob.wantsAnthroStorageStack(stored))
				continue;
			ItemStack original = stored.m_41777_();
			ItemStack remainder = this.mob.insertIntoAnthroInventory(original);
			int moved = original.m_41613_() - remainder.m_41613_();
			if (moved > 0) {
				this.container.m_6836_(slot, remainder.m_41619_() ? ItemStack.f_41583_ : remainder);
				movedAny = true;
			}
		}
		if (movedAny)
			this.container.m_6596_();
		return movedAny;
	}

	/**
	 * Pulls depositable stacks from the mob one at a time, with at most 27 pulls per deposit.
	 */
	private boolean depositSurplus() {
		boolean movedAny = false;
		for (int attempt = 0; attempt < 27; ++attempt) {
			ItemStack extracted = this.mob.extractAnthroDepositableStack();
			if (extracted.m_41619_())
				break;
			ItemStack remainder = this.insertIntoContainer(this.container, extracted);
			int moved = extracted.m_41613_() - remainder.m_41613_();
			if (moved > 0)
				movedAny = true;
			// Items the container refused go back into the mob's inventory and any overflow is
			// dropped at the mob; a pull that moved nothing ends the loop.
			if (!remainder.m_41619_()) {
				ItemStack inventoryRemainder = this.mob.insertIntoAnthroInventory(remainder);
				if (!inventoryRemainder.m_41619_())
					this.mob.m_19983_(inventoryRemainder);
				if (moved <= 0)
					break;
			}
		}
		if (movedAny)
			this.container.m_6596_();
		return movedAny;
	}

	/**
	 * Fills matching stacks first and then empty slots, working on a copy and returning what did
	 * not fit.
	 */
	private ItemStack insertIntoContainer(Container destination, ItemStack incoming) {
		ItemStack remaining = incoming.m_41777_();
		for (int slot = 0; slot < destination.m_6643_() && !remaining.m_41619_(); ++slot) {
			ItemStack stored = destination.m_8020_(slot);
			if (stored.m_41619_() || !ItemStack.m_150942_(stored, remaining))
				continue;
			// The cap is the lower of the container's and the item's stack limit; with limit 16, a
			// stored 10 and an incoming 20, 6 move and 14 remain.
			int limit = Math.min(destination.m_6893_(), stored.m_41741_());
			int moved = Math.min(limit - stored.m_41613_(), remaining.m_41613_());
			if (moved > 0) {
				stored.m_41769_(moved);
				remaining.m_41774_(moved);
			}
		}
		// Each empty slot receives up to one full stack split off the remainder.
		for (int slot = 0; slot < destination.m_6643_() && !remaining.m_41619_(); ++slot)
			if (destination.m_8020_(slot).m_41619_()) {
				int moved = Math.min(remaining.m_41613_(),
						Math.min(destination.m_6893_(), remaining.m_41741_()));
				destination.m_6836_(slot, remaining.m_41620_(moved));
			}
		// Marks the container changed even when nothing was inserted.
		destination.m_6596_();
		return remaining;
	}

	private Container resolveContainer(ServerLevel level) {
		BlockEntity blockEntity = level.m_7702_(this.targetPos);
		if (blockEntity instanceof Container found)
			return found;
		// A Dullchest counts only if it is alive and within Manhattan distance 1 of the target;
		// the first match is kept for opening and closing.
		List<DullchestEntity> nearby = level.m_6443_(DullchestEntity.class,
				new AABB(this.targetPos).m_82400_(1.0D),
				entity -> entity.m_6084_() && entity.m_20183_().m_123333_(this.targetPos) <= 1);
		if (nearby.isEmpty())
			return null;
		this.dullchest = nearby.get(0);
		return this.dullchest;
	}

	private void openContainer(ServerLevel level) {
		// Set before any effect, so closeContainer later runs for the Dullchest path as well.
		this.opened = true;
		if (this.dullchest != null) {
			this.dullchest.m_5856_(null);
			return;
		}
		BlockState state = level.m_8055_(this.targetPos);
		// Blocks with an open property are switched to open; other blocks get block event 1 with
		// value 1 and a quieter sound.
		if (state.m_61138_(BlockStateProperties.f_61446_)) {
			level.m_7731_(this.targetPos, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
			level.m_5594_(null, this.targetPos, SoundEvents.f_11725_, SoundSource.BLOCKS, 1.0F, 1.0F);
		} else {
			level.m_7696_(this.targetPos, state.m_60734_(), 1, 1);
			level.m_5594_(null, this.targetPos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.5F, 1.0F);
		}
	}

	private void closeContainer(ServerLevel level) {
		if (!this.opened || this.targetPos == null)
			return;
		this.opened = false;
		// A living Dullchest is closed through the entity rather than through the block at
		// targetPos.
		if (this.dullchest != null && this.dullchest.m_6084_()) {
			this.dullchest.m_5785_(null);
			this.updateContainerEstimate(level);
			return;
		}
		BlockState state = level.m_8055_(this.targetPos);
		if (state.m_61138_(BlockStateProperties.f_61446_)) {
			level.m_7731_(this.targetPos, state.m_61124_(BlockStateProperties.f_61446_, false), 3);
			level.m_5594_(null, this.targetPos, SoundEvents.f_11724_, SoundSource.BLOCKS, 1.0F, 1.0F);
		} else {
			level.m_7696_(this.targetPos, state.m_60734_(), 1, 0);
			level.m_5594_(null, this.targetPos, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.5F, 1.0F);
		}
		this.updateContainerEstimate(level);
	}

	private void updateContainerEstimate(ServerLevel level) {
		// Only loot tasks are scored; the sum of wealth scores for every non-empty slot becomes
		// the site estimate at the current game time.
		if (this.container == null || this.targetPos == null || this.taskType != AnthroTaskType.LOOT_CONTAINER)
			return;
		int value = 0;
		for (int slot = 0; slot < this.container.m_6643_(); ++slot) {
			ItemStack stack = this.container.m_8020_(slot);
			if (!stack.m_41619_())
				value += AnthroItemClassifier.classify(level, this.targetPos, stack).wealthScore();
		}
		this.remainingContainerValue = value;
		AnthroMindData.get(level).updateSiteEstimate(level.m_46472_().m_135782_(), this.targetPos, level.m_46467_(),
				value);
	}

	private void finishTask(ServerLevel level) {
		// Closing first refreshes remainingContainerValue, so a loot task that left value behind
		// is reported as a failure before the task is cleared.
		this.closeContainer(level);
		if (this.taskType == AnthroTaskType.LOOT_CONTAINER && this.remainingContainerValue > 0)
			AnthroMind.getCurrentTask(this.mob).ifPresent(task -> AnthroProgressionManager.reportTaskFailure(this.mob, task));
		AnthroMind.clearTask(this.mob);
		this.mob.m_21573_().m_26573_();
	}

	/**
	 * Ends the goal through the yield flag after clearing cached pathing and asking the mob to
	 * reposition.
	 */
	private void yieldToPathGoals() {
		this.mob.m_21573_().m_26573_();
		AnthropomorphResourcePathing.invalidate(this.mob);
		this.mob.requestAnthroReposition();
		this.yieldingToPathGoal = true;
	}

	private void moveToStand() {
		if (this.standPos == null)
			return;
		Vec3 center = Vec3.m_82539_(this.standPos);
		// Skips pathing when already within 0.9 blocks of the stand's bottom centre.
		if (this.mob.m_20182_().m_82557_(center) <= STAND_REACHED_SQR)
			return;
		this.mob.m_21573_().m_26519_(center.f_82479_, center.f_82480_, center.f_82481_, SPEED);
	}

	private boolean canUseTargetFromCurrentPosition(ServerLevel level, BlockPos target) {
		// Reach alone is not enough; a clear work ray from the mob's block to the target is also
		// required.
		if (this.mob.m_146892_().m_82557_(Vec3.m_82512_(target)) > USE_REACH_SQR)
			return false;
		return AnthropomorphResourcePathing.hasClearWorkRay(this.mob, level, this.mob.m_20183_(), target);
	}

	private static boolean isEconomyTask(AnthroTaskType type) {
		return isContainerTask(type) || type == AnthroTaskType.CRAFT || type == AnthroTaskType.SMELT
				|| type == AnthroTaskType.SMITH;
	}

	private static boolean isContainerTask(AnthroTaskType type) {
		return type == AnthroTaskType.LOOT_CONTAINER || type == AnthroTaskType.DEPOSIT
				|| type == AnthroTaskType.WITHDRAW;
	}
}
