/*
 * Points GeckoLib at the gelbomb animation and geometry files in the thedulling namespace, and at
 * a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.GelbombEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GelbombModel extends GeoModel<GelbombEntity> {
	@Override
	public ResourceLocation getAnimationResource(GelbombEntity entity) {
		return new ResourceLocation("thedulling", "animations/gelbomb.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(GelbombEntity entity) {
		return new ResourceLocation("thedulling", "geo/gelbomb.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(GelbombEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
