/*
 * Grows a seeded spire in the overworld a few blocks per growth interval, keeping all progress in
 * DullingWorldData so each call resumes where the last one stopped. tick checks that the spire is
 * active and placed, keeps the chunks around it force-loaded, and turns the growth-speed game rule
 * into an interval and block budgets. It then runs a repair pass before growing stage 1 (a rough
 * ring with facade templates) or stage 2 (a wobbling cone crown with hole spheres, spikes and
 * bridges). Every shape test is a pure function of seed and coordinates through hash01, so saved
 * cursors stay valid between calls.
 */
package net.mcreator.thedulling.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static-only holder. The public static tuning fields are read on every call, so changing them at
 * runtime takes effect at the next growth interval or chunk refresh.
 */
public class DullingSpireManager {

    // higher = slower. 20 ticks = 1 second.
    public static int SPIRE_GROWTH_INTERVAL_TICKS = 20;

    // placement budget per growth interval. 
    public static int SPIRE_EXPANSION_BLOCKS_PER_INTERVAL = 4;

    // tiny maintenance budget so fast growth does not leave as many holes.
    public static int SPIRE_REPAIR_BLOCKS_PER_INTERVAL = 1;

    // The growth speed gamerule is clamped to +/- this value.
    private static final int MAX_SPIRE_GROWTH_MULTIPLIER = 64;

    // Chunk radius kept force-loaded around the spire.
    public static int SPIRE_FORCELOAD_CHUNK_RADIUS = 2;

    /**
     * Stage 1 builds layers until it finishes the layer at this Y, and the next Y becomes the
     * crown base. For example, finishing layer 60 moves y to 61, which is above 60, so the crown
     * starts at 61.
     */
    private static final int SURFACE_MIN_Y = 60;
    private static final int SURFACE_CHECK_INTERVAL_TICKS = 1200;

    // Search bounds for the ring itself (repair) and for the ring plus its outward decoration.
    private static final int CYLINDER_RADIUS_SEARCH = 22;
    /**
     * Bounds of the square of offsets tested per layer. The ring's inner radius lies between 12
     * and 14 and its width between 3.75 and 4.5, so the ring ends by about 18.5 and the repair
     * band by about 16. Facade templates reach at most 9 blocks out and 5 to the side of the outer
     * radius, so 22 and 36 enclose every position the shape functions can accept.
     */
    private static final int CYLINDER_DECOR_RADIUS_SEARCH = 36;

    // Crown stage scans a +/-58 block box around the spire center on each layer.
    private static final int CROWN_SCAN_BOUND_RADIUS = 58;
    /**
     * Hole spheres cut into the lower crown. hole(data, level, i) rebuilds hole i from the seed on
     * every call, so no hole is ever stored.
     */
    private static final int CROWN_HOLE_COUNT = 48;
    /**
     * Spike i starts at hole i, because isSecondarySpikeShellBlock calls hole(data, level, i) with
     * the same index.
     */
    private static final int CROWN_SECONDARY_SPIKE_COUNT = 48;

    // Still stage-driven, but budgeted across ticks: caps how many crown positions are tested per growth interval.
    private static final int MAX_CROWN_POSITION_TESTS_PER_GROWTH = 9_000;
    /**
     * Stride base for permutedLayerIndex. The crown square holds 117 × 117 = 13689 positions, so
     * 7919 % 13689 stays 7919. Since 13689 = 81 × 169 shares no factor with 7919, the stride is
     * used unchanged.
     */
    private static final int CROWN_LAYER_PERMUTE_STEP_BASE = 7919;

    private static final int BRIDGE_BASE_WIDTH = 3;

    /**
     * Registry paths in the thedulling namespace that count as spire structure. Placement never
     * overwrites these, repair skips them, and fill-back walks stop at the first one. A path
     * missing from this set is not recognised as spire by any of those checks.
     */
    private static final Set<String> SPIRE_STRUCTURE_BLOCK_NAMES = new HashSet<>(Arrays.asList(
        "spirestone",
        "spirestone_tiles",
        "polished_spirestone",
        "spirestone_bricks",
        "chiseled_spirestone",
        "spire_lantern",
        "ker_metal_ore",

        "cobbled_spirestone_stairs",
        "cobbled_spirestone_slab",
        "cobbled_spirestone_wall",

        "spirestone_brick_stairs",
        "spirestone_brick_slab",
        "spirestone_brick_wall",

        "spirestone_tile_stairs",
        "spirestone_tile_slab",
        "spirestone_tile_wall"
    ));

    /**
     * Decides how tryPlaceSpireBlock picks the new state. MAIN draws a weighted full block, DECOR
     * looks up the facade template for the position, and BRIDGE draws a weighted block or slab
     * facing away from the centre.
     */
    private enum SpirePlacementKind {
        MAIN,
        DECOR,
        BRIDGE
    }

    /**
     * The part decides how orientTemplateState sets facing, half and slab type, whether a stair
     * becomes a solid block, and whether reinforceDecorationAttachment adds fill or support.
     */
    private enum DecorPart {
        ARCH_BASE,
        ARCH_PILLAR,
        ARCH_SHOULDER,
        ARCH_TOP,
        ARCH_CAP,
        ARCH_KEYSTONE,
        ARCH_LANTERN,
        BALCONY_BACKING,
        BALCONY_FLOOR,
        BALCONY_RAIL,
        BALCONY_POST,
        BALCONY_SUPPORT,
        BALCONY_LANTERN,
        DOCK_FLOOR,
        DOCK_RAIL,
        DOCK_POST,
        DOCK_SUPPORT,
        DOCK_LANTERN,
        SHRINE_FRAME,
        SHRINE_CAP,
        SHRINE_KEYSTONE,
        SHRINE_LANTERN,
        BUTTRESS_FACE,
        BUTTRESS_EDGE,
        BUTTRESS_CAP,
        PANEL_RIB,
        PANEL_RIB_CAP,
        PANEL_BELT,
        PANEL_BELT_TRIM,
        CROWN_RIB,
        CROWN_RIB_CAP,
        CROWN_BELT,
        CROWN_SHRINE_FRAME,
        CROWN_SHRINE_CAP,
        CROWN_SHRINE_LANTERN
    }

    /**
     * One template cell: a block path, its part, the cardinal direction nearest the sector's
     * outward axis, and local coordinates. out counts blocks outward from the shell, with 1 being
     * the first layer outside it. side is the offset along the sector's tangent, and up is the
     * height within the current band.
     */
    private static class DecorBlock {
        final String blockName;
        final DecorPart part;
        final Direction outward;
        final int side;
        final int up;
        final int out;

        DecorBlock(String blockName, DecorPart part, Direction outward, int side, int up, int out) {
            this.blockName = blockName;
            this.part = part;
            this.outward = outward;
            this.side = side;
            this.up = up;
            this.out = out;
        }
    }

    /**
     * Entry point called with a server level; only the overworld grows. The gates run in order:
     * dimension, active spire, selected chunk, the periodic chunk refresh, the speed rule, then
     * the interval. After that, repair runs before stage growth, so repairs spend their own budget
     * first each interval.
     */
    public static void tick(ServerLevel level) {
        if (!level.dimension().equals(Level.OVERWORLD)) return;

        DullingWorldData data = DullingWorldData.get(level);

        if (!data.isSpireActive()) return;

        if (!data.isSpireChunkSelected()) {
            return;
        }

        // Refresh the spire's forced chunks every 200 ticks instead of every single server tick.
        if (level.getGameTime() % 200L == 0L) {
            // This refresh sits before the pause check, so a speed of 0 still keeps the chunks
            // forced. Between multiples of 200 the tickets added on the last refresh are relied
            // on.
            forceLoadSpireChunks(level, data);
        }

        int growthMultiplier = getSpireGrowthMultiplier(level);

        // 0 fully pauses spire growth and repair.
        if (growthMultiplier == 0) {
            return;
        }

        long now = level.getGameTime();
        long last = data.getSpireLastGrowthGameTime();

        long interval = getEffectiveSpireGrowthIntervalTicks(growthMultiplier);

        // A stored time of 0 means no growth has run yet, so the first pass happens at once.
        // Otherwise, with an interval of 20 and a last time of 1000, time 1019 returns and time
        // 1020 grows.
        if (last > 0L && now - last < interval) return;

        // Stamping the time before the work means a pass that places nothing, because every
        // position is blocked or unloaded, still waits a full interval before the next try.
        data.setSpireLastGrowthGameTime(now);

        // Example: speed 3 gives a repair budget of 3 and an expansion budget of 12 every 20
        // ticks. Speed −3 keeps 1 and 4 but waits 60 ticks.
        int repairBudget = scaleSpireBudget(SPIRE_REPAIR_BLOCKS_PER_INTERVAL, growthMultiplier);
        int expansionBudget = scaleSpireBudget(SPIRE_EXPANSION_BLOCKS_PER_INTERVAL, growthMultiplier);

        // Repair runs before expansion.
        runSelfRepair(level, data, repairBudget);

        // Stage 1 grows the cylinder and stage 2 the crown. Any other stage grows nothing here,
        // and stage 0 also makes repair return early.
        int stage = data.getSpireStage();
        if (stage == 1) {
            runCylinderGrowth(level, data, expansionBudget);
        } else if (stage == 2) {
            runCrownGrowth(level, data, expansionBudget);
        }
    }

    /**
     * Reads the game rule and clamps it to [−64, 64]; for example, 100 becomes 64 and −100 becomes
     * −64. This bounds both the budget multiplication and the interval stretch.
     */
    private static int getSpireGrowthMultiplier(ServerLevel level) {
        int value = level.getGameRules().getInt(ThedullingModGameRules.SPIRE_GROWTH_SPEED);
        if (value > MAX_SPIRE_GROWTH_MULTIPLIER) return MAX_SPIRE_GROWTH_MULTIPLIER;
        if (value < -MAX_SPIRE_GROWTH_MULTIPLIER) return -MAX_SPIRE_GROWTH_MULTIPLIER;
        return value;
    }

    /**
     * Positive speeds keep the base interval and act only through the budgets, while −1 behaves
     * like the base speed. With a base of 20, speed 5 gives 20, speed −1 gives 20 and speed −4
     * gives 80. A configured base of 0 or less is treated as 1 tick, and the product is taken in
     * long.
     */
    private static long getEffectiveSpireGrowthIntervalTicks(int growthMultiplier) {
        int baseInterval = Math.max(1, SPIRE_GROWTH_INTERVAL_TICKS);

        if (growthMultiplier > 0) {
            return baseInterval;
        }

        // Negative values invert growth to a slower tick rate: -2 waits 2 growth intervals, -3 waits 3, etc.
        int divisor = Math.max(1, Math.abs(growthMultiplier));
        return Math.max(1L, (long) baseInterval * divisor);
    }

