/*
 * Draws the vortex entity as a closed, wobbling sphere of flat dark-red quads, sized by the
 * entity's getCurrentRenderRadius. The render method walks a latitude/longitude grid, asks
 * vertexFor for the four corners of each cell and writes them as one quad. vertexFor depends only
 * on its arguments, so two neighbouring cells that share a corner compute the same position for it
 * and the surface has no gaps.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.entity.BloodVortexEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BloodVortexRenderer extends EntityRenderer<BloodVortexEntity> {
   /**
    * LAT_STEPS rows from pole to pole and LON_STEPS columns around give 16 × 32 = 512 quads, or
    * 2048 vertices, per frame.
    */
   private static final int LAT_STEPS = 16;
   private static final int LON_STEPS = 32;

   public BloodVortexRenderer(EntityRendererProvider.Context context) {
      super(context);
   }

   public void m_7392_(BloodVortexEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
      float radius = entity.getCurrentRenderRadius(partialTicks);
      // Below a radius of 0.001 nothing is drawn and the superclass render is skipped as well, so
      // a collapsed vortex emits no geometry at all.
      if (!(radius <= 0.001F)) {
         VertexConsumer vc = buffer.m_6299_(BloodVortexRenderTypes.bloodVortex());
         Matrix4f mat = poseStack.m_85850_().m_252922_();
         // Adding partialTicks to the entity's f_19797_ counter lets the ripples move smoothly
         // between ticks instead of stepping once per tick.
         float time = (float)entity.f_19797_ + partialTicks;
         float r = 0.62F;
         float g = 0.03F;
         float b = 0.06F;
         float a = 1.0F;

         for (int lat = 0; lat < LAT_STEPS; lat++) {
            float v0 = (float)lat / (float)LAT_STEPS;
            float v1 = (float)(lat + 1) / (float)LAT_STEPS;
            // phi runs from -π/2 at lat 0 up to +π/2 when lat + 1 reaches 16, so the rows span
            // pole to pole; for example, lat 8 gives phi0 = 0.
            float phi0 = (float)(-Math.PI / 2 + Math.PI * v0);
            float phi1 = (float)(-Math.PI / 2 + Math.PI * v1);

            for (int lon = 0; lon < LON_STEPS; lon++) {
               float u0 = (float)lon / (float)LON_STEPS;
               float u1 = (float)(lon + 1) / (float)LON_STEPS;
               // theta steps by π/16 per column, and the last column ends at exactly 2π; every
               // theta multiplier in vertexFor is a whole number, so that edge lands on the first
               // column's edge and the seam closes.
               float theta0 = (float)(Math.PI * 2 * u0);
               float theta1 = (float)(Math.PI * 2 * u1);
               Vector3f p00 = vertexFor(theta0, phi0, radius, time);
               Vector3f p10 = vertexFor(theta1, phi0, radius, time);
               Vector3f p11 = vertexFor(theta1, phi1, radius, time);
               Vector3f p01 = vertexFor(theta0, phi1, radius, time);
               // Corners are emitted as p00, p10, p11, p01, walking around the cell in order.
               vc.m_252986_(mat, p00.x, p00.y, p00.z).m_85950_(r, g, b, a).m_5752_();
               vc.m_252986_(mat, p10.x, p10.y, p10.z).m_85950_(r, g, b, a).m_5752_();
               vc.m_252986_(mat, p11.x, p11.y, p11.z).m_85950_(r, g, b, a).m_5752_();
               vc.m_252986_(mat, p01.x, p01.y, p01.z).m_85950_(r, g, b, a).m_5752_();
            }
         }

         super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
      }
   }

   // Point on a sphere whose radius is distorted by several time-animated sine waves.
   private static Vector3f vertexFor(float theta, float phi, float baseRadius, float time) {
      // The four waves add up to at most 0.13 + 0.1 + 0.07 + 0.05 = 0.35, so the final radius
      // stays between 0.65 and 1.35 times baseRadius. The nested terms inside the first two waves
      // shift their phase, so the pattern swirls instead of moving as plain bands.
      float ripple = 0.13F * Mth.m_14031_(theta * 5.0F + time * 0.95F + Mth.m_14031_(phi * 4.0F - time * 0.65F) * 2.2F)
         + 0.1F * Mth.m_14031_(phi * 7.0F - time * 1.55F + Mth.m_14089_(theta * 3.0F + time * 0.8F) * 1.8F)
         + 0.07F * Mth.m_14031_((theta + phi) * 11.0F + time * 2.1F)
         + 0.05F * Mth.m_14089_(theta * 13.0F - phi * 9.0F + time * 1.75F);
      float radius = baseRadius * (1.0F + ripple);
      float cosPhi = Mth.m_14089_(phi);
      // This is a spherical mapping with y as the pole axis: at phi = ±π/2, cosPhi is 0, so x and
      // z vanish and only y = ±radius remains.
      float x = radius * cosPhi * Mth.m_14089_(theta);
      float y = radius * Mth.m_14031_(phi);
      float z = radius * cosPhi * Mth.m_14031_(theta);
      return new Vector3f(x, y, z);
   }

   public ResourceLocation m_5478_(BloodVortexEntity entity) {
      // The quads written above carry only position and color, with no texture coordinates.
      return TextureAtlas.f_118259_;
   }
}
