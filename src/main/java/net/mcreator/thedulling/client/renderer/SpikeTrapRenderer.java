/*
 * Draws the spike trap entity as two crossed one-block quads turned 45 degrees about the vertical
 * axis, so the cross lies diagonally over the block instead of along its edges. The render method
 * pushes the pose and applies the rotation. It then writes eight vertices into one consumer for
 * the texture through the static vertex helper. Last, it pops the pose before handing off to the
 * base renderer.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.SpikeTrapEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class SpikeTrapRenderer extends EntityRenderer<SpikeTrapEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("thedulling", "textures/entities/spike_trap_entity.png");

    public SpikeTrapRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No ground shadow is cast under the trap.
        this.f_114477_ = 0.0f;
    }

    @Override
    public ResourceLocation m_5478_(SpikeTrapEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(SpikeTrapEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {

        poseStack.m_85836_();

        // 45 graders rotation om Y-aksen
        poseStack.m_252781_(Axis.f_252436_.m_252977_(45.0f));

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        var normal = poseStack.m_85850_().m_252943_();

        float W = 0.5f;  // halv bredde -> total 1 blok
        float H = 1.0f;  // 1 blok høj

        // Plan 1
        vertex(vc, pose, normal, -W, 0.0f,  0, 0.0f, 1.0f, packedLight, 0,0,1);
        vertex(vc, pose, normal, -W,   H,   0, 0.0f, 0.0f, packedLight, 0,0,1);
        vertex(vc, pose, normal,  W,   H,   0, 1.0f, 0.0f, packedLight, 0,0,1);
        vertex(vc, pose, normal,  W, 0.0f,  0, 1.0f, 1.0f, packedLight, 0,0,1);

        // Plan 2
        vertex(vc, pose, normal, 0, 0.0f, -W, 0.0f, 1.0f, packedLight, 1,0,0);
        vertex(vc, pose, normal, 0,   H,  -W, 0.0f, 0.0f, packedLight, 1,0,0);
        vertex(vc, pose, normal, 0,   H,   W, 1.0f, 0.0f, packedLight, 1,0,0);
        vertex(vc, pose, normal, 0, 0.0f,  W, 1.0f, 1.0f, packedLight, 1,0,0);

        poseStack.m_85849_();
        // The pose is popped first, so the base renderer does not inherit the 45-degree turn.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    /**
     * Writes one opaque white vertex with texture coordinates, no overlay, packed light and a
     * normal run through the normal matrix, then ends it.
     */
    private static void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                               float x, float y, float z,
                               float u, float v, int light, float nx, float ny, float nz) {
        vc.m_252986_(pose, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }
}
