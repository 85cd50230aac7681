/*
 * Runs one Anthropomorph's part of a base-building task as an AI goal that claims movement and
 * looking. The start check finds the task's base and resets per-task state. The continue check
 * holds only while that same task is current and no tunnel access is pending, and the stop method
 * clears the crack overlay and the mob's work modes. Each work tick recomputes this worker's
 * pending actions from the world itself, picks the lowest and nearest one, and walks to it, mines
 * it clear or places its block. Clearing taskId, on stall recovery or when the share is done, ends
 * the goal because the continue check then fails.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.entity.AnthropomorphEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Carries out ESTABLISH_BASE and EXPAND_BASE tasks on the base whose centre is the task's target. The work of
 * a phase is a list of actions at fixed spots of the base layout (AnthroBaseManager): founding places a
 * crafting table, a furnace and a chest; expansion stage 0 a smithing table and a second storage barrel,
 * stage 1 the defensive wall (radius 12, 5 high, with a 3-wide doorway on each side), stage 2 a second furnace
 * and two more barrels. Each member of the crew takes every crew-size-th action starting at its shard.
 * <p>
 * For each action the worker walks to it (asking for tunnel access when it cannot get there), clears the spot
 * if something is in the way, and places the block: stations from its inventory (crafting them when it can),
 * wall blocks from its building blocks. Progress and the remaining count are reported to AnthroBaseManager,
 * which recovers stalled workers. When its share is done the task ends and the crew shard is completed.
 */
public final class AnthropomorphBaseWorkGoal extends Goal {
	/**
	 * 4.5 blocks squared, measured from the eye point described below to the target block's
	 * centre.
	 */
	private static final double WORK_REACH_SQR = 20.25D;
	/**
	 * Reach is measured as AnthropomorphResourcePathing.hasClearWorkRay measures it: from an eye centred on
	 * the block the mob stands in.
	 */
	private static final double EYE_HEIGHT = 1.62D;
	/**
	 * Both intervals count work ticks, not game ticks, because ticks only advances when a work
	 * tick runs.
	 */
	private static final int STALL_CHECK_INTERVAL = 20;
	private static final int RENEW_INTERVAL = 100;
	private final AnthropomorphEntity mob;
	private UUID taskId;
	private AnthroMindData.BaseRecord base;
	private boolean expansion;
	private BlockPos currentAction;
	/**
	 * Progress toward breaking currentAction, where 1.0 breaks it; reset whenever the action
	 * changes.
	 */
	private float miningProgress;
	/**
	 * Last crack stage sent to clients, -1 meaning none, so an unchanged stage is not resent.
	 */
	private int lastCrackStage = -1;
	private int ticks;
	private int nextStartCheckTick;

