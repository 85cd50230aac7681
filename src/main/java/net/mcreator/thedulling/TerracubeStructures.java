/*
 * Generates random Terracube structures around a point and builds them gradually on the server.
 * buildRandomStructures only queues Placement records into a list, either shapes (columns, cubes,
 * plates, pyramids, brick pillars) or carved caverns with theolith towers, and changes nothing in
 * the world at that moment. The list becomes a BuildJob in the shared JOBS list, guarded by
 * synchronizing on JOBS. onServerTick then drains each job in list order, a bounded number of
 * entries per tick, skipping positions that fail m_46749_ and cells overlapping an entity hitbox.
 * Structure sizes scale with the level's infection tier read from DullingWorldData.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus for the "thedulling" mod id so the static onServerTick handler
 * receives server ticks; the class holds only static state and the private constructor blocks
 * instances.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class TerracubeStructures {
    private TerracubeStructures() {}

    /**
     * blocksPerTick is the placement count divided by this value and rounded up, so a job of 1000
     * placements places 9 per tick and finishes in 112 ticks.
     */
    private static final int JOB_TOTAL_TICKS = 120; // ~6s for buildings (blocks spread across ticks)
    /**
     * Upper bound on blocksPerTick; once a job exceeds 60000 placements (500 × 120) the cap wins
     * and the job runs longer than JOB_TOTAL_TICKS, e.g. 100000 placements take 200 ticks.
     */
    private static final int MAX_PLACES_PER_TICK_CAP = 500;
    /**
     * When false, intersectsAnyEntity returns false at once and placements ignore entities
     * entirely.
     */
    private static final boolean AVOID_ENTITY_HITBOXES = true;
    
    /**
     * Pending build jobs shared between buildRandomStructures and onServerTick; every access
     * synchronizes on this list.
     */
    private static final List<BuildJob> JOBS = new ArrayList<>();
    /**
     * Scale factors for tiers 0, 5 and 6; tiers 1 to 4 interpolate between the first two.
     */
    private static final float TIER0_SIZE_SCALE = 0.12F;
    private static final float TIER5_SIZE_SCALE = 1.0F;
    private static final float TIER6_SIZE_SCALE = 1.25F;

    /**
     * Maps infection tier to a size multiplier: tier 0 or below gives 0.12, tier 5 gives 1.0, tier
     * 6 and above 1.25, and tiers 1 to 4 interpolate linearly, e.g. tier 2 gives 0.12 + 0.88 × 0.4
     * = 0.472.
     */
    private static float getStructureSizeScale(int tier) {
        if (tier <= 0) {
            return TIER0_SIZE_SCALE;
        }
        if (tier >= 6) {
            return TIER6_SIZE_SCALE;
        }
        if (tier >= 5) {
            return TIER5_SIZE_SCALE;
        }
        return TIER0_SIZE_SCALE + ((TIER5_SIZE_SCALE - TIER0_SIZE_SCALE) * (tier / 5.0F));
    }

    /**
     * Scales both bounds, rounds them, floors the low bound at absoluteMin and keeps the high
     * bound no lower than the low one, then adds a random draw over the span. Example: bounds 3..8
     * at scale 0.472 give round(1.416) = 1 and round(3.776) = 4, so a result from 1 to 4; at scale
     * 0.12 they round to 0 and 1, the low bound becomes 1, and the result is always 1.
     */
    private static int scaledRandomInclusive(RandomSource random, int minInclusive, int maxInclusive, float scale, int absoluteMin) {
        int scaledMin = Math.max(absoluteMin, Math.round(minInclusive * scale));
        int scaledMax = Math.max(scaledMin, Math.round(maxInclusive * scale));
        return scaledMin + random.m_188503_((scaledMax - scaledMin) + 1);
    }

    /**
     * Rounds value × scale and floors it at absoluteMin, e.g. a spread of 12 at scale 0.12 gives
     * round(1.44) = 1.
     */
    private static int scaledValue(int value, float scale, int absoluteMin) {
        return Math.max(absoluteMin, Math.round(value * scale));
    }
    
    /**
     * Queues a batch of structures near origin and registers them as one BuildJob; paletteMode 2
     * builds caverns, 1 uses darkslate, 3 marinestone, and any other value dullstone. radius
     * bounds where bases are sampled, and the method returns without adding a job when nothing was
     * queued.
     */
    public static void buildRandomStructures(ServerLevel level, BlockPos origin, int radius, int structureCount, int paletteMode) {
        RandomSource random = level.m_213780_();
        DullingWorldData data = DullingWorldData.get(level);
        // Tier is read once, so every structure in this call shares one size scale.
        int infectionTier = data.getInfectionTier(level);
        float sizeScale = getStructureSizeScale(infectionTier);
        ArrayList<Placement> placements = new ArrayList<>();
        
        if (paletteMode == 2) {
            queueDullsoilCavernsAndTheolith(level, origin, radius, structureCount, random, placements, sizeScale);
        } else {
            boolean darkslate = paletteMode == 1;
            // Darkslate runs twice as many shape loops as structureCount asks for.
            int loops = darkslate ? structureCount * 2 : structureCount;
            for (int i = 0; i < loops; i++) {
                BlockPos base = null;
                // Up to 20 tries: each picks an offset inside the cube of side 2·radius+1, rejects
                // points outside the sphere of that radius by squared distance, then drops at most
                // 8 blocks looking for ground; if every try fails this iteration produces no
                // structure.
                for (int attempts = 0; attempts < 20 && base == null; attempts++) {
                    int dx = random.m_188503_((radius * 2) + 1) - radius;
                    int dy = random.m_188503_((radius * 2) + 1) - radius;
                    int dz = random.m_188503_((radius * 2) + 1) - radius;
                    BlockPos candidate = origin.m_7918_(dx, dy, dz);
                    if (candidate.m_123331_(origin) > radius * radius)
                        continue;
                    base = findAnchorAboveSolid(level, candidate, 8);
                }
                if (base == null)
                    continue;
                
                int shapeType;
                // Darkslate sends rolls 0 and 1 of six to brick pillars (one third), otherwise one
                // of the four shapes 0 to 3; other palettes pick among all five, so pillars come
                // up about one time in five.
                if (darkslate) {
                    // More brick pillars for darkslate
                    int roll = random.m_188503_(6);
                    if (roll <= 1) {
                        shapeType = 4; // Brick pillars
                    } else {
                        shapeType = random.m_188503_(4);
                    }
                } else {
                    shapeType = random.m_188503_(5);
                }
                
                switch (shapeType) {
                    case 0:
                        queueColumn(level, base, random, placements, paletteMode, sizeScale);
                        break;
                    case 1:
                        queueCube(level, base, random, placements, paletteMode, sizeScale);
                        break;
                    case 2:
                        queuePlate(level, base, random, placements, paletteMode, sizeScale);
                        break;
                    case 3:
                        queuePyramid(level, base, random, placements, paletteMode, sizeScale);
                        break;
                    case 4:
                        queueBrickPillars(level, base, random, placements, paletteMode, sizeScale);
                        break;
                    default:
                        break;
                }
            }
        }
        
        if (placements.isEmpty()) {
            return;
        }

        // Example: 250 placements give ceil(250 / 120) = 3 per tick; small jobs still place at
        // least 1 per tick.
        int total = placements.size();
        int perTick = Math.max(1, (int) Math.ceil(total / (double) JOB_TOTAL_TICKS));
        perTick = Math.min(perTick, MAX_PLACES_PER_TICK_CAP);
        // JOBS is iterated on the tick thread, so adding must hold the same lock.
        synchronized (JOBS) {
            JOBS.add(new BuildJob(level, placements, perTick));
        }
    }
    
    /**
     * Handles each server tick at END phase: for each job, advances its index by up to
     * blocksPerTick entries and dispatches each to placeDullstone, tryCarveAir or tryPlaceDirect
     * by action. Entries failing m_46749_ or overlapping an entity still count toward the tick
     * budget and are dropped, not retried. A job leaves JOBS when its index passes the end, or
     * when its level or that level's m_7654_() is null.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Ignoring START means each tick does its work once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        synchronized (JOBS) {
            if (JOBS.isEmpty()) {
                return;
            }
            Iterator<BuildJob> it = JOBS.iterator();
            while (it.hasNext()) {
                BuildJob job = it.next();
                if (job.level == null || job.level.m_7654_() == null) {
                    it.remove();
                    continue;
                }
                int placedThisTick = 0;
                while (placedThisTick < job.blocksPerTick && job.index < job.placements.size()) {
                    // index is advanced before the checks, so skipped entries are consumed just
                    // like applied ones.
                    Placement p = job.placements.get(job.index++);
                    placedThisTick++;
                    if (!job.level.m_46749_(p.pos)) continue;
                    if (intersectsAnyEntity(job.level, p.pos)) continue;
                    if (p.action == Placement.Action.PLACE_DULLSTONE) {
                        TerracubeCorruption.placeDullstone(job.level, p.pos);
                    } else if (p.action == Placement.Action.CARVE_AIR) {
                        tryCarveAir(job.level, p.pos);
                    } else {
                        tryPlaceDirect(job.level, p.pos, p.blockToPlace);
                    }
                }
                // Finished jobs are removed through the iterator, which is the only way to remove
                // while looping over JOBS.
                if (job.index >= job.placements.size()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Builds a one-block box at pos and reports whether any entity passing m_6084_ overlaps it, so
     * blocks are not set inside entities.
     */
    private static boolean intersectsAnyEntity(ServerLevel level, BlockPos pos) {
        if (!AVOID_ENTITY_HITBOXES) return false;
        AABB box = new AABB(pos);
        return !level.m_6443_(Entity.class, box, e -> e.m_6084_()).isEmpty();
    }
    
    /**
     * Clamps start's Y to between one above the minimum build height and one below the maximum,
     * then steps down at most maxDrop times, returning the first position whose block below has a
     * non-empty collision shape, or null when the floor limit is hit or no ground is found. Only
     * the block below is tested, so the returned cell itself may be occupied. Example: start at Y
     * 70 over ground at Y 66 returns Y 67 after three steps down.
     */
    public static BlockPos findAnchorAboveSolid(ServerLevel level, BlockPos start, int maxDrop) {
        BlockPos pos = start;
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 1;
        if (pos.m_123342_() > maxY) {
            pos = new BlockPos(pos.m_123341_(), maxY, pos.m_123343_());
        }
        if (pos.m_123342_() < minY) {
            pos = new BlockPos(pos.m_123341_(), minY, pos.m_123343_());
        }
        for (int i = 0; i < maxDrop; i++) {
            BlockPos below = pos.m_7495_();
            if (below.m_123342_() < minY)
                break;
            BlockState belowState = level.m_8055_(below);
            // Use the real collision shape to decide whether the block below counts as ground.
            VoxelShape shape = belowState.m_60812_(level, below);
            if (!shape.m_83281_()) {
                return pos;
            }
            pos = below;
        }
        return null;
    }
    
    /**
     * Mode 1 queues darkslate and mode 3 marinestone as direct placements; any other mode queues a
     * dullstone action, which TerracubeCorruption.placeDullstone resolves at tick time.
     */
    private static void queuePaletteSolid(BlockPos pos, List<Placement> out, int paletteMode) {
        if (paletteMode == 1) {
            out.add(Placement.direct(pos, ThedullingModBlocks.DARKSLATE.get()));
        } else if (paletteMode == 3) {
            out.add(Placement.direct(pos, ThedullingModBlocks.MARINESTONE.get()));
        } else {
            out.add(Placement.dullstone(pos));
        }
    }

    /**
     * Vertical column rising from base; darkslate draws 2 to 5 blocks and other palettes 3 to 8,
     * before scaling.
     */
    private static void queueColumn(ServerLevel level, BlockPos base, RandomSource random, List<Placement> out, int paletteMode, float sizeScale) {
        boolean darkslate = paletteMode == 1;
        int height = darkslate ? scaledRandomInclusive(random, 2, 5, sizeScale, 1) : scaledRandomInclusive(random, 3, 8, sizeScale, 1);
        for (int dy = 0; dy < height; dy++) {
            queuePaletteSolid(base.m_6630_(dy), out, paletteMode);
        }
    }
    
    /**
     * Cube of side 2·half+1 centred on base in X and Z and rising from base, e.g. half 2 queues 5
     * × 5 × 5 = 125 placements.
     */
    private static void queueCube(ServerLevel level, BlockPos base, RandomSource random, List<Placement> out, int paletteMode, float sizeScale) {
        boolean darkslate = paletteMode == 1;
        int half = darkslate ? scaledRandomInclusive(random, 1, 2, sizeScale, 1) : scaledRandomInclusive(random, 1, 4, sizeScale, 1);
        for (int dx = -half; dx <= half; dx++) {
            for (int dy = 0; dy <= half * 2; dy++) {
                for (int dz = -half; dz <= half; dz++) {
                    queuePaletteSolid(base.m_7918_(dx, dy, dz), out, paletteMode);
                }
            }
        }
    }
    
    /**
     * Flat disc at base's Y keeping cells whose squared distance is within radius squared; radius
     * 3 covers 29 cells.
     */
    private static void queuePlate(ServerLevel level, BlockPos base, RandomSource random, List<Placement> out, int paletteMode, float sizeScale) {
        boolean darkslate = paletteMode == 1;
        int radius = darkslate ? scaledRandomInclusive(random, 2, 4, sizeScale, 1) : scaledRandomInclusive(random, 3, 8, sizeScale, 1);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if ((dx * dx) + (dz * dz) <= radius * radius) {
                    queuePaletteSolid(base.m_7918_(dx, 0, dz), out, paletteMode);
                }
            }
        }
    }
    
    /**
     * Stack of discs shrinking by one per layer for baseRadius/2 + 1 layers, e.g. baseRadius 6
     * gives layers 0 to 3 with radii 6, 5, 4 and 3, so the top radius never drops below half the
     * base.
     */
    private static void queuePyramid(ServerLevel level, BlockPos base, RandomSource random, List<Placement> out, int paletteMode, float sizeScale) {
        boolean darkslate = paletteMode == 1;
        int baseRadius = darkslate ? scaledRandomInclusive(random, 3, 6, sizeScale, 1) : scaledRandomInclusive(random, 5, 10, sizeScale, 1);
        for (int layer = 0; layer <= baseRadius / 2; layer++) {
            int radius = baseRadius - layer;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if ((dx * dx) + (dz * dz) <= radius * radius) {
                        queuePaletteSolid(base.m_7918_(dx, layer, dz), out, paletteMode);
                    }
                }
            }
        }
    }

    /**
     * Scatters pillars around center, each anchored on ground found on its own within 16 blocks
     * down. When inEnd is set, endullstone bricks are used whatever the palette; otherwise the
     * palette picks darkslate, marinestone or dullstone bricks. Each pillar's height and width
     * depend on palette, and a pillar is kept only when at least half its footprint is open.
     */
    private static void queueBrickPillars(ServerLevel level, BlockPos center, RandomSource random, List<Placement> out, int paletteMode, float sizeScale) {
        boolean inEnd = level.m_46472_().equals(Level.f_46430_);
        boolean darkslate = paletteMode == 1;
        boolean aquatic = paletteMode == 3;
        // Multiple pillars around center - darkslate: more pillars, others: fewer
        int pillarCount;
        int spread;
        // Darkslate outside inEnd gets 2 to 5 pillars over a ±12 spread; every other case gets 1
        // to 3 over ±10, both before scaling.
        if (darkslate && !inEnd) {
            pillarCount = scaledRandomInclusive(random, 2, 5, sizeScale, 1);
            spread = scaledValue(12, sizeScale, 1);
        } else {
            pillarCount = scaledRandomInclusive(random, 1, 3, sizeScale, 1);
            spread = scaledValue(10, sizeScale, 1);
        }

        Block bricksBlock;
        Block accentBlock;
        // inEnd takes precedence over paletteMode for the block choice.
        if (inEnd) {
            bricksBlock = ThedullingModBlocks.ENDULLSTONE_BRICKS.get();
            accentBlock = ThedullingModBlocks.WATCHFUL_ENDULLSTONE_BRICKS.get();
        } else if (darkslate) {
            bricksBlock = ThedullingModBlocks.DARKSLATE_BRICKS.get();
            accentBlock = ThedullingModBlocks.DARKSLATE_TILES.get();
        } else if (aquatic) {
            bricksBlock = ThedullingModBlocks.MARINESTONE_BRICKS.get();
            accentBlock = ThedullingModBlocks.MARINESTONE.get();
        } else {
            bricksBlock = ThedullingModBlocks.DULLSTONE_BRICKS.get();
            accentBlock = ThedullingModBlocks.CRACKED_DULLSTONE_BRICKS.get();
        }

        int minY = level.m_141937_();
        int maxY = level.m_151558_() - 1;

        for (int i = 0; i < pillarCount; i++) {
            // Random pillar position around center
            int offX = random.m_188503_(spread * 2 + 1) - spread;
            int offZ = random.m_188503_(spread * 2 + 1) - spread;
            BlockPos candidate = center.m_7918_(offX, 0, offZ);

            // Find surface for this pillar (reuse a per-candidate anchor)
            BlockPos anchor = findAnchorAboveSolid(level, candidate, 16);
            if (anchor == null) continue;
            if (anchor.m_123342_() < minY || anchor.m_123342_() > maxY) continue;

            // Pillars can be tall enough to sometimes reach the surface.
            int height;
            // Ranges before scaling: aquatic 18 to 50, darkslate 8 to 20, others 12 to 36; inEnd
            // always falls through to the last range.
            if (aquatic && !inEnd) {
                height = scaledRandomInclusive(random, 18, 50, sizeScale, 1); // Deep marinestone pillars
            } else if (darkslate && !inEnd) {
                height = scaledRandomInclusive(random, 8, 20, sizeScale, 1); // Shorter on darkslate
            } else {
                height = scaledRandomInclusive(random, 12, 36, sizeScale, 1);
            }

            // Clamp the pillar to the build height limit.
            if (anchor.m_123342_() + height > maxY) {
                // Example: anchor at Y 300 with maxY 319 and height 30 is cut to 19, so the pillar
                // spans Y 300 to 318.
                height = maxY - anchor.m_123342_();
                if (height <= 0) continue;
            }

            // Randomize pillar width - darkslate: slightly thinner
            int width;
            if (darkslate && !inEnd) {
                width = scaledRandomInclusive(random, 2, 3, sizeScale, 1); // 2-3 size
            } else {
                width = scaledRandomInclusive(random, 2, 4, sizeScale, 1); // 2-4 size
            }
            // half shifts the footprint: width 2 covers offsets -1..0, width 3 covers -1..1, width
            // 4 covers -2..1.
            int half = width / 2;

            // If this footprint would be mostly/entirely underground, skip it.
            int totalBlocks = 0;
            int airBlocks = 0;
            // Counts footprint cells over the whole pillar height, skipping cells failing
            // m_46749_; a cell counts as open when air, or when aquatic and holding a fluid.
            for (int dy = 0; dy < height; dy++) {
                for (int dx = -half; dx < width - half; dx++) {
                    for (int dz = -half; dz < width - half; dz++) {
                        BlockPos pos = anchor.m_7918_(dx, dy, dz);
                        if (!level.m_46749_(pos)) continue;
                        totalBlocks++;
                        BlockState s = level.m_8055_(pos);
                        // Treat air and (watery) fluids as non-solid for surface-exposure checks.
                        // For abyssal ruins we want to be able to build underwater while still requiring
                        // that any given footprint is at least half exposed (not underground).
                        if (s.m_60795_() || (aquatic && !s.m_60819_().m_76178_())) airBlocks++;
                    }
                }
            }
            if (totalBlocks == 0) continue;
            // At least half the counted cells must be open, e.g. 29 open of 60 fails since 58 <
            // 60.
            if (airBlocks * 2 < totalBlocks) {
                continue;
            }

            // Build pillar at this location
            for (int dy = 0; dy < height; dy++) {
                for (int dx = -half; dx < width - half; dx++) {
                    for (int dz = -half; dz < width - half; dz++) {
                        // Corners are the four cells where dx and dz both sit on the footprint
                        // edge; each is dropped with 40% chance on every layer.
                        boolean isCorner = (dx == -half || dx == width - half - 1)
                                && (dz == -half || dz == width - half - 1);
                        // Occasionally skip corners to make both clusters and singles more organic.
                        if (isCorner && random.m_188501_() < 0.4f) continue;

                        Block blockToPlace;

                        if (aquatic && !inEnd) {
                            // Abyssal ruin palette: marinestone + occasional marine lantern at corners/tops.
                            if (isCorner && (dy == height - 1 || dy % 6 == 0) && random.m_188501_() < 0.35f) {
                                blockToPlace = ThedullingModBlocks.MARINE_LANTERN.get();
                            } else {
                                blockToPlace = random.m_188501_() < 0.6f ? ThedullingModBlocks.MARINESTONE_BRICKS.get() : ThedullingModBlocks.MARINESTONE.get();
                            }
                        } else if (darkslate && !inEnd) {
                            // Darkslate mixes brick masonry and tile accents evenly.
                            blockToPlace = (random.m_188499_()) ? bricksBlock : accentBlock;
                        } else {
                            // Non-darkslate palettes, and all inEnd pillars, use the accent block
                            // for about one block in five.
                            blockToPlace = random.m_188501_() < 0.2f ? accentBlock : bricksBlock;
                        }
                        // No world check happens here; tryPlaceDirect decides at tick time whether
                        // each block is actually set.
                        out.add(Placement.direct(anchor.m_7918_(dx, dy, dz), blockToPlace));
                    }
                }
            }
        }
    }
    
    /**
     * Sets blockToPlace's default state unless the existing block is a protected interactable,
     * thorium-protected, corruption-immune, or a non-air, non-fluid block whose m_60800_ value is
     * -1, which marks unbreakable blocks. Fluids may be replaced.
     */
    private static void tryPlaceDirect(ServerLevel level, BlockPos pos, Block blockToPlace) {
        BlockState existing = level.m_8055_(pos);
        if (TerracubeUtil.isProtectedInteractable(level, pos, existing))
            return;
        if (TerracubeUtil.isThoriumProtected(level, pos))
            return;
        if (TerracubeUtil.isCorruptionImmune(existing))
            return;
        boolean isFluid = !existing.m_60819_().m_76178_(); // Water or lava
        if (!existing.m_60795_() && !isFluid && existing.m_60800_(level, pos) == -1.0f)
            return;
        
        BlockState place = blockToPlace.m_49966_();
        // Preserve waterlogged property if existing had it
        if (existing.m_61138_(BlockStateProperties.f_61362_) && place.m_61138_(BlockStateProperties.f_61362_)) {
            // Copies the existing waterlogged value only when both states carry the property;
            // otherwise the new block keeps its default.
            place = place.m_61124_(BlockStateProperties.f_61362_, existing.m_61143_(BlockStateProperties.f_61362_));
        }
        
        // Flag 3 both triggers block updates and sends the change to clients.
        level.m_7731_(pos, place, 3);
    }

    /**
     * Runs the same protection checks as tryPlaceDirect, then replaces any remaining non-air block
     * with air; carve entries for cells that are already air change nothing.
     */
    private static void tryCarveAir(ServerLevel level, BlockPos pos) {
        BlockState existing = level.m_8055_(pos);
        if (TerracubeUtil.isProtectedInteractable(level, pos, existing))
            return;
        if (TerracubeUtil.isThoriumProtected(level, pos))
            return;
        if (TerracubeUtil.isCorruptionImmune(existing))
            return;
        // Do not overwrite bedrock/end portal frame etc. Fluids and 0-hardness blocks are safe to clear.
        if (!existing.m_60795_() && existing.m_60800_(level, pos) == -1.0f)
            return;

        // Already air: nothing to carve.
        if (existing.m_60795_())
            return;
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
    
    /**
     * One call's queued placements plus progress; index is the next entry to apply, only
     * increases, and is changed only under the JOBS lock in onServerTick.
     */
    private static final class BuildJob {
        final ServerLevel level;
        final ArrayList<Placement> placements;
        final int blocksPerTick;
        int index = 0;

        BuildJob(ServerLevel level, ArrayList<Placement> placements, int blocksPerTick) {
            this.level = level;
            this.placements = placements;
            this.blocksPerTick = blocksPerTick;
        }
    }
    
    /**
     * One queued world change: a dullstone action, a direct block placement, or a carve to air;
     * blockToPlace is null for the dullstone and carve actions.
     */
    private static final class Placement {
        enum Action { PLACE_DULLSTONE, PLACE_DIRECT, CARVE_AIR }

        final BlockPos pos;
        final Action action;
        final Block blockToPlace; // Only used if action == PLACE_DIRECT
        private Placement(BlockPos pos, Action action, Block blockToPlace) {
            this.pos = pos;
            this.action = action;
            this.blockToPlace = blockToPlace;
        }

        static Placement dullstone(BlockPos pos) { return new Placement(pos, Action.PLACE_DULLSTONE, null); }
        static Placement direct(BlockPos pos, Block blockToPlace) { return new Placement(pos, Action.PLACE_DIRECT, blockToPlace); }
        static Placement carveAir(BlockPos pos) { return new Placement(pos, Action.CARVE_AIR, null); }
    }

    // =========================================================================
    // DullSoil caverns: caves + theolith towers
    // Embedded in the structure pipeline (runs across ticks like other buildings).
    // =========================================================================

    private static void queueDullsoilCavernsAndTheolith(ServerLevel level, BlockPos origin, int radius, int structureCount,
            RandomSource random, List<Placement> out, float sizeScale) {
        // Carves a branching cave network inside the sphere of radius around origin, then adds
        // theolith towers from its floors and ceilings. Every carve is queued before any tower, so
        // at tick time the air exists before towers fill into it. plannedAir holds packed
        // positions of every queued carve, which dedupes carves and lets tower checks treat
        // planned air as air. r2 is widened to long before squaring.
        long r2 = (long) radius * radius;

        // Track intended carves so "ceiling/floor" checks can ignore air we plan to place in the same job.
        HashSet<Long> plannedAir = new HashSet<>();
        ArrayList<BlockPos> caveNodes = new ArrayList<>();

        // Caverns / tunnels (more aggressive, still bounded)
        int cavernFeatures = Math.max(8, structureCount * 4);

        // Seed cave nodes
        BlockPos seed = randomPointInSphere(origin, radius, random);
        if (seed != null) {
            int seedRadius = scaledRandomInclusive(random, 2, 5, sizeScale, 1);
            queueCarveSphere(level, origin, r2, seed, seedRadius, out, plannedAir);
            caveNodes.add(seed);
        }

        // Generate caverns + connected tunnels
        for (int i = 1; i < cavernFeatures && !caveNodes.isEmpty(); i++) {
            // Each step grows from a random existing node, so the network branches; tunnel chooses
            // between a long narrow path and a short connector ending in a chamber.
            BlockPos start = caveNodes.get(random.m_188503_(caveNodes.size()));
            boolean tunnel = random.m_188499_();
            int dir = random.m_188503_(6);
            // dir selects one of six axis-aligned unit steps: 0 and 1 are ±X, 2 and 3 are ±Y, 4
            // and 5 are ±Z.
            int dx = (dir == 0) ? 1 : (dir == 1) ? -1 : 0;
            int dy = (dir == 2) ? 1 : (dir == 3) ? -1 : 0;
            int dz = (dir == 4) ? 1 : (dir == 5) ? -1 : 0;

            if (tunnel) {
                int length = scaledRandomInclusive(random, 8, 20, sizeScale, 1);
                int carveR = scaledRandomInclusive(random, 1, 2, sizeScale, 1);
                BlockPos end = queueConnectedPath(level, origin, r2, start, dx, dy, dz, length, carveR, out, plannedAir);
                caveNodes.add(end);
            } else {
                int connectorLength = scaledRandomInclusive(random, 3, 8, sizeScale, 1);
                int connectorR = scaledRandomInclusive(random, 1, 2, sizeScale, 1);
                BlockPos chamberCenter = queueConnectedPath(level, origin, r2, start, dx, dy, dz, connectorLength, connectorR, out, plannedAir);
                // The chamber sphere is carved at the connector's end, and that end becomes a new
                // node for later growth and towers.
                int chamberR = scaledRandomInclusive(random, 2, 5, sizeScale, 1);
                queueCarveSphere(level, origin, r2, chamberCenter, chamberR, out, plannedAir);
                caveNodes.add(chamberCenter);
            }
        }

        // Theolith towers: growing upward from cave floors or downward from cave ceilings.
        Block theolith = ThedullingModBlocks.THEOLITH.get();
        // structureCount 3 gives 54 tower attempts, with at least 20; nodes are sampled with
        // repeats, and each attempt queues at most one tower.
        int towerCount = Math.max(20, structureCount * 18);
        for (int i = 0; i < towerCount && !caveNodes.isEmpty(); i++) {
            BlockPos sample = caveNodes.get(random.m_188503_(caveNodes.size()));
            // 50/50: try one mode first, then fall back to the other if it fails.
            boolean tryFloorFirst = random.m_188499_();
            if (tryFloorFirst) {
                if (!tryQueueFloorTower(level, origin, r2, sample, random, theolith, out, plannedAir, sizeScale)) {
                    tryQueueCeilingTower(level, origin, r2, sample, random, theolith, out, plannedAir, sizeScale);
                }
            } else {
                if (!tryQueueCeilingTower(level, origin, r2, sample, random, theolith, out, plannedAir, sizeScale)) {
                    tryQueueFloorTower(level, origin, r2, sample, random, theolith, out, plannedAir, sizeScale);
                }
            }
        }
    }

    /**
     * Up to 16 samples in the bounding cube, returning the first within radius by squared
     * distance, or null when all miss.
     */
    private static BlockPos randomPointInSphere(BlockPos origin, int radius, RandomSource random) {
        for (int attempts = 0; attempts < 16; attempts++) {
            int dx = random.m_188503_((radius * 2) + 1) - radius;
            int dy = random.m_188503_((radius * 2) + 1) - radius;
            int dz = random.m_188503_((radius * 2) + 1) - radius;
            BlockPos p = origin.m_7918_(dx, dy, dz);
            if (p.m_123331_(origin) <= (long) radius * radius) {
                return p;
            }
        }
        return null;
    }

    /**
     * Carves a sphere at start and at each step along (dx, dy, dz) until length steps are done or
     * the next step leaves the origin sphere; returns the last position carved, which is start
     * itself when the first step is already outside.
     */
    private static BlockPos queueConnectedPath(ServerLevel level, BlockPos origin, long r2, BlockPos start, int dx, int dy, int dz,
            int length, int carveR, List<Placement> out, HashSet<Long> plannedAir) {
        BlockPos p = start;
        BlockPos last = start;
        queueCarveSphere(level, origin, r2, p, carveR, out, plannedAir);
        for (int s = 0; s < length; s++) {
            BlockPos next = p.m_7918_(dx, dy, dz);
            if (next.m_123331_(origin) > r2)
                break;
            queueCarveSphere(level, origin, r2, next, carveR, out, plannedAir);
            last = next;
            p = next;
        }
        return last;
    }

    /**
     * Queues a carve for each cell within rad of center by squared distance that also lies inside
     * the origin sphere; plannedAir.add returns false for repeats, so overlapping spheres queue
     * each cell once. rad 1 covers 7 cells and rad 2 covers 33.
     */
    private static void queueCarveSphere(ServerLevel level, BlockPos origin, long r2, BlockPos center, int rad, List<Placement> out, HashSet<Long> plannedAir) {
        int rad2 = rad * rad;
        for (int dx = -rad; dx <= rad; dx++) {
            for (int dy = -rad; dy <= rad; dy++) {
                for (int dz = -rad; dz <= rad; dz++) {
                    if ((dx * dx) + (dy * dy) + (dz * dz) <= rad2) {
                        BlockPos p = center.m_7918_(dx, dy, dz);
                        if (p.m_123331_(origin) > r2) continue;
                        long key = p.m_121878_();
                        if (plannedAir.add(key)) {
                            out.add(Placement.carveAir(p));
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds an air cell resting on solid ground within 12 blocks down from sample, counting
     * planned carves, then checks that every cell of the chosen height above it is inside the
     * sphere, passes m_46749_ and is air after carves. The column is queued only when all cells
     * pass, so a failed attempt queues nothing and returns false for the caller's fallback.
     */
    private static boolean tryQueueFloorTower(ServerLevel level, BlockPos origin, long r2, BlockPos sample, RandomSource random, Block theolith,
            List<Placement> out, HashSet<Long> plannedAir, float sizeScale) {
        // Ensure we're on the floor of an air pocket: find an air cell with solid below.
        BlockPos airAboveFloor = findAnchorAboveSolidAfterPlannedCarves(level, sample, 12, plannedAir);
        if (airAboveFloor == null) return false;
        BlockPos floor = airAboveFloor.m_7495_();
        if (airAboveFloor.m_123331_(origin) > r2) return false;
        if (!isAirAfterPlannedCarves(level, airAboveFloor, plannedAir)) return false;
        if (!isSolidAfterPlannedCarves(level, floor, plannedAir)) return false;

        int height = scaledRandomInclusive(random, 4, 16, sizeScale, 1);
        // Preflight: ensure enough space upward (anti-stuck, don't pinch off the room)
        for (int i = 0; i < height; i++) {
            BlockPos p = airAboveFloor.m_6630_(i);
            if (p.m_123331_(origin) > r2) return false;
            if (!level.m_46749_(p)) return false;
            if (!isAirAfterPlannedCarves(level, p, plannedAir)) return false;
        }
        for (int i = 0; i < height; i++) {
            out.add(Placement.direct(airAboveFloor.m_6630_(i), theolith));
        }
        return true;
    }

    /**
     * Mirror of tryQueueFloorTower: walks up to 12 blocks upward for an air cell under a solid
     * ceiling and grows the tower downward from it, with the same all-or-nothing preflight.
     */
    private static boolean tryQueueCeilingTower(ServerLevel level, BlockPos origin, long r2, BlockPos sample, RandomSource random, Block theolith,
            List<Placement> out, HashSet<Long> plannedAir, float sizeScale) {
        // Find an air cell with solid above (ceiling): anchor is the air cell under the ceiling.
        BlockPos airBelowCeiling = findAnchorBelowSolidAfterPlannedCarves(level, sample, 12, plannedAir);
        if (airBelowCeiling == null) return false;
        BlockPos ceiling = airBelowCeiling.m_7494_();
        if (airBelowCeiling.m_123331_(origin) > r2) return false;
        if (!isAirAfterPlannedCarves(level, airBelowCeiling, plannedAir)) return false;
        if (!isSolidAfterPlannedCarves(level, ceiling, plannedAir)) return false;

        int height = scaledRandomInclusive(random, 4, 16, sizeScale, 1);
        // Preflight: ensure enough space downward (anti-stuck, don't seal room)
        for (int i = 0; i < height; i++) {
            BlockPos p = airBelowCeiling.m_6625_(i);
            if (p.m_123331_(origin) > r2) return false;
            if (!level.m_46749_(p)) return false;
            if (!isAirAfterPlannedCarves(level, p, plannedAir)) return false;
        }
        for (int i = 0; i < height; i++) {
            out.add(Placement.direct(airBelowCeiling.m_6625_(i), theolith));
        }
        return true;
    }

    /**
     * A planned carve counts as air even when the world block is still solid.
     */
    private static boolean isAirAfterPlannedCarves(ServerLevel level, BlockPos pos, HashSet<Long> plannedAir) {
        return plannedAir.contains(pos.m_121878_()) || level.m_8055_(pos).m_60795_();
    }

    /**
     * A planned carve never counts as solid; otherwise solid means a non-empty collision shape.
     */
    private static boolean isSolidAfterPlannedCarves(ServerLevel level, BlockPos pos, HashSet<Long> plannedAir) {
        if (plannedAir.contains(pos.m_121878_())) return false;
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /**
     * Like findAnchorAboveSolid, but judges air and solid after planned carves and also requires
     * the returned cell itself to be air, so it returns the first air cell sitting on solid.
     */
    private static BlockPos findAnchorAboveSolidAfterPlannedCarves(ServerLevel level, BlockPos start, int maxDrop, HashSet<Long> plannedAir) {
        BlockPos pos = start;
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 1;
        if (pos.m_123342_() > maxY) pos = new BlockPos(pos.m_123341_(), maxY, pos.m_123343_());
        if (pos.m_123342_() < minY) pos = new BlockPos(pos.m_123341_(), minY, pos.m_123343_());
        for (int i = 0; i < maxDrop; i++) {
            BlockPos below = pos.m_7495_();
            if (below.m_123342_() < minY) break;
            if (isAirAfterPlannedCarves(level, pos, plannedAir) && isSolidAfterPlannedCarves(level, below, plannedAir)) return pos;
            pos = below;
        }
        return null;
    }

    /**
     * Walks upward from start with maxY two below the top, so the block above stays within build
     * height; returns the first cell that is air with solid above, after planned carves, or null.
     */
    private static BlockPos findAnchorBelowSolidAfterPlannedCarves(ServerLevel level, BlockPos start, int maxRise, HashSet<Long> plannedAir) {
        BlockPos pos = start;
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;
        if (pos.m_123342_() > maxY) pos = new BlockPos(pos.m_123341_(), maxY, pos.m_123343_());
        if (pos.m_123342_() < minY) pos = new BlockPos(pos.m_123341_(), minY, pos.m_123343_());
        for (int i = 0; i < maxRise; i++) {
            BlockPos above = pos.m_7494_();
            if (above.m_123342_() > maxY + 1) break;
            if (isAirAfterPlannedCarves(level, pos, plannedAir) && isSolidAfterPlannedCarves(level, above, plannedAir)) return pos;
            pos = pos.m_7494_();
        }
        return null;
    }
    
    /**
     * Mirror of findAnchorAboveSolid: clamps start's Y to between one above the minimum and two
     * below the maximum build height, steps up at most maxRise times and returns the first
     * position whose block above has a non-empty collision shape, or null. Only the block above is
     * tested, so the returned cell may be occupied.
     */
    public static BlockPos findAnchorBelowSolid(ServerLevel level, BlockPos start, int maxRise) {
        BlockPos pos = start;
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;
        if (pos.m_123342_() > maxY) {
            pos = new BlockPos(pos.m_123341_(), maxY, pos.m_123343_());
        }
        if (pos.m_123342_() < minY) {
            pos = new BlockPos(pos.m_123341_(), minY, pos.m_123343_());
        }
        for (int i = 0; i < maxRise; i++) {
            BlockPos above = pos.m_7494_();
            if (above.m_123342_() > maxY + 1)
                break;
            BlockState aboveState = level.m_8055_(above);
            // Use the real collision shape, so fence-style blocks still count as a solid ceiling.
            VoxelShape shape = aboveState.m_60812_(level, above);
            if (!shape.m_83281_()) {
                return pos;
            }
            pos = pos.m_7494_();
        }
        return null;
    }
}
