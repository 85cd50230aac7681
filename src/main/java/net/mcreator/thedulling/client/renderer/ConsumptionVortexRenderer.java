/*
 * Draws the vortex entity as five nested, vertex-coloured, translucent sphere shells, each
 * spinning at its own rate. A static block precomputes a grid of unit-sphere points once.
 * renderSphereShell scales those points by a radius and emits every cell as a double-sided quad,
 * and renderSwirlLayer rotates each shell before drawing it. m_7392_ reads the outer radius and
 * alpha scale from the entity, returns early when either is near zero, applies a global age-based
 * spin, then draws the shells from outermost to innermost with rising alpha.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.ConsumptionVortexEntity;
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

public class ConsumptionVortexRenderer extends EntityRenderer<ConsumptionVortexEntity> {
    private static final int LAT_SEGMENTS = 10;
    private static final int LON_SEGMENTS = 16;
    /**
     * Each table has one extra row and column so that index lat+1 and lon+1 stay valid. The lon =
     * 16 column comes from theta = 2π, so it closes the seam back to lon = 0.
     */
    private static final float[][] UNIT_X = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];
    private static final float[][] UNIT_Y = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];
    private static final float[][] UNIT_Z = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];

    static {
        for (int lat = 0; lat <= LAT_SEGMENTS; lat++) {
            float phi = (float) Math.PI * lat / LAT_SEGMENTS;
            float sinPhi = Mth.m_14031_(phi);
            float cosPhi = Mth.m_14089_(phi);
            for (int lon = 0; lon <= LON_SEGMENTS; lon++) {
                float theta = (float) (Math.PI * 2.0) * lon / LON_SEGMENTS;
                UNIT_X[lat][lon] = Mth.m_14089_(theta) * sinPhi;
                UNIT_Y[lat][lon] = cosPhi;
                UNIT_Z[lat][lon] = Mth.m_14031_(theta) * sinPhi;
            }
        }
    }

    //The vortex casts no shadow
    public ConsumptionVortexRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    //Spherical volume model for the visual
    @Override
    public void m_7392_(ConsumptionVortexEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float outerRadius = entity.getVisualOuterRadius(partialTick);
        float alphaScale = entity.getVisualAlphaScale(partialTick);
        // This returns before the pose is pushed, so the push/pop pair stays balanced.
        if (outerRadius <= 0.01f || alphaScale <= 0.001f) {
            return;
        }

        // age is the tick count plus partialTick, so the rotations advance smoothly between ticks.
        // At age 100, for example, the global spin about the first axis is 280 degrees.
        float age = entity.f_19797_ + partialTick;
        // All five shells share this one vertex consumer.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110502_());

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 2.80f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 1.30f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(age * 1.90f));

        // The outermost shell's radius swings between 0.95 and 1.05 times outerRadius. Moving
        // inward, the base radius shrinks, the colour moves toward pure blue, and the base alpha
        // grows from 36 to 210.
        renderSwirlLayer(poseStack, vc, outerRadius * (1.00f + 0.05f * Mth.m_14031_(age * 0.20f)), age * 6.5f, age * 2.4f, age * 4.2f, 8, 8, 12, scaledAlpha(36, alphaScale));
        renderSwirlLayer(poseStack, vc, outerRadius * (0.82f + 0.06f * Mth.m_14031_(age * 0.31f + 0.8f)), -age * 9.0f, age * 3.3f, -age * 5.2f, 10, 10, 16, scaledAlpha(58, alphaScale));
        renderSwirlLayer(poseStack, vc, outerRadius * (0.62f + 0.07f * Mth.m_14031_(age * 0.42f + 1.7f)), age * 12.0f, -age * 4.7f, age * 7.5f, 14, 14, 24, scaledAlpha(92, alphaScale));
        renderSwirlLayer(poseStack, vc, outerRadius * (0.42f + 0.08f * Mth.m_14031_(age * 0.55f + 2.4f)), -age * 16.0f, age * 7.2f, -age * 10.5f, 20, 20, 34, scaledAlpha(140, alphaScale));
        renderSwirlLayer(poseStack, vc, outerRadius * (0.20f + 0.04f * Mth.m_14031_(age * 0.90f + 3.1f)), age * 20.0f, age * 13.0f, age * 17.0f, 0, 0, 255, scaledAlpha(210, alphaScale));

        // The pop comes before super, so the global spin does not affect the base renderer's
        // drawing.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void renderSwirlLayer(PoseStack poseStack, VertexConsumer vc, float radius, float rotXDeg, float rotYDeg, float rotZDeg, int r, int g, int b, int alpha) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotXDeg));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotYDeg));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotZDeg));
        // The matrix is captured after all three rotations, so the precomputed points are
        // transformed with the shell's full orientation.
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        renderSphereShell(mat, vc, radius, r, g, b, alpha);
        poseStack.m_85849_();
    }

    private static int scaledAlpha(int alpha, float scale) {
        // The product is truncated toward zero before being passed to the Mth call with bounds 0
        // and 255. For example, 140 × 0.5 gives 70.
        return Mth.m_14045_((int) (alpha * scale), 0, 255);
    }

    private static void renderSphereShell(Matrix4f mat, VertexConsumer vc, float radius, int r, int g, int b, int alpha) {
        // Each cell uses the corners (lat,lon), (lat+1,lon), (lat+1,lon+1), (lat,lon+1) in that
        // order. That gives 160 cells per shell, or 320 quads once each is doubled.
        for (int lat = 0; lat < LAT_SEGMENTS; lat++) {
            for (int lon = 0; lon < LON_SEGMENTS; lon++) {
                float x1 = UNIT_X[lat][lon] * radius;
                float y1 = UNIT_Y[lat][lon] * radius;
                float z1 = UNIT_Z[lat][lon] * radius;

                float x2 = UNIT_X[lat + 1][lon] * radius;
                float y2 = UNIT_Y[lat + 1][lon] * radius;
                float z2 = UNIT_Z[lat + 1][lon] * radius;

                float x3 = UNIT_X[lat + 1][lon + 1] * radius;
                float y3 = UNIT_Y[lat + 1][lon + 1] * radius;
                float z3 = UNIT_Z[lat + 1][lon + 1] * radius;

                float x4 = UNIT_X[lat][lon + 1] * radius;
                float y4 = UNIT_Y[lat][lon + 1] * radius;
                float z4 = UNIT_Z[lat][lon + 1] * radius;

                addDoubleSidedQuad(vc, mat, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, r, g, b, alpha);
            }
        }
    }

    private static void addDoubleSidedQuad(VertexConsumer vc, Matrix4f mat, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int r, int g, int b, int alpha) {
        // Only position and colour are written per vertex.
        vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, alpha).m_5752_();

        // The same four corners are repeated in reverse winding, so each cell faces both ways and
        // the shell is visible from inside and outside.
        vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, alpha).m_5752_();
    }

    // Expand the culling box so the large visual is not culled while still on screen.
    @Override
    public boolean m_5523_(ConsumptionVortexEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        AABB box = entity.m_20191_().m_82400_(10.0D);
        return frustum.m_113029_(box);
    }
    @Override
    public ResourceLocation m_5478_(ConsumptionVortexEntity entity) {
        // Only the vertex-colored swirl pass is drawn, so the block atlas serves as a placeholder texture.
        return TextureAtlas.f_118259_;
    }
}
