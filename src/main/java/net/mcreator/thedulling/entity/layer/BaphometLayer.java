/*
 * Draws a glow pass for the baphomet by rendering the default model again with the baphometglow
 * texture through the additive emissive render type.
 */
package net.mcreator.thedulling.entity.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.mcreator.thedulling.client.ThedullingRenderTypes;
import net.mcreator.thedulling.entity.BaphometEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class BaphometLayer extends GeoRenderLayer<BaphometEntity> {
	/**
	 * Built once and shared by every render call; emissiveAdditive receives it each frame.
	 */
	private static final ResourceLocation LAYER = new ResourceLocation("thedulling", "textures/entities/baphometglow.png");

	public BaphometLayer(GeoRenderer<BaphometEntity> entityRenderer) {
		super(entityRenderer);
	}

	/**
	 * Ignores the passed bakedModel, renderType, buffer and packedOverlay. It takes a buffer for
	 * the glow type from bufferSource and uses OverlayTexture.f_118083_ with a white tint at full
	 * alpha (1, 1, 1, 1), so the glow texture's colours are not changed.
	 */
	@Override
	public void render(PoseStack poseStack, BaphometEntity animatable, final BakedGeoModel bakedModel, final RenderType renderType, final MultiBufferSource bufferSource, final VertexConsumer buffer, float partialTick, int packedLight,
			int packedOverlay) {
		final RenderType glowRenderType = ThedullingRenderTypes.emissiveAdditive(LAYER);
		getRenderer().reRender(getDefaultBakedModel(animatable), poseStack, bufferSource, animatable, glowRenderType, bufferSource.m_6299_(glowRenderType), partialTick, packedLight, OverlayTexture.f_118083_, 1, 1, 1, 1);
	}
}
