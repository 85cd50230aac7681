/*
 * A world-generation feature that grows a bone spine either upward from a floor or downward from a
 * ceiling, with side branches and an optional shape at its tip. The placement entry picks floor or
 * ceiling at random and falls back to the other when the first finds no anchor or fails its height
 * or support checks. placeSpinal builds the trunk layer by layer, calls makeBranch on some layers,
 * then calls addTipShape at the far end. Every block is written through the level accessor with
 * flag 3.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class SpinalTreeFeature extends Feature<NoneFeatureConfiguration> {

    public SpinalTreeFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        LevelAccessor level = ctx.m_159774_();
        RandomSource random = ctx.m_225041_();
        BlockPos origin = ctx.m_159777_();

        // A coin flip decides which orientation is tried first, so where both fit, floor and
        // hanging spines are about equally likely.
        boolean tryHangingFirst = random.m_188499_();

        if (tryPlace(level, random, origin, tryHangingFirst)) {
            return true;
        }

        if (tryPlace(level, random, origin, !tryHangingFirst)) {
            return true;
        }

        return false;
    }

    private boolean tryPlace(LevelAccessor level, RandomSource random, BlockPos origin, boolean hanging) {
        if (hanging) {
            BlockPos ceiling = findCeiling(level, origin);
            if (ceiling == null) {
                return false;
            }
            return placeSpinal(level, random, ceiling, true);
        } else {
            BlockPos floor = findFloor(level, origin);
            if (floor == null) {
                return false;
            }
            return placeSpinal(level, random, floor, false);
        }
    }

    /**
     * Walks down from start until the block below is not empty and the current one is, and returns
     * that lower block; returns null on reaching one above the level's lowest y first.
     */
    private BlockPos findFloor(LevelAccessor level, BlockPos start) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(start.m_123341_(), start.m_123342_(), start.m_123343_());
        int minY = level.m_141937_() + 1;

        while (pos.m_123342_() > minY) {
            if (!level.m_46859_(pos.m_7495_()) && level.m_46859_(pos)) {
                return pos.m_7495_();
            }
            pos.m_122184_(0, -1, 0);
        }
        return null;
    }

    /**
     * Walks up from start to the first non-empty block that has an empty block beneath it, and
     * returns that block; returns null on reaching the level's top y minus one first.
     */
    private BlockPos findCeiling(LevelAccessor level, BlockPos start) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(start.m_123341_(), start.m_123342_(), start.m_123343_());
        int maxY = level.m_151558_() - 1;

        while (pos.m_123342_() < maxY) {
            if (!level.m_46859_(pos) && level.m_46859_(pos.m_7495_())) {
                return pos;
            }
            pos.m_122184_(0, 1, 0);
        }
        return null;
    }

    private boolean placeSpinal(LevelAccessor level, RandomSource random, BlockPos anchor, boolean hanging) {
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 1;

        // Trunk height is 14 to 31 blocks; width is 1 with a 60% chance, 2 with 30% and 4 with
        // 10%.
        int trunkHeight = 14 + random.m_188503_(18);
        float roll = random.m_188501_();
        int trunkWidth;

        if (roll < 0.60F) {
            trunkWidth = 1;
        } else if (roll < 0.90F) {
            trunkWidth = 2;
        } else {
            trunkWidth = 4;
        }

        BlockPos startPos;

        if (!hanging) {
            // Standing trunks sink a fifth of their height, at least one block: a 23-block trunk
            // gets submerged 4 and baseY three below the floor block, so its lowest four blocks
            // replace the floor and three below it, leaving 19 above.
            int submerged = Math.max(1, trunkHeight / 5);
            int baseY = anchor.m_123342_() - submerged + 1;

            if (baseY < minY) {
                return false;
            }

            // Rejects a trunk whose top would reach maxY, rather than placing one the layer loop
            // below would cut short.
            if (baseY + trunkHeight >= maxY) {
                return false;
            }

            startPos = new BlockPos(anchor.m_123341_(), baseY, anchor.m_123343_());
        } else {
            int topY = anchor.m_123342_();
            int bottomY = topY - (trunkHeight - 1);

            if (bottomY <= minY) {
                return false;
            }

            startPos = anchor;
        }

        // A hanging spine needs every column of its footprint to be non-empty at the ceiling row,
        // so a wide trunk does not start partly under air.
        if (hanging && !hasCeilingSupport(level, startPos, trunkWidth)) {
            return false;
        }

        BlockState boneTrunk = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);
        BlockState fleshTrunk = ((Block) ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get()).m_49966_();

        int maxOffsetX;
        int minOffsetX;
        int maxOffsetZ;
        int minOffsetZ;

        // Footprints: width 1 is the core column alone; width 2 spans offsets 0 to 1 on X and Z
        // (2x2); width 4 spans -1 to 2 (4x4), so even widths sit off-centre from the core.
        if (trunkWidth == 1) {
            maxOffsetX = 0;
            minOffsetX = 0;
            maxOffsetZ = 0;
            minOffsetZ = 0;
        } else if (trunkWidth == 2) {
            minOffsetX = 0;
            maxOffsetX = 1;
            minOffsetZ = 0;
            maxOffsetZ = 1;
        } else {
            minOffsetX = -1;
            maxOffsetX = 2;
            minOffsetZ = -1;
            maxOffsetZ = 2;
        }

        int coreX = startPos.m_123341_();
        int coreZ = startPos.m_123343_();

        // Layer i is i blocks above startPos for standing trunks and i below for hanging ones; the
        // bounds check stops the spine short near the level's height limits.
        for (int i = 0; i < trunkHeight; i++) {
            int y = hanging ? startPos.m_123342_() - i : startPos.m_123342_() + i;

            if (y <= minY || y >= maxY) {
                break;
            }

            for (int dx = minOffsetX; dx <= maxOffsetX; dx++) {
                for (int dz = minOffsetZ; dz <= maxOffsetZ; dz++) {
                    BlockPos p = new BlockPos(coreX + dx, y, coreZ + dz);
                    BlockState state;

                    // Each trunk block has its own 10% chance to be flesh instead of bone.
                    if (random.m_188501_() < 0.10F) {
                        state = fleshTrunk;
                    } else {
                        state = boneTrunk;
                    }

                    level.m_7731_(p, state, 3);
                }
            }

            // Branches skip the first two and last two layers; on every other layer, with a 60%
            // chance, 2 to 4 branches grow at once.
            if (i > 1 && i < trunkHeight - 2 && random.m_188501_() < 0.60F) {
                int branches = 2 + random.m_188503_(3);

                for (int b = 0; b < branches; b++) {
                    makeBranch(level, random, coreX, y, coreZ, hanging);
                }
            }
        }

        // tipY is worked out from trunkHeight, not from the last layer placed, so the tip goes
        // where the full trunk would end even if the loop broke early.
        int tipY = hanging
                ? startPos.m_123342_() - (trunkHeight - 1)
                : startPos.m_123342_() + (trunkHeight - 1);

        BlockPos tipCenter = new BlockPos(coreX, tipY, coreZ);
        addTipShape(level, random, tipCenter, hanging);

        return true;
    }

    /**
     * Uses the same footprint table as placeSpinal, checked along the ceiling row; a single empty
     * block fails the whole check.
     */
    private boolean hasCeilingSupport(LevelAccessor level, BlockPos ceiling, int trunkWidth) {
        int maxOffsetX;
        int minOffsetX;
        int maxOffsetZ;
        int minOffsetZ;

        if (trunkWidth == 1) {
            maxOffsetX = 0;
            minOffsetX = 0;
            maxOffsetZ = 0;
            minOffsetZ = 0;
        } else if (trunkWidth == 2) {
            minOffsetX = 0;
            maxOffsetX = 1;
            minOffsetZ = 0;
            maxOffsetZ = 1;
        } else {
            minOffsetX = -1;
            maxOffsetX = 2;
            minOffsetZ = -1;
            maxOffsetZ = 2;
        }

        for (int dx = minOffsetX; dx <= maxOffsetX; dx++) {
            for (int dz = minOffsetZ; dz <= maxOffsetZ; dz++) {
                BlockPos p = ceiling.m_7918_(dx, 0, dz);

                if (level.m_46859_(p)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A branch of 2 to 4 blocks grows from next to the trunk in one horizontal direction, drifting
     * up or down as it goes.
     */
    private void makeBranch(LevelAccessor level, RandomSource random, int coreX, int y, int coreZ, boolean hanging) {
        BlockState boneSideX = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X);
        BlockState boneSideZ = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);

        // dir picks +X, -X, +Z or -Z, and every bone block in the branch takes the pillar axis of
        // that direction.
        int dir = random.m_188503_(4);
        int len = 2 + random.m_188503_(3);

        int stepX = 0;
        int stepZ = 0;
        BlockState sideState;

        switch (dir) {
            case 0 -> {
                stepX = 1;
                sideState = boneSideX;
            }
            case 1 -> {
                stepX = -1;
                sideState = boneSideX;
            }
            case 2 -> {
                stepZ = 1;
                sideState = boneSideZ;
            }
            default -> {
                stepZ = -1;
                sideState = boneSideZ;
            }
        }

        // The branch starts one step out from the core column, not from the trunk's edge; the loop
        // below moves it further out past trunk blocks.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(coreX + stepX, y, coreZ + stepZ);
        BlockState boneUp = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);
        Block flesh = (Block) ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get();

        // Wider trunks reach up to two blocks from the core; the branch starts past them.
        while (Math.abs(p.m_123341_() - coreX) + Math.abs(p.m_123343_() - coreZ) <= 2
                && (level.m_8055_(p) == boneUp || level.m_8055_(p).m_60713_(flesh))) {
            p.m_122184_(stepX, 0, stepZ);
        }

        for (int i = 0; i < len; i++) {
            // A branch stops at the first block that is neither empty nor passes m_247087_, so it
            // does not write over such blocks.
            if (!level.m_46859_(p) && !level.m_8055_(p).m_247087_()) {
                break;
            }

            level.m_7731_(p, sideState, 3);

            int dirY = hanging ? -1 : 1;
            // Each step drifts toward the spine's growth direction with a 30% chance, against it
            // with 20%, and otherwise stays level, then moves one block outward.
            float f = random.m_188501_();

            if (f < 0.30F) {
                p.m_122184_(0, dirY, 0);
            } else if (f < 0.50F) {
                p.m_122184_(0, -dirY, 0);
            }

            p.m_122184_(stepX, 0, stepZ);
        }
    }

    private void addTipShape(LevelAccessor level, RandomSource random, BlockPos tipCenter, boolean hanging) {
        // Roll 0 (25%) leaves a bare tip, 1 or 2 (50%) adds a pelvis and 3 (25%) adds a hand.
        int roll = random.m_188503_(4);

        if (roll == 0) {
            return;
        } else if (roll <= 2) {
            addPelvisShape(level, random, tipCenter, hanging);
        } else {
            addHandShape(level, random, tipCenter, hanging);
        }
    }

    private void addPelvisShape(LevelAccessor level, RandomSource random, BlockPos tipCenter, boolean hanging) {
        BlockState bone = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);
        int dirY = hanging ? -1 : 1;
        int baseY = tipCenter.m_123342_();

        // A 5x3 ring in the tip row around the centre, skipping the centre itself, then a 3-block
        // bar one row further along the growth direction; only empty blocks or blocks passing
        // m_247087_ are replaced.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (Math.abs(dx) == 0 && Math.abs(dz) == 0) {
                    continue;
                }

                BlockPos p = new BlockPos(tipCenter.m_123341_() + dx, baseY, tipCenter.m_123343_() + dz);

                if (level.m_8055_(p).m_247087_() || level.m_46859_(p)) {
                    level.m_7731_(p, bone, 3);
                }
            }
        }

        for (int dx = -1; dx <= 1; dx++) {
            BlockPos p = new BlockPos(tipCenter.m_123341_() + dx, baseY + dirY, tipCenter.m_123343_());

            if (level.m_8055_(p).m_247087_() || level.m_46859_(p)) {
                level.m_7731_(p, bone, 3);
            }
        }
    }

    private void addHandShape(LevelAccessor level, RandomSource random, BlockPos tipCenter, boolean hanging) {
        BlockState bone = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);

        int dirY = hanging ? -1 : 1;
        // 4 or 5 fingers, each starting on a random horizontal neighbour of the tip and running 2
        // or 3 blocks along the growth direction; neighbours can repeat, so fingers may overlap.
        int fingers = 4 + random.m_188503_(2);

        for (int i = 0; i < fingers; i++) {
            Direction horiz = Direction.Plane.HORIZONTAL.m_235690_(random);
            BlockPos base = tipCenter.m_121945_(horiz);
            int length = 2 + random.m_188503_(2);
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(base.m_123341_(), base.m_123342_(), base.m_123343_());

            for (int j = 0; j < length; j++) {
                if (level.m_8055_(p).m_247087_() || level.m_46859_(p)) {
                    level.m_7731_(p, bone, 3);
                }
                // The cursor moves on even when a block was skipped, so a finger carries on past
                // an obstacle.
                p.m_122184_(0, dirY, 0);
            }
        }
    }
}
