/*
 * Renders the water bolt with nothing of its own: the render override only defers to the base
 * renderer, and the texture lookup answers with a fixed white texture location.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.thedulling.entity.WaterBoltEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class WaterBoltRenderer extends EntityRenderer<WaterBoltEntity> {
	/**
	 * One shared constant returned for every bolt; this renderer draws no geometry with it.
	 */
	private static final ResourceLocation DUMMY_TEXTURE = new ResourceLocation("minecraft", "textures/misc/white.png");

	public WaterBoltRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0F;
	}

	@Override
	public void m_7392_(WaterBoltEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation m_5478_(WaterBoltEntity entity) {
		return DUMMY_TEXTURE;
	}
}
