/*
 * Maps the shambler entity onto the shamblersmaller animation and geometry files and onto a
 * texture named by the entity, for GeckoLib.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ShamblerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ShamblerModel extends GeoModel<ShamblerEntity> {
	@Override
	public ResourceLocation getAnimationResource(ShamblerEntity entity) {
		return new ResourceLocation("thedulling", "animations/shamblersmaller.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ShamblerEntity entity) {
		return new ResourceLocation("thedulling", "geo/shamblersmaller.geo.json");
	}

	/**
	 * The name from getTexture() must be a valid lowercase resource path, because the
	 * ResourceLocation constructor throws an exception on invalid characters.
	 */
	@Override
	public ResourceLocation getTextureResource(ShamblerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
