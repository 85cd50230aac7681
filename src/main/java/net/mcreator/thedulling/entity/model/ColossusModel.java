package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Geo model for the colossus: colossus.geo.json and colossus.animation.json, with the texture the entity
 * names, resolved under textures/entities.
 */
public class ColossusModel extends GeoModel<ColossusEntity> {
	@Override
	public ResourceLocation getAnimationResource(ColossusEntity entity) {
		return new ResourceLocation("thedulling", "animations/colossus.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ColossusEntity entity) {
		return new ResourceLocation("thedulling", "geo/colossus.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ColossusEntity entity) {
		// The path is rebuilt on every call from the entity's texture name. "abc" gives
		// thedulling:textures/entities/abc.png, and characters invalid in a resource path make the
		// constructor throw.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
