/*
 * Supplies GeckoLib with the retribute entity's animation file, its geometry file and a texture
 * chosen by the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.RetributeEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class RetributeModel extends GeoModel<RetributeEntity> {
	@Override
	public ResourceLocation getAnimationResource(RetributeEntity entity) {
		return new ResourceLocation("thedulling", "animations/retribute.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(RetributeEntity entity) {
		return new ResourceLocation("thedulling", "geo/retribute.geo.json");
	}

	/**
	 * If getTexture() returns "retribute", this yields thedulling:textures/entities/retribute.png,
	 * and that PNG must exist at that path in the mod's assets.
	 */
	@Override
	public ResourceLocation getTextureResource(RetributeEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
