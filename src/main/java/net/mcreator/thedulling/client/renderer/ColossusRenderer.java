/*
 * Draws the colossus through GeckoLib's entity renderer and fades it out by alpha. The entity's
 * getFadeAlpha(partialTick) value is used in two places. m_7392_ uses it to skip the whole draw
 * once it falls to 0.01 or below. getRenderColor uses it as the alpha of a white tint on every
 * drawn frame. preRender resets the scale to 1 each frame, and a ColossusLayer is added once at
 * construction.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.mcreator.thedulling.entity.layer.ColossusLayer;
import net.mcreator.thedulling.entity.model.ColossusModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ColossusRenderer extends GeoEntityRenderer<ColossusEntity> {

    public ColossusRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new ColossusModel());
        this.f_114477_ = 1.0F;
        // The layer is registered once here, so it is drawn as part of every render pass that
        // super performs.
        addRenderLayer(new ColossusLayer(this));
    }

    @Override
    //Handle alpha changes for the visual only
    public Color getRenderColor(ColossusEntity animatable, float partialTick, int packedLight) {
        //getFadeAlpha handles the entity alpha during the visual
        float a = animatable.getFadeAlpha(partialTick);
        return Color.ofRGBA(1.0F, 1.0F, 1.0F, a); 
    }

    @Override
    public RenderType getRenderType(ColossusEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // The render type is built from the texture that m_5478_ reports for this entity, not from
        // the texture argument passed in.
        return RenderType.m_110473_(this.m_5478_(animatable));
    }
    //Skip rendering entirely once the entity has faded out
    @Override
    public void m_7392_(ColossusEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The check runs before super, so the layers are skipped as well. For example, alpha 0.005
        // draws nothing, while 0.02 draws with a tint alpha of 0.02.
        if (entity.getFadeAlpha(partialTick) <= 0.01F) return;
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
    @Override
    public void preRender(PoseStack poseStack, ColossusEntity entity, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // The scale is set before super.preRender, so the model is drawn at its authored size on
        // every frame.
        float scale = 1.0F;
        this.scaleHeight = scale;
        this.scaleWidth = scale;
        super.preRender(poseStack, entity, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

}
