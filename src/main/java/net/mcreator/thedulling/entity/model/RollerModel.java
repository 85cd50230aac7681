/*
 * Maps the roller entity onto its GeckoLib animation, geometry and texture resources.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.RollerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class RollerModel extends GeoModel<RollerEntity> {
	@Override
	public ResourceLocation getAnimationResource(RollerEntity entity) {
		return new ResourceLocation("thedulling", "animations/roller.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(RollerEntity entity) {
		return new ResourceLocation("thedulling", "geo/roller.geo.json");
	}

	/**
	 * The texture path is rebuilt on each call from the entity's current getTexture() value, so
	 * rollers that report different names get different skins.
	 */
	@Override
	public ResourceLocation getTextureResource(RollerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
