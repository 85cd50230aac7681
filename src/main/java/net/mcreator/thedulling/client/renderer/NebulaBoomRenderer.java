/*
 * Draws a short-lived burst as four nested, untextured translucent spheres. They grow and fade
 * over the first ten ticks of f_19797_. After that the spheres stay at full size with zero alpha.
 * Easing, sphere meshing and the render type all come from NebulaChargeRenderer, so changes there
 * alter this effect too.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.entity.NebulaBoomEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public class NebulaBoomRenderer extends EntityRenderer<NebulaBoomEntity> {

    public NebulaBoomRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public boolean m_5523_(NebulaBoomEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Cull against the full expanded blast size rather than the small hitbox
        double visualScale = Math.max(1.0D, entity.getNebulaSize());
        AABB bounds = entity.m_20191_().m_82400_(3.5D * visualScale + 1.0D);
        return frustum.m_113029_(bounds);
    }

    @Override
    public void m_7392_(NebulaBoomEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Age is mapped to 0..1 over ten ticks. At tick 5, life is 0.5 and expand is 0.875. Fade
        // is then 0.5 and alphaScale 0.25, giving alphas of 27, 35, 43 and 31.
        float life = (entity.f_19797_ + partialTick) / 10.0F;
        life = Mth.m_14036_(life, 0.0F, 1.0F);
        float expand = NebulaChargeRenderer.easeOutCubic(life);
        float radius = 3.5F * entity.getNebulaSize() * expand;
        float fade = 1.0F - life;
        float alphaScale = fade * fade;
        int r = entity.getOuterRed();
        int g = entity.getOuterGreen();
        int b = entity.getOuterBlue();
        // The outer shell uses 58% of the outer colour, so a channel of 200 becomes 116.
        int darkR = scaleColor(r, 0.58F);
        int darkG = scaleColor(g, 0.58F);
        int darkB = scaleColor(b, 0.58F);
        int aOuter = (int) (110.0F * alphaScale);
        int aMid = (int) (140.0F * alphaScale);
        int aInner = (int) (175.0F * alphaScale);
        VertexConsumer vc = buffer.m_6299_(NebulaChargeRenderer.NebulaRenderType.nebula());
        poseStack.m_85836_();
        // Spheres are drawn outermost first, at 1, 0.82, 0.62 and 0.42 of the radius. The inner
        // two are white, and all share one VertexConsumer.
        NebulaChargeRenderer.NebulaGeometry.renderSphere(poseStack, vc, radius, 12, 22, darkR, darkG, darkB, aOuter);
        NebulaChargeRenderer.NebulaGeometry.renderSphere(poseStack, vc, radius * 0.82F, 12, 22, r, g, b, aMid);
        NebulaChargeRenderer.NebulaGeometry.renderSphere(poseStack, vc, radius * 0.62F, 10, 18, 255, 255, 255, aInner);
        NebulaChargeRenderer.NebulaGeometry.renderSphere(poseStack, vc, radius * 0.42F, 10, 18, 255, 255, 255, (int) (125.0F * alphaScale));
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Truncates the product and clamps it into 0..255, so a negative input gives 0.
     */
    private static int scaleColor(int value, float scale) {
        return Math.max(0, Math.min(255, (int) (value * scale)));
    }

    @Override
    public ResourceLocation m_5478_(NebulaBoomEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
