/*
 * Draws the armored deepwraith as a humanoid at 1.1 times normal size, with a fixed texture and an
 * armour layer. The armour layer is built from two more humanoid model layers, one for its inner
 * pieces and one for its outer pieces.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.thedulling.entity.ArmoredDeepwraithEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class ArmoredDeepwraithRenderer extends HumanoidMobRenderer<ArmoredDeepwraithEntity, HumanoidModel<ArmoredDeepwraithEntity>> {

	public ArmoredDeepwraithRenderer(EntityRendererProvider.Context context) {
		super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);

		this.m_115326_(new HumanoidArmorLayer<>(
				this,
				new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
				new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
				context.m_266367_()));
	}

	@Override
	protected void m_7546_(ArmoredDeepwraithEntity entity, PoseStack matrixStack, float partialTicks) {
		// Applied each frame before the model draws, enlarging every axis by 10%; a 2-block-tall
		// model stands 2.2 blocks tall.
		float scale = 1.1F;
		matrixStack.m_85841_(scale, scale, scale);
	}

	@Override
	public ResourceLocation m_5478_(ArmoredDeepwraithEntity entity) {
		// A new location object is built on every call; the texture path is fixed.
		return new ResourceLocation("thedulling:textures/entities/7e041f80a4107e8d.png");
	}

	@Override
	protected boolean m_5933_(ArmoredDeepwraithEntity entity) {
		// Returns false whatever the entity's state.
		return false;
	}
}
