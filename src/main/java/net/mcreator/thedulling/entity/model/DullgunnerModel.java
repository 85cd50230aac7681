/*
 * Points GeckoLib at the perspicacian animation and geometry files in the thedulling namespace,
 * and at a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.DullgunnerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DullgunnerModel extends GeoModel<DullgunnerEntity> {
	@Override
	public ResourceLocation getAnimationResource(DullgunnerEntity entity) {
		return new ResourceLocation("thedulling", "animations/perspicacian.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DullgunnerEntity entity) {
		return new ResourceLocation("thedulling", "geo/perspicacian.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DullgunnerEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
