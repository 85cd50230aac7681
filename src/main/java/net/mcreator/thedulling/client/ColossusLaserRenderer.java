/*
 * Draws the colossus laser as a layered glowing orb at the origin and, after a warm-up, a wobbling
 * tube aimed along the direction that ColossusLaserManager computes from the sweep progress.
 * render fades everything in and out over 5-tick ramps. renderOrb and renderBeam stack translucent
 * spheres or tubes from wide dark orange down to a narrow white core, reading the parallel COLORS,
 * SCALES and ALPHAS arrays by index. renderBeamLayer builds each tube from RING_COUNT by
 * SIDE_COUNT quads whose radius comes from beamRadiusAt, and every quad is written in both
 * windings.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.world.ColossusLaserManager;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class ColossusLaserRenderer {

    /**
     * Tube resolution is 40 segments along the beam and 20 around it, so each beam layer emits 800
     * double-sided quads.
     */
    private static final int RING_COUNT = 40;
    private static final int SIDE_COUNT = 20;

    private ColossusLaserRenderer() {
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffer, Vec3 origin, Vec3 lockedTargetPos, Vec3 fallbackLook,
            float age, int durationTicks, double maxRange, int seed) {
        // in ramps up over the first 5 ticks of age and out ramps down over the last 5.
        // easeOutCubic(0.5) = 1 - 0.5^3 = 0.875, so the orb is mostly grown halfway through the
        // ramp.
        float in = easeOutCubic(Mth.m_14036_(age / 5.0F, 0.0F, 1.0F));
        float out = easeOutCubic(Mth.m_14036_((durationTicks - age) / 5.0F, 0.0F, 1.0F));
        float life = in * out;
        if (life <= 0.001F)
            return;

        // The seed shifts both waves, so separate lasers do not flicker in step.
        float pulse = 1.0F
                + 0.05F * Mth.m_14031_(age * 0.9F + seed * 0.17F)
                + 0.03F * Mth.m_14031_(age * 1.63F + seed * 0.11F);

        float orbRadius = 0.75F * life * pulse;
        renderOrb(poseStack, buffer, origin, orbRadius);

        // Only the orb shows in the first and last 5 ticks. With durationTicks 60, the beam exists
        // from age 5 up to just below 55.
        if (age < 5.0F || age >= durationTicks - 5)
            return;

        float beamIn = 1.0F;
        // From durationTicks - 10 the beam thins out over 5 ticks, up to the cut at durationTicks
        // - 5. With a duration of 60, age 52.5 gives beamIn = 1 - 2.5/5 = 0.5.
        float beamFadeStart = durationTicks - 10.0F;
        if (age > beamFadeStart)
            beamIn = 1.0F - Mth.m_14036_((age - beamFadeStart) / 5.0F, 0.0F, 1.0F);
        if (beamIn <= 0.001F)
            return;

        // progress runs from 0 at age 0 to 1 at the last tick. Durations of 1 or less take 1
        // directly and skip dividing by zero or a negative number.
        float progress = durationTicks <= 1 ? 1.0F : Mth.m_14036_(age / (float) (durationTicks - 1), 0.0F, 1.0F);
        Vec3 direction = ColossusLaserManager.computeSweepDirection(origin, lockedTargetPos, progress, fallbackLook);
        // 0.98 + 0.02 * pulse keeps only 2% of pulse's deviation from 1, so the beam wobbles far
        // less than the orb.
        float beamRadius = (0.375F) * (0.98F + 0.02F * pulse);
        renderBeam(poseStack, buffer, origin, direction, maxRange, beamRadius, age, beamIn, seed);
    }

    private static void renderOrb(PoseStack poseStack, MultiBufferSource buffer, Vec3 origin, float radius) {
        // ORB_SCALES and ORB_ALPHAS are indexed by ORB_COLORS.length, so they need at least as
        // many entries as ORB_COLORS.
        for (int i = 0; i < ORB_COLORS.length; i++) {
            float[] rgb = rgb(ORB_COLORS[i]);
            VfxSphereRenderer.renderSingleSphere(poseStack, buffer, origin.f_82479_, origin.f_82480_, origin.f_82481_, radius * ORB_SCALES[i],
                    rgb[0], rgb[1], rgb[2], ORB_ALPHAS[i], 1.0F);
        }
    }

    private static void renderBeam(PoseStack poseStack, MultiBufferSource buffer, Vec3 origin, Vec3 axis, double length,
            float baseRadius, float age, float beamFade, int seed) {
        for (int i = 0; i < BEAM_COLORS.length; i++) {
            float[] rgb = rgb(BEAM_COLORS[i]);
            // Each layer gets its own phase offset, seed * 0.13 + i * 0.71, so the layers ripple
            // out of step with each other.
            renderBeamLayer(poseStack, buffer.m_6299_(VfxSphereRenderer.sphereRenderType()), origin, axis, length,
                    baseRadius * BEAM_SCALES[i], rgb[0], rgb[1], rgb[2], BEAM_ALPHAS[i] * beamFade, age, seed * 0.13F + i * 0.71F);
        }

        // Two small spheres, amber then white, cap the far end and fade with beamFade.
        Vec3 tip = origin.m_82549_(axis.m_82490_(length));
        float[] amber = rgb(0xFFC14D);
        VfxSphereRenderer.renderSingleSphere(poseStack, buffer, tip.f_82479_, tip.f_82480_, tip.f_82481_, baseRadius * 0.70F,
                amber[0], amber[1], amber[2], 0.16F * beamFade, 1.0F);
        VfxSphereRenderer.renderSingleSphere(poseStack, buffer, tip.f_82479_, tip.f_82480_, tip.f_82481_, baseRadius * 0.42F,
                1.0F, 1.0F, 1.0F, 0.24F * beamFade, 1.0F);
    }

    private static void renderBeamLayer(PoseStack poseStack, VertexConsumer vc, Vec3 origin, Vec3 axis, double length,
            float baseRadius, float r, float g, float b, float alpha, float age, float phaseOffset) {
        // Layers that are nearly invisible, have no width or have no length are skipped before any
        // vertex is written.
        if (alpha <= 0.001F || baseRadius <= 0.001F || length <= 0.01)
            return;

        Vec3 nAxis = axis.m_82541_();
        // ref switches to (1,0,0) when nAxis is nearly vertical (|y| > 0.98), so it is never close
        // to parallel with the beam when the ring frame u, v is derived from it.
        Vec3 ref = Math.abs(nAxis.f_82480_) > 0.98 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 u = nAxis.m_82537_(ref).m_82541_();
        Vec3 v = nAxis.m_82537_(u).m_82541_();
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        for (int ring = 0; ring < RING_COUNT; ring++) {
            // t0 and t1 mark where a ring starts and ends as fractions of length; ring 39, for
            // example, spans 0.975 to 1.0.
            float t0 = ring / (float) RING_COUNT;
            float t1 = (ring + 1) / (float) RING_COUNT;
            Vec3 c0 = origin.m_82549_(nAxis.m_82490_(length * t0));
            Vec3 c1 = origin.m_82549_(nAxis.m_82490_(length * t1));

            for (int side = 0; side < SIDE_COUNT; side++) {
                float a0 = (float) (Math.PI * 2.0 * side / SIDE_COUNT);
                float a1 = (float) (Math.PI * 2.0 * (side + 1) / SIDE_COUNT);

                // The radius is sampled at each of the four corners, so neighbouring quads share
                // exact edge points and the tube has no gaps.
                float r00 = beamRadiusAt(baseRadius, t0, a0, age, phaseOffset);
                float r01 = beamRadiusAt(baseRadius, t0, a1, age, phaseOffset);
                float r10 = beamRadiusAt(baseRadius, t1, a0, age, phaseOffset);
                float r11 = beamRadiusAt(baseRadius, t1, a1, age, phaseOffset);

                Vec3 p00 = ringPoint(c0, u, v, a0, r00);
                Vec3 p01 = ringPoint(c0, u, v, a1, r01);
                Vec3 p10 = ringPoint(c1, u, v, a0, r10);
                Vec3 p11 = ringPoint(c1, u, v, a1, r11);
                addDoubleSidedQuad(vc, pose, p00, p10, p11, p01, r, g, b, alpha);
            }
        }
    }

    /**
     * Combines axialWave, which depends on age and t, with azimuthWave, which also depends on
     * angle, and a taper over the last 14% of the beam. At t = 0.93, q = 0.5 gives tipTaper = 1 -
     * 0.9 * 0.25 = 0.775, which falls to 0.1 at t = 1.
     */
    private static float beamRadiusAt(float baseRadius, float t, float angle, float age, float phaseOffset) {
        float axialWave = 1.0F
                + 0.08F * Mth.m_14031_(age * 1.25F - t * 22.0F + phaseOffset);
        float azimuthWave = 1.0F
                + 0.03F * Mth.m_14031_(angle * 3.0F + age * 0.55F - t * 12.0F + phaseOffset);
        float tipTaper = 1.0F;
        if (t > 0.86F) {
            float q = (t - 0.86F) / 0.14F;
            tipTaper = 1.0F - 0.9F * q * q;
        }
        return baseRadius * axialWave * azimuthWave * Math.max(0.08F, tipTaper);
    }

    private static Vec3 ringPoint(Vec3 center, Vec3 u, Vec3 v, float angle, float radius) {
        // Returns center + u * cos * radius + v * sin * radius, so angle 0 lies along u and angle
        // π/2 along v.
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return center.m_82549_(u.m_82490_(cos * radius)).m_82549_(v.m_82490_(sin * radius));
    }

    /**
     * Emits p0..p3 once and then in reverse, so the quad has both windings and shows whichever
     * side faces the camera.
     */
    private static void addDoubleSidedQuad(VertexConsumer vc, Matrix4f pose, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3,
            float r, float g, float b, float alpha) {
        putVertex(vc, pose, p0, r, g, b, alpha);
        putVertex(vc, pose, p1, r, g, b, alpha);
        putVertex(vc, pose, p2, r, g, b, alpha);
        putVertex(vc, pose, p3, r, g, b, alpha);

        putVertex(vc, pose, p3, r, g, b, alpha);
        putVertex(vc, pose, p2, r, g, b, alpha);
        putVertex(vc, pose, p1, r, g, b, alpha);
        putVertex(vc, pose, p0, r, g, b, alpha);
    }

    private static void putVertex(VertexConsumer vc, Matrix4f pose, Vec3 p, float r, float g, float b, float alpha) {
        // Positions are transformed by the pose matrix passed in, so they are given in the pose
        // stack's current space.
        vc.m_252986_(pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(r, g, b, alpha)
                .m_85969_(0xF000F0)
                .m_5752_();
    }

    /**
     * Splits 0xRRGGBB into floats from 0 to 1; 0xFFC14D, for example, becomes 1.0, 193/255 ≈ 0.757
     * and 77/255 ≈ 0.302.
     */
    private static float[] rgb(int rgb) {
        return new float[]{
                ((rgb >> 16) & 0xFF) / 255.0F,
                ((rgb >> 8) & 0xFF) / 255.0F,
                (rgb & 0xFF) / 255.0F
        };
    }

    /**
     * Rises fast and settles slowly, mapping 0 to 0 and 1 to 1.
     */
    private static float easeOutCubic(float t) {
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    // 多层叠加，由外到内：深橙 -> 金黄 -> 白色核心。
    private static final int[] ORB_COLORS = {
            0x8E3E00, 0xB65605, 0xD8700C, 0xF09A1D, 0xFFC14D, 0xFFE4A3, 0xFFFFFF, 0xFFFFFF
    };
    /**
     * Multiples of the orb radius, paired by index with ORB_COLORS and ORB_ALPHAS. The smaller
     * inner shells get higher alpha, so the core reads brightest.
     */
    private static final float[] ORB_SCALES = {
            1.00F, 0.93F, 0.86F, 0.78F, 0.68F, 0.57F, 0.47F, 0.37F
    };
    private static final float[] ORB_ALPHAS = {
            0.080F, 0.100F, 0.120F, 0.140F, 0.160F, 0.180F, 0.220F, 0.280F
    };

    /**
     * Beam layers follow the same scheme with six entries. BEAM_SCALES and BEAM_ALPHAS need at
     * least BEAM_COLORS.length entries.
     */
    private static final int[] BEAM_COLORS = {
            0x8E3E00, 0xB65605, 0xD8700C, 0xF09A1D, 0xFFC14D, 0xFFFFFF
    };
    private static final float[] BEAM_SCALES = {
            1.00F, 0.88F, 0.76F, 0.63F, 0.50F, 0.36F
    };
    private static final float[] BEAM_ALPHAS = {
            0.080F, 0.100F, 0.120F, 0.140F, 0.170F, 0.220F
    };
}
