/*
 * Draws the shadow orb entity as stacked translucent spheres built from coloured vertices. The
 * entity's state picks the look: states 0 and 1 draw a dark core wrapped in rotating shells, state
 * 2 draws a fading explosion, and any other value draws nothing. renderOrb and renderExplosion
 * work out radii, greys, alphas and rotations from a running time, then pass each sphere to
 * drawSphere, which writes quads through addVertex into the one consumer fetched at the top of
 * m_7392_. Each sphere sits in its own push/pop of the pose stack, so its rotations do not carry
 * into the next sphere.
 */
package net.mcreator.thedulling.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.ShadowOrbEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

public class ShadowOrbRenderer extends EntityRenderer<ShadowOrbEntity> {

    public ShadowOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(ShadowOrbEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // One consumer is shared by every sphere drawn for this entity in this call.
        VertexConsumer consumer = buffer.m_6299_(ShadowOrbRenderType.shadowOrb());

        switch (entity.getState()) {
            case 0, 1 -> {
                float radius = entity.getOrbVisualRadius(partialTick);
                // Radii at or below 0.001 skip drawing entirely, so an orb shrunk to nothing emits
                // no vertices.
                if (radius > 0.001F) {
                    renderOrb(entity, radius, partialTick, poseStack, consumer);
                }
            }
            case 2 -> {
                float radius = entity.getExplosionVisualRadius(partialTick);
                float alpha = entity.getExplosionVisualAlpha(partialTick);
                // The explosion is skipped when either its size or its opacity has effectively
                // reached zero; for example, a large radius with alpha 0.0005 draws nothing.
                if (radius > 0.001F && alpha > 0.001F) {
                    renderExplosion(entity, radius, alpha, partialTick, poseStack, consumer);
                }
            }
        }

        // Called after the orb so the base renderer still adds its own output for the entity.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void renderOrb(ShadowOrbEntity entity, float radius, float partialTick, PoseStack poseStack, VertexConsumer consumer) {
        // Adding partialTick to f_19797_ makes time move smoothly between ticks; tick 40 with
        // partialTick 0.25 gives 40.25, which drives every pulse and rotation below.
        float time = entity.f_19797_ + partialTick;

        poseStack.m_85836_();
        // corePulse stays between 0.965 and 1.035, so the near-opaque core breathes by about 3.5%
        // around 92% of the radius and stays inside the outer shells.
        float corePulse = 1.0F + 0.035F * Mth.m_14031_(time * 0.8F);
        drawSphere(poseStack, consumer,
                radius * 0.92F * corePulse,
                0.02F, 0.02F, 0.02F, 0.95F,
                10, 20);
        poseStack.m_85849_();

        // A thin, faint shell just outside the radius, spun on two axes at different rates.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 4.5F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(18.0F + time * 3.0F));
        drawSphere(poseStack, consumer, radius * 1.02F, 0.04F, 0.04F, 0.04F, 0.30F, 10, 20);
        poseStack.m_85849_();

        // Five shells grow outward and fade. For i = 0..4 the base scale is 1.05, 1.135, 1.22,
        // 1.305 and 1.39, grey rises from 0.05 to 0.098, and alpha falls 0.22, 0.19, 0.16, 0.13,
        // 0.10. The i * 9 offset keeps the shells out of phase.
        for (int i = 0; i < 5; i++) {
            float layerTime = time * (0.65F + i * 0.13F) + i * 9.0F;
            // The two sine terms keep pulse between about 0.925 and 1.075.
            float pulse = 1.0F + 0.05F * Mth.m_14031_(layerTime * 1.7F) + 0.025F * Mth.m_14031_(layerTime * 3.3F + i);
            float shellRadius = radius * (1.05F + i * 0.085F) * pulse;
            float gray = 0.05F + i * 0.012F;
            float alpha = Math.max(0.05F, 0.22F - i * 0.03F);

            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(layerTime * (6.0F + i * 2.0F)));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(layerTime * (3.5F + i)));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(layerTime * (2.0F + i * 1.4F)));
            drawSphere(poseStack, consumer, shellRadius, gray, gray, gray, alpha, 10, 20);
            poseStack.m_85849_();
        }
    }

    private void renderExplosion(ShadowOrbEntity entity, float radius, float alpha, float partialTick, PoseStack poseStack, VertexConsumer consumer) {
        float time = entity.f_19797_ + partialTick;

        // The outer explosion shell sits at the full radius, with alpha at 36% of the supplied
        // fade.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 7.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 4.0F));
        drawSphere(poseStack, consumer, radius, 0.06F, 0.06F, 0.06F, 0.36F * alpha, 10, 20);
        poseStack.m_85849_();

        // The inner shell is not rotated; at 78% of the radius and 24% of alpha it darkens the
        // centre.
        poseStack.m_85836_();
        drawSphere(poseStack, consumer, radius * 0.78F, 0.03F, 0.03F, 0.03F, 0.24F * alpha, 10, 20);
        poseStack.m_85849_();

        // Three extra layers sit at 1.02, 1.12 and 1.22 times the radius, each scaled by a pulse
        // between 0.96 and 1.04. layerAlpha gives 0.18, 0.14 and 0.10 times alpha, so an alpha of
        // 0.5 yields 0.09, 0.07 and 0.05.
        for (int i = 0; i < 3; i++) {
            float pulse = 1.0F + 0.04F * Mth.m_14031_(time * (1.4F + i * 0.4F) + i * 3.0F);
            float layerRadius = radius * (1.02F + i * 0.10F) * pulse;
            float layerAlpha = Math.max(0.0F, (0.18F - i * 0.04F) * alpha);

            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(time * (10.0F + i * 2.0F)));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(time * (5.0F + i * 3.0F)));
            drawSphere(poseStack, consumer, layerRadius, 0.08F, 0.08F, 0.08F, layerAlpha, 10, 20);
            poseStack.m_85849_();
        }
    }

    /**
     * Builds a sphere centred on the current pose origin: latSteps bands from one pole to the
     * other, each split into lonSteps quads. With the 10 and 20 that every caller passes, that is
     * 200 quads and 800 vertices per sphere.
     */
    private static void drawSphere(PoseStack poseStack, VertexConsumer consumer, float radius, float red, float green, float blue, float alpha, int latSteps, int lonSteps) {
        // The matrix is read once, so any rotation must be applied to the pose before calling.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        for (int lat = 0; lat < latSteps; lat++) {
            float v0 = (float) lat / (float) latSteps;
            float v1 = (float) (lat + 1) / (float) latSteps;
            // Latitude runs from -π/2 at lat 0 to +π/2 at lat latSteps. y is the height and r the
            // ring radius at that latitude; lat 5 of 10 gives phi 0, y 0 and r equal to radius.
            float phi0 = ((v0 - 0.5F) * 3.1415927F);
            float phi1 = ((v1 - 0.5F) * 3.1415927F);

            float y0 = Mth.m_14031_(phi0) * radius;
            float y1 = Mth.m_14031_(phi1) * radius;
            float r0 = Mth.m_14089_(phi0) * radius;
            float r1 = Mth.m_14089_(phi1) * radius;

            for (int lon = 0; lon < lonSteps; lon++) {
                float u0 = (float) lon / (float) lonSteps;
                float u1 = (float) (lon + 1) / (float) lonSteps;
                // Longitude covers a full turn, and u1 reaching 1 on the last step closes the ring
                // back onto theta 0.
                float theta0 = u0 * 6.2831855F;
                float theta1 = u1 * 6.2831855F;

                float x00 = Mth.m_14089_(theta0) * r0;
                float z00 = Mth.m_14031_(theta0) * r0;
                float x01 = Mth.m_14089_(theta1) * r0;
                float z01 = Mth.m_14031_(theta1) * r0;
                float x10 = Mth.m_14089_(theta0) * r1;
                float z10 = Mth.m_14031_(theta0) * r1;
                float x11 = Mth.m_14089_(theta1) * r1;
                float z11 = Mth.m_14031_(theta1) * r1;

                // The corners go lower ring at theta0, upper ring at theta0, upper ring at theta1,
                // then lower ring at theta1, forming one quad per cell.
                addVertex(consumer, matrix, x00, y0, z00, red, green, blue, alpha);
                addVertex(consumer, matrix, x10, y1, z10, red, green, blue, alpha);
                addVertex(consumer, matrix, x11, y1, z11, red, green, blue, alpha);
                addVertex(consumer, matrix, x01, y0, z01, red, green, blue, alpha);
            }
        }
    }

    /**
     * Transforms the point by the pose matrix, sets a float RGBA colour and ends the vertex; no
     * texture coordinate, light or normal is written.
     */
    private static void addVertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Returns a fixed atlas location from InventoryMenu; nothing in this renderer reads a texture.
     */
    @Override
    public ResourceLocation m_5478_(ShadowOrbEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
