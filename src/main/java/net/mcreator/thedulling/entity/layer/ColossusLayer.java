/*
 * Draws a glow pass for the colossus by rendering the default model again with the colossusglow
 * texture through the additive emissive render type, with alpha supplied by the entity.
 */
package net.mcreator.thedulling.entity.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.mcreator.thedulling.client.ThedullingRenderTypes;
import net.mcreator.thedulling.entity.ColossusEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class ColossusLayer extends GeoRenderLayer<ColossusEntity> {
	/**
	 * Glow texture location, built once and reused on every frame.
	 */
	private static final ResourceLocation LAYER = new ResourceLocation("thedulling", "textures/entities/colossusglow.png");

	public ColossusLayer(GeoRenderer<ColossusEntity> entityRenderer) {
		super(entityRenderer);
	}

	/**
	 * The incoming buffer belongs to the base render type, so a buffer for the glow type is taken
	 * from bufferSource instead. The overlay is OverlayTexture.f_118083_ rather than
	 * packedOverlay, and the RGB tint is fixed at 1; only the alpha argument varies per frame.
	 */
	@Override
	public void render(PoseStack poseStack, ColossusEntity animatable, final BakedGeoModel bakedModel, final RenderType renderType, final MultiBufferSource bufferSource, final VertexConsumer buffer, float partialTick, int packedLight,
			int packedOverlay) {
		// Glow pass drawn with the additive emissive render type, faded with the body so the glow
		// vanishes with the colossus while it is invisible.
		final RenderType glowRenderType = ThedullingRenderTypes.emissiveAdditive(LAYER);
		getRenderer().reRender(getDefaultBakedModel(animatable), poseStack, bufferSource, animatable, glowRenderType, bufferSource.m_6299_(glowRenderType), partialTick, packedLight, OverlayTexture.f_118083_, 1, 1, 1, animatable.getFadeAlpha(partialTick));
	}
}
