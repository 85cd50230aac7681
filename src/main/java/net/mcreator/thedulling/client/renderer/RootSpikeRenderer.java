/*
 * Draws the root spike entity as two upright textured quads that cross at the entity's origin,
 * forming a cross four blocks tall that reads as a spike from every horizontal side. The render
 * method pushes the pose and fetches one vertex consumer for the texture. It then writes eight
 * vertices through the static vertex helper using the current pose and normal matrices. Finally it
 * pops the pose and hands off to the base renderer.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.entity.RootSpikeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class RootSpikeRenderer extends EntityRenderer<RootSpikeEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("thedulling", "textures/entities/rootspike.png");

    public RootSpikeRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero shadow radius means no ground shadow is drawn under the spike.
        this.f_114477_ = 0.0f;
    }

    @Override
    public ResourceLocation m_5478_(RootSpikeEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(RootSpikeEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {

        poseStack.m_85836_();

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        var normal = poseStack.m_85850_().m_252943_();

        // Kæmpe krydsende planer (4 blokke høje)
        float W = 0.5f;
        // W is half the width, so each plane spans -0.5 to 0.5 (one block) across and rises from y
        // 0 to 4.
        float H = 4.0f;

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
        // Called after the pop, so the base renderer gets the pose stack exactly as the caller
        // passed it.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    /**
     * Emits one vertex in the order the consumer expects: transformed position, opaque white
     * colour, texture coordinates, the no-overlay value, packed light, and a normal run through
     * the normal matrix, then ends the vertex.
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
