/*
 * Draws the bone spike as two crossed textured quads, one facing along Z and one along X, each 1
 * wide and 4 tall with its base at the entity's origin. The render method supplies the eight
 * corners, and the vertex helper writes each one with its texture coordinates, the incoming packed
 * light and a normal taken through the pose's normal matrix.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.entity.BoneSpikeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BoneSpikeRenderer extends EntityRenderer<BoneSpikeEntity> {
   private static final ResourceLocation TEXTURE = new ResourceLocation("thedulling", "textures/entities/bonespike.png");

   public BoneSpikeRenderer(EntityRendererProvider.Context context) {
      super(context);
      this.f_114477_ = 0.0F;
   }

   public void m_7392_(BoneSpikeEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
      poseStack.m_85836_();
      VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
      Matrix4f pose = poseStack.m_85850_().m_252922_();
      Matrix3f normal = poseStack.m_85850_().m_252943_();
      // The first quad lies in the z = 0 plane, from x -0.5 to 0.5 and y 0 to 4. v is 1 at the
      // bottom and 0 at the top, so the texture stands upright and is stretched once over the full
      // height.
      vertex(consumer, pose, normal, -0.5F, 0.0F, 0.0F, 0.0F, 1.0F, packedLight, 0.0F, 0.0F, 1.0F);
      vertex(consumer, pose, normal, -0.5F, 4.0F, 0.0F, 0.0F, 0.0F, packedLight, 0.0F, 0.0F, 1.0F);
      vertex(consumer, pose, normal, 0.5F, 4.0F, 0.0F, 1.0F, 0.0F, packedLight, 0.0F, 0.0F, 1.0F);
      vertex(consumer, pose, normal, 0.5F, 0.0F, 0.0F, 1.0F, 1.0F, packedLight, 0.0F, 0.0F, 1.0F);
      // The second quad has the same shape turned into the x = 0 plane, spanning z -0.5 to 0.5,
      // with its normal along +X instead of +Z.
      vertex(consumer, pose, normal, 0.0F, 0.0F, -0.5F, 0.0F, 1.0F, packedLight, 1.0F, 0.0F, 0.0F);
      vertex(consumer, pose, normal, 0.0F, 4.0F, -0.5F, 0.0F, 0.0F, packedLight, 1.0F, 0.0F, 0.0F);
      vertex(consumer, pose, normal, 0.0F, 4.0F, 0.5F, 1.0F, 0.0F, packedLight, 1.0F, 0.0F, 0.0F);
      vertex(consumer, pose, normal, 0.0F, 0.0F, 0.5F, 1.0F, 1.0F, packedLight, 1.0F, 0.0F, 0.0F);
      poseStack.m_85849_();
      super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
   }

   private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float z, float u, float v, int packedLight, float nx, float ny, float nz) {
      // Every vertex gets 255 on all four color channels so the texture shows unaltered, the fixed
      // OverlayTexture.f_118083_ value and the caller's packed light. m_5752_ ends the chain and
      // closes the vertex.
      consumer.m_252986_(pose, x, y, z)
         .m_6122_(255, 255, 255, 255)
         .m_7421_(u, v)
         .m_86008_(OverlayTexture.f_118083_)
         .m_85969_(packedLight)
         .m_252939_(normal, nx, ny, nz)
         .m_5752_();
   }

   public ResourceLocation m_5478_(BoneSpikeEntity entity) {
      return TEXTURE;
   }
}
