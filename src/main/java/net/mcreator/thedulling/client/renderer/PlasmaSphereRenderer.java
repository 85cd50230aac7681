/*
 * Draws the plasma sphere as one textured square kept facing the camera. The pose is raised to the
 * middle of the entity's box and turned to the camera's orientation, then four full-bright
 * vertices with matching texture corners are written into a buffer for the entity's current
 * texture. The push and pop keep these changes out of the base renderer that runs afterwards.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.PlasmaSphereEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws the plasma sphere as its texture (the variant it reports) on a square that faces the camera, at full
 * brightness.
 */
public class PlasmaSphereRenderer extends EntityRenderer<PlasmaSphereEntity> {
    /**
     * Packed light with block and sky light both at 15: 15 << 4 plus 15 << 20 gives 240 +
     * 15728640, so the sprite ignores the light where it stands.
     */
    private static final int FULL_BRIGHT = 15728880;

    public PlasmaSphereRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(PlasmaSphereEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Raises the square to half the entity's box height, so it is centred on the box and not
        // on the feet.
        poseStack.m_85837_(0.0, entity.m_20206_() * 0.5, 0.0);
        // Turning to the camera's orientation keeps the square facing the viewer from any angle.
        poseStack.m_252781_(this.f_114476_.m_253208_());
        // The extra half turn about the vertical axis brings the square's front round to face the
        // viewer after the camera rotation.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // The texture here is the entity's reported one, so a variant change shows on the next
        // frame.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(this.m_5478_(entity)));
        // A one-by-one square centred on the pose; v is 1 along the bottom edge and 0 along the
        // top, so the texture stands upright.
        vertex(vc, pose, normal, -0.5F, -0.5F, 0.0F, 1.0F);
        vertex(vc, pose, normal, 0.5F, -0.5F, 1.0F, 1.0F);
        vertex(vc, pose, normal, 0.5F, 0.5F, 1.0F, 0.0F);
        vertex(vc, pose, normal, -0.5F, 0.5F, 0.0F, 0.0F);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private static void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float x, float y, float u, float v) {
        // Every vertex is opaque white, so the texture's own colours show unchanged, with no
        // overlay and a fixed upward normal.
        vc.m_252986_(pose, x, y, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PlasmaSphereEntity entity) {
        return entity.getTextureResource();
    }
}
