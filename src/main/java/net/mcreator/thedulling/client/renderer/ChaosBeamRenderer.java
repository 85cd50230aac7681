/*
 * Keeps per-player beam state on the client and draws each live beam every frame as nested glowing
 * tubes. startBeam and stopBeam create, reset or release entries in ACTIVE_BEAMS. The client tick
 * ages those entries and drops the ones whose release has finished or whose owner has been absent
 * too long. The render-stage handler traces each beam through ChaosBeamManager.traceBeam and
 * builds five layers, each a rounded start cap, a middle tube and a rounded end cap, all made of
 * renderTube rings written by addQuad into a single batch.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.ChaosBeamManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(
   modid = "thedulling",
   value = {Dist.CLIENT},
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class ChaosBeamRenderer {
   // Entries are keyed by owner UUID, so each player has at most one beam; only the tick handler
   // removes entries.
   private static final Map<UUID, ChaosBeamRenderer.ClientBeamState> ACTIVE_BEAMS = new HashMap<>();
   private static final float OUTER_RADIUS = 0.3F;
   private static final float MID_RADIUS_1 = 0.24F;
   private static final float MID_RADIUS_2 = 0.17F;
   private static final float CORE_RADIUS = 0.09F;
   // Ring resolution: 18 sides around, 28 length segments for the rippling outer layer and 12 for
   // the smooth inner layers.
   private static final int RADIAL_SEGMENTS = 18;
   private static final int OUTER_LENGTH_SEGMENTS = 28;
   private static final int INNER_LENGTH_SEGMENTS = 12;
   private static final float CAP_LENGTH = 0.65F;

   private ChaosBeamRenderer() {
   }

   // Calling this again for an owner who already has a beam resets its age, release and absence
   // counters in place, so the beam fades in again from zero; mainHand takes the new value, which
   // is later passed to traceBeam.
   public static void startBeam(UUID ownerId, boolean mainHand) {
      ChaosBeamRenderer.ClientBeamState state = ACTIVE_BEAMS.get(ownerId);
      if (state == null) {
         state = new ChaosBeamRenderer.ClientBeamState(ownerId, mainHand);
         ACTIVE_BEAMS.put(ownerId, state);
      } else {
         state.mainHand = mainHand;
         state.ageTicks = 0;
         state.releasing = false;
         state.releaseTicks = 0;
         state.missingTicks = 0;
      }
   }

   // Only the first call after a start begins the release; repeated calls while releasing leave
   // releaseTicks running, and an owner with no entry is ignored.
   public static void stopBeam(UUID ownerId) {
      ChaosBeamRenderer.ClientBeamState state = ACTIVE_BEAMS.get(ownerId);
      if (state != null && !state.releasing) {
         state.releasing = true;
         state.releaseTicks = 0;
      }
   }

   @SubscribeEvent
   public static void onClientTick(TickEvent.ClientTickEvent event) {
      // Runs only in the END phase and only while some beam exists.
      if (event.phase == TickEvent.Phase.END && !ACTIVE_BEAMS.isEmpty()) {
         Minecraft mc = Minecraft.m_91087_();
         // With no client level loaded, every beam is dropped at once, since no owner can be
         // looked up.
         if (mc.f_91073_ == null) {
            ACTIVE_BEAMS.clear();
         } else {
            // An explicit iterator lets entries be removed while walking the map without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<UUID, ChaosBeamRenderer.ClientBeamState>> it = ACTIVE_BEAMS.entrySet().iterator();

            while (it.hasNext()) {
               ChaosBeamRenderer.ClientBeamState state = it.next().getValue();
               Player owner = mc.f_91073_.m_46003_(state.ownerId);
               // The owner counts as present only if found in the level, passing m_6084_ and
               // failing m_213877_; being present resets the absence count.
               if (owner != null && owner.m_6084_() && !owner.m_213877_()) {
                  state.missingTicks = 0;
                  state.ageTicks++;
                  if (state.releasing) {
                     state.releaseTicks++;
                     // Removal happens on the fifth tick after release, so the last frames drawn
                     // have releaseTicks 4, where computeFade's outro is 1 - smooth(0.8) = 1 -
                     // 0.896 = 0.104; the beam is nearly invisible before it goes.
                     if (state.releaseTicks >= 5) {
                        it.remove();
                     }
                  }
               } else {
                  state.missingTicks++;
                  // Absence must last more than 10 ticks in a row, so the entry goes on the 11th
                  // missing tick; a shorter gap keeps both the beam and its age.
                  if (state.missingTicks > 10) {
                     it.remove();
                  }
               }
            }
         }
      }
   }

   @SubscribeEvent
   public static void onRenderLevelStage(RenderLevelStageEvent event) {
      // Forge fires this handler for every render stage; beams are drawn only in
      // AFTER_TRANSLUCENT_BLOCKS.
      if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS && !ACTIVE_BEAMS.isEmpty()) {
         Minecraft mc = Minecraft.m_91087_();
         ClientLevel level = mc.f_91073_;
         if (level != null) {
            PoseStack poseStack = event.getPoseStack();
            Vec3 cameraPos = event.getCamera().m_90583_();
            float partialTick = event.getPartialTick();
            // time combines the level's m_46467_ value with partialTick and drives only the outer
            // layer's ripple.
            float time = level.m_46467_() + partialTick;
            MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
            // One vertex consumer is shared by every beam, and the batch is submitted once, after
            // the loop.
            VertexConsumer buffer = bufferSource.m_6299_(ChaosBeamRenderTypes.chaosBeam());

            for (ChaosBeamRenderer.ClientBeamState state : ACTIVE_BEAMS.values()) {
               // A beam whose owner is not in the level is skipped this frame but keeps its entry;
               // the tick handler decides when to drop it.
               AbstractClientPlayer owner = (AbstractClientPlayer)level.m_46003_(state.ownerId);
               if (owner != null) {
                  ChaosBeamManager.BeamTrace trace = ChaosBeamManager.traceBeam(level, owner, state.mainHand);
                  Vec3 start = trace.start.m_82546_(cameraPos);
                  Vec3 end = trace.end.m_82546_(cameraPos);
                  Vec3 delta = end.m_82546_(start);
                  float length = (float)delta.m_82553_();
                  // Beams shorter than 0.01 are skipped, which also avoids dividing by a near-zero
                  // length when delta is normalised below.
                  if (!(length <= 0.01F)) {
                     float fade = computeFade(state);
                     // scale keeps the beam at least 35% of full thickness while fading: fade 0
                     // gives 0.35, fade 0.5 gives 0.675 and fade 1 gives 1.0.
                     float scale = 0.35F + 0.65F * fade;
                     poseStack.m_85836_();
                     // After moving to the start and rotating, the tube code only has to draw
                     // along local Z from 0 to length.
                     poseStack.m_85837_(start.f_82479_, start.f_82480_, start.f_82481_);
                     // Align the local +Z axis with the beam direction.
                     Quaternionf rotation = new Quaternionf()
                        .rotationTo(
                           0.0F, 0.0F, 1.0F, (float)delta.f_82479_ / length, (float)delta.f_82480_ / length, (float)delta.f_82481_ / length
                        );
                     poseStack.m_252781_(rotation);
                     renderLayeredBeam(poseStack, buffer, length, time, fade, scale);
                     // Popping restores the shared pose, so the next beam does not inherit this
                     // beam's translation and rotation.
                     poseStack.m_85849_();
                  }
               }
            }

            // Submits the vertices gathered for the beam render type so that they draw within this
            // stage.
            bufferSource.m_109912_(ChaosBeamRenderTypes.chaosBeam());
         }
      }
   }

   // Smoothly fades in over the first 5 ticks and out over 5 ticks after release.
   private static float computeFade(ChaosBeamRenderer.ClientBeamState state) {
      // Worked example: ageTicks 2 gives t = 0.4, and smooth(0.4) = 0.16 × 2.2 = 0.352.
      float intro = smooth(Mth.m_14036_(state.ageTicks / 5.0F, 0.0F, 1.0F));
      if (!state.releasing) {
         return intro;
      } else {
         float outro = 1.0F - smooth(Mth.m_14036_(state.releaseTicks / 5.0F, 0.0F, 1.0F));
         return intro * outro;
      }
   }

   private static float smooth(float t) {
      // This is the smoothstep curve 3t² − 2t³, which is 0 at t = 0, 1 at t = 1 and flat at both
      // ends; t = 0.5 gives 0.5.
      return t * t * (3.0F - 2.0F * t);
   }

   private static void renderLayeredBeam(PoseStack poseStack, VertexConsumer buffer, float length, float time, float fade, float scale) {
      float outer = 0.3F * scale;
      float mid1 = 0.24F * scale;
      float mid2 = 0.17F * scale;
      float core = 0.09F * scale;
      // Each cap is at most 0.65 long and at most a third of the beam: length 10 gives 0.65 and
      // length 1 gives 0.33, so the two caps never overlap.
      float capLen = Math.min(0.65F, length * 0.33F);
      float midStart = capLen;
      float midEnd = Math.max(capLen, length - capLen);
      // Layers go from widest to thinnest, from a rippling outer shell at alpha 0.18 × fade to a
      // white core; the last call reuses core × 0.55, giving a 0.0495 × scale centre at full fade
      // alpha.
      renderFullBeamLayer(poseStack, buffer, length, outer, capLen, 1.0F, 0.05F, 0.85F, 0.18F * fade, true, time);
      renderFullBeamLayer(poseStack, buffer, length, mid1, capLen, 1.0F, 0.22F, 0.9F, 0.3F * fade, false, time);
      renderFullBeamLayer(poseStack, buffer, length, mid2, capLen, 1.0F, 0.52F, 0.95F, 0.48F * fade, false, time);
      renderFullBeamLayer(poseStack, buffer, length, core, capLen, 1.0F, 1.0F, 1.0F, 0.95F * fade, false, time);
      renderFullBeamLayer(poseStack, buffer, length, core * 0.55F, capLen, 1.0F, 1.0F, 1.0F, 1.0F * fade, false, time);
   }

   private static void renderFullBeamLayer(
      PoseStack poseStack, VertexConsumer buffer, float length, float radius, float capLen, float r, float g, float b, float a, boolean ripple, float time
   ) {
      // A near-zero alpha, a near-zero radius or a too-short beam skips the whole layer, caps
      // included.
      if (!(a <= 0.001F) && !(radius <= 0.001F) && !(length <= 0.01F)) {
         float middleStart = capLen;
         // With capLen at most a third of length, as renderLayeredBeam passes it, middleEnd is
         // always greater than middleStart; a larger capLen would drop the middle tube and let the
         // two caps overlap.
         float middleEnd = Math.max(capLen, length - capLen);
         renderRoundedStartCap(poseStack, buffer, 0.0F, capLen, radius, r, g, b, a);
         if (middleEnd > middleStart) {
            // Only the rippling layer gets 28 segments along its length so its wave looks smooth;
            // the constant-radius layers use 12.
            renderTube(poseStack, buffer, middleStart, middleEnd, radius, radius, r, g, b, a, ripple, time, ripple ? 28 : 12);
         }

         renderRoundedEndCap(poseStack, buffer, length - capLen, length, radius, r, g, b, a);
      }
   }

   private static void renderRoundedStartCap(PoseStack poseStack, VertexConsumer buffer, float z0, float z1, float baseRadius, float r, float g, float b, float a) {
      int slices = 6;

      for (int i = 0; i < slices; i++) {
         float t0 = (float)i / slices;
         float t1 = (float)(i + 1) / slices;
         // The radius follows a quarter sine from 0 at z0 to baseRadius at z1 over six one-segment
         // slices, so slice 0 starts at a point and slice 5 ends at full radius.
         float radius0 = baseRadius * Mth.m_14031_(t0 * (float)(Math.PI / 2));
         float radius1 = baseRadius * Mth.m_14031_(t1 * (float)(Math.PI / 2));
         float segZ0 = Mth.m_14179_(t0, z0, z1);
         float segZ1 = Mth.m_14179_(t1, z0, z1);
         renderTube(poseStack, buffer, segZ0, segZ1, radius0, radius1, r, g, b, a, false, 0.0F, 1);
      }
   }

   private static void renderRoundedEndCap(PoseStack poseStack, VertexConsumer buffer, float z0, float z1, float baseRadius, float r, float g, float b, float a) {
      int slices = 6;

      for (int i = 0; i < slices; i++) {
         float t0 = (float)i / slices;
         float t1 = (float)(i + 1) / slices;
         // This mirrors the start cap: t = 0 gives full radius at z0 and t = 1 narrows to 0 at z1.
         float radius0 = baseRadius * Mth.m_14031_((1.0F - t0) * (float)(Math.PI / 2));
         float radius1 = baseRadius * Mth.m_14031_((1.0F - t1) * (float)(Math.PI / 2));
         float segZ0 = Mth.m_14179_(t0, z0, z1);
         float segZ1 = Mth.m_14179_(t1, z0, z1);
         renderTube(poseStack, buffer, segZ0, segZ1, radius0, radius1, r, g, b, a, false, 0.0F, 1);
      }
   }

   private static void renderTube(
      PoseStack poseStack,
      VertexConsumer buffer,
      float z0,
      float z1,
      float radius0,
      float radius1,
      float r,
      float g,
      float b,
      float a,
      boolean ripple,
      float time,
      int lengthSegments
   ) {
      // The matrix is read once because the pose does not change while one tube is built.
      Matrix4f matrix = poseStack.m_85850_().m_252922_();

      for (int seg = 0; seg < lengthSegments; seg++) {
         float t0 = (float)seg / lengthSegments;
         float t1 = (float)(seg + 1) / lengthSegments;
         float zz0 = Mth.m_14179_(t0, z0, z1);
         float zz1 = Mth.m_14179_(t1, z0, z1);
         // z and radius are both interpolated across each segment, so a cap slice becomes a cone
         // frustum running from radius0 to radius1.
         float rr0 = Mth.m_14179_(t0, radius0, radius1);
         float rr1 = Mth.m_14179_(t1, radius0, radius1);
         if (ripple) {
            // The ripple depends only on z and time, so two segments meeting at the same z get the
            // same radius and the tube stays closed; the factor stays between 0.9 and 1.1.
            rr0 *= 1.0F + 0.1F * Mth.m_14031_(zz0 * 8.0F - time * 0.75F);
            rr1 *= 1.0F + 0.1F * Mth.m_14031_(zz1 * 8.0F - time * 0.75F);
         }

         // Each ring has 18 slices of 20 degrees; for a 10-block beam the outer layer emits 28 ×
         // 18 = 504 middle quads plus 2 × 6 × 18 = 216 cap quads.
         for (int i = 0; i < 18; i++) {
            float ang0 = (float)(Math.PI * 2 * i / 18.0);
            float ang1 = (float)(Math.PI * 2 * (i + 1) / 18.0);
            float x00 = Mth.m_14089_(ang0) * rr0;
            float y00 = Mth.m_14031_(ang0) * rr0;
            float x10 = Mth.m_14089_(ang1) * rr0;
            float y10 = Mth.m_14031_(ang1) * rr0;
            float x01 = Mth.m_14089_(ang0) * rr1;
            float y01 = Mth.m_14031_(ang0) * rr1;
            float x11 = Mth.m_14089_(ang1) * rr1;
            float y11 = Mth.m_14031_(ang1) * rr1;
            addQuad(buffer, matrix, x00, y00, zz0, x10, y10, zz0, x11, y11, zz1, x01, y01, zz1, r, g, b, a);
         }
      }
   }

   private static void addQuad(
      VertexConsumer buffer,
      Matrix4f matrix,
      float x0,
      float y0,
      float z0,
      float x1,
      float y1,
      float z1,
      float x2,
      float y2,
      float z2,
      float x3,
      float y3,
      float z3,
      float r,
      float g,
      float b,
      float a
   ) {
      // Each vertex carries only a matrix-transformed position and the layer's flat color.
      buffer.m_252986_(matrix, x0, y0, z0).m_85950_(r, g, b, a).m_5752_();
      buffer.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
      buffer.m_252986_(matrix, x2, y2, z2).m_85950_(r, g, b, a).m_5752_();
      buffer.m_252986_(matrix, x3, y3, z3).m_85950_(r, g, b, a).m_5752_();
   }

   // Holds the mutable state for one owner: ageTicks counts ticks the owner was present,
   // releaseTicks counts ticks since release began, and missingTicks counts consecutive ticks
   // without the owner.
   private static final class ClientBeamState {
      private final UUID ownerId;
      private boolean mainHand;
      private int ageTicks;
      private boolean releasing;
      private int releaseTicks;
      private int missingTicks;

      private ClientBeamState(UUID ownerId, boolean mainHand) {
         this.ownerId = ownerId;
         this.mainHand = mainHand;
         this.ageTicks = 0;
         this.releasing = false;
         this.releaseTicks = 0;
         this.missingTicks = 0;
      }
   }
}
