/*
 * Forwards every render-layer call for a living entity to ShadowTendrilRenderer.renderTendrils,
 * passing the pose stack, buffers, light, partial ticks and age ticks.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Render layer that draws shadow tendrils on the entity through ShadowTendrilRenderer.
 */
public class ShadowTendrilLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

	private static final boolean DEBUG_ALWAYS_RENDER = false;

	public ShadowTendrilLayer(RenderLayerParent<T, M> parent) {
		super(parent);
	}

	@Override
	public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
		// The layer itself checks nothing, so any condition for drawing lives in renderTendrils.
		// The final argument is always false from this layer.
		ShadowTendrilRenderer.renderTendrils(poseStack, buffer, packedLight, entity, partialTicks, ageInTicks, false);
	}
}