    /**
     * A non-positive base budget disables that pass. Positive speeds multiply the budget, so a
     * base of 4 at speed 64 gives 256 blocks per interval.
     */
    private static int scaleSpireBudget(int baseBudget, int growthMultiplier) {
        if (baseBudget <= 0) return 0;

        if (growthMultiplier > 0) {
            return Math.max(0, baseBudget * growthMultiplier);
        }

        // Negative values keep the base budget; only the interval gets longer.
        return baseBudget;
    }

    /**
     * Forces a (2r+1) by (2r+1) square of chunks centred on the spire's chunk, with r at least 1,
     * so the default of 2 gives 25 chunks. Each ticket is registered under the mod id with a
     * block-position owner and the ticking flag set. releaseSpireChunks must use the same owner,
     * radius and flag to remove exactly these tickets.
     */
    public static void forceLoadSpireChunks(ServerLevel level, DullingWorldData data) {
        if (!level.dimension().equals(Level.OVERWORLD)) return;

        if (!data.isSpireChunkSelected()) {
            return;
        }

        // The stored value is a packed chunk key, unpacked by ChunkPos's long constructor.
        ChunkPos center = new ChunkPos(data.getSpireChunkKey());
        int r = Math.max(1, SPIRE_FORCELOAD_CHUNK_RADIUS);
        BlockPos ownerPos = getSpireForceLoadOwnerPos(level, data);

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                ForgeChunkManager.forceChunk(level, "thedulling", ownerPos, center.x + dx, center.z + dz, true, true);
            }
        }
    }

    /**
     * Mirrors forceLoadSpireChunks with add set to false. It recomputes the square from the
     * current radius and stored centre, so both must match what forcing used. Chunks outside the
     * recomputed square keep their tickets.
     */
    public static void releaseSpireChunks(ServerLevel level, DullingWorldData data) {
        if (!level.dimension().equals(Level.OVERWORLD)) return;

        if (!data.isSpireChunkSelected()) {
            return;
        }

        ChunkPos center = new ChunkPos(data.getSpireChunkKey());
        int r = Math.max(1, SPIRE_FORCELOAD_CHUNK_RADIUS);
        BlockPos ownerPos = getSpireForceLoadOwnerPos(level, data);

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                ForgeChunkManager.forceChunk(level, "thedulling", ownerPos, center.x + dx, center.z + dz, false, true);
            }
        }
    }

    /**
     * The owner is the spire's centre column at the minimum build height. It depends only on the
     * stored centre and not on growth progress, so forcing and releasing compute the same owner.
     */
    private static BlockPos getSpireForceLoadOwnerPos(ServerLevel level, DullingWorldData data) {
        return new BlockPos(data.getSpireCenterX(), level.getMinBuildHeight(), data.getSpireCenterZ());
    }

    // ------------------------------------------------------------------------
    // Stage 1: cylinder shell
    // ------------------------------------------------------------------------

    private static void runCylinderGrowth(ServerLevel level, DullingWorldData data, int budget) {
        // Walks layers upward from the saved Y, visiting each layer's offsets in their fixed
        // hashed order. The cursor advances whether a placement succeeds or not, so a blocked or
        // unloaded position is skipped for good in this stage. Only successful placements count
        // against the budget, which means one call can sweep many failing positions. Once a
        // finished layer moves y above SURFACE_MIN_Y, the crown stage starts at that Y.
        if (budget <= 0) return;

        int y = data.getSpireCurrentY();
        int cursor = data.getSpireCylinderCursor();

        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight() - 1;

        if (y < minY) y = minY;
        if (cursor < 0) cursor = 0;

        int placed = 0;

        while (placed < budget && y <= maxY) {
            // Rebuilt on every iteration from the seed and Y alone, giving the same contents and
            // order each time. That is what lets the saved cursor index into it across calls.
            List<int[]> layer = buildCylinderOffsets(data.getSpireSeed(), y, false);

            if (layer.isEmpty()) {
                cursor = 0;
                y++;
                continue;
            }

            // Needed at the top of the loop as well as after a placement: a resumed cursor can
            // already equal the layer size, and a continue before the bottom check skips that
            // check.
            if (cursor >= layer.size()) {
                cursor = 0;
                y++;

                // Progress is saved before the hand-over. crownBaseY is the first layer the
                // cylinder did not build.
                if (y > SURFACE_MIN_Y) {
                    int crownBaseY = y;
                    data.setSpireCylinderProgress(y, cursor);
                    data.enterSpireCrownStage(level, crownBaseY);
                    return;
                }

                continue;
            }

            // The cursor moves past this offset before the attempt, so a failed attempt is not
            // retried.
            int[] off = layer.get(cursor);
            cursor++;

            int x = data.getSpireCenterX() + off[0];
            int z = data.getSpireCenterZ() + off[1];

            SpirePlacementKind kind = getCylinderPlacementKind(data.getSpireSeed(), off[0], y, off[1]);

            if (kind == null) {
                continue;
            }

            BlockPos pos = new BlockPos(x, y, z);

            // tryPlaceSpireBlock returns false for unloaded chunks, block entities, existing spire
            // blocks and solid terrain, and none of those cases cost budget.
            if (tryPlaceSpireBlock(level, data, pos, kind)) {
                placed++;
            }

            // Repeats the end-of-layer handling so that a layer finished by this placement moves
            // on without an extra loop iteration.
            if (cursor >= layer.size()) {
                cursor = 0;
                y++;

                if (y > SURFACE_MIN_Y) {
                    int crownBaseY = y;
                    data.setSpireCylinderProgress(y, cursor);
                    data.enterSpireCrownStage(level, crownBaseY);
                    return;
                }
            }
        }

        // Saved even when the budget ran out mid-layer, so the next interval resumes at the same
        // offset.
        data.setSpireCylinderProgress(y, cursor);

        // Reached only when the build limit is passed before crossing SURFACE_MIN_Y. In that case
        // the crown starts at the top layer.
        if (y > maxY) {
            data.enterSpireCrownStage(level, maxY);
        }
    }

    private static boolean shouldCheckSurface(ServerLevel level, int currentY) {
        return currentY > SURFACE_MIN_Y
            && level.getGameTime() % SURFACE_CHECK_INTERVAL_TICKS == 0L;
    }

    private static boolean hasBreachedSurface(ServerLevel level, DullingWorldData data) {
        if (data.getSpireCurrentY() <= SURFACE_MIN_Y) return false;

        // Cheap surface check: sample every other column of the current ring.
        // If 50%+ of checked spire columns can see the sky, the surface counts as breached.
        List<int[]> ring = buildCylinderOffsets(data.getSpireSeed(), data.getSpireCurrentY(), true);
        if (ring.isEmpty()) return false;

        int tested = 0;
        int exposed = 0;

        for (int i = 0; i < ring.size(); i += 2) {
            int[] off = ring.get(i);
            int x = data.getSpireCenterX() + off[0];
            int z = data.getSpireCenterZ() + off[1];

            tested++;

            if (isColumnSpireExposedToSky(level, x, z)) {
                exposed++;
            }
        }

        return tested > 0 && exposed >= tested / 2;
    }

    private static boolean isColumnSpireExposedToSky(ServerLevel level, int x, int z) {
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight() - 1;

        for (int y = maxY; y >= minY; y--) {
            mp.set(x, y, z);
            BlockState state = level.getBlockState(mp);

            if (isIgnoredForSkyExposure(state)) {
                continue;
            }

            return isAnySpireStructureBlock(state);
        }

        return false;
    }

    private static boolean isIgnoredForSkyExposure(BlockState state) {
        if (state.isAir()) return true;
        if (!state.getFluidState().isEmpty()) return true;

        // If a spire surface hole still has darkness above it, it has not actually broken to sky.
        return state.is(ThedullingModBlocks.DARKNESS.get());
    }

    // ------------------------------------------------------------------------
    // Self repair: fills accidental holes on the current and already-grown rings
    // ------------------------------------------------------------------------

    private static void runSelfRepair(ServerLevel level, DullingWorldData data, int budget) {
        // Cycles through the inner repair band on every layer from the minimum build height up to
        // the current growth Y, using its own saved Y and cursor. Each position there that is
        // neither spire nor solid is filled with a MAIN block. This covers cells that lost their
        // spire block and cells skipped while growing. Attempts, including bare layer advances,
        // are capped, so a spire with nothing to repair still costs bounded work per interval.
        if (budget <= 0) return;

        if (data.getSpireStage() == 0) return;

        int minY = level.getMinBuildHeight();
        // Repair never looks above the current growth Y or the top layer. If that ceiling is below
        // the world floor, there is nothing to scan.
        int maxReachedY = Math.min(data.getSpireCurrentY(), level.getMaxBuildHeight() - 1);

        if (maxReachedY < minY) return;

        int y = data.getSpireRepairY();
        int cursor = data.getSpireRepairCursor();

        // A saved Y outside the current range, such as one left from a taller earlier range,
        // restarts the sweep at the bottom.
        if (y < minY || y > maxReachedY) {
            y = minY;
        }

        if (cursor < 0) cursor = 0;

        int placed = 0;
        // Example: a minimum of −64 and a current Y of 100 give 165 layers × 45 × 45 = 334125
        // positions, so maxAttempts is 6000. Only a very shallow range caps it lower.
        int totalPositions = Math.max(1, ((CYLINDER_RADIUS_SEARCH * 2 + 1) * (CYLINDER_RADIUS_SEARCH * 2 + 1)) * Math.max(1, maxReachedY - minY + 1));
        int attempts = 0;
        int maxAttempts = Math.min(totalPositions, 6_000);

        while (placed < budget && attempts < maxAttempts) {
            attempts++;

            // The band's footprint does not depend on Y, but the sort salt does, so every layer
            // holds the same offsets in a different order.
            List<int[]> repairRing = buildCylinderOffsets(data.getSpireSeed(), y, true);

            if (repairRing.isEmpty()) {
                cursor = 0;
                y++;

                if (y > maxReachedY) {
                    y = minY;
                }

                continue;
            }

            if (cursor >= repairRing.size()) {
                cursor = 0;
                y++;

                if (y > maxReachedY) {
                    y = minY;
                }

                continue;
            }

            int[] off = repairRing.get(cursor);
            cursor++;

            BlockPos pos = new BlockPos(data.getSpireCenterX() + off[0], y, data.getSpireCenterZ() + off[1]);
            BlockState state = level.getBlockState(pos);

            // Every band offset lies inside the ring, because the band is 2 wide against a ring at
            // least 3.75 wide. MAIN therefore matches what stage 1 would have placed there.
            if (!isAnySpireStructureBlock(state) && canSpireReplace(level, pos, state)) {
                if (tryPlaceSpireBlock(level, data, pos, SpirePlacementKind.MAIN)) {
                    placed++;
                }
            }

            if (cursor >= repairRing.size()) {
                cursor = 0;
                y++;

                if (y > maxReachedY) {
                    y = minY;
                }
            }
        }

        // Saved so the next interval continues the sweep rather than restarting at the bottom.
        data.setSpireRepairProgress(y, cursor);
    }

    // ------------------------------------------------------------------------
    // Stage 2: curved irregular central cone with finite holes, secondary spikes, and poor bridges
    // ------------------------------------------------------------------------

    private static void runCrownGrowth(ServerLevel level, DullingWorldData data, int budget) {
        // Scans the full 117 by 117 square of each layer in a scattered order, classifying every
        // position with getCrownPlacementKind. Two limits end a call: the placement budget and
        // 9000 tested positions. A layer therefore needs at least two intervals (13689 / 9000)
        // even when nothing is placed. Unlike stage 1, a rejected position still counts as a test,
        // so this bounds work per call. Passing the top layer marks growth complete.
        if (budget <= 0) return;

        // The crown starts at the base recorded when the stage switched, clamped to the world
        // floor.
        int minY = Math.max(data.getSpireCrownBaseY(), level.getMinBuildHeight());
        int maxY = level.getMaxBuildHeight() - 1;
        int y = data.getSpireCrownY();
        int cursor = data.getSpireCrownCursor();

        if (y < minY) y = minY;
        if (cursor < 0) cursor = 0;

        int span = CROWN_SCAN_BOUND_RADIUS * 2 + 1;
        int layerPositions = span * span;

        int placed = 0;
        int tested = 0;

        while (placed < budget && tested < MAX_CROWN_POSITION_TESTS_PER_GROWTH && y <= maxY) {
            // The cursor counts 0 to layerPositions − 1 through the permutation, so reaching the
            // count means every cell of the layer has been tested once.
            if (cursor >= layerPositions) {
                cursor = 0;
                y++;
                continue;
            }

            int permuted = permutedLayerIndex(data.getSpireSeed(), y, cursor, layerPositions);
            cursor++;
            tested++;

            // Example: permuted index 118 gives 118 % 117 − 58 = −57 and 118 / 117 − 58 = −57,
            // which is the cell diagonally inside the (−58, −58) corner.
            int localX = (permuted % span) - CROWN_SCAN_BOUND_RADIUS;
            int localZ = (permuted / span) - CROWN_SCAN_BOUND_RADIUS;

            int x = data.getSpireCenterX() + localX;
            int z = data.getSpireCenterZ() + localZ;

            SpirePlacementKind kind = getCrownPlacementKind(data, level, x, y, z);

            if (kind == null) {
                continue;
            }

            BlockPos pos = new BlockPos(x, y, z);

            if (tryPlaceSpireBlock(level, data, pos, kind)) {
                placed++;
            }
        }

        // Saved after every call, including partial layers, so the next call resumes at the same
        // permuted position.
        data.setSpireCrownProgress(y, cursor);

        // Completion fires only after the loop walks past the top layer, not when the budget runs
        // out.
        if (y > maxY) {
            data.completeSpireGrowth(level);
        }
    }

    /**
     * Returns (start + cursor × step) mod total. With total 13689 and step 7919, cursor 0 gives
     * start and cursor 1 gives start + 7919 wrapped. cursor × step stays below 13689², which fits
     * in an int.
     */
    private static int permutedLayerIndex(long seed, int y, int cursor, int total) {
        // Deterministic full-layer pseudo-random coverage. Because step is coprime to the total,
        // cursor values from 0 to total-1 visit all positions once, but in scattered order.
        int step = CROWN_LAYER_PERMUTE_STEP_BASE % total;
        if (step <= 0) step = 1;
        // If a resized layer shares a factor with the stride, the step is raised until it is
        // coprime. This keeps the one-visit-per-index property for any total.
        while (gcd(step, total) != 1) {
            step++;
        }

        // The start depends on the seed and Y, so each layer begins its walk at a different cell.
        // floorMod keeps it in [0, total) even though mix can return a negative long.
        int start = Math.floorMod(mix(seed ^ ((long) y * 0x9E3779B97F4A7C15L)), total);
        return Math.floorMod(start + cursor * step, total);
    }

    /**
     * Euclid's algorithm on absolute values, so negative inputs give the same result. gcd(a, 0) is
     * |a|.
     */
    private static int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);

        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }

        return a;
    }

    // ------------------------------------------------------------------------
    // Placement
    // ------------------------------------------------------------------------

    private static boolean tryPlaceSpireBlock(ServerLevel level, DullingWorldData data, BlockPos pos, SpirePlacementKind kind) {
        // The single write path for growth and repair. It refuses other dimensions, unloaded
        // positions (without loading them), cells holding a block entity, existing spire blocks
        // and anything canSpireReplace rejects. It returns true only when setBlock reports a
        // change, and only then notifies the world data with the old and new states.
        if (!level.dimension().equals(Level.OVERWORLD)) return false;
        if (!level.isLoaded(pos)) return false;
        if (level.getBlockEntity(pos) != null) return false;

        BlockState oldState = level.getBlockState(pos);

        if (isAnySpireStructureBlock(oldState)) return false;
        if (!canSpireReplace(level, pos, oldState)) return false;

        // Only bridges use this; decor uses the template's own outward direction instead.
        Direction facing = horizontalFacingFromCenter(data, pos.getX(), pos.getZ());
        BlockState newState;

        if (kind == SpirePlacementKind.BRIDGE) {
            newState = randomBridgeState(data.getSpireSeed(), pos.getX(), pos.getY(), pos.getZ(), facing);
        } else if (kind == SpirePlacementKind.DECOR) {
            // The template is looked up again from the position, giving the same result the
            // stage's classifier found. A null here aborts without placing.
            DecorBlock decor = findTemplateDecorBlock(level, data, pos);
            if (decor == null) return false;

            // If a detailed piece is buried or floating in past growth, backfill/support it before
            // placing the detail itself. This keeps stilts, balconies, docks, arches, and buttresses
            // feeling attached instead of like random blocks dropped in the cylinder.
            reinforceDecorationAttachment(level, data, pos, decor);

            // Support and fill blocks were already written above and stay even if the setBlock
            // below reports no change.
            String blockName = stairAwareDecorBlockName(decor);
            newState = orientTemplateState(blockState(blockName), decor, data.getSpireSeed(), pos);
        } else {
            newState = randomMainSpireState(data.getSpireSeed(), pos.getX(), pos.getY(), pos.getZ());
        }

        // Block.UPDATE_CLIENTS sends the change to clients but is not combined with the
        // neighbour-update flag, so adjacent blocks get no neighbour-changed call.
        boolean placed = level.setBlock(pos, newState, Block.UPDATE_CLIENTS);

        if (placed) {
            data.onBlockChanged(level, pos, oldState, newState);
        }

        return placed;
    }

    // Spire blocks only go into air, fluids, replaceable cover or collision-free blocks.
    private static boolean canSpireReplace(ServerLevel level, BlockPos pos, BlockState state) {
        // Spire pieces never overwrite spire blocks.
        if (isAnySpireStructureBlock(state)) {
            return false;
        }

        // Checked from cheapest to costliest: air, any fluid, the REPLACEABLE tag, then an empty
        // collision shape, which admits non-solid cover that lacks the tag. Solid terrain keeps
        // its blocks, so only gaps in it receive spire.
        if (state.isAir()) return true;
        if (!state.getFluidState().isEmpty()) return true;
        if (state.is(BlockTags.REPLACEABLE)) return true;

        return state.getCollisionShape(level, pos).isEmpty();
    }

    // ------------------------------------------------------------------------
    // Block choices
    // ------------------------------------------------------------------------

    private static BlockState randomMainSpireState(long seed, int x, int y, int z) {
        // The thresholds give 30% spirestone, 20% tiles, 20% polished, 20% bricks and 10%
        // chiseled; for example, r = 0.55 picks polished. The Y offset of 101 keeps this draw
        // independent of other hash01 uses at the same coordinates.
        double r = hash01(seed, x, y + 101, z);

        // Weighted so it feels designed, not noisy.
        if (r < 0.30D) return blockState("spirestone");
        if (r < 0.50D) return blockState("spirestone_tiles");
        if (r < 0.70D) return blockState("polished_spirestone");
        if (r < 0.90D) return blockState("spirestone_bricks");
        return blockState("chiseled_spirestone");
    }

    private static BlockState templateDecorState(ServerLevel level, DullingWorldData data, BlockPos pos) {
        DecorBlock decor = findTemplateDecorBlock(level, data, pos);

        if (decor == null) {
            Direction fallback = horizontalFacingFromCenter(data, pos.getX(), pos.getZ());
            return orientDecorState(blockState("polished_spirestone"), fallback, data.getSpireSeed(), pos.getX(), pos.getY(), pos.getZ());
        }

        String blockName = stairAwareDecorBlockName(decor);

        return orientTemplateState(blockState(blockName), decor, data.getSpireSeed(), pos);
    }

    /**
     * In stage 2, at or above the crown base, the crown belt template is tried first. Otherwise,
     * or when it returns null, the cylinder template is used with offsets from the spire centre,
     * so a crown-height cell outside the crown belt can still match a cylinder template.
     */
    private static DecorBlock findTemplateDecorBlock(ServerLevel level, DullingWorldData data, BlockPos pos) {
        DecorBlock decor = null;

        if (data.getSpireStage() == 2 && pos.getY() >= data.getSpireCrownBaseY()) {
            decor = crownTemplateDecorBlock(data, level, pos.getX(), pos.getY(), pos.getZ());
        }

        if (decor == null) {
            int dx = pos.getX() - data.getSpireCenterX();
            int dz = pos.getZ() - data.getSpireCenterZ();
            decor = cylinderTemplateDecorBlock(data.getSpireSeed(), dx, pos.getY(), dz);
        }

        return decor;
    }

    // Decorations are allowed to hang/protrude, but they should be attached to existing spire mass.
    private static void reinforceDecorationAttachment(ServerLevel level, DullingWorldData data, BlockPos pos, DecorBlock decor) {
        // Lanterns get neither fill nor support.
        if (isLanternDecorPart(decor.part)) {
            return;
        }

        // Big overhanging features need mass. If a feature reaches outward and the floor/face is
        // currently buried, fill a short internal path back toward the spire core. This removes
        // the "floating balcony/dock/buttress" look without panning the structure upward.
        if (shouldFillBackToSpireSurface(decor)) {
            fillBackTowardSpireSurface(level, data, pos, decor);
        }

        if (shouldSupportFromBelow(decor)) {
            BlockPos below = pos.below();

            // Posts and rails get one solid block beneath them when that cell is loaded and not
            // already spire. placeSpireSupportBlock still applies its own replaceability checks.
            if (level.isLoaded(below) && !isAnySpireStructureBlock(level.getBlockState(below))) {
                placeSpireSupportBlock(level, data, below);
            }
        }
    }

    /**
     * Only outward-reaching floor, support, buttress and keystone parts more than one block from
     * the shell qualify; a part at out 1 already touches the shell.
     */
    private static boolean shouldFillBackToSpireSurface(DecorBlock decor) {
        if (decor.out <= 1) return false;

        switch (decor.part) {
            case BALCONY_FLOOR:
            case BALCONY_SUPPORT:
            case DOCK_FLOOR:
            case DOCK_SUPPORT:
            case BUTTRESS_FACE:
            case BUTTRESS_EDGE:
            case BUTTRESS_CAP:
            case ARCH_KEYSTONE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Rails and posts need a block under them. Floors and supports are covered by the fill-back
     * path instead.
     */
    private static boolean shouldSupportFromBelow(DecorBlock decor) {
        switch (decor.part) {
            case BALCONY_RAIL:
            case BALCONY_POST:
            case DOCK_RAIL:
            case DOCK_POST:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the template name unchanged unless it is a stair that
     * shouldReplaceStairWithSolidBlock marks, in which case the matching full block is used.
     */
    private static String stairAwareDecorBlockName(DecorBlock decor) {
        String name = decor.blockName;
        if (!isStairBlockName(name)) {
            return name;
        }

        if (!shouldReplaceStairWithSolidBlock(decor)) {
            return name;
        }

        return solidReplacementForStair(name, decor);
    }

    private static boolean isStairBlockName(String name) {
        return name != null && name.endsWith("_stairs");
    }

    /**
     * Example: a crown belt stair at side 2 becomes a full block while the one at side 1 stays a
     * stair. Every buttress face stair becomes solid, so the buttress tooth pattern ends up as
     * tiles set among polished blocks.
     */
    private static boolean shouldReplaceStairWithSolidBlock(DecorBlock decor) {
        switch (decor.part) {
            case BUTTRESS_FACE:
                // Full buttress faces should read as continuous siding, not alternating stair mush.
                return true;
            case CROWN_BELT:
                // Crown belts keep stairs near the center; the outer faces become broad and solid.
                return Math.abs(decor.side) >= 2;
            case ARCH_TOP:
                // The arch top keeps stairs near the center to feel carved, but side wings need mass.
                return Math.abs(decor.side) >= 2;
            default:
                return false;
        }
    }

    /**
     * Matched by prefix, so "spirestone_tile_stairs" gives "spirestone_tiles" and
     * "spirestone_brick_stairs" gives "spirestone_bricks". Any other name falls back to polished
     * spirestone.
     */
    private static String solidReplacementForStair(String stairName, DecorBlock decor) {
        if (stairName.startsWith("spirestone_tile")) return "spirestone_tiles";
        if (stairName.startsWith("spirestone_brick")) return "spirestone_bricks";
        if (stairName.startsWith("cobbled_spirestone")) return "cobbled_spirestone";
        return "polished_spirestone";
    }

    /**
     * The same five lantern parts that orientTemplateState marks as hanging.
     */
    private static boolean isLanternDecorPart(DecorPart part) {
        return part == DecorPart.ARCH_LANTERN
            || part == DecorPart.BALCONY_LANTERN
            || part == DecorPart.DOCK_LANTERN
            || part == DecorPart.SHRINE_LANTERN
            || part == DecorPart.CROWN_SHRINE_LANTERN;
    }

    /**
     * Walks from the detail's block centre toward the spire's centre column, one block-length per
     * step at the detail's own Y, flooring each point to a block. Up to max(2, out + 4) steps are
     * taken, and each replaceable non-spire cell becomes a solid support block. The walk stops at
     * the first spire block it meets, and unloaded cells are skipped rather than ending it.
     * Example: out 5 allows 9 steps, enough to reach back to the ring.
     */
    private static void fillBackTowardSpireSurface(ServerLevel level, DullingWorldData data, BlockPos pos, DecorBlock decor) {
        double px = pos.getX() + 0.5D;
        double pz = pos.getZ() + 0.5D;

        double cx = data.getSpireCenterX() + 0.5D;
        double cz = data.getSpireCenterZ() + 0.5D;

        double dx = cx - px;
        double dz = cz - pz;
        double len = Math.sqrt(dx * dx + dz * dz);

        // A detail on the centre column has no direction to walk toward.
        if (len < 0.001D) return;

        dx /= len;
        dz /= len;

        int maxSteps = Math.max(2, decor.out + 4);

        for (int step = 1; step <= maxSteps; step++) {
            int sx = (int) Math.floor(px + dx * step);
            int sz = (int) Math.floor(pz + dz * step);
            BlockPos supportPos = new BlockPos(sx, pos.getY(), sz);

            if (supportPos.equals(pos)) continue;
            if (!level.isLoaded(supportPos)) continue;

            BlockState state = level.getBlockState(supportPos);

            if (isAnySpireStructureBlock(state)) {
                return;
            }

            placeSpireSupportBlock(level, data, supportPos);
        }
    }

    /**
     * Applies the same refusal rules as tryPlaceSpireBlock but always writes a full solid block.
     * The change is reported to the world data the same way.
     */
    private static void placeSpireSupportBlock(ServerLevel level, DullingWorldData data, BlockPos pos) {
        if (!level.dimension().equals(Level.OVERWORLD)) return;
        if (!level.isLoaded(pos)) return;
        if (level.getBlockEntity(pos) != null) return;

        BlockState oldState = level.getBlockState(pos);

        if (isAnySpireStructureBlock(oldState)) return;
        if (!canSpireReplace(level, pos, oldState)) return;

        BlockState newState = randomSolidSupportState(data.getSpireSeed(), pos.getX(), pos.getY(), pos.getZ());

        boolean placed = level.setBlock(pos, newState, Block.UPDATE_CLIENTS);

        if (placed) {
            data.onBlockChanged(level, pos, oldState, newState);
        }
    }

    /**
     * Gives 36% polished, 32% bricks, 20% tiles and 12% spirestone, all full blocks. The salt of
     * 6161 separates this draw from the main-block draw at the same cell.
     */
    private static BlockState randomSolidSupportState(long seed, int x, int y, int z) {
        double r = hash01(seed, x, y + 6161, z);

        if (r < 0.36D) return blockState("polished_spirestone");
        if (r < 0.68D) return blockState("spirestone_bricks");
        if (r < 0.88D) return blockState("spirestone_tiles");
        return blockState("spirestone");
    }

    /**
     * Gives 35% bricks, 23% tiles, 14% polished, 12% brick slabs, 10% tile slabs and 6% chiseled.
     * orientDecorState turns the slabs into bottom slabs.
     */
    private static BlockState randomBridgeState(long seed, int x, int y, int z, Direction facing) {
        double r = hash01(seed, x, y + 707, z);
        String name;

        if (r < 0.35D) name = "spirestone_bricks";
        else if (r < 0.58D) name = "spirestone_tiles";
        else if (r < 0.72D) name = "polished_spirestone";
        else if (r < 0.84D) name = "spirestone_brick_slab";
        else if (r < 0.94D) name = "spirestone_tile_slab";
        else name = "chiseled_spirestone";

        return orientDecorState(blockState(name), facing, seed, x, y, z);
    }

    /**
     * Normalises a state: both facing properties are set to the given direction, stairs become
     * straight and bottom-half, slabs bottom, lanterns not hanging, and nothing is waterlogged. A
     * piece placed into water therefore replaces the water with a dry block.
     */
    private static BlockState orientDecorState(BlockState state, Direction facing, long seed, int x, int y, int z) {
        if (state.hasProperty(BlockStateProperties.FACING)) {
            state = state.setValue(BlockStateProperties.FACING, facing);
        }

        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        }

        if (state.hasProperty(BlockStateProperties.STAIRS_SHAPE)) {
            state = state.setValue(BlockStateProperties.STAIRS_SHAPE, StairsShape.STRAIGHT);
        }

        if (state.hasProperty(BlockStateProperties.HALF)) {
            state = state.setValue(BlockStateProperties.HALF, Half.BOTTOM);
        }

        if (state.hasProperty(BlockStateProperties.SLAB_TYPE)) {
            state = state.setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM);
        }

        if (state.hasProperty(BlockStateProperties.HANGING)) {
            state = state.setValue(BlockStateProperties.HANGING, false);
        }

        if (state.hasProperty(BlockStateProperties.WATERLOGGED)) {
            state = state.setValue(BlockStateProperties.WATERLOGGED, false);
        }

        return state;
    }

    /**
     * Template parts take the template's outward direction, except shoulders, arch tops, crown
     * belts and buttress faces, which face inward and use top-half stairs. Floor and cap slabs are
     * top slabs. A panel trim slab at up 1 stays bottom, sitting on the belt at up 0, while the
     * one at up 22 becomes top, just under the belt at up 23. Every lantern part hangs, and
     * nothing is waterlogged.
     */
    private static BlockState orientTemplateState(BlockState state, DecorBlock decor, long seed, BlockPos pos) {
        Direction facing = decor.outward;

        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            if (decor.part == DecorPart.ARCH_SHOULDER || decor.part == DecorPart.ARCH_TOP || decor.part == DecorPart.CROWN_BELT || decor.part == DecorPart.BUTTRESS_FACE) {
                state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, facing.getOpposite());
            } else {
                state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
            }
        }

        if (state.hasProperty(BlockStateProperties.FACING)) {
            if (decor.part == DecorPart.ARCH_LANTERN || decor.part == DecorPart.SHRINE_LANTERN || decor.part == DecorPart.CROWN_SHRINE_LANTERN) {
                state = state.setValue(BlockStateProperties.FACING, facing);
            } else if (decor.part == DecorPart.BALCONY_LANTERN || decor.part == DecorPart.DOCK_LANTERN) {
                state = state.setValue(BlockStateProperties.FACING, facing);
            } else {
                state = state.setValue(BlockStateProperties.FACING, facing);
            }
        }

        if (state.hasProperty(BlockStateProperties.STAIRS_SHAPE)) {
            state = state.setValue(BlockStateProperties.STAIRS_SHAPE, StairsShape.STRAIGHT);
        }

        if (state.hasProperty(BlockStateProperties.HALF)) {
            Half half = Half.BOTTOM;

            // Top-half accents read better under arches/crown belts, bottom-half everywhere else.
            if (decor.part == DecorPart.ARCH_SHOULDER || decor.part == DecorPart.ARCH_TOP || decor.part == DecorPart.CROWN_BELT || decor.part == DecorPart.BUTTRESS_FACE) {
                half = Half.TOP;
            }

            state = state.setValue(BlockStateProperties.HALF, half);
        }

        if (state.hasProperty(BlockStateProperties.SLAB_TYPE)) {
            SlabType type = SlabType.BOTTOM;

            if (decor.part == DecorPart.BALCONY_FLOOR || decor.part == DecorPart.DOCK_FLOOR || decor.part == DecorPart.ARCH_CAP || decor.part == DecorPart.SHRINE_CAP || decor.part == DecorPart.CROWN_SHRINE_CAP) {
                type = SlabType.TOP;
            }

            if (decor.part == DecorPart.PANEL_BELT_TRIM && decor.up >= 22) {
                type = SlabType.TOP;
            }

            state = state.setValue(BlockStateProperties.SLAB_TYPE, type);
        }

        if (state.hasProperty(BlockStateProperties.HANGING)) {
            boolean hanging = decor.part == DecorPart.ARCH_LANTERN
                || decor.part == DecorPart.BALCONY_LANTERN
                || decor.part == DecorPart.DOCK_LANTERN
                || decor.part == DecorPart.SHRINE_LANTERN
                || decor.part == DecorPart.CROWN_SHRINE_LANTERN;

            state = state.setValue(BlockStateProperties.HANGING, hanging);
        }

        if (state.hasProperty(BlockStateProperties.WATERLOGGED)) {
            state = state.setValue(BlockStateProperties.WATERLOGGED, false);
        }

        return state;
    }

    /**
     * Default state of the named block in the mod namespace.
     */
    private static BlockState blockState(String path) {
        return blockByName(path).defaultBlockState();
    }

    /**
     * An unknown path resolves to spirestone, because the registry lookup yields null or air and
     * both fall back. As a result, no path can ever place air.
     */
    private static Block blockByName(String path) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thedulling", path));
        if (block == null || block == Blocks.AIR) {
            return ThedullingModBlocks.SPIRESTONE.get();
        }
        return block;
    }

    /**
     * Matches by block identity, so any state of a listed block counts, including stairs of every
     * facing. Blocks from other namespaces never match.
     */
    private static boolean isAnySpireStructureBlock(BlockState state) {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.getBlock());

        return key != null
            && "thedulling".equals(key.getNamespace())
            && SPIRE_STRUCTURE_BLOCK_NAMES.contains(key.getPath());
    }

    // ------------------------------------------------------------------------
    // Orientation helpers
    // ------------------------------------------------------------------------

    private static Direction horizontalFacingFromCenter(DullingWorldData data, int x, int z) {
        // Picks the cardinal direction of the larger horizontal offset from the stored centre,
        // with ties going east or west. The +0.5 applies only to the block, so the centre column
        // itself has dx = 0.5 and faces east. Positive Z is south in Minecraft.
        double dx = (x + 0.5D) - data.getSpireCenterX();
        double dz = (z + 0.5D) - data.getSpireCenterZ();

        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        }

        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Applies the same rule to an angle: 0 rad is east and π/2 is south. Sector 0's centre at 15°
     * has cos 0.97 and sin 0.26, so it faces east.
     */
    private static Direction directionFromAngle(double angle) {
        double x = Math.cos(angle);
        double z = Math.sin(angle);

        if (Math.abs(x) >= Math.abs(z)) {
            return x >= 0 ? Direction.EAST : Direction.WEST;
        }

        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ------------------------------------------------------------------------
    // Irregular cylinder
    // ------------------------------------------------------------------------

    private static List<int[]> buildCylinderOffsets(long seed, int y, boolean repairOnly) {
        // Collects every offset in the search square that the caller accepts: the repair band
        // alone, or any ring or decor cell for growth. The seeded hash sort scatters the visit
        // order while keeping it fixed for a given seed and Y. The salts 44 and 144 keep the
        // repair and growth orders different.
        ArrayList<int[]> list = new ArrayList<>();

        int search = repairOnly ? CYLINDER_RADIUS_SEARCH : CYLINDER_DECOR_RADIUS_SEARCH;

        for (int dx = -search; dx <= search; dx++) {
            for (int dz = -search; dz <= search; dz++) {
                if (repairOnly) {
                    if (isCylinderRepairBand(seed, dx, dz)) {
                        list.add(new int[]{dx, dz});
                    }
                } else if (getCylinderPlacementKind(seed, dx, y, dz) != null) {
                    list.add(new int[]{dx, dz});
                }
            }
        }

        list.sort(Comparator.comparingDouble(offset -> hash01(seed, offset[0], y + (repairOnly ? 44 : 144), offset[1])));
        return list;
    }

    /**
     * The ring is checked first, so a cell inside the ring is always MAIN even if a template also
     * covers it.
     */
    private static SpirePlacementKind getCylinderPlacementKind(long seed, int dx, int y, int dz) {
        if (isCylinderRing(seed, dx, dz)) {
            return SpirePlacementKind.MAIN;
        }

        if (cylinderTemplateDecorBlock(seed, dx, y, dz) != null) {
            return SpirePlacementKind.DECOR;
        }

        return null;
    }

    /**
     * Compares distance from the centre column with a rough inner and outer radius. roughness lies
     * in [−1, 1), so the inner radius is 12 to 14 and the width 3.75 to 4.5. Example: roughness
     * 0.2 and hash 0.4 give an inner radius of 13.2 and an outer radius of 17.25. No Y enters, so
     * every layer has the same footprint.
     */
    private static boolean isCylinderRing(long seed, int dx, int dz) {
        double dist = Math.sqrt(dx * dx + dz * dz);

        // Rough ring: inner radius around 13, outer radius around 16-17.
        double rough = roughness(seed, dx, dz);

        double inner = 13.0D + rough;
        double outer = inner + 3.75D + 0.75D * hash01(seed, dx, 9, dz);

        return dist >= inner && dist <= outer;
    }

    /**
     * The inner 2 blocks of the same ring, using the same roughness. Because the ring is at least
     * 3.75 wide, every band cell is also a ring cell.
     */
    private static boolean isCylinderRepairBand(long seed, int dx, int dz) {
        double dist = Math.sqrt(dx * dx + dz * dz);
        double rough = roughness(seed, dx, dz);

        double inner = 13.0D + rough;

        // Repair only the inner band so accidental holes refill without turning the whole tower solid.
        return dist >= inner && dist <= inner + 2.0D;
    }

    /**
     * Samples the ring's outer radius at the point 16 blocks out along the angle, rounded to a
     * block, using the same formula as isCylinderRing. For sector 0 at 15° that point is column
     * (15, 4).
     */
    private static double cylinderOuterRadiusAtAngle(long seed, double angle) {
        int sx = (int) Math.round(Math.cos(angle) * 16.0D);
        int sz = (int) Math.round(Math.sin(angle) * 16.0D);

        double rough = roughness(seed, sx, sz);

        double inner = 13.0D + rough;
        return inner + 3.75D + 0.75D * hash01(seed, sx, 9, sz);
    }

    // Template-style detailing for the big cylinder. The base spire still comes from chaotic
    // voxel offsets, but these local coordinates add recognizable faces/features on top.
    private static DecorBlock cylinderTemplateDecorBlock(long seed, int dx, int y, int dz) {
        // Splits the plane into 12 sectors of 30°. Each sector gets a flat local frame whose
        // origin is the ring's outer edge on the sector's centre line, with a radial and a tangent
        // axis. The offset is projected onto both axes to give out and side, and only cells 1 to 9
        // out and within 5 to either side are kept. Height uses 24-block bands of world Y; for
        // example, Y −5 is band −1, up 19.
        double localX = dx;
        double localZ = dz;
        double dist = Math.sqrt(localX * localX + localZ * localZ);

        if (dist < 0.001D) return null;

        double angle = Math.atan2(localZ, localX);
        double normalized = angle / (Math.PI * 2.0D);
        if (normalized < 0.0D) normalized += 1.0D;

        int sectorCount = 12;
        int sector = (int) Math.floor(normalized * sectorCount);
        // A tiny negative angle can round normalized up to exactly 1.0, and this keeps the sector
        // within 0 to 11.
        if (sector >= sectorCount) sector = sectorCount - 1;

        double sectorAngle = ((sector + 0.5D) / sectorCount) * Math.PI * 2.0D;
        double radialX = Math.cos(sectorAngle);
        double radialZ = Math.sin(sectorAngle);
        double tangentX = -radialZ;
        double tangentZ = radialX;

        double outer = cylinderOuterRadiusAtAngle(seed, sectorAngle);
        double shellX = radialX * outer;
        double shellZ = radialZ * outer;
        double relX = localX - shellX;
        double relZ = localZ - shellZ;

        double outD = relX * radialX + relZ * radialZ;
        double sideD = relX * tangentX + relZ * tangentZ;
        int out = roundedTemplateCoord(outD);
        int side = roundedTemplateCoord(sideD);

        if (out == Integer.MIN_VALUE || side == Integer.MIN_VALUE) return null;
        if (out < 1 || out > 9) return null;
        if (Math.abs(side) > 5) return null;

        Direction outward = directionFromAngle(sectorAngle);
        int bandHeight = 24;
        int band = Math.floorDiv(y, bandHeight);
        int up = Math.floorMod(y, bandHeight);

        // The panel is tried first, so its ribs and belts win over any feature at the same cell.
        DecorBlock panel = cylinderPanelTemplate(seed, sector, band, side, up, out, outward);
        if (panel != null) return panel;

        int featureType = cylinderFeatureType(seed, sector, band);

        if (featureType == 5) return colosseumArchTemplate(side, up, out, outward);
        if (featureType == 0) return archwayTemplate(side, up, out, outward);
        if (featureType == 1) return balconyTemplate(side, up, out, outward);
        if (featureType == 2) return dockTemplate(side, up, out, outward);
        if (featureType == 3) return shrineTemplate(side, up, out, outward);
        return buttressTemplate(side, up, out, outward);
    }

    // Shared facade for the cylinder: wall ribs at side |5| and tile belts along the bottom and top of
    // each band. Each band/sector then adds arches, balconies, docks, shrines, buttresses, or a
    // colosseum-style double arch.
    private static DecorBlock cylinderPanelTemplate(long seed, int sector, int band, int side, int up, int out, Direction outward) {
        // Applies only to the first layer outside the shell. Ribs run the full band at side ±5,
        // with chiseled caps at up 0, 11 and 23. Tile belts at up 0 and 23 span side −4 to 4, with
        // slab trim just inside them at up 1 and 22. Other out-1 cells fall through to the band's
        // feature.
        if (out != 1) return null;

        if (Math.abs(side) == 5 && up >= 0 && up <= 23) {
            if (up == 0 || up == 11 || up == 23) {
                return decor("chiseled_spirestone", DecorPart.PANEL_RIB_CAP, outward, side, up, out);
            }
            return decor("spirestone_brick_wall", DecorPart.PANEL_RIB, outward, side, up, out);
        }

        if ((up == 0 || up == 23) && Math.abs(side) <= 4) {
            return decor("spirestone_tiles", DecorPart.PANEL_BELT, outward, side, up, out);
        }

        if ((up == 1 || up == 22) && Math.abs(side) <= 4) {
            return decor("spirestone_tile_slab", DecorPart.PANEL_BELT_TRIM, outward, side, up, out);
        }

        return null;
    }

    /**
     * sector % 6 pairs opposite sectors k and k + 6, which lie 180° apart, so both sides of the
     * cylinder carry the same feature in a band. The odds are 22% colosseum, 21% arch, 18%
     * balcony, 13% dock, 14% shrine and 12% buttress; for example, a draw of 0.5 gives a balcony.
     */
    private static int cylinderFeatureType(long seed, int sector, int band) {
        int pair = sector % 6;
        double r = hash01(seed, pair, 7000 + band, 19);
        if (r < 0.22D) return 5; // colosseum double arches
        if (r < 0.43D) return 0; // arches
        if (r < 0.61D) return 1; // balconies
        if (r < 0.74D) return 2; // docks
        if (r < 0.88D) return 3; // shrines
        return 4; // buttresses
    }

    // Main-cylinder feature: two rows of three small arches, like short colosseum gates.
    // No bells, chairs, or furniture.
    private static DecorBlock colosseumArchTemplate(int side, int up, int out, Direction outward) {
        // Builds two rows, each nine tall, starting at up 3 and 13. They cover up 3 to 11 and 13
        // to 21 and never overlap.
        if (out < 1 || out > 2) return null;

        DecorBlock lower = colosseumArchRowTemplate(side, up, out, outward, 3, true);
        if (lower != null) return lower;

        return colosseumArchRowTemplate(side, up, out, outward, 13, false);
    }

    /**
     * Each row holds three arches centred at side −3, 0 and 3, and the first centre whose rules
     * match wins, so sides −4 to −2 form the left arch. Pillars stand one block either side of
     * each centre. They are topped by stair shoulders at row height 6, a keystone with stair tops
     * at 7 and a slab cap at 8. Depth 2 adds a keystone behind each centre, and lanterns at height
     * 4 light the lower row's middle bay and the upper row's outer bays.
     */
    private static DecorBlock colosseumArchRowTemplate(int side, int up, int out, Direction outward, int baseY, boolean lowerRow) {
        int localY = up - baseY;
        if (localY < 0 || localY > 8) return null;

        int[] centers = new int[]{-3, 0, 3};

        for (int center : centers) {
            int rel = side - center;
            int absRel = Math.abs(rel);

            if (out == 1) {
                if (localY == 0 && absRel <= 1) {
                    return decor("polished_spirestone", DecorPart.ARCH_BASE, outward, side, up, out);
                }

                if (localY >= 1 && localY <= 5 && absRel == 1) {
                    if (localY == 1 || localY == 5) {
                        return decor("chiseled_spirestone", DecorPart.ARCH_PILLAR, outward, side, up, out);
                    }
                    return decor("spirestone_brick_wall", DecorPart.ARCH_PILLAR, outward, side, up, out);
                }

                if (localY == 6 && absRel == 1) {
                    return decor("spirestone_brick_stairs", DecorPart.ARCH_SHOULDER, outward, side, up, out);
                }

                if (localY == 7 && absRel <= 1) {
                    if (rel == 0) {
                        return decor("chiseled_spirestone", DecorPart.ARCH_KEYSTONE, outward, side, up, out);
                    }
                    return decor("spirestone_brick_stairs", DecorPart.ARCH_TOP, outward, side, up, out);
                }

                if (localY == 8 && absRel <= 1) {
                    return decor("spirestone_brick_slab", DecorPart.ARCH_CAP, outward, side, up, out);
                }
            }

            if (out == 2) {
                if (localY == 7 && rel == 0) {
                    return decor("chiseled_spirestone", DecorPart.ARCH_KEYSTONE, outward, side, up, out);
                }

                boolean lightBay = lowerRow ? center == 0 : center != 0;
                if (lightBay && localY == 4 && rel == 0) {
                    return decor("spire_lantern", DecorPart.ARCH_LANTERN, outward, side, up, out);
                }
            }
        }

        return null;
    }

    private static DecorBlock archwayTemplate(int side, int up, int out, Direction outward) {
        // Depth 1 is the arch frame, depth 2 is the keystone/lantern bay.
        if (out == 1) {
            // Builds a single arch 7 wide. Its base at up 4 sits at side 0 and ±3, and pillars on
            // side ±3 run from up 5 to 10 with chiseled blocks at 7 and 10. Stair shoulders sit at
            // up 11, stair tops with a centre keystone at 12, and a slab cap across side −3 to 3
            // at 13. Depth 2 adds a keystone behind at 12 and a lantern at 9.
            if (up == 4 && Math.abs(side) <= 3 && (Math.abs(side) == 3 || side == 0)) {
                return decor("polished_spirestone", DecorPart.ARCH_BASE, outward, side, up, out);
            }

            if (up >= 5 && up <= 10 && Math.abs(side) == 3) {
                if (up == 7 || up == 10) {
                    return decor("chiseled_spirestone", DecorPart.ARCH_PILLAR, outward, side, up, out);
                }
                return decor("spirestone_brick_wall", DecorPart.ARCH_PILLAR, outward, side, up, out);
            }

            if (up == 11 && Math.abs(side) == 2) {
                return decor("spirestone_brick_stairs", DecorPart.ARCH_SHOULDER, outward, side, up, out);
            }

            if (up == 12 && Math.abs(side) <= 2) {
                if (side == 0) {
                    return decor("chiseled_spirestone", DecorPart.ARCH_KEYSTONE, outward, side, up, out);
                }
                return decor("spirestone_brick_stairs", DecorPart.ARCH_TOP, outward, side, up, out);
            }

            if (up == 13 && Math.abs(side) <= 3) {
                return decor("spirestone_brick_slab", DecorPart.ARCH_CAP, outward, side, up, out);
            }
        }

        if (out == 2) {
            if (side == 0 && up == 12) {
                return decor("chiseled_spirestone", DecorPart.ARCH_KEYSTONE, outward, side, up, out);
            }

            if (side == 0 && up == 9) {
                return decor("spire_lantern", DecorPart.ARCH_LANTERN, outward, side, up, out);
            }
        }

        return null;
    }

    private static DecorBlock balconyTemplate(int side, int up, int out, Direction outward) {
        // Backing plate stays against the cylinder so the structure looks embedded instead of floating.
        if (out == 1 && up >= 9 && up <= 13 && Math.abs(side) <= 2 && (up == 9 || up == 13 || Math.abs(side) == 2)) {
            // Checks run in order and the first match wins. Example: at up 11, out 5, side 2 the
            // rail rule returns before the post rule, so the corner posts effectively start at up
            // 12. At out 1, up 10, side ±2 the backing wins over the floor. Three wall supports
            // step outward and down from (up 9, out 2) to (up 7, out 4) under the floor.
            return decor("polished_spirestone", DecorPart.BALCONY_BACKING, outward, side, up, out);
        }

        if (up == 10 && out >= 1 && out <= 5 && Math.abs(side) <= 2) {
            return decor("spirestone_brick_slab", DecorPart.BALCONY_FLOOR, outward, side, up, out);
        }

        if (up == 11 && out >= 2 && out <= 5 && Math.abs(side) == 2) {
            return decor("spirestone_brick_wall", DecorPart.BALCONY_RAIL, outward, side, up, out);
        }

        if (up == 11 && out == 5 && Math.abs(side) <= 2) {
            return decor("spirestone_brick_wall", DecorPart.BALCONY_RAIL, outward, side, up, out);
        }

        if (up >= 11 && up <= 13 && out == 5 && Math.abs(side) == 2) {
            return decor("chiseled_spirestone", DecorPart.BALCONY_POST, outward, side, up, out);
        }

        // Cobbled wall supports make the outside section feel propped up by the body of the spire.
        if (up == 9 && out == 2 && Math.abs(side) == 2) {
            return decor("cobbled_spirestone_wall", DecorPart.BALCONY_SUPPORT, outward, side, up, out);
        }

        if (up == 8 && out == 3 && Math.abs(side) == 1) {
            return decor("cobbled_spirestone_wall", DecorPart.BALCONY_SUPPORT, outward, side, up, out);
        }

        if (up == 7 && out == 4 && side == 0) {
            return decor("cobbled_spirestone_wall", DecorPart.BALCONY_SUPPORT, outward, side, up, out);
        }

        if (up == 12 && out == 2 && Math.abs(side) == 1) {
            return decor("spire_lantern", DecorPart.BALCONY_LANTERN, outward, side, up, out);
        }

        if (up == 9 && out == 5 && side == 0) {
            return decor("spire_lantern", DecorPart.BALCONY_LANTERN, outward, side, up, out);
        }

        return null;
    }

    private static DecorBlock dockTemplate(int side, int up, int out, Direction outward) {
        // Dock floor and rails extend out from the cylinder, held up by support posts.
        if (up == 8 && out >= 1 && out <= 8 && Math.abs(side) <= 1) {
            // Builds a floor slab 3 wide at up 8 from out 1 to 8, with wall rails at side ±2 at up
            // 9 and across the end at out 8. Corner posts at out 8, side ±2 run from up 5, but the
            // rail takes up 9. Two centre supports sit at up 7 under out 3 and 5, and a lantern
            // stands on the end at up 10.
            return decor("spirestone_tile_slab", DecorPart.DOCK_FLOOR, outward, side, up, out);
        }

        if (up == 9 && out >= 1 && out <= 8 && Math.abs(side) == 2) {
            return decor("spirestone_tile_wall", DecorPart.DOCK_RAIL, outward, side, up, out);
        }

        if (up == 9 && out == 8 && Math.abs(side) <= 2) {
            return decor("spirestone_tile_wall", DecorPart.DOCK_RAIL, outward, side, up, out);
        }

        if (up >= 5 && up <= 9 && out == 8 && Math.abs(side) == 2) {
            return decor("cobbled_spirestone_wall", DecorPart.DOCK_POST, outward, side, up, out);
        }

        if (up == 7 && (out == 3 || out == 5) && side == 0) {
            return decor("cobbled_spirestone_wall", DecorPart.DOCK_SUPPORT, outward, side, up, out);
        }

        if (up == 10 && out == 8 && side == 0) {
            return decor("spire_lantern", DecorPart.DOCK_LANTERN, outward, side, up, out);
        }

        return null;
    }

    private static DecorBlock shrineTemplate(int side, int up, int out, Direction outward) {
        // Small facade shrine, 5 blocks wide. No furniture.
        if (out == 1) {
            // Builds a 5-wide frame with walls on side ±2 from up 6 to 10 and slab caps across
            // side −2 to 2 at up 5 and 11. A chiseled keystone sits at up 10 in the centre, and a
            // lantern hangs one block deeper at up 8.
            if (up >= 6 && up <= 10 && Math.abs(side) == 2) {
                return decor("spirestone_tile_wall", DecorPart.SHRINE_FRAME, outward, side, up, out);
            }

            if ((up == 5 || up == 11) && Math.abs(side) <= 2) {
                return decor("spirestone_tile_slab", DecorPart.SHRINE_CAP, outward, side, up, out);
            }

            if (up == 10 && side == 0) {
                return decor("chiseled_spirestone", DecorPart.SHRINE_KEYSTONE, outward, side, up, out);
            }
        }

        if (out == 2 && up == 8 && side == 0) {
            return decor("spire_lantern", DecorPart.SHRINE_LANTERN, outward, side, up, out);
        }

        return null;
    }

    private static DecorBlock buttressTemplate(int side, int up, int out, Direction outward) {
        // Builds a wedge from up 3 to 16 (local 0 to 13) that narrows as it rises. maxOut is 6 for
        // local 0–2, 5 for 3–5, 4 for 6–8, 3 for 9–11 and 2 for 12–13. maxSide is 3 for 0–4, 2 for
        // 5–9 and 1 for 10–13. Edge cells get bricks, while the top layer and the outermost centre
        // cell get chiseled caps.
        int local = up - 3;
        if (local < 0 || local > 13) return null;

        int maxOut = 6 - local / 3;
        int maxSide = 3 - local / 5;

        if (maxOut < 2) maxOut = 2;
        if (maxSide < 1) maxSide = 1;

        if (out < 1 || out > maxOut || Math.abs(side) > maxSide) return null;

        boolean edge = out == maxOut || Math.abs(side) == maxSide || local == 13;
        if (edge) {
            if (local == 13 || (out == maxOut && Math.abs(side) == 0)) {
                return decor("chiseled_spirestone", DecorPart.BUTTRESS_CAP, outward, side, up, out);
            }
            return decor("spirestone_bricks", DecorPart.BUTTRESS_EDGE, outward, side, up, out);
        }

        // Interior tooth pattern gives a little baroque texture without random noise.
        if (((local + out + Math.abs(side)) % 3) == 0) {
            // Example: local 2, out 1, side 0 sums to 3 and picks the stair, which
            // stairAwareDecorBlockName turns into full tiles.
            return decor("spirestone_tile_stairs", DecorPart.BUTTRESS_FACE, outward, side, up, out);
        }

        return decor("polished_spirestone", DecorPart.BUTTRESS_FACE, outward, side, up, out);
    }

    private static DecorBlock crownTemplateDecorBlock(DullingWorldData data, ServerLevel level, int x, int y, int z) {
        // Uses the same sector frame as the cylinder, but the origin sits on the smooth cone
        // radius around this layer's wobbling centre. Only cells up to 5.5 blocks outside the
        // shell are considered, keeping out 1 to 4 and side within 3, in 16-block bands counted
        // from the crown base. Every sector gets ribs and stair belts, while shrine parts appear
        // only where the sector pair's band draw is under 0.42.
        int baseY = data.getSpireCrownBaseY();
        int maxY = level.getMaxBuildHeight() - 1;

        if (y < baseY || y > maxY) return null;

        // Example: a crown base of 61 and a top of 319 give a height of 258, so Y 190 has t = 0.5.
        double height = Math.max(1.0D, maxY - baseY);
        double t = clamp01((y - baseY) / height);

        Vec3 center = mainConeCenter(data, t);
        double localX = (x + 0.5D) - center.x;
        double localZ = (z + 0.5D) - center.z;
        double dist = Math.sqrt(localX * localX + localZ * localZ);

        if (dist < 0.001D) return null;

        double radius = mainConeRadiusAt(t);

        // Crown details sit in a thin belt just outside the shell.
        if (dist > radius + 5.5D) return null;
        // Cells at or inside the shell edge belong to the shell rather than the decoration.
        if (dist <= radius - 0.25D) return null;

        // Hole spheres in the lower crown also cut through its decoration.
        if (t < 0.58D && isInsideAnyHoleSphere(data, level, x + 0.5D, y + 0.5D, z + 0.5D)) return null;

        double angle = Math.atan2(localZ, localX);
        double normalized = angle / (Math.PI * 2.0D);
        if (normalized < 0.0D) normalized += 1.0D;

        int sectorCount = 12;
        int sector = (int) Math.floor(normalized * sectorCount);
        if (sector >= sectorCount) sector = sectorCount - 1;

        double sectorAngle = ((sector + 0.5D) / sectorCount) * Math.PI * 2.0D;
        double radialX = Math.cos(sectorAngle);
        double radialZ = Math.sin(sectorAngle);
        double tangentX = -radialZ;
        double tangentZ = radialX;

        double shellX = radialX * radius;
        double shellZ = radialZ * radius;
        double relX = localX - shellX;
        double relZ = localZ - shellZ;

        double outD = relX * radialX + relZ * radialZ;
        double sideD = relX * tangentX + relZ * tangentZ;
        int out = roundedTemplateCoord(outD);
        int side = roundedTemplateCoord(sideD);

        if (out == Integer.MIN_VALUE || side == Integer.MIN_VALUE) return null;
        if (out < 1 || out > 4) return null;
        if (Math.abs(side) > 3) return null;

        Direction outward = directionFromAngle(sectorAngle);

        int yFromBase = y - baseY;
        int band = Math.floorDiv(yFromBase, 16);
        int up = Math.floorMod(yFromBase, 16);

        // Uses the same pairing of opposite sectors as cylinderFeatureType, so about 42% of
        // band-and-pair combinations get a shrine.
        boolean shrineBand = hash01(data.getSpireSeed(), sector % 6, 9000 + band, 44) < 0.42D;

        if (out == 1 && Math.abs(side) == 3 && up >= 0 && up <= 15) {
            if (up == 0 || up == 8 || up == 15) {
                return decor("chiseled_spirestone", DecorPart.CROWN_RIB_CAP, outward, side, up, out);
            }
            return decor("spirestone_tile_wall", DecorPart.CROWN_RIB, outward, side, up, out);
        }

        if ((up == 0 || up == 15) && out == 1 && Math.abs(side) <= 2) {
            return decor("spirestone_tile_stairs", DecorPart.CROWN_BELT, outward, side, up, out);
        }

        if (!shrineBand) return null;

        if (out == 1 && up >= 5 && up <= 9 && Math.abs(side) == 1) {
            return decor("spirestone_tile_wall", DecorPart.CROWN_SHRINE_FRAME, outward, side, up, out);
        }

        if (out == 1 && (up == 4 || up == 10) && Math.abs(side) <= 1) {
            return decor("spirestone_tile_slab", DecorPart.CROWN_SHRINE_CAP, outward, side, up, out);
        }

        if (out == 2 && up == 7 && side == 0) {
            return decor("spire_lantern", DecorPart.CROWN_SHRINE_LANTERN, outward, side, up, out);
        }

        return null;
    }

    private static DecorBlock decor(String blockName, DecorPart part, Direction outward, int side, int up, int out) {
        return new DecorBlock(blockName, part, outward, side, up, out);
    }

    /**
     * Returns the nearest integer. Math.round is never more than 0.5 away, so the 0.52 check
     * rejects only values too large for the int cast to preserve.
     */
    private static int roundedTemplateCoord(double value) {
        int rounded = (int) Math.round(value);
        if (Math.abs(value - rounded) > 0.52D) return Integer.MIN_VALUE;
        return rounded;
    }

    /**
     * The first match wins, in this order: cone shell, spike shell, bridge, then decoration. A
     * bridge cell that also lies in a shell is therefore placed as MAIN.
     */
    private static SpirePlacementKind getCrownPlacementKind(DullingWorldData data, ServerLevel level, int x, int y, int z) {
        int baseY = data.getSpireCrownBaseY();
        int maxY = level.getMaxBuildHeight() - 1;

        if (y < baseY || y > maxY) return null;

        if (isMainConeShellBlock(data, level, x, y, z)) {
            return SpirePlacementKind.MAIN;
        }

        if (isSecondarySpikeShellBlock(data, level, x, y, z)) {
            return SpirePlacementKind.MAIN;
        }

        if (isCrownBridgeBlock(data, level, x, y, z)) {
            return SpirePlacementKind.BRIDGE;
        }

        // Crown details are generated from the same chaotic shell coordinates as the main cone.
        // They sit just outside the shell, so the cone does not look like a smooth baroque cake.
        if (crownTemplateDecorBlock(data, level, x, y, z) != null) {
            return SpirePlacementKind.DECOR;
        }

        return null;
    }

    /**
     * Example: at t = 0 the shell spans distances 15.25 to 18 from the axis. At t = 0.5, a radius
     * of 9.625 and a shell of 2 give 7.625 to 9.625. At t = 1 the radius and shell are both 1.25,
     * so the tip is solid. Distances are measured from block centres.
     */
    private static boolean isMainConeShellBlock(DullingWorldData data, ServerLevel level, int x, int y, int z) {
        int baseY = data.getSpireCrownBaseY();
        int maxY = level.getMaxBuildHeight() - 1;
        double height = Math.max(1.0D, maxY - baseY);

        double t = clamp01((y - baseY) / height);

        Vec3 center = mainConeCenter(data, t);
        double px = x + 0.5D;
        double py = y + 0.5D;
        double pz = z + 0.5D;

        double dx = px - center.x;
        double dz = pz - center.z;
        double dist = Math.sqrt(dx * dx + dz * dz);

        double radius = mainConeRadiusAt(t);
        double shell = mainConeShellAt(t);

        boolean inShell = dist <= radius && dist >= Math.max(0.0D, radius - shell);

        if (!inShell) return false;

        // Hole spheres cut through the lower part of the cone.
        if (t < 0.58D && isInsideAnyHoleSphere(data, level, px, py, pz)) {
            return false;
        }

        return true;
    }

    /**
     * Tests all 48 holes, each rebuilt from the seed, and returns on the first sphere that
     * contains the point. Squared distances are compared, so no square root is taken.
     */
    private static boolean isInsideAnyHoleSphere(DullingWorldData data, ServerLevel level, double px, double py, double pz) {
        for (int i = 0; i < CROWN_HOLE_COUNT; i++) {
            Hole h = hole(data, level, i);

            double dx = px - h.x;
            double dy = py - h.y;
            double dz = pz - h.z;

            if (dx * dx + dy * dy + dz * dz <= h.radius * h.radius) {
                return true;
            }
        }

        return false;
    }

    // These are secondary twisting shafts that start at the crown holes and break out of the main
    // Moon Crown shell. They add silhouette and height without making a second hollow cave mass.
    private static boolean isSecondarySpikeShellBlock(DullingWorldData data, ServerLevel level, int x, int y, int z) {
        // Spike i starts at hole i's centre, aimed within ±0.65 rad of the hole's angle, with an
        // upward component of 0.18 to 0.68 in a unit direction. Points are projected onto that
        // straight axis, and those before its start or past its length of 18 to 52 are rejected.
        // The tube's centre then sways sideways and bobs ±1.25. Its radius tapers from 3–7.5 down
        // to 0.75, and only a wall at most 1.75 thick is kept.
        double px = x + 0.5D;
        double py = y + 0.5D;
        double pz = z + 0.5D;

        for (int i = 0; i < CROWN_SECONDARY_SPIKE_COUNT; i++) {
            Hole h = hole(data, level, i);
            long seed = data.getSpireSeed();

            double angle = h.angle + lerp(-0.65D, 0.65D, hash01(seed, i, 91, 0));
            double up = lerp(0.18D, 0.68D, hash01(seed, i, 92, 0));
            // The horizontal part makes the direction unit length; for example, an up component of
            // 0.6 gives a horizontal part of 0.8.
            double horizontal = Math.sqrt(Math.max(0.01D, 1.0D - up * up));
            double dirX = Math.cos(angle) * horizontal;
            double dirY = up;
            double dirZ = Math.sin(angle) * horizontal;

            double length = lerp(18.0D, 52.0D, hash01(seed, i, 93, 0));
            double baseRadius = lerp(3.0D, 7.5D, hash01(seed, i, 94, 0));

            double vx = px - h.x;
            double vy = py - h.y;
            double vz = pz - h.z;
            double s = vx * dirX + vy * dirY + vz * dirZ;

            if (s < 0.0D || s > length) continue;

            double t = s / length;

            double perpX = -dirZ;
            double perpZ = dirX;
            double perpLen = Math.sqrt(perpX * perpX + perpZ * perpZ);

            if (perpLen < 0.001D) {
                perpX = 1.0D;
                perpZ = 0.0D;
            } else {
                perpX /= perpLen;
                perpZ /= perpLen;
            }

            double phase = hash01(seed, i, 95, 0) * Math.PI * 2.0D;
            // At t = 0 the sideways amplitude is 0, growing to 5 × (0.6 to 1.2) at the tip, over
            // two full sine cycles along the spike.
            double warp = Math.sin(t * Math.PI * 4.0D + phase) * lerp(0.0D, 5.0D, t) * lerp(0.6D, 1.2D, hash01(seed, i, 96, 0));

            double cx = h.x + dirX * s + perpX * warp;
            double cy = h.y + dirY * s + Math.sin(t * Math.PI * 3.0D + phase) * 1.25D;
            double cz = h.z + dirZ * s + perpZ * warp;

            double dx = px - cx;
            double dy = py - cy;
            double dz = pz - cz;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Example: at t = 0.5 with a base radius of 5, the radius is 2.875 and the shell 1.75,
            // so distances from 1.125 to 2.875 count. Near the tip the shell equals the radius and
            // the section becomes solid.
            double radius = lerp(baseRadius, 0.75D, t);
            double shell = Math.min(1.75D, radius);

            if (dist <= radius && dist >= Math.max(0.0D, radius - shell)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each hole owns one bridge layer a little below its centre, at floor(y − max(1, 0.35 ×
     * radius)); for example, a hole at Y 120.4 with radius 5 gives layer 118. On that layer the
     * bridge is a straight strip through the cone axis toward the hole. It runs from −innerRadius
     * to +innerRadius, so it ends inside the shell wall, and it is 3 wide or, for 35% of holes, 5
     * wide.
     */
    private static boolean isCrownBridgeBlock(DullingWorldData data, ServerLevel level, int x, int y, int z) {
        int baseY = data.getSpireCrownBaseY();
        int maxY = level.getMaxBuildHeight() - 1;
        double crownHeight = Math.max(1.0D, maxY - baseY);

        double px = x + 0.5D;
        double pz = z + 0.5D;

        for (int i = 0; i < CROWN_HOLE_COUNT; i++) {
            Hole h = hole(data, level, i);

            int bridgeY = (int) Math.floor(h.y - Math.max(1.0D, h.radius * 0.35D));

            if (y != bridgeY) continue;

            double t = clamp01((bridgeY - baseY) / crownHeight);
            Vec3 center = mainConeCenter(data, t);

            double dirX = h.x - center.x;
            double dirZ = h.z - center.z;
            double dirLen = Math.sqrt(dirX * dirX + dirZ * dirZ);

            if (dirLen < 0.001D) continue;

            dirX /= dirLen;
            dirZ /= dirLen;

            double perpX = -dirZ;
            double perpZ = dirX;

            double coneRadius = mainConeRadiusAt(t);
            double shell = mainConeShellAt(t);
            // Example: at t = 0.3 the cone radius is 12.975 and the shell 2.3, giving an
            // innerRadius of 9.675 and a bridge about 19 blocks long.
            double innerRadius = Math.max(3.0D, coneRadius - shell - 1.0D);

            double relX = px - center.x;
            double relZ = pz - center.z;

            double along = relX * dirX + relZ * dirZ;
            double side = relX * perpX + relZ * perpZ;

            int width = 3;

            if (hash01(data.getSpireSeed(), i, 601, 0) < 0.35D) {
                width = 5;
            }

            double halfWidth = width * 0.5D;

            // The bridge deliberately stops at the inner cone wall.
            return along >= -innerRadius && along <= innerRadius && Math.abs(side) <= halfWidth;
        }

        return false;
    }

    /**
     * Rebuilds hole i: t is drawn between 0.10 and 0.56, then the matching Y on the crown and a
     * random angle. The centre lies 0.76 to 1.03 of the cone radius from the wobbling axis, so the
     * sphere of radius 3 to 7 straddles the shell wall. Example: t = 0.2 with base 61 and height
     * 258 gives Y 112.6, a cone radius of 14.65 and a centre 11.1 to 15.1 out.
     */
    private static Hole hole(DullingWorldData data, ServerLevel level, int i) {
        long seed = data.getSpireSeed();
        int baseY = data.getSpireCrownBaseY();
        int maxY = level.getMaxBuildHeight() - 1;
        double height = Math.max(1.0D, maxY - baseY);

        // Holes stay in the lower part of the crown, where the cone is wide enough for them.
        double t = lerp(0.10D, 0.56D, hash01(seed, i, 10, 0));
        Vec3 coneCenter = mainConeCenter(data, t);
        double coneRadius = mainConeRadiusAt(t);

        double angle = hash01(seed, i, 11, 0) * Math.PI * 2.0D;
        double y = baseY + t * height;

        // Use the actual unstable cone axis/radius so holes hug the crown body.
        double radial = coneRadius * lerp(0.76D, 1.03D, hash01(seed, i, 12, 0));

        double x = coneCenter.x + Math.cos(angle) * radial;
        double z = coneCenter.z + Math.sin(angle) * radial;

        double radius = lerp(3.0D, 7.0D, hash01(seed, i, 13, 0));

        return new Hole(x, y, z, radius, angle);
    }

    /**
     * Offsets the axis by two sine terms per horizontal axis with fixed seeded phases, scaled by 1
     * − t. That gives up to about 4.35 blocks of offset at the base and none at the tip, which
     * sits on the stored centre. Callers read only x and z.
     */
    private static Vec3 mainConeCenter(DullingWorldData data, double t) {
        long seed = data.getSpireSeed();

        double phaseA = hash01(seed, 1, 2, 3) * Math.PI * 2.0D;
        double phaseB = hash01(seed, 4, 5, 6) * Math.PI * 2.0D;

        double falloff = 1.0D - t;

        double offX = Math.sin(t * Math.PI * 5.0D + phaseA) * 3.25D * falloff
            + Math.sin(t * Math.PI * 11.0D + phaseB) * 1.1D * falloff;

        double offZ = Math.cos(t * Math.PI * 4.5D + phaseB) * 3.25D * falloff
            + Math.cos(t * Math.PI * 10.0D + phaseA) * 1.1D * falloff;

        return new Vec3(data.getSpireCenterX() + offX, 0.0D, data.getSpireCenterZ() + offZ);
    }

    /**
     * Shrinks from 18 at the crown base to 1.25 at the top; t = 0.5 gives 9.625.
     */
    private static double mainConeRadiusAt(double t) {
        return lerp(18.0D, 1.25D, t);
    }

    /**
     * Wall thickness thins from 2.75 at the base to 1.25 at the top; t = 0.5 gives 2.
     */
    private static double mainConeShellAt(double t) {
        return lerp(2.75D, 1.25D, t);
    }

    /**
     * Combines a per-column term with a coarser term sampled at halved coordinates. Integer
     * division truncates toward zero, so the coarse cell at 0 spans −1 to 1 while the others span
     * 2. The result lies in [−1, 1).
     */
    private static double roughness(long seed, int dx, int dz) {
        double n1 = hash01(seed, dx, 0, dz) - 0.5D;
        double n2 = hash01(seed, dx / 2, 1, dz / 2) - 0.5D;
        return n1 * 1.15D + n2 * 0.85D;
    }

    /**
     * Produces a deterministic value in [0, 1) from the seed and three integers. Each salt is
     * multiplied by its own odd constant and xored in, mix scrambles the bits, and the top 53 bits
     * are scaled into the unit interval. Callers keep draws at the same coordinates apart by
     * passing different fixed salts.
     */
    private static double hash01(long seed, int salt1, int salt2, int salt3) {
        long h = seed;
        h ^= (long) salt1 * 0x9E3779B97F4A7C15L;
        h ^= (long) salt2 * 0xBF58476D1CE4E5B9L;
        h ^= (long) salt3 * 0x94D049BB133111EBL;
        h = mix(h);

        return (h >>> 11) * (1.0D / 9007199254740992.0D);
    }

    /**
     * Alternates xor-shift and multiply steps so that a small change in the input spreads across
     * all output bits.
     */
    private static long mix(long value) {
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }

    /**
     * A fraction outside [0, 1] extrapolates beyond the endpoints.
     */
    private static double lerp(double start, double end, double fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * Keeps layer fractions in [0, 1] for layers below the crown base or above the top.
     */
    private static double clamp01(double value) {
        if (value < 0.0D) return 0.0D;
        if (value > 1.0D) return 1.0D;
        return value;
    }

    /**
     * Holds a hole's centre, its sphere radius and the angle used to aim its spike.
     */
    private static class Hole {
        final double x;
        final double y;
        final double z;
        final double radius;
        final double angle;

        Hole(double x, double y, double z, double radius, double angle) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.angle = angle;
        }
    }
}
