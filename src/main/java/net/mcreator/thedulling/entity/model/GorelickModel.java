package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.GorelickEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Geo model for the gorelick: gorelick.geo.json and gorelick.animation.json, with the texture the entity
 * names, resolved under textures/entities.
 */
public class GorelickModel extends GeoModel<GorelickEntity> {
	@Override
	public ResourceLocation getAnimationResource(GorelickEntity entity) {
		return new ResourceLocation("thedulling", "animations/gorelick.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(GorelickEntity entity) {
		return new ResourceLocation("thedulling", "geo/gorelick.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(GorelickEntity entity) {
		// The path is rebuilt on every call from the entity's texture name. "abc" gives
		// thedulling:textures/entities/abc.png, and characters invalid in a resource path make the
		// constructor throw.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
