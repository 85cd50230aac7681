/*
 * Supplies GeckoLib with the stain entity's resources. The animation and geometry files are named
 * stainerator, and the texture is named by the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.StainEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class StainModel extends GeoModel<StainEntity> {
	@Override
	public ResourceLocation getAnimationResource(StainEntity entity) {
		return new ResourceLocation("thedulling", "animations/stainerator.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(StainEntity entity) {
		return new ResourceLocation("thedulling", "geo/stainerator.geo.json");
	}

	/**
	 * A getTexture() result of "stain" would resolve to textures/entities/stain.png.
	 */
	@Override
	public ResourceLocation getTextureResource(StainEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
