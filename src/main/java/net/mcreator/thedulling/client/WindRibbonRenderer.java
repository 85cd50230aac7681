/*
 * Draws short translucent wind streaks around the local player on the client. Each client tick,
 * onClientTick ages and culls the ribbons in the shared RIBBONS list, occasionally rotates the
 * global wind direction, and, when wind is active, spawns at most one new ribbon. Spawning picks a
 * point upwind of the player and ray-casts along the wind; a blocked ribbon is bent along the
 * surface it struck. In the AFTER_ENTITIES render stage, onRenderLevel turns each ribbon into a
 * strip of quads by sampling its path and fading its width and alpha over its age.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.biome.Biome;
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
public final class WindRibbonRenderer {
   /**
    * Full turn in radians, the range of the random wind and wobble angles.
    */
   private static final double TWO_PI = 6.283185307179586D;
   /**
    * Bounds in game ticks between wind direction changes, applied by updateWindDirectionIfNeeded.
    */
   private static final int MIN_DIRECTION_CHANGE_TICKS = 1800;
   private static final int MAX_DIRECTION_CHANGE_TICKS = 3600;
   private static final int MAX_RIBBONS = 52;
   private static final int SPAWN_ATTEMPTS = 16;
   /**
    * Horizontal distance band, measured from the player, in which ribbon start points are tried.
    */
   private static final double MIN_SPAWN_DISTANCE = 8.0D;
   private static final double MAX_SPAWN_DISTANCE = 16.0D;
   /**
    * Extra length a ribbon runs past the point level with the player, so it crosses their
    * position.
    */
   private static final double MIN_RIBBON_LENGTH_AFTER_PLAYER = 4.0D;
   private static final double MAX_RIBBON_LENGTH_AFTER_PLAYER = 8.0D;
   /**
    * Ribbon lifetime in ticks before deflection shortens it.
    */
   private static final int MIN_LIFETIME = 24;
   private static final int MAX_LIFETIME = 32;
   private static final int MIN_SPAWN_DELAY = 4;
   private static final int MAX_SPAWN_DELAY = 8;
   private static final double SURFACE_REJECT_DISTANCE = 1.0D;
   private static final double DEFLECT_LENGTH_MIN = 1.2D;
   private static final double DEFLECT_LENGTH_MAX = 2.8D;
   /**
    * Base vertex colour, darkened per vertex by the light level in addVertex.
    */
   private static final int RED = 190;
   private static final int GREEN = 195;
   private static final int BLUE = 198;
   /**
    * Biome tag that enables wind when neither forcing flag applies.
    */
   private static final TagKey<Biome> WINDY_BIOMES = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("thedulling", "windy_biome"));
   private static final RandomSource RANDOM = RandomSource.m_216327_();
   /**
    * Live ribbons, written by the tick handler and read by the render handler; never longer than
    * 52 because spawning stops at that size.
    */
   private static final List<WindRibbonRenderer.WindRibbon> RIBBONS = new ArrayList<>();
   /**
    * Replaced, never mutated, so each ribbon keeps the direction it captured at creation.
    */
   private static Vec3 windDirection = new Vec3(1.0D, 0.0D, 0.0D);
   /**
    * Starts at 0, so the first tick with a level always picks a fresh direction.
    */
   private static long nextDirectionChangeTick = 0L;
   /**
    * Ticks left before the next spawn attempt.
    */
   private static int spawnDelay = 0;
   private static boolean forcedWindy = false;
   private static long forcedWindUntilTick = 0L;
   /**
    * Built once from the shard accessors; the QUADS mode means addVertex calls must come in groups
    * of four, as drawWindRibbon emits them.
    */
   private static final RenderType WIND_RENDER_TYPE = RenderType.m_173215_(
      "thedulling_wind_ribbons",
      DefaultVertexFormat.f_85815_,
      VertexFormat.Mode.QUADS,
      512,
      false,
      true,
      RenderType.CompositeState.m_110628_()
         .m_173292_(RenderStateShardAccessor.thedulling$positionColorShader())
         .m_110685_(RenderStateShardAccessor.thedulling$translucentTransparency())
         .m_110661_(RenderStateShardAccessor.thedulling$noCull())
         .m_110687_(RenderStateShardAccessor.thedulling$colorDepthWrite())
         .m_110691_(false)
   );

   private WindRibbonRenderer() {
   }

   /**
    * Turns wind on regardless of biome until called again with false.
    */
   public static void setLocalWindy(boolean windy) {
      forcedWindy = windy;
   }

   /**
    * Extends, never shortens, the forced-wind window. With game time 1000, a window ending at 1050
    * and ticks 0, the end stays 1050, since 1001 is smaller. Does nothing when no level is loaded.
    */
   public static void forceLocalWindForTicks(int ticks) {
      Minecraft minecraft = Minecraft.m_91087_();
      if (minecraft.f_91073_ != null) {
         forcedWindUntilTick = Math.max(forcedWindUntilTick, minecraft.f_91073_.m_46467_() + (long)Math.max(1, ticks));
      }
   }

   @SubscribeEvent
   public static void onClientTick(TickEvent.ClientTickEvent event) {
      // Runs once per tick, in the END phase only.
      if (event.phase == TickEvent.Phase.END) {
         Minecraft minecraft = Minecraft.m_91087_();
         ClientLevel level = minecraft.f_91073_;
         LocalPlayer player = minecraft.f_91074_;
         if (level != null && player != null) {
            long gameTime = level.m_46467_();
            // Rotating before spawning means a new direction is in place for this tick's ribbon.
            updateWindDirectionIfNeeded(gameTime);
            Iterator<WindRibbonRenderer.WindRibbon> iterator = RIBBONS.iterator();

            // Ribbons age and expire even when wind has stopped, so existing streaks finish their
            // animation instead of vanishing.
            while(iterator.hasNext()) {
               WindRibbonRenderer.WindRibbon ribbon = iterator.next();
               ++ribbon.age;
               if (ribbon.age >= ribbon.lifetime) {
                  iterator.remove();
               }
            }

            // Without wind, aging still happens above but nothing new spawns.
            if (!shouldRenderWind(level, player, gameTime)) {
               return;
            }

            // No new ribbons while the player is in water or lava
            if (!player.m_20072_() && !player.m_20077_()) {
               if (spawnDelay > 0) {
                  --spawnDelay;
                  return;
               } else {
                  // The delay is re-armed before the cap and creation checks, so a full list or a
                  // failed spawn still waits 4–8 ticks. That gives one attempt every 5–9 ticks.
                  spawnDelay = randomInt(4, 8);
                  if (RIBBONS.size() >= 52) {
                     return;
                  } else {
                     // May be null when all 16 placements are rejected; that tick then adds
                     // nothing.
                     WindRibbonRenderer.WindRibbon ribbon = createRibbon(level, player);
                     if (ribbon != null) {
                        RIBBONS.add(ribbon);
                     }

                  }
               }
            } else {
               return;
            }
         } else {
            // Leaving the world drops every ribbon, so none carry over into the next level.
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
         // Skips buffer work entirely when there is nothing to draw.
         if (level != null && player != null && !RIBBONS.isEmpty()) {
            Vec3 cameraPos = event.getCamera().m_90583_();
            PoseStack poseStack = event.getPoseStack();
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
            // One consumer is shared by all ribbons, and the buffer for the type is handed back
            // through m_109912_ only after every ribbon has written its quads.
            VertexConsumer consumer = bufferSource.m_6299_(WIND_RENDER_TYPE);
            float partialTick = event.getPartialTick();

            for(WindRibbonRenderer.WindRibbon ribbon : RIBBONS) {
               drawWindRibbon(level, player, consumer, matrix, cameraPos, ribbon, partialTick);
            }

            bufferSource.m_109912_(WIND_RENDER_TYPE);
         }
      }
   }

   /**
    * Checks in order: the manual flag, then the timed window (inclusive of its end tick), then the
    * biome tag at the player's block position.
    */
   private static boolean shouldRenderWind(ClientLevel level, LocalPlayer player, long gameTime) {
      if (forcedWindy) {
         return true;
      } else if (gameTime <= forcedWindUntilTick) {
         return true;
      } else {
         return level.m_204166_(player.m_20183_()).m_203656_(WINDY_BIOMES);
      }
   }

   /**
    * Picks a horizontal direction with y fixed at 0 from a random angle, then schedules the next
    * change 1800–3600 ticks ahead.
    */
   private static void updateWindDirectionIfNeeded(long gameTime) {
      if (gameTime >= nextDirectionChangeTick) {
         double angle = RANDOM.m_188500_() * 6.283185307179586D;
         windDirection = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle)).m_82541_();
         nextDirectionChangeTick = gameTime + (long)randomInt(1800, 3600);
      }
   }

   /**
    * Tries up to 16 random placements and returns the first usable ribbon, or null. Rendering
    * parameters (width, alpha 38–74, wobble, phase, roll) are rolled only after the path is
    * settled.
    */
   private static WindRibbonRenderer.WindRibbon createRibbon(ClientLevel level, LocalPlayer player) {
      // Anchors ribbons at 0.55 of player.m_20206_() above the player's position.
      Vec3 playerPos = player.m_20182_().m_82520_(0.0D, (double)player.m_20206_() * 0.55D, 0.0D);
      double windAngle = Math.atan2(windDirection.f_82481_, windDirection.f_82479_);

      for(int attempt = 0; attempt < 16; ++attempt) {
         // Spawn upwind of the player so the ribbon blows past them
         double behindAngle = windAngle + Math.PI + randomRange(-Math.PI / 2D, Math.PI / 2D);
         double distance = randomRange(8.0D, 16.0D);
         double xOffset = Math.cos(behindAngle) * distance;
         double zOffset = Math.sin(behindAngle) * distance;
         // Vertical spread is asymmetric: 1.25 below the anchor up to 2.15 above.
         double yOffset = randomRange(-1.25D, 2.15D);
         Vec3 start = playerPos.m_82520_(xOffset, yOffset, zOffset);
         // Start points inside fluid or solid geometry are rejected, and the next attempt is
         // tried.
         if (isOpenAirForWind(level, start)) {
            Vec3 fromPlayer = start.m_82546_(playerPos);
            // The max with 0 keeps the length from shrinking when a start point lands on the
            // downwind side.
            double upwindDistance = Math.max(0.0D, -fromPlayer.m_82526_(windDirection));
            double desiredLength = upwindDistance + randomRange(4.0D, 8.0D);
            Vec3 intendedEnd = start.m_82549_(windDirection.m_82490_(desiredLength));
            // The cast follows block colliders and ignores fluids, so ribbons pass over water but
            // bend at solid faces.
            BlockHitResult hit = level.m_45547_(new ClipContext(start, intendedEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            double firstLength = desiredLength;
            boolean deflected = false;
            Vec3 hitPos = null;
            Vec3 deflectDirection = Vec3.f_82478_;
            double deflectLength = 0.0D;
            if (hit.m_6662_() != HitResult.Type.MISS) {
               hitPos = hit.m_82450_();
               firstLength = start.m_82554_(hitPos);
               // A wall within 1 block of the start leaves too short a first leg, so the attempt
               // is discarded instead of deflected.
               if (firstLength < 1.0D) {
                  continue;
               }

               deflected = true;
               deflectDirection = makeDeflectDirection(hit.m_82434_(), windDirection);
               deflectLength = randomRange(1.2D, 2.8D);
            }

            int lifetime = randomInt(24, 32);
            if (deflected) {
               // Deflected ribbons live 72% as long. For 24 to 32 ticks this gives 17 to 23, so
               // the floor of 12 is not reached in that range.
               lifetime = Math.max(12, (int)((double)lifetime * 0.72D));
            }

            double width = randomRange(0.08D, 0.18D);
            int alpha = randomInt(38, 74);
            double wobble = randomRange(0.04D, 0.14D);
            double wobblePhase = RANDOM.m_188500_() * 6.283185307179586D;
            double roll = randomRange(-0.45D, 0.45D);
            return new WindRibbonRenderer.WindRibbon(start, windDirection, firstLength, deflected, hitPos, deflectDirection, deflectLength, lifetime, width, alpha, wobble, wobblePhase, roll);
         }
      }

      return null;
   }

   /**
    * Rejects a point if any of three checks fails: the fluid state at its block, the collision
    * shape of the block state, and state.m_280555_().
    */
   private static boolean isOpenAirForWind(ClientLevel level, Vec3 pos) {
      BlockPos blockPos = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
      if (!level.m_6425_(blockPos).m_76178_()) {
         return false;
      } else {
         BlockState state = level.m_8055_(blockPos);
         if (!state.m_60812_(level, blockPos).m_83281_()) {
            return false;
         } else {
            return !state.m_280555_();
         }
      }
   }

   private static Vec3 makeDeflectDirection(Direction hitDirection, Vec3 incomingDirection) {
      // Built from the hit face's integer axis components, so it is always one of six axis
      // vectors.
      Vec3 normal = new Vec3((double)hitDirection.m_122429_(), (double)hitDirection.m_122430_(), (double)hitDirection.m_122431_());
      // Project the incoming direction onto the hit surface
      Vec3 slide = incomingDirection.m_82546_(normal.m_82490_(incomingDirection.m_82526_(normal)));
      // When wind hits a floor or ceiling, its horizontal part survives, and the slide keeps the
      // wind's direction flattened to y = 0.
      if (slide.m_82556_() > 1.0E-5D) {
         return new Vec3(slide.f_82479_, 0.0D, slide.f_82481_).m_82541_();
      } else if (Math.abs(normal.f_82480_) < 0.5D) {
         Vec3 left = new Vec3(-incomingDirection.f_82481_, 0.0D, incomingDirection.f_82479_);
         if (RANDOM.m_188499_()) {
            left = left.m_82490_(-1.0D);
         }

         if (left.m_82556_() > 1.0E-5D) {
            return left.m_82541_();
         }
      }

      // Fallback when no sideways direction can be formed, so the ribbon keeps its incoming
      // heading.
      return incomingDirection.m_82541_();
   }

   private static void drawWindRibbon(ClientLevel level, LocalPlayer player, VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, WindRibbonRenderer.WindRibbon ribbon, float partialTick) {
      // Progress through the lifetime. partialTick smooths motion between the integer age steps.
      double life = Mth.m_14008_(((double)ribbon.age + (double)partialTick) / (double)ribbon.lifetime, 0.0D, 1.0D);
      double growPortion = 0.42D;
      double visibleStart;
      double visibleEnd;
      // The ribbon grows from its start first, then is erased from the start
      if (life < growPortion) {
         // Example: at life 0.21 the grow input is 0.5, so the visible end is 1 − 0.5³ = 0.875. It
         // rises quickly, then slows.
         double grow = easeOutCubic(life / growPortion);
         visibleStart = 0.0D;
         visibleEnd = grow;
      } else {
         // Example: at life 0.71 the erase input is 0.29 / 0.58 = 0.5, so the tail sits at 0.125.
         // The erase starts slowly, then catches up.
         double erase = easeInCubic((life - growPortion) / (1.0D - growPortion));
         visibleStart = erase;
         visibleEnd = 1.0D;
      }

      // Skips ribbons whose visible span is under 2.5% of the path, such as a ribbon in its first
      // moments or at the end of its erase.
      if (!(visibleEnd - visibleStart < 0.025D)) {
         // Deflected ribbons get two extra segments for the bend. Each array holds segments + 1
         // cross-sections.
         int segments = ribbon.deflected ? 14 : 12;
         Vec3[] left = new Vec3[segments + 1];
         Vec3[] right = new Vec3[segments + 1];
         Vec3[] centers = new Vec3[segments + 1];
         int[] alpha = new int[segments + 1];

         for(int i = 0; i <= segments; ++i) {
            double localT = (double)i / (double)segments;
            // Spreads the fixed number of cross-sections over only the visible part of the path,
            // so detail does not drop as the ribbon shrinks.
            double pathT = Mth.m_14139_(localT, visibleStart, visibleEnd);
            Vec3 center = samplePath(ribbon, pathT);
            Vec3 tangent = sampleTangent(ribbon, pathT);
            Vec3 side = tangent.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
            // Falls back to +X when the tangent gives no usable side vector, keeping later steps
            // from working on a zero vector.
            if (side.m_82556_() < 1.0E-5D) {
               side = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
               side = side.m_82541_();
            }

            // Tilts the flat side vector up or down by the ribbon's roll of ±0.45 rad, giving each
            // ribbon its own twist.
            side = side.m_82490_(Math.cos(ribbon.roll)).m_82549_(new Vec3(0.0D, Math.sin(ribbon.roll), 0.0D));
            if (side.m_82556_() < 1.0E-5D) {
               side = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
               side = side.m_82541_();
            }

            // Zero at both ends and 1 in the middle, so the strip tapers to points and its ends
            // are fully transparent.
            double roundedTip = Math.sin(localT * Math.PI);
            // Breathes the width between 0.72 and 1.0 of its base, offset per ribbon by
            // wobblePhase.
            double subtlePulse = 0.86D + 0.14D * Math.sin(((double)ribbon.age + (double)partialTick) * 0.25D + ribbon.wobblePhase);
            double width = ribbon.width * roundedTip * subtlePulse;
            Vec3 offset = side.m_82490_(width * 0.5D);
            left[i] = center.m_82549_(offset);
            right[i] = center.m_82546_(offset);
            centers[i] = center;
            double baseAlphaCurve = roundedTip;
            // Past the impact point, opacity drops linearly, reaching 28% of the taper value at
            // the far end.
            if (ribbon.deflected && pathT > ribbon.hitT()) {
               double afterHit = (pathT - ribbon.hitT()) / Math.max(0.001D, 1.0D - ribbon.hitT());
               baseAlphaCurve = roundedTip * Mth.m_14008_(1.0D - afterHit * 0.72D, 0.0D, 1.0D);
            }

            double distanceToPlayer = center.m_82554_(player.m_20182_().m_82520_(0.0D, (double)player.m_20206_() * 0.5D, 0.0D));
            // Ribbons fade with distance from the player's mid-height. At 1.5 blocks the factor is
            // 1.0, at 6 blocks about 0.47, and 0.18 is the lowest value passed.
            double distanceFade = Mth.m_14008_((10.0D - distanceToPlayer) / 8.5D, 0.18D, 1.0D);
            alpha[i] = Mth.m_14045_((int)Math.round((double)ribbon.alpha * baseAlphaCurve * distanceFade), 0, 255);
         }

         for(int i = 0; i < segments; ++i) {
            // A segment is drawn only if at least one of its edges has some alpha, saving vertices
            // on invisible stretches.
            if (alpha[i] > 0 || alpha[i + 1] > 0) {
               // Four vertices per segment in the order left i, left i+1, right i+1, right i,
               // matching the QUADS mode of WIND_RENDER_TYPE.
               addVertex(level, consumer, matrix, cameraPos, left[i], alpha[i]);
               addVertex(level, consumer, matrix, cameraPos, left[i + 1], alpha[i + 1]);
               addVertex(level, consumer, matrix, cameraPos, right[i + 1], alpha[i + 1]);
               addVertex(level, consumer, matrix, cameraPos, right[i], alpha[i]);
            }
         }
      }
   }

   /**
    * Maps t from 0 to 1 onto the ribbon. Straight ribbons use the whole range for the first leg.
    * Deflected ones split it at hitT, between the first leg and the bend.
    */
   private static Vec3 samplePath(WindRibbonRenderer.WindRibbon ribbon, double t) {
      t = Mth.m_14008_(t, 0.0D, 1.0D);
      if (!ribbon.deflected) {
         Vec3 base = ribbon.start.m_82549_(ribbon.direction.m_82490_(ribbon.firstLength * t));
         return applyWobble(ribbon, base, ribbon.direction, t);
      } else {
         double hitT = ribbon.hitT();
         if (t <= hitT) {
            // Rescales t so the first leg covers its full firstLength by t = hitT, meeting the
            // bend at the impact point.
            double local = t / Math.max(0.001D, hitT);
            Vec3 base = ribbon.start.m_82549_(ribbon.direction.m_82490_(ribbon.firstLength * local));
            return applyWobble(ribbon, base, ribbon.direction, t);
         } else {
            // After the hit, curve from the impact point into the deflected direction
            double u = (t - hitT) / Math.max(0.001D, 1.0D - hitT);
            u = Mth.m_14008_(u, 0.0D, 1.0D);
            Vec3 p0 = ribbon.hitPos;
            // The control point sits 0.65 past the impact along the incoming wind, so the curve
            // leaves the wall with some forward momentum before turning.
            Vec3 p1 = ribbon.hitPos.m_82549_(ribbon.direction.m_82490_(0.65D));
            Vec3 p2 = ribbon.hitPos.m_82549_(ribbon.deflectDirection.m_82490_(ribbon.deflectLength));
            // Eased parameter: most of the turn happens early in the bend.
            Vec3 curved = quadraticBezier(p0, p1, p2, easeOutCubic(u));
            return applyWobble(ribbon, curved, ribbon.deflectDirection, t);
         }
      }
   }

   /**
    * Estimates direction from two path samples 0.015 either side of t, cut off at 0 and 1. A
    * near-zero difference falls back to the ribbon's wind direction.
    */
   private static Vec3 sampleTangent(WindRibbon ribbon, double t) {
      double delta = 0.015D;
      Vec3 a = samplePath(ribbon, Math.max(0.0D, t - delta));
      Vec3 b = samplePath(ribbon, Math.min(1.0D, t + delta));
      Vec3 tangent = b.m_82546_(a);
      return tangent.m_82556_() < 1.0E-5D ? ribbon.direction : tangent.m_82541_();
   }

   /**
    * Shifts the point sideways by one full sine cycle over the path and vertically by 1.5 cycles
    * at 35% of the amplitude. It returns the point unchanged when no side vector can be formed
    * from direction.
    */
   private static Vec3 applyWobble(WindRibbon ribbon, Vec3 base, Vec3 direction, double t) {
      Vec3 side = direction.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
      if (side.m_82556_() < 1.0E-5D) {
         return base;
      } else {
         side = side.m_82541_();
         double wave = Math.sin(t * Math.PI * 2.0D + ribbon.wobblePhase) * ribbon.wobble;
         double verticalWave = Math.sin(t * Math.PI * 3.0D + ribbon.wobblePhase * 0.7D) * ribbon.wobble * 0.35D;
         return base.m_82549_(side.m_82490_(wave)).m_82520_(0.0D, verticalWave, 0.0D);
      }
   }

   /**
    * Standard quadratic Bézier: t = 0 gives a, t = 1 gives c, and t = 0.5 weights them 0.25, 0.5
    * and 0.25.
    */
   private static Vec3 quadraticBezier(Vec3 a, Vec3 b, Vec3 c, double t) {
      double inv = 1.0D - t;
      return a.m_82490_(inv * inv).m_82549_(b.m_82490_(2.0D * inv * t)).m_82549_(c.m_82490_(t * t));
   }

   private static void addVertex(ClientLevel level, VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 worldPos, int alpha) {
      BlockPos lightPos = BlockPos.m_274561_(worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_);
      // The light value read for the vertex's block is limited to 0–15.
      int rawBrightness = Mth.m_14045_(level.m_45524_(lightPos, 0), 0, 15);
      // Maps brightness 0 to 0.38 and 15 to 1.0, so ribbons dim in darkness but stay visible. At 0
      // the red channel is 190 × 0.38 = 72.
      float lightScale = 0.38F + 0.62F * ((float)rawBrightness / 15.0F);
      int red = Mth.m_14045_((int)(190.0F * lightScale), 0, 255);
      int green = Mth.m_14045_((int)(195.0F * lightScale), 0, 255);
      int blue = Mth.m_14045_((int)(198.0F * lightScale), 0, 255);
      Vec3 renderPos = worldPos.m_82546_(cameraPos);
      consumer.m_252986_(matrix, (float)renderPos.f_82479_, (float)renderPos.f_82480_, (float)renderPos.f_82481_).m_6122_(red, green, blue, alpha).m_5752_();
   }

   /**
    * Inclusive on both ends. randomInt(4, 8) draws from 5 values starting at 4; if max is not
    * above min, min is returned.
    */
   private static int randomInt(int minInclusive, int maxInclusive) {
      if (maxInclusive <= minInclusive) {
         return minInclusive;
      } else {
         return minInclusive + RANDOM.m_188503_(maxInclusive - minInclusive + 1);
      }
   }

   /**
    * Scales RANDOM.m_188500_() onto the span starting at min.
    */
   private static double randomRange(double min, double max) {
      return min + RANDOM.m_188500_() * (max - min);
   }

   /**
    * Fast start, slow finish, with input first limited to 0–1. Used for growth and for the bend.
    */
   private static double easeOutCubic(double t) {
      t = Mth.m_14008_(t, 0.0D, 1.0D);
      double inv = 1.0D - t;
      return 1.0D - inv * inv * inv;
   }

   /**
    * Slow start, fast finish. Used for the erase so tails linger before clearing.
    */
   private static double easeInCubic(double t) {
      t = Mth.m_14008_(t, 0.0D, 1.0D);
      return t * t * t;
   }

   /**
    * One streak's fixed path and look, rolled in createRibbon, plus a mutable age advanced once
    * per tick.
    */
   private static final class WindRibbon {
      private final Vec3 start;
      private final Vec3 direction;
      /**
       * Length of the straight leg: the full desired length, or the distance to the impact when
       * deflected.
       */
      private final double firstLength;
      private final boolean deflected;
      /**
       * Null unless deflected. Read only on the deflected branch of samplePath.
       */
      private final Vec3 hitPos;
      private final Vec3 deflectDirection;
      private final double deflectLength;
      private final int lifetime;
      private final double width;
      private final int alpha;
      private final double wobble;
      private final double wobblePhase;
      private final double roll;
      /**
       * Expires once it reaches lifetime. Rendering adds partialTick to it.
       */
      private int age = 0;

      private WindRibbon(Vec3 start, Vec3 direction, double firstLength, boolean deflected, Vec3 hitPos, Vec3 deflectDirection, double deflectLength, int lifetime, double width, int alpha, double wobble, double wobblePhase, double roll) {
         this.start = start;
         this.direction = direction;
         this.firstLength = firstLength;
         this.deflected = deflected;
         this.hitPos = hitPos;
         this.deflectDirection = deflectDirection;
         this.deflectLength = deflectLength;
         this.lifetime = lifetime;
         this.width = width;
         this.alpha = alpha;
         this.wobble = wobble;
         this.wobblePhase = wobblePhase;
         this.roll = roll;
      }

      /**
       * Path length including the bend. hitT uses it to split t between the two legs.
       */
      private double totalLength() {
         return this.firstLength + (this.deflected ? this.deflectLength : 0.0D);
      }

      // Fraction of the path at which the ribbon hits a surface
      private double hitT() {
         if (!this.deflected) {
            return 1.0D;
         } else {
            // Example: a first leg of 6 and a deflect length of 2 put the hit at 6 / 8 = 0.75. The
            // 0.05 and 0.95 bounds keep both legs some share of t.
            return Mth.m_14008_(this.firstLength / Math.max(0.001D, this.totalLength()), 0.05D, 0.95D);
         }
      }
   }
}
