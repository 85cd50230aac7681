/*
 * Draws short-lived translucent wind streaks in front of powered fan blocks near the player. On
 * each client tick it ages and culls ribbons, and every eleventh tick it rescans the cube around
 * the player for powered fans into ACTIVE_FANS. It then spawns new ribbons from randomly picked
 * fans, fitting each ribbon's length to the clear space ahead of the fan with a ray trace. After
 * entities are drawn, every live ribbon becomes camera-relative quads, flushed in one batch of the
 * custom render type. All state is static, touched only by the two event handlers, and cleared
 * whenever the level or player is absent.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.mcreator.thedulling.block.AbstractFanBlock;
import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT)
public final class FanWindRenderer {
   private static final double TWO_PI = 6.283185307179586D;
   /**
    * Scan reach in blocks each way, ticks between scans, cap on remembered fans and cap on live
    * ribbons; the methods below repeat these numbers as literals, so a change has to be made in
    * both places.
    */
   private static final int SCAN_RADIUS = 16;
   private static final int SCAN_INTERVAL = 10;
   private static final int MAX_ACTIVE_FANS = 48;
   private static final int MAX_RIBBONS = 140;
   /**
    * Base ribbon tint, darkened by local light in addVertex.
    */
   private static final int RED = 190;
   private static final int GREEN = 195;
   private static final int BLUE = 198;
   private static final RandomSource RANDOM;
   /**
    * Immutable positions of powered fans from the most recent scan, at most 48 entries.
    */
   private static final List<BlockPos> ACTIVE_FANS;
   /**
    * Live ribbons; spawning never pushes this above 140.
    */
   private static final List<FanWindRenderer.FanRibbon> RIBBONS;
   /**
    * Ticks left before the next scan; starting at 0 makes the first tick with a level scan at
    * once.
    */
   private static int scanDelay;
   private static final RenderType FAN_WIND_RENDER_TYPE;

   private FanWindRenderer() {
   }

   @SubscribeEvent
   public static void onClientTick(TickEvent.ClientTickEvent event) {
      // Acting only in the END phase keeps aging and spawning to once per tick.
      if (event.phase == TickEvent.Phase.END) {
         Minecraft minecraft = Minecraft.m_91087_();
         ClientLevel level = minecraft.f_91073_;
         LocalPlayer player = minecraft.f_91074_;
         if (level != null && player != null) {
            Iterator<FanWindRenderer.FanRibbon> iterator = RIBBONS.iterator();

            while(true) {
               // A ribbon is dropped on the tick its age reaches lifetime, so with lifetime 20 it
               // is drawn at ages 0 to 19.
               while(iterator.hasNext()) {
                  FanWindRenderer.FanRibbon ribbon = (FanWindRenderer.FanRibbon)iterator.next();
                  ++ribbon.age;
                  if (ribbon.age >= ribbon.lifetime) {
                     iterator.remove();
                  }
               }

               // With the reset value 10 the counter steps 10 down to 1 before the next scan, so
               // scans run every 11 ticks.
               if (scanDelay > 0) {
                  --scanDelay;
               } else {
                  scanDelay = 10;
                  scanActiveFans(level, player);
               }

               if (!ACTIVE_FANS.isEmpty() && RIBBONS.size() < 140) {
                  // At most 10 spawn attempts per tick and never past the cap, e.g. 135 live
                  // ribbons allow 5 attempts.
                  int spawnBudget = Math.min(10, 140 - RIBBONS.size());

                  for(int i = 0; i < spawnBudget && !ACTIVE_FANS.isEmpty(); ++i) {
                     // Fans are picked at random with repeats, so one fan can spawn several
                     // ribbons in a tick.
                     BlockPos pos = (BlockPos)ACTIVE_FANS.get(RANDOM.m_188503_(ACTIVE_FANS.size()));
                     BlockState state = level.m_8055_(pos);
                     // Block type and power are checked again because the scan result can be up to
                     // 10 ticks old.
                     if (state.m_60734_() instanceof AbstractFanBlock fanBlock) {
                        int power = level.m_277086_(pos);
                        if (power > 0) {
                           // The roll is 0 to 15, so power 1 spawns with chance 4/16 and power 13
                           // or more always spawns.
                           if (RANDOM.m_188503_(16) <= power + 2) {
                              FanWindRenderer.FanRibbon ribbon = createRibbon(level, player, pos, state, fanBlock, power);
                              if (ribbon != null) {
                                 RIBBONS.add(ribbon);
                              }
                           }
                        }
                     }
                  }

                  return;
               }

               return;
            }
         } else {
            // Without a level or player all cached fans and ribbons are discarded.
            ACTIVE_FANS.clear();
            RIBBONS.clear();
         }
      }
   }

   @SubscribeEvent
   public static void onRenderLevel(RenderLevelStageEvent event) {
      if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
         Minecraft minecraft = Minecraft.m_91087_();
         ClientLevel level = minecraft.f_91073_;
         LocalPlayer player = minecraft.f_91074_;
         if (level != null && player != null) {
            if (!RIBBONS.isEmpty()) {
               Vec3 cameraPos = event.getCamera().m_90583_();
               PoseStack poseStack = event.getPoseStack();
               // addVertex subtracts cameraPos from each point, so this matrix is applied to
               // camera-relative coordinates.
               Matrix4f matrix = poseStack.m_85850_().m_252922_();
               MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
               VertexConsumer consumer = bufferSource.m_6299_(FAN_WIND_RENDER_TYPE);
               float partialTick = event.getPartialTick();
               Iterator<FanWindRenderer.FanRibbon> iterator = RIBBONS.iterator();

               while(iterator.hasNext()) {
                  FanWindRenderer.FanRibbon ribbon = (FanWindRenderer.FanRibbon)iterator.next();
                  drawRibbon(level, player, consumer, matrix, cameraPos, ribbon, partialTick);
               }

               // Flushing right away draws the ribbons at this stage rather than with a later
               // batch.
               bufferSource.m_109912_(FAN_WIND_RENDER_TYPE);
            }
         }
      }
   }

   /**
    * Walks every block of the 33x33x33 cube centred on the player and keeps positions that hold an
    * AbstractFanBlock with power above 0, stopping once 48 are kept.
    */
   private static void scanActiveFans(ClientLevel level, LocalPlayer player) {
      ACTIVE_FANS.clear();
      BlockPos center = player.m_20183_();
      BlockPos min = center.m_7918_(-16, -16, -16);
      BlockPos max = center.m_7918_(16, 16, 16);
      Iterator<BlockPos> iterator = BlockPos.m_121940_(min, max).iterator();

      while(iterator.hasNext()) {
         BlockPos pos = iterator.next();
         if (ACTIVE_FANS.size() >= 48) {
            return;
         }

         BlockState state = level.m_8055_(pos);
         if (state.m_60734_() instanceof AbstractFanBlock && level.m_277086_(pos) > 0) {
            // The iterated position object is reused by the iterator, so an immutable copy is
            // stored.
            ACTIVE_FANS.add(pos.m_7949_());
         }
      }

   }

   /**
    * Builds one ribbon with randomised offset, length, lifetime, width, opacity and wobble, or
    * returns null when the fan has too little open space ahead of it.
    */
   private static FanWindRenderer.FanRibbon createRibbon(ClientLevel level, LocalPlayer player, BlockPos pos, BlockState state, AbstractFanBlock fanBlock, int power) {
      Direction facing = (Direction)state.m_61143_(AbstractFanBlock.FACING);
      Vec3 facingVector = Vec3.m_82528_(facing.m_122436_()).m_82541_();
      Vec3 fanCenter = Vec3.m_82512_(pos);
      // The emission point sits 0.58 blocks out from the block centre, just past the fan's face.
      Vec3 faceCenter = fanCenter.m_82549_(facingVector.m_82490_(0.58D));
      double visibleRange = getVisibleRange(level, player, faceCenter, facingVector, power);
      // Under 0.55 blocks of clear air nothing is spawned.
      if (visibleRange < 0.55D) {
         return null;
      } else {
         Vec3[] basis = makeBasis(facingVector);
         Vec3 sideA = basis[0];
         Vec3 sideB = basis[1];
         boolean vacuum = fanBlock.isVacuumFan();
         double powerFactor = (double)power / 15.0D;
         // Vacuum ribbons start within a wider square around the axis (±0.42 vs ±0.34 along each
         // basis vector).
         double spread = vacuum ? 0.42D : 0.34D;
         double sideOffsetA = randomRange(-spread, spread);
         double sideOffsetB = randomRange(-spread, spread);
         Vec3 offset = sideA.m_82490_(sideOffsetA).m_82549_(sideB.m_82490_(sideOffsetB));
         double startDistance = randomRange(0.1D, 0.38D);
         double maxLength = Math.max(0.35D, visibleRange - startDistance);
         double length;
         Vec3 start;
         Vec3 direction;
         double width;
         double minLength;
         // Here width and minLength hold the lower and upper bounds of length; e.g. non-vacuum
         // with visibleRange 15 and startDistance 0.2 gives maxLength 14.8, bounds 8.7 and 14.7,
         // so length lies in 8.7 to 14.7.
         if (vacuum) {
            width = Mth.m_14008_(visibleRange * 0.45D, 0.55D, maxLength);
            minLength = Mth.m_14008_(visibleRange * 0.92D, width, maxLength);
            length = randomRange(width, minLength);
            // Vacuum ribbons begin at the far end and point back toward the fan, so they grow
            // inward.
            start = faceCenter.m_82549_(facingVector.m_82490_(startDistance + length)).m_82549_(offset);
            direction = facingVector.m_82490_(-1.0D);
         } else {
            width = Mth.m_14008_(visibleRange * 0.58D, 0.65D, maxLength);
            minLength = Mth.m_14008_(visibleRange * 0.98D, width, maxLength);
            length = randomRange(width, minLength);
            start = faceCenter.m_82549_(facingVector.m_82490_(startDistance)).m_82549_(offset);
            direction = facingVector;
         }

         // Rejects ribbons shorter than 0.35 blocks, which the clamps allow when visibleRange is
         // small.
         if (length < 0.35D) {
            return null;
         } else {
            // Stronger fans give shorter lives: power 15 gives 13 to 21 ticks, power 1 gives about
            // 21 to 31.
            int lifetime = randomInt((int)Mth.m_14139_(powerFactor, 22.0D, 13.0D), (int)Mth.m_14139_(powerFactor, 32.0D, 21.0D));
            if (vacuum) {
               // width is reused here as the ribbon's drawn thickness, thicker for vacuum fans and
               // at higher power.
               width = randomRange(0.065D, 0.13D + powerFactor * 0.075D);
            } else {
               width = randomRange(0.035D, 0.065D + powerFactor * 0.035D);
            }

            // Stronger fans are more opaque: power 15 gives alpha 54 to 88, power 1 about 31 to
            // 56.
            int alpha = randomInt((int)Mth.m_14139_(powerFactor, 30.0D, 54.0D), (int)Mth.m_14139_(powerFactor, 54.0D, 88.0D));
            double wobble = randomRange(0.02D, 0.055D + powerFactor * 0.04D);
            double wobblePhase = RANDOM.m_188500_() * 6.283185307179586D;
            // Roll in radians tilts the ribbon's flat side toward vertical in drawRibbon.
            double roll = randomRange(-0.55D, 0.55D);
            return new FanWindRenderer.FanRibbon(start, direction, length, lifetime, width, alpha, wobble, wobblePhase, roll);
         }
      }
   }

   /**
    * Returns how far wind can travel from the face: power clamped to 1..15 blocks, or the distance
    * to the first colliding block minus 0.08, never below 0; e.g. power 4 hitting a wall 2.5 away
    * gives 2.42.
    */
   private static double getVisibleRange(ClientLevel level, LocalPlayer player, Vec3 faceCenter, Vec3 facingVector, int power) {
      double range = (double)Mth.m_14045_(power, 1, 15);
      Vec3 end = faceCenter.m_82549_(facingVector.m_82490_(range));
      ClipContext clipContext = new ClipContext(faceCenter, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
      BlockHitResult hit = level.m_45547_(clipContext);
      if (hit.m_6662_() == HitResult.Type.MISS) {
         return range;
      } else {
         double hitDistance = faceCenter.m_82554_(hit.m_82450_());
         return Math.max(0.0D, hitDistance - 0.08D);
      }
   }

   private static void drawRibbon(ClientLevel level, LocalPlayer player, VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, FanWindRenderer.FanRibbon ribbon, float partialTick) {
      // Fraction of lifetime elapsed, interpolated with partialTick for smooth motion between
      // ticks.
      double life = Mth.m_14008_(((double)ribbon.age + (double)partialTick) / (double)ribbon.lifetime, 0.0D, 1.0D);
      double growPortion = 0.38D;
      double visibleStart;
      double visibleEnd;
      // For the first 38% of life the head runs out from the start, afterwards the tail catches
      // up; e.g. life 0.25 gives visibleEnd = 1 - (1 - 0.658)^3 ≈ 0.96.
      if (life < growPortion) {
         visibleStart = 0.0D;
         visibleEnd = easeOutCubic(life / growPortion);
      } else {
         double t = (life - growPortion) / (1.0D - growPortion);
         visibleStart = easeInCubic(t);
         visibleEnd = 1.0D;
      }

      // A visible span under 2.5% of the path is not drawn.
      if (visibleEnd - visibleStart < 0.025D) {
         return;
      }

      int segments = 10;
      Vec3[] left = new Vec3[segments + 1];
      Vec3[] right = new Vec3[segments + 1];
      int[] alpha = new int[segments + 1];

      for(int i = 0; i <= segments; ++i) {
         double t = (double)i / (double)segments;
         double pathT = Mth.m_14139_(t, visibleStart, visibleEnd);
         Vec3 center = samplePath(ribbon, pathT);
         Vec3 tangent = ribbon.direction;
         // The side vector is perpendicular to the direction and world up, falling back to +X for
         // vertical ribbons where that cross product vanishes.
         Vec3 side = tangent.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
         if (side.m_82556_() < 1.0E-5D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
         } else {
            side = side.m_82541_();
         }

         // Mixing in sin(roll) upward tilts the ribbon's flat face by the ribbon's roll.
         side = side.m_82490_(Math.cos(ribbon.roll)).m_82549_(new Vec3(0.0D, Math.sin(ribbon.roll), 0.0D));
         if (side.m_82556_() < 1.0E-5D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
         } else {
            side = side.m_82541_();
         }

         // sin(pi t) is 0 at both ends and 1 in the middle, giving pointed, fully transparent
         // tips.
         double roundedTip = Math.sin(t * 3.141592653589793D);
         // Breathing factor between 0.72 and 1.0 driven by age, offset per ribbon by wobblePhase.
         double subtlePulse = 0.86D + 0.14D * Math.sin(((double)ribbon.age + (double)partialTick) * 0.3D + ribbon.wobblePhase);
         double width = ribbon.width * roundedTip * subtlePulse;
         Vec3 offset = side.m_82490_(width * 0.5D);
         left[i] = center.m_82549_(offset);
         right[i] = center.m_82546_(offset);
         double distanceToPlayer = center.m_82554_(player.m_20182_().m_82520_(0.0D, (double)player.m_20206_() * 0.5D, 0.0D));
         // Opacity falls with distance from the player's mid-height: full within 4 blocks, half at
         // 11, floor of 0.12 beyond about 16.3.
         double distanceFade = Mth.m_14008_((18.0D - distanceToPlayer) / 14.0D, 0.12D, 1.0D);
         alpha[i] = Mth.m_14045_((int)Math.round((double)ribbon.alpha * roundedTip * distanceFade), 0, 255);
      }

      // Each span between samples becomes one quad in order left i, left i+1, right i+1, right i;
      // spans with both ends at alpha 0 are skipped.
      for(int i = 0; i < segments; ++i) {
         if (alpha[i] > 0 || alpha[i + 1] > 0) {
            addVertex(level, consumer, matrix, cameraPos, left[i], alpha[i]);
            addVertex(level, consumer, matrix, cameraPos, left[i + 1], alpha[i + 1]);
            addVertex(level, consumer, matrix, cameraPos, right[i + 1], alpha[i + 1]);
            addVertex(level, consumer, matrix, cameraPos, right[i], alpha[i]);
         }
      }

   }

   /**
    * Maps t in 0..1 to a point along the straight ribbon axis, then displaces it sideways by the
    * wobble.
    */
   private static Vec3 samplePath(FanWindRenderer.FanRibbon ribbon, double t) {
      t = Mth.m_14008_(t, 0.0D, 1.0D);
      Vec3 base = ribbon.start.m_82549_(ribbon.direction.m_82490_(ribbon.length * t));
      return applyWobble(ribbon, base, t);
   }

   /**
    * Adds two sine offsets across the ribbon: one full cycle along the side vector and 1.5 cycles
    * at 0.45 amplitude along the perpendicular, both shifted by wobblePhase so ribbons differ.
    */
   private static Vec3 applyWobble(FanWindRenderer.FanRibbon ribbon, Vec3 base, double t) {
      Vec3 side = ribbon.direction.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
      if (side.m_82556_() < 1.0E-5D) {
         side = new Vec3(1.0D, 0.0D, 0.0D);
      } else {
         side = side.m_82541_();
      }

      Vec3 upish = side.m_82537_(ribbon.direction);
      if (upish.m_82556_() < 1.0E-5D) {
         upish = new Vec3(0.0D, 1.0D, 0.0D);
      } else {
         upish = upish.m_82541_();
      }

      double wave = Math.sin(t * 3.141592653589793D * 2.0D + ribbon.wobblePhase) * ribbon.wobble;
      double secondWave = Math.sin(t * 3.141592653589793D * 3.0D + ribbon.wobblePhase * 0.7D) * ribbon.wobble * 0.45D;
      return base.m_82549_(side.m_82490_(wave)).m_82549_(upish.m_82490_(secondWave));
   }

   /**
    * Returns two unit vectors perpendicular to direction and to each other, crossing with world X
    * instead of up when direction is vertical.
    */
   private static Vec3[] makeBasis(Vec3 direction) {
      Vec3 sideA = direction.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
      if (sideA.m_82556_() < 1.0E-5D) {
         sideA = direction.m_82537_(new Vec3(1.0D, 0.0D, 0.0D));
      }

      sideA = sideA.m_82541_();
      Vec3 sideB = sideA.m_82537_(direction);
      if (sideB.m_82556_() < 1.0E-5D) {
         sideB = new Vec3(0.0D, 1.0D, 0.0D);
      } else {
         sideB = sideB.m_82541_();
      }

      return new Vec3[]{sideA, sideB};
   }

   private static void addVertex(ClientLevel level, VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 worldPos, int alpha) {
      // Light is read at the block containing the vertex, with no sky darkening applied.
      int rawBrightness = level.m_45524_(BlockPos.m_274446_(worldPos), 0);
      int clippedBrightness = Mth.m_14045_(rawBrightness, 0, 15);
      // Light 15 keeps the full tint 190,195,198; light 0 scales by 0.38 to 72,74,75.
      float lightScale = 0.38F + 0.62F * ((float)clippedBrightness / 15.0F);
      int red = Mth.m_14045_((int)(190.0F * lightScale), 0, 255);
      int green = Mth.m_14045_((int)(195.0F * lightScale), 0, 255);
      int blue = Mth.m_14045_((int)(198.0F * lightScale), 0, 255);
      Vec3 renderPos = worldPos.m_82546_(cameraPos);
      consumer.m_252986_(matrix, (float)renderPos.f_82479_, (float)renderPos.f_82480_, (float)renderPos.f_82481_).m_6122_(red, green, blue, alpha).m_5752_();
   }

   /**
    * Inclusive at both ends; returns minInclusive when the range is empty or reversed.
    */
   private static int randomInt(int minInclusive, int maxInclusive) {
      if (maxInclusive <= minInclusive) {
         return minInclusive;
      } else {
         return minInclusive + RANDOM.m_188503_(maxInclusive - minInclusive + 1);
      }
   }

   /**
    * Uniform value from min up to but not including max.
    */
   private static double randomRange(double min, double max) {
      return min + RANDOM.m_188500_() * (max - min);
   }

   private static double easeOutCubic(double t) {
      t = Mth.m_14008_(t, 0.0D, 1.0D);
      double inv = 1.0D - t;
      return 1.0D - inv * inv * inv;
   }

   private static double easeInCubic(double t) {
      t = Mth.m_14008_(t, 0.0D, 1.0D);
      return t * t * t;
   }

   static {
      RANDOM = RandomSource.m_216327_();
      ACTIVE_FANS = new ArrayList<>();
      RIBBONS = new ArrayList<>();
      scanDelay = 0;
      // Position-and-colour quads, matching the data addVertex writes, drawn translucent without
      // face culling.
      FAN_WIND_RENDER_TYPE = RenderType.m_173215_("thedulling_fan_wind", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 512, false, true, RenderType.CompositeState.m_110628_().m_173292_(RenderStateShardAccessor.thedulling$positionColorShader()).m_110685_(RenderStateShardAccessor.thedulling$translucentTransparency()).m_110661_(RenderStateShardAccessor.thedulling$noCull()).m_110687_(RenderStateShardAccessor.thedulling$colorDepthWrite()).m_110691_(false));
   }

   /**
    * One streak: fixed geometry and timing chosen in createRibbon, plus an age advanced by
    * onClientTick.
    */
   private static final class FanRibbon {
      private final Vec3 start;
      private final Vec3 direction;
      private final double length;
      private final int lifetime;
      private final double width;
      private final int alpha;
      private final double wobble;
      private final double wobblePhase;
      private final double roll;
      private int age;

      private FanRibbon(Vec3 start, Vec3 direction, double length, int lifetime, double width, int alpha, double wobble, double wobblePhase, double roll) {
         this.age = 0;
         this.start = start;
         // Normalised here so length alone sets the ribbon's extent in samplePath.
         this.direction = direction.m_82541_();
         this.length = length;
         this.lifetime = lifetime;
         this.width = width;
         this.alpha = alpha;
         this.wobble = wobble;
         this.wobblePhase = wobblePhase;
         this.roll = roll;
      }
   }
}
