/*
 * Draws client-side energy effects that arrive in network packets: a beam between two points, and
 * a spherical explosion. addEffect queues an Effect. The end-of-tick handler adds one to the age
 * of each queued effect and drops it once its age passes its duration. The render handler runs
 * after translucent blocks and draws each remaining effect, with its age interpolated by the
 * partial tick. All geometry goes as camera-relative vertices into one energy buffer, which is
 * flushed at the end of that pass. Lightning arcs use seeded randoms mixed with the game tick, so
 * they keep their shape within a tick and change on the next.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.mcreator.thedulling.client.renderer.WorldBreakerRenderTypes;
import net.mcreator.thedulling.network.WorldBreakerVfxS2CPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldBreakerVfxRenderer {
    /**
     * Shared queue of live effects. addEffect fills it and both handlers walk it; entries are
     * removed only through the iterator in the tick handler.
     */
    private static final List<Effect> EFFECTS = new LinkedList<>();

    /**
     * Segment counts for the generated meshes. Each cell gives four vertices, so one beam tube is
     * 24 × 32 = 768 cells, a sphere is 12 × 20 = 240 and a torus is 28 × 9 = 252.
     */
    private static final int BEAM_RADIAL = 24;
    private static final int BEAM_LENGTH = 32;
    private static final int SPHERE_LAT = 12;
    private static final int SPHERE_LON = 20;
    private static final int TORUS_MAJOR = 28;
    private static final int TORUS_MINOR = 9;

    private WorldBreakerVfxRenderer() {
    }

    public static void addEffect(WorldBreakerVfxS2CPacket packet) {
        EFFECTS.add(new Effect(packet));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ages only in the END phase, so each client tick counts once rather than twice.
        if (event.phase != TickEvent.Phase.END || EFFECTS.isEmpty())
            return;
        Iterator<Effect> iterator = EFFECTS.iterator();
        while (iterator.hasNext()) {
            Effect effect = iterator.next();
            effect.age++;
            // An effect is removed only once its age exceeds its duration. With duration 20 it is
            // drawn at ages 0 through 20 and dropped on the tick that makes it 21.
            if (effect.age > effect.duration)
                iterator.remove();
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || EFFECTS.isEmpty())
            return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null)
            return;
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        float partial = event.getPartialTick();
        // Continuous time (game tick plus partial tick) drives the tube wobble and the regrouping
        // of lightning seeds.
        float time = level.m_46467_() + partial;
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // One energy buffer is shared by every effect drawn this frame.
        VertexConsumer vc = buffers.m_6299_(WorldBreakerRenderTypes.energy());

        for (Effect effect : EFFECTS) {
            float age = effect.age + partial;
            // Types other than 0 (beam) and 1 (explosion) are still aged and expired but draw
            // nothing.
            if (effect.type == 0) {
                renderBeam(poseStack, vc, camera, effect, age, time);
            } else if (effect.type == 1) {
                renderExplosion(poseStack, vc, camera, effect, age, time);
            }
        }
        // Flushes the energy batch so that everything written above is drawn within this stage.
        buffers.m_109912_(WorldBreakerRenderTypes.energy());
    }

    private static void renderBeam(PoseStack poseStack, VertexConsumer vc, Vec3 camera, Effect effect, float age,
            float time) {
        // Both endpoints are shifted by the camera position, so the beam is built in
        // camera-relative space.
        Vec3 start = effect.from.m_82546_(camera);
        Vec3 target = effect.to.m_82546_(camera);
        Vec3 delta = target.m_82546_(start);
        float length = (float) delta.m_82553_();
        // Guards the normalisation below, which divides by length. A near-zero beam draws nothing,
        // rings included.
        if (length <= 0.01F) {
            return;
        }

        // Moves the frame to the start point and rotates it so local +Z points at the target.
        // Every beam mesh is built along +Z from 0 to length.
        poseStack.m_85836_();
        poseStack.m_85837_(start.f_82479_, start.f_82480_, start.f_82481_);
        poseStack.m_252781_(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F,
                (float) delta.f_82479_ / length, (float) delta.f_82480_ / length, (float) delta.f_82481_ / length));
        // Fades in over 1.5 ticks, then out between ages 5 and 12. At age 8.5 the outro input is
        // 0.5, smooth gives 0.5, so the outermost tube's alpha is (int)(72 × 0.5) = 36.
        float intro = smooth(Mth.m_14036_(age / 1.5F, 0.0F, 1.0F));
        float outro = 1.0F - smooth(Mth.m_14036_((age - 5.0F) / 7.0F, 0.0F, 1.0F));
        float fade = intro * outro;

        if (fade > 0.001F) {
            // Five nested tubes run from wide, dark and faint to thin, near-white and opaque. Each
            // gets its own time offset and seed so their wobbles do not line up.
            beamTube(poseStack.m_85850_().m_252922_(), vc, length, 3.60F, 72, 12, 135, (int) (72.0F * fade), time, effect.seed);
            beamTube(poseStack.m_85850_().m_252922_(), vc, length, 3.05F, 105, 25, 190, (int) (100.0F * fade), time + 3.0F, effect.seed + 3L);
            beamTube(poseStack.m_85850_().m_252922_(), vc, length, 2.30F, 155, 55, 235, (int) (135.0F * fade), time + 6.0F, effect.seed + 7L);
            beamTube(poseStack.m_85850_().m_252922_(), vc, length, 1.45F, 215, 135, 255, (int) (185.0F * fade), time + 9.0F, effect.seed + 11L);
            beamTube(poseStack.m_85850_().m_252922_(), vc, length, 0.68F, 255, 245, 255, (int) (255.0F * fade), time + 12.0F, effect.seed + 17L);
            beamLightning(poseStack.m_85850_().m_252922_(), vc, length, 3.65F, time, effect.seed, fade);
        }

        // Rings are drawn outside the fade check because they have their own timing and can still
        // show after the beam body has faded.
        distributedToruses(poseStack, vc, length, age, time, effect.seed);
        poseStack.m_85849_();
    }

    /**
     * Rings are spread along the full beam, each appearing at its own segment with a
     * small delay and then expanding in place while fading.
     */
    private static void distributedToruses(PoseStack poseStack, VertexConsumer vc, float length, float age,
            float time, long seed) {
        // Ring i starts 0.32 ticks after ring i−1, so the last of the 12 appears at age 3.52. Each
        // ring's life runs 28 ticks from its own start.
        int count = 12;
        for (int i = 0; i < count; i++) {
            float localAge = age - i * 0.32F;
            if (localAge < 0.0F)
                continue;
            float life = Mth.m_14036_(localAge / 28.0F, 0.0F, 1.0F);
            // A fade-in over 1.3 ticks multiplied by a fade-out across the whole life.
            float fade = smooth(Mth.m_14036_(localAge / 1.3F, 0.0F, 1.0F)) * (1.0F - smooth(life));
            if (fade <= 0.002F)
                continue;
            // The major radius grows on the smoothed curve from 0.65 to 10.5 while the tube thins
            // linearly from 1.30 to 0.10. At life 0.5 this gives major 5.575 and tube 0.70.
            float major = Mth.m_14179_(smooth(life), 0.65F, 10.5F);
            float tube = Mth.m_14179_(life, 1.30F, 0.10F);
            // Puts ring i in the middle of its twelfth of the beam. For length 24, ring 0 sits at
            // z = 1 and ring 11 at z = 23.
            float z = length * ((i + 0.5F) / count);
            poseStack.m_85836_();
            poseStack.m_85837_(0.0, 0.0, z);
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            // The tori lie in the local XY plane, which the beam rotation has made perpendicular
            // to the beam.
            torus(matrix, vc, major * 1.06F, tube * 1.18F, 78, 14, 145, (int) (70.0F * fade));
            torus(matrix, vc, major, tube * 0.78F, 150, 48, 235, (int) (125.0F * fade));
            torus(matrix, vc, major * 0.94F, tube * 0.42F, 235, 190, 255, (int) (210.0F * fade));
            // Only even rings, six of the twelve, get lightning. Adding i × 991 gives each of them
            // its own seed.
            if ((i & 1) == 0) {
                torusLightning(matrix, vc, major, tube, time, seed + i * 991L, fade);
            }
            poseStack.m_85849_();
        }
    }

    private static void renderExplosion(PoseStack poseStack, VertexConsumer vc, Vec3 camera, Effect effect, float age,
            float time) {
        // Expansion finishes five ticks before the duration ends; the fade starts at age 10 and
        // reaches zero at the duration. max(1, …) keeps each divisor positive for short durations.
        // With duration 25, age 10 gives progress 0.5 and radius 4.5, and age 17.5 gives fade 0.5.
        float progress = Mth.m_14036_(age / Math.max(1.0F, effect.duration - 5.0F), 0.0F, 1.0F);
        float radius = 9.0F * smooth(progress);
        float fade = 1.0F - smooth(Mth.m_14036_((age - 10.0F) / Math.max(1.0F, effect.duration - 10.0F), 0.0F, 1.0F));
        if (radius <= 0.01F || fade <= 0.001F)
            return;

        Vec3 center = effect.from.m_82546_(camera);
        poseStack.m_85836_();
        poseStack.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Four nested shells, from a faint outer one to a bright small core.
        sphere(matrix, vc, radius, 82, 12, 145, (int) (75.0F * fade));
        sphere(matrix, vc, radius * 0.80F, 145, 45, 225, (int) (110.0F * fade));
        sphere(matrix, vc, radius * 0.58F, 215, 135, 255, (int) (150.0F * fade));
        sphere(matrix, vc, radius * 0.30F, 255, 245, 255, (int) (215.0F * fade));

        // Rings sit 0.8 outside the sphere and thin from 1.15 to 0.12 as it expands.
        float major = radius + 0.8F;
        float tube = Mth.m_14179_(progress, 1.15F, 0.12F);
        // Axis Y gives a horizontal ring and axis X a vertical one.
        orientedTorus(poseStack, vc, new Vec3(0, 1, 0), major, tube, fade);
        orientedTorus(poseStack, vc, new Vec3(1, 0, 0), major * 0.94F, tube * 0.85F, fade * 0.85F);
        // The third ring's axis comes only from the effect seed, so it stays fixed for the
        // effect's whole life. A near-zero vector falls back to +Z before it is normalised.
        RandomSource axisRandom = RandomSource.m_216335_(effect.seed);
        Vec3 axis = new Vec3(axisRandom.m_188500_() * 2.0 - 1.0, axisRandom.m_188500_() * 2.0 - 1.0,
                axisRandom.m_188500_() * 2.0 - 1.0);
        if (axis.m_82556_() < 0.000001)
            axis = new Vec3(0, 0, 1);
        orientedTorus(poseStack, vc, axis.m_82541_(), major * 1.08F, tube * 0.65F, fade * 0.72F);
        // Arcs use the translated matrix without any ring rotation, so they are spread around the
        // centre.
        explosionLightning(matrix, vc, radius, time, effect.seed, fade);
        poseStack.m_85849_();
    }

    private static void beamTube(Matrix4f matrix, VertexConsumer vc, float length, float baseRadius, int r, int g,
            int b, int alpha, float time, long seed) {
        if (alpha <= 0)
            return;
        // The low 16 bits of the seed give a phase of 0 to about 24.2 radians, which shifts the
        // wobble pattern for each tube.
        float phase = (seed & 0xFFFFL) * 0.00037F;
        for (int z = 0; z < BEAM_LENGTH; z++) {
            float t0 = z / (float) BEAM_LENGTH;
            float t1 = (z + 1) / (float) BEAM_LENGTH;
            float z0 = t0 * length;
            float z1 = t1 * length;
            // The radius scale is 1 plus two sine ripples travelling in opposite directions along
            // the beam, so the width stays within 1 ± 0.085 of baseRadius. w0 and w1 use the same
            // formula at both ends of a slice, so neighbouring slices meet.
            float w0 = 1.0F + 0.055F * Mth.m_14031_(t0 * 31.0F + time * 0.34F + phase)
                    + 0.030F * Mth.m_14031_(t0 * 73.0F - time * 0.21F + phase * 2.0F);
            float w1 = 1.0F + 0.055F * Mth.m_14031_(t1 * 31.0F + time * 0.34F + phase)
                    + 0.030F * Mth.m_14031_(t1 * 73.0F - time * 0.21F + phase * 2.0F);
            float r0 = baseRadius * w0;
            float r1 = baseRadius * w1;
            for (int i = 0; i < BEAM_RADIAL; i++) {
                float a0 = 6.2831855F * i / BEAM_RADIAL;
                float a1 = 6.2831855F * (i + 1) / BEAM_RADIAL;
                // The four corners of one cell: two around the ring at z0, then the same angles at
                // z1 in reverse order to keep the winding consistent.
                vertex(vc, matrix, Mth.m_14089_(a0) * r0, Mth.m_14031_(a0) * r0, z0, r, g, b, alpha);
                vertex(vc, matrix, Mth.m_14089_(a1) * r0, Mth.m_14031_(a1) * r0, z0, r, g, b, alpha);
                vertex(vc, matrix, Mth.m_14089_(a1) * r1, Mth.m_14031_(a1) * r1, z1, r, g, b, alpha);
                vertex(vc, matrix, Mth.m_14089_(a0) * r1, Mth.m_14031_(a0) * r1, z1, r, g, b, alpha);
            }
        }
    }

    private static void beamLightning(Matrix4f matrix, VertexConsumer vc, float length, float radius, float time,
            long seedBase, float fade) {
        // Dividing floor(time × 2) by 2 rounds down to whole ticks for non-negative time, so 10.3
        // and 10.7 both give 10. Bolts keep their shape within a tick and reshape on the next.
        long timeGroup = (long) Math.floor(time * 2.0F) / 2L;
        for (int i = 0; i < 18; i++) {
            // Each bolt's seed mixes the effect seed, the bolt index and the tick group, so the
            // same effect and tick always reproduce the same bolts.
            long seed = seedBase ^ (i * 91815541L) ^ (timeGroup * 341873128712L);
            RandomSource random = RandomSource.m_216335_(seed);
            double a0 = random.m_188500_() * Math.PI * 2.0;
            double a1 = a0 + (random.m_188500_() - 0.5) * 1.7;
            // Bolt endpoints lie 0.95 to 1.6 times radius from the axis, around and outside the
            // outer tube. The start falls in the first 18% of length and the end in the last 18%,
            // with the end angle within ±0.85 radians of the start.
            double rr0 = radius * (0.95 + random.m_188500_() * 0.65);
            double rr1 = radius * (0.95 + random.m_188500_() * 0.65);
            Vec3 start = new Vec3(Math.cos(a0) * rr0, Math.sin(a0) * rr0, length * random.m_188500_() * 0.18);
            Vec3 end = new Vec3(Math.cos(a1) * rr1, Math.sin(a1) * rr1, length * (0.82 + random.m_188500_() * 0.18));
            ProceduralLightningRenderer.drawLayeredBolt(vc, matrix, Vec3.f_82478_, start, end,
                    16 + random.m_188503_(9), radius * 0.78, 0.11, 3, seed, 235, 185, 255,
                    Mth.m_14045_((int) (245.0F * fade), 0, 255));
        }
    }

    private static void sphere(Matrix4f matrix, VertexConsumer vc, float radius, int r, int g, int b, int alpha) {
        for (int lat = 0; lat < SPHERE_LAT; lat++) {
            // Latitude runs from −π/2 at the bottom pole to π/2 in 12 bands, and longitude goes
            // around the full circle in 20 steps.
            double t0 = -Math.PI / 2.0 + Math.PI * lat / SPHERE_LAT;
            double t1 = -Math.PI / 2.0 + Math.PI * (lat + 1) / SPHERE_LAT;
            for (int lon = 0; lon < SPHERE_LON; lon++) {
                double p0 = Math.PI * 2.0 * lon / SPHERE_LON;
                double p1 = Math.PI * 2.0 * (lon + 1) / SPHERE_LON;
                vertex(vc, matrix, spherePoint(radius, t0, p0), r, g, b, alpha);
                vertex(vc, matrix, spherePoint(radius, t0, p1), r, g, b, alpha);
                vertex(vc, matrix, spherePoint(radius, t1, p1), r, g, b, alpha);
                vertex(vc, matrix, spherePoint(radius, t1, p0), r, g, b, alpha);
            }
        }
    }

    private static Vec3 spherePoint(double radius, double theta, double phi) {
        double y = Math.sin(theta) * radius;
        double ring = Math.cos(theta) * radius;
        return new Vec3(Math.cos(phi) * ring, y, Math.sin(phi) * ring);
    }

    /**
     * Rotates local +Z onto axis, so the ring, which is built in XY, lies perpendicular to axis.
     * The push and pop keep the rotation from reaching later draws.
     */
    private static void orientedTorus(PoseStack poseStack, VertexConsumer vc, Vec3 axis, float major, float tube,
            float fade) {
        poseStack.m_85836_();
        poseStack.m_252781_(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F,
                (float) axis.f_82479_, (float) axis.f_82480_, (float) axis.f_82481_));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        torus(matrix, vc, major * 1.05F, tube * 1.18F, 75, 12, 145, (int) (70.0F * fade));
        torus(matrix, vc, major, tube * 0.72F, 155, 55, 235, (int) (120.0F * fade));
        torus(matrix, vc, major * 0.95F, tube * 0.38F, 240, 205, 255, (int) (205.0F * fade));
        poseStack.m_85849_();
    }

    private static void torus(Matrix4f matrix, VertexConsumer vc, float major, float tube, int r, int g, int b,
            int alpha) {
        for (int i = 0; i < TORUS_MAJOR; i++) {
            double u0 = i / (double) TORUS_MAJOR * Math.PI * 2.0;
            double u1 = (i + 1) / (double) TORUS_MAJOR * Math.PI * 2.0;
            for (int j = 0; j < TORUS_MINOR; j++) {
                double v0 = j / (double) TORUS_MINOR * Math.PI * 2.0;
                double v1 = (j + 1) / (double) TORUS_MINOR * Math.PI * 2.0;
                vertex(vc, matrix, torusPoint(major, tube, u0, v0), r, g, b, alpha);
                vertex(vc, matrix, torusPoint(major, tube, u1, v0), r, g, b, alpha);
                vertex(vc, matrix, torusPoint(major, tube, u1, v1), r, g, b, alpha);
                vertex(vc, matrix, torusPoint(major, tube, u0, v1), r, g, b, alpha);
            }
        }
    }

    private static Vec3 torusPoint(float major, float tube, double u, double v) {
        // A point on a torus around local Z: u goes around the main ring, v goes around the tube,
        // and ring is the distance from the Z axis.
        double ring = major + tube * Math.cos(v);
        return new Vec3(ring * Math.cos(u), ring * Math.sin(u), tube * Math.sin(v));
    }

    private static void torusLightning(Matrix4f matrix, VertexConsumer vc, float major, float tube, float time,
            long seedBase, float fade) {
        long timeGroup = (long) Math.floor(time * 2.0F) / 2L;
        for (int i = 0; i < 8; i++) {
            long seed = seedBase ^ (i * 73428767L) ^ (timeGroup * 91815541L);
            RandomSource random = RandomSource.m_216335_(seed);
            // The eight arcs start at evenly spaced eighth-turns and each spans 0.65 to 1.55
            // eighths, so neighbouring arcs can overlap. Endpoints lie 0.7 to 2.3 tube widths
            // beyond the major radius, with z within ±tube.
            double u0 = Math.PI * 2.0 * i / 8.0;
            double u1 = u0 + Math.PI / 4.0 * (0.65 + random.m_188500_() * 0.90);
            double rr0 = major + tube * (0.7 + random.m_188500_() * 1.6);
            double rr1 = major + tube * (0.7 + random.m_188500_() * 1.6);
            Vec3 start = new Vec3(Math.cos(u0) * rr0, Math.sin(u0) * rr0, (random.m_188500_() - 0.5) * tube * 2.0);
            Vec3 end = new Vec3(Math.cos(u1) * rr1, Math.sin(u1) * rr1, (random.m_188500_() - 0.5) * tube * 2.0);
            // Width floors of 0.10 and 0.025 keep the arcs visible as the tube thins toward 0.10.
            ProceduralLightningRenderer.drawLayeredBolt(vc, matrix, Vec3.f_82478_, start, end,
                    5 + random.m_188503_(4), Math.max(0.10, tube * 1.5), Math.max(0.025, tube * 0.16), 2,
                    seed, 230, 175, 255, Mth.m_14045_((int) (220.0F * fade), 0, 255));
        }
    }

    private static void explosionLightning(Matrix4f matrix, VertexConsumer vc, float radius, float time,
            long seedBase, float fade) {
        // A sphere this small gets no arcs.
        if (radius <= 0.15F)
            return;
        // The arc count grows with radius and is clamped to 8..22. Radius 9 gives (int) 20.6 = 20.
        int arcs = Mth.m_14045_((int) (8.0F + radius * 1.4F), 8, 22);
        long timeGroup = (long) Math.floor(time * 2.0F) / 2L;
        for (int i = 0; i < arcs; i++) {
            long seed = seedBase ^ (i * 341873128712L) ^ (timeGroup * 91815541L);
            RandomSource random = RandomSource.m_216335_(seed);
            // Each arc runs from a random point within 70% of the radius to a point 0.85 to 1.02
            // radii from the centre, roughly on the outer shell.
            Vec3 start = randomInside(random, radius * 0.70);
            Vec3 end = randomOnSphere(random, radius * (0.85 + random.m_188500_() * 0.17));
            ProceduralLightningRenderer.drawLayeredBolt(vc, matrix, Vec3.f_82478_, start, end,
                    4 + random.m_188503_(6), radius * 0.18, Math.max(0.04, radius * 0.018), 3, seed, 235, 185, 255,
                    Mth.m_14045_((int) (235.0F * fade), 0, 255));
        }
    }

    private static Vec3 randomInside(RandomSource random, double radius) {
        double x;
        double y;
        double z;
        // Rejection sampling in the unit cube keeps about π/6, roughly 52%, of tries. Points very
        // near the centre are rejected too.
        do {
            x = random.m_188500_() * 2.0 - 1.0;
            y = random.m_188500_() * 2.0 - 1.0;
            z = random.m_188500_() * 2.0 - 1.0;
        } while (x * x + y * y + z * z > 1.0 || x * x + y * y + z * z < 0.000001);
        return new Vec3(x, y, z).m_82490_(radius);
    }

    private static Vec3 randomOnSphere(RandomSource random, double radius) {
        // A uniform height combined with a uniform angle spreads points evenly over the sphere.
        // The max guards against tiny negative values from rounding.
        double y = random.m_188500_() * 2.0 - 1.0;
        double angle = random.m_188500_() * Math.PI * 2.0;
        double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
        return new Vec3(Math.cos(angle) * ring * radius, y * radius, Math.sin(angle) * ring * radius);
    }

    /**
     * Smoothstep: 0 and 1 map to themselves with flat ends, 0.25 gives 0.15625 and 0.5 gives 0.5.
     * Each caller clamps its input to 0..1 first.
     */
    private static float smooth(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    private static void vertex(VertexConsumer vc, Matrix4f matrix, Vec3 p, int r, int g, int b, int alpha) {
        vertex(vc, matrix, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_, r, g, b, alpha);
    }

    private static void vertex(VertexConsumer vc, Matrix4f matrix, float x, float y, float z, int r, int g, int b,
            int alpha) {
        // The position is transformed by the given pose matrix, and alpha is clamped to 0..255
        // before it is written.
        vc.m_252986_(matrix, x, y, z).m_6122_(r, g, b, Mth.m_14045_(alpha, 0, 255)).m_5752_();
    }

    /**
     * One queued effect. Every field except age is fixed at construction.
     */
    private static final class Effect {
        final byte type;
        final Vec3 from;
        final Vec3 to;
        final int duration;
        final long seed;
        /**
         * Whole ticks elapsed, advanced only by the tick handler.
         */
        int age;

        Effect(WorldBreakerVfxS2CPacket packet) {
            this.type = packet.type();
            this.from = packet.a();
            this.to = packet.b();
            // Held at one tick or more, so expiry always leaves at least one rendered tick.
            this.duration = Math.max(1, packet.duration());
            this.seed = packet.seed();
        }
    }
}
