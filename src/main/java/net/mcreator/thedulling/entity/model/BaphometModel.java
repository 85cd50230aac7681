package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.BaphometEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Geo model for the baphomet: baphomet.geo.json and baphomet.animation.json, with the texture the entity
 * names, resolved under textures/entities.
 */
public class BaphometModel extends GeoModel<BaphometEntity> {
	@Override
	public ResourceLocation getAnimationResource(BaphometEntity entity) {
		return new ResourceLocation("thedulling", "animations/baphomet.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(BaphometEntity entity) {
		return new ResourceLocation("thedulling", "geo/baphomet.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(BaphometEntity entity) {
		// The path is rebuilt on every call from the entity's texture name. "abc" gives
		// thedulling:textures/entities/abc.png, and characters invalid in a resource path make the
		// constructor throw.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
