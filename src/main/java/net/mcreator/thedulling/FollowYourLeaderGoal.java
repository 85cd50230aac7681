/*
 * Drives a mob as a member of a group run by DullingLeaderFollowerManager, choosing among three
 * objectives in fixed priority: joining a Kaiser dance session, guarding a defense objective, or
 * following a leader. chooseBestObjective and recheckObjective query the manager in that order,
 * and the switchTo methods reset local path state and register the mob under the chosen objective,
 * after which the manager hands back ordered follower lists. Each tick the mob either attacks or
 * orbits in its dance session, or copies a target and walks to a slot derived from its index in
 * the follower list: a lane-and-row march behind a leader, or an evenly spaced ring around a
 * defense objective. Most switches are preceded by unregisterFollower so the mob leaves its old
 * list before joining another.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class FollowYourLeaderGoal extends Goal {
    private final Mob mob;
    private final double speedModifier;
    private final double minFollowDistance;
    private final double leaderSearchRadius;

    /**
     * Active objective; KAISER_DANCE uses kaiserDanceSession, while DEFENSE and LEADER both keep
     * their entity in leader and are told apart by defendingObjective.
     */
    private enum ObjectiveMode {
        NONE,
        KAISER_DANCE,
        DEFENSE,
        LEADER
    }

    /**
     * Entity being followed or guarded; null in dance mode and when no objective was found.
     */
    private LivingEntity leader;
    /**
     * True only in DEFENSE mode; tick and moveInFormation use it to choose threat copying and the
     * ring layout over leader-target copying and the march layout.
     */
    private boolean defendingObjective = false;
    private ObjectiveMode objectiveMode = ObjectiveMode.NONE;
    /**
     * Session snapshot, replaced with a fresh copy looked up by sessionId on each dance tick and
     * continue check.
     */
    private DullingLeaderFollowerManager.KaiserDanceSession kaiserDanceSession = null;
    /**
     * Target this mob has claimed for its dance turn; it is handed back to the manager through
     * releaseKaiserDanceTurnTarget when dropped for being unreachable or dead.
     */
    private LivingEntity danceTurnTarget = null;
    /**
     * Tick countdowns; each is reset through Math.max(1, ...) so a zero or negative tuning value
     * still leaves at least one tick between actions.
     */
    private int repathCooldown = 0;
    private int retargetCooldown = 0;
    private int leaderRecheckCooldown = 0;
    private int danceTargetRecheckCooldown = 0;
    private int dancePathCheckCooldown = 0;
    private int danceDirectAttackCooldown = 0;
    /**
     * Destination of the last path request, compared with each new destination so the mob skips
     * repathing while its slot moves less than the refresh distance.
     */
    private Vec3 lastPathTarget = null;

    /**
     * Tuning values are public and read on every use, so they may be changed after construction.
     */
    public int pathUpdateTicks = 10;
    public int targetCopyTicks = 5;
    public int leaderRecheckTicks = 60;
    public double injectorProtectionTargetSearchRadius = 32.0D;

    /**
     * March layout: followers fill lanes first, then rows backward; the spacings act as minimums
     * that grow with entity sizes plus marchSpacingPadding.
     */
    public int marchLaneCount = 3;
    public double marchLaneSpacing = 1.65D;
    public double marchRowSpacing = 2.25D;
    public double marchSpacingPadding = 0.55D;
    public double marchArrivalDistance = 1.25D;
    public double marchPathRefreshDistance = 0.85D;

    /**
     * Defense ring: minimum radius, per-follower padding added to the circumference, and the
     * squared-distance thresholds for arrival and path refresh.
     */
    public double injectorCircleMinRadius = 3.25D;
    public double injectorCirclePadding = 0.85D;
    public double injectorCircleArrivalDistance = 1.25D;
    public double injectorCirclePathRefreshDistance = 0.85D;

    /**
     * Dance ring: angular speed is in radians per game tick, orbit lead shifts the slot that many
     * ticks ahead, and the ring stays outside the session's enclosingRadius by the outer padding.
     */
    public double kaiserDanceCircleMinRadius = 5.0D;
    public double kaiserDanceCirclePadding = 1.05D;
    public double kaiserDanceCircleOuterPadding = 1.75D;
    public double kaiserDanceCirclePathRefreshDistance = 0.65D;
    public double kaiserDanceCircleAngularSpeed = 0.045D;
    public double kaiserDanceCircleOrbitLeadTicks = 8.0D;
    public double kaiserDanceTargetSearchRadius = 32.0D;
    public int kaiserDancePathCheckTicks = 20;
    public int kaiserDanceDirectAttackCooldownTicks = 20;
    public double kaiserDanceAttackSpeedMultiplier = 1.15D;

    /**
     * Delegates with speed 1.0; the next constructor then supplies minFollowDistance 4.0 and a
     * leader search radius of 48.0.
     */
    public FollowYourLeaderGoal(Mob mob) {
        this(mob, 1.0D);
    }

    public FollowYourLeaderGoal(Mob mob, double speedModifier) {
        this(mob, speedModifier, 4.0D, 48.0D);
    }

    public FollowYourLeaderGoal(Mob mob, double speedModifier, double minFollowDistance, double leaderSearchRadius) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.minFollowDistance = minFollowDistance;
        this.leaderSearchRadius = leaderSearchRadius;
        // Claims the MOVE and LOOK flags, so goals needing either of them do not run alongside
        // this one.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Start check: succeeds only when chooseBestObjective finds something, and that call has
     * already switched state and registered the mob.
     */
    @Override
    public boolean m_8036_() {
        return chooseBestObjective();
    }

    /**
     * Continue check. An active dance is kept while the manager still knows its session; otherwise
     * any available dance preempts defense, and any available defense objective preempts leader
     * following. Off a server level it returns false.
     */
    @Override
    public boolean m_8045_() {
        if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        if (objectiveMode == ObjectiveMode.KAISER_DANCE) {
            if (kaiserDanceSession != null) {
                DullingLeaderFollowerManager.KaiserDanceSession refreshed = DullingLeaderFollowerManager.getKaiserDanceSession(serverLevel, kaiserDanceSession.sessionId);
                if (refreshed != null) {
                    kaiserDanceSession = refreshed;
                    return true;
                }
            }

            // The session is gone, so the mob leaves its list before choosing anew, and that
            // choice decides whether the goal continues.
            DullingLeaderFollowerManager.unregisterFollower(mob);
            return chooseBestObjective();
        }

        DullingLeaderFollowerManager.KaiserDanceSession dance = DullingLeaderFollowerManager.chooseKaiserDanceSession(mob, leaderSearchRadius);
        if (dance != null) {
            DullingLeaderFollowerManager.unregisterFollower(mob);
            switchToKaiserDance(dance);
            return true;
        }

        // While defending, no other defense objective is sought as long as the current one
        // qualifies; recheckObjective handles swaps. Only when the guarded entity stops qualifying
        // does this fall back to another defense objective, then to a leader.
        if (defendingObjective) {
            if (leader == null || !DullingLeaderFollowerManager.isDefenseObjective(leader)) {
                DullingLeaderFollowerManager.unregisterFollower(mob);
                leader = DullingLeaderFollowerManager.chooseDefenseObjectiveToProtect(mob, leaderSearchRadius);
                if (leader != null) {
                    switchToDefenseObjective(leader);
                    return true;
                }

                leader = DullingLeaderFollowerManager.chooseLeaderFor(mob, leaderSearchRadius);
                if (leader != null) {
                    switchToLeader(leader);
                }
            }

            return leader != null;
        }

        LivingEntity defenseObjective = DullingLeaderFollowerManager.chooseDefenseObjectiveToProtect(mob, leaderSearchRadius);
        if (defenseObjective != null) {
            DullingLeaderFollowerManager.unregisterFollower(mob);
            switchToDefenseObjective(defenseObjective);
            return true;
        }

        // A leader that is still viable is kept without comparison; only recheckObjective looks
        // for a different one.
        if (leader == null || !DullingLeaderFollowerManager.isViableLeader(leader)) {
            DullingLeaderFollowerManager.unregisterFollower(mob);
            leader = DullingLeaderFollowerManager.chooseLeaderFor(mob, leaderSearchRadius);
            if (leader != null) {
                switchToLeader(leader);
            }
        }
        return leader != null;
    }

    /**
     * Requests a tick on every game tick, which the countdown fields rely on since each one
     * decrements once per call.
     */
    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public boolean m_6767_() {
        return true;
    }

    /**
     * Zeroes the countdowns so the first tick paths and retargets at once. The leader recheck
     * instead starts at a random value below leaderRecheckTicks, which spreads the rechecks of
     * mobs started together across different ticks.
     */
    @Override
    public void m_8056_() {
        this.repathCooldown = 0;
        this.retargetCooldown = 0;
        this.danceTargetRecheckCooldown = 0;
        this.dancePathCheckCooldown = 0;
        this.danceDirectAttackCooldown = 0;
        this.lastPathTarget = null;
        this.leaderRecheckCooldown = mob.m_217043_().m_188503_(Math.max(1, leaderRecheckTicks));
        registerCurrentObjective();
    }

    /**
     * Leaves the manager's lists, clears every objective field and stops navigation, so a later
     * start begins from a fresh chooseBestObjective.
     */
    @Override
    public void m_8041_() {
        DullingLeaderFollowerManager.unregisterFollower(mob);
        leader = null;
        defendingObjective = false;
        kaiserDanceSession = null;
        danceTurnTarget = null;
        objectiveMode = ObjectiveMode.NONE;
        lastPathTarget = null;
        mob.m_21573_().m_26573_();
    }

    /**
     * The periodic recheck runs first so the branches below see the current mode; with
     * leaderRecheckTicks at 60 it repeats every 60 ticks after the random first delay.
     */
    @Override
    public void m_8037_() {
        if (leaderRecheckCooldown > 0) {
            leaderRecheckCooldown--;
        }

        if (leaderRecheckCooldown <= 0) {
            leaderRecheckCooldown = Math.max(1, leaderRecheckTicks);
            recheckObjective();
        }

        // Dance mode handles its own targeting and movement and skips the formation code.
        if (objectiveMode == ObjectiveMode.KAISER_DANCE) {
            tickKaiserDanceObjective();
            return;
        }

        if (leader == null) {
            return;
        }

        if (defendingObjective) {
            copyDefenseObjectiveProtectionTarget();
        } else {
            copyLeaderTarget();
        }

        // Keeps facing the leader or the guarded entity while moving into its slot.
        mob.m_21563_().m_24960_(leader, 20.0F, 20.0F);
        moveInFormation();
    }

    /**
     * Tries dance, then defense, then leader, and applies the first one found. If none is found,
     * it clears the objective state and returns false. It does not unregister the mob, so callers
     * leaving an objective call unregisterFollower first.
     */
    private boolean chooseBestObjective() {
        DullingLeaderFollowerManager.KaiserDanceSession dance = DullingLeaderFollowerManager.chooseKaiserDanceSession(mob, leaderSearchRadius);
        if (dance != null) {
            switchToKaiserDance(dance);
            return true;
        }

        LivingEntity defenseObjective = DullingLeaderFollowerManager.chooseDefenseObjectiveToProtect(mob, leaderSearchRadius);
        if (defenseObjective != null) {
            switchToDefenseObjective(defenseObjective);
            return true;
        }

        LivingEntity chosenLeader = DullingLeaderFollowerManager.chooseLeaderFor(mob, leaderSearchRadius);
        if (chosenLeader != null) {
            switchToLeader(chosenLeader);
            return true;
        }

        objectiveMode = ObjectiveMode.NONE;
        leader = null;
        kaiserDanceSession = null;
        defendingObjective = false;
        return false;
    }

    /**
     * Applies the same priority as chooseBestObjective, but switches only when the manager's pick
     * differs from the current objective, so registration is not redone on every recheck.
     */
    private void recheckObjective() {
        if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // A Kaiser dance session takes priority over every other objective.
        DullingLeaderFollowerManager.KaiserDanceSession dance = DullingLeaderFollowerManager.chooseKaiserDanceSession(mob, leaderSearchRadius);
        if (dance != null) {
            // The mob re-registers only for a different session id; staying in the same session
            // changes nothing.
            if (objectiveMode != ObjectiveMode.KAISER_DANCE || kaiserDanceSession == null || !kaiserDanceSession.sessionId.equals(dance.sessionId)) {
                DullingLeaderFollowerManager.unregisterFollower(mob);
                switchToKaiserDance(dance);
            }
            return;
        }

        // No dance is available any more, so a mob still in dance mode drops out and chooses from
        // scratch.
        if (objectiveMode == ObjectiveMode.KAISER_DANCE) {
            DullingLeaderFollowerManager.unregisterFollower(mob);
            chooseBestObjective();
            return;
        }

        // A defense objective takes priority over following a leader.
        LivingEntity defenseObjective = DullingLeaderFollowerManager.chooseDefenseObjectiveToProtect(mob, leaderSearchRadius);
        if (defenseObjective != null) {
            // Compared by reference: the mob switches when it is not yet defending or when the
            // manager now prefers a different entity.
            if (!defendingObjective || defenseObjective != leader) {
                DullingLeaderFollowerManager.unregisterFollower(mob);
                switchToDefenseObjective(defenseObjective);
            }
            return;
        }

        // The defense objective is gone, so the mob falls back to a leader. If none is found, the
        // leader is cleared and tick returns early until a later recheck or continue check changes
        // state.
        if (defendingObjective) {
            DullingLeaderFollowerManager.unregisterFollower(mob);
            LivingEntity chosenLeader = DullingLeaderFollowerManager.chooseLeaderFor(mob, leaderSearchRadius);
            if (chosenLeader != null) {
                switchToLeader(chosenLeader);
            } else {
                objectiveMode = ObjectiveMode.NONE;
                leader = null;
            }
            return;
        }

        // Switch only when the manager picks a different leader.
        LivingEntity betterLeader = DullingLeaderFollowerManager.chooseLeaderFor(mob, leaderSearchRadius);
        if (betterLeader != null && betterLeader != leader) {
            DullingLeaderFollowerManager.unregisterFollower(mob);
            switchToLeader(betterLeader);
        }
    }

    /**
     * Each switchTo method clears the other modes' fields and the path memory, so the next
     * movement call requests a fresh path, then registers under the new objective.
     */
    private void switchToKaiserDance(DullingLeaderFollowerManager.KaiserDanceSession session) {
        objectiveMode = ObjectiveMode.KAISER_DANCE;
        kaiserDanceSession = session;
        leader = null;
        defendingObjective = false;
        danceTurnTarget = null;
        repathCooldown = 0;
        lastPathTarget = null;
        DullingLeaderFollowerManager.registerKaiserDanceFollower(mob, session);
    }

    private void switchToDefenseObjective(LivingEntity defenseObjective) {
        objectiveMode = ObjectiveMode.DEFENSE;
        leader = defenseObjective;
        defendingObjective = true;
        kaiserDanceSession = null;
        danceTurnTarget = null;
        repathCooldown = 0;
        lastPathTarget = null;
        DullingLeaderFollowerManager.registerFollower(mob, defenseObjective);
    }

    private void switchToLeader(LivingEntity leader) {
        objectiveMode = ObjectiveMode.LEADER;
        this.leader = leader;
        defendingObjective = false;
        kaiserDanceSession = null;
        danceTurnTarget = null;
        repathCooldown = 0;
        lastPathTarget = null;
        DullingLeaderFollowerManager.registerFollower(mob, leader);
    }

    /**
     * Repeats registration for the stored objective: the dance session when one is set in dance
     * mode, otherwise the leader entity.
     */
    private void registerCurrentObjective() {
        if (objectiveMode == ObjectiveMode.KAISER_DANCE && kaiserDanceSession != null) {
            DullingLeaderFollowerManager.registerKaiserDanceFollower(mob, kaiserDanceSession);
        } else if (leader != null) {
            DullingLeaderFollowerManager.registerFollower(mob, leader);
        }
    }

    /**
     * Each dance tick refreshes the session by id, re-registers, and clears the mob's own target.
     * It then either chases a claimed turn target or orbits the ring.
     */
    private void tickKaiserDanceObjective() {
        if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (kaiserDanceSession == null) {
            chooseBestObjective();
            return;
        }

        DullingLeaderFollowerManager.KaiserDanceSession refreshed = DullingLeaderFollowerManager.getKaiserDanceSession(serverLevel, kaiserDanceSession.sessionId);
        if (refreshed == null) {
            DullingLeaderFollowerManager.unregisterFollower(mob);
            chooseBestObjective();
            return;
        }

        kaiserDanceSession = refreshed;
        DullingLeaderFollowerManager.registerKaiserDanceFollower(mob, kaiserDanceSession);
        // The mob's own target stays cleared in dance mode; it hits only the claimed turn target,
        // through the direct melee in chaseAndDirectAttackDanceTarget.
        mob.m_6710_(null);

        if (danceTargetRecheckCooldown > 0) {
            danceTargetRecheckCooldown--;
        }

        // A new claim is requested when none is held, when the held one fails isValidCopiedTarget,
        // or every targetCopyTicks ticks (5 by default) even if the old one is still valid.
        if (danceTurnTarget == null || !DullingLeaderFollowerManager.isValidCopiedTarget(mob, danceTurnTarget) || danceTargetRecheckCooldown <= 0) {
            danceTargetRecheckCooldown = Math.max(1, targetCopyTicks);
            danceTurnTarget = DullingLeaderFollowerManager.claimKaiserDanceTurnTarget(mob, kaiserDanceSession, kaiserDanceTargetSearchRadius);
        }

        if (danceTurnTarget != null && DullingLeaderFollowerManager.isValidCopiedTarget(mob, danceTurnTarget)) {
            // An unreachable target is released with true as the last argument, while a dead one
            // is released with false in chaseAndDirectAttackDanceTarget; the mob then returns to
            // orbiting on this same tick.
            if (!canReachDanceTurnTarget(danceTurnTarget)) {
                DullingLeaderFollowerManager.releaseKaiserDanceTurnTarget(mob, danceTurnTarget, true);
                danceTurnTarget = null;
                mob.m_21561_(false);
                moveInKaiserDanceCircle(serverLevel);
                return;
            }

            chaseAndDirectAttackDanceTarget(danceTurnTarget);
            return;
        }

        mob.m_21561_(false);
        moveInKaiserDanceCircle(serverLevel);
    }

    /**
     * Targets within squared distance 16.0 count as reachable without pathing. Otherwise a real
     * path search runs only once every kaiserDancePathCheckTicks, and between searches the target
     * is assumed reachable, so a blocked target can be chased for up to that many ticks before
     * release.
     */
    private boolean canReachDanceTurnTarget(LivingEntity target) {
        if (target == null) {
            return false;
        }

        if (mob.m_20280_(target) <= 16.0D) {
            return true;
        }

        if (dancePathCheckCooldown > 0) {
            dancePathCheckCooldown--;
            return true;
        }

        dancePathCheckCooldown = Math.max(1, kaiserDancePathCheckTicks);
        return mob.m_21573_().m_6570_(target, 0) != null;
    }

    /**
     * Chases at speedModifier times kaiserDanceAttackSpeedMultiplier, e.g. 1.0 × 1.15 = 1.15, and
     * swings and hits here directly once within reach and off cooldown.
     */
    private void chaseAndDirectAttackDanceTarget(LivingEntity target) {
        mob.m_21561_(true);
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        mob.m_21573_().m_5624_(target, speedModifier * kaiserDanceAttackSpeedMultiplier);

        if (danceDirectAttackCooldown > 0) {
            danceDirectAttackCooldown--;
        }

        double reachSqr = getDirectAttackReachSqr(target);
        if (mob.m_20280_(target) <= reachSqr && danceDirectAttackCooldown <= 0) {
            danceDirectAttackCooldown = Math.max(1, kaiserDanceDirectAttackCooldownTicks);
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }

        // A target that is no longer alive is released and forgotten, so the next tick claims
        // another.
        if (!target.m_6084_()) {
            DullingLeaderFollowerManager.releaseKaiserDanceTurnTarget(mob, target, false);
            danceTurnTarget = null;
            mob.m_21561_(false);
        }
    }

    /**
     * Reach is twice the mob's m_20205_ plus the target's; values of 0.6 and 0.6 give 1.8, squared
     * 3.24, to match the squared distance it is compared with.
     */
    private double getDirectAttackReachSqr(LivingEntity target) {
        double reach = mob.m_20205_() * 2.0D + target.m_20205_();
        return reach * reach;
    }

    /**
     * Off a server level, or when no slot is computed, the mob paths straight at the leader.
     * Otherwise it stops once within arrival distance of its slot, and repaths only when the
     * cooldown has expired or the slot has moved beyond the refresh distance.
     */
    private void moveInFormation() {
        if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) {
            if (leader != null) {
                mob.m_21573_().m_5624_(leader, speedModifier);
            }
            return;
        }

        Vec3 destination = defendingObjective
            ? computeDefenseCircleDestination(serverLevel)
            : computeMarchDestination(serverLevel);

        if (destination == null) {
            if (leader != null) {
                mob.m_21573_().m_5624_(leader, speedModifier);
            }
            return;
        }

        double arrival = defendingObjective ? injectorCircleArrivalDistance : marchArrivalDistance;
        double refreshDistance = defendingObjective ? injectorCirclePathRefreshDistance : marchPathRefreshDistance;

        // Squared comparison: an arrival distance of 1.25 gives a threshold of 1.5625.
        if (mob.m_20182_().m_82557_(destination) <= arrival * arrival) {
            if (!mob.m_21573_().m_26571_()) {
                mob.m_21573_().m_26573_();
            }
            lastPathTarget = destination;
            return;
        }

        // The cooldown counts down only while the slot stays near the last target; a slot that
        // jumps farther than the refresh distance triggers an immediate repath.
        if (repathCooldown > 0 && lastPathTarget != null && lastPathTarget.m_82557_(destination) <= refreshDistance * refreshDistance) {
            repathCooldown--;
            return;
        }

        repathCooldown = Math.max(1, pathUpdateTicks);
        lastPathTarget = destination;
        mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speedModifier);
    }

    /**
     * Like moveInFormation but with no arrival stop, since the slot keeps rotating; the repath
     * interval is half of pathUpdateTicks with a floor of 2, so 10 gives 5.
     */
    private void moveInKaiserDanceCircle(ServerLevel serverLevel) {
        Vec3 destination = computeKaiserDanceCircleDestination(serverLevel);
        if (destination == null) {
            return;
        }

        if (repathCooldown > 0 && lastPathTarget != null && lastPathTarget.m_82557_(destination) <= kaiserDanceCirclePathRefreshDistance * kaiserDanceCirclePathRefreshDistance) {
            repathCooldown--;
            return;
        }

        repathCooldown = Math.max(1, Math.max(2, pathUpdateTicks / 2));
        lastPathTarget = destination;
        mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speedModifier);
    }

    /**
     * Slot for the mob at position index in the manager's list: lane = index % lanes, row = index
     * / lanes, and laneOffset centres the lanes on zero. With 3 lanes, index 4 gives lane 1, row
     * 1, offset 0, so it stands straight behind follower 1.
     */
    private Vec3 computeMarchDestination(ServerLevel serverLevel) {
        List<Mob> followers = DullingLeaderFollowerManager.getRegisteredFollowers(serverLevel, leader);
        // An empty list, or a mob still missing after re-registering, falls back to the leader's
        // own position.
        if (followers.isEmpty()) {
            return leader.m_20182_();
        }

        int index = indexOfSelf(followers);
        if (index < 0) {
            DullingLeaderFollowerManager.registerFollower(mob, leader);
            followers = DullingLeaderFollowerManager.getRegisteredFollowers(serverLevel, leader);
            index = indexOfSelf(followers);
            if (index < 0) {
                return leader.m_20182_();
            }
        }

        int lanes = Math.max(1, marchLaneCount);
        int lane = index % lanes;
        int row = index / lanes;
        double laneOffset = (double) lane - ((double) (lanes - 1) * 0.5D);

        // Followers behind the first row line up on the follower one row ahead in the same lane.
        Entity anchor = leader;
        int predecessorIndex = index - lanes;
        if (predecessorIndex >= 0 && predecessorIndex < followers.size()) {
            Mob predecessor = followers.get(predecessorIndex);
            if (predecessor != null && predecessor.m_6084_() && !predecessor.m_213877_()) {
                anchor = predecessor;
            }
        }

        // forward is the anchor's flat facing and side is forward turned a quarter turn in the
        // horizontal plane; forward (0,0,1) gives side (-1,0,0).
        Vec3 forward = flatForward(anchor);
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double rowSpacing = Math.max(marchRowSpacing, ((anchor.m_20205_() + mob.m_20205_()) * 0.5D) + marchSpacingPadding);
        double laneSpacing = Math.max(marchLaneSpacing, mob.m_20205_() + marchSpacingPadding);
        // The first row's anchor is the leader, so it also keeps clear by 0.45 times the leader's
        // m_20205_.
        if (row == 0) {
            rowSpacing += Math.max(0.0D, leader.m_20205_() * 0.45D);
        }

        Vec3 anchorPos = anchor.m_20182_();
        Vec3 destination = anchorPos
            .m_82546_(forward.m_82490_(rowSpacing))
            .m_82549_(side.m_82490_(laneOffset * laneSpacing));

        // Height is taken from the anchor rather than from the computed point.
        return new Vec3(destination.f_82479_, anchor.m_20186_(), destination.f_82481_);
    }

    /**
     * Ring slot around the guarded entity. The circumference sums, for each live follower, the
     * larger of its m_20205_ and the mob's plus padding, and the radius is that sum over 2π, but
     * at least the minimum and the half-sizes plus 1.25. For four followers at 0.6: 5.8 / 2π ≈
     * 0.92, so the radius is 3.25, and index 1 sits a quarter turn from the objective's facing.
     */
    private Vec3 computeDefenseCircleDestination(ServerLevel serverLevel) {
        List<Mob> followers = DullingLeaderFollowerManager.getRegisteredFollowers(serverLevel, leader);
        if (followers.isEmpty()) {
            return leader.m_20182_();
        }

        int index = indexOfSelf(followers);
        if (index < 0) {
            DullingLeaderFollowerManager.registerFollower(mob, leader);
            followers = DullingLeaderFollowerManager.getRegisteredFollowers(serverLevel, leader);
            index = indexOfSelf(followers);
            if (index < 0) {
                return leader.m_20182_();
            }
        }

        // count uses the full list size, dead entries included, while the circumference counts
        // only live followers.
        int count = Math.max(1, followers.size());
        double circumference = 0.0D;
        for (Mob follower : followers) {
            if (follower != null && follower.m_6084_()) {
                circumference += Math.max(mob.m_20205_(), follower.m_20205_()) + injectorCirclePadding;
            }
        }

        double radius = Math.max(injectorCircleMinRadius, circumference / (Math.PI * 2.0D));
        radius = Math.max(radius, (leader.m_20205_() + mob.m_20205_()) * 0.5D + 1.25D);

        Vec3 forward = flatForward(leader);
        double baseAngle = Math.atan2(forward.f_82481_, forward.f_82479_);
        double angle = baseAngle + ((Math.PI * 2.0D) * index / count);

        double x = leader.m_20185_() + Math.cos(angle) * radius;
        double z = leader.m_20189_() + Math.sin(angle) * radius;
        return new Vec3(x, leader.m_20186_(), z);
    }

    /**
     * Sized like the defense ring but centred on the session, kept outside enclosingRadius plus
     * the outer padding, and rotated by game time. At 0.045 rad per tick a slot laps in about 140
     * ticks, and the 8-tick lead places it 0.36 rad ahead of its current point.
     */
    private Vec3 computeKaiserDanceCircleDestination(ServerLevel serverLevel) {
        if (kaiserDanceSession == null) {
            return null;
        }

        List<Mob> followers = DullingLeaderFollowerManager.getRegisteredKaiserDanceFollowers(serverLevel, kaiserDanceSession);
        if (followers.isEmpty()) {
            return kaiserDanceSession.center;
        }

        int index = indexOfSelf(followers);
        if (index < 0) {
            DullingLeaderFollowerManager.registerKaiserDanceFollower(mob, kaiserDanceSession);
            followers = DullingLeaderFollowerManager.getRegisteredKaiserDanceFollowers(serverLevel, kaiserDanceSession);
            index = indexOfSelf(followers);
            if (index < 0) {
                return kaiserDanceSession.center;
            }
        }

        int count = Math.max(1, followers.size());
        double circumference = 0.0D;
        for (Mob follower : followers) {
            if (follower != null && follower.m_6084_()) {
                circumference += Math.max(mob.m_20205_(), follower.m_20205_()) + kaiserDanceCirclePadding;
            }
        }

        double radius = Math.max(kaiserDanceCircleMinRadius, circumference / (Math.PI * 2.0D));
        radius = Math.max(radius, kaiserDanceSession.enclosingRadius + kaiserDanceCircleOuterPadding);

        // The slot rotates around the center over game time.
        double time = serverLevel.m_46467_();
        double baseAngle = (Math.PI * 2.0D) * index / count;
        double angle = baseAngle + (time + kaiserDanceCircleOrbitLeadTicks) * kaiserDanceCircleAngularSpeed;
        double x = kaiserDanceSession.center.f_82479_ + Math.cos(angle) * radius;
        double z = kaiserDanceSession.center.f_82481_ + Math.sin(angle) * radius;
        return new Vec3(x, kaiserDanceSession.center.f_82480_, z);
    }

    /**
     * Matches entries by their m_20148_ values with equals, not by reference, and returns -1 when
     * the mob is absent; each entry is dereferenced, so entries are expected to be non-null.
     */
    private int indexOfSelf(List<Mob> followers) {
        for (int i = 0; i < followers.size(); i++) {
            if (followers.get(i).m_20148_().equals(mob.m_20148_())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a horizontal unit direction, falling back whenever the squared length is below 1e-6:
     * look vector, then motion, then the direction to the leader (for entities other than the
     * leader), then +Z.
     */
    private Vec3 flatForward(Entity entity) {
        Vec3 look = entity.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (flat.m_82556_() < 1.0E-6D) {
            Vec3 motion = entity.m_20184_();
            flat = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_);
        }
        if (flat.m_82556_() < 1.0E-6D && entity != leader && leader != null) {
            Vec3 toLeader = leader.m_20182_().m_82546_(entity.m_20182_());
            flat = new Vec3(toLeader.f_82479_, 0.0D, toLeader.f_82481_);
        }
        if (flat.m_82556_() < 1.0E-6D) {
            flat = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return flat.m_82541_();
    }

    /**
     * Every targetCopyTicks ticks, adopts the leader's target when the manager accepts it and it
     * differs from the current one, then marks the mob aggressive; a leader that is not a Mob
     * gives nothing to copy.
     */
    private void copyLeaderTarget() {
        if (retargetCooldown > 0) {
            retargetCooldown--;
            return;
        }
        retargetCooldown = Math.max(1, targetCopyTicks);

        if (leader instanceof Mob leaderMob) {
            LivingEntity leaderTarget = leaderMob.m_5448_();
            if (DullingLeaderFollowerManager.isValidCopiedTarget(mob, leaderTarget) && mob.m_5448_() != leaderTarget) {
                mob.m_6710_(leaderTarget);
                mob.m_21561_(true);
            }
        }
    }

    /**
     * Uses the same throttle as copyLeaderTarget, but the threat comes from the manager's search
     * around the guarded entity within injectorProtectionTargetSearchRadius.
     */
    private void copyDefenseObjectiveProtectionTarget() {
        if (retargetCooldown > 0) {
            retargetCooldown--;
            return;
        }
        retargetCooldown = Math.max(1, targetCopyTicks);

        LivingEntity threat = DullingLeaderFollowerManager.getDefenseObjectiveProtectionTarget(mob, leader, injectorProtectionTargetSearchRadius);
        if (DullingLeaderFollowerManager.isValidCopiedTarget(mob, threat) && mob.m_5448_() != threat) {
            mob.m_6710_(threat);
            mob.m_21561_(true);
        }
    }
}
