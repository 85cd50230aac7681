/*
 * Makes an anthropomorph mob dig a walkable tunnel toward its live combat target, or toward a
 * block taken from its current AnthroMind task, when walking cannot get it there. The start check
 * picks a target, asks shouldTunnelTo whether digging is needed, and uses buildPlanTo to greedily
 * build a TunnelPlan of TunnelSteps, each naming where to stand and which blocks to clear in what
 * order. Each work tick mines the current step's blocks one at a time through mineStep and
 * tickMiningBlock, then drives the mob onto the step's stand point and advances currentStepIndex.
 * The continue check periodically asks again whether tunnelling is still needed, replans when the
 * target drifts, and completes the task after two consecutive answers that it is not. The mining
 * fields are shared across ticks and are reset through resetMiningBlock whenever the plan or
 * target changes, so the crack overlay is cleared.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * State is per mob: one instance owns one plan, one block being dug and the identity of one active
 * task or combat target at a time.
 */
public final class AnthropomorphMinePathGoal extends Goal {
    /**
     * Ticks between reachability rechecks in the continue check when chasing a live entity,
     * shorter than the resource interval because an entity target moves; recheckInterval picks
     * between the two.
     */
    private static final int COMBAT_RECHECK_INTERVAL = 10;
    private static final int RESOURCE_RECHECK_INTERVAL = 40;
    /**
     * Base spacing of start checks; the constructor offsets the first check by the mob id modulo
     * this value, e.g. id 23 waits 3 ticks, and id -7 also waits 3 because floorMod never goes
     * negative.
     */
    private static final int START_CHECK_INTERVAL = 10;
    /**
     * Delay before another start attempt after planning fails, applied both in the start check and
     * in failOrReplan.
     */
    private static final int FAILED_PLAN_RETRY_INTERVAL = 40;
    /**
     * Upper bound on iterations of the planning loop; each iteration adds at most one step, so a
     * plan holds at most 96 steps.
     */
    private static final int MAX_PLAN_STEPS = 96;
    /**
     * Consecutive rechecks that must find tunnelling unnecessary before the task is completed; a
     * single such answer is not enough, and any answer that still needs tunnelling resets the
     * count.
     */
    private static final int EXIT_REACHABLE_CHECKS = 2;
    /**
     * 0.5625 is 0.75 squared, so the mob must be within three quarters of a block of the step
     * point for the step to count as reached.
     */
    private static final double STEP_REACHED_DIST_SQR = 0.5625;
    /**
     * Squared reach from the point given by m_146892_ to a block center; 20.25 is 4.5 squared.
     */
    private static final double MINING_REACH_SQR = 20.25;
    /**
     * Velocity added by nudgeIntoStep to a mob that is nearly still; the up part is added only
     * when the step center is more than 0.1 above the mob.
     */
    private static final double TUNNEL_START_PUSH = 0.12;
    private static final double TUNNEL_START_UP_PUSH = 0.08;

    private final AnthropomorphEntity mob;
    private final double speed;

    /**
     * Plan being followed and the index of the next step to finish; the goal keeps running only
     * while the index is below the step count.
     */
    private TunnelPlan currentPlan;
    private int currentStepIndex;
    /**
     * Countdown in continue checks until the next recheck, refilled from recheckInterval.
     */
    private int recalcCooldown;
    /**
     * Consecutive rechecks that found no need to tunnel, compared against EXIT_REACHABLE_CHECKS.
     */
    private int reachableConfirmChecks;
    /**
     * Work ticks in which the mob moved less than 0.05 blocks from lastPos while driving toward a
     * step; above 20 the goal asks for a reposition and replans.
     */
    private int stuckTicks;
    /**
     * Tick value before which the start check returns false without doing any work.
     */
    private int nextStartCheckTick;
    private Vec3 lastPos = Vec3.f_82478_;

    /**
     * Either a live combat target, or a task id and type that must still match the mind's current
     * task in resolveActiveTarget.
     */
    private LivingEntity activeLivingTarget;
    private UUID activeTaskId;
    private AnthroTaskType activeTaskType;

    /**
     * Block being dug, its state when digging began, progress where 1.0 breaks it, ticks spent on
     * it, and the last crack stage sent so a stage is only resent on change; -1 means none.
     */
    private BlockPos miningPos;
    private BlockState miningState;
    private float miningProgress;
    private int miningTicks;
    private int lastCrackStage = -1;

    /**
     * Sets the first start check a staggered number of ticks ahead and claims movement, look and
     * jump control.
     */
    public AnthropomorphMinePathGoal(AnthropomorphEntity mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.nextStartCheckTick = mob.f_19797_ + Math.floorMod(mob.m_19879_(), START_CHECK_INTERVAL);
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    /**
     * Start check. Returns false when the level's f_46443_ flag is set or mobGriefingAllowed
     * fails, then pushes nextStartCheckTick forward, plus a random extra from m_188503_(5), before
     * any planning. A gather target already within mining reach needs no tunnel. When digging is
     * not needed or no plan can be built, a MINE_PATH task is cleared from the mind, and a failed
     * plan also delays the next attempt by FAILED_PLAN_RETRY_INTERVAL.
     */
    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().f_46443_ || !mobGriefingAllowed()) return false;
        if (mob.f_19797_ < nextStartCheckTick) return false;
        nextStartCheckTick = mob.f_19797_ + AnthropomorphPerformance.scaledInterval(mob, START_CHECK_INTERVAL)
                + mob.m_217043_().m_188503_(5);

        TargetInfo target = selectStartTarget();
        if (target == null) return false;
        if (isGatherTask(target.taskType) && withinMiningReach(target.blockPos())) return false;
        if (!shouldTunnelTo(target)) {
            if (target.taskId != null && clearsWhenPathReady(target.taskType)) AnthroMind.clearTask(mob);
            return false;
        }

        // The plan is built before any field is set, so a refused start leaves the goal's fields
        // as they were.
        TunnelPlan plan = buildPlanTo(target);
        if (plan == null || plan.steps.isEmpty()) {
            nextStartCheckTick = mob.f_19797_ + AnthropomorphPerformance.scaledInterval(mob, FAILED_PLAN_RETRY_INTERVAL);
            if (target.taskId != null && clearsWhenPathReady(target.taskType)) AnthroMind.clearTask(mob);
            return false;
        }

