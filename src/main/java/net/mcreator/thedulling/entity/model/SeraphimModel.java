package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SeraphimEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Geo model for the seraphim: seraphim.geo.json and seraphim.animation.json, with the texture the entity
 * names, resolved under textures/entities.
 */
public class SeraphimModel extends GeoModel<SeraphimEntity> {
	@Override
	public ResourceLocation getAnimationResource(SeraphimEntity entity) {
		return new ResourceLocation("thedulling", "animations/seraphim.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SeraphimEntity entity) {
		return new ResourceLocation("thedulling", "geo/seraphim.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(SeraphimEntity entity) {
		// The path is rebuilt on every call from the entity's texture name. "abc" gives
		// thedulling:textures/entities/abc.png, and characters invalid in a resource path make the
		// constructor throw.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
