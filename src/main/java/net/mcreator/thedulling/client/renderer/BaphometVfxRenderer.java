/*
 * Client-only visual effects for Baphomet entities, driven by two Forge event handlers that share
 * static state. On each client tick, the handler compares every loaded Baphomet's shot event id
 * with the id last recorded for it. When the id changes, it queues three staggered shockwave
 * rings, then ages the queued rings and drops finished ones. During the render stage after
 * translucent blocks, one batch draws a casting ring in front of each casting Baphomet plus all
 * live shockwaves. A second batch draws a rippling turquoise sphere with flickering lightning arcs
 * around each Baphomet, which shrinks and fades while it dies. All geometry is emitted as quads
 * positioned relative to the camera.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mcreator.thedulling.client.KerAttackRenderTypes;
import net.mcreator.thedulling.client.ProceduralLightningRenderer;
import net.mcreator.thedulling.entity.BaphometEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Subscribed on the Forge bus for the client distribution only, so both static handlers below run
 * only on the client.
 */
@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BaphometVfxRenderer {
    /**
     * Sphere mesh resolution: 16 latitude bands by 32 longitude segments gives 512 quads, or 2048
     * vertices per sphere, before the lightning arcs are added.
     */
    private static final int SPHERE_LAT = 16;
    private static final int SPHERE_LON = 32;
    /**
     * Each torus is 40 by 10 quads, which is 400 quads or 1600 vertices per casting ring or
     * shockwave.
     */
    private static final int TORUS_MAJOR_SEGMENTS = 40;
    private static final int TORUS_MINOR_SEGMENTS = 10;
    /**
     * One flat colour shared by the sphere shell, the casting ring and the shockwaves. The
     * lightning passes its own byte colour instead.
     */
    private static final float TURQUOISE_R = 0.20F;
    private static final float TURQUOISE_G = 1.00F;
    private static final float TURQUOISE_B = 0.84F;

    /**
     * Maps an entity id to the shot event id seen on the previous tick. A shockwave fires only
     * when a later tick sees a different value.
     */
    private static final Map<Integer, Integer> LAST_SHOT_EVENT = new HashMap<>();
    /**
     * Live shockwaves. They are added and aged in onClientTick and only read in
     * onRenderLevelStage.
     */
    private static final List<ShockwaveRing> SHOCKWAVES = new ArrayList<>();

    private BaphometVfxRenderer() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so ring ages advance exactly once per client tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // Without a level all state is dropped, so ids and rings from one world never carry into
        // the next.
        if (level == null) {
            LAST_SHOT_EVENT.clear();
            SHOCKWAVES.clear();
            return;
        }

        // Ids of Baphomets seen this tick, used afterwards to prune LAST_SHOT_EVENT.
        Set<Integer> visibleBaphomets = new HashSet<>();

        for (Entity entity : level.m_104735_()) {
            // Entities for which m_213877_() is true are skipped here and in every render loop.
            if (!(entity instanceof BaphometEntity baphomet) || entity.m_213877_()) continue;

            int entityId = baphomet.m_19879_();
            int eventId = baphomet.getShotEventId();
            visibleBaphomets.add(entityId);

            // put returns the earlier id, or null on first sighting, so a Baphomet entering view
            // records its current event without firing rings for it. previous is unboxed for the
            // != test, so values are compared.
            Integer previous = LAST_SHOT_EVENT.put(entityId, eventId);
            if (previous != null && previous != eventId) {
                Vec3 forward = baphomet.getVisualForward();
                Vec3 origin = baphomet.getVisualCenter(1.0F).m_82549_(forward.m_82490_(1.0D));

                // A new shot event spawns three staggered rings expanding one block in front of the center.
                SHOCKWAVES.add(new ShockwaveRing(origin, forward, 0, entityId * 41L + eventId));
                // The multipliers 41, 53 and 67 give each ring its own seed: entity 5 with event 3
                // yields 208, 268 and 338, whose remainders mod 23 (1, 15, 16) offset each ring's
                // warp phase in torusPoint.
                SHOCKWAVES.add(new ShockwaveRing(origin, forward, 2, entityId * 53L + eventId));
                SHOCKWAVES.add(new ShockwaveRing(origin, forward, 4, entityId * 67L + eventId));
            }
        }

        // An id that disappears and later returns is treated as a first sighting again.
        LAST_SHOT_EVENT.keySet().removeIf(id -> !visibleBaphomets.contains(id));
        Iterator<ShockwaveRing> iterator = SHOCKWAVES.iterator();
        while (iterator.hasNext()) {
            ShockwaveRing ring = iterator.next();
            // Age is bumped before the expiry test. A ring with delay 4 survives while age is at
            // most 18 and is removed on the tick age reaches 19.
            ring.age++;
            if (ring.age > ring.delay + 14) iterator.remove();
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Drawing happens only in this stage, and the other stages of the same frame are ignored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) return;

        PoseStack poseStack = event.getPoseStack();
        // Positions are made camera-relative by subtracting this, and the pose stack supplies the
        // rest of the view transform.
        Vec3 camera = event.getCamera().m_90583_();
        float partialTick = event.getPartialTick();
        // A single continuous clock for every animation, built from level.m_46467_() plus the
        // partial tick, so motion stays smooth between ticks.
        float time = level.m_46467_() + partialTick;
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer ringConsumer = buffers.m_6299_(ChronomancerRenderTypes.clockGlyph());

        // Casting rings and then shockwaves fill the same ring batch before it is flushed.
        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof BaphometEntity baphomet) || entity.m_213877_()) continue;
            renderCastingRing(poseStack, ringConsumer, camera, baphomet, time, partialTick);
        }

        for (ShockwaveRing ring : SHOCKWAVES) {
            renderShockwave(poseStack, ringConsumer, camera, ring, time, partialTick);
        }

        // The ring batch and then the energy batch are flushed here explicitly, because this stage
        // runs after the normal translucent flush and the vertices would otherwise not be drawn in
        // this pass. Each batch is flushed before the next is requested, as requesting another
        // render type ends the current batch.
        buffers.m_109912_(ChronomancerRenderTypes.clockGlyph());

        // Spheres and their lightning share a second batch requested only after the ring batch is
        // flushed.
        VertexConsumer energyConsumer = buffers.m_6299_(KerAttackRenderTypes.kerEnergy());
        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof BaphometEntity baphomet) || entity.m_213877_()) continue;
            renderPassiveSphere(poseStack, energyConsumer, camera, baphomet, time, partialTick);
        }
        buffers.m_109912_(KerAttackRenderTypes.kerEnergy());
    }

    private static void renderPassiveSphere(PoseStack poseStack, VertexConsumer consumer, Vec3 camera,
                                            BaphometEntity entity, float time, float partialTick) {
        // Full size and opacity unless the death branch below reduces them.
        float radius = 1.00F;
        float alpha = 1.00F;
        if (entity.f_20919_ > 0) {
            // Shrink and fade the sphere over the death animation
            float d = Mth.m_14036_((entity.f_20919_ + partialTick) / 40.0F, 0.0F, 1.0F);
            float fade = smooth(d);
            radius *= (1.0F - fade);
            alpha *= (1.0F - d * 0.55F);
        }
        if (radius <= 0.01F || alpha <= 0.001F) return;

        Vec3 center = entity.getVisualCenter(partialTick).m_82546_(camera);
        poseStack.m_85836_();
        poseStack.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);
        // Three rotations with different rates are stacked, and both the shell and the lightning
        // are drawn inside this same rotated pose.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 2.8F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(17.0F + time * 1.25F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-time * 0.90F));
        // Ripple amplitude is 0.14 of the radius. The entity id times 13 offsets the ripple phase
        // per entity, and the shell stays faint at 0.22 of alpha while the lightning gets alpha
        // unscaled.
        renderRippleSphere(poseStack, consumer, radius, 0.14F, time, entity.m_19879_() * 13.0F,
                TURQUOISE_R, TURQUOISE_G, TURQUOISE_B, 0.22F * alpha);
        renderSphereLightning(poseStack.m_85850_().m_252922_(), consumer, radius, time, entity.m_19879_() * 91815541L, alpha);
        poseStack.m_85849_();
    }

    private static void renderCastingRing(PoseStack poseStack, VertexConsumer consumer, Vec3 camera,
                                          BaphometEntity entity, float time, float partialTick) {
        int castingTicks = entity.getCastingTicks();
        // Nothing is drawn when no cast is in progress (zero or negative ticks).
        if (castingTicks <= 0) return;

        // Progress counts up as castingTicks falls from 20: castingTicks 19 with partialTick 0
        // gives 0.05.
        float castProgress = Mth.m_14036_((20.0F - castingTicks + partialTick) / 20.0F, 0.0F, 1.0F);
        // The fade-in completes once progress reaches 0.18. For progress 0.05, 0.05 / 0.18 ≈
        // 0.278, smooth gives about 0.189, and the alpha below is about 0.136.
        float intro = smooth(Mth.m_14036_(castProgress / 0.18F, 0.0F, 1.0F));
        float pulse = 0.76F + Mth.m_14031_(time * 0.85F) * 0.09F;
        float tube = 0.060F + Mth.m_14031_(time * 0.63F) * 0.008F;
        float alpha = 0.72F * intro;

        Vec3 forward = entity.getVisualForward();
        Vec3 centerWorld = entity.getVisualCenter(partialTick).m_82549_(forward.m_82490_(1.0D));
        Vec3 center = centerWorld.m_82546_(camera);
        poseStack.m_85836_();
        poseStack.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);
        // rotationTo turns local +Z, the torus axis, onto the facing direction, so the ring faces
        // outward in front of the Baphomet.
        poseStack.m_252781_(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F,
                (float) forward.f_82479_, (float) forward.f_82480_, (float) forward.f_82481_));
        renderTorus(poseStack, consumer, pulse, tube,
                TURQUOISE_R, TURQUOISE_G, TURQUOISE_B, alpha,
                time, entity.m_19879_() * 71L);
        poseStack.m_85849_();
    }

    private static void renderShockwave(PoseStack poseStack, VertexConsumer consumer, Vec3 camera,
                                        ShockwaveRing ring, float time, float partialTick) {
        float activeAge = ring.age + partialTick - ring.delay;
        // Outside its 14-tick active window after the delay the ring is not drawn, which also
        // covers the still-delayed rings already in the list.
        if (activeAge < 0.0F || activeAge > 14.0F) return;

        float progress = Mth.m_14036_(activeAge / 14.0F, 0.0F, 1.0F);
        // Ease-out curve: progress 0.5 gives eased 0.75, so the ring expands fastest at the start.
        float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        float major = Mth.m_14179_(eased, 0.15F, 1.75F);
        float tube = Mth.m_14179_(eased, 0.075F, 0.018F);
        // Opacity falls from 0.78 to 0. At progress 0.5, smooth is 0.5 and alpha is 0.39.
        float alpha = (1.0F - smooth(progress)) * 0.78F;

        // The origin was fixed at spawn, so the ring stays where the shot fired even if the
        // Baphomet moves.
        Vec3 center = ring.origin.m_82546_(camera);
        poseStack.m_85836_();
        poseStack.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);
        poseStack.m_252781_(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F,
                (float) ring.forward.f_82479_, (float) ring.forward.f_82480_, (float) ring.forward.f_82481_));
        renderTorus(poseStack, consumer, major, tube,
                TURQUOISE_R, TURQUOISE_G, TURQUOISE_B, alpha,
                time, ring.seed);
        poseStack.m_85849_();
    }

    private static void renderRippleSphere(PoseStack poseStack, VertexConsumer consumer, float baseRadius,
                                           float rippleAmplitude, float time, float seed,
                                           float red, float green, float blue, float alpha) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        for (int lat = 0; lat < SPHERE_LAT; lat++) {
            float v0 = lat / (float) SPHERE_LAT;
            float v1 = (lat + 1) / (float) SPHERE_LAT;
            // Latitude runs from -π/2 at lat 0 to π/2 at lat 16, pole to pole.
            float phi0 = (v0 - 0.5F) * 3.1415927F;
            float phi1 = (v1 - 0.5F) * 3.1415927F;

            for (int lon = 0; lon < SPHERE_LON; lon++) {
                float u0 = lon / (float) SPHERE_LON;
                float u1 = (lon + 1) / (float) SPHERE_LON;
                float theta0 = u0 * 6.2831855F;
                float theta1 = u1 * 6.2831855F;
                // Four corners per cell in a fixed winding: (theta0, phi0), (theta1, phi0),
                // (theta1, phi1), (theta0, phi1).
                addSphereVertex(consumer, pose, baseRadius, rippleAmplitude, theta0, phi0, time, seed, red, green, blue, alpha);
                addSphereVertex(consumer, pose, baseRadius, rippleAmplitude, theta1, phi0, time, seed, red, green, blue, alpha);
                addSphereVertex(consumer, pose, baseRadius, rippleAmplitude, theta1, phi1, time, seed, red, green, blue, alpha);
                addSphereVertex(consumer, pose, baseRadius, rippleAmplitude, theta0, phi1, time, seed, red, green, blue, alpha);
            }
        }
    }

    private static void addSphereVertex(VertexConsumer consumer, Matrix4f pose, float baseRadius,
                                        float rippleAmplitude, float theta, float phi, float time, float seed,
                                        float red, float green, float blue, float alpha) {
        // Direction on the unit sphere for this theta and phi, which is then scaled by the rippled
        // radius.
        float nx = Mth.m_14089_(theta) * Mth.m_14089_(phi);
        float ny = Mth.m_14031_(phi);
        float nz = Mth.m_14031_(theta) * Mth.m_14089_(phi);
        // The two wave terms carry weights 0.55 and 0.45 of rippleAmplitude, and seed shifts both
        // phases so each entity's sphere ripples differently.
        float ripple = 1.0F
                + Mth.m_14031_(theta * 4.0F + phi * 3.0F - time * 0.52F + seed) * rippleAmplitude * 0.55F
                + Mth.m_14031_(theta * 7.0F - phi * 5.0F + time * 0.37F + seed) * rippleAmplitude * 0.45F;
        float radius = baseRadius * ripple;
        vertex(consumer, pose, nx * radius, ny * radius, nz * radius, red, green, blue, alpha);
    }

    private static void renderSphereLightning(Matrix4f pose, VertexConsumer consumer, float radius,
                                              float time, long seedBase, float fade) {
        // A radius of 1 gives ceil(7.0) = 7 arcs before the bounds 5 and 10 are applied through
        // Mth.m_14045_.
        int arcs = Mth.m_14045_((int) Math.ceil(radius * 7.0F), 5, 10);
        // Arcs are reshuffled every two ticks
        long timeGroup = (long) time / 2L;

        for (int i = 0; i < arcs; i++) {
            // Mixing the arc index and the time group into the entity seed keeps arcs distinct
            // within a frame and stable within each two-tick window.
            long seed = seedBase ^ ((long) i * 73428767L) ^ (timeGroup * 91815541L);
            RandomSource random = RandomSource.m_216335_(seed);
            // Endpoints may lie up to 3% beyond the shell so arcs can poke through its surface.
            Vec3 start = randomPointInSphere(random, radius * 1.03D);
            Vec3 end = randomPointInSphere(random, radius * 1.03D);
            ProceduralLightningRenderer.drawLayeredBolt(
                    consumer,
                    pose,
                    Vec3.f_82478_,
                    start,
                    end,
                    3 + random.m_188503_(5),
                    radius * 0.11D,
                    Math.max(0.022D, radius * 0.012D),
                    2,
                    seed,
                    115,
                    255,
                    225,
                    Mth.m_14045_((int) (205.0F * fade), 0, 255)
            );
        }
    }

    private static Vec3 randomPointInSphere(RandomSource random, double radius) {
        // Rejection sampling: cube samples are retried until their squared length is at most 1, so
        // the scaled point lies within the given radius.
        while (true) {
            double x = random.m_188500_() * 2.0D - 1.0D;
            double y = random.m_188500_() * 2.0D - 1.0D;
            double z = random.m_188500_() * 2.0D - 1.0D;
            if (x * x + y * y + z * z <= 1.0D) {
                return new Vec3(x * radius, y * radius, z * radius);
            }
        }
    }

    private static void renderTorus(PoseStack poseStack, VertexConsumer consumer,
                                    float major, float minor, float red, float green, float blue, float alpha,
                                    float time, long seed) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        for (int i = 0; i < TORUS_MAJOR_SEGMENTS; i++) {
            float u0 = 6.2831855F * i / TORUS_MAJOR_SEGMENTS;
            float u1 = 6.2831855F * (i + 1) / TORUS_MAJOR_SEGMENTS;
            for (int j = 0; j < TORUS_MINOR_SEGMENTS; j++) {
                float v0 = 6.2831855F * j / TORUS_MINOR_SEGMENTS;
                float v1 = 6.2831855F * (j + 1) / TORUS_MINOR_SEGMENTS;
                // Corners are emitted in the order p00, p01, p11, p10, walking the cell's
                // perimeter.
                Vec3 p00 = torusPoint(u0, v0, major, minor, time, seed);
                Vec3 p01 = torusPoint(u0, v1, major, minor, time, seed);
                Vec3 p11 = torusPoint(u1, v1, major, minor, time, seed);
                Vec3 p10 = torusPoint(u1, v0, major, minor, time, seed);
                vertex(consumer, pose, (float) p00.f_82479_, (float) p00.f_82480_, (float) p00.f_82481_, red, green, blue, alpha);
                vertex(consumer, pose, (float) p01.f_82479_, (float) p01.f_82480_, (float) p01.f_82481_, red, green, blue, alpha);
                vertex(consumer, pose, (float) p11.f_82479_, (float) p11.f_82480_, (float) p11.f_82481_, red, green, blue, alpha);
                vertex(consumer, pose, (float) p10.f_82479_, (float) p10.f_82480_, (float) p10.f_82481_, red, green, blue, alpha);
            }
        }
    }

    private static Vec3 torusPoint(float u, float v, float major, float minor, float time, long seed) {
        // The seed's remainder mod 23 offsets the warp phase, so rings spawned together wobble out
        // of step. The tube radius varies by a factor of 0.17 from minor.
        float warp = 1.0F + Mth.m_14031_(time * 0.48F + u * 5.0F + v * 2.0F + seed % 23L) * 0.17F;
        float tube = minor * warp;
        // z does not depend on u, so local Z is the ring's axis, matching the rotationTo calls
        // that point it along forward.
        return new Vec3(
                (major + tube * Mth.m_14089_(v)) * Mth.m_14089_(u),
                (major + tube * Mth.m_14089_(v)) * Mth.m_14031_(u),
                tube * Mth.m_14031_(v)
        );
    }

    private static float smooth(float value) {
        // Smoothstep 3v² − 2v³: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with flat ends.
        return value * value * (3.0F - 2.0F * value);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose,
                               float x, float y, float z, float red, float green, float blue, float alpha) {
        // Writes one vertex with the pose-transformed position and flat colour, and no texture or
        // normal data.
        consumer.m_252986_(pose, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    /**
     * An in-flight shockwave whose position and facing are fixed at spawn and which lives delay +
     * 14 ticks.
     */
    private static final class ShockwaveRing {
        private final Vec3 origin;
        private final Vec3 forward;
        private final int delay;
        private final long seed;
        /**
         * Client ticks since spawn. Drawing starts once age plus partialTick reaches delay.
         */
        private int age = 0;

        private ShockwaveRing(Vec3 origin, Vec3 forward, int delay, long seed) {
            this.origin = origin;
            // When forward.m_82556_() is below 1.0E-7 the unit +Z vector is used, so the ring
            // always gets a direction to face.
            this.forward = forward.m_82556_() < 1.0E-7D ? new Vec3(0.0D, 0.0D, 1.0D) : forward.m_82541_();
            this.delay = delay;
            this.seed = seed;
        }
    }
}
