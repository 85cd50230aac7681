/*
 * Lets a mob open a temporary linked pair of portal blocks, either to reach a target that terrain
 * hides from its line of sight or to flee far away when its health is low. canUse picks a starting
 * state into pendingStart, start applies it, and tick runs a state machine: shrink, build or
 * borrow portals, walk through the entry, expand after exiting, then return to IDLE. Goals chasing
 * the same target share a static TargetGroup keyed by the target's UUID. In that group the
 * eligible member with the lowest entity id builds the pair, and other members reuse it while it
 * stays active. Size changes and the hooks are empty defaults meant for subclasses, and the
 * behaviour flags are read by reflection from public fields on the mob.
 */
package net.mcreator.thedulling;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.block.SeamlessPortalBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class PortalTacticsGoal extends Goal {

	/**
	 * Passed as the lifetime of the temporary portals that SeamlessPortalManager creates.
	 */
	protected static final int PORTAL_DURATION_TICKS = 200; // 10 seconds
	/**
	 * Added to the game time to set the group's sharedPortalExpireAt, so other members can reuse a
	 * chase pair for this many ticks.
	 */
	protected static final int PORTAL_REUSE_WINDOW_TICKS = 200; // 10 seconds

	/**
	 * Set after each successful portal creation and blocks building another pair until it counts
	 * down. It does not block reusing a group portal.
	 */
	protected static final int PORTAL_STEP_COOLDOWN_TICKS = 100;

	/**
	 * Set at the end of every finished sequence, chase or escape, so a low-health mob cannot start
	 * a new escape right away.
	 */
	protected static final int ESCAPE_PORTAL_COOLDOWN_TICKS = 220;

	/**
	 * An escapist mob at or below this health starts an escape once escapeCooldown reaches zero.
	 */
	protected static final double ESCAPE_HEALTH_THRESHOLD = 10.0D;

	/**
	 * With r = ceil(2.0) = 2 and the filter distSqr > 4 + 1, offset (2,0,1) with distSqr 5 is
	 * kept, while (2,0,2) with 8 and (2,1,1) with 6 are skipped.
	 */
	protected static final double ENTRY_SEARCH_RADIUS = 2.0D;
	/**
	 * The exit search covers a 5 by 5 square with y from -2 to 2 around the target's block, with
	 * no extra distance filter.
	 */
	protected static final int EXIT_NEAR_TARGET_RADIUS = 2;

	/**
	 * Escape exits are sampled at 18 to 26 blocks horizontally from the mob.
	 */
	protected static final int ESCAPE_MIN_DISTANCE = 18;
	protected static final int ESCAPE_MAX_DISTANCE = 26;

	protected static final double ENTRY_WALK_SPEED = 1.45D;
	/**
	 * The walk point is this far from the entry's centre against the pose normal, so the mob aims
	 * past the centre instead of stopping on it.
	 */
	protected static final double ENTRY_PASS_DISTANCE = 1.05D;

	/**
	 * Per-tick velocity push added in forceDirectEntryMotion on top of the move control.
	 */
	protected static final double ENTRY_DIRECT_PUSH = 0.105D;
	/**
	 * Within 1 block horizontally (1.0 squared) of the walk point, the push switches to the
	 * negated portal normal.
	 */
	protected static final double ENTRY_REACHED_DISTANCE_SQR = 1.0D;

	/**
	 * A line-of-sight result for the same target is reused for this many mob ticks.
	 */
	protected static final int RAYCAST_INTERVAL_TICKS = 5;

	/**
	 * A member that has not re-registered for more than this many ticks is dropped by cleanup.
	 */
	protected static final int GROUP_STALE_TICKS = 20;

	/**
	 * Shared record for one target: the goals pursuing it, keyed by mob entity id with the time
	 * each was last seen, plus the current shared portal pair and its expiry tick.
	 */
	protected static final class TargetGroup {
		private final UUID targetUuid;
		private final Map<Integer, MemberRecord> members = new HashMap<>();

		private BlockPos entryPortalPos = null;
		private BlockPos exitPortalPos = null;
		/**
		 * -1 together with null positions means no shared pair. hasActivePortal checks the
		 * positions before it checks this value.
		 */
		private long sharedPortalExpireAt = -1;

		private TargetGroup(UUID targetUuid) {
			this.targetUuid = targetUuid;
		}

		/**
		 * Ignores a dead target or one whose UUID differs. A second registration by the same mob
		 * overwrites its record and so refreshes lastSeenGameTime.
		 */
		private void register(PortalTacticsGoal goal, @Nullable LivingEntity target, long gameTime) {
			if (target == null || !target.isAlive() || !target.getUUID().equals(this.targetUuid))
				return;
			this.members.put(goal.mob.getId(), new MemberRecord(goal, gameTime));
			this.cleanup(gameTime);
		}

		/**
		 * A member is dropped if it is stale, gone or dead. A live member is also dropped if it is
		 * in none of the three listed states and no longer targets this UUID.
		 */
		private void cleanup(long gameTime) {
			Iterator<Map.Entry<Integer, MemberRecord>> iterator = this.members.entrySet().iterator();

			while (iterator.hasNext()) {
				MemberRecord record = iterator.next().getValue();
				PortalTacticsGoal goal = record.goal();

				if (gameTime - record.lastSeenGameTime() > GROUP_STALE_TICKS || goal == null || !goal.mob.isAlive()) {
					iterator.remove();
					continue;
				}

				LivingEntity target = goal.mob.getTarget();

				// tickMovingToEntry clears the mob's target on every tick, so these states keep a
				// member counted until the staleness rule removes it.
				boolean stillRelevant = goal.state == State.MOVING_TO_ENTRY || goal.state == State.EXPANDING_AFTER_EXIT
						|| goal.state == State.SHRINKING_FOR_CHASE
						|| (target != null && target.isAlive() && target.getUUID().equals(this.targetUuid));

				if (!stillRelevant) {
					iterator.remove();
				}
			}
		}

		/**
		 * Prunes first, so the count holds only live, recent, relevant members, including the
		 * caller once it has registered.
		 */
		private int activeCount(long gameTime) {
			this.cleanup(gameTime);
			return this.members.size();
		}

		/**
		 * Picks one builder per group: the member with the smallest entity id among those passing
		 * canVolunteerForGroup. Example: members 12, 7 and 30 with 7 flagged as PortalBum gives
		 * 12. The result is false when nobody qualifies or when the caller is not the chosen one.
		 */
		private boolean isVolunteer(PortalTacticsGoal goal, long gameTime) {
			this.cleanup(gameTime);

			PortalTacticsGoal chosen = null;
			int bestId = Integer.MAX_VALUE;

			for (MemberRecord record : this.members.values()) {
				PortalTacticsGoal candidate = record.goal();

				if (candidate == null)
					continue;

				if (!candidate.canVolunteerForGroup(this, gameTime))
					continue;

				int id = candidate.mob.getId();

				if (id < bestId) {
					bestId = id;
					chosen = candidate;
				}
			}

			return chosen == goal;
		}

		/**
		 * Used only by members that build private portals, so such a member stands down when a
		 * groupmate could not pass through a private pair.
		 */
		private boolean hasMemberThatCannotUsePrivatePortal(long gameTime) {
			this.cleanup(gameTime);

			for (MemberRecord record : this.members.values()) {
				PortalTacticsGoal goal = record.goal();
				if (goal == null)
					continue;

				if (!SeamlessPortalPermissions.canUsePrivatePortal(goal.mob)) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Stores immutable copies so later changes to a mutable BlockPos cannot move the stored
		 * pair.
		 */
		private void setSharedPortal(BlockPos entry, BlockPos exit, long expireAtGameTime) {
			this.entryPortalPos = entry.immutable();
			this.exitPortalPos = exit.immutable();
			this.sharedPortalExpireAt = expireAtGameTime;
		}

		/**
		 * A pair counts as active while game time has not passed the expiry (the expiry tick
		 * itself still counts) and both positions still hold SeamlessPortalBlock in loaded chunks.
		 */
		private boolean hasActivePortal(ServerLevel level, long gameTime) {
			if (this.entryPortalPos == null || this.exitPortalPos == null)
				return false;

			if (gameTime > this.sharedPortalExpireAt)
				return false;

			return this.isPortalBlock(level, this.entryPortalPos) && this.isPortalBlock(level, this.exitPortalPos);
		}

		private boolean isPortalBlock(ServerLevel level, @Nullable BlockPos pos) {
			return pos != null && level.hasChunkAt(pos) && level.getBlockState(pos).getBlock() instanceof SeamlessPortalBlock;
		}

		private record MemberRecord(PortalTacticsGoal goal, long lastSeenGameTime) {
		}
	}

	/**
	 * Static, so every instance of this goal shares it. It is keyed only by target UUID and has no
	 * synchronisation.
	 */
	private static final Map<UUID, TargetGroup> GROUPS_BY_TARGET = new HashMap<>();

	protected final Mob mob;

	/**
	 * state drives tick. pendingStart is set by canUse and consumed, then reset, by start.
	 */
	protected State state = State.IDLE;
	protected State pendingStart = State.IDLE;
	protected int stateTicks = 0;
	protected int portalStepCooldown = 0;
	protected int escapeCooldown = 0;
	/**
	 * Starts far in the past so the first refreshTargetRaycast always performs a clip.
	 */
	protected int lastRaycastTick = -999999;
	protected LivingEntity lastRayTarget = null;
	protected boolean cachedTargetRayBlocked = false;
	/**
	 * Non-null only while the cached ray is blocked. It holds the nearest valid exit spot beside
	 * the target.
	 */
	protected PortalPlacement cachedTargetExit = null;

	/**
	 * This mob's own copy of the pair it is walking through. The pair may be borrowed from the
	 * group.
	 */
	protected BlockPos entryPortalPos = null;
	protected BlockPos exitPortalPos = null;

	protected LivingEntity chaseTarget = null;
	/**
	 * True only between beginEscape and the reset that ends the sequence. Hooks and target
	 * restoring branch on it.
	 */
	protected boolean escapeSequence = false;

	protected enum State {
		IDLE,
		CORRIDOR_SHRINK,
		SHRINKING_FOR_CHASE,
		SHRINKING_FOR_ESCAPE,
		MOVING_TO_ENTRY,
		EXPANDING_AFTER_EXIT
	}

	public PortalTacticsGoal(Mob mob) {
		this.mob = mob;
		this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.TARGET));
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public boolean isInterruptable() {
		// Once a portal sequence is past its first stage, other goals cannot interrupt it.
		return this.state == State.IDLE
				|| this.state == State.CORRIDOR_SHRINK;
	}

	@Override
	public boolean canUse() {
		if (!(this.mob.level() instanceof ServerLevel level))
			return false;

		if (!this.mob.isAlive())
			return false;

		// Cooldowns count down here while the goal is not running, and in tick while it runs.
		this.tickPassiveCooldowns();
		cleanupGroups(level.getGameTime());

		// stop leaves MOVING_TO_ENTRY and EXPANDING_AFTER_EXIT in place, so such a sequence is
		// picked up again here.
		if (this.state != State.IDLE)
			return true;

		// Escape is checked before any target logic, so it works even when the mob has no target.
		if (this.isPortalEscapist() && this.mob.getHealth() <= ESCAPE_HEALTH_THRESHOLD && this.escapeCooldown <= 0) {
			this.pendingStart = State.SHRINKING_FOR_ESCAPE;
			return true;
		}

		LivingEntity target = this.mob.getTarget();

		if (target == null || !target.isAlive())
			return false;

		// Registering comes before the ray check, so a mob with clear sight still counts toward
		// group size and volunteering.
		TargetGroup group = registerInGroup(level, target);
		refreshTargetRaycast(level, target);

		if (!this.cachedTargetRayBlocked)
			return false;

		// A reachable portal made by any group member is used by everyone, without volunteering.
		if (hasAccessibleGroupPortal(level, group)) {
			this.pendingStart = State.SHRINKING_FOR_CHASE;
			return true;
		}

		if (this.isPortalBum()) {
			return false;
		}

		// PortalCrowd mobs build only when the group has at least 4 active members, counting
		// themselves. With 3 members this returns false.
		if (this.isPortalCrowd() && group.activeCount(level.getGameTime()) < 4) {
			return false;
		}

		if (!group.isVolunteer(this, level.getGameTime())) {
			return false;
		}

		// When the mob cannot build yet, it falls back to corridor shrinking, but only if a
		// subclass enables it.
		if (this.portalStepCooldown > 0 || this.cachedTargetExit == null) {
			if (this.usesSizeChangingForCorridors()) {
				this.pendingStart = State.CORRIDOR_SHRINK;
				return true;
			}
			return false;
		}

		this.pendingStart = State.SHRINKING_FOR_CHASE;
		return true;
	}

	@Override
	public boolean canContinueToUse() {
		return this.mob.isAlive() && this.state != State.IDLE;
	}

	@Override
	public void start() {
		// A sequence kept through stop resumes as it was.
		if (this.state != State.IDLE) {
			this.pendingStart = State.IDLE;
			return;
		}

		// Copy the pending choice into state before it is cleared, so each begin method sees the
		// state canUse chose.
		this.state = this.pendingStart;
		this.pendingStart = State.IDLE;
		this.stateTicks = 0;

		if (this.state == State.SHRINKING_FOR_ESCAPE) {
			this.beginEscape();
		} else if (this.state == State.SHRINKING_FOR_CHASE) {
			this.beginChasePortal();
		} else if (this.state == State.CORRIDOR_SHRINK) {
			this.chaseTarget = this.mob.getTarget();
			this.requestSmall(20);
		}
	}

	@Override
	public void stop() {
		// A sequence that is walking to or expanding from a portal keeps its target, size request
		// and state, so canUse can resume it. Every other state is fully reset.
		if (this.state != State.MOVING_TO_ENTRY && this.state != State.EXPANDING_AFTER_EXIT) {
			this.stopSmall();
			this.chaseTarget = null;
		}

		if (this.state != State.MOVING_TO_ENTRY && this.state != State.EXPANDING_AFTER_EXIT) {
			this.state = State.IDLE;
			this.pendingStart = State.IDLE;
			this.stateTicks = 0;
		}
	}

	@Override
	public void tick() {
		if (!(this.mob.level() instanceof ServerLevel level))
			return;

		this.tickPassiveCooldowns();
		cleanupGroups(level.getGameTime());
		this.stateTicks++;

		// A low-health escapist can leave a chase or corridor state mid-way, but not once it is
		// walking through or leaving a portal.
		if (this.state != State.SHRINKING_FOR_ESCAPE && this.state != State.MOVING_TO_ENTRY && this.state != State.EXPANDING_AFTER_EXIT) {
			if (this.isPortalEscapist() && this.mob.getHealth() <= ESCAPE_HEALTH_THRESHOLD && this.escapeCooldown <= 0) {
				this.beginEscape();
			}
		}

		switch (this.state) {
			case CORRIDOR_SHRINK -> this.tickCorridorShrink(level);
			case SHRINKING_FOR_CHASE -> this.tickShrinking(level, false);
			case SHRINKING_FOR_ESCAPE -> this.tickShrinking(level, true);
			case MOVING_TO_ENTRY -> this.tickMovingToEntry(level);
			case EXPANDING_AFTER_EXIT -> this.tickExpandingAfterExit(level);
			default -> {
			}
		}
	}

	protected void tickPassiveCooldowns() {
		if (this.portalStepCooldown > 0)
			this.portalStepCooldown--;
		if (this.escapeCooldown > 0)
			this.escapeCooldown--;
	}

	/**
	 * Keeps a shrunk mob chasing through narrow gaps while the target stays hidden, and switches
	 * to a portal chase as soon as a group pair is reachable or this mob may build one.
	 */
	protected void tickCorridorShrink(ServerLevel level) {
		LivingEntity target = this.chaseTarget != null && this.chaseTarget.isAlive()
				? this.chaseTarget
				: this.mob.getTarget();

		if (target == null || !target.isAlive()) {
			this.resetToIdle();
			return;
		}

		this.chaseTarget = target;

		TargetGroup group = registerInGroup(level, target);
		refreshTargetRaycast(level, target);

		// Clear sight ends the corridor mode without resetToIdle, so cooldowns and the cached
		// raycast stay as they are.
		if (!this.cachedTargetRayBlocked) {
			this.stopSmall();
			this.state = State.IDLE;
			this.chaseTarget = null;
			return;
		}

		this.requestSmall(20);
		this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

		// Navigation starts only once the subclass reports the mob small enough. The base class
		// always reports true.
		if (this.isSmallEnough()) {
			this.mob.getNavigation().moveTo(target, 1.18D);
		}

		if (hasAccessibleGroupPortal(level, group)) {
			this.beginChasePortal();
			return;
		}

		if (!this.isPortalBum()
				&& group.isVolunteer(this, level.getGameTime())
				&& this.portalStepCooldown <= 0
				&& this.cachedTargetExit != null) {
			this.beginChasePortal();
		}
	}

	/**
	 * Runs a new clip only when the target changed or 5 ticks have passed. Example: a clip at tick
	 * 100 is reused through tick 104, and tick 105 recomputes it.
	 */
	protected void refreshTargetRaycast(ServerLevel level, LivingEntity target) {
		if (this.lastRayTarget == target && this.mob.tickCount - this.lastRaycastTick < RAYCAST_INTERVAL_TICKS)
			return;

		this.lastRayTarget = target;
		this.lastRaycastTick = this.mob.tickCount;
		this.cachedTargetRayBlocked = this.isRayBlockedByTerrain(level, target);
		this.cachedTargetExit = this.cachedTargetRayBlocked ? this.findTargetExitPlacement(level, target) : null;
	}

	protected boolean isRayBlockedByTerrain(ServerLevel level, LivingEntity target) {
		Vec3 from = this.mob.getEyePosition();
		Vec3 to = target.getEyePosition();

		// Clips from eye to eye against block collision shapes only, ignoring fluids.
		HitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this.mob));

		if (hit.getType() == HitResult.Type.MISS)
			return false;

		// A hit within 1.5 blocks (2.25 squared) of the target's eyes still counts as clear, so
		// blocks touching the target do not trigger portals.
		return hit.getLocation().distanceToSqr(to) > 2.25D;
	}

	protected void beginChasePortal() {
		this.chaseTarget = this.mob.getTarget();
		this.state = State.SHRINKING_FOR_CHASE;
		this.stateTicks = 0;
		this.escapeSequence = false;

		this.requestSmall(20);
		// Navigation is halted so the mob stands still while it shrinks.
		this.mob.getNavigation().stop();
	}

	protected void beginEscape() {
		this.chaseTarget = null;
		// The target is dropped so targeting and attack logic leave the fleeing mob alone.
		this.mob.setTarget(null);
		this.mob.getNavigation().stop();
		this.state = State.SHRINKING_FOR_ESCAPE;
		this.stateTicks = 0;
		this.escapeSequence = true;
		this.onEscapeBegin();
		this.requestSmall(20);
	}

	/**
	 * Each tick renews a short size request and holds the mob in place. Portals are made once the
	 * mob is small enough, or after 16 ticks at the latest.
	 */
	protected void tickShrinking(ServerLevel level, boolean escape) {
		this.requestSmall(8);
		this.mob.getNavigation().stop();

		if (!escape && this.chaseTarget != null) {
			this.mob.getLookControl().setLookAt(this.chaseTarget, 30.0F, 30.0F);
		}

		if (!this.isSmallEnough() && this.stateTicks < 16) {
			return;
		}

		boolean ready = escape
				? this.createEscapePortals(level)
				: this.acquireOrCreateGroupChasePortal(level);

		if (!ready) {
			this.resetAfterFailure();
			return;
		}

		// Set on success for both chase and escape, including a borrowed group pair.
		this.portalStepCooldown = PORTAL_STEP_COOLDOWN_TICKS;

		this.state = State.MOVING_TO_ENTRY;
		this.stateTicks = 0;
	}

	/**
	 * Repeats the checks from canUse, because the group, cooldown and cached exit may have changed
	 * during shrinking. A reachable shared pair is always preferred over building.
	 */
	protected boolean acquireOrCreateGroupChasePortal(ServerLevel level) {
		LivingEntity target = this.chaseTarget != null && this.chaseTarget.isAlive()
				? this.chaseTarget
				: this.mob.getTarget();

		if (target == null || !target.isAlive())
			return false;

		TargetGroup group = registerInGroup(level, target);

		if (hasAccessibleGroupPortal(level, group)) {
			this.entryPortalPos = group.entryPortalPos;
			this.exitPortalPos = group.exitPortalPos;
			return true;
		}

		if (this.isPortalBum())
			return false;

		if (this.isPortalCrowd() && group.activeCount(level.getGameTime()) < 4)
			return false;

		if (!group.isVolunteer(this, level.getGameTime()))
			return false;

		if (this.portalStepCooldown > 0 || this.cachedTargetExit == null)
			return false;

		return this.createChasePortals(level, group, target);
	}

	protected boolean createChasePortals(ServerLevel level, TargetGroup group, LivingEntity target) {
		PortalPlacement entry = this.findEntryPlacement(level);
		// The exit cached by the last raycast is reused. A fresh search runs only when no exit is
		// cached.
		PortalPlacement exit = this.cachedTargetExit != null ? this.cachedTargetExit : this.findTargetExitPlacement(level, target);

		if (entry == null || exit == null)
			return false;

		this.chaseTarget = target;

		boolean created = this.createTimedPortalPair(level, entry, exit, false);

		// Only chase pairs are published to the group. Escape pairs stay private to this mob.
		if (created) {
			group.setSharedPortal(entry.pos(), exit.pos(), level.getGameTime() + PORTAL_REUSE_WINDOW_TICKS);
		}

		return created;
	}

	protected boolean createEscapePortals(ServerLevel level) {
		PortalPlacement entry = this.findEntryPlacement(level);
		PortalPlacement exit = this.findEscapeExitPlacement(level);

		if (entry == null || exit == null)
			return false;

		return this.createTimedPortalPair(level, entry, exit, true);
	}

	/**
	 * Asks SeamlessPortalManager for a temporary linked pair that overwrites existing portals and
	 * their links but never other blocks. On success it records both positions and plays a sound
	 * at each.
	 */
	protected boolean createTimedPortalPair(ServerLevel level, PortalPlacement entry, PortalPlacement exit, boolean escapePortal) {
		SeamlessPortalManager.Result result = SeamlessPortalManager.createLinkedPair(
				level,
				SeamlessPortalManager.PortalSpec.of(entry.pos(), entry.facing(), Direction.NORTH),
				SeamlessPortalManager.PortalSpec.of(exit.pos(), exit.facing(), Direction.NORTH),
				SeamlessPortalManager.Settings.temporary(PORTAL_DURATION_TICKS)
						.replaceNonPortalBlocks(false)
						.replaceExistingPortals(true)
						.clearExistingLinks(true)
						.privatePortals(this.shouldCreatePrivatePortals()));

		if (!result.success())
			return false;

		this.entryPortalPos = entry.pos();
		this.exitPortalPos = exit.pos();
		this.playPortalSound(level, entry.pos());
		this.playPortalSound(level, exit.pos());

		return true;
	}

	protected void tickMovingToEntry(ServerLevel level) {
		this.requestSmall(8);

		// The target is cleared every tick so nothing retargets or paths the mob away while it
		// walks in.
		this.mob.setTarget(null);
		this.mob.getNavigation().stop();

		if (this.entryPortalPos == null || this.exitPortalPos == null) {
			this.resetAfterFailure();
			return;
		}

		if (this.hasExitedPortal()) {
			this.stopSmall();
			this.mob.getNavigation().stop();
			this.onAfterPortalExit(level, this.escapeSequence);
			this.state = State.EXPANDING_AFTER_EXIT;
			this.stateTicks = 0;
			return;
		}

		// A mob that has not arrived within 140 ticks gives up with failure cooldowns.
		if (this.stateTicks > 140) {
			this.resetAfterFailure();
			return;
		}

		var entryPose = SeamlessPortalMath.poseFromBlock(level, this.entryPortalPos);

		Vec3 passThroughPoint = entryPose.center().subtract(
				entryPose.normal().scale(ENTRY_PASS_DISTANCE));

		// Keeps the mob's own Y, so the move target is purely horizontal while the look target
		// stays at the portal's height.
		Vec3 walkPoint = new Vec3(
				passThroughPoint.x,
				this.mob.getY(),
				passThroughPoint.z);

		this.mob.getLookControl().setLookAt(
				passThroughPoint.x,
				passThroughPoint.y,
				passThroughPoint.z,
				30.0F,
				30.0F);

		this.mob.getMoveControl().setWantedPosition(
				walkPoint.x,
				walkPoint.y,
				walkPoint.z,
				ENTRY_WALK_SPEED);

		this.forceDirectEntryMotion(walkPoint);
	}

	/**
	 * Adds a direct horizontal shove toward the walk point. It keeps 45% of the old speed, so with
	 * old x 0.2 and dir x 1.0 the new x is 0.09 + 0.105 = 0.195.
	 */
	protected void forceDirectEntryMotion(Vec3 walkPoint) {
		Vec3 delta = walkPoint.subtract(this.mob.position());
		Vec3 flat = new Vec3(delta.x, 0.0D, delta.z);

		if (flat.lengthSqr() < ENTRY_REACHED_DISTANCE_SQR) {
			// Near the walk point the remaining offset is too small to steer by, so the push
			// follows the negated entry normal instead.
			SeamlessPortalMath.PortalPose entryPose = null;
			if (this.mob.level() instanceof ServerLevel level && this.entryPortalPos != null) {
				entryPose = SeamlessPortalMath.poseFromBlock(level, this.entryPortalPos);
			}
			if (entryPose != null) {
				flat = entryPose.normal().scale(-1.0D);
			}
		}

		// Skips a near-zero vector, which normalize cannot turn into a usable direction.
		if (flat.lengthSqr() < 1.0E-4D) {
			return;
		}

		Vec3 dir = flat.normalize();
		Vec3 old = this.mob.getDeltaMovement();

		double newX = old.x * 0.45D + dir.x * ENTRY_DIRECT_PUSH;
		double newZ = old.z * 0.45D + dir.z * ENTRY_DIRECT_PUSH;

		this.mob.setDeltaMovement(newX, old.y, newZ);
		// Marks the velocity change so the game treats it as an applied impulse.
		this.mob.hasImpulse = true;
	}

	protected boolean hasExitedPortal() {
		if (this.exitPortalPos == null)
			return false;

		Vec3 exitCenter = Vec3.atCenterOf(this.exitPortalPos);

		// Arrival means being within 5 blocks (25 squared) of the exit block's centre. The
		// more-than-4-ticks rule stops an exit placed within 5 blocks of the entry from counting
		// before the mob has moved. The mob must also be nearer the exit than the entry, so an
		// exit within 5 blocks of the walk does not count before the crossing.
		return this.mob.position().distanceToSqr(exitCenter) <= 25.0D
				&& this.stateTicks > 4
				&& (this.entryPortalPos == null || this.mob.position().distanceToSqr(exitCenter)
						< this.mob.position().distanceToSqr(Vec3.atCenterOf(this.entryPortalPos)));
	}

	/**
	 * Called every tick until the subclass reports full size. It then restores the chase target,
	 * sets the escape cooldown and returns to idle.
	 */
	protected void tickExpandingAfterExit(ServerLevel level) {
		this.stopSmall();
		this.mob.getNavigation().stop();

		if (!this.isFullSizeAgain())
			return;

		this.onExpandFinished(level, this.escapeSequence);

		if (!this.escapeSequence && this.chaseTarget != null && this.chaseTarget.isAlive()) {
			this.mob.setTarget(this.chaseTarget);
		}

		this.escapeCooldown = ESCAPE_PORTAL_COOLDOWN_TICKS;
		this.resetToIdle();
	}

	/**
	 * Ends a failed sequence with shorter cooldowns (60 step, 80 escape), and gives a chasing mob
	 * its target back.
	 */
	protected void resetAfterFailure() {
		this.stopSmall();
		this.mob.getNavigation().stop();

		if (!this.escapeSequence && this.chaseTarget != null && this.chaseTarget.isAlive()) {
			this.mob.setTarget(this.chaseTarget);
		}

		this.portalStepCooldown = 60;
		this.escapeCooldown = 80;
		this.resetToIdle();
	}

	/**
	 * Clears sequence data only. Cooldowns and the raycast cache are left untouched.
	 */
	protected void resetToIdle() {
		this.state = State.IDLE;
		this.pendingStart = State.IDLE;
		this.stateTicks = 0;
		this.entryPortalPos = null;
		this.exitPortalPos = null;
		this.chaseTarget = null;
		this.escapeSequence = false;
	}

	/**
	 * Returns the closest placeable, reachable spot around the mob, facing toward the mob, or
	 * null. The mob's own block is excluded, and on equal distance the first spot scanned wins.
	 */
	protected PortalPlacement findEntryPlacement(ServerLevel level) {
		BlockPos origin = this.mob.blockPosition();
		PortalPlacement best = null;
		double bestDistance = Double.MAX_VALUE;

		int r = (int) Math.ceil(ENTRY_SEARCH_RADIUS);

		for (int y = -1; y <= 1; y++) {
			for (int x = -r; x <= r; x++) {
				for (int z = -r; z <= r; z++) {
					BlockPos pos = origin.offset(x, y, z);

					if (pos.equals(origin) || pos.distSqr(origin) > ENTRY_SEARCH_RADIUS * ENTRY_SEARCH_RADIUS + 1.0D)
						continue;

					if (!this.canPlaceUprightPortalAt(level, pos) || !this.canReachBlock(pos))
						continue;

					Direction facing = this.horizontalDirectionFromTo(Vec3.atCenterOf(pos), this.mob.position());
					double distance = pos.distSqr(origin);

					if (distance < bestDistance) {
						bestDistance = distance;
						best = new PortalPlacement(pos.immutable(), facing);
					}
				}
			}
		}

		return best;
	}

	/**
	 * Returns the placeable spot nearest the target's block, facing toward the target, or null.
	 * Reachability is not checked here.
	 */
	protected PortalPlacement findTargetExitPlacement(ServerLevel level, LivingEntity target) {
		BlockPos origin = target.blockPosition();
		PortalPlacement best = null;
		double bestDistance = Double.MAX_VALUE;

		for (int y = -2; y <= 2; y++) {
			for (int x = -EXIT_NEAR_TARGET_RADIUS; x <= EXIT_NEAR_TARGET_RADIUS; x++) {
				for (int z = -EXIT_NEAR_TARGET_RADIUS; z <= EXIT_NEAR_TARGET_RADIUS; z++) {
					BlockPos pos = origin.offset(x, y, z);

					if (!this.canPlaceUprightPortalAt(level, pos))
						continue;

					Direction facing = this.horizontalDirectionFromTo(Vec3.atCenterOf(pos), target.position());
					double distance = pos.distSqr(origin);

					if (distance < bestDistance) {
						bestDistance = distance;
						best = new PortalPlacement(pos.immutable(), facing);
					}
				}
			}
		}

		return best;
	}

	/**
	 * Tries 96 random angles at 18 to 26 blocks. A hit is accepted when its horizontal distance
	 * squared lies between 324 and 680, that is 26 squared plus 4 to allow for rounding, and it
	 * faces away from the mob.
	 */
	protected PortalPlacement findEscapeExitPlacement(ServerLevel level) {
		BlockPos origin = this.mob.blockPosition();
		Vec3 originCenter = Vec3.atCenterOf(origin);
		double minSqr = ESCAPE_MIN_DISTANCE * ESCAPE_MIN_DISTANCE;
		double maxSqr = ESCAPE_MAX_DISTANCE * ESCAPE_MAX_DISTANCE;

		for (int attempt = 0; attempt < 96; attempt++) {
			double angle = this.mob.getRandom().nextDouble() * Math.PI * 2.0D;
			double distance = ESCAPE_MIN_DISTANCE + this.mob.getRandom().nextDouble() * (ESCAPE_MAX_DISTANCE - ESCAPE_MIN_DISTANCE);

			int x = origin.getX() + (int) Math.round(Math.cos(angle) * distance);
			int z = origin.getZ() + (int) Math.round(Math.sin(angle) * distance);

			BlockPos found = this.findStandableNearY(level, x, z, origin.getY());

			if (found == null)
				continue;

			Vec3 foundCenter = Vec3.atCenterOf(found);
			double horizontalDistanceSqr = horizontalDistanceSqr(originCenter, foundCenter);

			if (horizontalDistanceSqr < minSqr || horizontalDistanceSqr > maxSqr + 4.0D)
				continue;

			Direction facing = this.horizontalDirectionFromVector(foundCenter.subtract(originCenter));
			return new PortalPlacement(found.immutable(), facing);
		}

		return null;
	}

	/**
	 * Scans from 8 blocks above down to 8 below, so the highest valid spot in that column wins.
	 */
	@Nullable
	protected BlockPos findStandableNearY(ServerLevel level, int x, int z, int yCenter) {
		for (int dy = 8; dy >= -8; dy--) {
			BlockPos pos = new BlockPos(x, yCenter + dy, z);

			if (this.canPlaceUprightPortalAt(level, pos))
				return pos;
		}

		return null;
	}

	/**
	 * A valid spot is in a loaded chunk, has a sturdy top face beneath it and two air blocks, and
	 * passes the clearance check.
	 */
	protected boolean canPlaceUprightPortalAt(ServerLevel level, BlockPos pos) {
		if (!level.hasChunkAt(pos))
			return false;

		BlockState below = level.getBlockState(pos.below());

		if (!below.isFaceSturdy(level, pos.below(), Direction.UP))
			return false;

		if (!level.getBlockState(pos).isAir())
			return false;
		if (!level.getBlockState(pos.above()).isAir())
			return false;

		return this.hasOneBlockMotionClearance(level, pos);
	}

	/**
	 * All 8 neighbours around both portal blocks must have empty collision shapes.
	 */
	protected boolean hasOneBlockMotionClearance(ServerLevel level, BlockPos pos) {
		for (int y = 0; y <= 1; y++) {
			for (int dx = -1; dx <= 1; dx++) {
				for (int dz = -1; dz <= 1; dz++) {
					if (dx == 0 && dz == 0)
						continue;

					BlockPos check = pos.offset(dx, y, dz);

					if (isMotionBlocking(level, check))
						return false;
				}
			}
		}

		return true;
	}

	protected boolean isMotionBlocking(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		return !state.getCollisionShape(level, pos).isEmpty();
	}

	protected boolean canReachBlock(BlockPos pos) {
		// Blocks within squared distance 8, for example offset (2,2,0), count as reachable without
		// pathfinding. Farther blocks need a path that reaches the exact block.
		if (this.mob.blockPosition().distSqr(pos) <= 8.0D)
			return true;

		Path path = this.mob.getNavigation().createPath(pos, 0);
		return path != null && path.canReach();
	}

	protected boolean hasAccessibleGroupPortal(ServerLevel level, TargetGroup group) {
		if (group == null)
			return false;

		if (!group.hasActivePortal(level, level.getGameTime()))
			return false;

		return this.canReachBlock(group.entryPortalPos);
	}

	/**
	 * Creates the group on the first registration for a target, so every caller gets a group with
	 * itself registered when eligible.
	 */
	protected TargetGroup registerInGroup(ServerLevel level, LivingEntity target) {
		TargetGroup group = GROUPS_BY_TARGET.computeIfAbsent(target.getUUID(), TargetGroup::new);
		group.register(this, target, level.getGameTime());
		return group;
	}

	protected static void cleanupGroups(long gameTime) {
		Iterator<Map.Entry<UUID, TargetGroup>> iterator = GROUPS_BY_TARGET.entrySet().iterator();

		while (iterator.hasNext()) {
			TargetGroup group = iterator.next().getValue();
			group.cleanup(gameTime);

			// A group is removed only when no members remain and it has no shared pair or that
			// pair has expired.
			if (group.members.isEmpty() && (group.entryPortalPos == null || gameTime > group.sharedPortalExpireAt)) {
				iterator.remove();
			}
		}
	}

	protected boolean isPortalEscapist() {
		return this.getPublicBoolean("PortalEscapist", true);
	}

	protected boolean isPortalCrowd() {
		return this.getPublicBoolean("PortalCrowd", false);
	}

	protected boolean isPortalBum() {
		return this.getPublicBoolean("PortalBum", false);
	}

	/**
	 * getField finds public fields, including inherited ones. A primitive boolean is read
	 * directly, and a Boolean is read with null falling back to the default. Any other type, a
	 * missing field or an access error also gives the default.
	 */
	protected boolean getPublicBoolean(String fieldName, boolean defaultValue) {
		try {
			Field field = this.mob.getClass().getField(fieldName);

			if (field.getType() == boolean.class) {
				return field.getBoolean(this.mob);
			}

			if (field.getType() == Boolean.class) {
				Boolean value = (Boolean) field.get(this.mob);
				return value == null ? defaultValue : value;
			}

			return defaultValue;
		} catch (NoSuchFieldException ignored) {
			return defaultValue;
		} catch (IllegalAccessException ignored) {
			return defaultValue;
		}
	}

	protected boolean canVolunteerForGroup(TargetGroup group, long gameTime) {
		if (this.isPortalBum()) {
			return false;
		}

		if (this.isPortalCrowd() && group.activeCount(gameTime) < 4) {
			return false;
		}

		// A private-portal builder stands down when a groupmate could not use its portals.
		if (this.shouldCreatePrivatePortals() && group.hasMemberThatCannotUsePrivatePortal(gameTime)) {
			return false;
		}

		return true;
	}

	/**
	 * Base behaviour: no corridor mode, size requests do nothing, size checks pass at once and
	 * portals are public. Subclasses override these together.
	 */
	protected boolean usesSizeChangingForCorridors() {
		return false;
	}

	protected void requestSmall(int ticks) {
	}

	protected void stopSmall() {
	}

	protected boolean isSmallEnough() {
		return true;
	}

	protected boolean isFullSizeAgain() {
		return true;
	}

	protected boolean shouldCreatePrivatePortals() {
		return false;
	}

	/**
	 * Empty hooks called at escape start, on exit arrival and when expansion ends.
	 */
	protected void onEscapeBegin() {
	}

	protected void onAfterPortalExit(ServerLevel level, boolean escape) {
	}

	protected void onExpandFinished(ServerLevel level, boolean escape) {
	}

	protected static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
		double dx = a.x - b.x;
		double dz = a.z - b.z;
		return dx * dx + dz * dz;
	}

	protected Direction horizontalDirectionFromTo(Vec3 from, Vec3 to) {
		return this.horizontalDirectionFromVector(to.subtract(from));
	}

	/**
	 * The dominant axis wins, and ties go to the x axis. A zero vector gives EAST.
	 */
	protected Direction horizontalDirectionFromVector(Vec3 vector) {
		if (Math.abs(vector.x) >= Math.abs(vector.z)) {
			return vector.x >= 0.0D ? Direction.EAST : Direction.WEST;
		}

		return vector.z >= 0.0D ? Direction.SOUTH : Direction.NORTH;
	}

	protected void playPortalSound(ServerLevel level, BlockPos pos) {
		// The sound is looked up on every call. If it is not registered, nothing plays. Pitch
		// varies between 0.9 and 1.1.
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "portal"));

		if (sound == null)
			return;

		float pitch = 0.9F + this.mob.getRandom().nextFloat() * 0.2F;

		level.playSound(
				null,
				pos,
				sound,
				SoundSource.HOSTILE,
				1.25F,
				pitch);
	}

	protected record PortalPlacement(BlockPos pos, Direction facing) {
	}
}
