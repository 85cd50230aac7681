/*
 * Keeps client-side lists of expanding sphere waves and Colossus lasers. On each
 * AFTER_TRANSLUCENT_BLOCKS render stage it draws them, plus an aura around each nearby entity
 * whose type carries the glowing or shadowy tag. Other code adds effects through spawnClientWave
 * and spawnClientColossusLaser, which stamp each one with the level's current m_46467_ value. The
 * render handler ages every effect from that stamp plus the partial tick and drops it once its
 * duration has passed. All three draw passes share one camera-relative pose bracket and one buffer
 * source, and a dimension change empties both lists.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DullingVfxRenderer {
        private DullingVfxRenderer() {
        }

        /**
         * Visual presets for a wave. The id is what callers pass in, and the colour, the
         * fullbright flag and the starting alpha set how renderActiveWaves draws it. PING is red,
         * fullbright and slightly more opaque; AIR is grey and takes its brightness from the light
         * at its position.
         */
        private enum WaveKind {
                AIR(0, 0.78F, 0.78F, 0.78F, false, 0.18F),
                PING(1, 1.00F, 0.14F, 0.14F, true, 0.22F);

                final int id;
                final float red;
                final float green;
                final float blue;
                final boolean fullbright;
                final float baseAlpha;

                WaveKind(int id, float red, float green, float blue, boolean fullbright, float baseAlpha) {
                        this.id = id;
                        this.red = red;
                        this.green = green;
                        this.blue = blue;
                        this.fullbright = fullbright;
                        this.baseAlpha = baseAlpha;
                }

                /**
                 * Only id 1 maps to PING. Every other value, including negatives and unknown ids,
                 * falls back to AIR, so a bad id never throws.
                 */
                static WaveKind fromId(int id) {
                        if (id == PING.id) {
                                return PING;
                        }
                        return AIR;
                }
        }

        private static final TagKey<EntityType<?>> GLOWING_TAG =
                TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "glowing"));
        private static final TagKey<EntityType<?>> SHADOWY_TAG =
                TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "shadowy"));

        /**
         * Half-width of the cube around the camera that is searched for aura entities, so the cube
         * is 192 blocks on each side.
         */
        private static final double AURA_RENDER_RANGE = 96.0D;

        private static final class WaveInstance {
                final double x;
                final double y;
                final double z;
                final float maxRadius;
                final int durationTicks;
                final long startTick;
                final WaveKind kind;

                WaveInstance(int kindId, double x, double y, double z, float maxRadius, int durationTicks, long startTick) {
                        this.kind = WaveKind.fromId(kindId);
                        this.x = x;
                        this.y = y;
                        this.z = z;
                        this.maxRadius = maxRadius;
                        this.durationTicks = durationTicks;
                        this.startTick = startTick;
                }
        }

        /**
         * Both lists are read and pruned only inside onRenderLevelStage, and spawn calls append to
         * them. Entries leave the lists only by expiring, when the laser's owner is lost, or on a
         * dimension change.
         */
        private static final List<WaveInstance> ACTIVE_WAVES = new ArrayList<>();
      private static final List<ColossusLaserInstance> ACTIVE_COLOSSUS_LASERS = new ArrayList<>();

      /**
       * A laser is tied to an owner entity id. Its origin follows that entity's interpolated
       * position plus a fixed offset, while the target is a fixed world point.
       */
      private static final class ColossusLaserInstance {
         final int ownerId;
         final double offsetX;
         final double offsetY;
         final double offsetZ;
         final double targetX;
         final double targetY;
         final double targetZ;
         final int durationTicks;
         final float maxRange;
         final long startTick;

         ColossusLaserInstance(int ownerId, double offsetX, double offsetY, double offsetZ, double targetX, double targetY, double targetZ, int durationTicks, float maxRange, long startTick) {
            this.ownerId = ownerId;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.offsetZ = offsetZ;
            this.targetX = targetX;
            this.targetY = targetY;
            this.targetZ = targetZ;
            this.durationTicks = durationTicks;
            this.maxRange = maxRange;
            this.startTick = startTick;
         }
      }

        /**
         * The dimension seen on the previous render. A change means the stored start ticks and
         * owner ids belong to another level, so both lists are cleared.
         */
        private static ResourceKey<Level> lastDimension = null;

        /**
         * Ignored when there is no client level, or when the duration or radius is not positive.
         * The duration check also keeps renderActiveWaves from dividing by zero.
         */
        public static void spawnClientWave(int kind, double x, double y, double z, float maxRadius, int durationTicks) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91073_ == null || durationTicks <= 0 || maxRadius <= 0.0F) {
                        return;
                }

                ACTIVE_WAVES.add(new WaveInstance(kind, x, y, z, maxRadius, durationTicks, mc.f_91073_.m_46467_()));
        }

        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
                // The handler fires for every stage, so all but one stage are filtered out.
                // Otherwise every effect would be drawn several times per frame.
                if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
                        return;
                }

                Minecraft mc = Minecraft.m_91087_();
                ClientLevel level = mc.f_91073_;
                if (level == null) {
                        return;
                }

                // Objects.equals copes with the initial null, so the first frame in any level also
                // clears the lists and records the dimension.
                if (!Objects.equals(lastDimension, level.m_46472_())) {
                        ACTIVE_WAVES.clear();
                        ACTIVE_COLOSSUS_LASERS.clear();
                        lastDimension = level.m_46472_();
                }

                Camera camera = event.getCamera();
                Vec3 camPos = camera.m_90583_();

                var poseStack = event.getPoseStack();
                MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();

                // Effects are placed with world coordinates, so the pose is shifted by the
                // negative camera position inside a bracket that is closed by m_85849_ below.
                poseStack.m_85836_();
                poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

                // Waves, then lasers, then auras all draw into the same buffer source, before the
                // pose is restored and the sphere batch is ended.
                renderActiveWaves(level, poseStack, buffer, event.getPartialTick());
            renderActiveColossusLasers(level, poseStack, buffer, event.getPartialTick());
                renderTaggedAuras(mc, level, poseStack, buffer, camPos, event.getPartialTick());

                poseStack.m_85849_();
                buffer.m_109912_(VfxSphereRenderer.sphereRenderType());
        }

        /**
         * Ages each wave from its start tick, removes expired ones through the iterator, and draws
         * the rest as one sphere whose radius grows and whose alpha fades on the same eased curve.
         */
        private static void renderActiveWaves(ClientLevel level, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffer, float partialTick) {
                long gameTime = level.m_46467_();
                Iterator<WaveInstance> it = ACTIVE_WAVES.iterator();
                while (it.hasNext()) {
                        WaveInstance wave = it.next();
                        // The partial tick makes the age continuous between ticks. For example, a
                        // wave started at tick 100, drawn at tick 105 with partial 0.5, has age
                        // 5.5.
                        float age = (float) (gameTime - wave.startTick) + partialTick;
                        if (age >= wave.durationTicks) {
                                it.remove();
                                continue;
                        }

                        // Worked example: maxRadius 10, duration 20, age 10 gives t 0.5 and eased
                        // 0.875. The radius is then 8.75, and an AIR wave's alpha is 0.18 × 0.125
                        // = 0.0225.
                        float t = Mth.m_14036_(age / wave.durationTicks, 0F, 1F);
                        float eased = easeOutCubic(t);
                        float radius = wave.maxRadius * eased;
                        float alpha = wave.kind.baseAlpha * (1F - eased);
                        // Near the end the alpha becomes almost zero, and at the very start the
                        // radius is almost zero. Such waves are skipped but kept until they
                        // expire.
                        if (alpha <= 0.001F || radius <= 0.01F) {
                                continue;
                        }

                        // Non-fullbright waves sample the packed light at the block containing the
                        // wave centre, so an AIR wave looks dimmer in dark places.
                        float brightness = wave.kind.fullbright
                                        ? 1.0F
                                        : approximateWorldBrightness(
                                                        LevelRenderer.m_109541_(level, BlockPos.m_274561_(wave.x, wave.y, wave.z)));

                        VfxSphereRenderer.renderSingleSphere(
                                        poseStack,
                                        buffer,
                                        wave.x,
                                        wave.y,
                                        wave.z,
                                        radius,
                                        wave.kind.red,
                                        wave.kind.green,
                                        wave.kind.blue,
                                        alpha,
                                        brightness);
                }
        }

       /**
        * Uses the same guards as spawnClientWave. A laser whose duration is not positive, or whose
        * range is not positive, is never stored.
        */
       public static void spawnClientColossusLaser(int ownerId, double offsetX, double offsetY, double offsetZ, double targetX, double targetY, double targetZ, int durationTicks, float maxRange) {
         Minecraft mc = Minecraft.m_91087_();
         if (mc.f_91073_ != null && durationTicks > 0 && !(maxRange <= 0.0F)) {
            ACTIVE_COLOSSUS_LASERS.add(new ColossusLaserInstance(ownerId, offsetX, offsetY, offsetZ, targetX, targetY, targetZ, durationTicks, maxRange, mc.f_91073_.m_46467_()));
         }
      }

        /**
         * Draws auras only for live entities in the camera box whose type is in one of the two
         * tags. Nothing is stored between frames.
         */
        private static void renderTaggedAuras(Minecraft mc, ClientLevel level, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffer, Vec3 camPos, float partialTick) {
                AABB box = new AABB(camPos, camPos).m_82400_(AURA_RENDER_RANGE);
                List<Entity> entities = level.m_6249_((Entity) null, box,
                                candidate -> candidate != null && candidate.m_6084_() && !candidate.m_213877_());

                for (Entity entity : entities) {
                        // Skips the local player only when the m_92176_ option's m_90612_ check
                        // holds.
                        if (entity == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
                                continue;
                        }

                        boolean glow = entity.m_6095_().m_204039_(GLOWING_TAG);
                        // An entity in both tags counts as glowing, because the shadowy test runs
                        // only when glow is false.
                        boolean shadow = !glow && entity.m_6095_().m_204039_(SHADOWY_TAG);
                        if (!glow && !shadow) {
                                continue;
                        }

                        double ix = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
                        double iy = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
                        double iz = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());

                        float bbWidth = entity.m_20205_();
                        float bbHeight = entity.m_20206_();
                        double cx = ix;
                        // The aura is centred at half the bounding-box height above the
                        // interpolated feet position.
                        double cy = iy + bbHeight * 0.5D;
                        double cz = iz;

                        // Worked example: width 0.6 gives 0.45, so the 0.45 floor applies, while
                        // width 2.0 gives 1.5.
                        float baseRadius = Math.max(0.45F, Math.max(bbWidth, bbWidth) * 0.75F);
                        // Adding the entity id times 11.31 offsets each entity's animation phase,
                        // so neighbouring auras do not pulse in step.
                        float time = (float) level.m_46467_() + partialTick + entity.m_19879_() * 11.31F;
                        VfxSphereRenderer.renderAura(poseStack, buffer, cx, cy, cz, baseRadius, time, entity.m_19879_(), shadow);
                }
        }

       /**
        * A laser is removed when it expires, when its owner id no longer resolves to a
        * LivingEntity (including when the lookup finds nothing), or when the owner fails the
        * m_6084_ check or passes the m_213877_ check.
        */
       private static void renderActiveColossusLasers(ClientLevel level, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffer, float partialTick) {
         long gameTime = level.m_46467_();
         Iterator<ColossusLaserInstance> it = ACTIVE_COLOSSUS_LASERS.iterator();
         while(it.hasNext()) {
            ColossusLaserInstance laser = it.next();
            float age = (float)(gameTime - laser.startTick) + partialTick;
            if (age >= (float)laser.durationTicks) {
               it.remove();
            } else {
               Entity entity = level.m_6815_(laser.ownerId);
               if (!(entity instanceof LivingEntity)) {
                  it.remove();
               } else {
                  LivingEntity owner = (LivingEntity)entity;
                  if (!entity.m_6084_() || entity.m_213877_()) {
                     it.remove();
                  } else {
                     // The origin is interpolated by partialTick between the owner's previous and
                     // current coordinates, then shifted by the stored offset, so the beam start
                     // tracks a moving owner smoothly.
                     double ox = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()) + laser.offsetX;
                     double oy = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) + laser.offsetY;
                     double oz = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()) + laser.offsetZ;
                     Vec3 origin = new Vec3(ox, oy, oz);
                     Vec3 target = new Vec3(laser.targetX, laser.targetY, laser.targetZ);
                     // The owner's m_20154_ vector, the age, the duration and maxRange are passed
                     // on, so the shape and fade over time are decided in ColossusLaserRenderer.
                     ColossusLaserRenderer.render(poseStack, buffer, origin, target, owner.m_20154_(), age, laser.durationTicks, laser.maxRange, entity.m_19879_());
                  }
               }
            }
         }
      }

        /**
         * Takes the block-light nibble from bits 4 to 7 and the sky-light nibble from bits 20 to
         * 23, uses the larger one, and maps 0 to 15 onto 0.2 to 1.0. For example, block 3 and sky
         * 15 give 1.0, and both at 0 give 0.2.
         */
        private static float approximateWorldBrightness(int packedLight) {
                int block = (packedLight >> 4) & 0xF;
                int sky = (packedLight >> 20) & 0xF;
                float raw = Math.max(block, sky) / 15.0F;
                return 0.20F + raw * 0.80F;
        }

        /**
         * Fast at first and slowing near the end: t 0 gives 0, t 0.5 gives 0.875, and t 1 gives 1.
         */
        private static float easeOutCubic(float t) {
                float inv = 1.0F - t;
                return 1.0F - inv * inv * inv;
        }
}
