/*
 * Hangs blocky pillars down from ceilings inside the chunk that holds the placement origin. Each
 * try picks a column and a start height near the origin, walks down to the first solid block with
 * air under it, rolls the spawn chance, then stacks square layers of the configured block downward
 * through air. Randomness comes from a generator of its own, seeded from the world seed, the
 * origin's x and z and the config's noise seed, so the same inputs give the same pillars. Every
 * write is clipped to the origin chunk.
 */
package net.mcreator.thedulling.world.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class BlockyHangingPillarsFeature extends Feature<BlockyHangingPillarsFeature.Config> {

    public record Config(BlockState block,
                     int triesPerChunk,
                     int minLength,
                     int maxLength,
                     int minRadius,
                     int maxRadius,
                     double spawnChance,
                     long noiseSeed) implements FeatureConfiguration {

    /**
     * noise_seed may be left out of the data, in which case 1337 is used; every other field is
     * required.
     */
    public static final Codec<Config> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BlockState.f_61039_.fieldOf("block").forGetter(Config::block),
            Codec.INT.fieldOf("tries_per_chunk").forGetter(Config::triesPerChunk),
            Codec.INT.fieldOf("min_length").forGetter(Config::minLength),
            Codec.INT.fieldOf("max_length").forGetter(Config::maxLength),
            Codec.INT.fieldOf("min_radius").forGetter(Config::minRadius),
            Codec.INT.fieldOf("max_radius").forGetter(Config::maxRadius),
            Codec.DOUBLE.fieldOf("spawn_chance").forGetter(Config::spawnChance),
            Codec.LONG.fieldOf("noise_seed").orElse(1337L).forGetter(Config::noiseSeed)
    ).apply(inst, Config::new));
}

    public BlockyHangingPillarsFeature(Codec<Config> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<Config> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos origin = ctx.m_159777_();
        Config cfg = ctx.m_159778_();

        // Multiplication binds before XOR, so this is seed ^ (x·341873128712) ^ (z·132897987541) ^
        // noiseSeed; origin y is not mixed in, and the context's own random source is not used.
        XoroshiroRandomSource source = new XoroshiroRandomSource(level.m_7328_() ^ origin.m_123341_() * 341873128712L ^ origin.m_123343_() * 132897987541L ^ cfg.noiseSeed());

        int placed = 0;

        int minY = level.m_141937_();
        int maxY = level.m_151558_();

        ChunkPos chunk = new ChunkPos(origin);
        int minX = chunk.m_45604_();
        int maxX = chunk.m_45608_();
        int minZ = chunk.m_45605_();
        int maxZ = chunk.m_45609_();

        for (int i = 0; i < cfg.triesPerChunk(); i++) {
            int x = minX + source.m_188503_(16);
            int z = minZ + source.m_188503_(16);

            // The start height is origin y −20 to +19, kept at least four blocks inside the build
            // limits; e.g. origin 60 and a draw of 5 gives 45.
            int startY = Mth.m_14045_(origin.m_123342_() + source.m_188503_(40) - 20, minY + 4, maxY - 4);

            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, startY, z);

            // Walk down to find a solid block with air below it (a ceiling)
            boolean found = false;
            // At most 48 steps are taken; a column with no ceiling in that span, or one reaching
            // four blocks above the bottom limit, is skipped.
            for (int dy = 0; dy < 48; dy++) {
                if (!level.m_46859_(p) && level.m_46859_(p.m_7495_())) {
                    found = true;
                    break;
                }
                p.m_122184_(0, -1, 0);
                if (p.m_123342_() <= minY + 4) break;
            }
            if (!found) continue;

            // nextDouble lies in [0,1), so a spawn chance of 0.25 keeps about a quarter of found
            // ceilings and 1.0 or more keeps every one.
            if (source.m_188500_() > cfg.spawnChance()) continue;

            int len = Mth.m_216271_(source, cfg.minLength(), cfg.maxLength());
            int rad = Mth.m_216271_(source, cfg.minRadius(), cfg.maxRadius());

            // The pillar starts at the air block directly under the ceiling.
            placed += placePillarClipped(level, p.m_7495_(), cfg.block(), len, rad, minX, maxX, minZ, maxZ);
        }

        // Reports success when at least one block was set across all tries.
        return placed > 0;
    }

    /**
     * Fills air inside a (2·radius+1)-wide square per layer, moving down from start, and returns
     * how many blocks were set; radius 1 gives up to 9 blocks a layer. Existing solid blocks are
     * left alone, so the pillar wraps around them.
     */
    private int placePillarClipped(WorldGenLevel level, BlockPos start, BlockState block, int length, int radius, int minX, int maxX, int minZ, int maxZ) {
        int placed = 0;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        for (int dy = 0; dy < length; dy++) {
            int y = start.m_123342_() - dy;

            // Stops before reaching the bottom build limit.
            if (y <= level.m_141937_()) break;

            boolean ringPlaced = false;

            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int px = start.m_123341_() + dx;
                    int pz = start.m_123343_() + dz;

                    // Stay inside the current chunk
                    if (px < minX || px > maxX || pz < minZ || pz > maxZ) continue;

                    m.m_122178_(px, y, pz);
                    if (level.m_46859_(m)) {
                        // Flag 2 sends the change to clients without neighbour updates.
                        level.m_7731_(m, block, 2);
                        ringPlaced = true;
                        placed++;
                    }
                }
            }

            // A layer with no air left in its clipped square means the pillar has reached the
            // floor or a solid mass, so it ends there.
            if (!ringPlaced) break;
        }
        return placed;
    }
}
