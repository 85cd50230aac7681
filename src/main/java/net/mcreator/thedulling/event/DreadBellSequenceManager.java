/*
 * Builds a cone-shaped island of DULLSTONE hanging below y 280, with a ring of pillars on top,
 * over 600 server ticks, and spawns a SEPULCHRE_ANCHORITE at tick 300. start computes every block
 * position up front, sorted so the build grows outward from the top center, and queues an
 * ActiveBuild in a shared static list. onServerTick advances each queued build once per server
 * tick and drops it once tick reports it done. Each build keeps only its own counters, and every
 * build runs against the level keyed Level.f_46428_, fetched anew each tick.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "thedulling",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class DreadBellSequenceManager {
   private static final int TOP_Y = 280;
   private static final int MAX_RADIUS = 16;
   private static final int CONE_DEPTH = 40;
   private static final int TOTAL_BUILD_TICKS = 600;
   private static final int ANCHORITE_SPAWN_TICK = 300;
   private static final int PILLAR_MIN_HEIGHT = 14;
   private static final int PILLAR_MAX_HEIGHT = 18;
   private static final double PILLAR_RING_RADIUS = 14.75;
   /**
    * Builds in progress: start adds to this list, and only the iterator in onServerTick removes
    * from it, once tick returns true.
    */
   private static final List<DreadBellSequenceManager.ActiveBuild> ACTIVE_BUILDS = new ArrayList<>();

   private DreadBellSequenceManager() {
   }

   public static void start(ServerLevel level, BlockPos origin) {
      // Only a level whose key equals Level.f_46428_ starts a build, which is the same level
      // onServerTick fetches, so placements never land in another dimension.
      if (level.m_46472_().equals(Level.f_46428_)) {
         int centerX = origin.m_123341_();
         int centerZ = origin.m_123343_();
         // All positions are generated here at once, so each tick only has to place the next
         // slice.
         List<BlockPos> placements = generatePlacements(centerX, centerZ);
         ACTIVE_BUILDS.add(new DreadBellSequenceManager.ActiveBuild(centerX, centerZ, placements));
      }
   }

   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      if (event.phase == TickEvent.Phase.END) {
         if (!ACTIVE_BUILDS.isEmpty()) {
            // If that level is unavailable, every build waits unchanged for a later tick.
            ServerLevel overworld = event.getServer().m_129880_(Level.f_46428_);
            if (overworld != null) {
               // An explicit iterator lets finished builds be removed during the loop without a
               // ConcurrentModificationException.
               Iterator<DreadBellSequenceManager.ActiveBuild> iterator = ACTIVE_BUILDS.iterator();

               while (iterator.hasNext()) {
                  DreadBellSequenceManager.ActiveBuild build = iterator.next();
                  boolean finished = build.tick(overworld);
                  if (finished) {
                     iterator.remove();
                  }
               }
            }
         }
      }
   }

   /**
    * Cone and pillars share the seen set, so each position appears once. The sort weights vertical
    * offset by 0.35, so the build spreads sideways faster than it goes down. A block 3 sideways at
    * y 280 scores 9, while one 5 below the center scores 25 * 0.35 = 8.75 and comes first. Ties
    * put higher blocks first.
    */
   private static List<BlockPos> generatePlacements(int centerX, int centerZ) {
      List<BlockPos> placements = new ArrayList<>();
      Set<BlockPos> seen = new HashSet<>();
      generateIslandCone(centerX, centerZ, placements, seen);
      generateRuinPillars(centerX, centerZ, placements, seen);
      BlockPos centerTop = new BlockPos(centerX, 280, centerZ);
      placements.sort(
         Comparator.<BlockPos>comparingDouble(pos -> orderDistanceSq(centerTop, pos)).thenComparing(pos -> -pos.m_123342_())
      );
      return placements;
   }

   /**
    * Fills layer by layer from y 280 down to y 240, with a radius of 16 * t^0.68 as t falls from 1
    * to 0. Depth 0 is a full disc of radius 16, depth 20 gives about 9.99 (10 after rounding up),
    * and depth 40 is a single center block.
    */
   private static void generateIslandCone(int centerX, int centerZ, List<BlockPos> placements, Set<BlockPos> seen) {
      for (int depth = 0; depth <= 40; depth++) {
         int y = 280 - depth;
         double t = 1.0 - (double)depth / 40.0;
         double rawRadius = 16.0 * Math.pow(Math.max(0.0, t), 0.68);
         int radius;
         if (depth == 40) {
            radius = 0;
         } else {
            radius = Math.max(1, (int)Math.ceil(rawRadius));
         }

         // Scanning one block past the rounded radius leaves room for the noise, which can push
         // the edge out by up to 0.6.
         for (int dx = -radius - 1; dx <= radius + 1; dx++) {
            for (int dz = -radius - 1; dz <= radius + 1; dz++) {
               double dist = Math.sqrt(dx * dx + dz * dz);
               boolean place;
               if (depth == 0) {
                  place = dist <= 16.0;
               } else if (radius <= 0) {
                  place = dx == 0 && dz == 0;
               } else {
                  double noise = edgeNoise(centerX + dx, y, centerZ + dz);
                  double edgeRadius = rawRadius + noise;
                  // Each column's edge is rawRadius shifted by edgeNoise, which lies between -0.35
                  // and 0.6, so the outline is ragged but fixed for each coordinate.
                  place = dist <= rawRadius - 1.0 || dist <= edgeRadius;
               }

               if (place) {
                  addPlacement(new BlockPos(centerX + dx, y, centerZ + dz), placements, seen);
               }
            }
         }
      }
   }

   private static void generateRuinPillars(int centerX, int centerZ, List<BlockPos> placements, Set<BlockPos> seen) {
      // The seed depends only on the center, so the same origin always gives the same pillar
      // layout.
      long seed = centerX * 341873128712L ^ centerZ * 132897987541L ^ 0xD2EADBE11L;
      Random random = new Random(seed);
      double spacingBlocks;

      // Each step advances spacingBlocks / 14.75 radians, which is an arc of about spacingBlocks
      // blocks on the ring. Spacing is drawn between 5.0 and 6.5 at the end of each pass, before
      // the step uses it, which gives 15 to 19 pillars in one turn.
      double startAngle = random.nextDouble() * Math.PI * 2.0;

      // loop covers one full turn measured from the random start angle
      for (double angle = startAngle; angle < startAngle + Math.PI * 2.0; angle += spacingBlocks / 14.75) {
         int baseX = centerX + (int)Math.round(Math.cos(angle) * 14.75);
         int baseZ = centerZ + (int)Math.round(Math.sin(angle) * 14.75);
         // Base height is 14 to 18. Each of the four columns of the 2x2 pillar then loses 0 to 3
         // blocks, so each strip rises 11 to 18 blocks from y 281.
         int baseHeight = 14 + random.nextInt(5);

         for (int ox = 0; ox <= 1; ox++) {
            for (int oz = 0; oz <= 1; oz++) {
               int stripHeight = Math.max(8, baseHeight - random.nextInt(4));

               for (int h = 1; h <= stripHeight; h++) {
                  addPlacement(new BlockPos(baseX + ox, 280 + h, baseZ + oz), placements, seen);
               }
            }
         }

         // Half the time, one extra block goes one above the base height, in a randomly chosen
         // column of the pillar.
         if (random.nextBoolean()) {
            int ox = random.nextInt(2);
            int oz = random.nextInt(2);
            addPlacement(new BlockPos(baseX + ox, 280 + baseHeight + 1, baseZ + oz), placements, seen);
         }

         spacingBlocks = 5.0 + random.nextDouble() * 1.5;
      }
   }

   /**
    * Set.add returns false for a repeat, so the list never holds duplicates and keeps its
    * insertion order until the sort.
    */
   private static void addPlacement(BlockPos pos, List<BlockPos> placements, Set<BlockPos> seen) {
      if (seen.add(pos)) {
         placements.add(pos);
      }
   }

   private static double orderDistanceSq(BlockPos centerTop, BlockPos pos) {
      double dx = pos.m_123341_() - centerTop.m_123341_();
      double dy = pos.m_123342_() - centerTop.m_123342_();
      double dz = pos.m_123343_() - centerTop.m_123343_();
      return dx * dx + dz * dz + dy * dy * 0.35;
   }

   /**
    * Deterministic integer hash of the three coordinates, masked to 31 bits and scaled to 0..1,
    * then mapped to the range -0.35 to 0.6.
    */
   private static double edgeNoise(int x, int y, int z) {
      long n = x * 73428767L ^ y * 912931L ^ z * 42317861L;
      n = n << 13 ^ n;
      long hashed = n * (n * n * 15731L + 789221L) + 1376312589L & 2147483647L;
      double normalized = hashed / 2.147483647E9;
      return -0.35 + normalized * 0.95;
   }

   /**
    * Progress of one build: age counts ticks since start, and placementIndex is the next entry of
    * the sorted placements to place.
    */
   private static final class ActiveBuild {
      private final int centerX;
      private final int centerZ;
      private final List<BlockPos> placements;
      private int age;
      private int placementIndex;
      private boolean spawnedAnchorite;

      private ActiveBuild(int centerX, int centerZ, List<BlockPos> placements) {
         this.centerX = centerX;
         this.centerZ = centerZ;
         this.placements = placements;
      }

      private boolean tick(ServerLevel level) {
         this.age++;
         if (!this.spawnedAnchorite && this.age >= 300) {
            this.spawnedAnchorite = true;
            this.spawnAnchorite(level);
         }

         int remainingBlocks = this.placements.size() - this.placementIndex;
         if (remainingBlocks > 0) {
            // Spreads the remaining blocks over the ticks left until age 600, rounding up. With
            // 12000 blocks at age 1 there are 600 ticks left, so 20 blocks go down. From age 600
            // on the divisor is 1, so everything left is placed that tick.
            int remainingTicks = Math.max(1, 600 - this.age + 1);
            int blocksThisTick = Math.max(1, (remainingBlocks + remainingTicks - 1) / remainingTicks);

            for (int i = 0; i < blocksThisTick && this.placementIndex < this.placements.size(); i++) {
               BlockPos pos = this.placements.get(this.placementIndex++);
               level.m_7731_(pos, ((Block)ThedullingModBlocks.DULLSTONE.get()).m_49966_(), 3);
            }
         }

         // A build completes only when every block is placed, the spawn step has run and age has
         // reached 600, so it always lasts at least 600 ticks.
         return this.placementIndex >= this.placements.size() && this.spawnedAnchorite && this.age >= 600;
      }

      private void spawnAnchorite(ServerLevel level) {
         BlockPos centerBlock = new BlockPos(this.centerX, 280, this.centerZ);
         // The center top block is set before spawning, so the entity, placed at y 281, stands on
         // it.
         level.m_7731_(centerBlock, ((Block)ThedullingModBlocks.DULLSTONE.get()).m_49966_(), 3);
         Entity entity = ((EntityType)ThedullingModEntities.SEPULCHRE_ANCHORITE.get()).m_20615_(level);
         // A null from m_20615_() skips the spawn, but the build still finishes because
         // spawnedAnchorite is already true.
         if (entity != null) {
            entity.m_7678_(this.centerX + 0.5, 281.0, this.centerZ + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            level.m_7967_(entity);
         }
      }
   }
}
