/*
 * Points GeckoLib at the shatteredconstruct animation and geometry files in the thedulling
 * namespace, and at a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.FriendlyShatteredConstructEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FriendlyShatteredConstructModel extends GeoModel<FriendlyShatteredConstructEntity> {
	@Override
	public ResourceLocation getAnimationResource(FriendlyShatteredConstructEntity entity) {
		return new ResourceLocation("thedulling", "animations/shatteredconstruct.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FriendlyShatteredConstructEntity entity) {
		return new ResourceLocation("thedulling", "geo/shatteredconstruct.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FriendlyShatteredConstructEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
