/*
 * Grows a dead tree of log blocks, either upright from the ground or hanging from a ceiling. It
 * picks a trunk width of 1, 2 or 3 and a height, and builds a random connected cross-section for
 * every layer before testing anything. Those same masks are then used to test both orientations:
 * each base cell must touch a block in the anchor tag, and every trunk cell must be air or
 * replaceable. One workable orientation is chosen, Y-axis logs are placed layer by layer, and
 * inner layers may gain a single horizontal branch log. Nothing is placed when neither orientation
 * fits.
 */
package net.mcreator.thedulling.world.feature;

import com.mojang.serialization.Codec;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class DeceasedTreeFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Support blocks must carry this tag: below the base when upright, above it when hanging.
     */
    private static final TagKey<Block> ANCHOR_TAG = BlockTags.create(new ResourceLocation("thedulling", "deceased_tree_anchor"));
    private static final Direction[] HORIZONTALS = new Direction[] { Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST };

    public DeceasedTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();

        // One tree in 12 is giant and a third of those are 3 wide, so overall 1/36 are 3x3, 1/18
        // are 2x2 and 11/12 are single columns.
        boolean giant = random.m_188503_(12) == 0;
        int size = giant ? (random.m_188503_(3) == 0 ? 3 : 2) : 1;
        // Heights are drawn between 10 and 18 for width 3, 8 and 15 for width 2, and 4 and 8 for
        // width 1.
        int height = giant ? (size == 3 ? Mth.m_216271_(random, 10, 18) : Mth.m_216271_(random, 8, 15)) : Mth.m_216271_(random, 4, 8);

        // The footprint corner shifts back by 0 to size−1 so the origin always falls inside it;
        // e.g. width 3 and a draw of 2 gives columns x−2 to x.
        int minX = size == 1 ? origin.m_123341_() : origin.m_123341_() - random.m_188503_(size);
        int minZ = size == 1 ? origin.m_123343_() : origin.m_123343_() - random.m_188503_(size);

        // Masks are built once, before testing, so the shapes checked are exactly the shapes
        // placed.
        List<boolean[][]> masks = new ArrayList<>(height);
        for (int i = 0; i < height; i++) {
            masks.add(this.buildLayerMask(size, random));
        }

        // Both orientations anchor on the layer-0 mask; layer 0 is also rechecked inside
        // canPlaceVolume.
        boolean canGrowUp = this.hasValidAnchor(level, origin, minX, minZ, masks.get(0), false) && this.canPlaceVolume(level, origin, minX, minZ, masks, 1);
        boolean canGrowDown = this.hasValidAnchor(level, origin, minX, minZ, masks.get(0), true) && this.canPlaceVolume(level, origin, minX, minZ, masks, -1);

        if (!canGrowUp && !canGrowDown) {
            return false;
        }

        // When both orientations fit a coin flip decides; otherwise the only working one is taken.
        boolean upsideDown = canGrowUp && canGrowDown ? random.m_188499_() : canGrowDown;
        int dirY = upsideDown ? -1 : 1;

        BlockState trunkState = ThedullingModBlocks.DECEASED_LOG.get().m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);

        for (int layer = 0; layer < height; layer++) {
            // Layer 0 sits at origin y in both orientations, and each later layer is one block
            // further up or down.
            int y = origin.m_123342_() + layer * dirY;
            boolean[][] mask = masks.get(layer);

            for (int dx = 0; dx < size; dx++) {
                for (int dz = 0; dz < size; dz++) {
                    if (!mask[dx][dz]) continue;
                    level.m_7731_(new BlockPos(minX + dx, y, minZ + dz), trunkState, 2);
                }
            }

            // Branches skip the first and last layers; single-column trunks branch on 28% of inner
            // layers, wider ones on 16%.
            if (layer > 0 && layer < height - 1) {
                float branchChance = size == 1 ? 0.28F : 0.16F;
                if (random.m_188501_() < branchChance) {
                    this.tryPlaceBranch(level, random, minX, minZ, y, mask);
                }
            }
        }

        return true;
    }

    /**
     * Any failure on any filled base cell rejects the orientation: the trunk block must be
     * replaceable and the block one step outward must carry the anchor tag.
     */
    private boolean hasValidAnchor(WorldGenLevel level, BlockPos origin, int minX, int minZ, boolean[][] baseMask, boolean upsideDown) {
        int size = baseMask.length;
        int supportY = upsideDown ? origin.m_123342_() + 1 : origin.m_123342_() - 1;
        int trunkY = origin.m_123342_();

        for (int dx = 0; dx < size; dx++) {
            for (int dz = 0; dz < size; dz++) {
                if (!baseMask[dx][dz]) continue;

                BlockPos trunkPos = new BlockPos(minX + dx, trunkY, minZ + dz);
                BlockPos supportPos = new BlockPos(minX + dx, supportY, minZ + dz);

                if (!this.isReplaceable(level, trunkPos)) {
                    return false;
                }
                if (!level.m_8055_(supportPos).m_204336_(ANCHOR_TAG)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Walks every layer from origin y in direction dirY and fails on the first filled cell whose
     * block is neither air nor replaceable.
     */
    private boolean canPlaceVolume(WorldGenLevel level, BlockPos origin, int minX, int minZ, List<boolean[][]> masks, int dirY) {
        for (int layer = 0; layer < masks.size(); layer++) {
            int y = origin.m_123342_() + layer * dirY;
            boolean[][] mask = masks.get(layer);
            int size = mask.length;
            for (int dx = 0; dx < size; dx++) {
                for (int dz = 0; dz < size; dz++) {
                    if (!mask[dx][dz]) continue;

                    BlockPos pos = new BlockPos(minX + dx, y, minZ + dz);
                    if (!this.isReplaceable(level, pos)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Picks one of four horizontal directions, finds the outermost trunk cell that way and sets
     * one log beside it, turned so its axis follows the direction; if that spot is not
     * replaceable, nothing is placed.
     */
    private void tryPlaceBranch(WorldGenLevel level, RandomSource random, int minX, int minZ, int y, boolean[][] mask) {
        Direction dir = HORIZONTALS[random.m_188503_(HORIZONTALS.length)];
        BlockPos base = this.findBranchBase(minX, minZ, y, mask, dir);
        if (base == null) return;

        // Because base is the outermost filled cell in dir, target is never one of this layer's
        // filled cells, though it may land inside the footprint where a cell was removed.
        BlockPos target = base.m_121945_(dir);
        if (!this.isReplaceable(level, target)) return;

        BlockState branchState = ThedullingModBlocks.DECEASED_LOG.get().m_49966_().m_61124_(RotatedPillarBlock.f_55923_, dir.m_122434_());
        level.m_7731_(target, branchState, 2);
    }

    // Picks the trunk cell furthest in the given direction, preferring cells closest to the centre line
    private BlockPos findBranchBase(int minX, int minZ, int y, boolean[][] mask, Direction dir) {
        int size = mask.length;
        double center = (size - 1) / 2.0D;

        BlockPos best = null;
        int bestPrimary = Integer.MIN_VALUE;
        double bestSecondary = Double.MAX_VALUE;

        for (int dx = 0; dx < size; dx++) {
            for (int dz = 0; dz < size; dz++) {
                if (!mask[dx][dz]) continue;

                int worldX = minX + dx;
                int worldZ = minZ + dz;

                int primary;
                double secondary;
                // West and north run toward smaller coordinates, so their primary score is
                // negated, making the furthest cell always the one with the largest score.
                switch (dir) {
                    case EAST:
                        primary = worldX;
                        secondary = Math.abs(dz - center);
                        break;
                    case WEST:
                        primary = -worldX;
                        secondary = Math.abs(dz - center);
                        break;
                    case SOUTH:
                        primary = worldZ;
                        secondary = Math.abs(dx - center);
                        break;
                    case NORTH:
                        primary = -worldZ;
                        secondary = Math.abs(dx - center);
                        break;
                    default:
                        primary = 0;
                        secondary = 0.0D;
                        break;
                }

                // Ties on both scores keep the first cell found, scanning dx then dz; e.g. a full
                // 3x3 mask heading east has three cells at dx 2, and dz 1 wins with secondary 0.
                if (best == null
                    || primary > bestPrimary
                    || (primary == bestPrimary && secondary < bestSecondary)) {
                    bestPrimary = primary;
                    bestSecondary = secondary;
                    best = new BlockPos(worldX, y, worldZ);
                }
            }
        }

        return best;
    }

    /**
     * Starts from a full square and tries to remove random cells while keeping the layer
     * edge-connected and above a minimum size.
     */
    private boolean[][] buildLayerMask(int size, RandomSource random) {
        boolean[][] mask = new boolean[size][size];
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                mask[x][z] = true;
            }
        }

        // A width-1 layer is always its single full cell.
        if (size == 1) return mask;

        List<int[]> removable = new ArrayList<>();
        if (size == 2) {
            removable.add(new int[] { 0, 0 });
            removable.add(new int[] { 0, 1 });
            removable.add(new int[] { 1, 0 });
            removable.add(new int[] { 1, 1 });
        } else {
            for (int x = 0; x < size; x++) {
                for (int z = 0; z < size; z++) {
                    // The centre of a 3x3 layer is never a candidate, so every 3x3 layer keeps it.
                    if (x == 1 && z == 1) continue;
                    removable.add(new int[] { x, z });
                }
            }
        }

        // Width 2 removes up to 2 of 4 cells and leaves at least 2; width 3 removes up to 5 of 9
        // and leaves at least 4, matching 9 − 5.
        int maxRemove = size == 2 ? 2 : 5;
        // The target is 0 to maxRemove inclusive, so some layers stay full.
        int targetRemovals = random.m_188503_(maxRemove + 1);

        int removed = 0;
        int minRemaining = size == 2 ? 2 : 4;
        for (int attempts = 0; attempts < 32 && removed < targetRemovals && !removable.isEmpty(); attempts++) {
            int idx = random.m_188503_(removable.size());
            // A candidate leaves the list even when its removal is undone, so each cell is tried
            // at most once; with at most 8 candidates the 32-attempt cap is never reached.
            int[] cell = removable.remove(idx);

            mask[cell[0]][cell[1]] = false;

            // Undo the removal if it splits the layer or leaves it too thin
            if (!this.isConnected(mask) || this.countFilled(mask) < minRemaining) {
                mask[cell[0]][cell[1]] = true;
                continue;
            }
            removed++;
        }

        return mask;
    }

    private int countFilled(boolean[][] mask) {
        int count = 0;
        for (int x = 0; x < mask.length; x++) {
            for (int z = 0; z < mask.length; z++) {
                if (mask[x][z]) count++;
            }
        }
        return count;
    }

    /**
     * Runs a breadth-first search from the first filled cell over edge neighbours; the mask is
     * connected when the search reaches as many cells as countFilled reports, and an empty mask
     * counts as not connected.
     */
    private boolean isConnected(boolean[][] mask) {
        int size = mask.length;
        int total = this.countFilled(mask);
        if (total <= 0) return false;

        boolean[][] visited = new boolean[size][size];
        ArrayDeque<int[]> queue = new ArrayDeque<>();

        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                if (mask[x][z]) {
                    visited[x][z] = true;
                    queue.add(new int[] { x, z });
                    break;
                }
            }
            // The inner break only leaves the z loop; this stops the x loop too, so exactly one
            // seed cell is queued.
            if (!queue.isEmpty()) break;
        }

        int seen = 0;
        int[][] dirs = new int[][] { {1,0}, {-1,0}, {0,1}, {0,-1} };

        while (!queue.isEmpty()) {
            int[] cur = queue.removeFirst();
            seen++;
            for (int[] d : dirs) {
                int nx = cur[0] + d[0];
                int nz = cur[1] + d[1];
                if (nx < 0 || nz < 0 || nx >= size || nz >= size) continue;
                if (!mask[nx][nz] || visited[nx][nz]) continue;
                visited[nx][nz] = true;
                queue.addLast(new int[] { nx, nz });
            }
        }

        return seen == total;
    }

    /**
     * Air, or any state that reports itself replaceable, counts as free for trunk and branch
     * cells.
     */
    private boolean isReplaceable(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || state.m_247087_();
    }
}
