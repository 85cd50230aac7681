/*
 * Moves living entities and projectiles between linked portal blocks at the end of each server
 * tick. It does this by tracking each entity's bounding-box centre from one tick to the next and
 * detecting when that path crosses a portal's plane. For every level, each stored link is checked
 * in both directions. Entities in a padded box around the source portal are tested for an exact
 * plane crossing first, then for a touching entry. A crossing entity is placed at the matching
 * point of the destination portal, with its velocity and facing transformed through the two portal
 * poses. Four static maps and sets carry state across ticks: cooldowns, previous centres, centres
 * seen this tick and entities teleported this tick. The centres seen this tick are committed as
 * next tick's previous centres only after every portal is scanned.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.block.SeamlessPortalBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Forge registers the static subscriber methods of this class on the event bus for the
 * "thedulling" mod id.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class SeamlessPortalEvents {
    /**
     * tickCooldowns runs before scanning, so a value of 3 set in tick N reads 2 and then 1, and is
     * removed in tick N+3. The entity therefore skips two ticks of checks.
     */
    private static final int PLAYER_TELEPORT_COOLDOWN_TICKS = 3;
    /**
     * With the same counting as the player cooldown, 9 makes other entities skip eight ticks
     * before they can be teleported again.
     */
    private static final int NON_PLAYER_TELEPORT_COOLDOWN_TICKS = 9;
    /**
     * Extra distance added on every side of the portal's box when collecting candidate entities,
     * so fast movers near the plane are still tested.
     */
    private static final double PORTAL_SCAN_PADDING = 8.0D;
    /**
     * Distance pushed along the exit direction past the destination point, so the entity does not
     * land exactly on the destination plane.
     */
    private static final double EXIT_EPSILON = 0.18D;
    private static final double NON_PLAYER_EXIT_POSITION_SHOVE = 0.42D;
    private static final double NON_PLAYER_EXIT_VELOCITY_SHOVE = 0.20D;
    /**
     * Extra slack beyond the entity's half-extent along the normal within which a touching entry
     * is still accepted.
     */
    private static final double TOUCH_ENTRY_MARGIN = 0.32D;
    /**
     * Smallest dot product with the portal normal that counts as moving toward or across the
     * plane.
     */
    private static final double MIN_ENTRY_DOT = 0.0005D;

    /**
     * Remaining cooldown ticks per entity UUID; an entity with an entry here is recorded but never
     * teleported.
     */
    private static final Map<UUID, Integer> teleportCooldowns = new HashMap<>();
    /**
     * Box centre of each entity at the end of the previous tick, used as the start of this tick's
     * movement segment.
     */
    private static final Map<UUID, Vec3> previousReferences = new HashMap<>();
    /**
     * Centres gathered while scanning this tick; duplicates from overlapping scan boxes simply
     * overwrite the same value.
     */
    private static final Map<UUID, Vec3> seenReferencesThisTick = new HashMap<>();
    /**
     * Entities moved this tick; their later sightings must not replace the post-teleport centre
     * stored by teleportEntity.
     */
    private static final Set<UUID> teleportedThisTick = new HashSet<>();

    private SeamlessPortalEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the positions read here already include this tick's
        // movement.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        // Cooldowns are decremented before any scan, and both per-tick collections are cleared so
        // nothing leaks in from an earlier tick.
        tickCooldowns();
        seenReferencesThisTick.clear();
        teleportedThisTick.clear();
        SeamlessPortalData data = SeamlessPortalData.get(server);

        for (ServerLevel level : server.m_129785_()) {
            // Tracks which directed portal pairs were already handled in this level, so a link
            // listed twice is processed only once per direction.
            Set<String> checkedDirections = new HashSet<>();

            for (Map.Entry<SeamlessPortalData.PortalRef, SeamlessPortalData.PortalRef> link
                    : data.linksInDimension(level.m_46472_().m_135782_())) {
                BlockPos firstPos = link.getKey().pos();
                BlockPos secondPos = link.getValue().pos();

                // A link whose either end is no longer a SeamlessPortalBlock is skipped, but it is
                // not removed from the stored data.
                if (!isValidPortalBlock(level, firstPos) || !isValidPortalBlock(level, secondPos)) {
                    continue;
                }

                // Both directions are checked, so entities can enter through either end of the
                // link.
                checkDirectionalLink(level, firstPos, secondPos, checkedDirections, data);
                checkDirectionalLink(level, secondPos, firstPos, checkedDirections, data);
            }
        }

        // Committing must follow every level's scan, because one entity may appear in several
        // portals' boxes during the same tick.
        commitSeenReferences();
        cleanupPreviousReferences(server);
        seenReferencesThisTick.clear();
        teleportedThisTick.clear();
    }

    private static void checkDirectionalLink(ServerLevel level, BlockPos fromPos, BlockPos toPos,
            Set<String> checkedDirections, SeamlessPortalData data) {
        // The key joins the dimension id with the packed from and to positions, so A>B and B>A
        // stay distinct.
        String key = level.m_46472_().m_135782_() + ":" + fromPos.m_121878_() + ">" + toPos.m_121878_();

        if (!checkedDirections.add(key)) {
            return;
        }

        checkPortal(level, fromPos, toPos, data);
    }

    private static void checkPortal(ServerLevel level, BlockPos fromPos, BlockPos toPos, SeamlessPortalData data) {
        SeamlessPortalMath.PortalPose fromPose = SeamlessPortalMath.poseFromBlock(level, fromPos);
        SeamlessPortalMath.PortalPose toPose = SeamlessPortalMath.poseFromBlock(level, toPos);
        // The link counts as private if either of its ends is private.
        boolean privatePortal = data.isPrivate(level, fromPos) || data.isPrivate(level, toPos);
        AABB scanBox = SeamlessPortalMath.portalAabb(fromPose, PORTAL_SCAN_PADDING);

        // Players are tested by box intersection, while the entity query below excludes players,
        // so no entity is processed twice by one portal.
        for (ServerPlayer player : level.m_6907_()) {
            if (scanBox.m_82381_(player.m_20191_())) {
                tryTeleportEntity(level, player, fromPose, toPose, privatePortal);
            }
        }

        for (Entity entity : level.m_6443_(Entity.class, scanBox, candidate -> !(candidate instanceof ServerPlayer))) {
            tryTeleportEntity(level, entity, fromPose, toPose, privatePortal);
        }
    }

    private static void tryTeleportEntity(ServerLevel level, Entity entity, SeamlessPortalMath.PortalPose fromPose,
            SeamlessPortalMath.PortalPose toPose, boolean privatePortal) {
        // Entities rejected here are neither recorded nor tracked, so they lose their previous
        // centre at commit time.
        if (!canTeleportEntity(entity, privatePortal)) {
            return;
        }

        UUID uuid = entity.m_20148_();
        Vec3 currentReference = entityReference(entity);

        // After a teleport, later portal scans in the same tick must not record the old-side
        // centre again.
        if (!teleportedThisTick.contains(uuid)) {
            seenReferencesThisTick.put(uuid, currentReference);
        }

        // An entity on cooldown still has its centre recorded above, so its motion history stays
        // current for when the cooldown ends.
        if (teleportCooldowns.containsKey(uuid)) {
            return;
        }

        Vec3 previousReference = previousReferences.get(uuid);
        if (previousReference == null) {
            // With no stored history, such as the first tick near a portal, a previous centre is
            // rebuilt from the entity's own fields.
            previousReference = fallbackPreviousReference(entity, currentReference);
        }

        Crossing crossing = findCrossing(entity, fromPose, previousReference, currentReference);
        if (crossing == null) {
            return;
        }

        teleportEntity(level, entity, fromPose, toPose, previousReference, currentReference, crossing);
    }

    /**
     * The reference point is the centre of the bounding box, not the base position, so tall and
     * short entities cross at their middle.
     */
    private static Vec3 entityReference(Entity entity) {
        AABB box = entity.m_20191_();
        return new Vec3((box.f_82288_ + box.f_82291_) * 0.5D, (box.f_82289_ + box.f_82292_) * 0.5D,
                (box.f_82290_ + box.f_82293_) * 0.5D);
    }

    /**
     * A previous centre is rebuilt from the old-base fields when they differ from the current
     * base. For example, base (0,64,0), centre (0,64.9,0) and old base (0,64,-0.5) give
     * (0,64.9,-0.5). Otherwise it steps back by one tick of velocity, and finally it falls back to
     * the current centre, which only allows a touching entry.
     */
    private static Vec3 fallbackPreviousReference(Entity entity, Vec3 currentReference) {
        Vec3 currentBase = entity.m_20182_();
        Vec3 currentOffset = currentReference.m_82546_(currentBase);
        Vec3 oldBase = new Vec3(entity.f_19854_, entity.f_19855_, entity.f_19856_);

        if (oldBase.m_82557_(currentBase) > 1.0E-7D) {
            return oldBase.m_82549_(currentOffset);
        }

        Vec3 velocity = entity.m_20184_();
        if (velocity.m_82556_() > 1.0E-7D) {
            return currentReference.m_82546_(velocity);
        }

        return currentReference;
    }

    private static Crossing findCrossing(Entity entity, SeamlessPortalMath.PortalPose pose, Vec3 previousReference,
            Vec3 currentReference) {
        Vec3 movement = currentReference.m_82546_(previousReference);
        // The exact segment test runs first, and the touch test is only a fallback when the
        // segment does not reach the plane.
        Crossing exactCrossing = findExactPlaneCrossing(pose, previousReference, currentReference, movement);
        if (exactCrossing != null) {
            return exactCrossing;
        }

        return findTouchEntryCrossing(entity, pose, currentReference, movement);
    }

    /**
     * A crossing is found when the segment changes sign, or ends within 0.16 of the plane. For
     * example, sides 0.3 then -0.1 give t = 0.3/0.4 = 0.75. Sides 0.4 then 0.1 give t ≈ 1.33,
     * which is allowed and then clamped to 1. A t outside -0.35..1.35 is rejected.
     */
    private static Crossing findExactPlaneCrossing(SeamlessPortalMath.PortalPose pose, Vec3 previousReference,
            Vec3 currentReference, Vec3 movement) {
        if (movement.m_82556_() < 1.0E-7D) {
            return null;
        }

        double planeMovement = movement.m_82526_(pose.normal());
        if (Math.abs(planeMovement) < MIN_ENTRY_DOT) {
            return null;
        }

        double previousSide = pose.signedDistance(previousReference);
        double currentSide = pose.signedDistance(currentReference);
        boolean crossedPlane = (previousSide > 0.0D && currentSide <= 0.0D)
                || (previousSide < 0.0D && currentSide >= 0.0D);
        boolean endedVeryCloseToPlane = Math.abs(currentSide) <= 0.16D
                && Math.abs(planeMovement) >= MIN_ENTRY_DOT;

        if (!crossedPlane && !endedVeryCloseToPlane) {
            return null;
        }

        double denominator = previousSide - currentSide;
        // A nearly equal distance on both ends would make the division blow up, so the crossing is
        // taken at the current centre.
        double t = Math.abs(denominator) < 1.0E-5D ? 1.0D : previousSide / denominator;

        if (t < -0.35D || t > 1.35D) {
            return null;
        }

        t = clamp(t, 0.0D, 1.0D);
        Vec3 crossingReference = previousReference.m_165921_(currentReference, t);
        Vec3 localHit = pose.worldToLocalPosition(crossingReference);

        // The hit is accepted up to 0.35 outside the portal's width and height.
        if (!isInsidePortalBounds(pose, localHit, 0.35D)) {
            return null;
        }

        // The movement left after the crossing point is replayed on the far side.
        return new Crossing(crossingReference, currentReference.m_82546_(crossingReference));
    }

    /**
     * Handles an entity that overlaps the plane without its centre crossing it this tick. The
     * centre is projected onto the plane and checked against the portal rectangle with a 0.42
     * margin. An entity exactly on the plane is treated as being on the positive side.
     */
    private static Crossing findTouchEntryCrossing(Entity entity, SeamlessPortalMath.PortalPose pose,
            Vec3 currentReference, Vec3 movement) {
        double currentSide = pose.signedDistance(currentReference);
        double side = Math.signum(currentSide);

        if (side == 0.0D) {
            side = 1.0D;
        }

        // An entity whose centre is farther from the plane than its half-extent plus the margin
        // cannot be touching it.
        double halfExtent = halfExtentAlongNormal(entity.m_20191_(), pose.normal());
        if (Math.abs(currentSide) > halfExtent + TOUCH_ENTRY_MARGIN) {
            return null;
        }

        Vec3 planePoint = currentReference.m_82546_(pose.normal().m_82490_(currentSide));
        Vec3 localHit = pose.worldToLocalPosition(planePoint);

        if (!isInsidePortalBounds(pose, localHit, 0.42D)) {
            return null;
        }

        // A touching entity only counts as entering while it still moves toward the portal plane.
        if (!isActivelyMovingIntoPortal(entity, pose, side, movement)) {
            return null;
        }

        // A small push through the plane is invented, opposite to the current side, of |distance|
        // + 0.10 capped at 0.24. For example, a distance of 0.05 on the positive side gives -0.15
        // × normal.
        Vec3 syntheticPostCrossing = pose.normal().m_82490_(-side * Math.min(0.24D,
                Math.abs(currentSide) + 0.10D));
        return new Crossing(planePoint, syntheticPostCrossing);
    }

    /**
     * Moving toward the plane means the normal component has the opposite sign to the side. Tick
     * movement is tried first, then velocity, so an entity pressing against the portal without
     * moving still counts.
     */
    private static boolean isActivelyMovingIntoPortal(Entity entity, SeamlessPortalMath.PortalPose pose,
            double side, Vec3 movement) {
        if (movement.m_82556_() > 1.0E-7D) {
            double movementDot = movement.m_82526_(pose.normal());
            if (movementDot * side < -MIN_ENTRY_DOT) {
                return true;
            }
        }

        Vec3 velocity = entity.m_20184_();
        if (velocity.m_82556_() > 1.0E-7D) {
            double velocityDot = velocity.m_82526_(pose.normal());
            return velocityDot * side < -MIN_ENTRY_DOT;
        }

        return false;
    }

    /**
     * Only the local x and y coordinates are checked against half the width and height; the
     * distance from the plane is handled by the callers.
     */
    private static boolean isInsidePortalBounds(SeamlessPortalMath.PortalPose pose, Vec3 localHit, double margin) {
        return Math.abs(localHit.f_82479_) <= pose.width() * 0.5D + margin
                && Math.abs(localHit.f_82480_) <= pose.height() * 0.5D + margin;
    }

    /**
     * Projects the box onto the normal. For example, normal (1,0,0) with a box 0.6 wide gives 0.3.
     */
    private static double halfExtentAlongNormal(AABB box, Vec3 normal) {
        double hx = (box.f_82291_ - box.f_82288_) * 0.5D;
        double hy = (box.f_82292_ - box.f_82289_) * 0.5D;
        double hz = (box.f_82293_ - box.f_82290_) * 0.5D;
        return Math.abs(normal.f_82479_) * hx
                + Math.abs(normal.f_82480_) * hy
                + Math.abs(normal.f_82481_) * hz;
    }

    private static void teleportEntity(ServerLevel level, Entity entity, SeamlessPortalMath.PortalPose fromPose,
            SeamlessPortalMath.PortalPose toPose, Vec3 previousReference, Vec3 currentReference, Crossing crossing) {
        Vec3 oldBasePosition = entity.m_20182_();
        // The base-to-centre offset is reused as is to turn the new centre back into a base
        // position.
        Vec3 referenceOffset = currentReference.m_82546_(oldBasePosition);
        Vec3 oldVelocity = entity.m_20184_();

        Vec3 transformedCrossingReference = SeamlessPortalMath.transformPosition(
                crossing.crossingReference(), fromPose, toPose);
        Vec3 transformedPostCrossingMovement = SeamlessPortalMath.transformDirection(
                crossing.postCrossingMovement(), fromPose, toPose);
        Vec3 newReference = transformedCrossingReference.m_82549_(transformedPostCrossingMovement);

        Vec3 transformedFrameMovement = SeamlessPortalMath.transformDirection(
                currentReference.m_82546_(previousReference), fromPose, toPose);
        Vec3 newVelocity = SeamlessPortalMath.transformDirection(oldVelocity, fromPose, toPose);
        // The exit direction falls back in turn to the frame movement, the remaining movement, the
        // velocity, and the destination normal. Each step is used only when the previous one is
        // nearly zero, so normalising never divides by zero.
        Vec3 exitDirection = transformedFrameMovement;

        if (exitDirection.m_82556_() < 1.0E-6D) {
            exitDirection = transformedPostCrossingMovement;
        }
        if (exitDirection.m_82556_() < 1.0E-6D) {
            exitDirection = newVelocity;
        }
        if (exitDirection.m_82556_() < 1.0E-6D) {
            exitDirection = toPose.normal();
        }

        exitDirection = exitDirection.m_82541_();
        newReference = newReference.m_82549_(exitDirection.m_82490_(EXIT_EPSILON));

        // Entities other than players get an extra push in position and velocity along the exit
        // direction.
        if (!(entity instanceof ServerPlayer)) {
            newReference = newReference.m_82549_(exitDirection.m_82490_(NON_PLAYER_EXIT_POSITION_SHOVE));
            newVelocity = newVelocity.m_82549_(exitDirection.m_82490_(NON_PLAYER_EXIT_VELOCITY_SHOVE));
        }

        Vec3 newBasePosition = newReference.m_82546_(referenceOffset);

        Vec3 newAim;
        // Projectiles face along their new velocity; other entities keep their look direction,
        // carried through the portal transform.
        if (entity instanceof Projectile) {
            newAim = newVelocity.m_82556_() > 1.0E-6D ? newVelocity.m_82541_() : exitDirection;
        } else {
            newAim = SeamlessPortalMath.transformDirection(entity.m_20154_(), fromPose, toPose);
            if (newAim.m_82556_() < 1.0E-6D) {
                newAim = exitDirection;
            }
            newAim = newAim.m_82541_();
        }

        float newYaw = SeamlessPortalMath.yawFromLookVector(newAim);
        float newPitch = SeamlessPortalMath.pitchFromLookVector(newAim);

        entity.f_19789_ = 0.0F;
        entity.m_6853_(false);

        // Players are moved with the level-aware call, and a motion packet sends the new velocity
        // to their client.
        if (entity instanceof ServerPlayer player) {
            player.m_8999_(level, newBasePosition.f_82479_, newBasePosition.f_82480_, newBasePosition.f_82481_,
                    newYaw, newPitch);
            player.m_20256_(newVelocity);
            player.f_19864_ = true;
            player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        } else {
            entity.m_7678_(newBasePosition.f_82479_, newBasePosition.f_82480_, newBasePosition.f_82481_,
                    newYaw, newPitch);
            entity.m_20256_(newVelocity);
            entity.f_19864_ = true;
        }

        // The old-position fields are set to the new base, so they no longer hold the position
        // from the source side.
        entity.f_19854_ = newBasePosition.f_82479_;
        entity.f_19855_ = newBasePosition.f_82480_;
        entity.f_19856_ = newBasePosition.f_82481_;
        entity.m_146922_(newYaw);
        entity.m_146926_(newPitch);
        entity.f_19859_ = newYaw;
        entity.f_19860_ = newPitch;

        if (entity instanceof LivingEntity living) {
            living.m_5616_(newYaw);
            living.m_5618_(newYaw);
        }

        // The cooldown starts, the entity is marked as teleported, and its stored previous centre
        // becomes the post-teleport centre, so next tick's movement is measured on the exit side.
        teleportCooldowns.put(entity.m_20148_(),
                entity instanceof ServerPlayer ? PLAYER_TELEPORT_COOLDOWN_TICKS : NON_PLAYER_TELEPORT_COOLDOWN_TICKS);
        teleportedThisTick.add(entity.m_20148_());
        seenReferencesThisTick.remove(entity.m_20148_());
        previousReferences.put(entity.m_20148_(), entityReference(entity));
    }

    /**
     * Only live living entities or projectiles that pass both permission checks and are neither
     * riding nor being ridden can pass.
     */
    private static boolean canTeleportEntity(Entity entity, boolean privatePortal) {
        if (!entity.m_6084_()) {
            return false;
        }

        if (!SeamlessPortalPermissions.canUsePortals(entity)) {
            return false;
        }

        if (privatePortal && !SeamlessPortalPermissions.canUsePrivatePortal(entity)) {
            return false;
        }

        if (entity.m_20159_() || entity.m_20160_()) {
            return false;
        }

        if (entity.m_5833_()) {
            return false;
        }

        return entity instanceof LivingEntity || entity instanceof Projectile;
    }

    private static boolean isValidPortalBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60734_() instanceof SeamlessPortalBlock;
    }

    /**
     * Each entry is decremented, and it is removed once it reaches zero, so the map only holds
     * active cooldowns.
     */
    private static void tickCooldowns() {
        Iterator<Map.Entry<UUID, Integer>> iterator = teleportCooldowns.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            int remaining = entry.getValue() - 1;

            if (remaining <= 0) {
                iterator.remove();
            } else {
                entry.setValue(remaining);
            }
        }
    }

    /**
     * Entities not seen in any scan box this tick, and not teleported, lose their history. Seen
     * entities get their new centre, while teleported ones keep the centre stored by
     * teleportEntity.
     */
    private static void commitSeenReferences() {
        previousReferences.keySet().removeIf(uuid -> !seenReferencesThisTick.containsKey(uuid)
                && !teleportedThisTick.contains(uuid));
        for (Map.Entry<UUID, Vec3> entry : seenReferencesThisTick.entrySet()) {
            if (!teleportedThisTick.contains(entry.getKey())) {
                previousReferences.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Entries are dropped when the first lookup returns null and no level holds a live entity with
     * that UUID.
     */
    private static void cleanupPreviousReferences(MinecraftServer server) {
        previousReferences.entrySet().removeIf(entry -> server.m_6846_().m_11259_(entry.getKey()) == null
                && !isEntityUuidLoaded(server, entry.getKey()));
    }

    private static boolean isEntityUuidLoaded(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity != null && entity.m_6084_()) {
                return true;
            }
        }

        return false;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The crossing point and the movement remaining after it, both in the source portal's world
     * space.
     */
    private record Crossing(Vec3 crossingReference, Vec3 postCrossingMovement) {
    }
}
