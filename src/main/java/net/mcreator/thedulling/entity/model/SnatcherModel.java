/*
 * Maps the snatcher entity to its GeckoLib animation, geometry and texture resources in the
 * thedulling namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SnatcherEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SnatcherModel extends GeoModel<SnatcherEntity> {
	@Override
	public ResourceLocation getAnimationResource(SnatcherEntity entity) {
		return new ResourceLocation("thedulling", "animations/snatcher.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SnatcherEntity entity) {
		return new ResourceLocation("thedulling", "geo/snatcher.geo.json");
	}

	/**
	 * The texture path is built fresh on each call from getTexture(), so whichever name the entity
	 * reports at that moment decides which PNG is loaded.
	 */
	@Override
	public ResourceLocation getTextureResource(SnatcherEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
