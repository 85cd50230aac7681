package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.DeceiverEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Geo model for the deceiver: deceiver.geo.json and deceiver.animation.json, with the texture the entity
 * names, resolved under textures/entities.
 */
public class DeceiverModel extends GeoModel<DeceiverEntity> {
	@Override
	public ResourceLocation getAnimationResource(DeceiverEntity entity) {
		return new ResourceLocation("thedulling", "animations/deceiver.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DeceiverEntity entity) {
		return new ResourceLocation("thedulling", "geo/deceiver.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DeceiverEntity entity) {
		// The path is rebuilt on every call from the entity's texture name. "abc" gives
		// thedulling:textures/entities/abc.png, and characters invalid in a resource path make the
		// constructor throw.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
