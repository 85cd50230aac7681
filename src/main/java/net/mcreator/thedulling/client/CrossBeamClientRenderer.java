/*
 * Keeps a client-side list of timed cross-beam effects and draws each one as a pulsing layered
 * sphere with four beams. addInstance adds an entry, the client tick handler ages each entry and
 * eases its sphere toward its owner entity, and each entry is removed once its age reaches the
 * summed phase lengths. The render handler reads the same static list after translucent blocks. It
 * adds the partial tick to the age, so fades, growth and the sweep animate between ticks. Beams
 * first grow straight out in a horizontal cross, then swing toward a fixed target point and
 * stretch to reach it.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CrossBeamClientRenderer {
   /**
    * Shared by addInstance, the tick handler and the render handler; an entry stays here until its
    * age reaches totalTicks.
    */
   private static final List<ClientCrossBeam> ACTIVE = new ArrayList<>();

   /**
    * The target point is fixed for the life of the effect. A negative ownerId skips the entity
    * lookup, so the sphere stays at the target plus sphereYOffset.
    */
   public static void addInstance(int ownerId, double targetX, double targetY, double targetZ, double sphereYOffset, double sphereRadius, double beamRange, double beamRadius, int fadeInTicks, int beamIntroTicks, int sweepTicks, int fadeOutTicks) {
      ACTIVE.add(new CrossBeamClientRenderer.ClientCrossBeam(ownerId, new Vec3(targetX, targetY, targetZ), sphereYOffset, sphereRadius, beamRange, beamRadius, fadeInTicks, beamIntroTicks, sweepTicks, fadeOutTicks));
   }

   @SubscribeEvent
   public static void onClientTick(TickEvent.ClientTickEvent event) {
      // Only the END phase is handled, so age goes up exactly once per client tick.
      if (event.phase == TickEvent.Phase.END) {
         Minecraft mc = Minecraft.m_91087_();
         // With no level loaded, every pending effect is dropped rather than aged.
         if (mc.f_91073_ == null) {
            ACTIVE.clear();
         } else {
            Iterator<CrossBeamClientRenderer.ClientCrossBeam> it = ACTIVE.iterator();

            while (it.hasNext()) {
               CrossBeamClientRenderer.ClientCrossBeam beam = it.next();
               beam.age++;
               // If the owner cannot be found, the smoothed position keeps its last value. If it
               // was never found, rendering falls back to the target point.
               Entity owner = beam.ownerId >= 0 ? mc.f_91073_.m_6815_(beam.ownerId) : null;
               if (owner != null) {
                  Vec3 anchor = owner.m_20182_().m_82520_(0.0, beam.sphereYOffset, 0.0);
                  // smoothedSpherePos starts at the zero vector, so the first sighting snaps to
                  // the anchor instead of gliding in from the world origin.
                  if (!beam.initialized) {
                     beam.smoothedSpherePos = anchor;
                     beam.initialized = true;
                  } else {
                     // Each later tick closes a quarter of the remaining gap. A 4-block gap
                     // becomes 3, then 2.25, so the sphere trails a moving owner smoothly.
                     beam.smoothedSpherePos = beam.smoothedSpherePos.m_165921_(anchor, 0.25);
                  }
               }

               // With phases 10, 10, 20 and 10 ticks, the total is 50, and the entry is removed on
               // the tick its age reaches 50.
               if (beam.age >= beam.totalTicks()) {
                  it.remove();
               }
            }
         }
      }
   }

   @SubscribeEvent
   public static void onRenderLevel(RenderLevelStageEvent event) {
      if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
         if (!ACTIVE.isEmpty()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) {
               Camera camera = event.getCamera();
               Vec3 camPos = camera.m_90583_();
               PoseStack poseStack = event.getPoseStack();
               MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
               // Every effect shares one fullbright vertex consumer, so all quads go into a single
               // batch.
               VertexConsumer vc = buffer.m_6299_(LaserWallRenderTypes.PROCEDURAL_FULLBRIGHT);
               poseStack.m_85836_();
               // Translating by the negative camera position lets all later vertices be given in
               // world coordinates.
               poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

               for (CrossBeamClientRenderer.ClientCrossBeam beam : ACTIVE) {
                  renderEffect(poseStack, vc, beam, event.getPartialTick());
               }

               poseStack.m_85849_();
               // The pose is popped before the batch is flushed, so these quads are drawn at this
               // stage rather than later.
               buffer.m_109912_(LaserWallRenderTypes.PROCEDURAL_FULLBRIGHT);
            }
         }
      }
   }

   private static void renderEffect(PoseStack poseStack, VertexConsumer vc, CrossBeamClientRenderer.ClientCrossBeam beam, float partialTick) {
      double age = beam.age + partialTick;
      double alphaMul = getOverallAlpha(beam, age);
      // A fully faded effect emits no geometry.
      if (!(alphaMul <= 0.001)) {
         Vec3 spherePos = beam.smoothedSpherePos;
         // Before the owner has been seen, the sphere sits at the frozen target raised by
         // sphereYOffset.
         if (!beam.initialized) {
            spherePos = beam.frozenTargetPoint.m_82520_(0.0, beam.sphereYOffset, 0.0);
         }

         // The sphere radius varies by ±6% over time.
         double pulse = 1.0 + 0.06 * Math.sin(age * 0.55);
         double sphereRadius = beam.sphereRadius * pulse;
         // There are five shells, drawn from the largest to the smallest. The outer ones are
         // tinted and faint, and opacity rises toward the white core.
         renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 1.18, 0.4F, 0.18F, 0.88F, (float)(0.14 * alphaMul));
         renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 1.03, 0.25F, 0.3F, 1.0F, (float)(0.2 * alphaMul));
         renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 0.88, 0.55F, 0.38F, 1.0F, (float)(0.24 * alphaMul));
         renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 0.68, 0.9F, 0.9F, 1.0F, (float)(0.3 * alphaMul));
         renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 0.48, 1.0F, 1.0F, 1.0F, (float)(0.38 * alphaMul));
         // Beams appear only after the fade-in phase. Intro and sweep then follow in turn,
         // measured from the end of fade-in.
         if (!(age < beam.fadeInTicks)) {
            double beamAge = age - beam.fadeInTicks;
            // With fadeIn 10, intro 10 and sweep 20, an age of 25 gives beamAge 15, intro progress
            // 1 and sweep progress 0.25.
            double introProgress = Mth.m_14008_(beamAge / beam.beamIntroTicks, 0.0, 1.0);
            double sweepProgress = Mth.m_14008_((beamAge - beam.beamIntroTicks) / beam.sweepTicks, 0.0, 1.0);
            Vec3 targetPoint = beam.frozenTargetPoint;
            Vec3 toTarget = targetPoint.m_82546_(spherePos);
            // If the sphere sits on the target, there is no direction to aim at, so no beams are
            // drawn.
            if (!(toTarget.m_82556_() < 1.0E-8)) {
               Vec3 targetDir = toTarget.m_82541_();
               double targetDistance = toTarget.m_82553_();
               Vec3 flatToTarget = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
               Vec3 forwardBase;
               // When the target is straight above or below the sphere, the cross is oriented
               // along +X.
               if (flatToTarget.m_82556_() < 1.0E-8) {
                  forwardBase = new Vec3(1.0, 0.0, 0.0);
               } else {
                  forwardBase = flatToTarget.m_82541_();
               }

               // Four horizontal beams in a cross, each sweeping toward the target
               Vec3 rightBase = new Vec3(-forwardBase.f_82481_, 0.0, forwardBase.f_82479_);
               // All four arms blend toward the same targetDir, so the cross closes onto the
               // target as the sweep finishes.
               renderPivotBeam(poseStack, vc, spherePos, forwardBase, targetDir, beam.beamRange, targetDistance, beam.beamRadius, introProgress, sweepProgress, age, alphaMul);
               renderPivotBeam(poseStack, vc, spherePos, forwardBase.m_82490_(-1.0), targetDir, beam.beamRange, targetDistance, beam.beamRadius, introProgress, sweepProgress, age, alphaMul);
               renderPivotBeam(poseStack, vc, spherePos, rightBase, targetDir, beam.beamRange, targetDistance, beam.beamRadius, introProgress, sweepProgress, age, alphaMul);
               renderPivotBeam(poseStack, vc, spherePos, rightBase.m_82490_(-1.0), targetDir, beam.beamRange, targetDistance, beam.beamRadius, introProgress, sweepProgress, age, alphaMul);
            }
         }
      }
   }

   /**
    * The direction is a straight blend from initialDir to targetDir, renormalised afterwards. For
    * the back arm with a level target, the blend at sweep 0.5 is the zero vector, which the check
    * below skips for that frame.
    */
   private static void renderPivotBeam(
      PoseStack poseStack,
      VertexConsumer vc,
      Vec3 spherePos,
      Vec3 initialDir,
      Vec3 targetDir,
      double beamRange,
      double targetDistance,
      double beamRadius,
      double introProgress,
      double sweepProgress,
      double age,
      double alphaMul
   ) {
      Vec3 dir = initialDir.m_165921_(targetDir, sweepProgress);
      if (!(dir.m_82556_() < 1.0E-8)) {
         dir = dir.m_82541_();
         double length;
         // During the intro, the length grows from 0 to beamRange. Afterwards it moves from
         // beamRange to the target distance as the sweep advances. With range 12, distance 8 and
         // sweep 0.5, the length is 10.
         if (introProgress < 1.0) {
            length = beamRange * introProgress;
         } else {
            length = Mth.m_14179_((float)sweepProgress, (float)beamRange, (float)targetDistance);
         }

         if (!(length <= 0.001)) {
            Vec3 beamEnd = spherePos.m_82549_(dir.m_82490_(length));
            renderBeamSegment(poseStack, vc, spherePos, beamEnd, beamRadius, age, alphaMul);
            renderRippleBands(poseStack, vc, spherePos, beamEnd, beamRadius, age, alphaMul);
         }
      }
   }

   /**
    * The segment is split into a body and two tapered end cones. Each cone is a quarter of the
    * length, capped at 0.7, so a length of 2 gives 0.5-long cones and a length of 10 gives 0.7.
    */
   private static void renderBeamSegment(PoseStack poseStack, VertexConsumer vc, Vec3 start, Vec3 end, double beamRadius, double age, double alphaMul) {
      Vec3 diff = end.m_82546_(start);
      double length = diff.m_82553_();
      if (!(length <= 0.001)) {
         Vec3 dir = diff.m_82541_();
         double coneLen = Math.min(0.7, length * 0.25);
         Vec3 bodyStart = start.m_82549_(dir.m_82490_(coneLen));
         Vec3 bodyEnd = end.m_82546_(dir.m_82490_(coneLen));
         // Four body shells are drawn, with alpha rising as the radius shrinks toward the white
         // core.
         renderTubeLayer(poseStack, vc, bodyStart, bodyEnd, beamRadius * 1.4, beamRadius * 1.4, 0.3F, 0.2F, 1.0F, (float)(0.1 * alphaMul));
         renderTubeLayer(poseStack, vc, bodyStart, bodyEnd, beamRadius * 1.18, beamRadius * 1.18, 0.48F, 0.24F, 1.0F, (float)(0.16 * alphaMul));
         renderTubeLayer(poseStack, vc, bodyStart, bodyEnd, beamRadius * 0.96, beamRadius * 0.96, 0.72F, 0.5F, 1.0F, (float)(0.22 * alphaMul));
         renderTubeLayer(poseStack, vc, bodyStart, bodyEnd, beamRadius * 0.62, beamRadius * 0.62, 1.0F, 1.0F, 1.0F, (float)(0.3 * alphaMul));
         // The cones taper from almost zero radius at each end up to the body radius.
         renderTubeLayer(poseStack, vc, start, bodyStart, beamRadius * 0.02, beamRadius * 1.18, 0.65F, 0.38F, 1.0F, (float)(0.18 * alphaMul));
         renderTubeLayer(poseStack, vc, start, bodyStart, beamRadius * 0.01, beamRadius * 0.62, 1.0F, 1.0F, 1.0F, (float)(0.24 * alphaMul));
         renderTubeLayer(poseStack, vc, bodyEnd, end, beamRadius * 1.18, beamRadius * 0.02, 0.65F, 0.38F, 1.0F, (float)(0.18 * alphaMul));
         renderTubeLayer(poseStack, vc, bodyEnd, end, beamRadius * 0.62, beamRadius * 0.01, 1.0F, 1.0F, 1.0F, (float)(0.24 * alphaMul));
      }
   }

   /**
    * Four thin rings, each 0.16 long, run along the beam and stay a quarter cycle apart.
    */
   private static void renderRippleBands(PoseStack poseStack, VertexConsumer vc, Vec3 innerTip, Vec3 outerTip, double beamRadius, double age, double alphaMul) {
      Vec3 diff = outerTip.m_82546_(innerTip);
      double length = diff.m_82553_();
      if (!(length <= 0.001)) {
         int bands = 4;

         for (int i = 0; i < bands; i++) {
            // A cycle lasts 10 ticks. The ring moves from the outer tip at cycle 0 toward the
            // inner tip as the cycle approaches 1, then wraps around.
            double cycle = (age * 0.1 + i / (double)bands) % 1.0;
            Vec3 bandCenter = outerTip.m_165921_(innerTip, cycle);
            Vec3 dir = diff.m_82541_();
            double halfThickness = 0.08;
            // At 1.43 to 1.67 times beamRadius, each ring sits just outside the widest body shell.
            double radius = beamRadius * (1.55 + 0.12 * Math.sin(age * 0.8 + i));
            Vec3 bandStart = bandCenter.m_82546_(dir.m_82490_(halfThickness));
            Vec3 bandEnd = bandCenter.m_82549_(dir.m_82490_(halfThickness));
            renderTubeLayer(poseStack, vc, bandStart, bandEnd, radius, radius, 0.7F, 0.4F, 1.0F, (float)(0.14 * alphaMul));
         }
      }
   }

   /**
    * Fade-in and fade-out are linear ramps multiplied together. With a total of 50 ticks and a
    * fade-out of 10, an age of 45 gives (50 - 45) / 10 = 0.5.
    */
   private static double getOverallAlpha(CrossBeamClientRenderer.ClientCrossBeam beam, double age) {
      double alpha = 1.0;
      if (age < beam.fadeInTicks) {
         alpha *= Mth.m_14008_(age / beam.fadeInTicks, 0.0, 1.0);
      }

      double fadeOutStart = beam.totalTicks() - beam.fadeOutTicks;
      if (age > fadeOutStart) {
         alpha *= Mth.m_14008_((beam.totalTicks() - age) / beam.fadeOutTicks, 0.0, 1.0);
      }

      return alpha;
   }

   /**
    * The sphere is a latitude–longitude mesh with 12 by 16 steps, giving 192 quads. Each
    * unit-sphere point is scaled by the radius and then moved to the centre.
    */
   private static void renderSphereLayer(PoseStack poseStack, VertexConsumer vc, Vec3 center, double radius, float r, float g, float b, float a) {
      int latSteps = 12;
      int lonSteps = 16;

      for (int lat = 0; lat < latSteps; lat++) {
         // Latitude runs from -π/2 at the bottom pole to π/2 at the top.
         double theta1 = Math.PI * lat / latSteps - (Math.PI / 2);
         double theta2 = Math.PI * (lat + 1) / latSteps - (Math.PI / 2);
         double y1 = Math.sin(theta1);
         double y2 = Math.sin(theta2);
         double rr1 = Math.cos(theta1);
         double rr2 = Math.cos(theta2);

         for (int lon = 0; lon < lonSteps; lon++) {
            double phi1 = Math.PI * 2 * lon / lonSteps;
            double phi2 = Math.PI * 2 * (lon + 1) / lonSteps;
            Vec3 p1 = new Vec3(Math.cos(phi1) * rr1, y1, Math.sin(phi1) * rr1).m_82490_(radius).m_82549_(center);
            Vec3 p2 = new Vec3(Math.cos(phi2) * rr1, y1, Math.sin(phi2) * rr1).m_82490_(radius).m_82549_(center);
            Vec3 p3 = new Vec3(Math.cos(phi2) * rr2, y2, Math.sin(phi2) * rr2).m_82490_(radius).m_82549_(center);
            Vec3 p4 = new Vec3(Math.cos(phi1) * rr2, y2, Math.sin(phi1) * rr2).m_82490_(radius).m_82549_(center);
            addQuad(poseStack, vc, p1, p2, p3, p4, r, g, b, a);
         }
      }
   }

   /**
    * Start and end radii may differ, which lets the same routine draw both cylinders and cones.
    */
   private static void renderTubeLayer(PoseStack poseStack, VertexConsumer vc, Vec3 start, Vec3 end, double startRadius, double endRadius, float r, float g, float b, float a) {
      Vec3 axis = end.m_82546_(start);
      if (!(axis.m_82556_() <= 1.0E-8)) {
         Vec3 dir = axis.m_82541_();
         // When the axis is nearly vertical, the reference vector switches to X, so the cross
         // product below stays well defined.
         Vec3 ref = Math.abs(dir.f_82480_) > 0.99 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
         Vec3 side = dir.m_82537_(ref).m_82541_();
         // side and up are unit vectors perpendicular to the axis and to each other, so each ring
         // is a true circle around it.
         Vec3 up = side.m_82537_(dir).m_82541_();
         int steps = 20;

         for (int i = 0; i < steps; i++) {
            double ang1 = Math.PI * 2 * i / steps;
            double ang2 = Math.PI * 2 * (i + 1) / steps;
            Vec3 offset1a = side.m_82490_(Math.cos(ang1) * startRadius).m_82549_(up.m_82490_(Math.sin(ang1) * startRadius));
            Vec3 offset1b = side.m_82490_(Math.cos(ang2) * startRadius).m_82549_(up.m_82490_(Math.sin(ang2) * startRadius));
            Vec3 offset2a = side.m_82490_(Math.cos(ang1) * endRadius).m_82549_(up.m_82490_(Math.sin(ang1) * endRadius));
            Vec3 offset2b = side.m_82490_(Math.cos(ang2) * endRadius).m_82549_(up.m_82490_(Math.sin(ang2) * endRadius));
            Vec3 p1 = start.m_82549_(offset1a);
            Vec3 p2 = start.m_82549_(offset1b);
            // The end-ring points are listed in reverse order, so p1 to p4 walk around the quad
            // instead of crossing it.
            Vec3 p3 = end.m_82549_(offset2b);
            Vec3 p4 = end.m_82549_(offset2a);
            addQuad(poseStack, vc, p1, p2, p3, p4, r, g, b, a);
         }
      }
   }

   // Emits the quad in both windings so it is visible from either side
   private static void addQuad(PoseStack poseStack, VertexConsumer vc, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, float r, float g, float b, float a) {
      // The current pose matrix, which holds the camera translation, is applied to every vertex.
      Matrix4f mat = poseStack.m_85850_().m_252922_();
      vc.m_252986_(mat, (float)p1.f_82479_, (float)p1.f_82480_, (float)p1.f_82481_).m_85950_(r, g, b, a).m_5752_();
      vc.m_252986_(mat, (float)p2.f_82479_, (float)p2.f_82480_, (float)p2.f_82481_).m_85950_(r, g, b, a).m_5752_();
      vc.m_252986_(mat, (float)p3.f_82479_, (float)p3.f_82480_, (float)p3.f_82481_).m_85950_(r, g, b, a).m_5752_();
      vc.m_252986_(mat, (float)p4.f_82479_, (float)p4.f_82480_, (float)p4.f_82481_).m_85950_(r, g, b, a).m_5752_();
      // The same four points are repeated in reverse order to form the back face.
      vc.m_252986_(mat, (float)p4.f_82479_, (float)p4.f_82480_, (float)p4.f_82481_).m_85950_(r, g, b, a).m_5752_();
      vc.m_252986_(mat, (float)p3.f_82479_, (float)p3.f_82480_, (float)p3.f_82481_).m_85950_(r, g, b, a).m_5752_();
      vc.m_252986_(mat, (float)p2.f_82479_, (float)p2.f_82480_, (float)p2.f_82481_).m_85950_(r, g, b, a).m_5752_();
      vc.m_252986_(mat, (float)p1.f_82479_, (float)p1.f_82480_, (float)p1.f_82481_).m_85950_(r, g, b, a).m_5752_();
   }

   /**
    * Holds per-effect state. The configuration is final, while age, initialized and
    * smoothedSpherePos are changed by the tick handler.
    */
   private static class ClientCrossBeam {
      private final int ownerId;
      private final Vec3 frozenTargetPoint;
      private final double sphereYOffset;
      private final double sphereRadius;
      private final double beamRange;
      private final double beamRadius;
      private final int fadeInTicks;
      private final int beamIntroTicks;
      private final int sweepTicks;
      private final int fadeOutTicks;
      /**
       * Counts whole client ticks; rendering adds the partial tick on top.
       */
      private int age = 0;
      /**
       * Becomes true the first time the owner entity is found.
       */
      private boolean initialized = false;
      private Vec3 smoothedSpherePos = Vec3.f_82478_;

      private ClientCrossBeam(int ownerId, Vec3 frozenTargetPoint, double sphereYOffset, double sphereRadius, double beamRange, double beamRadius, int fadeInTicks, int beamIntroTicks, int sweepTicks, int fadeOutTicks) {
         this.ownerId = ownerId;
         this.frozenTargetPoint = frozenTargetPoint;
         this.sphereYOffset = sphereYOffset;
         this.sphereRadius = sphereRadius;
         this.beamRange = beamRange;
         this.beamRadius = beamRadius;
         this.fadeInTicks = fadeInTicks;
         this.beamIntroTicks = beamIntroTicks;
         this.sweepTicks = sweepTicks;
         this.fadeOutTicks = fadeOutTicks;
      }

      /**
       * Gives the lifetime in ticks, which is the sum of all four phases; the fade-out starts this
       * many ticks minus fadeOutTicks after creation.
       */
      private int totalTicks() {
         return this.fadeInTicks + this.beamIntroTicks + this.sweepTicks + this.fadeOutTicks;
      }
   }
}
