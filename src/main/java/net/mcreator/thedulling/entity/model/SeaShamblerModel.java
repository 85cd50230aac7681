/*
 * Resolves GeckoLib resources for the sea shambler, whose animation and geometry files are named
 * shuffler, plus a texture chosen by the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SeaShamblerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SeaShamblerModel extends GeoModel<SeaShamblerEntity> {
	@Override
	public ResourceLocation getAnimationResource(SeaShamblerEntity entity) {
		return new ResourceLocation("thedulling", "animations/shuffler.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SeaShamblerEntity entity) {
		return new ResourceLocation("thedulling", "geo/shuffler.geo.json");
	}

	/**
	 * Each call builds a fresh location from getTexture(), so "a" would give
	 * thedulling:textures/entities/a.png.
	 */
	@Override
	public ResourceLocation getTextureResource(SeaShamblerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
