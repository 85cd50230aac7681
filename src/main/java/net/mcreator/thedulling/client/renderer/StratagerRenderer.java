/*
 * Renders the stratager mob with its own model, baked from the model's layer location, and a 0.5
 * shadow radius. An added held-item layer uses the context's item-in-hand renderer. The texture
 * location is built from a single namespaced string on each call.
 */
package net.mcreator.thedulling.client.renderer;

import net.mcreator.thedulling.client.model.ModelStratager;
import net.mcreator.thedulling.entity.StratagerEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class StratagerRenderer extends MobRenderer<StratagerEntity, ModelStratager<StratagerEntity>> {
	public StratagerRenderer(EntityRendererProvider.Context context) {
		super(context, new ModelStratager<StratagerEntity>(context.m_174023_(ModelStratager.LAYER_LOCATION)), 0.5f);
		this.m_115326_(new ItemInHandLayer<StratagerEntity, ModelStratager<StratagerEntity>>(this, context.m_234598_()));
	}

	@Override
	public ResourceLocation m_5478_(StratagerEntity entity) {
		return new ResourceLocation("thedulling:textures/entities/breakager.png");
	}
}
