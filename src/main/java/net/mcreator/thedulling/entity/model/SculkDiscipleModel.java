/*
 * Tells GeckoLib which animation, geometry and texture to use for the sculk disciple, with the
 * texture name supplied by the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SculkDiscipleEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SculkDiscipleModel extends GeoModel<SculkDiscipleEntity> {
	@Override
	public ResourceLocation getAnimationResource(SculkDiscipleEntity entity) {
		return new ResourceLocation("thedulling", "animations/sculkdisciple.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SculkDiscipleEntity entity) {
		return new ResourceLocation("thedulling", "geo/sculkdisciple.geo.json");
	}

	/**
	 * The string is inserted unchanged between textures/entities/ and .png. If it already ends in
	 * .png, the path gets the extension twice.
	 */
	@Override
	public ResourceLocation getTextureResource(SculkDiscipleEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
