/*
 * Draws a charged orb as four concentric translucent spheres plus two pairs of spinning rings.
 * Everything is scaled by getNebulaSize and grows in over the first five ticks. The class also
 * holds the shared pieces NebulaBoomRenderer reuses: easeOutCubic, the NebulaGeometry mesh
 * builders and the single NebulaRenderType instance. The builders write vertices through the
 * current pose matrix, so callers set rotations on the PoseStack before calling renderSphere or
 * renderTorus.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.NebulaChargeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class NebulaChargeRenderer extends EntityRenderer<NebulaChargeEntity> {

    public NebulaChargeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public boolean m_5523_(NebulaChargeEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        double visualScale = Math.max(1.0D, entity.getNebulaSize());
        // The outermost ring reaches 0.68s + 0.032s = 0.712s from the centre. That sits well
        // inside this 2.5 * size inflation, which treats sizes below 1 as 1.
        AABB bounds = entity.m_20191_().m_82400_(2.5D * visualScale);
        return frustum.m_113029_(bounds);
    }

    @Override
    public void m_7392_(NebulaChargeEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        // Grow in over the first few ticks
        float intro = Mth.m_14036_(age / 5.0F, 0.0F, 1.0F);
        // At age 2.5, intro is 0.5 and expand is 0.875, so every radius is 87.5% of its final
        // value.
        float expand = easeOutCubic(intro);
        float scale = entity.getNebulaSize();
        float s = expand * scale;
        // The four sphere radii run from 0.16 to 0.47 of s. Alpha falls from 235 on the white core
        // to 70 on the darkened shell.
        float r0 = 0.16F * s;
        float r1 = 0.25F * s;
        float r2 = 0.36F * s;
        float r3 = 0.47F * s;
        // Spin is unbounded. The first ring pair turns at 1.85 times it (20.35 per tick), and the
        // second at -1.55 times it, so the pairs turn in opposite senses.
        float spin = age * 11.0F;
        int r = entity.getOuterRed();
        int g = entity.getOuterGreen();
        int b = entity.getOuterBlue();
        int darkR = scaleColor(r, 0.48F);
        int darkG = scaleColor(g, 0.48F);
        int darkB = scaleColor(b, 0.48F);
        VertexConsumer vc = buffer.m_6299_(NebulaRenderType.nebula());
        poseStack.m_85836_();
        NebulaGeometry.renderSphere(poseStack, vc, r0, 10, 16, 255, 255, 255, 235);
        NebulaGeometry.renderSphere(poseStack, vc, r1, 10, 16, 255, 255, 255, 170);
        NebulaGeometry.renderSphere(poseStack, vc, r2, 12, 20, r, g, b, 115);
        NebulaGeometry.renderSphere(poseStack, vc, r3, 12, 20, darkR, darkG, darkB, 70);
        // Each ring pair is wrapped in its own push and pop so its rotations don't carry into the
        // other pair. The outer push at 178 is closed at 196.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin * 1.85F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(28.0F));
        NebulaGeometry.renderTorus(poseStack, vc, 0.62F * s, 0.045F * s, 26, 12, 255, 255, 255, 145);
        NebulaGeometry.renderTorus(poseStack, vc, 0.68F * s, 0.032F * s, 26, 12, r, g, b, 95);
        poseStack.m_85849_();
        poseStack.m_85836_();
        // The extra 90 about Axis.f_252529_ puts this pair's ring plane across the first pair's.
        // Without it, both pairs would lie close to the same plane.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-spin * 1.55F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-24.0F));
        NebulaGeometry.renderTorus(poseStack, vc, 0.58F * s, 0.043F * s, 26, 12, 255, 255, 255, 140);
        NebulaGeometry.renderTorus(poseStack, vc, 0.64F * s, 0.030F * s, 26, 12, darkR, darkG, darkB, 90);
        poseStack.m_85849_();
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(NebulaChargeEntity entity) {
        return TextureAtlas.f_118259_;
    }

    /**
     * Computes 1 - (1 - t)^3 after clamping t to 0..1. Growth is fast at first and slows near the
     * end; t = 0.5 gives 0.875. Inputs below 0 give 0 and above 1 give 1.
     */
    public static float easeOutCubic(float t) {
        t = Mth.m_14036_(t, 0.0F, 1.0F);
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    /**
     * Same clamp as NebulaBoomRenderer's copy: truncates value * scale and keeps it within 0..255.
     */
    private static int scaleColor(int value, float scale) {
        return Math.max(0, Math.min(255, (int) (value * scale)));
    }

    /**
     * Stateless helpers that mesh shapes centred on the current pose origin and append them as
     * triangles to the caller's VertexConsumer.
     */
    public static class NebulaGeometry {

        /**
         * Builds a latitude-longitude mesh. Each of the stacks bands spans phi from -pi/2 to pi/2,
         * with height sin(phi) * radius and ring radius cos(phi) * radius. Each band is split into
         * slices cells around Y, and each cell becomes two triangles. A 12 x 22 sphere is 264
         * quads, or 1584 vertices.
         */
        public static void renderSphere(PoseStack poseStack, VertexConsumer vc, float radius, int stacks, int slices,
                                 int r, int g, int b, int a) {
            // The matrix is read once, so pose changes after this call don't affect the shape.
            Matrix4f mat = poseStack.m_85850_().m_252922_();
            for (int i = 0; i < stacks; i++) {
                float v0 = (float) i / stacks;
                float v1 = (float) (i + 1) / stacks;
                float phi0 = (v0 - 0.5F) * (float) Math.PI;
                float phi1 = (v1 - 0.5F) * (float) Math.PI;
                float y0 = Mth.m_14031_(phi0) * radius;
                float y1 = Mth.m_14031_(phi1) * radius;
                float r0 = Mth.m_14089_(phi0) * radius;
                float r1 = Mth.m_14089_(phi1) * radius;
                for (int j = 0; j < slices; j++) {
                    float u0 = (float) j / slices;
                    float u1 = (float) (j + 1) / slices;
                    float th0 = u0 * (float) (Math.PI * 2.0D);
                    float th1 = u1 * (float) (Math.PI * 2.0D);
                    Vector3f p00 = new Vector3f(Mth.m_14089_(th0) * r0, y0, Mth.m_14031_(th0) * r0);
                    Vector3f p10 = new Vector3f(Mth.m_14089_(th1) * r0, y0, Mth.m_14031_(th1) * r0);
                    Vector3f p11 = new Vector3f(Mth.m_14089_(th1) * r1, y1, Mth.m_14031_(th1) * r1);
                    Vector3f p01 = new Vector3f(Mth.m_14089_(th0) * r1, y1, Mth.m_14031_(th0) * r1);
                    addQuad(mat, vc, p00, p10, p11, p01, r, g, b, a);
                }
            }
        }

        /**
         * The torus lies in the XZ plane around the origin. The ring is cut into majorSegments
         * steps and the tube into minorSegments steps. At 26 x 12 that is 312 quads, or 1872
         * vertices.
         */
        public static void renderTorus(PoseStack poseStack, VertexConsumer vc, float majorRadius, float minorRadius,
                                int majorSegments, int minorSegments, int r, int g, int b, int a) {
            Matrix4f mat = poseStack.m_85850_().m_252922_();
            for (int i = 0; i < majorSegments; i++) {
                float u0 = (float) i / majorSegments * (float) (Math.PI * 2.0D);
                float u1 = (float) (i + 1) / majorSegments * (float) (Math.PI * 2.0D);
                for (int j = 0; j < minorSegments; j++) {
                    float v0 = (float) j / minorSegments * (float) (Math.PI * 2.0D);
                    float v1 = (float) (j + 1) / minorSegments * (float) (Math.PI * 2.0D);
                    Vector3f p00 = torusPoint(majorRadius, minorRadius, u0, v0);
                    Vector3f p10 = torusPoint(majorRadius, minorRadius, u1, v0);
                    Vector3f p11 = torusPoint(majorRadius, minorRadius, u1, v1);
                    Vector3f p01 = torusPoint(majorRadius, minorRadius, u0, v1);
                    addQuad(mat, vc, p00, p10, p11, p01, r, g, b, a);
                }
            }
        }

        // Point on a torus lying in the XZ plane: u runs around the ring, v around the tube
        private static Vector3f torusPoint(float majorRadius, float minorRadius, float u, float v) {
            float cosU = Mth.m_14089_(u);
            float sinU = Mth.m_14031_(u);
            float cosV = Mth.m_14089_(v);
            float sinV = Mth.m_14031_(v);
            // For example, u = 0, v = 0 with radii 0.62 and 0.045 gives ring = 0.665, so the point
            // is (0.665, 0, 0).
            float ring = majorRadius + minorRadius * cosV;
            float x = ring * cosU;
            float y = minorRadius * sinV;
            float z = ring * sinU;
            return new Vector3f(x, y, z);
        }

        /**
         * The render type takes triangles, so each quad is split along its p00-p11 diagonal into
         * two triangles with the same corner order, costing six vertices.
         */
        private static void addQuad(Matrix4f mat, VertexConsumer vc, Vector3f p00, Vector3f p10, Vector3f p11, Vector3f p01,
                                    int r, int g, int b, int a) {
            addTri(mat, vc, p00, p10, p11, r, g, b, a);
            addTri(mat, vc, p00, p11, p01, r, g, b, a);
        }

        private static void addTri(Matrix4f mat, VertexConsumer vc, Vector3f p0, Vector3f p1, Vector3f p2,
                                   int r, int g, int b, int a) {
            // Each vertex gets only a position through mat and one flat colour. No texture
            // coordinate, normal or light value is written, so packedLight has no effect on these
            // shapes.
            vc.m_252986_(mat, p0.x, p0.y, p0.z).m_6122_(r, g, b, a).m_5752_();
            vc.m_252986_(mat, p1.x, p1.y, p1.z).m_6122_(r, g, b, a).m_5752_();
            vc.m_252986_(mat, p2.x, p2.y, p2.z).m_6122_(r, g, b, a).m_5752_();
        }
    }

    /**
     * The private constructor is not called inside the class. NEBULA is built with the inherited
     * static m_173215_ and the inherited state constants.
     */
    public static final class NebulaRenderType extends RenderType {
        // Untextured, unlit, double-sided translucent triangles
        private static final RenderType NEBULA = RenderType.m_173215_(
                "thedulling_nebula_fx",
                DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.TRIANGLES,
                256 * 1024,
                false,
                true,
                CompositeState.m_110628_()
                        .m_173292_(f_173104_)
                        .m_173290_(f_110147_)
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110153_)
                        .m_110663_(f_110113_)
                        .m_110687_(f_110115_)
                        .m_110691_(false)
        );

        private NebulaRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                 boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState,
                                 Runnable clearState) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        }

        /**
         * Returns the one static instance, so both nebula renderers request the same RenderType
         * from the buffer source.
         */
        public static RenderType nebula() {
            return NEBULA;
        }
    }

}
