/*
 * Gives GeckoLib fixed animation, geometry and texture locations for the radiant golem, all named
 * radiant_construct.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.RadiantGolemEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class RadiantGolemModel extends GeoModel<RadiantGolemEntity> {
	@Override
	public ResourceLocation getAnimationResource(RadiantGolemEntity entity) {
		return new ResourceLocation("thedulling", "animations/radiant_construct.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(RadiantGolemEntity entity) {
		return new ResourceLocation("thedulling", "geo/radiant_construct.geo.json");
	}

	/**
	 * Unlike the sibling models, this texture ignores the entity, so every radiant golem renders
	 * with the same radiant_construct.png skin.
	 */
	@Override
	public ResourceLocation getTextureResource(RadiantGolemEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/radiant_construct.png");
	}
}
