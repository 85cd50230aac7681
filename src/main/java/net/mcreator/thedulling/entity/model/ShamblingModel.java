/*
 * Supplies GeckoLib with the shambling entity's resources. Its animation and geometry files are
 * named flatling, while the texture name comes from the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ShamblingEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ShamblingModel extends GeoModel<ShamblingEntity> {
	@Override
	public ResourceLocation getAnimationResource(ShamblingEntity entity) {
		return new ResourceLocation("thedulling", "animations/flatling.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ShamblingEntity entity) {
		return new ResourceLocation("thedulling", "geo/flatling.geo.json");
	}

	/**
	 * Fills in textures/entities/<name>.png with the entity's getTexture() value, so "x" loads
	 * textures/entities/x.png.
	 */
	@Override
	public ResourceLocation getTextureResource(ShamblingEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