	public AnthropomorphBaseWorkGoal(AnthropomorphEntity mob) {
		this.mob = mob;
		// The entity id mod 10 staggers the first start check, so mobs created on the same tick
		// don't all query the task store together.
		this.nextStartCheckTick = mob.f_19797_ + Math.floorMod(mob.m_19879_(), 10);
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	private record Action(BlockPos pos, Block block, boolean storage, boolean wall) {
	}

	@Override
	public boolean m_8036_() {
		// A mob with an attack target never starts base work, and the check itself runs only at
		// the scheduled tick, spaced by AnthropomorphPerformance from a base of 10.
		if (!(this.mob.m_9236_() instanceof ServerLevel level) || this.mob.m_5448_() != null || this.mob.f_19797_ < this.nextStartCheckTick)
			return false;
		this.nextStartCheckTick = this.mob.f_19797_ + AnthropomorphPerformance.scaledInterval(this.mob, 10);
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
		// The task must be a base task with a target in this mob's dimension; that target is the
		// base centre that findBase matches.
		if (task.isEmpty() || !isBaseTask(task.get().type()) || task.get().target() == null || !task.get().dimension().equals(level.m_46472_().m_135782_()))
			return false;
		AnthroMindData.BaseRecord found = findBase(level, task.get());
		if (found == null)
			return false;
		// Waiting for a tunnel: the mine-path goal has the access target.
		if (this.mob.getAnthroWorkAccessTarget(task.get().taskId()) != null)
			return false;
		// Fresh state on each start, so nothing from an earlier action or mining run carries over.
		this.taskId = task.get().taskId();
		this.base = found;
		this.expansion = task.get().type() == AnthroTaskType.EXPAND_BASE;
		this.currentAction = null;
		this.miningProgress = 0.0F;
		this.lastCrackStage = -1;
		this.ticks = 0;
		this.mob.markAnthroTaskExecuting(this.taskId);
		AnthroBaseManager.ensureEstablishmentTracking(level, found);
		return true;
	}

	@Override
	public boolean m_8045_() {
		if (this.taskId == null || this.base == null || this.mob.m_5448_() != null)
			return false;
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
		// Holds only while the stored current task is still the one this goal started with, so a
		// reassigned or cleared task or a pending tunnel request stops it at the next check.
		return task.isPresent() && this.taskId.equals(task.get().taskId()) && this.mob.getAnthroWorkAccessTarget(this.taskId) == null;
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
		// Stage -1 removes the crack overlay this mob's id put on the block it was mining.
		if (this.currentAction != null && this.mob.m_9236_() instanceof ServerLevel level)
			level.m_6801_(this.mob.m_19879_(), this.currentAction, -1);
		this.mob.finishAnthroBuildingMode();
		this.mob.finishAnthroMiningMode();
		this.taskId = null;
		this.base = null;
		this.currentAction = null;
	}

	@Override
	public void m_8037_() {
		// Marked every tick, even on ticks that AnthropomorphPerformance skips below, so the task
		// stays marked as executing while throttled.
		this.mob.markAnthroTaskExecuting(this.taskId);
		if (!AnthropomorphPerformance.shouldRunWorkTick(this.mob) || !(this.mob.m_9236_() instanceof ServerLevel level))
			return;
		this.ticks++;
		Optional<AnthroMindData.TaskRecord> task = AnthroMind.getCurrentTask(this.mob);
		if (task.isEmpty())
			return;
		// Every 100 work ticks the lease is extended by 400 ticks.
		if (this.ticks % RENEW_INTERVAL == 0)
			AnthroMind.renewTask(this.mob, 400L);
		if (this.ticks % STALL_CHECK_INTERVAL == 0 && AnthroBaseManager.recoverStalledEstablishmentWorker(level, this.base, this.mob)) {
			this.taskId = null;
			return;
		}
		// The task's priority field encodes the crew size and this worker's shard.
		AnthroBaseManager.CrewAssignment crew = AnthroBaseManager.decodeCrewPriority(task.get().priority());
		List<Action> pending = pendingActions(level, crew);
		Action next = pending.isEmpty() ? null : nearest(pending);
		// Reported every work tick, also when nothing is left, with a null position and a count of
		// 0.
		AnthroBaseManager.recordBaseWorkState(level, this.base, this.mob, this.taskId, next == null ? null : next.pos(), pending.size());
		if (next == null) {
			this.finishShare(level);
			return;
		}
		// Switching to another action clears the old crack overlay and restarts mining progress at
		// zero.
		if (!next.pos().equals(this.currentAction)) {
			if (this.currentAction != null)
				level.m_6801_(this.mob.m_19879_(), this.currentAction, -1);
			this.currentAction = next.pos();
			this.miningProgress = 0.0F;
			this.lastCrackStage = -1;
		}
		this.work(level, next);
	}

	private void work(ServerLevel level, Action action) {
		BlockPos pos = action.pos();
		this.mob.m_21563_().m_24946_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
		BlockPos at = this.mob.m_20183_();
		// Reach is measured from the block centre at eye height, not the mob's exact position.
		// Standing in block (0, 64, 0) the eye is at (0.5, 65.62, 0.5); a target at (3, 65, 2) has
		// centre (3.5, 65.5, 2.5), squared distance 9 + 0.0144 + 4 = 13.01, within 20.25.
		if (new Vec3(at.m_123341_() + 0.5D, at.m_123342_() + EYE_HEIGHT, at.m_123343_() + 0.5D).m_82557_(Vec3.m_82512_(pos)) > WORK_REACH_SQR) {
			BlockPos stand = AnthropomorphResourcePathing.findReachableStand(this.mob, level, pos);
			if (stand == null) {
				// No walking route: the mine-path goal tunnels there, then this goal resumes.
				this.mob.requestAnthroTravelAccess(this.taskId, pos);
				return;
			}
			if (this.mob.m_21573_().m_26571_())
				this.mob.m_21573_().m_26519_(stand.m_123341_() + 0.5D, stand.m_123342_(), stand.m_123343_() + 0.5D, 1.0D);
			return;
		}
		// In reach: the walk is stopped so the mob works from where it stands.
		this.mob.m_21573_().m_26573_();
		BlockState existing = level.m_8055_(pos);
		// A block that fails both state checks is mined first; placing happens on a later tick,
		// once the spot passes them.
		if (!existing.m_60795_() && !existing.m_247087_()) {
			this.clear(level, pos, existing);
			return;
		}
		if (action.wall())
			this.placeWall(level, pos);
		else
			this.placeStation(level, action);
	}

	private void clear(ServerLevel level, BlockPos pos, BlockState state) {
		// Unbreakable blocks (negative destroy speed) and spots DullingCityProtection refuses are
		// left alone; the action stays pending and is retried each tick.
		if (state.m_60800_(level, pos) < 0.0F || !DullingCityProtection.canMobModify(level, pos, this.mob))
			return;
		this.mob.equipBestAnthroMiningTool(state);
		float progress = this.mob.getAnthroMiningProgressPerTick(state, pos);
		if (progress <= 0.0F)
			return;
		this.miningProgress += progress;
		// Ten crack stages over progress 0 to 1, capped at 9: progress 0.35 gives stage 3, and 1.0
		// would give 10 but is capped to 9.
		int crackStage = Math.min(9, (int) (this.miningProgress * 10.0F));
		if (crackStage != this.lastCrackStage) {
			level.m_6801_(this.mob.m_19879_(), pos, crackStage);
			this.lastCrackStage = crackStage;
			AnthroBaseManager.noteEstablishmentMiningProgress(this.mob, pos, crackStage);
		}
		if (this.miningProgress < 1.0F)
			return;
		List<ItemStack> drops;
		try {
			// Drops are computed before the block is removed, while its state and block entity
			// still exist; any failure yields no drops instead of aborting the tick.
			drops = Block.m_49874_(state, level, pos, level.m_7702_(pos), this.mob, this.mob.m_21205_());
		} catch (Throwable ignored) {
			drops = List.of();
		}
		level.m_6801_(this.mob.m_19879_(), pos, -1);
		// Tool wear and drop collection happen only if the block was actually destroyed; whatever
		// doesn't fit the inventory goes to the mob's drop call.
		if (level.m_46953_(pos, false, this.mob)) {
			this.mob.onAnthroMiningToolUsed();
			for (ItemStack drop : drops) {
				ItemStack remainder = this.mob.insertIntoAnthroInventory(drop);
				if (!remainder.m_41619_())
					this.mob.m_19983_(remainder);
			}
			AnthroBaseManager.noteEstablishmentProgress(this.mob, pos);
		}
		// Reset even when destruction failed, so a failed break starts again from zero.
		this.miningProgress = 0.0F;
		this.lastCrackStage = -1;
	}

	private void placeWall(ServerLevel level, BlockPos pos) {
		// The equipped block decides the placed state, its default state, and the spot is filled
		// only if consuming a block succeeds.
		ItemStack block = this.mob.equipToughestAnthroBuildingBlock(level, pos);
		if (block.m_41619_() || !(block.m_41720_() instanceof net.minecraft.world.item.BlockItem blockItem))
			return;
		BlockState state = blockItem.m_40614_().m_49966_();
		if (!this.mob.consumeAnthroBuildingBlock(level, pos))
			return;
		// Flag 3 both updates neighbours and sends the change to clients.
		level.m_7731_(pos, state, 3);
		AnthroBaseManager.noteEstablishmentProgress(this.mob, pos);
	}

	private void placeStation(ServerLevel level, Action action) {
		Item item = action.block().m_5456_();
		// A station missing from the inventory is crafted first; if neither works, the action is
		// retried next tick.
		if (!this.mob.containsAnthroItem(item) && !this.mob.craftSpecificAnthroItem(level, item))
			return;
		ItemStack taken = this.mob.takeOneAnthroItem(item);
		if (taken.m_41619_())
			return;
		level.m_7731_(action.pos(), action.block().m_49966_(), 3);
		// Chests and barrels are remembered as owned storage, the other stations as owned
		// stations.
		if (action.storage())
			AnthroBaseManager.rememberOwnedStorage(level, action.pos());
		else
			AnthroBaseManager.rememberOwnedStation(level, action.pos());
		AnthroBaseManager.noteEstablishmentProgress(this.mob, action.pos());
	}

	/**
	 * Runs when this worker's share has nothing pending; clearing taskId ends the goal at the next
	 * continue check.
	 */
	private void finishShare(ServerLevel level) {
		AnthroBaseManager.noteEstablishmentWorkerProgress(this.mob);
		this.mob.clearAnthroWorkAccessTarget(this.taskId);
		AnthroMind.clearTask(this.mob);
		AnthroBaseManager.completeCrewShard(level, this.base, this.expansion);
		this.taskId = null;
	}

	/**
	 * This worker's share of the phase's actions that are not done yet.
	 */
	private List<Action> pendingActions(ServerLevel level, AnthroBaseManager.CrewAssignment crew) {
		List<Action> all = phaseActions();
		List<Action> mine = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			// Actions are dealt out by index: with a crew of 3, shard 1 takes indices 1, 4, 7 and
			// so on; a crew of 1 gives every action to shard 0.
			if (Math.floorMod(i, crew.crewSize()) != crew.shard())
				continue;
			Action action = all.get(i);
			// Positions failing this level check are skipped and not counted, so if every
			// remaining one fails, the share counts as finished.
			if (!level.m_46749_(action.pos()))
				continue;
			BlockState state = level.m_8055_(action.pos());
			// A wall spot counts as done by its shape test, whatever block fills it; a station
			// only when exactly its block stands there.
			boolean done = action.wall() ? !state.m_60812_(level, action.pos()).m_83281_() : state.m_60713_(action.block());
			if (!done)
				mine.add(action);
		}
		return mine;
	}

