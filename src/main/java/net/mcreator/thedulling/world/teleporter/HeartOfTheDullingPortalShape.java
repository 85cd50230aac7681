/*
 * Detects a cube whose 12 edges are made of FRAME bricks and whose faces and interior are open,
 * then fills the cube's interior with portal blocks. The constructor searches for such a cube
 * around a trigger position and caches its minimum corner and side length, which isValid and
 * createPortalBlocks then read. isValidLitCube separately rechecks a lit cube. The static teleport
 * helpers map an entity's place in the source portal to a fraction, and createPortalInfo turns
 * that fraction into a target position, motion and yaw, nudged clear of collisions.
 */
package net.mcreator.thedulling.world.teleporter;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.BlockUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HeartOfTheDullingPortalShape {
    /**
     * Inclusive bounds on the cube's side length in blocks, counting the frame itself.
     */
    private static final int MIN_OUTER = 4;
    private static final int MAX_OUTER = 16;
    /**
     * Accepts a state only when m_60734_ returns DULLSTONE_BRICKS or WATCHFUL_DULLSTONE_BRICKS;
     * used for every edge and corner check.
     */
    private static final BlockBehaviour.StatePredicate FRAME = (state, accessor, pos) ->
            state.m_60734_() == ThedullingModBlocks.DULLSTONE_BRICKS.get() || state.m_60734_() == ThedullingModBlocks.WATCHFUL_DULLSTONE_BRICKS.get();

    private final LevelAccessor level;
    private final Direction.Axis axis;
    @Nullable
    private BlockPos originMin;
    private int outer = -1;

    public static Optional<HeartOfTheDullingPortalShape> findEmptyPortalShape(LevelAccessor level, BlockPos triggerPos, Direction.Axis axis) {
        return findPortalShape(level, triggerPos, shape -> shape.isValid(), axis);
    }

    /**
     * The shape is always built before filtering, so the full cube search runs even when the
     * filter then rejects it.
     */
    public static Optional<HeartOfTheDullingPortalShape> findPortalShape(LevelAccessor level, BlockPos triggerPos, Predicate<HeartOfTheDullingPortalShape> filter, Direction.Axis axis) {
        HeartOfTheDullingPortalShape shape = new HeartOfTheDullingPortalShape(level, triggerPos, axis);
        return filter.test(shape) ? Optional.of(shape) : Optional.empty();
    }

    public HeartOfTheDullingPortalShape(LevelAccessor level, BlockPos triggerPos, Direction.Axis axis) {
        this.level = level;
        this.axis = axis;
        // findCubeOriginAround also assigns this.outer; field initializers run before this body,
        // so the -1 default cannot overwrite the found size.
        this.originMin = findCubeOriginAround(triggerPos);
    }

    public boolean isValid() {
        return this.originMin != null && this.outer >= MIN_OUTER;
    }

    public int getOuterSize() {
        return this.outer;
    }

    @Nullable
    private BlockPos findCubeOriginAround(BlockPos triggerPos) {
        int searchRadius = 15;
        // Candidates lie up to 15 blocks west, below and north of the trigger, so the trigger must
        // be inside a cube whose minimum corner is that close. The lowest x is tried first, then
        // the lowest y, then the lowest z, over at most 16×16×16 = 4096 candidates.
        for (int dx = -searchRadius; dx <= 0; dx++) {
            for (int dy = -searchRadius; dy <= 0; dy++) {
                for (int dz = -searchRadius; dz <= 0; dz++) {
                    BlockPos candidate = new BlockPos(triggerPos.m_123341_() + dx, triggerPos.m_123342_() + dy, triggerPos.m_123343_() + dz);
                    int size = findValidOuterSizeAt(candidate, true);
                    if (size >= MIN_OUTER) {
                        this.outer = size;
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The candidate is treated as the cube's minimum corner. The length of the frame runs leaving
     * it east, up and south bounds the largest possible cube, and sizes are then tried from
     * largest down. Example: runs of 6, 8 and 6 give maxLen 6, so sizes 6, 5 and 4 are tested.
     * Returns either -1 or a size of at least 4.
     */
    private int findValidOuterSizeAt(BlockPos min, boolean allowAirInside) {
        BlockState cornerState = this.level.m_8055_(min);
        if (!FRAME.m_61035_(cornerState, this.level, min))
            return -1;

        int maxLen = Math.min(MAX_OUTER, Math.min(countFrameRun(min, Direction.EAST), Math.min(countFrameRun(min, Direction.UP), countFrameRun(min, Direction.SOUTH))));
        if (maxLen < MIN_OUTER)
            return -1;

        for (int candidate = maxLen; candidate >= MIN_OUTER; candidate--) {
            if (isValidCubeAt(min, candidate, allowAirInside))
                return candidate;
        }
        return -1;
    }

    /**
     * Counts consecutive frame positions starting at min itself, so a lone corner counts 1. The
     * loop stops at MAX_OUTER, so the result never exceeds 16.
     */
    private int countFrameRun(BlockPos min, Direction direction) {
        int len = 0;
        BlockPos.MutableBlockPos probe = min.m_122032_();
        for (int i = 0; i < MAX_OUTER; i++) {
            BlockPos p = probe.m_7949_();
            if (!FRAME.m_61035_(this.level.m_8055_(p), this.level, p))
                break;
            len++;
            probe.m_122173_(direction);
        }
        return len;
    }

    private boolean isValidCubeAt(BlockPos min, int outer, boolean allowAirInside) {
        BlockPos max = min.m_7918_(outer - 1, outer - 1, outer - 1);

        for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    // Counts how many coordinates sit on the cube's boundary: 3 for a corner, 2
                    // for an edge, 1 for a face, 0 for the interior. Example with outer 4 and min
                    // (0,0,0): (0,0,2) scores 2 and must be frame, while (0,1,2) scores 1 and
                    // (1,2,1) scores 0.
                    int edgeCount = (x == min.m_123341_() || x == max.m_123341_() ? 1 : 0)
                            + (y == min.m_123342_() || y == max.m_123342_() ? 1 : 0)
                            + (z == min.m_123343_() || z == max.m_123343_() ? 1 : 0);
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState state = this.level.m_8055_(p);

                    if (edgeCount >= 2) {
                        if (!FRAME.m_61035_(state, this.level, p))
                            return false;
                    } else {
                        // Faces and interior share one rule here, so a cube whose faces already
                        // hold portal blocks still counts as valid.
                        if (!isInsideValid(state, allowAirInside))
                            return false;
                    }
                }
            }
        }
        return true;
    }

    private static boolean isInsideValid(BlockState state, boolean allowAirInside) {
        // A portal block passes whatever the flag says; any other state passes only when
        // allowAirInside is set and m_60795_ holds.
        if (state.m_60734_() == ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get())
            return true;
        return allowAirInside && state.m_60795_();
    }

    public void createPortalBlocks() {
        // Same test as isValid, so the method does nothing on an invalid shape.
        if (this.originMin == null || this.outer < MIN_OUTER)
            return;

        BlockState portalState = ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get().m_49966_()
                .m_61124_(NetherPortalBlock.f_54904_, this.axis);

        BlockPos min = this.originMin;
        BlockPos max = this.originMin.m_7918_(this.outer - 1, this.outer - 1, this.outer - 1);

        // Only positions strictly inside the cube are filled, leaving the faces open. For outer 4
        // that is x, y and z from 1 to 2, or 8 blocks.
        for (int x = min.m_123341_() + 1; x <= max.m_123341_() - 1; x++) {
            for (int y = min.m_123342_() + 1; y <= max.m_123342_() - 1; y++) {
                for (int z = min.m_123343_() + 1; z <= max.m_123343_() - 1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // 18 = update clients | known shape
                    this.level.m_7731_(pos, portalState, 18);
                    // Each placed position is registered with HeartOfTheDullingTeleporter.poi only
                    // when the level is a ServerLevel.
                    if (this.level instanceof ServerLevel serverLevel) {
                        serverLevel.m_8904_().m_217919_(pos, HeartOfTheDullingTeleporter.poi);
                    }
                }
            }
        }
    }

    /**
     * Stricter than isValidCubeAt: faces must pass m_60795_, and every interior position must hold
     * the portal block. A sizing outside 4..16 is rejected before any position is read.
     */
    public static boolean isValidLitCube(LevelAccessor level, BlockPos originMin, int outer) {
        if (outer < MIN_OUTER || outer > MAX_OUTER)
            return false;

        BlockPos max = originMin.m_7918_(outer - 1, outer - 1, outer - 1);

        for (int x = originMin.m_123341_(); x <= max.m_123341_(); x++) {
            for (int y = originMin.m_123342_(); y <= max.m_123342_(); y++) {
                for (int z = originMin.m_123343_(); z <= max.m_123343_(); z++) {
                    int edgeCount = (x == originMin.m_123341_() || x == max.m_123341_() ? 1 : 0)
                            + (y == originMin.m_123342_() || y == max.m_123342_() ? 1 : 0)
                            + (z == originMin.m_123343_() || z == max.m_123343_() ? 1 : 0);

                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);

                    if (edgeCount >= 2) {
                        if (!FRAME.m_61035_(state, level, pos))
                            return false;
                    } else if (edgeCount == 1) {
                        if (!state.m_60795_())
                            return false;
                    } else {
                        if (state.m_60734_() != ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get())
                            return false;
                    }
                }
            }
        }
        return true;
    }

    public static Vec3 getRelativePosition(BlockUtil.FoundRectangle lastPortalFrame, Direction.Axis movementAxis, Vec3 entityPos, EntityDimensions entityDimensions) {
        // Room left for the entity across and up the frame. When the room is zero or negative, the
        // entity is centred horizontally (0.5) or placed at the bottom (0.0).
        double xSpace = (double) lastPortalFrame.f_124349_ - (double) entityDimensions.f_20377_;
        double ySpace = (double) lastPortalFrame.f_124350_ - (double) entityDimensions.f_20378_;
        BlockPos portalPos = lastPortalFrame.f_124348_;
        double pctU;
        if (xSpace > 0.0) {
            float minU = (float) portalPos.m_123304_(movementAxis) + entityDimensions.f_20377_ / 2.0F;
            pctU = Mth.m_14008_(Mth.m_14112_(entityPos.m_82507_(movementAxis) - (double) minU, 0.0, xSpace), 0.0, 1.0);
        } else {
            pctU = 0.5;
        }

        double pctV;
        if (ySpace > 0.0) {
            Direction.Axis axis = Direction.Axis.Y;
            pctV = Mth.m_14008_(Mth.m_14112_(entityPos.m_82507_(axis) - (double) portalPos.m_123304_(axis), 0.0, ySpace), 0.0, 1.0);
        } else {
            pctV = 0.0;
        }

        // The depth axis is Z when the entity moves along X and X otherwise. relativeDepth is the
        // offset from the centre of the corner block on that axis, and createPortalInfo adds 0.5
        // back.
        Direction.Axis axisW = movementAxis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        double relativeDepth = entityPos.m_82507_(axisW) - ((double) portalPos.m_123304_(axisW) + 0.5);
        return new Vec3(pctU, pctV, relativeDepth);
    }

    public static PortalInfo createPortalInfo(ServerLevel serverLevel, BlockUtil.FoundRectangle foundRectangle, Direction.Axis movementAxis, Vec3 entityPosRelative, Entity entity, Vec3 deltaMovement, float yRot, float xRot) {
        BlockPos lowerCorner = foundRectangle.f_124348_;
        BlockState portalState = serverLevel.m_8055_(lowerCorner);
        // A state without this property is treated as lying along X.
        Direction.Axis rectAxis = portalState.m_61145_(BlockStateProperties.f_61364_).orElse(Direction.Axis.X);
        double rectWidth = foundRectangle.f_124349_;
        double rectHeight = foundRectangle.f_124350_;
        EntityDimensions entityDimensions = entity.m_6972_(entity.m_20089_());
        int rotationOffset = movementAxis == rectAxis ? 0 : 90;
        // When the portals' axes differ, motion (x, y, z) becomes (z, y, −x) and yaw turns by 90.
        // For example, (1, 0, 0) becomes (0, 0, −1).
        Vec3 rotatedMovement = movementAxis == rectAxis ? deltaMovement : new Vec3(deltaMovement.f_82481_, deltaMovement.f_82480_, -deltaMovement.f_82479_);
        // Inverts the fraction from getRelativePosition. Example: a rectangle width of 2, an
        // entity width of 0.6 and a fraction of 0.5 give 0.3 + 1.4 × 0.5 = 1.0, the middle of the
        // rectangle.
        double offsetU = (double) entityDimensions.f_20377_ / 2.0 + (rectWidth - (double) entityDimensions.f_20377_) * entityPosRelative.m_7096_();
        double offsetV = (rectHeight - (double) entityDimensions.f_20378_) * entityPosRelative.m_7098_();
        double offsetDepth = 0.5 + entityPosRelative.m_7094_();
        boolean alongX = rectAxis == Direction.Axis.X;
        // The along-frame offset goes on x for an X-aligned portal and on z otherwise, and the
        // depth offset takes the other axis.
        Vec3 targetPos = new Vec3((double) lowerCorner.m_123341_() + (alongX ? offsetU : offsetDepth), (double) lowerCorner.m_123342_() + offsetV, (double) lowerCorner.m_123343_() + (alongX ? offsetDepth : offsetU));
        Vec3 safePos = findCollisionFreePosition(targetPos, serverLevel, entity, entityDimensions);
        return new PortalInfo(safePos, rotatedMovement, (float) ((double) yRot + rotationOffset), xRot);
    }

    private static Vec3 findCollisionFreePosition(Vec3 portalCenter, ServerLevel serverLevel, Entity entity, EntityDimensions entityDimensions) {
        // Entities wider or taller than 4 skip the search and keep the raw target.
        if (entityDimensions.f_20377_ > 4.0F || entityDimensions.f_20378_ > 4.0F) {
            return portalCenter;
        }
        double halfHeight = (double) entityDimensions.f_20378_ / 2.0;
        // The search works on the body's centre, so the feet position is raised by half the height
        // and lowered again afterwards. A height of 1.8 shifts it by 0.9 both ways.
        Vec3 center = portalCenter.m_82520_(0.0, halfHeight, 0.0);
        VoxelShape collisionShape = Shapes.m_83064_(AABB.m_165882_(center, entityDimensions.f_20377_, 0.0, entityDimensions.f_20377_).m_82363_(0.0, 1.0, 0.0).m_82400_(1.0E-6));
        Optional<Vec3> freeCenter = serverLevel.m_151418_(entity, collisionShape, center, entityDimensions.f_20377_, entityDimensions.f_20378_, entityDimensions.f_20377_);
        Optional<Vec3> freeFeet = freeCenter.map((pos) -> {
            return pos.m_82492_(0.0, halfHeight, 0.0);
        });
        // When serverLevel.m_151418_ finds no position, the unadjusted target is returned.
        return (Vec3) freeFeet.orElse(portalCenter);
    }
}
