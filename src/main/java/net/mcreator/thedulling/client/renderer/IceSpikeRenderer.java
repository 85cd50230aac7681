/*
 * Draws the spike as two textured quads crossing at right angles along a vertical center line,
 * each 1 wide and 4 tall, through a render type built from the spike texture. Every vertex is
 * untinted white, lit with the entity's packed light, carries the same overlay value and has a
 * normal along its plane's perpendicular axis. No rotation is applied, so the spike keeps one
 * orientation whatever the entity's yaw.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.entity.IceSpikeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class IceSpikeRenderer extends EntityRenderer<IceSpikeEntity> {
	// Translucent spike texture drawn on two crossed quads.
	private static final ResourceLocation TEXTURE = new ResourceLocation("thedulling", "textures/entities/icespike.png");

	public IceSpikeRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0f;
	}

	@Override
	public void m_7392_(IceSpikeEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		poseStack.m_85836_();
		// A consumer for the render type built from TEXTURE is requested each frame.
		VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
		// Both matrices are read right after the push and nothing transforms the pose afterwards,
		// so the quads sit in the incoming local space.
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Matrix3f normal = poseStack.m_85850_().m_252943_();
		// Height 4 and half-width 0.5 make each quad 1 wide and 4 tall, rising from y 0.
		float height = 4.0f;
		float half = 0.5f;

		// First quad lies in the z = 0 plane with normal +z; u goes 0 to 1 across x, and v is 1 at
		// the base and 0 at the top, so the image's top edge lands at the spike tip.
		vertex(consumer, pose, normal, -half, 0.0f, 0.0f, 0.0f, 1.0f, packedLight, 0, 0, 1);
		vertex(consumer, pose, normal, -half, height, 0.0f, 0.0f, 0.0f, packedLight, 0, 0, 1);
		vertex(consumer, pose, normal, half, height, 0.0f, 1.0f, 0.0f, packedLight, 0, 0, 1);
		vertex(consumer, pose, normal, half, 0.0f, 0.0f, 1.0f, 1.0f, packedLight, 0, 0, 1);

		// Second quad has the same shape in the x = 0 plane with normal +x, crossing the first
		// along the vertical center line.
		vertex(consumer, pose, normal, 0.0f, 0.0f, -half, 0.0f, 1.0f, packedLight, 1, 0, 0);
		vertex(consumer, pose, normal, 0.0f, height, -half, 0.0f, 0.0f, packedLight, 1, 0, 0);
		vertex(consumer, pose, normal, 0.0f, height, half, 1.0f, 0.0f, packedLight, 1, 0, 0);
		vertex(consumer, pose, normal, 0.0f, 0.0f, half, 1.0f, 1.0f, packedLight, 1, 0, 0);
		poseStack.m_85849_();
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	/**
	 * Writes one full vertex in a fixed chain: position through pose, color 255 on every channel
	 * so the texture is untinted, texture coordinates, the fixed overlay, the packed light, and
	 * the normal passed with the normal matrix.
	 */
	private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float z, float u, float v, int packedLight, float nx, float ny, float nz) {
		consumer.m_252986_(pose, x, y, z)
				.m_6122_(255, 255, 255, 255)
				.m_7421_(u, v)
				.m_86008_(OverlayTexture.f_118083_)
				.m_85969_(packedLight)
				.m_252939_(normal, nx, ny, nz)
				.m_5752_();
	}

	/**
	 * Returns the same location the render type was built from.
	 */
	@Override
	public ResourceLocation m_5478_(IceSpikeEntity entity) {
		return TEXTURE;
	}
}