	private List<Action> phaseActions() {
		List<Action> actions = new ArrayList<>();
		BlockPos center = this.base.center();
		if (!this.expansion) {
			actions.add(new Action(AnthroBaseManager.craftingTablePos(this.base), Blocks.f_50091_, false, false));
			actions.add(new Action(AnthroBaseManager.furnacePos(this.base), Blocks.f_50094_, false, false));
			actions.add(new Action(AnthroBaseManager.primaryStoragePos(this.base), Blocks.f_50087_, true, false));
			return actions;
		}
		// Expansion stages cycle by expansionLevel mod 3; stage 2 is the default branch, so levels
		// 2, 5 and 8 land there.
		switch (Math.floorMod(this.base.expansionLevel(), 3)) {
			case 0 -> {
				actions.add(new Action(AnthroBaseManager.smithingTablePos(this.base), Blocks.f_50625_, false, false));
				actions.add(new Action(AnthroBaseManager.secondaryStoragePos(this.base), Blocks.f_50618_, true, false));
			}
			case 1 -> {
				int radius = AnthroBaseManager.DEFENSIVE_WALL_RADIUS;
				int door = AnthroBaseManager.DEFENSIVE_DOOR_HALF_WIDTH;
				for (int y = 0; y < AnthroBaseManager.DEFENSIVE_WALL_HEIGHT; y++)
					for (int dx = -radius; dx <= radius; dx++)
						for (int dz = -radius; dz <= radius; dz++) {
							// Keeps only the ring at Chebyshev distance radius from the centre:
							// with radius 12 that is 96 cells per course.
							if (Math.max(Math.abs(dx), Math.abs(dz)) != radius)
								continue;
							// Doorways are the middle cells of each side, corners excluded: with
							// half-width 1 each side loses 3 cells, leaving 84 per course and 420
							// over 5 courses.
							boolean doorway = Math.abs(dx) == radius && Math.abs(dz) <= door || Math.abs(dz) == radius && Math.abs(dx) <= door;
							if (!doorway)
								actions.add(new Action(center.m_7918_(dx, y, dz), null, false, true));
						}
			}
			default -> {
				// Stage 2 spots are fixed offsets of the founding ones: +2 on x from the furnace,
				// and one step either way on z from the two storage spots.
				actions.add(new Action(AnthroBaseManager.furnacePos(this.base).m_7918_(2, 0, 0), Blocks.f_50094_, false, false));
				actions.add(new Action(AnthroBaseManager.primaryStoragePos(this.base).m_7918_(0, 0, 1), Blocks.f_50618_, true, false));
				actions.add(new Action(AnthroBaseManager.secondaryStoragePos(this.base).m_7918_(0, 0, -1), Blocks.f_50618_, true, false));
			}
		}
		return actions;
	}

	private Action nearest(List<Action> actions) {
		Action best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Action action : actions) {
			// The wall goes up course by course: a lower block always comes before a higher one.
			double distance = action.pos().m_123331_(this.mob.m_20183_()) + action.pos().m_123342_() * 10_000.0D;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = action;
			}
		}
		return best;
	}

	/**
	 * The base is found by exact centre match within this dimension; null makes the start check
	 * decline.
	 */
	private static AnthroMindData.BaseRecord findBase(ServerLevel level, AnthroMindData.TaskRecord task) {
		for (AnthroMindData.BaseRecord candidate : AnthroMindData.get(level).getBases())
			if (candidate.dimension().equals(level.m_46472_().m_135782_()) && candidate.center().equals(task.target()))
				return candidate;
		return null;
	}

	private static boolean isBaseTask(AnthroTaskType type) {
		return type == AnthroTaskType.ESTABLISH_BASE || type == AnthroTaskType.EXPAND_BASE;
	}
}
