/*
 * Renderer for the spore entity that draws nothing. Its render method has an empty body and does
 * not call the superclass, so this renderer adds no geometry for the entity. The texture method
 * only returns the TextureAtlas.f_118259_ constant.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.thedulling.entity.BurgeoningSporeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class BurgeoningSporeRenderer extends EntityRenderer<BurgeoningSporeEntity> {
   public BurgeoningSporeRenderer(EntityRendererProvider.Context context) {
      super(context);
   }

   public void m_7392_(BurgeoningSporeEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
   }

   public ResourceLocation m_5478_(BurgeoningSporeEntity entity) {
      return TextureAtlas.f_118259_;
   }
}
