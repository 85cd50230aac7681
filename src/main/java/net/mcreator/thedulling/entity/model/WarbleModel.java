/*
 * Supplies GeckoLib with the warble's asset locations; animation and geometry paths are constant,
 * and the texture path is formed from the name the entity returns.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.WarbleEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WarbleModel extends GeoModel<WarbleEntity> {
	@Override
	public ResourceLocation getAnimationResource(WarbleEntity entity) {
		return new ResourceLocation("thedulling", "animations/warble.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(WarbleEntity entity) {
		return new ResourceLocation("thedulling", "geo/warble.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(WarbleEntity entity) {
		// Recomputed every call; a getTexture of "abc" maps to
		// thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
