/*
 * Maps the judgement entity to the judgement geometry and animation files in the thedulling
 * namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.JudgementEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class JudgementModel extends GeoModel<JudgementEntity> {
	@Override
	public ResourceLocation getAnimationResource(JudgementEntity entity) {
		return new ResourceLocation("thedulling", "animations/judgement.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(JudgementEntity entity) {
		return new ResourceLocation("thedulling", "geo/judgement.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(JudgementEntity entity) {
		// The texture comes from entity.getTexture(), so abc resolves to
		// thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