        // From here the goal commits: the task is marked as executing, mining state from any
        // earlier run is cleared and the first recheck is a full interval away.
        this.activeLivingTarget = target.entity;
        this.activeTaskId = target.taskId;
        this.activeTaskType = target.taskType;
        mob.markAnthroTaskExecuting(activeTaskId);
        this.currentPlan = plan;
        this.currentStepIndex = 0;
        this.recalcCooldown = recheckInterval(target);
        this.reachableConfirmChecks = 0;
        this.stuckTicks = 0;
        this.lastPos = mob.m_20182_();
        resetMiningBlock();
        return true;
    }

    /**
     * Continue check: stops when griefing is off, the target no longer resolves, or a gather
     * target has come within mining reach. Rechecks run only when recalcCooldown reaches zero, and
     * while a block is being dug the count is reset instead, so completion never cuts off a
     * half-dug block. Example with a resource target: a recheck after 40 calls that finds a normal
     * path raises the count to 1, the next one 40 calls later raises it to 2 and the task
     * completes.
     */
    @Override
    public boolean m_8045_() {
        if (!mobGriefingAllowed()) return false;
        TargetInfo target = resolveActiveTarget();
        if (target == null) return false;
        if (isGatherTask(target.taskType)
                && withinMiningReach(target.blockPos())) {
            resetMiningBlock();
            stopMovement();
            return false;
        }

        if (--recalcCooldown <= 0) {
            recalcCooldown = recheckInterval(target);
            if (miningPos == null) {
                if (!shouldTunnelTo(target)) {
                    reachableConfirmChecks++;
                    if (reachableConfirmChecks >= EXIT_REACHABLE_CHECKS) {
                        completeActiveTask();
                        return false;
                    }
                } else {
                    reachableConfirmChecks = 0;
                }
            } else {
                reachableConfirmChecks = 0;
            }

            // Replanning waits until no block is being dug, and happens only when there is no plan
            // or its stored target is more than 3 away by m_123333_ from the current target
            // position, which is mostly a moving combat target.
            if (miningPos == null && (currentPlan == null || currentPlan.targetPos.m_123333_(target.blockPos()) > 3)) {
                replanFrom(target);
                if (currentPlan == null || currentPlan.steps.isEmpty()) return false;
            }
        }

        return currentPlan != null && currentStepIndex < currentPlan.steps.size();
    }

    /**
     * Resets stuck tracking to the current position so the first movement tick is not counted as
     * stuck.
     */
    @Override
    public void m_8056_() {
        mob.m_21573_().m_26573_();
        stuckTicks = 0;
        reachableConfirmChecks = 0;
        lastPos = mob.m_20182_();
    }

    /**
     * Teardown for every exit: stops movement, clears the crack overlay through resetMiningBlock,
     * ends the mob's mining mode and forgets plan and target, so the next start check begins from
     * a blank state.
     */
    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
        stopMovement();
        resetMiningBlock();
        mob.finishAnthroMiningMode();
        currentPlan = null;
        currentStepIndex = 0;
        stuckTicks = 0;
        reachableConfirmChecks = 0;
        activeLivingTarget = null;
        activeTaskId = null;
        activeTaskType = null;
    }

    /**
     * Work tick. Only the executing mark and the task renewal run before the shouldRunWorkTick
     * gate. Within a step the order matters: the step is checked against the world, its blocks are
     * mined, and only when mining reports CLEAR does the mob look at and drive toward the stand
     * point. While a block is being dug the mob is held still and stuck tracking restarts, so
     * digging time never counts as being stuck.
     */
    @Override
    public void m_8037_() {
        TargetInfo target = resolveActiveTarget();
        if (target == null || currentPlan == null) return;
        mob.markAnthroTaskExecuting(activeTaskId);
        // The task is renewed through AnthroMind.renewTask with 240 whenever the periodic check
        // with 100 passes.
        if (activeTaskId != null && AnthropomorphPerformance.shouldRunPeriodicWork(mob, 100)) {
            AnthroMind.renewTask(mob, 240L);
        }
        if (!AnthropomorphPerformance.shouldRunWorkTick(mob)) return;
        mob.m_21573_().m_26573_();

        // The plan can already be used up here when the last step finished but the continue check
        // has not yet ended the goal.
        if (currentStepIndex >= currentPlan.steps.size()) {
            completeActiveTask();
            stopMovement();
            return;
        }

        TunnelStep step = currentPlan.steps.get(currentStepIndex);
        // Blocks may have changed since planning, for example fluid flowed in or a protected block
        // appeared; such a step is not attempted.
        if (!stepStillPossible(step)) {
            failOrReplan(target);
            return;
        }

        // BLOCKED covers unloaded positions, fluid, unbreakable or out-of-reach blocks and zero
        // dig progress; any of these drops the plan and replans from where the mob stands.
        MineResult mining = mineStep(step);
        if (mining == MineResult.BLOCKED) {
            failOrReplan(target);
            return;
        }
        if (mining == MineResult.MINING) {
            stopMovement();
            stuckTicks = 0;
            lastPos = mob.m_20182_();
            return;
        }

        Vec3 stepCenter = Vec3.m_82539_(step.standPos);
        lookToward(stepCenter);

        // A breach step is mined from where the mob already stands; no movement needed.
        if (step.stationaryBreach) {
            currentStepIndex++;
            stuckTicks = 0;
            lastPos = mob.m_20182_();
            if (currentStepIndex >= currentPlan.steps.size()) {
                completeActiveTask();
            }
            return;
        }

        // The stand column, or the whole pocket for up and down steps, must be open before moving;
        // otherwise the mob waits in place this tick.
        if (!isCoreLaneClear(step)) {
            stopMovement();
            return;
        }

        // driveToward sets the move target and may jump; nudgeIntoStep then adds a small push if
        // the mob is barely moving.
        driveToward(stepCenter);
        nudgeIntoStep(stepCenter);

        // Example: being 0.6 off in x and 0.4 off in z gives 0.36 + 0.16 = 0.52, which counts as
        // reached; the vertical difference is part of the squared distance too.
        if (mob.m_20182_().m_82557_(stepCenter) <= STEP_REACHED_DIST_SQR) {
            currentStepIndex++;
            stuckTicks = 0;
            lastPos = mob.m_20182_();
            if (currentStepIndex >= currentPlan.steps.size()) {
                completeActiveTask();
            }
            return;
        }

        // Movement under 0.05 blocks (0.0025 squared) since lastPos counts as a stuck tick;
        // otherwise lastPos moves to the current position.
        if (mob.m_20182_().m_82557_(lastPos) < 0.0025) stuckTicks++;
        else {
            stuckTicks = 0;
            lastPos = mob.m_20182_();
        }

        // After more than 20 stuck work ticks the mob asks for a reposition and gets a fresh plan
        // from where it now stands.
        if (stuckTicks > 20) {
            mob.requestAnthroReposition();
            replanFrom(target);
        }
    }

    /**
     * A live combat target always wins over tasks. Otherwise only the mind's current task counts,
     * and only when it is MINE_PATH or a path-assisted type, has a target and belongs to the
     * dimension the mob is in; base tasks use the mob's work-access target in place of the task
     * target.
     */
    private TargetInfo selectStartTarget() {
        LivingEntity combatTarget = mob.m_5448_();
        if (combatTarget != null && combatTarget.m_6084_()) return TargetInfo.combat(combatTarget);

        Optional<AnthroMindData.TaskRecord> taskOptional = AnthroMind.getCurrentTask(mob);
        if (taskOptional.isEmpty()) return null;
        AnthroMindData.TaskRecord task = taskOptional.get();
        if ((task.type() != AnthroTaskType.MINE_PATH && !isPathAssistedTask(task.type())) || task.target() == null
                || !(mob.m_9236_() instanceof ServerLevel level)
                || !task.dimension().equals(level.m_46472_().m_135782_())) {
            return null;
        }

        BlockPos pathTarget = resolveTaskPathTarget(task);
        if (pathTarget == null) return null;
        return TargetInfo.task(task.taskId(), task.type(), pathTarget);
    }

    /**
     * Resolves afresh on every call. A combat run goes on only while the mob's target is the same
     * live entity. A task run ends as soon as any live combat target appears, or when the mind's
     * current task no longer has the same id and type.
     */
    private TargetInfo resolveActiveTarget() {
        if (activeLivingTarget != null) {
            LivingEntity current = mob.m_5448_();
            if (current == activeLivingTarget && current.m_6084_()) return TargetInfo.combat(current);
            return null;
        }
        if (activeTaskId == null) return null;

        LivingEntity emergencyTarget = mob.m_5448_();
        if (emergencyTarget != null && emergencyTarget.m_6084_()) return null;

        Optional<AnthroMindData.TaskRecord> taskOptional = AnthroMind.getCurrentTask(mob);
        if (taskOptional.isEmpty()) return null;
        AnthroMindData.TaskRecord task = taskOptional.get();
        if (!activeTaskId.equals(task.taskId()) || task.type() != activeTaskType
                || (task.type() != AnthroTaskType.MINE_PATH && !isPathAssistedTask(task.type()))
                || task.target() == null
                || !(mob.m_9236_() instanceof ServerLevel level)
                || !task.dimension().equals(level.m_46472_().m_135782_())) {
            return null;
        }
        BlockPos pathTarget = resolveTaskPathTarget(task);
        if (pathTarget == null) return null;
        return TargetInfo.task(task.taskId(), task.type(), pathTarget);
    }

    /**
     * Only MINE_PATH tasks are cleared from the mind; other types stay current after arrival. Base
     * tasks also drop their work-access target. activeTaskId is nulled after clearing, so a second
     * call cannot clear a newer task, and resolveActiveTarget then returns null.
     */
    private void completeActiveTask() {
        if (isBaseTask(activeTaskType)) {
            mob.clearAnthroWorkAccessTarget(activeTaskId);
        }
        if (activeTaskId != null && clearsWhenPathReady(activeTaskType)) {
            AnthroMind.clearTask(mob);
            activeTaskId = null;
        }
    }

    /**
     * Base tasks path to the mob's work-access target for that task id; a null there makes the
     * target unresolvable and the callers return null.
     */
    private BlockPos resolveTaskPathTarget(AnthroMindData.TaskRecord task) {
        if (isBaseTask(task.type())) {
            return mob.getAnthroWorkAccessTarget(task.taskId());
        }
        return task.target();
    }

    /**
     * Forced access makes shouldTunnelTo answer yes without looking for a normal path.
     */
    private boolean isForcedBaseAccess(TargetInfo target) {
        return target != null
                && isBaseTask(target.taskType)
                && mob.isAnthroWorkAccessMiningForced(target.taskId, target.blockPos());
    }

    private static boolean isBaseTask(AnthroTaskType type) {
        return type == AnthroTaskType.ESTABLISH_BASE || type == AnthroTaskType.EXPAND_BASE;
    }

    private static boolean isGatherTask(AnthroTaskType type) {
        return type == AnthroTaskType.GATHER_RESOURCE || type == AnthroTaskType.GATHER_FOOD;
    }

    /**
     * Task types that need a standing spot next to a target block; for these the planner tunnels
     * to a stand found by AnthropomorphResourcePathing and keeps the target block out of the clear
     * volume.
     */
    private static boolean usesInteractionStand(AnthroTaskType type) {
        return isGatherTask(type)
                || type == AnthroTaskType.LOOT_CONTAINER
                || type == AnthroTaskType.DEPOSIT
                || type == AnthroTaskType.WITHDRAW
                || type == AnthroTaskType.CRAFT
                || type == AnthroTaskType.SMELT
                || type == AnthroTaskType.SMITH;
    }

    private static boolean isPathAssistedTask(AnthroTaskType type) {
        return isBaseTask(type) || usesInteractionStand(type);
    }

    /**
     * Only MINE_PATH is cleared from the mind when the tunnel is finished or turns out not to be
     * needed.
     */
    private static boolean clearsWhenPathReady(AnthroTaskType type) {
        return type == AnthroTaskType.MINE_PATH;
    }

    /**
     * If replanning yields no steps, the mob is asked to reposition and start checks are delayed;
     * a null plan then makes the continue check return false.
     */
    private void failOrReplan(TargetInfo target) {
        resetMiningBlock();
        replanFrom(target);
        if (currentPlan == null || currentPlan.steps.isEmpty()) {
            mob.requestAnthroReposition();
            nextStartCheckTick = mob.f_19797_ + AnthropomorphPerformance.scaledInterval(mob, FAILED_PLAN_RETRY_INTERVAL);
        }
    }

    /**
     * Task targets carry no entity and recheck every 40; combat targets and a null target recheck
     * every 10.
     */
    private int recheckInterval(TargetInfo target) {
        return target != null && target.entity == null ? RESOURCE_RECHECK_INTERVAL : COMBAT_RECHECK_INTERVAL;
    }

    /**
     * Resets every per-plan counter together with the plan, so stale step indices or stuck counts
     * never apply to new steps; a null plan is stored as is.
     */
    private void replanFrom(TargetInfo target) {
        resetMiningBlock();
        currentPlan = buildPlanTo(target);
        currentStepIndex = 0;
        mob.m_21573_().m_26573_();
        stopMovement();
        stuckTicks = 0;
        reachableConfirmChecks = 0;
        lastPos = mob.m_20182_();
    }

    private boolean mobGriefingAllowed() {
        return mob.m_9236_().m_46469_().m_46207_(GameRules.f_46132_);
    }

    /**
     * Returns CLEAR when every block in the step's break order is already passable, MINING while a
     * block is being worked, and BLOCKED when the step cannot go on. A block in progress is kept
     * only if it belongs to this step; if it has become passable it is dropped, and if its state
     * changed digging starts over at zero. Otherwise the first position in break order that is
     * neither air without fluid nor free of collision is chosen; fluid, or a block that cannot be
     * broken or reached, blocks the whole step instead of being skipped.
     */
    private MineResult mineStep(TunnelStep step) {
        if (!(mob.m_9236_() instanceof ServerLevel level) || !mobGriefingAllowed()) return MineResult.BLOCKED;

        if (miningPos != null) {
            if (!step.breakOrder.contains(miningPos)) {
                resetMiningBlock();
            } else {
                BlockState current = level.m_8055_(miningPos);
                if (isOpenForMovement(level, miningPos)) {
                    resetMiningBlock();
                } else if (!current.equals(miningState)) {
                    beginMiningBlock(level, miningPos, current);
                }
            }
        }

        if (miningPos == null) {
            for (BlockPos pos : step.breakOrder) {
                // An unloaded position ends the scan, so no later block is dug ahead of an earlier
                // one.
                if (!level.m_46749_(pos)) return MineResult.BLOCKED;

                BlockState state = level.m_8055_(pos);
                if (state.m_60795_() && level.m_6425_(pos).m_76178_()) continue;
                if (!level.m_6425_(pos).m_76178_()) return MineResult.BLOCKED;
                if (state.m_60812_(level, pos).m_83281_()) continue;
                if (!canBreak(state, level, pos) || !withinMiningReach(pos)) return MineResult.BLOCKED;

                beginMiningBlock(level, pos, state);
                break;
            }
        }

        if (miningPos == null) return MineResult.CLEAR;
        // tickMiningBlock also answers true on the tick a block vanishes or breaks, so the next
        // block is only picked on the following work tick.
        return tickMiningBlock(level) ? MineResult.MINING : MineResult.BLOCKED;
    }

    /**
     * Starting a block first resets the previous one, which clears its crack overlay, then equips
     * the best tool for the new state and turns toward the block's center.
     */
    private void beginMiningBlock(ServerLevel level, BlockPos pos, BlockState state) {
        resetMiningBlock();
        this.miningPos = pos.m_7949_();
        this.miningState = state;
        this.miningProgress = 0.0F;
        this.miningTicks = 0;
        this.lastCrackStage = -1;
        mob.equipBestAnthroMiningTool(state);
        lookToward(Vec3.m_82512_(pos));
    }

    /**
     * Advances digging by one work tick. Returns false when the block can no longer be broken, is
     * out of reach or gets zero progress per tick, and mineStep turns that into BLOCKED. Cadence
     * follows miningTicks: progress is reported on ticks 1, 21, 41, the arm swings on 1, 7, 13,
     * and the block's m_56778_ sound plays on 4, 8, 12 at volume (m_56773_ + 1) / 8 and half of
     * m_56774_, e.g. 1.0 gives volume 0.25.
     */
    private boolean tickMiningBlock(ServerLevel level) {
        if (miningPos == null || miningState == null) return false;
        BlockState state = level.m_8055_(miningPos);
        if (isOpenForMovement(level, miningPos)) {
            resetMiningBlock();
            return true;
        }
        if (!state.equals(miningState)) beginMiningBlock(level, miningPos, state);

        if (!canBreak(state, level, miningPos) || !withinMiningReach(miningPos)) return false;

        lookToward(Vec3.m_82512_(miningPos));
        stopMovement();
        miningTicks++;
        if (miningTicks % 20 == 1 && activeTaskId != null) {
            AnthroProgressionManager.reportTaskProgress(mob);
        }
        if (miningTicks % 6 == 1) {
            mob.m_21011_(InteractionHand.MAIN_HAND, true);
        }
        if (miningTicks % 4 == 0) {
            SoundType sound = state.getSoundType(level, miningPos, mob);
            level.m_5594_(
                    null,
                    miningPos,
                    sound.m_56778_(),
                    SoundSource.BLOCKS,
                    (sound.m_56773_() + 1.0F) / 8.0F,
                    sound.m_56774_() * 0.5F
            );
        }

        float progressThisTick = mob.getAnthroMiningProgressPerTick(state, miningPos);
        if (progressThisTick <= 0.0F) return false;
        miningProgress += progressThisTick;
        // Crack stage is progress times ten, capped at 9: progress 0.37 gives stage 3 and 1.05
        // gives 9. Base tasks also pass each new stage to AnthroBaseManager.
        int crackStage = Math.min(9, (int) (miningProgress * 10.0F));
        if (crackStage != lastCrackStage) {
            level.m_6801_(mob.m_19879_(), miningPos, crackStage);
            lastCrackStage = crackStage;
            if (isBaseTask(activeTaskType)) {
                AnthroBaseManager.noteEstablishmentMiningProgress(mob, miningPos, crackStage);
            }
        }

        // Below 1.0 the block stays; at or above it the block is broken on this same tick.
        if (miningProgress < 1.0F) return true;

        breakCurrentBlock(level, state);
        return true;
    }

    /**
     * Drops are computed before removal, while the block entity is still there, and a throwing
     * computation yields no drops. The crack overlay is cleared before the protection check; when
     * DullingCityProtection refuses, only the mining fields are reset and the block stays, which
     * the next stepStillPossible turns into a replan. After removal, cached resource paths are
     * invalidated, exposed neighbors are indexed, drops go into the mob's inventory with any
     * remainder passed to m_19983_, the tool item's m_6813_ runs with exceptions ignored, and the
     * site is forgotten in the mind data.
     */
    private void breakCurrentBlock(ServerLevel level, BlockState state) {
        BlockPos pos = miningPos;
        ItemStack tool = mob.m_21205_();
        BlockEntity blockEntity = level.m_7702_(pos);
        List<ItemStack> drops;
        try {
            drops = Block.m_49874_(state, level, pos, blockEntity, mob, tool);
        } catch (Throwable ignored) {
            drops = List.of();
        }
        level.m_6801_(mob.m_19879_(), pos, -1);
        if (!DullingCityProtection.canMobModify(level, pos, mob)) return;
        boolean removed = level.m_46953_(pos, false, mob);
        if (removed) {
            AnthropomorphResourcePathing.invalidate(mob);
            AnthroResourceIndex.observeExposedNeighbors(level, pos);
            if (isBaseTask(activeTaskType)) {
                AnthroBaseManager.noteEstablishmentProgress(mob, pos);
            }
            for (ItemStack drop : drops) {
                ItemStack remainder = mob.insertIntoAnthroInventory(drop);
                if (!remainder.m_41619_()) {
                    mob.m_19983_(remainder);
                }
            }
            try {
                tool.m_41720_().m_6813_(tool, level, state, pos, mob);
            } catch (Throwable ignored) {
            }
            mob.onAnthroMiningToolUsed();
            AnthroMindData.get(level).forgetSite(level.m_46472_().m_135782_(), pos);
        }
        miningPos = null;
        miningState = null;
        miningProgress = 0.0F;
        miningTicks = 0;
        lastCrackStage = -1;
    }

    /**
     * Sends crack stage -1 for the old block when on a server level, then zeroes every mining
     * field; with no block set it only zeroes the fields.
     */
    private void resetMiningBlock() {
        if (miningPos != null && mob.m_9236_() instanceof ServerLevel level) {
            level.m_6801_(mob.m_19879_(), miningPos, -1);
        }
        miningPos = null;
        miningState = null;
        miningProgress = 0.0F;
        miningTicks = 0;
        lastCrackStage = -1;
    }

    private boolean withinMiningReach(BlockPos pos) {
        return mob.m_146892_().m_82557_(Vec3.m_82512_(pos)) <= MINING_REACH_SQR;
    }

    /**
     * One more than m_20206_ rounded up, at least 2: 1.95 gives 2 + 1 = 3, and 0.5 gives 1 + 1 =
     * 2.
     */
    private int getTunnelHeightBlocks() {
        return Math.max(2, (int) Math.ceil(mob.m_20206_()) + 1);
    }

    /**
     * Blocks added on each side of the center column: m_20205_ rounded up (at least 1), minus one,
     * halved and rounded up. 0.6 gives width 1 and half width 0; 1.4 gives width 2 and half width
     * 1; 3.0 gives width 3 and half width 1, so even widths clear one block more than the width.
     */
    private int getTunnelHalfWidthBlocks() {
        int desiredWidthBlocks = Math.max(1, (int) Math.ceil(mob.m_20205_()));
        return Math.max(0, (int) Math.ceil((desiredWidthBlocks - 1) / 2.0));
    }

    /**
     * Slices cleared ahead of the stand point: m_20205_ rounded up, at least 1; up and down steps
     * use at least 2.
     */
    private int getTunnelForwardDepthBlocks() {
        return Math.max(1, (int) Math.ceil(mob.m_20205_()));
    }

    private int getVerticalStepForwardDepthBlocks() {
        return Math.max(2, getTunnelForwardDepthBlocks());
    }

    /**
     * The core lane uses the full tunnel height.
     */
    private int getCoreLaneHeightBlocks() {
        return getTunnelHeightBlocks();
    }

    /**
     * The two horizontal sides used to widen the tunnel: east or west travel widens north and
     * south, north or south travel widens east and west; other directions fall back to east and
     * west.
     */
    private static Direction sideAFor(Direction travelDir) {
        return switch (travelDir) {
            case EAST, WEST -> Direction.NORTH;
            case NORTH, SOUTH -> Direction.EAST;
            default -> Direction.EAST;
        };
    }

    private static Direction sideBFor(Direction travelDir) {
        return switch (travelDir) {
            case EAST, WEST -> Direction.SOUTH;
            case NORTH, SOUTH -> Direction.WEST;
            default -> Direction.WEST;
        };
    }

    /**
     * Zeroes the inputs set by m_21564_ and m_21570_ and points the m_21566_ move control at the
     * mob's own position with speed 0, so no earlier move target is pursued.
     */
    private void stopMovement() {
        mob.m_21564_(0.0F);
        mob.m_21570_(0.0F);
        mob.m_21566_().m_6849_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 0.0D);
    }

    /**
     * Turns body and head toward a point by at most 15 degrees per call, using the angle from
     * m_14136_(dz, dx) converted to degrees, minus 90. Points within 0.01 blocks horizontally are
     * ignored, since the angle there is meaningless.
     */
    private void lookToward(Vec3 pos) {
        double dx = pos.f_82479_ - mob.m_20185_();
        double dz = pos.f_82481_ - mob.m_20189_();
        if (dx * dx + dz * dz < 1.0E-4) return;

        float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float newYaw = rotlerp(mob.m_146908_(), targetYaw, 15.0F);
        mob.m_146922_(newYaw);
        mob.m_5618_(newYaw);
        mob.m_5616_(newYaw);
    }

    /**
     * Points the move control at the point at the goal's speed, and jumps only when the point is
     * more than 0.15 above, less than 1.5 blocks away horizontally and m_20096_ is true; e.g. an
     * UP step one block higher and 0.8 blocks ahead triggers a jump.
     */
    private void driveToward(Vec3 pos) {
        double dx = pos.f_82479_ - mob.m_20185_();
        double dy = pos.f_82480_ - mob.m_20186_();
        double dz = pos.f_82481_ - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);

        lookToward(pos);
        mob.m_21566_().m_6849_(pos.f_82479_, pos.f_82480_, pos.f_82481_, speed);
        if (dy > 0.15 && horizontal < 1.5 && mob.m_20096_()) {
            mob.m_21569_().m_24901_();
        }
    }

    // Gives a standing mob a small push toward a nearby step so it starts moving into the tunnel.
    private void nudgeIntoStep(Vec3 stepCenter) {
        Vec3 toward = new Vec3(stepCenter.f_82479_ - mob.m_20185_(), 0.0, stepCenter.f_82481_ - mob.m_20189_());
        double distanceSqr = toward.f_82479_ * toward.f_82479_ + toward.f_82481_ * toward.f_82481_;
        // Only within 1.6 blocks (2.56 squared), and not when already on the point.
        if (distanceSqr < 1.0E-4 || distanceSqr > 2.56) return;

        Vec3 motion = mob.m_20184_();
        double horizontalSpeedSqr = motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_;
        // A mob with horizontal speed above 0.1 (0.01 squared) is already moving and gets no push.
        if (horizontalSpeedSqr > 0.01) return;

        // The push is 0.12 along the normalized horizontal direction, added to the current
        // velocity.
        Vec3 push = toward.m_82541_().m_82490_(TUNNEL_START_PUSH);
        double yPush = stepCenter.f_82480_ > mob.m_20186_() + 0.1 ? TUNNEL_START_UP_PUSH : 0.0;
        mob.m_20334_(motion.f_82479_ + push.f_82479_, motion.f_82480_ + yPush, motion.f_82481_ + push.f_82481_);
    }

    /**
     * Moves current toward target by at most maxTurn degrees: current 10 and target 50 differ by
     * 40, clamped to 15, giving 25.
     */
    private float rotlerp(float current, float target, float maxTurn) {
        float delta = Mth.m_14177_(target - current);
        if (delta > maxTurn) delta = maxTurn;
        if (delta < -maxTurn) delta = -maxTurn;
        return current + delta;
    }

    /**
     * Flat steps need only the stand column open up to the core lane height; up and down steps
     * need every slice, layer and side block of the pocket open.
     */
    private boolean isCoreLaneClear(TunnelStep step) {
        if (step.needsVerticalStepPocket) {
            return isVerticalStepPocketClear(step);
        }

        Level level = mob.m_9236_();
        for (int y = 0; y < getCoreLaneHeightBlocks(); y++) {
            if (!isOpenForMovement(level, step.standPos.m_6630_(y))) return false;
        }
        return true;
    }

    private boolean isVerticalStepPocketClear(TunnelStep step) {
        Level level = mob.m_9236_();
        int laneHeight = getCoreLaneHeightBlocks();
        int halfWidth = getTunnelHalfWidthBlocks();
        int forwardDepth = getVerticalStepForwardDepthBlocks();
        Direction sideA = sideAFor(step.travelDir);
        Direction sideB = sideBFor(step.travelDir);

        for (int forward = 0; forward < forwardDepth; forward++) {
            BlockPos slice = step.standPos.m_5484_(step.travelDir, forward);
            for (int y = 0; y < laneHeight; y++) {
                BlockPos center = slice.m_6630_(y);
                if (!isOpenForMovement(level, center)) return false;

                for (int side = 1; side <= halfWidth; side++) {
                    if (!isOpenForMovement(level, center.m_5484_(sideA, side))
                            || !isOpenForMovement(level, center.m_5484_(sideB, side))) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Open means loaded, free of fluid, and either air or with an empty collision shape;
     * isBlockingMovement is its exact negation.
     */
    private boolean isOpenForMovement(Level level, BlockPos pos) {
        if (!level.m_46749_(pos) || !level.m_6425_(pos).m_76178_()) return false;
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || state.m_60812_(level, pos).m_83281_();
    }

    /**
     * Decides whether digging is needed. Forced base access always digs. Interaction-stand tasks
     * dig only when a stand exists for the target but none is reachable; without any stand there
     * is nothing to dig to. Everything else digs when there is no usable normal path, a blocker
     * sits right in front toward the target, or a low overhang keeps the mob from stepping down.
     */
    private boolean shouldTunnelTo(TargetInfo target) {
        if (isForcedBaseAccess(target)) return true;
        if (usesInteractionStand(target.taskType)) {
            if (mob.m_9236_() instanceof ServerLevel level) {
                BlockPos stand = AnthropomorphResourcePathing.findExistingStand(mob, level, target.blockPos());
                if (stand == null) return false;
                return AnthropomorphResourcePathing.findReachableStand(mob, level, target.blockPos()) == null;
            }
            return false;
        }
        if (!hasUsableNormalPath(target)) return true;
        if (hasTightFrontObstructionToward(target.center())) return true;
        return hasLowCeilingDropToward(target.center());
    }

    private boolean hasUsableNormalPath(TargetInfo target) {
        if (usesInteractionStand(target.taskType) && mob.m_9236_() instanceof ServerLevel level) {
            return AnthropomorphResourcePathing.findReachableStand(mob, level, target.blockPos()) != null;
        }
        return AnthropomorphResourcePathing.hasUsableNormalPath(mob, target.entity, target.blockPos());
    }

    /**
     * Samples in front of the mob: 2 distances (0.65 and 1.10) times 3 lateral offsets (center and
     * plus or minus a half width) times the core lane height, 18 checks for a 3-high lane. The
     * half width is half of m_20205_ minus 0.05 but at least 0.45, so 0.6 uses 0.45 and 2.0 uses
     * 0.95. The side vector is the direction turned 90 degrees horizontally.
     */
    private boolean hasTightFrontObstructionToward(Vec3 targetCenter) {
        Vec3 direction = horizontalDirectionToward(targetCenter);
        if (direction == null) return false;

        Level level = mob.m_9236_();
        Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_);
        double halfWidth = Math.max(0.45, mob.m_20205_() * 0.5 - 0.05);
        double[] sideOffsets = {0.0, halfWidth, -halfWidth};
        double[] forwardSamples = {0.65, 1.10};

        for (double forward : forwardSamples) {
            Vec3 base = mob.m_20182_().m_82549_(direction.m_82490_(forward));
            for (double sideOffset : sideOffsets) {
                Vec3 sample = base.m_82549_(side.m_82490_(sideOffset));
                for (int y = 0; y < getCoreLaneHeightBlocks(); y++) {
                    BlockPos pos = BlockPos.m_274561_(sample.f_82479_, mob.m_20186_() + y, sample.f_82481_);
                    if (isBlockingMovement(level, pos)) return true;
                }
            }
        }
        return false;
    }

    // True when the way down ahead is open but a low overhang blocks stepping off the ledge.
    private boolean hasLowCeilingDropToward(Vec3 targetCenter) {
        // Only targets more than 0.25 below the mob's feet level qualify.
        if (targetCenter.f_82480_ >= mob.m_20186_() - 0.25) return false;
        Vec3 direction = horizontalDirectionToward(targetCenter);
        if (direction == null) return false;

        Level level = mob.m_9236_();
        BlockPos frontFeet = BlockPos.m_274561_(
                mob.m_20185_() + direction.f_82479_ * 0.85,
                mob.m_20186_(),
                mob.m_20189_() + direction.f_82481_ * 0.85);
        // The lower stand is the block below the point 0.85 ahead. For a 3-high lane, that block,
        // the one ahead at feet level and the one above it must be open, while the lip check looks
        // at feet level +1 and +2 ahead; since +1 must be open, the lip has to be the +2 block.
        BlockPos lowerStand = frontFeet.m_7495_();
        boolean dropSpaceOpen = true;
        for (int y = 0; y < getCoreLaneHeightBlocks(); y++) {
            if (!isOpenForMovement(level, lowerStand.m_6630_(y))) {
                dropSpaceOpen = false;
                break;
            }
        }

        boolean lowLip = false;
        for (int y = 1; y < getCoreLaneHeightBlocks(); y++) {
            if (isBlockingMovement(level, frontFeet.m_6630_(y))) {
                lowLip = true;
                break;
            }
        }

        return dropSpaceOpen && lowLip;
    }

    /**
     * Unit horizontal vector toward the point, or null when it is within 0.01 blocks horizontally.
     */
    private Vec3 horizontalDirectionToward(Vec3 targetCenter) {
        Vec3 direction = new Vec3(
                targetCenter.f_82479_ - mob.m_20185_(),
                0.0,
                targetCenter.f_82481_ - mob.m_20189_());
        if (direction.m_82556_() < 1.0E-4) return null;
        return direction.m_82541_();
    }

    private boolean isBlockingMovement(Level level, BlockPos pos) {
        if (!level.m_46749_(pos) || !level.m_6425_(pos).m_76178_()) return true;
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && !state.m_60812_(level, pos).m_83281_();
    }

    /**
     * Casts a ray against block collision shapes with fluids ignored; any hit counts as blocked.
     */
    private boolean hasMotionBlockingBlocksBetween(Level level, Vec3 from, Vec3 to) {
        HitResult hit = level.m_45547_(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob)
        );
        return hit.m_6662_() != HitResult.Type.MISS;
    }

    /**
     * Greedy planner walking from the m_20183_ block one step at a time. For interaction-stand
     * tasks the goal becomes an existing stand and the target block is kept out of every clear
     * volume. Each iteration tries the primary direction, then left, then right in the preferred
     * vertical mode, then the same three flat; the first standable candidate with a clearable
     * volume wins. No candidate or a repeated stand rejects the whole plan, while the final
     * approach keeps partial progress.
     */
    private TunnelPlan buildPlanTo(TargetInfo target) {
        Level level = mob.m_9236_();
        BlockPos cursor = mob.m_20183_();
        BlockPos targetPos = target.blockPos();
        BlockPos protectedResourcePos = usesInteractionStand(target.taskType) ? target.blockPos() : null;
        if (protectedResourcePos != null) {
            if (!(level instanceof ServerLevel serverLevel)) return null;
            targetPos = AnthropomorphResourcePathing.findExistingStand(mob, serverLevel, target.blockPos());
            if (targetPos == null) return null;
        }
        List<TunnelStep> steps = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();

        int guard = 0;
        while (guard++ < MAX_PLAN_STEPS) {
            // Landing exactly on the stand ends planning; a final step that lands elsewhere lets
            // the loop go on.
            if (usesInteractionStand(target.taskType) && cursor.equals(targetPos)) break;
            // Next to the target: step onto the interaction stand, or breach through to the target.
            if (isCloseEnoughByBlock(cursor, targetPos)) {
                if (usesInteractionStand(target.taskType)) {
                    Direction finalDirection = primaryHorizontalDirection(cursor, targetPos);
                    int finalDy = targetPos.m_123342_() - cursor.m_123342_();
                    StepMode finalMode = finalDy > 0 ? StepMode.UP : finalDy < 0 ? StepMode.DOWN : StepMode.FLAT;
                    TunnelStep finalStep = tryStep(level, cursor, targetPos, finalDirection,
                            finalMode, protectedResourcePos);
                    // A failed or repeated last step still keeps the partial plan if any steps were found.
                    if (finalStep == null || !visited.add(finalStep.standPos)) {
                        return steps.isEmpty() ? null : new TunnelPlan(targetPos.m_7949_(), steps);
                    }
                    steps.add(finalStep);
                    cursor = finalStep.standPos;
                    continue;
                }
                // For other targets, a ray from mid-height above the cursor block to the target
                // center decides whether a breach step is added; a clear ray ends the plan without
                // one.
                Vec3 from = Vec3.m_82539_(cursor).m_82520_(0.0, mob.m_20206_() * 0.5, 0.0);
                if (hasMotionBlockingBlocksBetween(level, from, target.center())) {
                    TunnelStep breach = tryBuildTargetBreachStep(level, cursor, targetPos);
                    if (breach == null) return steps.isEmpty() ? null : new TunnelPlan(targetPos.m_7949_(), steps);
                    steps.add(breach);
                }
                break;
            }

            // Example: cursor (0,64,0) and target (5,70,1): dx 5 beats dz 1 so the primary
            // direction is east, dy 6 prefers UP, and candidates go east, north, south upward,
            // then east, north, south flat.
            Direction primary = primaryHorizontalDirection(cursor, targetPos);
            StepMode preferred = preferredMode(cursor, targetPos);
            TunnelStep next = tryStep(level, cursor, targetPos, primary, preferred, protectedResourcePos);
            if (next == null) next = tryStep(level, cursor, targetPos, leftOf(primary), preferred, protectedResourcePos);
            if (next == null) next = tryStep(level, cursor, targetPos, rightOf(primary), preferred, protectedResourcePos);
            if (next == null && preferred != StepMode.FLAT) {
                next = tryStep(level, cursor, targetPos, primary, StepMode.FLAT, protectedResourcePos);
                if (next == null) next = tryStep(level, cursor, targetPos, leftOf(primary), StepMode.FLAT, protectedResourcePos);
                if (next == null) next = tryStep(level, cursor, targetPos, rightOf(primary), StepMode.FLAT, protectedResourcePos);
            }

            // A revisited stand means the walk is looping, so the whole plan is rejected.
            if (next == null || !visited.add(next.standPos)) return null;
            steps.add(next);
            cursor = next.standPos;
        }

        return steps.isEmpty() ? null : new TunnelPlan(targetPos.m_7949_(), steps);
    }

    /**
     * Builds one candidate: the stand moves one block in the direction, one up or down for UP or
     * DOWN. The stand must pass canStandAt and every block of its clear volume, minus the
     * protected target block, must be clearable; up and down steps use the deeper pocket volume.
     */
    private TunnelStep tryStep(Level level, BlockPos from, BlockPos targetPos, Direction direction, StepMode mode,
                               BlockPos protectedResourcePos) {
        BlockPos nextStand = switch (mode) {
            case UP -> from.m_121945_(direction).m_7494_();
            case DOWN -> from.m_121945_(direction).m_7495_();
            case FLAT -> from.m_121945_(direction);
        };
        if (manhattan(nextStand, targetPos) > manhattan(from, targetPos) + 2) return null;
        if (!canStandAt(level, nextStand)) return null;

        boolean verticalPocket = mode != StepMode.FLAT;
        List<BlockPos> clearPositions = buildClearVolume(nextStand, direction, verticalPocket);
        if (protectedResourcePos != null) clearPositions.removeIf(protectedResourcePos::equals);
        for (BlockPos clearPos : clearPositions) {
            if (!clearableForTunnel(level, clearPos)) return null;
        }
        return createStep(nextStand, clearPositions, direction, mode, verticalPocket, false);
    }

    /**
     * A breach keeps the current stand and clears the box spanning the stand and the target, so
     * the mob digs through to the target without moving; one unclearable block rejects it.
     */
    private TunnelStep tryBuildTargetBreachStep(Level level, BlockPos fromStand, BlockPos targetPos) {
        if (!canStandAt(level, fromStand)) return null;

        List<BlockPos> clearPositions = buildTargetBreachVolume(fromStand, targetPos);
        if (clearPositions.isEmpty()) return null;
        for (BlockPos pos : clearPositions) {
            if (!clearableForTunnel(level, pos)) return null;
        }

        return createStep(fromStand, clearPositions, primaryHorizontalDirection(fromStand, targetPos),
                StepMode.FLAT, false, true);
    }

    /**
     * Stores unmodifiable copies of the clear list and the computed break order.
     */
    private TunnelStep createStep(BlockPos standPos, List<BlockPos> clearPositions, Direction direction,
                                  StepMode mode, boolean verticalPocket, boolean stationaryBreach) {
        List<BlockPos> breakOrder = buildBreakOrder(standPos, clearPositions, direction, verticalPocket);
        return new TunnelStep(standPos.m_7949_(), List.copyOf(clearPositions), List.copyOf(breakOrder),
                direction, mode, verticalPocket, stationaryBreach);
    }

    /**
     * Box from the lower of the two positions up to the higher plus the core lane height, padded
     * by the half width on both x and z. Example: stand (0,64,0), target (1,65,0), half width 0
     * and lane height 3 give x 0..1, y 64..68, z 0..0, 10 blocks.
     */
    private List<BlockPos> buildTargetBreachVolume(BlockPos fromStand, BlockPos targetPos) {
        List<BlockPos> result = new ArrayList<>();
        int halfWidth = getTunnelHalfWidthBlocks();
        int minX = Math.min(fromStand.m_123341_(), targetPos.m_123341_()) - halfWidth;
        int maxX = Math.max(fromStand.m_123341_(), targetPos.m_123341_()) + halfWidth;
        int minZ = Math.min(fromStand.m_123343_(), targetPos.m_123343_()) - halfWidth;
        int maxZ = Math.max(fromStand.m_123343_(), targetPos.m_123343_()) + halfWidth;
        int minY = Math.min(fromStand.m_123342_(), targetPos.m_123342_());
        int maxY = Math.max(fromStand.m_123342_(), targetPos.m_123342_()) + getCoreLaneHeightBlocks();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    addUnique(result, new BlockPos(x, y, z));
                }
            }
        }
        return result;
    }

    /**
     * Forward slices starting at the stand, each the full tunnel height with half-width blocks on
     * both sides. Example: half width 0, depth 1 and height 3 give the 3-block stand column; half
     * width 1, depth 2 and height 3 give 2 x 3 x 3 = 18 blocks.
     */
    private List<BlockPos> buildClearVolume(BlockPos standPos, Direction travelDirection, boolean verticalPocket) {
        List<BlockPos> result = new ArrayList<>();
        int halfWidth = getTunnelHalfWidthBlocks();
        int forwardDepth = verticalPocket ? getVerticalStepForwardDepthBlocks() : getTunnelForwardDepthBlocks();
        Direction sideA = sideAFor(travelDirection);
        Direction sideB = sideBFor(travelDirection);

        for (int forward = 0; forward < forwardDepth; forward++) {
            BlockPos slice = standPos.m_5484_(travelDirection, forward);
            for (int y = 0; y < getTunnelHeightBlocks(); y++) {
                addUnique(result, slice.m_6630_(y));
                for (int side = 1; side <= halfWidth; side++) {
                    addUnique(result, slice.m_5484_(sideA, side).m_6630_(y));
                    addUnique(result, slice.m_5484_(sideB, side).m_6630_(y));
                }
            }
        }
        return result;
    }

    /**
     * Dig order for mineStep. Flat steps take the stand column from the floor upward first. Up and
     * down steps go slice by slice forward, each layer bottom to top, with the center before its
     * side pairs. Remaining clear positions follow in their own order, and addUnique keeps each
     * block once.
     */
    private List<BlockPos> buildBreakOrder(BlockPos standPos, List<BlockPos> clearPositions, Direction travelDirection,
                                           boolean verticalPocket) {
        List<BlockPos> ordered = new ArrayList<>();
        if (verticalPocket) {
            int halfWidth = getTunnelHalfWidthBlocks();
            Direction sideA = sideAFor(travelDirection);
            Direction sideB = sideBFor(travelDirection);
            for (int forward = 0; forward < getVerticalStepForwardDepthBlocks(); forward++) {
                BlockPos slice = standPos.m_5484_(travelDirection, forward);
                for (int y = 0; y < getCoreLaneHeightBlocks(); y++) {
                    BlockPos center = slice.m_6630_(y);
                    addUnique(ordered, center);
                    for (int side = 1; side <= halfWidth; side++) {
                        addUnique(ordered, center.m_5484_(sideA, side));
                        addUnique(ordered, center.m_5484_(sideB, side));
                    }
                }
            }
        } else {
            for (int y = 0; y < getCoreLaneHeightBlocks(); y++) {
                addUnique(ordered, standPos.m_6630_(y));
            }
        }
        for (BlockPos pos : clearPositions) addUnique(ordered, pos);
        return ordered;
    }

    /**
     * Repeats the planning checks against the current world, so changes since planning cause a
     * replan.
     */
    private boolean stepStillPossible(TunnelStep step) {
        if (!canStandAt(mob.m_9236_(), step.standPos)) return false;
        for (BlockPos pos : step.clearPositions) {
            if (!clearableForTunnel(mob.m_9236_(), pos)) return false;
        }
        return true;
    }

    /**
     * The floor below must pass m_60783_ for its UP face, and every block of the tunnel height
     * above it must be loaded and free of fluid; solid blocks there are allowed because the step
     * digs them.
     */
    private boolean canStandAt(Level level, BlockPos standPos) {
        if (!level.m_46749_(standPos) || !level.m_46749_(standPos.m_7495_())) return false;
        BlockPos floorPos = standPos.m_7495_();
        BlockState floor = level.m_8055_(floorPos);
        if (!floor.m_60783_(level, floorPos, Direction.UP)) return false;
        for (int y = 0; y < getTunnelHeightBlocks(); y++) {
            BlockPos test = standPos.m_6630_(y);
            if (!level.m_46749_(test) || !level.m_6425_(test).m_76178_()) return false;
        }
        return true;
    }

    /**
     * Air without fluid and blocks without collision need no digging; any fluid rules the position
     * out; anything else must pass canBreak.
     */
    private boolean clearableForTunnel(Level level, BlockPos pos) {
        if (!level.m_46749_(pos)) return false;
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() && level.m_6425_(pos).m_76178_()) return true;
        if (!level.m_6425_(pos).m_76178_()) return false;
        if (state.m_60812_(level, pos).m_83281_()) return true;
        return canBreak(state, level, pos);
    }

    /**
     * All must hold: loaded, allowed by DullingCityProtection, m_60800_ not negative, m_155947_
     * false, not in TerracubeUtil.BLOCK_IMMUNE_TAG, no fluid at the block, no f_13132_ fluid
     * directly below, and not a protected interactable.
     */
    private boolean canBreak(BlockState state, Level level, BlockPos pos) {
        return level.m_46749_(pos)
                && DullingCityProtection.canMobModify(level, pos, mob)
                && !(state.m_60800_(level, pos) < 0.0F)
                && !state.m_155947_()
                && !state.m_204336_(TerracubeUtil.BLOCK_IMMUNE_TAG)
                && level.m_6425_(pos).m_76178_()
                && !level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13132_)
                && !TerracubeUtil.isProtectedInteractable(level, pos, state);
    }

    /**
     * Linear duplicate check that keeps insertion order, which callers use as dig order.
     */
    private static void addUnique(List<BlockPos> list, BlockPos pos) {
        if (!list.contains(pos)) list.add(pos.m_7949_());
    }

    /**
     * True when the positions differ by at most 1 on every axis, diagonals included.
     */
    private boolean isCloseEnoughByBlock(BlockPos first, BlockPos second) {
        return Math.abs(first.m_123341_() - second.m_123341_()) <= 1
                && Math.abs(first.m_123342_() - second.m_123342_()) <= 1
                && Math.abs(first.m_123343_() - second.m_123343_()) <= 1;
    }

    private int manhattan(BlockPos first, BlockPos second) {
        return Math.abs(first.m_123341_() - second.m_123341_())
                + Math.abs(first.m_123342_() - second.m_123342_())
                + Math.abs(first.m_123343_() - second.m_123343_());
    }

    /**
     * A height difference of exactly one stays FLAT; only two or more asks for UP or DOWN.
     */
    private StepMode preferredMode(BlockPos from, BlockPos target) {
        int dy = target.m_123342_() - from.m_123342_();
        if (dy > 1) return StepMode.UP;
        if (dy < -1) return StepMode.DOWN;
        return StepMode.FLAT;
    }

    /**
     * Ties go to the x axis: dx 3, dz -3 gives EAST, while dx 3, dz -5 gives NORTH.
     */
    private Direction primaryHorizontalDirection(BlockPos from, BlockPos target) {
        int dx = target.m_123341_() - from.m_123341_();
        int dz = target.m_123343_() - from.m_123343_();
        if (Math.abs(dx) >= Math.abs(dz)) return dx >= 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Left as seen facing the direction, e.g. north gives west; vertical directions fall back to
     * north, and rightOf likewise falls back to south.
     */
    private Direction leftOf(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.WEST;
            case SOUTH -> Direction.EAST;
            case EAST -> Direction.NORTH;
            case WEST -> Direction.SOUTH;
            default -> Direction.NORTH;
        };
    }

    private Direction rightOf(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.EAST;
            case SOUTH -> Direction.WEST;
            case EAST -> Direction.SOUTH;
            case WEST -> Direction.NORTH;
            default -> Direction.SOUTH;
        };
    }

    private enum StepMode {
        FLAT,
        UP,
        DOWN
    }

    /**
     * CLEAR lets the mob move on, MINING holds it in place this tick, BLOCKED leads to
     * failOrReplan.
     */
    private enum MineResult {
        BLOCKED,
        MINING,
        CLEAR
    }

    /**
     * A combat target holds only the entity and follows its position live; a task target holds
     * only a fixed block position and the task identity.
     */
    private static final class TargetInfo {
        private final LivingEntity entity;
        private final UUID taskId;
        private final AnthroTaskType taskType;
        private final BlockPos fixedPos;

        private TargetInfo(LivingEntity entity, UUID taskId, AnthroTaskType taskType, BlockPos fixedPos) {
            this.entity = entity;
            this.taskId = taskId;
            this.taskType = taskType;
            this.fixedPos = fixedPos;
        }

        private static TargetInfo combat(LivingEntity entity) {
            return new TargetInfo(entity, null, null, null);
        }

        private static TargetInfo task(UUID taskId, AnthroTaskType taskType, BlockPos target) {
            return new TargetInfo(null, taskId, taskType, target.m_7949_());
        }

        private BlockPos blockPos() {
            return entity != null ? entity.m_20183_() : fixedPos;
        }

        /**
         * Aim point: the entity at half its m_20206_, or one block above the m_82539_ point of the
         * fixed position.
         */
        private Vec3 center() {
            return entity != null
                    ? entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.5, 0.0)
                    : Vec3.m_82539_(fixedPos).m_82520_(0.0, 1.0, 0.0);
        }
    }

    /**
     * targetPos is compared with the current target in the continue check to decide whether to
     * replan.
     */
    private static final class TunnelPlan {
        private final BlockPos targetPos;
        private final List<TunnelStep> steps;

        private TunnelPlan(BlockPos targetPos, List<TunnelStep> steps) {
            this.targetPos = targetPos;
            this.steps = steps;
        }
    }

    /**
     * standPos is where the mob must end up; clearPositions are checked against the world every
     * work tick, while breakOrder is the sequence mineStep actually digs.
     */
    private static final class TunnelStep {
        private final BlockPos standPos;
        private final List<BlockPos> clearPositions;
        private final List<BlockPos> breakOrder;
        private final Direction travelDir;
        private final StepMode mode;
        private final boolean needsVerticalStepPocket;
        private final boolean stationaryBreach;

        private TunnelStep(BlockPos standPos, List<BlockPos> clearPositions, List<BlockPos> breakOrder,
                           Direction travelDir, StepMode mode, boolean needsVerticalStepPocket,
                           boolean stationaryBreach) {
            this.standPos = standPos;
            this.clearPositions = clearPositions;
            this.breakOrder = breakOrder;
            this.travelDir = travelDir;
            this.mode = mode;
            this.needsVerticalStepPocket = needsVerticalStepPocket;
            this.stationaryBreach = stationaryBreach;
        }
    }
}
